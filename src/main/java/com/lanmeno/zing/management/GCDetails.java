package com.lanmeno.zing.management;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.InvalidKeyException;
import javax.management.openmbean.TabularDataSupport;

/** Detailed information specific to an individual garbage collection */
public class GCDetails {

    /** True if sufficiently accurate data is present to be reported.  False if a rare race condition has meant that the data was gathered at a moment
     * during a GC that prevented the data from being sufficiently accurate to report it to the user */
    private final boolean validData;

    /** The gc notification unique identifier */
    private final long id;

    /** When the garbage collection started in ms since the machine was started */
    private final double startTime;

    /** When the garbage collection ended in ms since the machine was started */
    private final double endTime;

    /** Time from end of previous collection to start of this collection in ms.  Note that Zing's Pauseless collector might be performing activities concurrent to
     * application threads running between garbage collections */
    private final double timeFromEndOfPreviousToStart;

    /** Identical to getDuration() field of GarbageCollectionNotificationInfo which has the comment "Returns the time spent in the JVM pausing application
     * threads to perform the garbage collector."  */
    private final double collectionDuration;

    /** Actual percentage of the time that the collector was running (ie the percentage of the above collectionDuration) 
     * In range [0, 100] */
    private final double percentageOfTimeCollectorIsRunning;

    /** The name of the GC, example values are: Majorgc, Minorgc. */
    private final String garbageCollectionType;

    /** The action that caused the collection to start such as: System.gc(), Allocation Failure, Last Ditch Collection */
    private final String garbageCollectionCause;

    /** The ordinal of this GC.  Note that major GC and minor GC counts here are also accessible via normal Report GC posting.  Also note that Zing
     * can be configured to run in non-generational garbage collection modes, in which case this field will be present, but will not be aware of
     * high level generations and will not distinguish between major GCs vs. minor GCs.  */
    private final long garbageCollectionMinorMajorTotalCount;

    /** The bytes of live objects found in the generation being collected */
    private final long liveInGeneration;

    /** The approximate bytes of free space fragmentation that is in the generation being collected.  E.g. the bytes of space in the generation (post-GC)
     * that is not at the top of the heap, and is free.  This free space is never compacted,  so the number shown is in essence an upper bound.  For
     * example when minor GCs are occurring with nearly empty individual local object handles, then it is expected that the fragmentation will never be
     * compacted by the minor GC, and will only be compacted by concurrent collections */
    private final long fragmentedSpaceInGeneration;

    /** The bytes of garbage found in the generation being collected.  Will be equal to or greater than the number of bytes collected.  Increase of this
     * relative to bytes collected during concurrent cycles indicates that either the marking effort was increased, and/or that more minor GCs were induced
     * while a particular concurrent cycle was in progress */
    private final long garbageFound;

    /** The bytes of live objects copied during the GC (which = the bytes of garbage collected).  Will be equal to or less than the number of bytes found.
     * Note that during minor GCs this can include some overage for objects not necessarily in the minor generation that are compacted during minor GCs.
     * Compacted can be important to note because either more total marking effort or more space required per concurrent cycle (or both) for applications 
     * that induce minor GCs while a particular concurrent cycle is in progress, and this can result in more total concurrent cycles per unit of application
     * work */
    private final long garbageCollected;

    /** The peak bytes of Java heap logically used since end of previous collection.  Note that the Java heap is also allowed to expand during garbage
     * collection, and thus this peak could potentially be higher than the committed capacity of the Java heap as defined currently */
    private final long peakJavaHeapUsedSinceEndOfPreviousCollection;

    /** The maximum amount of memory coming from both committed java heap and available OS memory that is available to be used for the java heap.  This is
     * updated to reflect the increasing capacity of the applications Java heap, reflecting how much more memory is available in Zing to grow the Java
     * heap vs. what is already committed to growing the Java heap */
    private final long maximumMemoryAvailableForJavaHeap;

    /** True if the contingency memory feature is able to be used.  See also isAbleToUsePausePreventionMemory() */
    private final boolean ableToUseContingencyMemory;

    /** Set if any of the contingency memory has been used since end of previous collection.
     * Contingency memory is meaningless/ignored unless isAbleToUseContingencyMemory() is true. */
    private final boolean hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection;

    /** The allocation rate in bytes per second during the GC cycle.  The allocation rate is the rate at which the application is consuming Java heap.
     * Note that this is valid during all of the GC cycle, so is NOT meant to be used to determine the actual allocation rate between GCs, and is 
     * typically lower than getAllocationRateBetweenEndOfPreviousAndStart() for GCs that are short relative to the overall duration between GCs */
    private final double allocationRateDuringCollection;

    /** The allocation rate in bytes per second between the end of previous collection and the start of the current collection.  Note that this starts
     * counting with end of the most recently completed GC.  Thus, for concurrent cycles, there can be some delay between beginning to consume memory and 
     * when this value would indicate that a concurrent cycle has started.  */
    private final double allocationRateBetweenEndOfPreviousAndStart;

    /** The perm gen allocation rate in bytes per second during GC cycle.*/
    private final double permAllocationRateDuringCollection;

    /** The perm gen allocation rate in bytes per second between the end of previous collection and the start of the current collection. */
    private final double permAllocationRateBetweenEndOfPreviousAndStart;

    /** True if any amount of the pause prevention memory has been used since end of previous collection.  Note that memory can be dynamically added to
     * and subtracted from this memory pool.  Note that pause prevention memory is a separate pool of memory (from the collector's normal generational
     * Java heap spaces) specifically used to prevent potential concurrent mode failures, and that furthermore it is carved out from total available Java
     * heap space */
    private final boolean hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection;

    /** True if any request(s) for pause prevention memory is known to have failed since the end of previous collection.  Note that the collector can take
     * actions to recover space, e.g. dropping buffered page cache or uninflating inflated monitors */
    private final boolean hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection;

    /** The peak amount of pause prevention memory used since end of previous collection. */
    private final long peakPausePreventionMemoryUsedSinceEndOfPreviousCollection;

