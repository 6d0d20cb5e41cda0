/*
 * Tests the extended memory, memory pool and memory manager MXBeans against the host JVM's
 * java.lang.management beans. It covers figures that move with allocation and collection,
 * threshold notifications, argument and support checks, and the one-to-one match of pools and
 * managers with the host. A single static listener feeds one shared list for every test, and
 * awaitNotification polls that list. The pool lookup and assertRefused are also used by the other
 * test classes. Tests that set a threshold or add the listener zero it or remove it at the end,
 * because later tests read the same beans.
 */
package com.lanmeno.zing.management;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanmeno.zing.impl.management.MemoryPoolMXBeanImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

import org.junit.Test;

/** The memory, memory pool and memory manager MXBeans, as a user reaches them through ManagementFactory. */
public class MemoryMXBeansTest {

    /**
     * This list is static, so notifications from every test accumulate in it; only the heap
     * threshold test clears it.
     */
    private static final List<Notification> received = new CopyOnWriteArrayList<Notification>();
    /**
     * A single listener instance is used, so it can be added to several emitters and later removed
     * by identity.
     */
    private static final NotificationListener listener = (n, handback) -> received.add(n);

    /**
     * Sums the counts of every host collector, so any collection, young or full, raises the total.
     */
    static long hostCollectionCount() {
        long count = 0;
        for (java.lang.management.GarbageCollectorMXBean gc : java.lang.management.ManagementFactory.getGarbageCollectorMXBeans()) {
            count += gc.getCollectionCount();
        }
        return count;
    }

    /** Waits up to five seconds for a notification of that type. */
    static Notification awaitNotification(String type) throws InterruptedException {
        // Polls 50 rounds of 100 ms. It returns the first matching notification in arrival order,
        // or null when time runs out.
        for (int i = 0; i < 50; i++) {
            for (Notification n : received) {
                if (n.getType().equals(type)) return n;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Throws an AssertionError rather than returning null, so a missing pool fails the calling
     * test at once.
     */
    static MemoryPoolMXBean pool(String name) {
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getName().equals(name)) return pool;
        }
        throw new AssertionError("no pool " + name);
    }

    @Test
    public void memoryFiguresMoveWithTheJvm() {
        MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        long before = memory.getJavaHeapUse();
        // 16 << 20 = 16,777,216 bytes. The block is still reachable through the assertion, so heap
        // use must grow by at least that much.
        byte[] block = new byte[16 << 20];
        assertTrue(memory.getJavaHeapUse() >= before + block.length);
        MemoryUsage heap = memory.getJavaHeapMemoryUsage();
        assertTrue(heap.getUsed() > 0 && heap.getUsed() <= heap.getSize());
        // The usable heap reported must equal the host heap's maximum.
        assertEquals(java.lang.management.ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax(),
                     memory.getApplicationObjectHeapUsableMemory());
        double percent = memory.getApplicationObjectHeapMemoryPercentInUse();
        assertTrue(percent > 0 && percent < 100);
        // The host collectors count the collection, so fullGC is checked against the summed host
        // count.
        long collections = hostCollectionCount();
        memory.fullGC();
        assertTrue(hostCollectionCount() > collections);
        assertTrue(memory.setDetailedVerbose(true));
        assertTrue(memory.isDetailedVerbose());
        // The reset returns its timestamp, which the getter must report exactly.
        double reset = memory.resetObjectsWithFinalizerCumulativeAllocationCount();
        assertEquals(reset, memory.getTimeOfLastResetObjectsWithFinalizerCumulativeAllocationCount(), 0.0);
    }

    @Test
    public void heapThresholdNotifiesItsListenersOnly() throws Exception {
        MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        ((NotificationEmitter) memory).addNotificationListener(listener, null, null);
        // A threshold of 0.0001 percent makes any live heap after a collection exceed it.
        assertTrue(memory.setPercentJavaHeapOccupiedAfterCollectionThreshold(0.0001));
        memory.fullGC();
        Notification n = awaitNotification(MemoryNotificationInfo.PERCENT_JAVA_HEAP_OCCUPIED_AFTER_COLLECTION_THRESHOLD_EXCEEDED);
        assertNotNull(n);
        assertEquals("Java Heap", MemoryNotificationInfo.from((CompositeData) n.getUserData()).getPoolName());
        assertTrue(memory.isPercentJavaHeapOccupiedAfterCollectionThresholdExceeded());
        ((NotificationEmitter) memory).removeNotificationListener(listener);
        // The 200 ms wait before clearing discards notifications still in flight, and the 500 ms
        // wait after fullGC gives a wrongly delivered one time to arrive.
        Thread.sleep(200);
        received.clear();
        memory.fullGC();
        Thread.sleep(500);
        assertTrue(received.isEmpty());
        // The threshold goes back to zero for later tests.
        memory.setPercentJavaHeapOccupiedAfterCollectionThreshold(0);
    }

    @Test
    public void memoryArgumentAndSupportChecks() {
        MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        try {
            memory.newGenerationGC();
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("newGenerationGC is not supported", e.getMessage());
        }
        try {
            memory.setPercentJavaHeapOccupiedAfterCollectionThreshold(-1);
            fail();
        } catch (IllegalArgumentException e) {
            // Each message must name the parameter that was refused.
            assertTrue(e.getMessage(), e.getMessage().contains("threshold must not be negative"));
        }
        try {
            memory.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(-1);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("secondsToWaitBeforeRenotify must not be negative"));
        }
    }

