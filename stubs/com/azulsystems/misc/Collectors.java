package com.azulsystems.misc;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the host VM's command hook: objectType "Collector", object a collector name,
 * answered from the host collector of that name and from what the stand-in saw of its
 * collections since its first request.
 */
final class Collectors {

    static final String GARBAGE_COLLECTION_NOTIFICATION =
        "com.lanmeno.zing.management.garbage.collector.collection.notification";
    static final String PERCENTAGE_OF_TIME_COLLECTOR_IS_RUNNING_THRESHOLD_EXCEEDED =
        "com.lanmeno.zing.management.garbage.collector.percentage_of_time_collector_is_running.threshold.exceeded";
    static final String GARBAGE_COLLECTION_PAUSE_DURATION_THRESHOLD_EXCEEDED =
        "com.lanmeno.zing.management.garbage.collector.pause_duration.threshold.exceeded";
    static final String GARBAGE_COLLECTION_DURATION_THRESHOLD_EXCEEDED =
        "com.lanmeno.zing.management.garbage.collector.collection_duration.threshold.exceeded";

    /** The 39 top-level keys of a GC details reply, in the order of its value array. */
    private static final String[] GC_DETAILS_KEYS = {
        "index", "startTime", "endTime", "timeFromEndOfLastToStart", "percentageOfTimeCollectorIsRunning",
        "garbageCollectionType", "garbageCollectionCause", "garbageCollectionCauseCount", "liveInGeneration",
        "fragmentedSpaceInGeneration", "garbageFound", "garbageCollected", "peakJavaHeapUsed",
        "processJavaMemoryMaximumAvailable", "hasContingencyMemoryBeenUsed", "hasCyclePastCommited",
        "allocationRateDuringCollection", "allocationRateBetweenEndOfLastAndStart",
        "permAllocationRateDuringCollection", "permAllocationRateBetweenEndOfLastAndStart", "hasCycleUsedPause",
        "hasCyclePauseExceeded", "peakPausePreventionUsed", "unreturnedPausePreventionMemory",
        "hasPauseMemoryBeenUsed", "garbageCollectorThreadCount", "totalApplicationThreadCount",
        "numberOfApplicationThreadsDelayed", "averageApplicationThreadDelay", "maximumApplicationThreadDelay",
        "sidebandLimited", "promotedPages", "relocatedPages", "noRelocatePages", "relocSpikePages",
        "smallSpacePages", "midSpacePages", "largeSpacePages", "compilationMode"
    };

    /** A pause: start and duration in seconds since the JVM started, and its cause. */
    private static final class Pause {
        final double timeSec;
        final double durationSec;
        final String reason;

        Pause(double timeSec, double durationSec, String reason) {
            this.timeSec = timeSec;
            this.durationSec = durationSec;
            this.reason = reason;
        }

        Object[] values() {
            return new Object[] { timeSec, durationSec, reason };
        }
    }

    /** What the VM keeps of one collector. */
    private static final class CollectorState {
        final Compiler.Callback callback = new Compiler.Callback();
        final Compiler.Threshold percentageRunning = new Compiler.Threshold();
        final Compiler.Threshold pauseDuration = new Compiler.Threshold();
        final Compiler.Threshold collectionDuration = new Compiler.Threshold();
        final List<Pause> maxPauses = new ArrayList<Pause>();
        double timeOfLastEnd;
        double timeOfPenultimateEnd;
        double durationOfLast;
        long collectionTimeAtReset;
        double timeOfLastResetCounters;
        double highestPercentage;
        double timeOfLastResetHighest;
        double timeOfLastResetMaxPauses;
        double heapUsedAfterPrevious;
        Object[] lastDetails;
    }

    private static final Map<String, CollectorState> states = new ConcurrentHashMap<String, CollectorState>();

    private Collectors() {
    }