    /** The current size of pause prevention memory that is unreturned */
    private final long unreturnedPausePreventionMemory;

    /** True if pause prevention memory is able to be actively used with this collector sessions configuration
     * This is false if, for example, G1 is specified */
    private final boolean ableToUsePausePreventionMemory;

    /** Number of threads dedicated to running the collector's phases.  This is typically equal to the number of hardware threads with some minimum value
     * that can be overridden with collector session options, and can sometimes be autotuned to reduce thread count in low CPU usage environments */
    private final long garbageCollectorThreadCount;

    /** Total thread count, e.g. application threads + collector threads + monitor thread */
    private final long totalApplicationThreadCount;

    /** Number of application threads delayed (also known as stalled) */
    private final long numberOfApplicationThreadsDelayed;

    /** The average time a thread is delayed by throttling in seconds */
    private final double averageApplicationThreadDelay;

    /** The maximum time a thread is delayed by throttling in seconds */
    private final double maximumApplicationThreadDelay;

    /** The zones of sideband memory used by the collector in bytes that is NOT Java heap.  This value can fluctuate to reflect current demands, so is
     * best thought of as the total sum of how much sideband memory is being used by the collector right now */
    private final long sidebandMemoryUse;

    /** The delta of pages changing status from relocate (allocatable) to promotable during the GC cycle.  A promotable page (AKA live in generation page)
     * can be collected by minor GCs. This essentially means that the page was populated with objects at a time in the generation being collected */
    private final long promotedPages;

    /** The delta of pages changing status from promotable to relocatable (allocatable) during the GC cycle.  A relocatable page is a part of the heap that
     * is known to be in a compacted state, and can thus be used to eventually store objects. */
    private final long relocatedPages;

    /** The delta of pages changing status from relocate (allocatable) to no relocate (not allocatable, but not necessarily collectable either) during the
     * GC cycle */
    private final long noRelocatePages;

    /** The delta of pages changing status from relocate (allocatable) to relocate spike (maximum size pages, not split out by size) during the GC cycle */
    private final long relocSpikePages;

    /** The delta of pages changing status from any other page type to small pages during the GC cycle */
    private final long smallSpacePages;

    /** The delta of pages changing status from any other page type to mid sized pages during the GC cycle */
    private final long midSpacePages;

    /** The delta of pages changing status from any other page type to large pages during the GC cycle */
    private final long largeSpacePages;

    /** True if the compilers that compile the application's bytecodes into machine code are enabled */
    private final boolean compilersEnabled;

    //GCDetails memoryUsageAtStartOfGC and memoryUsageAtEndOfGC information
    private final Map<String,MemoryUsage> memoryUsageAtStartOfGC;
    private final Map<String,MemoryUsage> memoryUsageAtEndOfGC;
    
    /** Pause details for pauses that were directly required by the collector */
    private final List<PauseDetails> collectorRequiredPauseDetails;
    
    /** Pause details for pauses that were directly required by the collector and reported as the current collectorRequiredMaxPause */
    private final List<PauseDetails> collectorRequiredMaxPauseDetails;
    
    /**
     * 41 counts the scalar fields from validData through compilersEnabled, in constructor order.
     * Adding or removing one means changing this and numberOfFields together.
     */
    private static final int numberOfNonArrayFields = 41;
    /**
     * 45 is the 41 scalar fields plus the four collection fields: two memory usage maps and two
     * pause detail lists.
     */
    private static final int numberOfFields = 45;

    /** Instantiates a new GCDetails. */
    public GCDetails(boolean validData,
                     long id,
                     double startTime,
                     double endTime,
                     double timeFromEndOfPreviousToStart,
                     double collectionDuration,
                     double percentageOfTimeCollectorIsRunning,
                     String garbageCollectionType,
                     String garbageCollectionCause,
                     long garbageCollectionMinorMajorTotalCount,
                     long liveInGeneration,
                     long fragmentedSpaceInGeneration,
                     long garbageFound,
                     long garbageCollected,
                     long peakJavaHeapUsedSinceEndOfPreviousCollection,
                     long maximumMemoryAvailableForJavaHeap,
                     boolean ableToUseContingencyMemory,
                     boolean hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection,
                     double allocationRateDuringCollection,
                     double allocationRateBetweenEndOfPreviousAndStart,
                     double permAllocationRateDuringCollection,
                     double permAllocationRateBetweenEndOfPreviousAndStart,
                     boolean hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection,
                     boolean hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection,
                     long peakPausePreventionMemoryUsedSinceEndOfPreviousCollection,
                     long unreturnedPausePreventionMemory,
                     boolean ableToUsePausePreventionMemory,
                     long garbageCollectorThreadCount,
                     long totalApplicationThreadCount,
                     long numberOfApplicationThreadsDelayed,
                     double averageApplicationThreadDelay,
                     double maximumApplicationThreadDelay,
                     long sidebandMemoryUse,
                     long promotedPages,
                     long relocatedPages,
                     long noRelocatePages,
                     long relocSpikePages,
                     long smallSpacePages,
                     long midSpacePages,
                     long largeSpacePages,
                     boolean compilersEnabled,
                     Map<String,MemoryUsage> memoryUsageAtStartOfGC,
                     Map<String,MemoryUsage> memoryUsageAtEndOfGC,
                     List<PauseDetails> collectorRequiredPauseDetails,
                     List<PauseDetails> collectorRequiredMaxPauseDetails) {
        // Values are stored as given, with no range or consistency checks. For instance, nothing
        // checks that the percentage lies in [0, 100] or that garbageFound is at least
        // garbageCollected. The four collections are kept by reference, not copied.
        this.validData = validData;
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeFromEndOfPreviousToStart = timeFromEndOfPreviousToStart;
        this.collectionDuration = collectionDuration;
        this.percentageOfTimeCollectorIsRunning = percentageOfTimeCollectorIsRunning;
        this.garbageCollectionType = garbageCollectionType;
        this.garbageCollectionCause = garbageCollectionCause;
        this.garbageCollectionMinorMajorTotalCount = garbageCollectionMinorMajorTotalCount;
        this.liveInGeneration = liveInGeneration;
        this.fragmentedSpaceInGeneration = fragmentedSpaceInGeneration;
        this.garbageFound = garbageFound;
        this.garbageCollected = garbageCollected;
        this.peakJavaHeapUsedSinceEndOfPreviousCollection = peakJavaHeapUsedSinceEndOfPreviousCollection;
        this.maximumMemoryAvailableForJavaHeap = maximumMemoryAvailableForJavaHeap;
        this.ableToUseContingencyMemory = ableToUseContingencyMemory;
        this.hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection = hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection;
        this.allocationRateDuringCollection = allocationRateDuringCollection;
        this.allocationRateBetweenEndOfPreviousAndStart = allocationRateBetweenEndOfPreviousAndStart;
        this.permAllocationRateDuringCollection = permAllocationRateDuringCollection;
        this.permAllocationRateBetweenEndOfPreviousAndStart = permAllocationRateBetweenEndOfPreviousAndStart;
        this.hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection = hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection;
        this.hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection = hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection;
        this.peakPausePreventionMemoryUsedSinceEndOfPreviousCollection = peakPausePreventionMemoryUsedSinceEndOfPreviousCollection;
        this.unreturnedPausePreventionMemory = unreturnedPausePreventionMemory;
        this.ableToUsePausePreventionMemory = ableToUsePausePreventionMemory;
        this.garbageCollectorThreadCount = garbageCollectorThreadCount;
        this.totalApplicationThreadCount = totalApplicationThreadCount;
        this.numberOfApplicationThreadsDelayed = numberOfApplicationThreadsDelayed;
        this.averageApplicationThreadDelay = averageApplicationThreadDelay;
        this.maximumApplicationThreadDelay = maximumApplicationThreadDelay;
        this.sidebandMemoryUse = sidebandMemoryUse;
        this.promotedPages = promotedPages;
        this.relocatedPages = relocatedPages;
        this.noRelocatePages = noRelocatePages;
        this.relocSpikePages = relocSpikePages;
        this.smallSpacePages = smallSpacePages;
        this.midSpacePages = midSpacePages;
        this.largeSpacePages = largeSpacePages;
        this.compilersEnabled = compilersEnabled;
        this.memoryUsageAtStartOfGC = memoryUsageAtStartOfGC;
        this.memoryUsageAtEndOfGC = memoryUsageAtEndOfGC;
        this.collectorRequiredPauseDetails = collectorRequiredPauseDetails;
        this.collectorRequiredMaxPauseDetails = collectorRequiredMaxPauseDetails;
    }

