/*
 * Describes a garbage-collection detail result as 39 positional values, each with a key name and
 * expected type, and gives each instance a value array of that size through its parent. Callers
 * fill slots with setValueObject and read them with the typed getParamAs methods of
 * ReturnValuesToParametersObjectValues, using the table here to learn which index holds which key
 * and type. The table is static and shared by all instances; only the value slots belong to each
 * instance.
 */
package com.lanmeno.zing.internal.management;

/**
 * Zing 
 * 
 * getReturnValuesToParameters mapping management bean class
*/
class ReturnValuesToParametersGCDetails extends ReturnValuesToParametersObjectValues {
    /**
     * Lookup goes by array position, not by the stored index, so entries must stay in this order;
     * for example slot 5 holds garbageCollectionType as a String, read with getParamAs_String(5),
     * while slot 14 is a Boolean read with getParamAs_boolean(14).
     */
    private static ReturnValuesToParameters[] _returnValuesToParametersGCDetails = // must be in index order
    {
      new ReturnValuesToParameters(0, "index", Long.class),
      new ReturnValuesToParameters(1, "startTime", Double.class),
      new ReturnValuesToParameters(2, "endTime", Double.class),
      new ReturnValuesToParameters(3, "timeFromEndOfLastToStart", Double.class),
      new ReturnValuesToParameters(4, "percentageOfTimeCollectorIsRunning", Double.class),
      new ReturnValuesToParameters(5, "garbageCollectionType", String.class),
      new ReturnValuesToParameters(6, "garbageCollectionCause", String.class),
      new ReturnValuesToParameters(7, "garbageCollectionCauseCount", Long.class),
      new ReturnValuesToParameters(8, "liveInGeneration", Long.class),
      new ReturnValuesToParameters(9, "fragmentedSpaceInGeneration", Long.class),
      new ReturnValuesToParameters(10, "garbageFound", Long.class),
      new ReturnValuesToParameters(11, "garbageCollected", Long.class),
      new ReturnValuesToParameters(12, "peakJavaHeapUsed", Long.class),
      new ReturnValuesToParameters(13, "processJavaMemoryMaximumAvailable", Long.class),
      new ReturnValuesToParameters(14, "hasContingencyMemoryBeenUsed", Boolean.class),
      new ReturnValuesToParameters(15, "hasCyclePastCommited", Boolean.class),
      new ReturnValuesToParameters(16, "allocationRateDuringCollection", Double.class),
      new ReturnValuesToParameters(17, "allocationRateBetweenEndOfLastAndStart", Double.class),
      new ReturnValuesToParameters(18, "permAllocationRateDuringCollection", Double.class),
      new ReturnValuesToParameters(19, "permAllocationRateBetweenEndOfLastAndStart", Double.class),
      new ReturnValuesToParameters(20, "hasCycleUsedPause", Boolean.class),
      new ReturnValuesToParameters(21, "hasCyclePauseExceeded", Boolean.class),
      new ReturnValuesToParameters(22, "peakPausePreventionUsed", Long.class),
      new ReturnValuesToParameters(23, "unreturnedPausePreventionMemory", Long.class),
      new ReturnValuesToParameters(24, "hasPauseMemoryBeenUsed", Boolean.class),
      new ReturnValuesToParameters(25, "garbageCollectorThreadCount", Long.class),
      new ReturnValuesToParameters(26, "totalApplicationThreadCount", Long.class),
      new ReturnValuesToParameters(27, "numberOfApplicationThreadsDelayed", Long.class),
      new ReturnValuesToParameters(28, "averageApplicationThreadDelay", Double.class),
      new ReturnValuesToParameters(29, "maximumApplicationThreadDelay", Double.class),
      new ReturnValuesToParameters(30, "sidebandLimited", Long.class),
      new ReturnValuesToParameters(31, "promotedPages", Long.class),
      new ReturnValuesToParameters(32, "relocatedPages", Long.class),
      new ReturnValuesToParameters(33, "noRelocatePages", Long.class),
      new ReturnValuesToParameters(34, "relocSpikePages", Long.class),
      new ReturnValuesToParameters(35, "smallSpacePages", Long.class),
      new ReturnValuesToParameters(36, "midSpacePages", Long.class),
      new ReturnValuesToParameters(37, "largeSpacePages", Long.class),
       new ReturnValuesToParameters(38, "compilationMode", Boolean.class)
    };

    /**
     * Static, so it can be read before any instance exists; with 39 entries it returns 39.
     */
    public static int numberOfExpectedParametersGCDetails() {
       return _returnValuesToParametersGCDetails.length; // this is the same as the highest index +1
    }
    
    public ReturnValuesToParametersGCDetails() {
       // Sizes the inherited value array and index bound to the table length, so valid indexes run
       // from 0 to 38.
       super(_returnValuesToParametersGCDetails.length);
       
    }
    
    public ReturnValuesToParameters getReturnValuesToParameters(int parameterIndex) {
       // An index outside 0..38, such as 39, prints an error to standard error, sets the parent's
       // error flag and yields null, so callers must handle a null descriptor.
       if(this.isInvalidIndex(parameterIndex)) return null;
       return _returnValuesToParametersGCDetails[parameterIndex];
    } 
}
