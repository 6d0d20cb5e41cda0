/*
 * Forwards heap, non-heap, finalization, verbosity, collection-trigger, threshold and notification
 * requests for the "Memory" object type to static Utils helpers, each carrying the caller's
 * instanceName and a fixed message name. Unlike the collector class, it does not extend
 * MemoryManagerMXBeanInternal, and its object type is a private constant. Only
 * convertToMemoryUsage catches exceptions, reporting them through ExceptionHandler and returning
 * null. The two MemoryUsage reads and convertToMemoryUsage share one helper and differ by message
 * name and by the object passed in.
 */
package com.lanmeno.zing.internal.management;

import com.lanmeno.zing.management.MemoryUsage;

public final class MemoryMXBeanInternal {

    /**
     * Fixed for every instance, so all calls here target the same object type and differ only by
     * instanceName.
     */
    private final static String objectType = "Memory"; 

    
    /**
     * Built through a dedicated helper that returns NativeMemoryManagerDesc entries.
     */
    public NativeMemoryManagerDesc[] getMemoryManagers(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnNativeMemoryManagerDescArray(
                objectType,
                instanceName,
        "getMemoryManagers");
    }

    
    /**
     * Passes null in the object-to-convert position, where convertToMemoryUsage passes its
     * caller's object; the non-heap read below does the same.
     */
    public MemoryUsage getJavaHeapMemoryUsage(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnMemoryUsage(
                objectType,
                instanceName,
                "getJavaHeapMemoryUsage",
                null);
    }

    
    public MemoryUsage getNonJavaHeapMemoryUsage(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnMemoryUsage(
                objectType,
                instanceName,
                "getNonJavaHeapMemoryUsage",
                null);
    }

    
    /**
     * Sends "getJavaHeapMemoryUse", which differs from this method's name; the non-heap variant
     * likewise sends "getNonJavaHeapMemoryUse".
     */
    public long getJavaHeapUse(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnLong (
                objectType, instanceName, 
        "getJavaHeapMemoryUse");
    }

    
    public long getNonJavaHeapUse(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnLong (
                objectType, instanceName,
        "getNonJavaHeapMemoryUse");
    }

    
    /**
     * Application-object heap use and usable memory are plain long reads whose message names match
     * their method names.
     */
    public long getApplicationObjectHeapUse(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnLong (
                objectType, instanceName, 
        "getApplicationObjectHeapUse");
    }

    
    public long getApplicationObjectHeapUsableMemory(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnLong (
                objectType, instanceName,
        "getApplicationObjectHeapUsableMemory");
    }

    
    public double getPercentJavaHeapOccupiedAfterCollection(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType, instanceName,
        "getPercentJavaHeapOccupiedAfterCollection");
    }
    
    public boolean isJavaHeapUsingMoreMemoryThanInitiallyReserved(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType, instanceName,
        "isJavaHeapUsingMoreMemoryThanInitiallyReserved");
    }
    
    /**
     * Sends the message "gc" through the boolean helper but returns void, so the command's boolean
     * does not reach the caller; newGenerationGC works the same way with its own message.
     */
    public void fullGC(String instanceName) {
        Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType, instanceName,
        "gc");
    }

    public void newGenerationGC(String instanceName) {
        Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType, instanceName,
        "newGenerationGC");
    }

    
    /**
     * Read through the int helper with message "getObjectPendingFinalizationCount", which has a
     * singular "Object", unlike the method name.
     */
    public int getObjectsPendingFinalizationCount(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnInt(
                objectType, instanceName, 
        "getObjectPendingFinalizationCount");
    }

    public long getObjectsWithFinalizerCumulativeAllocationCount(String instanceName) {
        // TODO: may want to check that the returned value is non-negative, and print an error message if it isn't
        return Utils.makeCommandCall0ParametersAndReturnLong(
                objectType, instanceName,
        "getObjectsWithFinalizerCumulativeAllocationCount");
    }

    
    public double getTimeOfLastResetObjectsWithFinalizerCumulativeAllocationCount(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType, instanceName,
        "getTimeOfLastResetObjectsWithFinalizerCumulativeAllocationCount");
    }

    
    /**
     * Returns the double produced by the reset call; the getter above reads the last reset time
     * through the same double helper.
     */
    public double resetObjectsWithFinalizerCumulativeAllocationCount(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType, instanceName,
        "resetObjectsWithFinalizerCumulativeAllocationCount");
    }

    
    public boolean isVerbose(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType,
                instanceName,
        "isVerbose");
    }

    
    /**
     * The flag is sent under the parameter name "PrintGC" rather than "verbose";
     * setDetailedVerbose sends its flag as "PrintGCDetails".
     */
    public boolean setVerbose(String instanceName, boolean verbose) {
        return Utils.makeCommandCall1BooleanParameterAndReturnBoolean(
                objectType,
                instanceName,
        "setVerbose",
        "PrintGC",                
        verbose);
    }

    
    public boolean isDetailedVerbose(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType,
                instanceName,
        "isDetailedVerbose");
    }

    
    public boolean setDetailedVerbose(String instanceName, boolean detailedVerbose) {
        return Utils.makeCommandCall1BooleanParameterAndReturnBoolean(
                objectType,
                instanceName,
        "setDetailedVerbose",
        "PrintGCDetails",
        detailedVerbose);
    }
    
    /**
     * A separate boolean query for whether the after-collection occupancy threshold is supported,
     * asked independently of the setter and getters that follow.
     */
    public boolean isPercentJavaHeapOccupiedAfterCollectionThresholdSupported(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType,
                instanceName,
        "isPercentJavaHeapOccupiedAfterCollectionThresholdSupported");
    }

    /**
     * Uses the same "threshold" double parameter as the collector setters; the getter returns a
     * double, the exceeded flag a boolean and the exceeded count a long.
     */
    public boolean setPercentJavaHeapOccupiedAfterCollectionThreshold(String instanceName,double threshold){
        return Utils.makeCommandCall1DoubleParameterAndReturnBoolean( 
                objectType,
                instanceName,
                "setPercentJavaHeapOccupiedAfterCollectionThreshold",
                "threshold",
                threshold);
    }
    
    
    public double getPercentJavaHeapOccupiedAfterCollectionThreshold(String instanceName){
      return Utils.makeCommandCall0ParametersAndReturnDouble(
              objectType,
              instanceName,
              "getPercentJavaHeapOccupiedAfterCollectionThreshold");
}


    public boolean isPercentJavaHeapOccupiedAfterCollectionThresholdExceeded(String instanceName){
      return Utils.makeCommandCall0ParametersAndReturnBoolean(
              objectType,
              instanceName,
              "isPercentJavaHeapOccupiedAfterCollectionThresholdExceeded");
    }


    public long getPercentJavaHeapOccupiedAfterCollectionThresholdExceededCount(String instanceName){
      return Utils.makeCommandCall0ParametersAndReturnLong(
              objectType,
              instanceName,
              "getPercentJavaHeapOccupiedAfterCollectionThresholdExceededCount");
    }

    
    final static String MemoryMXBeanInternal_convertToMemoryUsage = "MemoryMXBeanInternal.convertToMemoryUsage"; 
    
    public MemoryUsage convertToMemoryUsage(String instanceName, Object objectToBeConverted) {
        // Starts null and stays null if the helper throws; the exception is reported with the
        // qualified label and not rethrown.
        MemoryUsage memoryUsage = null;
        try {
            memoryUsage = Utils.makeCommandCall0ParametersAndReturnMemoryUsage(
                    objectType, 
                    instanceName,
                    "convertToMemoryUsage", 
                    objectToBeConverted);
        }
        catch (Exception e) {
            ExceptionHandler.printDetailsOfRuntimeException(
                    objectType, 
                    instanceName, 
                    "convertToMemoryUsage", 
                    MemoryMXBeanInternal_convertToMemoryUsage, 
                    e);
        }

        return memoryUsage;
    }

    /**
     * This method and the notification and renotify-interval methods after it send the same
     * message and parameter names as the collector class and differ only in the object type
     * "Memory".
     */
    public boolean setNotificationCallback(
            String instanceName,
            String className, 
            String notifyListeners, 
            String signature) {
        return Utils.makeCommandCall3StringParametersAndReturnBoolean(
                objectType, 
                instanceName,
                "setNotificationCallback",
                "className",
                className,
                "notifyListeners",
                notifyListeners,
                "signature",
                signature);
    }

    public boolean setNotificationEnabled(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType, 
                instanceName,
                "setNotificationEnabled");
    }

    public boolean setNotificationDisabled(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType, 
                instanceName,
                "setNotificationDisabled");
    }
    
    public boolean setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(
            String instanceName, long secondsToWaitBeforeRenotify) {
        return Utils.makeCommandCall1LongParameterAndReturnBoolean( 
                objectType,
                instanceName,
                "setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                "secondsToWaitBeforeRenotify",
                secondsToWaitBeforeRenotify);
    }

    public long getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnLong(
                objectType,
                instanceName,
                "getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded");
    }

}