    /** True if sufficiently accurate data is present to be reported.  False if a rare race condition has
     * meant that the data was gathered at a moment during a GC that prevented the data from being sufficiently accurate to report it to the user */
    public boolean isValidData() {
        return validData;
    }

    /** The gc notification unique identifier */
    public long getId() {
        return id;
    }

    /** When the garbage collection started in millis since machine boot */
    public double getStartTime() {
        return startTime;
    }

    /** When the garbage collection ended in millis since machine boot */
    public double getEndTime() {
        return endTime;
    }

    /** Time from end of previous collection to start of this collection in ms.  Note that Zing's Pauseless collector might be performing activities concurrent to
     * application threads running between garbage collections */
    public double getTimeFromEndOfPreviousToStart() {
        // This value is supplied, not computed here. For example, a previous end at 1000.0 ms and
        // a start at 1250.5 ms give 250.5.
        return timeFromEndOfPreviousToStart;
    }

    /** Identical to getDuration() field of GarbageCollectionNotificationInfo which has the comment "Returns the time spent in the JVM pausing application
     * threads to perform the garbage collector."  */
    public double getCollectionDuration() {
        return collectionDuration;
    }

    /** Actual percentage of the time that the collector was running (ie the percentage of the above collectionDuration) 
     * In range [0, 100] */
    public double getPercentageOfTimeCollectorIsRunning() {
        // The [0, 100] range is what the producer of the data provides; nothing here enforces it.
        return percentageOfTimeCollectorIsRunning;
    }

    /** The name of the GC, example values are: Majorgc, Minorgc. */
    public String getGarbageCollectionType() {
        return garbageCollectionType;
    }

    /** The action that caused the collection to start such as: System.gc(), Allocation Failure, Last Ditch Collection */
    public String getGarbageCollectionCause() {
        return garbageCollectionCause;
    }

    /** The ordinal of this GC.  Note that major GC and minor GC counts here are also accessible via normal Report GC posting.  Also note that Zing
     * can be configured to run in non-generational garbage collection modes, in which case this field will be present, but will not be aware of
     * high level generations and will not distinguish between major GCs vs. minor GCs.  */
    public long getGarbageCollectionMinorMajorTotalCount() {
        return garbageCollectionMinorMajorTotalCount;
    }

    /** The bytes of live objects found in the generation being collected */
    public long getLiveInGeneration() {
        return liveInGeneration;
    }

    /** The approximate bytes of free space fragmentation that is in the generation being collected.  E.g. the bytes of space in the generation (post-GC)
     * that is not at the top of the heap, and is free.  This free space is never compacted,  so the number shown is in essence an upper bound.  For
     * example when minor GCs are occurring with nearly empty individual local object handles, then it is expected that the fragmentation will never be
     * compacted by the minor GC, and will only be compacted by concurrent collections */
    public long getFragmentedSpaceInGeneration() {
        return fragmentedSpaceInGeneration;
    }

    /** The bytes of garbage found in the generation being collected.  Will be equal to or greater than the number of bytes collected.  Increase of this
     * relative to bytes collected during concurrent cycles indicates that either the marking effort was increased, and/or that more minor GCs were induced
     * while a particular concurrent cycle was in progress */
    public long getGarbageFound() {
        // The ordering relative to getGarbageCollected() described above is not checked anywhere
        // here.
        return garbageFound;
    }

