/*
 * Declares per-pool management operations: identity and relations (name, managers, parent and
 * child pools, memory type and size kind), usage snapshots at several points (current, peak, start
 * and end of collection, peak end of collection), and three separately configured thresholds,
 * namely use, after-collection use and live-set size, each with supported, exceeded and
 * exceeded-count queries. The setters return boolean, and the reset methods return double. Under
 * JMX MXBean mapping, the enum results travel as their constant names and MemoryUsage travels as
 * CompositeData.
 */
package com.lanmeno.zing.management;

public interface MemoryPoolMXBean
{
    String[] getMemoryManagerNames();

    String getName();

    MemoryType getType();

    MemoryPoolSizeType getMemoryPoolSizeType();

    MemoryUsage getCurrentMemoryUsage();

    long getCurrentUse();

    long getCurrentSize();

    long getInitialReserved();

    MemoryUsage getPeakUsage();

    double resetPeakUsage();

    double getTimeOfLastResetPeakUsageSec();

    MemoryUsage getStartOfCollectionUsage();

    MemoryUsage getEndOfCollectionUsage();

    MemoryUsage getPeakEndOfCollectionUsage();

    double resetPeakEndOfCollectionUsage();

    double getTimeOfLastResetPeakEndOfCollectionUsageSec();

    boolean isValid();

    String getParentPool();

    String[] getChildPools();

    long getAfterCollectionUseThreshold();

    long getAfterCollectionUseThresholdExceededCount();

    long getUseThreshold();

    long getUseThresholdExceededCount();

    long getLiveSetSizeThreshold();

    long getLiveSetSizeThresholdExceededCount();

    boolean isAfterCollectionUseThresholdExceeded();

    boolean isAfterCollectionUseThresholdSupported();

    boolean isUseThresholdExceeded();

    boolean isUseThresholdSupported();

    boolean isLiveSetSizeThresholdExceeded();

    boolean isLiveSetSizeThresholdSupported();

    boolean setAfterCollectionUseThreshold(long useThreshold);

    boolean setUseThreshold(long useThreshold);

    boolean setLiveSetSizeThreshold(long liveSetMemorySizeThreshold);

    boolean setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(long intervalInMillseconds);

    long getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded();

    boolean setIntervalToWaitBetweenUseThresholdChecks(long intervalInMillseconds);

    long getIntervalToWaitBetweenUseThresholdChecks();

    String getVersion();
}
