/*
 * Declares the heap-wide management operations: forcing full or new-generation collections,
 * reading heap and non-heap usage as MemoryUsage snapshots or as raw longs, reading and resetting
 * finalizer allocation counters, toggling verbose output, and configuring the
 * percent-heap-occupied-after-collection threshold and its renotify interval. Because the
 * interface name ends in MXBean, JMX treats it as an MXBean interface, so each MemoryUsage result
 * crosses the wire as CompositeData and a client rebuilds it through MemoryUsage.from.
 */
package com.lanmeno.zing.management;

public interface MemoryMXBean {

    void fullGC();

    void newGenerationGC();

    MemoryUsage getJavaHeapMemoryUsage();

    MemoryUsage getNonJavaHeapMemoryUsage();

    long getJavaHeapUse();

    long getNonJavaHeapUse();

    long getApplicationObjectHeapUse();

    long getApplicationObjectHeapUsableMemory();

    double getApplicationObjectHeapMemoryPercentInUse();

    double getPercentJavaHeapOccupiedAfterCollection();

    boolean isJavaHeapUsingMoreMemoryThanInitiallyReserved();

    int getObjectsPendingFinalizationCount();

    long getObjectsWithFinalizerCumulativeAllocationCount();

    double getTimeOfLastResetObjectsWithFinalizerCumulativeAllocationCount();

    double resetObjectsWithFinalizerCumulativeAllocationCount();

    boolean isVerbose();

    boolean setVerbose(boolean flag);

    boolean isDetailedVerbose();

    boolean setDetailedVerbose(boolean isDetailedVerbose);

    boolean isPercentJavaHeapOccupiedAfterCollectionThresholdSupported();

    boolean setPercentJavaHeapOccupiedAfterCollectionThreshold(double threshold);

    double getPercentJavaHeapOccupiedAfterCollectionThreshold();

    boolean isPercentJavaHeapOccupiedAfterCollectionThresholdExceeded();

    long getPercentJavaHeapOccupiedAfterCollectionThresholdExceededCount();

    boolean setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(long intervalInMillseconds);

    long getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded();

    String getVersion();
 }