    /** The bytes of live objects copied during the GC (which = the bytes of garbage collected).  Will be equal to or less than the number of bytes found.
     * Note that during minor GCs this can include some overage for objects not necessarily in the minor generation that are compacted during minor GCs.
     * Compacted can be important to note because either more total marking effort or more space required per concurrent cycle (or both) for applications 
     * that induce minor GCs while a particular concurrent cycle is in progress, and this can result in more total concurrent cycles per unit of application
     * work */
    public long getGarbageCollected() {
        return garbageCollected;
    }

    /** The peak bytes of Java heap logically used since end of previous collection.  Note that the Java heap is also allowed to expand during garbage
     * collection, and thus this peak could potentially be higher than the committed capacity of the Java heap as defined currently */
    public long getPeakJavaHeapUsedSinceEndOfPreviousCollection() {
        return peakJavaHeapUsedSinceEndOfPreviousCollection;
    }

    /** The maximum amount of memory coming from both committed java heap and available OS memory that is available to be used for the java heap.  This is
     * updated to reflect the increasing capacity of the applications Java heap, reflecting how much more memory is available in Zing to grow the Java
     * heap vs. what is already committed to growing the Java heap */
    public long getMaximumMemoryAvailableForJVMsJavaHeap() {
        return maximumMemoryAvailableForJavaHeap;
    }

    /** True if the contingency memory feature is able to be used.  See also isAbleToUsePausePreventionMemory() */
    public boolean isAbleToUseContingencyMemory() {
        return ableToUseContingencyMemory;
    }

    /** Set if any of the contingency memory has been used since end of previous collection.
     * Contingency memory is meaningless/ignored unless isAbleToUseContingencyMemory() is true. */
    public boolean getHasContingencyMemoryBeenUsedSinceEndOfPreviousCollection() {
        return hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection;
    }

    /** The allocation rate in bytes per second during the GC cycle.  The allocation rate is the rate at which the application is consuming Java heap.
     * Note that this is valid during all of the GC cycle, so is NOT meant to be used to determine the actual allocation rate between GCs, and is 
     * typically lower than getAllocationRateBetweenEndOfPreviousAndStart() for GCs that are short relative to the overall duration between GCs */
    public double getAllocationRateDuringCollection() {
        return allocationRateDuringCollection;
    }

    /** The allocation rate in bytes per second between the end of previous collection and the start of the current collection.  Note that this starts
     * counting with end of the most recently completed GC.  Thus, for concurrent cycles, there can be some delay between beginning to consume memory and 
     * when this value would indicate that a concurrent cycle has started.  */
    public double getAllocationRateBetweenEndOfPreviousAndStart() {
        return allocationRateBetweenEndOfPreviousAndStart;
    }

    /** The perm gen allocation rate in bytes per second during the GC cycle.  Note that this is valid during all of the GC cycle, so is NOT meant to be
     * used to determine the actual perm gen allocation rate between GCs, and is 
     * typically lower than getPermAllocationRateBetweenEndOfPreviousAndStart() for GCs that are short relative to the overall duration between GCs */
    public double getPermAllocationRateDuringCollection() {
        return permAllocationRateDuringCollection;
    }

    /** The perm gen allocation rate in bytes per second between the end of previous collection and the start of the
     * current collection.  Note that this starts counting with end of the most recently completed GC.  Thus, for concurrent cycles, 
     * there can be some delay between beginning to consume memory and 
     * when this value would indicate that a concurrent cycle has started.  */
    public double getPermAllocationRateBetweenEndOfPreviousAndStart() {
        return permAllocationRateBetweenEndOfPreviousAndStart;
    }

    /** True if any amount of the pause prevention memory has been used since end of previous collection.  Note that memory can be dynamically added to
     * and subtracted from this memory pool.  Note that pause prevention memory is a separate pool of memory (from the collector's normal generational
     * Java heap spaces) specifically used to prevent potential concurrent mode failures, and that furthermore it is carved out from total available Java
     * heap space */
    public boolean getHasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection() {
        return hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection;
    }

    /** True if any request(s) for pause prevention memory is known to have failed since the end of previous collection.  Note that the collector can take
     * actions to recover space, e.g. dropping buffered page cache or uninflating inflated monitors */
    public boolean getHasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection() {
        return hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection;
    }

    /** The peak amount of pause prevention memory used since end of previous collection. */
    public long getPeakPausePreventionMemoryUsedSinceEndOfPreviousCollection() {
        return peakPausePreventionMemoryUsedSinceEndOfPreviousCollection;
    }

    /** The current size of pause prevention memory that is unreturned */
    public long getUnreturnedPausePreventionMemory() {
        return unreturnedPausePreventionMemory;
    }

    /** True if pause prevention memory is able to be actively used with this collector session's configuration
     * This is false if, for example, G1 is specified */
    public boolean isAbleToUsePausePreventionMemory() {
        return ableToUsePausePreventionMemory;
    }

    /** Number of threads dedicated to running the collector's phases.  This is typically equal to the number of hardware threads with some minimum value
     * that can be overridden with collector session options, and can sometimes be autotuned to reduce thread count in low CPU usage environments */
    public long getGarbageCollectorThreadCount() {
        return garbageCollectorThreadCount;
    }

    /** Total thread count, e.g. application threads + collector threads + monitor thread */
    public long getTotalApplicationThreadCount() {
        return totalApplicationThreadCount;
    }

    /** Number of application threads delayed (throttled) */
    public long getNumberOfApplicationThreadsDelayed() {
        return numberOfApplicationThreadsDelayed;
    }

    /** The average delay for throttled application threads (see {@link #getNumberOfApplicationThreadsDelayed()}).
     * Measured in seconds. */
    public double getAverageApplicationThreadDelay() {
        // Delays are in seconds, while the start, end and interval times are in milliseconds.
        // Multiply by 1000 before comparing them; for example, 0.0025 s is 2.5 ms.
        return averageApplicationThreadDelay;
    }

    /** The maximum delay for throttled application threads (see {@link #getNumberOfApplicationThreadsDelayed()}).
     * Measured in seconds. */
    public double getMaximumApplicationThreadDelay() {
        return maximumApplicationThreadDelay;
    }

