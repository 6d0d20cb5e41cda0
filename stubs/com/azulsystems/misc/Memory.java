package com.azulsystems.misc;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.Map;

/**
 * STAND-IN for the host VM's command hook: objectType "Memory", object "ProcessMemory", answered
 * from the host's memory bean and heap pools.
 */
final class Memory {

    static final String PERCENT_JAVA_HEAP_OCCUPIED_AFTER_COLLECTION_THRESHOLD_EXCEEDED =
        "com.lanmeno.zing.management.memory.percent_java_heap_occupied_after_collection.threshold.exceeded";

    private static final Compiler.Callback callback = new Compiler.Callback();
    private static final Compiler.Threshold percentAfterCollection = new Compiler.Threshold();
    private static volatile boolean detailedVerbose;
    private static volatile double timeOfLastResetFinalizerCount;

    private Memory() {
    }

    static Object[] answer(String object, String message, Map<String, Object> parameters) {
        MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        MemoryUsage heap = memory.getHeapMemoryUsage();
        switch (message) {
        case "getMemoryManagers":
            return Compiler.memoryManagers();
        case "getJavaHeapMemoryUsage":
        case "convertToMemoryUsage":
            return Compiler.memoryUsage(object, heap);
        case "getNonJavaHeapMemoryUsage":
            return Compiler.memoryUsage(object, memory.getNonHeapMemoryUsage());
        case "getJavaHeapMemoryUse":
        case "getApplicationObjectHeapUse":
            return Compiler.simple(heap.getUsed());
        case "getNonJavaHeapMemoryUse":
            return Compiler.simple(memory.getNonHeapMemoryUsage().getUsed());
        case "getApplicationObjectHeapUsableMemory":
            return Compiler.simple(usableMemory(heap));
        case "getPercentJavaHeapOccupiedAfterCollection":
            return Compiler.simple(percentOccupiedAfterCollection());
        case "isJavaHeapUsingMoreMemoryThanInitiallyReserved":
            return Compiler.simple(heap.getCommitted() > heap.getInit());
        case "gc":
            memory.gc();
            return Compiler.simple(true);
        case "newGenerationGC":
            // The host can only be asked for a full collection.
            return Compiler.simple(false);
        case "getObjectPendingFinalizationCount":
            return Compiler.simple(Integer.valueOf(memory.getObjectPendingFinalizationCount()));
        case "getObjectsWithFinalizerCumulativeAllocationCount":
            // The host does not count these allocations.
            return Compiler.simple(0L);
        case "getTimeOfLastResetObjectsWithFinalizerCumulativeAllocationCount":
            return Compiler.simple(timeOfLastResetFinalizerCount);
        case "resetObjectsWithFinalizerCumulativeAllocationCount":
            timeOfLastResetFinalizerCount = Compiler.now();
            return Compiler.simple(timeOfLastResetFinalizerCount);
        case "isVerbose":
            return Compiler.simple(memory.isVerbose());
        case "setVerbose":
            memory.setVerbose((Boolean) parameters.get("PrintGC"));
            return Compiler.simple(true);
        case "isDetailedVerbose":
            return Compiler.simple(detailedVerbose);
        case "setDetailedVerbose":
            detailedVerbose = (Boolean) parameters.get("PrintGCDetails");
            return Compiler.simple(true);
        case "isPercentJavaHeapOccupiedAfterCollectionThresholdSupported":
            return Compiler.simple(true);
        case "setPercentJavaHeapOccupiedAfterCollectionThreshold":
            percentAfterCollection.value = (Double) parameters.get("threshold");
            return Compiler.simple(true);
        case "getPercentJavaHeapOccupiedAfterCollectionThreshold":
            return Compiler.simple(percentAfterCollection.value);
        case "isPercentJavaHeapOccupiedAfterCollectionThresholdExceeded":
            return Compiler.simple(percentAfterCollection.exceeded);
        case "getPercentJavaHeapOccupiedAfterCollectionThresholdExceededCount":
            return Compiler.simple(percentAfterCollection.exceededCount);
        default:
            return callback.answer(message, parameters);
        }
    }

    /** Heap max, or committed where the max is undefined. */
    static long usableMemory(MemoryUsage heap) {
        return (heap.getMax() < 0) ? heap.getCommitted() : heap.getMax();
    }

    /** 100 x the heap pools' collection-usage used / usable memory. */
    private static double percentOccupiedAfterCollection() {
        long used = 0;
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getType() == MemoryType.HEAP && pool.getCollectionUsage() != null) {
                used += pool.getCollectionUsage().getUsed();
            }
        }
        long usable = usableMemory(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage());
        return (usable == 0) ? 0.0 : 100.0 * used / usable;
    }

    /** At each collection end: the percent-after-collection threshold. */
    static void collectionEnded() {
        if (percentAfterCollection.check(percentOccupiedAfterCollection(), callback.renotifyIntervalSec)) {
            callback.call("ProcessMemory", PERCENT_JAVA_HEAP_OCCUPIED_AFTER_COLLECTION_THRESHOLD_EXCEEDED,
                          percentAfterCollection.exceededCount,
                          Compiler.memoryUsage("Java Heap", ManagementFactory.getMemoryMXBean().getHeapMemoryUsage()));
        }
    }
}
