package com.lanmeno.zing.management;

/**
 * Each MXBean with this interface provides an interface for obtaining garbage collection system statistics
 * concerning the generations or phases that this collector can correspond to.
 * MemoryManagerMXBean and GarbageCollectorMXBean offer a wealth of statistics to deduce the actual performance of
 * garbage collection on the system. This interface can also be used to configure thresholds whose crossing is
 * reported through notifications.
 */
public interface GarbageCollectorMXBean extends MemoryManagerMXBean {

    /**
     * Returns the total number of garbage collections performed by this collector since JVM startup.
     *
     * @return the total number of already performed garbage collections performed by this collector.
     */
    long getCollectionCount();

    /**
     * Returns the total number of seconds spent by this collector performing garbage collection.
     *
     * @return a double value representing the cumulative time spent by the collector performing garbage
     * collection. This value is in units of seconds.
     */
    double getCollectorCumulativeRunningTimeSec();

    /**
     * Returns the time taken for performing the last completed garbage collection of the respective collector.
     *
     * @return a double representing the duration of the last completed garbage collection.
     */
    double getDurationOfLastCompletedCollection();

    /**
     * Returns the time at which the last garbage collection of the respective collector ended.
     *
     * @return a double representing the time of the end of the last garbage collection.
     */
    double getTimeOfLastCollectionEnd();

    /**
     * Returns the time at which the garbage collection before the last one ended.
     *
     * @return a double representing the time of the end of the penultimate garbage collection.
     */
    double getTimeOfPenultimateCollectionEnd();

    /**
     * Returns the total number of seconds spent by this collector in stop the world pauses.
     *
     * @return a double value representing the total time spent by the collector in STW pauses.
     */
    double getCollectorCumulativePauseTimeSec();

    /**
     * Resets the cumulative collector counters
     * so that subsequent requests return cumulative counts since the last call.
     *
     * @return a double value reported by the reset
     */
    double resetCollectorCumulativeCounters();

    /**
     * Retrieves the instant of the last call to resetCollectorCumulativeCounters()
     *
     * @return a double representing a time value corresponding to the last time
     * resetCollectorCumulativeCounters method was called.
     */
    double getTimeOfLastResetCollectorCumulativeCounters();

    /**
     * Returns the percentage of time the garbage collector has been running.
     *
     * @return a double representing the percentage of time the GC has been running.
     */
    double getPercentageOfTimeCollectorIsRunning();

    /**
     * Returns the highest percentage of time the garbage collector has been running since the last reset of the
     * highest percentage of time.
     *
     * @return a double representing the highest percentage of time the GC has been running since the last call to reset
     * the highest percentage counter.
     */
    double getHighestPercentageOfTimeCollectorIsRunning();

    /**
     * Resets the counter that keeps state of the highest percentage of time the GC is running.
     *
     * @return a double value reported by the reset
     */
    double resetHighestPercentageOfTimeCollectorIsRunning();

    /**
     * Returns the instant at which the resetHighestPercentageOfTimeCollectorIsRunning method was
     * last called.
     *
     * @return a double representing the time when resetHighestPercentageOfTimeCollectorIsRunning was last called
     */
    double getTimeOfLastResetHighestPercentageOfTimeCollectorIsRunning();

    /**
     * Gets the details of the maximum pauses of this collector.
     *
     * @return an array of PauseDetails objects describing the maximum pauses.
     */
    PauseDetails[] getCollectorMaxPauseDetails();

    /**
     * Resets the maximum pause details of this collector.
     *
     * @return a double value reported by the reset
     */
    double resetCollectorMaxPauseDetails();

    /**
     * Retrieves the instant of the last call to resetCollectorMaxPauseDetails()
     *
     * @return a double representing a time value corresponding to the last time resetCollectorMaxPauseDetails
     * method was called.
     */
    double getTimeOfLastResetCollectorMaxPauseDetails();

    /**
     * Method that retrieves number of threads spawned by this collector to do its work
     *
     * @return a integer corresponding to number of threads spawned by this collector to do its work
     */
    int getGarbageCollectorThreadCount();

    /**
     * Method to get the details of the last GC from this MXBean in one single call.
     *
     * @return the GCDetails object corresponding to the last GC details from a GC MXBean
     */
    GCDetails getLastGCDetails();