    /** The zones of sideband memory used by the collector in bytes that is NOT Java heap.  This value can fluctuate to reflect current demands, so is
     * best thought of as the total sum of how much sideband memory is being used by the collector right now */
    public long getSidebandMemoryUse() {
        return sidebandMemoryUse;
    }

    /** The delta of pages changing status from relocate (allocatable) to promotable during the GC cycle.  A promotable page (AKA live in generation page)
     * can be collected by minor GCs. This essentially means that the page was populated with objects at a time in the generation being collected */
    public long getPromotedPages() {
        return promotedPages;
    }

    /** The delta of pages changing status from promotable to relocatable (allocatable) during the GC cycle.  A relocatable page is a part of the heap that
     * is known to be in a compacted state, and can thus be used to eventually store objects. */
    public long getRelocatedPages() {
        return relocatedPages;
    }

    /** The delta of pages changing status from relocate (allocatable) to no relocate (not allocatable, but not necessarily collectable either) during the
     * GC cycle */
    public long getNoRelocatePages() {
        return noRelocatePages;
    }

    /** The delta of pages changing status from relocate (allocatable) to relocate spike (maximum size pages, not split out by size) during the GC cycle */
    public long getRelocSpikePages() {
        return relocSpikePages;
    }

    /** The delta of pages changing status from any other page type to small pages during the GC cycle */
    public long getSmallSpacePages() {
        return smallSpacePages;
    }

    /** The delta of pages changing status from any other page type to mid sized pages during the GC cycle */
    public long getMidSpacePages() {
        return midSpacePages;
    }

    /** The delta of pages changing status from any other page type to large pages during the GC cycle */
    public long getLargeSpacePages() {
        return largeSpacePages;
    }

    /** True if the compilers that compile the application's bytecodes into machine code are enabled */
    public boolean getCompilersEnabled() {
        return compilersEnabled;
    }

    //GCDetails memoryUsageAtStartOfGC and memoryUsageAtEndOfGC information

    /** Memory usage at start of GC, keyed by name. Each MemoryUsage gives the pool size type, initial reservation,
     * size and used bytes */
    public Map<String,MemoryUsage> getMemoryUsageAtStartOfGC() {
         // This view wraps the stored map without copying it. The constructor keeps the caller's
         // map by reference, so later changes to that map show through here, even though this view
         // rejects writes. A null map given to the constructor makes this getter throw
         // NullPointerException.
         return Collections.unmodifiableMap(memoryUsageAtStartOfGC);
    }

    /** Memory usage at end of GC, keyed by name. Each MemoryUsage gives the pool size type, initial reservation,
     * size and used bytes */
    public Map<String,MemoryUsage> getMemoryUsageAtEndOfGC() {
         return Collections.unmodifiableMap(memoryUsageAtEndOfGC);
    }
    
    /** The collector required pause values for this GC event */
    public List<PauseDetails> getCollectorRequiredPauseDetails() {
        // This view wraps the list kept by reference from the constructor, so changes made through
        // the original list remain visible. A null list given to the constructor makes this getter
        // throw NullPointerException.
        return Collections.unmodifiableList(collectorRequiredPauseDetails);
    }

    /** The collector required max pause values */
    public List<PauseDetails> getCollectorRequiredMaxPauseDetails() {
        return Collections.unmodifiableList(collectorRequiredMaxPauseDetails);
    }

    /** Generate and return GCDetails as a human readable String.
     * @return the string  */
    @Override
    public String toString() {
        // The output covers the 41 scalar fields only; the two memory usage maps and the two pause
        // lists are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("validData = ");
        sb.append(validData);
        sb.append(" id = ");
        sb.append(id);
        sb.append(" startTime = ");
        sb.append(startTime);
        sb.append(" endTime = ");
        sb.append(endTime);
        sb.append(" timeFromEndOfPreviousToStart = ");
        sb.append(timeFromEndOfPreviousToStart);
        sb.append(" collectionDuration = ");
        sb.append(collectionDuration);
        sb.append(" percentageOfTimeCollectorIsRunning = ");
        sb.append(percentageOfTimeCollectorIsRunning);
        sb.append(" garbageCollectionType = ");
        sb.append(garbageCollectionType);
        sb.append(" garbageCollectionCause = ");
        sb.append(garbageCollectionCause);
        sb.append(" garbageCollectionMinorMajorTotalCount = ");
        sb.append(garbageCollectionMinorMajorTotalCount);
        sb.append(" liveInGeneration = ");
        sb.append(liveInGeneration);
        sb.append(" fragmentedSpaceInGeneration = ");
        sb.append(fragmentedSpaceInGeneration);
        sb.append(" garbageFound = ");
        sb.append(garbageFound);
        sb.append(" garbageCollected = ");
        sb.append(garbageCollected);
        sb.append(" peakJavaHeapUsedSinceEndOfPreviousCollection = ");
        sb.append(peakJavaHeapUsedSinceEndOfPreviousCollection);
        sb.append(" maximumMemoryAvailableForJavaHeap = ");
        sb.append(maximumMemoryAvailableForJavaHeap);
        sb.append(" ableToUseContingencyMemory = ");
        sb.append(ableToUseContingencyMemory);
        sb.append(" hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection = ");
        sb.append(hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection);
        sb.append(" allocationRateDuringCollection = ");
        sb.append(allocationRateDuringCollection);
        sb.append(" allocationRateBetweenEndOfPreviousAndStart = ");
        sb.append(allocationRateBetweenEndOfPreviousAndStart);
        sb.append(" permAllocationRateDuringCollection = ");
        sb.append(permAllocationRateDuringCollection);
        sb.append(" permAllocationRateBetweenEndOfPreviousAndStart = ");
        sb.append(permAllocationRateBetweenEndOfPreviousAndStart);
        sb.append(" hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection = ");
        sb.append(hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection);
        sb.append(" hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection = ");
        sb.append(hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection);
        sb.append(" peakPausePreventionMemoryUsedSinceEndOfPreviousCollection = ");
        sb.append(peakPausePreventionMemoryUsedSinceEndOfPreviousCollection);
        sb.append(" unreturnedPausePreventionMemory = ");
        sb.append(unreturnedPausePreventionMemory);
        sb.append(" ableToUsePausePreventionMemory = ");
        sb.append(ableToUsePausePreventionMemory);
        sb.append(" garbageCollectorThreadCount = ");
        sb.append(garbageCollectorThreadCount);
        sb.append(" totalApplicationThreadCount = ");
        sb.append(totalApplicationThreadCount);
        sb.append(" numberOfApplicationThreadsDelayed = ");
        sb.append(numberOfApplicationThreadsDelayed);
        sb.append(" averageApplicationThreadDelay = ");
        sb.append(averageApplicationThreadDelay);
        sb.append(" maximumApplicationThreadDelay = ");
        sb.append(maximumApplicationThreadDelay);
        sb.append(" sidebandMemoryUse = ");
        sb.append(sidebandMemoryUse);
        sb.append(" promotedPages = ");
        sb.append(promotedPages);
        sb.append(" relocatedPages = ");
        sb.append(relocatedPages);
        sb.append(" noRelocatePages = ");
        sb.append(noRelocatePages);
        sb.append(" relocSpikePages = ");
        sb.append(relocSpikePages);
        sb.append(" smallSpacePages = ");
        sb.append(smallSpacePages);
        sb.append(" midSpacePages = ");
        sb.append(midSpacePages);
        sb.append(" largeSpacePages = ");
        sb.append(largeSpacePages);
        sb.append(" compilersEnabled = ");
        sb.append(compilersEnabled);
        return sb.toString();
    }

