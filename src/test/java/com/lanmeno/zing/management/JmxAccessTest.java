/*
 * Reaches the extended MXBeans the way generic JMX clients do. The first test walks every name
 * registered in the com.lanmeno.zing domain and reads each attribute, checking that declared open
 * types arrive as open types. It then drives single attributes, operations, a listener and two
 * error paths by name through the platform MBeanServer. The second test starts an RMI connector
 * server on the loopback address and uses typed proxies, checking that remote changes are seen
 * locally and that a proxy of the wrong interface is refused. Both tests rely on helpers from the
 * garbage collector and memory tests.
 */
package com.lanmeno.zing.management;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.AttributeNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

/** Every Zing MXBean as JMX clients see it: through the platform MBeanServer and through remote proxies. */
public class JmxAccessTest {

    /**
     * ObjectNames of the tenured pool and of the full collector, shared by both tests.
     */
    private static final String TENURED = "com.lanmeno.zing:type=MemoryPool,name=Tenured Gen";
    private static final String FULL_COLLECTOR = "com.lanmeno.zing:type=GarbageCollector,name=MarkSweepCompact";

    @Test
    public void everyBeanThroughThePlatformMBeanServer() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // Garbage enough for young collections too, so that every collector has a last collection.
        for (int i = 0; i < 200; i++) {
            byte[] garbage = new byte[1 << 20];
        }
        GarbageCollectorMXBeansTest.collect();
        int beans = 0;
        // The pattern matches every name in the domain, whatever its key properties.
        for (ObjectName name : server.queryNames(new ObjectName("com.lanmeno.zing:*"), null)) {
            beans++;
            for (MBeanAttributeInfo attribute : server.getMBeanInfo(name).getAttributes()) {
                try {
                    Object value = server.getAttribute(name, attribute.getName());
                    // For attributes declared with an open type, the value must arrive as that
                    // open type, as a generic client sees it.
                    if (attribute.getType().equals(CompositeData.class.getName())) assertTrue(name + " " + attribute.getName(), value instanceof CompositeData);
                    if (attribute.getType().equals(TabularData.class.getName())) assertTrue(name + " " + attribute.getName(), value instanceof TabularData);
                } catch (RuntimeMBeanException e) {
                    // Only a threshold that the pool does not support may refuse to be read.
                    assertTrue(name + " " + attribute.getName(), e.getTargetException() instanceof UnsupportedOperationException);
                }
            }
        }
        // The lower bound counts on the four single beans plus the per-pool and per-manager beans.
        assertTrue(beans > 10);
        ObjectName tenured = new ObjectName(TENURED);
        // Enum attributes travel over JMX as their names.
        assertEquals("JAVA_HEAP", server.getAttribute(tenured, "Type"));
        assertEquals("FIXED", server.getAttribute(tenured, "MemoryPoolSizeType"));
        // The operation is selected by the signature "long", and its boolean result comes back
        // boxed.
        assertEquals(Boolean.TRUE, server.invoke(tenured, "setUseThreshold", new Object[] {1000L}, new String[] {"long"}));
        assertEquals(1000L, server.getAttribute(tenured, "UseThreshold"));
        assertTrue(server.invoke(tenured, "resetPeakUsage", null, null) instanceof Double);
        ObjectName collector = new ObjectName(FULL_COLLECTOR);
        // The threshold is set as an attribute with a Double, then set back to zero through the
        // operation of the same name.
        server.setAttribute(collector, new javax.management.Attribute("GarbageCollectionPauseDurationThreshold", 0.25));
        assertEquals(0.25, server.getAttribute(collector, "GarbageCollectionPauseDurationThreshold"));
        server.invoke(collector, "setGarbageCollectionPauseDurationThreshold", new Object[] {0.0}, new String[] {"double"});
        assertTrue(server.invoke(collector, "resetCollectorCumulativeCounters", null, null) instanceof Double);
        ObjectName time = new ObjectName(ManagementFactory.TIME_MXBEAN_NAME);
        // An unaccepted format string yields false rather than an exception.
        assertEquals(Boolean.FALSE, server.invoke(time, "setFormatForDateTimeString", new Object[] {"qqq"}, new String[] {String.class.getName()}));
        assertTrue(((String) server.invoke(new ObjectName(ManagementFactory.PERSISTENT_PROFILE_MXBEAN_NAME), "generateReport", null, null)).contains("class count"));
        long count = ManagementFactory.getMemoryMXBean().getJavaHeapUse();
        server.invoke(new ObjectName(ManagementFactory.MEMORY_MXBEAN_NAME), "fullGC", null, null);

        List<Notification> received = new CopyOnWriteArrayList<Notification>();
        NotificationListener listener = (n, handback) -> received.add(n);
        // The listener is registered through the server by ObjectName rather than on the bean
        // object.
        server.addNotificationListener(collector, listener, null, null);
        GarbageCollectorMXBeansTest.collect();
        server.removeNotificationListener(collector, listener);
        assertFalse(received.isEmpty());
        assertEquals(GarbageCollectorNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION, received.get(0).getType());