    @Test
    public void poolsFollowTheHostPools() {
        Set<String> hostNames = new HashSet<String>();
        for (java.lang.management.MemoryPoolMXBean host : java.lang.management.ManagementFactory.getMemoryPoolMXBeans()) {
            hostNames.add(host.getName());
            MemoryPoolMXBean pool = pool(host.getName());
            // A host HEAP pool maps to JAVA_HEAP, and any other type maps to NON_JAVA_HEAP.
            assertEquals(host.getType() == java.lang.management.MemoryType.HEAP ? MemoryType.JAVA_HEAP : MemoryType.NON_JAVA_HEAP,
                         pool.getType());
            // The bean's figures must equal the static per-name lookups on the implementation
            // class.
            assertEquals(pool.getCurrentSize(), MemoryPoolMXBeanImpl.getMemoryPoolSize(pool.getName()));
            assertEquals(pool.getInitialReserved(), MemoryPoolMXBeanImpl.getMemoryPoolInitialReserved(pool.getName()));
        }
        List<String> names = new ArrayList<String>();
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) names.add(pool.getName());
        // Comparing the sets of names also catches extra pools that have no host counterpart.
        assertEquals(hostNames, new HashSet<String>(names));

        MemoryPoolMXBean tenured = pool("Tenured Gen");
        assertEquals(MemoryPoolSizeType.FIXED, tenured.getMemoryPoolSizeType());
        assertArrayEquals(new String[] {"MarkSweepCompact"}, tenured.getMemoryManagerNames());
        // 8 << 20 = 8,388,608 bytes, still referenced across the collection, so the tenured usage
        // recorded at its end must cover at least that.
        byte[] block = new byte[8 << 20];
        ManagementFactory.getMemoryMXBean().fullGC();
        assertTrue(tenured.getEndOfCollectionUsage().getUsed() >= block.length);
        // The block is dropped and collected before the peak reset, so the new peak must stay
        // below its size.
        block = null;
        ManagementFactory.getMemoryMXBean().fullGC();
        double reset = tenured.resetPeakUsage();
        assertEquals(reset, tenured.getTimeOfLastResetPeakUsageSec(), 0.0);
        assertTrue(tenured.getPeakUsage().getUsed() < (8 << 20));
    }

    @Test
    public void poolThresholdsNotify() throws Exception {
        MemoryPoolMXBean tenured = pool("Tenured Gen");
        ((NotificationEmitter) tenured).addNotificationListener(listener, null, null);
        // A threshold of 1 byte makes any usage exceed each of the three thresholds.
        assertTrue(tenured.setUseThreshold(1));
        assertTrue(tenured.setAfterCollectionUseThreshold(1));
        assertTrue(tenured.setLiveSetSizeThreshold(1));
        ManagementFactory.getMemoryMXBean().fullGC();
        // Each of the three notification types is awaited separately, and each must name the
        // tenured pool.
        for (String type : new String[] {MemoryPoolNotificationInfo.MEMORY_USE_THRESHOLD_EXCEEDED,
                                         MemoryPoolNotificationInfo.MEMORY_USE_AFTER_COLLECTION_THRESHOLD_EXCEEDED,
                                         MemoryPoolNotificationInfo.MEMORY_LIVE_SET_SIZE_THRESHOLD_EXCEEDED}) {
            Notification n = awaitNotification(type);
            assertNotNull(type, n);
            assertEquals("Tenured Gen", MemoryPoolNotificationInfo.from((CompositeData) n.getUserData()).getPoolName());
        }
        assertTrue(tenured.isLiveSetSizeThresholdExceeded());
        assertEquals(1L, tenured.getLiveSetSizeThreshold());
        ((NotificationEmitter) tenured).removeNotificationListener(listener);
        // All three thresholds go back to zero for later tests.
        tenured.setUseThreshold(0);
        tenured.setAfterCollectionUseThreshold(0);
        tenured.setLiveSetSizeThreshold(0);
    }

    @Test
    public void poolThresholdSupportAndSizeChecks() {
        // Metaspace lacks the after-collection and live set size thresholds, and Eden lacks the
        // use threshold. Each call must fail with the matching message prefix.
        MemoryPoolMXBean metaspace = pool("Metaspace");
        assertFalse(metaspace.isAfterCollectionUseThresholdSupported());
        assertUnsupported(() -> metaspace.getAfterCollectionUseThreshold(), "After collection use threshold is not supported");
        assertUnsupported(() -> metaspace.setLiveSetSizeThreshold(1), "Live set size threshold is not supported");
        MemoryPoolMXBean eden = pool("Eden Space");
        assertFalse(eden.isUseThresholdSupported());
        assertUnsupported(() -> eden.setUseThreshold(1), "Use threshold is not supported");

        MemoryPoolMXBean tenured = pool("Tenured Gen");
        // One byte over the initial reservation is refused for each of the three thresholds, and
        // so is a negative value.
        long tooLarge = tenured.getInitialReserved() + 1;
        assertRefused(() -> tenured.setUseThreshold(tooLarge), "Use threshold exceeds the size of the fixed memory pool");
        assertRefused(() -> tenured.setAfterCollectionUseThreshold(tooLarge), "After collection use threshold exceeds");
        assertRefused(() -> tenured.setLiveSetSizeThreshold(tooLarge), "Live set size threshold exceeds");
        assertRefused(() -> tenured.setUseThreshold(-1), "must not be negative");
    }

    @Test
    public void managersFollowTheHostManagers() {
        // Managers are compared by index, so they must come back in the host's order.
        List<MemoryManagerMXBean> managers = ManagementFactory.getMemoryManagerMXBeans();
        List<java.lang.management.MemoryManagerMXBean> hosts = java.lang.management.ManagementFactory.getMemoryManagerMXBeans();
        assertEquals(hosts.size(), managers.size());
        for (int i = 0; i < hosts.size(); i++) {
            assertEquals(hosts.get(i).getName(), managers.get(i).getName());
            assertArrayEquals(hosts.get(i).getMemoryPoolNames(), managers.get(i).getMemoryPoolNames());
            assertTrue(managers.get(i).isValid());
        }
    }

    /**
     * Requires the message to begin with the given text. The AssertionError from fail is not
     * caught here, so a call that does not throw fails the test.
     */
    private static void assertUnsupported(Runnable call, String message) {
        try {
            call.run();
            fail(message);
        } catch (UnsupportedOperationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    /**
     * Requires only that the message contains the given text, which lets callers match a fragment
     * that follows a method or parameter name.
     */
    static void assertRefused(Runnable call, String message) {
        try {
            call.run();
            fail(message);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