    /**
     * Sets the threshold for the percentage of time the Garbage Collector is running in this JVM.
     *
     * @param threshold the maximum allowed threshold for percentage time GC can be running
     *
     * @return true if the threshold is successfully set to the value passed.
     */
    boolean setPercentageOfTimeCollectorIsRunningThreshold(double threshold);

    /**
     * Gets the percentage of time the collector is running threshold for this JVM runtime.
     *
     * @return A double value corresponding to the set value of percentage of time the collectors are running threshold.
     */
    double getPercentageOfTimeCollectorIsRunningThreshold();

    /**
     * Returns the number of times the GC percentage of time running threshold has been exceeded in this
     * JVM runtime.
     *
     * @return a long corresponding to number of times GC percentage time threshold exceeded for collectors in this
     * runtime.
     */
    long getPercentageOfTimeCollectorIsRunningThresholdExceededCount();

    /**
     * Tests if the percentage of time the GC has been running has exceeded the configured threshold.
     *
     * @return true if the percentage of time GC is running in this JVM has exceeded the specified threshold.
     */
    boolean isPercentageOfTimeCollectorIsRunningThresholdExceeded();

    /**
     * Sets the garbage collection pause duration threshold for the system. Garbage collectors signal an exceeded
     * threshold event if a garbage collection pauses the system for longer than this threshold.
     *
     * @param threshold the maximum allowed threshold for pause time duration of a GC
     * @return true is the garbage collection pause duration threshold is set up successfully.
     */
    boolean setGarbageCollectionPauseDurationThreshold(double threshold);

    /**
     * This method returns the set pause duration threshold for garbage collectors in this JVM runtime
     *
     * @return a double corresponding to the set pause duration threshold value
     */
    double getGarbageCollectionPauseDurationThreshold();

    /**
     * Gets the count of garbage collection pause duration threshold exceeded count for this JVM runtime
     * @return a long corresponding to number of times the GC pause duration threshold exceeded count
     */
    long getGarbageCollectionPauseDurationThresholdExceededCount();


    /**
     * Tests if the duration of the last garbage collection pause duration has exceeded the configured threshold.
     *
     * @return true if the duration of the last GC pause has exceeded the specified threshold.
     */
    boolean isGarbageCollectionPauseDurationThresholdExceeded();

    /**
     * Sets the garbage collection total duration threshold for the system. Garbage collectors signal an exceeded
     * threshold event if a garbage collection runs longer than this threshold.
     *
     * @param threshold the maximum allowed threshold for total time duration of a GC
     * @return true if the garbage collection duration threshold is set up successfully.
     */
    boolean setGarbageCollectionDurationThreshold(double threshold);

    /**
     * Gets the garbage collection duration threshold for this JVM runtime
     *
     * @return a double corresponding to the set GC total duration threshold value
     */
    double getGarbageCollectionDurationThreshold();

    /**
     * Gets the count of garbage collection duration threshold exceeded count for this JVM runtime
     *
     * @return a long corresponding to number of times the GC total duration threshold exceeded count
     */
    long getGarbageCollectionDurationThresholdExceededCount();

    /**
     * Tests if the duration of the last garbage collection duration has exceeded the configured threshold.
     *
     * @return true if the duration of the last GC has exceeded the specified threshold.
     */
    boolean isGarbageCollectionDurationThresholdExceeded();

    /**
     * Specifies the time interval to wait before a threshold exceeded event should be issued again, if the resource
     * is still exceeding its defined threshold.
     *
     * @param intervalToWaitBeforeRenotifyInSeconds the time interval to wait before the renewal event is honored.
     * @return a boolean corresponding to whether the interval was set correctly.
     */
    boolean setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(long intervalToWaitBeforeRenotifyInSeconds);

    /**
     * Get the interval to wait before a threshold crossed event is allowed again.
     *
     * @return a long corresponding to the interval to wait for before notification for threshold crossed events is
     * allowed.
     */
    long getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded();

    /**
     * Returns version string of this collector MXBean
     * @return version of the collector represented by this bean.
     */
    @Override
    String getVersion();
}