    /** Create an instance of GCDetails from the given CompositeData.
     * @param  cd composite data in a proper compatible level.
     * @return instance of GCDetails .
     */
    public static GCDetails from(CompositeData cd) {

        // see if null input
        if (cd == null) {
            // Null input yields null rather than an exception, so callers must check the result.
            return null;
        }
        try {
            // Each name must match the CompositeType item name exactly, and each cast must match
            // its open type: Boolean, Long, Double or String. A name absent from the type raises
            // InvalidKeyException, which is caught below.
            Boolean validData = (Boolean) cd.get( "validData" );
            Long id = (Long) cd.get( "id" );
            Double startTime = (Double) cd.get( "startTime" );
            Double endTime = (Double) cd.get( "endTime" );
            Double timeFromEndOfPreviousToStart = (Double) cd.get( "timeFromEndOfPreviousToStart" );
            Double collectionDuration = (Double) cd.get( "collectionDuration" );
            Double percentageOfTimeCollectorIsRunning = (Double) cd.get( "percentageOfTimeCollectorIsRunning" );
            // The two String items are the only scalars that may be null without failing. They are
            // passed through unchecked.
            String garbageCollectionType = (String) cd.get( "garbageCollectionType" );
            String garbageCollectionCause = (String) cd.get( "garbageCollectionCause" );
            Long garbageCollectionMinorMajorTotalCount = (Long) cd.get( "garbageCollectionMinorMajorTotalCount" );
            Long liveInGeneration = (Long) cd.get( "liveInGeneration" );
            Long fragmentedSpaceInGeneration = (Long) cd.get( "fragmentedSpaceInGeneration" );
            Long garbageFound = (Long) cd.get( "garbageFound" );
            Long garbageCollected = (Long) cd.get( "garbageCollected" );
            Long peakJavaHeapUsedSinceEndOfPreviousCollection = (Long) cd.get( "peakJavaHeapUsedSinceEndOfPreviousCollection" );
            Long maximumMemoryAvailableForJavaHeap = (Long) cd.get( "maximumMemoryAvailableForJavaHeap" );
            Boolean ableToUseContingencyMemory = (Boolean) cd.get( "ableToUseContingencyMemory" );
            Boolean hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection = (Boolean) cd.get( "hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection" );
            Double allocationRateDuringCollection = (Double) cd.get( "allocationRateDuringCollection" );
            Double allocationRateBetweenEndOfPreviousAndStart = (Double) cd.get( "allocationRateBetweenEndOfPreviousAndStart" );
            Double permAllocationRateDuringCollection = (Double) cd.get( "permAllocationRateDuringCollection" );
            Double permAllocationRateBetweenEndOfPreviousAndStart = (Double) cd.get( "permAllocationRateBetweenEndOfPreviousAndStart" );
            Boolean hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection = (Boolean) cd.get( "hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection" );
            Boolean hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection = (Boolean) cd.get( "hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection" );
            Long peakPausePreventionMemoryUsedSinceEndOfPreviousCollection = (Long) cd.get( "peakPausePreventionMemoryUsedSinceEndOfPreviousCollection" );
            Long unreturnedPausePreventionMemory = (Long) cd.get( "unreturnedPausePreventionMemory" );
            Boolean ableToUsePausePreventionMemory = (Boolean) cd.get( "ableToUsePausePreventionMemory" );
            Long garbageCollectorThreadCount = (Long) cd.get( "garbageCollectorThreadCount" );
            Long totalApplicationThreadCount = (Long) cd.get( "totalApplicationThreadCount" );
            Long numberOfApplicationThreadsDelayed = (Long) cd.get( "numberOfApplicationThreadsDelayed" );
            Double averageApplicationThreadDelay = (Double) cd.get( "averageApplicationThreadDelay" );
            Double maximumApplicationThreadDelay = (Double) cd.get( "maximumApplicationThreadDelay" );
            Long sidebandMemoryUse = (Long) cd.get( "sidebandMemoryUse" );
            Long promotedPages = (Long) cd.get( "promotedPages" );
            Long relocatedPages = (Long) cd.get( "relocatedPages" );
            Long noRelocatePages = (Long) cd.get( "noRelocatePages" );
            Long relocSpikePages = (Long) cd.get( "relocSpikePages" );
            Long smallSpacePages = (Long) cd.get( "smallSpacePages" );
            Long midSpacePages = (Long) cd.get( "midSpacePages" );
            Long largeSpacePages = (Long) cd.get( "largeSpacePages" );
            Boolean compilersEnabled = (Boolean) cd.get( "compilersEnabled" );
            
            // The four collection items get explicit null checks because their converters need a
            // table. A null scalar item instead fails later, at unboxing in the constructor call.
            Object tempObject = cd.get( "memoryUsageAtStartOfGC" );
            if (tempObject == null) {
                throw new IllegalArgumentException("Corrupt CompositeData for GCDetails's memoryUsageAtStartOfGC field, value is null");
            }
            // The start and end maps go through the same converter, so both obey the same rules: a
            // tabular type, at least one row, and string labels.
            Map<String,MemoryUsage> memoryUsageAtStartOfGC = convertCompositeDataToMapStringMemoryUsage( tempObject );

            tempObject = cd.get( "memoryUsageAtEndOfGC" );
            if (tempObject == null) {
                throw new IllegalArgumentException("Corrupt CompositeData for GCDetails's memoryUsageAtEndOfGC field, value is null");
            }
            Map<String,MemoryUsage> memoryUsageAtEndOfGC = convertCompositeDataToMapStringMemoryUsage( tempObject );

            tempObject = cd.get( "collectorRequiredPauseDetails" );
            if (tempObject == null) {
                throw new IllegalArgumentException("Corrupt CompositeData for GCDetails's collectorRequiredPauseDetails field, value is null");
            }
            // Both pause lists go through the same converter, so both must be non-empty and made
            // of twelve-element rows.
            List<PauseDetails> collectorRequiredPauseDetails = convertCompositeDataToListPauseDetails( tempObject );

            tempObject = cd.get( "collectorRequiredMaxPauseDetails" );
            if (tempObject == null) {
                throw new IllegalArgumentException("Corrupt CompositeData for GCDetails's collectorRequiredMaxPauseDetails field, value is null");
            }
            List<PauseDetails> collectorRequiredMaxPauseDetails = convertCompositeDataToListPauseDetails( tempObject );

            // Arguments are positional, and many neighbours share a type, so a swapped pair of
            // longs or doubles compiles and reports the wrong field without any error. Keep this
            // list in exactly the constructor's order. Each unboxing call here throws
            // NullPointerException if its item was present but null, and that exception is not
            // converted.
            return new GCDetails( 
                          validData.booleanValue(),
                          id.longValue(),
                          startTime.doubleValue(),
                          endTime.doubleValue(),
                          timeFromEndOfPreviousToStart.doubleValue(),
                          collectionDuration.doubleValue(),
                          percentageOfTimeCollectorIsRunning.doubleValue(),
                          garbageCollectionType,
                          garbageCollectionCause,
                          garbageCollectionMinorMajorTotalCount.longValue(),
                          liveInGeneration.longValue(),
                          fragmentedSpaceInGeneration.longValue(),
                          garbageFound.longValue(),
                          garbageCollected.longValue(),
                          peakJavaHeapUsedSinceEndOfPreviousCollection.longValue(),
                          maximumMemoryAvailableForJavaHeap.longValue(),
                          ableToUseContingencyMemory.booleanValue(),
                          hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection.booleanValue(),
                          allocationRateDuringCollection.doubleValue(),
                          allocationRateBetweenEndOfPreviousAndStart.doubleValue(),
                          permAllocationRateDuringCollection.doubleValue(),
                          permAllocationRateBetweenEndOfPreviousAndStart.doubleValue(),
                          hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection.booleanValue(),
                          hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection.booleanValue(),
                          peakPausePreventionMemoryUsedSinceEndOfPreviousCollection.longValue(),
                          unreturnedPausePreventionMemory.longValue(),
                          ableToUsePausePreventionMemory.booleanValue(),
                          garbageCollectorThreadCount.longValue(),
                          totalApplicationThreadCount.longValue(),
                          numberOfApplicationThreadsDelayed.longValue(),
                          averageApplicationThreadDelay.doubleValue(),
                          maximumApplicationThreadDelay.doubleValue(),
                          sidebandMemoryUse.longValue(),
                          promotedPages.longValue(),
                          relocatedPages.longValue(),
                          noRelocatePages.longValue(),
                          relocSpikePages.longValue(),
                          smallSpacePages.longValue(),
                          midSpacePages.longValue(),
                          largeSpacePages.longValue(),
                          compilersEnabled.booleanValue(),
                          memoryUsageAtStartOfGC,
                          memoryUsageAtEndOfGC,
                          collectorRequiredPauseDetails,
                          collectorRequiredMaxPauseDetails
                          );
        } catch (InvalidKeyException iok) {
            // Only a missing item name is converted here. That includes names missing from the
            // nested memory usage composites, since those are read inside this try. A
            // ClassCastException from a wrong item type, or a NullPointerException from a null
            // item, propagates unchanged.
            throw new IllegalArgumentException( iok );
        }
    }