        try {
            server.getAttribute(tenured, "NoSuchAttribute");
            fail();
        } catch (AttributeNotFoundException e) {
            // as a client expects
        }
        try {
            // No operation matches a String argument with a String signature, which the server
            // reports as a ReflectionException.
            server.invoke(tenured, "setUseThreshold", new Object[] {"1000"}, new String[] {String.class.getName()});
            fail();
        } catch (ReflectionException e) {
            // no such signature
        }
    }

    @Test
    public void remoteProxiesOverAnRmiConnector() throws Exception {
        // No environment map is given, and the server is backed by the platform MBeanServer. Its
        // address is only known after start().
        JMXConnectorServer connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(
            new JMXServiceURL("service:jmx:rmi://127.0.0.1"), null, ManagementFactory.getPlatformMBeanServer());
        connectorServer.start();
        // try-with-resources closes the client connection, and the finally block stops the server
        // even when an assertion fails.
        try (JMXConnector connector = JMXConnectorFactory.connect(connectorServer.getAddress())) {
            MBeanServerConnection connection = connector.getMBeanServerConnection();
            GarbageCollectorMXBeansTest.collect();

            MemoryMXBean memory = ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.MEMORY_MXBEAN_NAME, MemoryMXBean.class);
            assertTrue(memory.getJavaHeapMemoryUsage().getUsed() > 0);
            assertEquals("1.0.0", memory.getVersion());

            MemoryPoolMXBean pool = ManagementFactory.newPlatformMXBeanProxy(connection, TENURED, MemoryPoolMXBean.class);
            assertEquals(MemoryType.JAVA_HEAP, pool.getType());
            assertEquals(MemoryPoolSizeType.FIXED, pool.getMemoryPoolSizeType());
            assertArrayEquals(new String[] {"MarkSweepCompact"}, pool.getMemoryManagerNames());
            assertTrue(pool.setUseThreshold(3000));
            // A threshold set through the remote proxy is read back through the local bean, so
            // both reach the same pool.
            assertEquals(3000L, MemoryMXBeansTest.pool("Tenured Gen").getUseThreshold());

            GarbageCollectorMXBean collector = ManagementFactory.newPlatformMXBeanProxy(connection, FULL_COLLECTOR, GarbageCollectorMXBean.class);
            PauseDetails[] pauses = collector.getCollectorMaxPauseDetails();
            assertEquals(4, pauses.length);
            // Pauses are ranked longest first, so the first entry is at least as long as the
            // fourth.
            assertTrue(pauses[0].getDurationSec() >= pauses[3].getDurationSec());
            assertEquals("MarkSweepCompact", collector.getLastGCDetails().getGarbageCollectionType());

            List<Notification> received = new CopyOnWriteArrayList<Notification>();
            NotificationListener listener = (n, handback) -> received.add(n);
            ((NotificationEmitter) collector).addNotificationListener(listener, null, null);
            GarbageCollectorMXBeansTest.collect();
            // Remote notifications arrive asynchronously, so this polls up to 50 × 100 ms, about
            // five seconds.
            for (int i = 0; i < 50 && received.isEmpty(); i++) Thread.sleep(100);
            ((NotificationEmitter) collector).removeNotificationListener(listener);
            // The GCDetails nested in the user data must survive the remote trip.
            assertNotNull(GarbageCollectorNotificationInfo.from((CompositeData) received.get(0).getUserData()).getGCDetails());

            TimeMXBean time = ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.TIME_MXBEAN_NAME, TimeMXBean.class);
            assertEquals(ManagementFactory.getTimeMXBean().getUnixTimeOfJVMStartMillis(), time.getUnixTimeOfJVMStartMillis());
            CompilationMXBean compilation = ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.COMPILATION_MXBEAN_NAME, CompilationMXBean.class);
            assertEquals(ManagementFactory.getCompilationMXBean().getName(), compilation.getName());
            PersistentProfileMXBean profile = ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.PERSISTENT_PROFILE_MXBEAN_NAME, PersistentProfileMXBean.class);
            assertEquals(0L, profile.getProfileClassMatchCount(false));

            try {
                // Proxy creation checks the registered bean against the requested interface and
                // fails with an IllegalArgumentException naming both.
                ManagementFactory.newPlatformMXBeanProxy(connection, ManagementFactory.TIME_MXBEAN_NAME, MemoryMXBean.class);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("com.lanmeno.zing:type=Time is not an instance of interface com.lanmeno.zing.management.MemoryMXBean", e.getMessage());
            }
        } finally {
            // The tenured threshold set remotely is reset through the local bean before the server
            // stops.
            MemoryMXBeansTest.pool("Tenured Gen").setUseThreshold(0);
            connectorServer.stop();
        }
    }
}
