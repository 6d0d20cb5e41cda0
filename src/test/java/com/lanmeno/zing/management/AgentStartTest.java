/*
 * Checks the agent entry point, called with a null argument string, and then looks up every name
 * it should have registered in the platform MBeanServer. There are four single beans under fixed
 * names, one bean per host memory pool, and one bean per host memory manager, each named after its
 * host bean. A host manager that is also a garbage collector is expected under type
 * GarbageCollector, and any other manager under MemoryManager.
 */
package com.lanmeno.zing.management;

import static org.junit.Assert.assertTrue;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.MemoryManagerMXBean;
import java.lang.management.MemoryPoolMXBean;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/** The agent's start registers every Zing MXBean in the platform MBeanServer. */
public class AgentStartTest {

    @Test
    public void premainRegistersEveryBean() throws Exception {
        ManagementFactory.premain(null);
        MBeanServer server = java.lang.management.ManagementFactory.getPlatformMBeanServer();
        assertRegistered(server, "com.lanmeno.zing:type=Memory");
        assertRegistered(server, "com.lanmeno.zing:type=Time");
        assertRegistered(server, "com.lanmeno.zing:type=PersistentProfile");
        assertRegistered(server, "com.lanmeno.zing:type=Compilation");
        for (MemoryPoolMXBean pool : java.lang.management.ManagementFactory.getMemoryPoolMXBeans()) {
            assertRegistered(server, "com.lanmeno.zing:type=MemoryPool,name=" + pool.getName());
        }
        for (MemoryManagerMXBean manager : java.lang.management.ManagementFactory.getMemoryManagerMXBeans()) {
            String type = (manager instanceof GarbageCollectorMXBean) ? "GarbageCollector" : "MemoryManager";
            assertRegistered(server, "com.lanmeno.zing:type=" + type + ",name=" + manager.getName());
        }
    }

    /**
     * The name is also the failure message, so a missing registration reports the exact
     * ObjectName.
     */
    private static void assertRegistered(MBeanServer server, String name) throws Exception {
        assertTrue(name, server.isRegistered(new ObjectName(name)));
    }
}