    /** Converts tabular data whose rows are (name, memory usage composite) into a map of MemoryUsage keyed by name */
    static Map<String,MemoryUsage> convertCompositeDataToMapStringMemoryUsage(Object data) {
        Class<?> aClazz = TabularDataSupport.class;

        // Only a TabularDataSupport or a subclass of it is accepted. Any other TabularData
        // implementation is rejected with the same exception as null.
        if (data == null || !(aClazz.isAssignableFrom(data.getClass()))) {
            throw new IllegalArgumentException( "GCDetails.convertCompositeDataToMapStringMemoryUsage: Corrupt CompositeData for GCDetails's memoryUsageAt*OfGC no returned data" );
        }
        TabularDataSupport tcd = (TabularDataSupport)data;
        int rl = tcd.size();
        // An empty table is rejected with the same message as a wrong type, so every decoded
        // GCDetails has at least one entry in each memory usage map.
        if (rl < 1) {
            throw new IllegalArgumentException( "GCDetails.convertCompositeDataToMapStringMemoryUsage: Corrupt CompositeData for GCDetails's memoryUsageAt*OfGC no returned data" );
        }
        Set<?> s = tcd.keySet();
        // Iteration below needs a non-null key set. A null one is reported as corrupt input
        // instead of failing with NullPointerException in the loop.
        if (s==null) {
            throw new IllegalArgumentException( "GCDetails.convertCompositeDataToMapStringMemoryUsage: Corrupt CompositeData for GCDetails's memoryUsageAt*OfGC keySet value is null" );
        }
        // The capacity is the row count, used only as a sizing hint. The finished map can be
        // smaller if labels repeat.
        Map<String,MemoryUsage> memoryUsageAtGC = new HashMap<String,MemoryUsage>(rl);
        Class<?>  listClass = List.class;

        for (Object key : s) {
            // The key set of a TabularDataSupport holds each row's index values as a List, not the
            // row itself. Here element 0 is the pool name and element 1 is the statistics
            // composite, so both columns must be part of the table's index.
            if (key==null || !listClass.isAssignableFrom(key.getClass())) {
                throw new IllegalArgumentException( "Corrupt CompositeData for GCDetails's memoryUsageAt*OfGC keySet elements are not of type List" );
            }
            List<?> keyObj = (List<?>)key;
            if (keyObj == null || keyObj.get(0) == null || !(keyObj.get(0) instanceof String)) {
                // something is off with the list contents
                System.err.println("keyList.toString() "+keyObj.toString());
                throw new IllegalArgumentException( "Corrupt CompositeData for GCDetails's memoryUsageAt*OfGC key is not String" );
            }
            String label = (String)keyObj.get(0);
            // Element 1 is cast without a type check. A value that is not a composite raises
            // ClassCastException, and a key list with fewer than two elements raises
            // IndexOutOfBoundsException; neither is turned into IllegalArgumentException.
            CompositeDataSupport memoryUsageStats = (CompositeDataSupport)keyObj.get(1);
            // The pool size type must arrive as a String before it reaches
            // MemoryPoolSizeType.enumValue; any other type fails the cast with ClassCastException.
            MemoryPoolSizeType type = MemoryPoolSizeType.enumValue((String)memoryUsageStats.get("memoryPoolSizeType"));
            // A missing item name raises InvalidKeyException, which from() converts. An item that
            // is present but null fails at unboxing with NullPointerException, which is not
            // converted.
            long initialReserved = (Long)memoryUsageStats.get("initialReserved");
            long memorySize = (Long) memoryUsageStats.get("size");
            long used = (Long) memoryUsageStats.get("used");
            // This elapsed time is read in seconds, unlike the millisecond start and end times of
            // the GC itself.
            double elapsedTimeSinceJVMStartSec = (Double) memoryUsageStats.get("elapsedTimeSinceJVMStartSec");
            // If two rows share a label, the later one in key set iteration order replaces the
            // earlier one, and that order is not row insertion order. The map can then hold fewer
            // entries than the table has rows.
            memoryUsageAtGC.put( label,  new MemoryUsage(type, initialReserved, memorySize, used, elapsedTimeSinceJVMStartSec));
        }
        return memoryUsageAtGC;
    }

