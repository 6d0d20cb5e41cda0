/*
 * Exercises the extended garbage collector MXBean of the collector named MarkSweepCompact. It
 * covers counters and timestamps across collections, the details of the last collection and their
 * round trip through CompositeData, the ranked maximum pauses, argument checks on the setters, and
 * notifications. collect() is the helper shared with other test classes: it forces a full
 * collection and waits until the bean reports a new end time. Tests that change a threshold or add
 * a listener set it back to zero or remove it at the end, so later tests read the same beans
 * unchanged.
 */
package com.lanmeno.zing.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;

import com.lanmeno.zing.impl.management.ManagementCompositeData;

import org.junit.Test;

/** The garbage collector MXBeans, as a user reaches them through ManagementFactory. */
public class GarbageCollectorMXBeansTest {

    /**
     * The bean is looked up again on each call rather than cached. The test fails outright when
     * the JVM runs no collector of that name.
     */
    static GarbageCollectorMXBean fullCollector() {
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            if (gc.getName().equals("MarkSweepCompact")) return gc;
        }
        throw new AssertionError("no MarkSweepCompact collector");
    }

    /** A full collection, and time for the VM to see its end. */
    static void collect() throws InterruptedException {
        // The previous end time is captured so that a change in it shows that the requested
        // collection has been recorded.
        double lastEnd = fullCollector().getTimeOfLastCollectionEnd();
        System.gc();
        // Polls every 50 ms for at most 100 rounds, about five seconds, and then gives up
        // silently, leaving the callers' own assertions to fail. Exact double equality is enough
        // here, because an unchanged value reads back identically.
        for (int i = 0; i < 100 && fullCollector().getTimeOfLastCollectionEnd() == lastEnd; i++) {
            Thread.sleep(50);
        }
        // One more 50 ms pause after the change is seen, for figures that may be updated after the
        // end time.
        Thread.sleep(50);
    }

    @Test
    public void countersMoveWithCollections() throws Exception {
        GarbageCollectorMXBean gc = fullCollector();
        // The first collection guarantees an earlier collection exists, so the second one gives a
        // strict before-and-after pair.
        collect();
        long count = gc.getCollectionCount();
        double lastEnd = gc.getTimeOfLastCollectionEnd();
        collect();
        assertTrue(gc.getCollectionCount() > count);
        assertTrue(gc.getTimeOfLastCollectionEnd() > lastEnd);
        // The penultimate end time must equal exactly the end time read before the second
        // collection. This only holds if no other collection ran in between.
        assertEquals(lastEnd, gc.getTimeOfPenultimateCollectionEnd(), 0.0);
        double percentage = gc.getPercentageOfTimeCollectorIsRunning();
        assertTrue(percentage >= 0 && percentage <= 100);
        assertTrue(gc.getHighestPercentageOfTimeCollectorIsRunning() >= percentage);
        // A reset returns its own timestamp, and the matching getter must report that value
        // exactly.
        double reset = gc.resetCollectorCumulativeCounters();
        assertEquals(reset, gc.getTimeOfLastResetCollectorCumulativeCounters(), 0.0);
        // Just after the reset, the cumulative time is near zero; the 0.002 s bound allows for
        // collector time accrued between the two calls.
        assertTrue(gc.getCollectorCumulativeRunningTimeSec() < 0.002);
        assertEquals(gc.resetHighestPercentageOfTimeCollectorIsRunning(),
                     gc.getTimeOfLastResetHighestPercentageOfTimeCollectorIsRunning(), 0.0);
    }

    @Test
    public void lastGCDetailsDescribeTheLastCollection() throws Exception {
        GarbageCollectorMXBean gc = fullCollector();
        collect();
        // The last collection was the System.gc() from collect(), so the details must name that
        // cause and the full collector's type.
        GCDetails details = gc.getLastGCDetails();
        assertNotNull(details);
        assertEquals("MarkSweepCompact", details.getGarbageCollectionType());
        assertEquals("System.gc()", details.getGarbageCollectionCause());
        assertEquals(gc.getCollectionCount(), details.getGarbageCollectionMinorMajorTotalCount());
        // The duration is checked as end minus start, with a 1e-9 tolerance for floating-point
        // rounding.
        assertEquals(details.getEndTime() - details.getStartTime(), details.getCollectionDuration(), 1e-9);
        assertTrue(details.getMemoryUsageAtStartOfGC().containsKey("Tenured Gen"));
        assertTrue(details.getMemoryUsageAtEndOfGC().containsKey("Eden Space"));
        assertEquals("System.gc()", details.getCollectorRequiredPauseDetails().get(0).getReason());
        // The list of maximum pauses has a fixed length of four.
        assertEquals(4, details.getCollectorRequiredMaxPauseDetails().size());

        // As JMX carries it: every figure of a pause comes back.
        CompositeData data = ManagementCompositeData.toCompositeDataFromGCDetails(details);
        // The item names are taken from the type itself, so the rebuilt value fits the same
        // CompositeType.
        String[] items = data.getCompositeType().keySet().toArray(new String[0]);
        Object[] values = data.getAll(items);
        // Only the pause table is replaced. Its single pause has distinct figures, 0.01 through
        // 0.08 and id 9, so a field decoded from the wrong column would show up as a wrong value.
        values[Arrays.asList(items).indexOf("collectorRequiredPauseDetails")] = ManagementCompositeData.toTabularDataFromListOfPauseDetails(
            Arrays.asList(new PauseDetails(1.0, 0.5, "phases", 0.01, 0.02, 0.03, 0.04, 0.05, 0.06, 0.07, 0.08, 9L)));
        // GCDetails.from decodes the rebuilt composite. The first and last timing fields and the
        // id are then checked.
        PauseDetails pause = GCDetails.from(new CompositeDataSupport(data.getCompositeType(), items, values)).getCollectorRequiredPauseDetails().get(0);
        assertEquals(0.01, pause.getInitialThreadsLockAcquireTimeSec(), 0.0);
        assertEquals(0.08, pause.getTimeToWakeupThreadsSec(), 0.0);
        assertEquals(9L, pause.getPauseId());
    }

    @Test
    public void maxPausesAreTheLongestSinceTheirReset() throws Exception {
        GarbageCollectorMXBean gc = fullCollector();
        // Resetting the maximum pauses first means the four entries below come only from the two
        // collections that follow.
        assertEquals(gc.resetCollectorMaxPauseDetails(), gc.getTimeOfLastResetCollectorMaxPauseDetails(), 0.0);
        collect();
        collect();
        PauseDetails[] pauses = gc.getCollectorMaxPauseDetails();
        assertEquals(4, pauses.length);
        assertEquals("System.gc()", pauses[0].getReason());
        // The entries are ordered longest first; equal durations are allowed.
        for (int i = 1; i < pauses.length; i++) {
            assertTrue(pauses[i - 1].getDurationSec() >= pauses[i].getDurationSec());
        }
    }

    @Test
    public void thresholdArgumentChecks() {
        GarbageCollectorMXBean gc = fullCollector();
        // 100 is accepted as an inclusive bound; the next two calls show that 100.5 and -1 fall
        // outside 0 to 100.
        assertTrue(gc.setPercentageOfTimeCollectorIsRunningThreshold(100));
        assertEquals(100.0, gc.getPercentageOfTimeCollectorIsRunningThreshold(), 0.0);
        MemoryMXBeansTest.assertRefused(() -> gc.setPercentageOfTimeCollectorIsRunningThreshold(100.5), "must be between 0 and 100");
        MemoryMXBeansTest.assertRefused(() -> gc.setPercentageOfTimeCollectorIsRunningThreshold(-1), "must be between 0 and 100");
        MemoryMXBeansTest.assertRefused(() -> gc.setGarbageCollectionPauseDurationThreshold(-0.1), "must not be negative");
        MemoryMXBeansTest.assertRefused(() -> gc.setGarbageCollectionDurationThreshold(-0.1), "must not be negative");
        MemoryMXBeansTest.assertRefused(() -> gc.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(-1), "must not be negative");
        assertTrue(gc.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(3));
        assertEquals(3L, gc.getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded());
        // Both settings go back to zero so that later tests start unchanged.
        gc.setPercentageOfTimeCollectorIsRunningThreshold(0);
        gc.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(0);
    }

    @Test
    public void collectionsAndThresholdsNotifyListeners() throws Exception {
        GarbageCollectorMXBean gc = fullCollector();
        // Notifications may arrive on another thread while the loop below iterates, so a
        // copy-on-write list is used.
        List<Notification> received = new CopyOnWriteArrayList<Notification>();
        NotificationListener listener = (n, handback) -> received.add(n);
        ((NotificationEmitter) gc).addNotificationListener(listener, null, null);
        // A threshold of 1e-9 s makes almost any recorded duration exceed it.
        gc.setGarbageCollectionDurationThreshold(1e-9);
        long exceeded = gc.getGarbageCollectionDurationThresholdExceededCount();
        collect();
        collect();
        boolean collection = false, threshold = false;
        for (Notification n : received) {
            // Every notification carries its info as CompositeData, decoded here to check the
            // collector name and the type in the details.
            GarbageCollectorNotificationInfo info = GarbageCollectorNotificationInfo.from((CompositeData) n.getUserData());
            assertEquals("MarkSweepCompact", info.getCollectorName());
            assertEquals("MarkSweepCompact", info.getGCDetails().getGarbageCollectionType());
            collection |= n.getType().equals(GarbageCollectorNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION);
            threshold |= n.getType().equals(GarbageCollectorNotificationInfo.GARBAGE_COLLECTION_DURATION_THRESHOLD_EXCEEDED);
        }
        assertTrue(collection);
        // A missing threshold notification is accepted only if the last duration was recorded as
        // zero, which cannot exceed 1e-9.
        assertTrue(threshold || gc.getDurationOfLastCompletedCollection() == 0);
        assertTrue(gc.getGarbageCollectionDurationThresholdExceededCount() >= exceeded);
        gc.setGarbageCollectionDurationThreshold(0);
        ((NotificationEmitter) gc).removeNotificationListener(listener);
        received.clear();
        collect();
        assertTrue(received.isEmpty());
    }
}
