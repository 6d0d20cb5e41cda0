package com.azulsystems.misc;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryUsage;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.openmbean.CompositeData;

/**
 * STAND-IN for the host VM's command hook: what the VM sees of collections. From the stand-in's
 * first request on, it listens to the host's GC notifications and to the host memory bean's
 * threshold notifications, keeps what a VM keeps of them, and calls the library's callbacks
 * where the VM would notify.
 */
final class HostState {

    private static boolean started;

    private HostState() {
    }

    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            ((NotificationEmitter) gc).addNotificationListener((n, handback) -> {
                if (n.getType().equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION)) {
                    collectionEnded(GarbageCollectionNotificationInfo.from((CompositeData) n.getUserData()));
                }
            }, null, null);
        }
        ((NotificationEmitter) ManagementFactory.getMemoryMXBean()).addNotificationListener(HostState::memoryThresholdExceeded, null, null);
    }

    /** At the end of each host collection: the collector, the pools and the memory figures. */
    private static void collectionEnded(GarbageCollectionNotificationInfo info) {
        GcInfo gcInfo = info.getGcInfo();
        Map<String, MemoryUsage> before = gcInfo.getMemoryUsageBeforeGc();
        Map<String, MemoryUsage> after = gcInfo.getMemoryUsageAfterGc();
        for (Map.Entry<String, MemoryUsage> entry : after.entrySet()) {
            Pools.collectionEnded(entry.getKey(), before.get(entry.getKey()), entry.getValue());
        }
        Collectors.collectionEnded(info);
        Memory.collectionEnded();
    }

    /** The host's pool usage and collection-usage threshold notifications. */
    private static void memoryThresholdExceeded(Notification n, Object handback) {
        String type;
        if (n.getType().equals(MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED)) {
            type = Pools.MEMORY_USE_THRESHOLD_EXCEEDED;
        } else if (n.getType().equals(MemoryNotificationInfo.MEMORY_COLLECTION_THRESHOLD_EXCEEDED)) {
            type = Pools.MEMORY_USE_AFTER_COLLECTION_THRESHOLD_EXCEEDED;
        } else {
            return;
        }
        MemoryNotificationInfo info = MemoryNotificationInfo.from((CompositeData) n.getUserData());
        Pools.notifyThreshold(info.getPoolName(), type, info.getCount(), info.getUsage());
    }
}
