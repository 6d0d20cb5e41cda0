package com.azulsystems.misc;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the host VM's command hook: objectType "Pool", object a pool name, answered from
 * the host pool of that name and from what the stand-in saw of its collections.
 */
final class Pools {

    static final String MEMORY_USE_THRESHOLD_EXCEEDED =
        "com.lanmeno.zing.management.memory.use.threshold.exceeded";
    static final String MEMORY_USE_AFTER_COLLECTION_THRESHOLD_EXCEEDED =
        "com.lanmeno.zing.management.memory.use.after_collection.threshold.exceeded";
    static final String MEMORY_LIVE_SET_SIZE_THRESHOLD_EXCEEDED =
        "com.lanmeno.zing.management.memory.live_set_size.threshold.exceeded";

    /** What the VM keeps of one pool. */
    private static final class PoolState {
        final Compiler.Callback callback = new Compiler.Callback();
        final Compiler.Threshold liveSetSize = new Compiler.Threshold();
        volatile long secondsBetweenUseThresholdChecks;
        volatile double timeOfLastResetPeakUsage;
        volatile double timeOfLastResetPeakEndOfCollectionUsage;
        volatile MemoryUsage startOfCollectionUsage;
        volatile MemoryUsage peakEndOfCollectionUsage;
    }

    private static final Map<String, PoolState> states = new ConcurrentHashMap<String, PoolState>();

    private Pools() {
    }

    static MemoryPoolMXBean pool(String name) {
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getName().equals(name)) {
                return pool;
            }
        }
        throw new IllegalArgumentException("no memory pool " + name);
    }

    private static PoolState state(String name) {
        return states.computeIfAbsent(name, n -> new PoolState());
    }

    static Object[] answer(String name, String message, Map<String, Object> parameters) {
        MemoryPoolMXBean pool = pool(name);
        PoolState state = state(name);
        switch (message) {
        case "getCurrentUsage":
        case "convertToMemoryUsage":
            return Compiler.memoryUsage(name, pool.getUsage());
        case "getPeakUsage":
            return Compiler.memoryUsage(name, pool.getPeakUsage());
        case "resetPeakUsage":
            pool.resetPeakUsage();
            state.timeOfLastResetPeakUsage = Compiler.now();
            return Compiler.simple(state.timeOfLastResetPeakUsage);
        case "getTimeOfLastResetPeakUsageSec":
            return Compiler.simple(state.timeOfLastResetPeakUsage);
        case "getStartOfCollectionUsage":
            return Compiler.memoryUsage(name, state.startOfCollectionUsage);
        case "getEndOfCollectionUsage":
            return Compiler.memoryUsage(name, pool.getCollectionUsage());
        case "getPeakEndOfCollectionUsage":
            return Compiler.memoryUsage(name, state.peakEndOfCollectionUsage);
        case "resetPeakEndOfCollectionUsage":
            state.peakEndOfCollectionUsage = null;
            state.timeOfLastResetPeakEndOfCollectionUsage = Compiler.now();
            return Compiler.simple(state.timeOfLastResetPeakEndOfCollectionUsage);
        case "getTimeOfLastResetPeakEndOfCollectionUsageSec":
            return Compiler.simple(state.timeOfLastResetPeakEndOfCollectionUsage);
        case "isValid":
            return Compiler.simple(pool.isValid());
        case "isAfterCollectionUseThresholdSupported":
        case "isLiveSetSizeThresholdSupported":
            return Compiler.simple(pool.isCollectionUsageThresholdSupported());
        case "setAfterCollectionUseThreshold":
            pool.setCollectionUsageThreshold((Long) parameters.get("threshold"));
            return Compiler.simple(true);
        case "getAfterCollectionUseThreshold":
            return Compiler.simple(pool.getCollectionUsageThreshold());
        case "getAfterCollectionUseThresholdExceededCount":
            return Compiler.simple(pool.getCollectionUsageThresholdCount());
        case "isAfterCollectionUseThresholdExceeded":
            return Compiler.simple(pool.isCollectionUsageThresholdExceeded());
        case "isUseThresholdSupported":
            return Compiler.simple(pool.isUsageThresholdSupported());
        case "setUseThreshold":
            pool.setUsageThreshold((Long) parameters.get("threshold"));
            return Compiler.simple(true);
        case "getUseThreshold":
            return Compiler.simple(pool.getUsageThreshold());
        case "getUseThresholdExceededCount":
            return Compiler.simple(pool.getUsageThresholdCount());
        case "isUseThresholdExceeded":
            return Compiler.simple(pool.isUsageThresholdExceeded());
        case "setLiveSetSizeThreshold":
            state.liveSetSize.value = (Long) parameters.get("threshold");
            return Compiler.simple(true);
        case "getLiveSetSizeThreshold":
            return Compiler.simple((long) state.liveSetSize.value);
        case "getLiveSetSizeThresholdExceededCount":
            return Compiler.simple(state.liveSetSize.exceededCount);
        case "isLiveSetSizeThresholdExceeded":
            return Compiler.simple(state.liveSetSize.exceeded);
        case "setIntervalToWaitBetweenUseThresholdChecks":
            state.secondsBetweenUseThresholdChecks = (Long) parameters.get("secondsBetweenUseThresholdChecks");
            return Compiler.simple(true);
        case "getIntervalToWaitBetweenUseThresholdChecks":
            return Compiler.simple(state.secondsBetweenUseThresholdChecks);
        default:
            return state.callback.answer(message, parameters);
        }
    }

    /**
     * At the end of a collection that touched the pool: its usage before, the peak of its usage
     * after, and the live-set-size threshold against its used after.
     */
    static void collectionEnded(String name, MemoryUsage before, MemoryUsage after) {
        PoolState state = state(name);
        state.startOfCollectionUsage = before;
        MemoryUsage peak = state.peakEndOfCollectionUsage;
        if (peak == null || after.getUsed() > peak.getUsed()) {
            state.peakEndOfCollectionUsage = after;
        }
        if (state.liveSetSize.check(after.getUsed(), state.callback.renotifyIntervalSec)) {
            state.callback.call(name, MEMORY_LIVE_SET_SIZE_THRESHOLD_EXCEEDED, state.liveSetSize.exceededCount,
                                Compiler.memoryUsage(name, after));
        }
    }

    /** A use or after-collection threshold that the host saw exceeded. */
    static void notifyThreshold(String name, String type, long count, MemoryUsage usage) {
        PoolState state = state(name);
        state.callback.call(name, type, count, Compiler.memoryUsage(name, usage));
    }
}