    private static GarbageCollectorMXBean collector(String name) {
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            if (gc.getName().equals(name)) {
                return gc;
            }
        }
        throw new IllegalArgumentException("no garbage collector " + name);
    }

    private static CollectorState state(String name) {
        return states.computeIfAbsent(name, n -> new CollectorState());
    }

    static Object[] answer(String name, String message, Map<String, Object> parameters) {
        GarbageCollectorMXBean gc = collector(name);
        CollectorState state = state(name);
        synchronized (state) {
            switch (message) {
            case "getCollectionCount":
                return Compiler.simple(gc.getCollectionCount());
            case "getDurationOfLastCompletedCollection":
                return Compiler.simple(state.durationOfLast);
            case "getTimeOfLastCollectionEnd":
                return Compiler.simple(state.timeOfLastEnd);
            case "getTimeOfPenultimateCollectionEnd":
                return Compiler.simple(state.timeOfPenultimateEnd);
            case "getCollectorRunningTimeSec":
            case "getCollectorPauseTimeSec":
                return Compiler.simple(runningTimeSec(gc, state));
            case "resetCollectorCumulativeCounters":
                state.collectionTimeAtReset = Math.max(0L, gc.getCollectionTime());
                state.timeOfLastResetCounters = Compiler.now();
                return Compiler.simple(state.timeOfLastResetCounters);
            case "getTimeOfLastResetCollectorCumulativeCountersSec":
                return Compiler.simple(state.timeOfLastResetCounters);
            case "getPercentageOfTimeCollectorIsRunning":
                return Compiler.simple(percentageRunning(gc, state));
            case "getHighestPercentageOfTimeCollectorIsRunning":
                percentageRunning(gc, state);
                return Compiler.simple(state.highestPercentage);
            case "resetHighestPercentageOfTimeCollectorIsRunning":
                state.highestPercentage = 0;
                state.timeOfLastResetHighest = Compiler.now();
                return Compiler.simple(state.timeOfLastResetHighest);
            case "getTimeOfLastResetHighestPercentageOfTimeCollectorIsRunning":
                return Compiler.simple(state.timeOfLastResetHighest);
            case "setPercentageOfTimeCollectorIsRunningThreshold":
                state.percentageRunning.value = (Double) parameters.get("threshold");
                return Compiler.simple(true);
            case "getPercentageOfTimeCollectorIsRunningThreshold":
                return Compiler.simple(state.percentageRunning.value);
            case "getPercentageOfTimeCollectorIsRunningThresholdExceededCount":
                return Compiler.simple(state.percentageRunning.exceededCount);
            case "isPercentageOfTimeCollectorIsRunningThresholdExceeded":
                return Compiler.simple(state.percentageRunning.exceeded);
            case "setGarbageCollectionPauseDurationThreshold":
                state.pauseDuration.value = (Double) parameters.get("threshold");
                return Compiler.simple(true);
            case "getGarbageCollectionPauseDurationThreshold":
                return Compiler.simple(state.pauseDuration.value);
            case "getGarbageCollectionPauseDurationThresholdExceededCount":
                return Compiler.simple(state.pauseDuration.exceededCount);
            case "isGarbageCollectionPauseDurationThresholdExceeded":
                return Compiler.simple(state.pauseDuration.exceeded);
            case "setGarbageCollectionDurationThreshold":
                state.collectionDuration.value = (Double) parameters.get("threshold");
                return Compiler.simple(true);
            case "getGarbageCollectionDurationThreshold":
                return Compiler.simple(state.collectionDuration.value);
            case "getGarbageCollectionDurationThresholdExceededCount":
                return Compiler.simple(state.collectionDuration.exceededCount);
            case "isGarbageCollectionDurationThresholdExceeded":
                return Compiler.simple(state.collectionDuration.exceeded);
            case "getCollectorMaxPauses":
                return maxPauses(state);
            case "resetMaxPauseTimes":
                state.maxPauses.clear();
                state.timeOfLastResetMaxPauses = Compiler.now();
                return Compiler.simple(state.timeOfLastResetMaxPauses);
            case "getTimeOfLastResetMaxPauseTimesSec":
                return Compiler.simple(state.timeOfLastResetMaxPauses);
            case "getGarbageCollectorThreadCount":
                return Compiler.simple(Integer.valueOf((int) gcThreadCount()));
            case "getLastGcDetails":
            case "convertToGCDetails":
                if (state.lastDetails == null) {
                    return new Object[] { new IllegalStateException("VM stand-in: no collection of " + name + " seen yet"), 0L };
                }
                return state.lastDetails;
            default:
                return state.callback.answer(message, parameters);
            }
        }
    }

    /** The host's collection time less its value at the last reset. */
    private static double runningTimeSec(GarbageCollectorMXBean gc, CollectorState state) {
        return Math.max(0L, gc.getCollectionTime() - state.collectionTimeAtReset) / 1000.0;
    }

    /** The percentage of the time since the last reset that the collector ran; keeps the highest. */
    private static double percentageRunning(GarbageCollectorMXBean gc, CollectorState state) {
        double elapsed = Compiler.now() - state.timeOfLastResetCounters;
        double percentage = (elapsed <= 0) ? 0.0 : Math.min(100.0, 100.0 * runningTimeSec(gc, state) / elapsed);
        state.highestPercentage = Math.max(state.highestPercentage, percentage);
        return percentage;
    }

    /** The four longest pauses since their reset, filled up with zero-length entries. */
    private static Object[] maxPauses(CollectorState state) {
        Object[] reply = new Object[7];
        reply[1] = 4L;
        reply[2] = Compiler.PAUSE_KEYS;
        for (int i = 0; i < 4; i++) {
            // The fillers differ in their reason only, so that no two entries are the same pause.
            reply[3 + i] = (i < state.maxPauses.size()) ? state.maxPauses.get(i).values()
                : new Pause(0, 0, "no pause in slot " + (i + 1)).values();
        }
        return reply;
    }

    private static long gcThreadCount() {
        HotSpotDiagnosticMXBean hotSpot = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
        return Long.parseLong(hotSpot.getVMOption("ParallelGCThreads").getValue());
    }

    /** At the end of each collection of this collector: its figures, thresholds and notifications. */
    static void collectionEnded(GarbageCollectionNotificationInfo info) {
        GarbageCollectorMXBean gc = collector(info.getGcName());
        CollectorState state = state(info.getGcName());
        List<Object[]> due = new ArrayList<Object[]>();
        Object[] details;
        synchronized (state) {
            GcInfo gcInfo = info.getGcInfo();
            double start = gcInfo.getStartTime() / 1000.0;
            double end = gcInfo.getEndTime() / 1000.0;
            Pause pause = new Pause(start, end - start, info.getGcCause());
            state.maxPauses.add(pause);
            state.maxPauses.sort((a, b) -> Double.compare(b.durationSec, a.durationSec));
            while (state.maxPauses.size() > 4) {
                state.maxPauses.remove(4);
            }
            double previousEnd = state.timeOfLastEnd;
            state.timeOfPenultimateEnd = previousEnd;
            state.timeOfLastEnd = end;
            state.durationOfLast = end - start;
            double percentage = percentageRunning(gc, state);
            details = gcDetails(info, gc, state, previousEnd, percentage, pause);
            state.lastDetails = details;
            long interval = state.callback.renotifyIntervalSec;
            if (state.percentageRunning.check(percentage, interval)) {
                due.add(new Object[] { PERCENTAGE_OF_TIME_COLLECTOR_IS_RUNNING_THRESHOLD_EXCEEDED, state.percentageRunning.exceededCount });
            }
            if (state.pauseDuration.check(pause.durationSec, interval)) {
                due.add(new Object[] { GARBAGE_COLLECTION_PAUSE_DURATION_THRESHOLD_EXCEEDED, state.pauseDuration.exceededCount });
            }
            if (state.collectionDuration.check(end - start, interval)) {
                due.add(new Object[] { GARBAGE_COLLECTION_DURATION_THRESHOLD_EXCEEDED, state.collectionDuration.exceededCount });
            }
        }
        state.callback.call(info.getGcName(), GARBAGE_COLLECTION_NOTIFICATION, gc.getCollectionCount(), details);
        for (Object[] notification : due) {
            state.callback.call(info.getGcName(), (String) notification[0], (Long) notification[1], details);
        }
    }

    /** A GC details reply from the host's GcInfo of one collection. */
    private static Object[] gcDetails(GarbageCollectionNotificationInfo info, GarbageCollectorMXBean gc,
                                      CollectorState state, double previousEnd, double percentage, Pause pause) {
        GcInfo gcInfo = info.getGcInfo();
        double start = gcInfo.getStartTime() / 1000.0;
        double end = gcInfo.getEndTime() / 1000.0;
        long usedBefore = heapUsed(gcInfo.getMemoryUsageBeforeGc(), false);
        long usedAfter = heapUsed(gcInfo.getMemoryUsageAfterGc(), false);
        long committedAfter = heapUsed(gcInfo.getMemoryUsageAfterGc(), true);
        double timeBetween = (previousEnd > 0) ? Math.max(0.0, start - previousEnd) : 0.0;
        double allocationRateBetween = (timeBetween > 0)
            ? Math.max(0.0, usedBefore - state.heapUsedAfterPrevious) / timeBetween : 0.0;
        state.heapUsedAfterPrevious = usedAfter;
        long garbage = Math.max(0L, usedBefore - usedAfter);
        Object[] values = {
            gcInfo.getId(), start, end, timeBetween, percentage,
            gc.getName(), info.getGcCause(), gc.getCollectionCount(), usedAfter,
            Math.max(0L, committedAfter - usedAfter), garbage, garbage, usedBefore,
            Memory.usableMemory(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage()), false, false,
            0.0, allocationRateBetween,
            0.0, 0.0, false,
            false, 0L, 0L,
            false, gcThreadCount(), (long) ManagementFactory.getThreadMXBean().getThreadCount(),
            0L, 0.0, 0.0,
            0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, ManagementFactory.getCompilationMXBean() != null
        };
        Object[] maxPauses = maxPauses(state);
        Object[] maxPauseSection = new Object[6];
        maxPauseSection[0] = Compiler.PAUSE_KEYS;
        maxPauseSection[1] = 4L;
        System.arraycopy(maxPauses, 3, maxPauseSection, 2, 4);
        return new Object[] {
            null, 5L, GC_DETAILS_KEYS, values,
            "memoryUsageAtStartOfGc", usageSection(gcInfo.getMemoryUsageBeforeGc()),
            "memoryUsageAtEndOfGc", usageSection(gcInfo.getMemoryUsageAfterGc()),
            "gcPauseDetails", new Object[] { Compiler.PAUSE_KEYS, 1L, pause.values() },
            "maxGcPauseDetails", maxPauseSection
        };
    }

    /** The used (or committed) bytes of the heap pools in a GcInfo's usage map. */
    private static long heapUsed(Map<String, MemoryUsage> usages, boolean committed) {
        long sum = 0;
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            MemoryUsage usage = usages.get(pool.getName());
            if (pool.getType() == MemoryType.HEAP && usage != null) {
                sum += committed ? usage.getCommitted() : usage.getUsed();
            }
        }
        return sum;
    }

    /** A memory usage section: every pool's usage, one entry each. */
    private static Object[] usageSection(Map<String, MemoryUsage> usages) {
        Object[] section = new Object[2 + usages.size()];
        section[0] = Compiler.MEMORY_USAGE_KEYS;
        section[1] = Long.valueOf(usages.size());
        int i = 2;
        for (Map.Entry<String, MemoryUsage> entry : usages.entrySet()) {
            section[i++] = Compiler.memoryUsageValues(entry.getKey(), entry.getValue());
        }
        return section;
    }
}