    /** Converts tabular pause data into PauseDetails, with all twelve items of each row */
    static List<PauseDetails> convertCompositeDataToListPauseDetails(Object data) {

        // This cast is unchecked. from() has already ruled out null, but any value that is not a
        // TabularDataSupport fails here with ClassCastException rather than
        // IllegalArgumentException.
        TabularDataSupport tcd = (TabularDataSupport)data;
        int rl = tcd.size();
        // An empty table is rejected, so every decoded GCDetails carries at least one collector
        // required pause row and at least one max pause row.
        if (rl < 1) {
            throw new IllegalArgumentException( "GCDetails.convertCompositeDataToListPauseDetails null value as input parameter" );
        }
        Set<?> s = tcd.keySet();
        if (s==null) {
            throw new IllegalArgumentException( "GCDetails.convertCompositeDataToListPauseDetails no data provided in input parameter" );
        }
        // List order follows the table's key set iteration order, which is not guaranteed to match
        // the order in which rows were added. Callers should not rely on the pauses being
        // chronological.
        List<PauseDetails> entries = new ArrayList<PauseDetails>(rl);

        for(Object entry : s) {
            if (entry==null) {
                throw new IllegalArgumentException( "GCDetails.convertCompositeDataToListPauseDetails null value in data" );
            }
            // The message carries the entry's own text, so the offending key appears in the
            // exception.
            if (!(entry instanceof List<?>)) {
                throw new IllegalArgumentException( "GCDetails.convertCompositeDataToListPauseDetails incorrect type received: "+entry.toString());
            }
            List<?> elementList = (List<?>)entry;
            // Each pause key must have exactly twelve elements, one per PauseDetails constructor
            // argument, in the order of the constructor. A row of any other length is rejected.
            final int numberOfElements = 12;
            if (elementList.size()!=numberOfElements) {
                throw new IllegalArgumentException( "GCDetails.convertCompositeDataToListPauseDetails incorrect number of elements returned in PauseDetails data. Expected: "+numberOfElements+" Actual: "+elementList.size());
            }
            if (elementList.contains(null)) {
                throw new IllegalArgumentException( "GCDetails.convertCompositeDataToListPauseDetails null elements returned in PauseDetails data" );
            }
            // Elements 0 and 1 must be Double and element 2 must be a String, then eight Doubles and
            // a Long; any other type fails with ClassCastException.
            double pStartTime = ((Double)elementList.get(0)).doubleValue();
            double pDurationSec = ((Double)elementList.get(1)).doubleValue();
            String pReason = (String)elementList.get(2);

            PauseDetails toAdd = new PauseDetails(pStartTime, pDurationSec, pReason, (Double)elementList.get(3), (Double)elementList.get(4),
                    (Double)elementList.get(5), (Double)elementList.get(6), (Double)elementList.get(7), (Double)elementList.get(8),
                    (Double)elementList.get(9), (Double)elementList.get(10), (Long)elementList.get(11));

            entries.add( toAdd );
        }
        return entries;
    }
}
