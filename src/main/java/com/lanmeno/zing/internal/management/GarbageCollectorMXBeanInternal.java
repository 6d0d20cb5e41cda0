/*
 * Forwards each garbage-collector query, reset, threshold and notification request to a static
 * Utils helper. Each call passes the inherited objectType, which the constructor sets to
 * "Collector", plus the caller's instanceName and a fixed message name. The helper chosen fixes
 * the result type (long, int, double, boolean, a PauseDetails array or GCDetails), and the setters
 * also pass named parameters. Only getLastGCDetails and convertToGCDetails catch exceptions; they
 * report them through ExceptionHandler and return null, while every other method returns or throws
 * whatever its helper does.
 */
package com.lanmeno.zing.internal.management;

import com.lanmeno.zing.management.GCDetails;
import com.lanmeno.zing.management.PauseDetails;

/**
 * Inherits isValid and getMemoryPools, which then address the "Collector" object type instead of
 * the superclass default "Manager".
 */
public final class GarbageCollectorMXBeanInternal extends MemoryManagerMXBeanInternal {
    
    public GarbageCollectorMXBeanInternal() {
        // The superclass stores this string in objectType, and every command here and in the
        // inherited methods is addressed with it, so changing it redirects all of them.
        super("Collector");
    }

    
    private final static String GarbageCollectorMXBeanInternal_getCollectionCount =
        "GarbageCollectorMXBeanInternal.getCollectionCount";

    /**
     * Reads the collection count as a long through the zero-parameter helper; here the message
     * name matches the method name.
     */
    public long getCollectionCount(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnLong(
                objectType,
                instanceName,
                "getCollectionCount");
    }

    
    /**
     * This duration read and the two end-time reads below each return a double through the same
     * zero-parameter helper and differ only in message name.
     */
    public double getDurationOfLastCompletedCollection(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getDurationOfLastCompletedCollection") ;
    }

    public double getTimeOfLastCollectionEnd(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getTimeOfLastCollectionEnd") ;
    }

    public double getTimeOfPenultimateCollectionEnd(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getTimeOfPenultimateCollectionEnd");
    }
    
    final static String GarbageCollectorMXBeanInternal_getCollectorCumulativeRunningTimeSec =
        "GarbageCollectorMXBeanInternal.getCollectorCumulativeRunningTimeSec";

    /**
     * Sends "getCollectorRunningTimeSec" rather than this method's name, so renaming the method
     * leaves the command unchanged, while editing the literal changes which command is requested.
     */
    public double getCollectorCumulativeRunningTimeSec(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getCollectorRunningTimeSec");
    }

    
    final static String GarbageCollectorMXBeanInternal_getCollectorCumulativePauseTimeSec =
        "GarbageCollectorMXBeanInternal.getCollectorCumulativePauseTimeSec"; 

    /**
     * Likewise sends "getCollectorPauseTimeSec" instead of the method name.
     */
    public double getCollectorCumulativePauseTimeSec(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getCollectorPauseTimeSec");
    }


    
    final static String GarbageCollectorMXBeanInternal_resetCollectorCumulativeCounters =
        "GarbageCollectorMXBeanInternal.resetCollectorCumulativeCounters"; 

    /**
     * Returns the double produced by the reset call through the double helper rather than a
     * boolean status.
     */
    public double resetCollectorCumulativeCounters(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "resetCollectorCumulativeCounters");
    }

    
    final static String GarbageCollectorMXBeanInternal_getTimeOfLastResetCollectorCumulativeCounters =
        "GarbageCollectorMXBeanInternal.getTimeOfLastResetCollectorCumulativeCounters";
        
    /**
     * The message name ends in "Sec", which the method name lacks.
     */
    public double getTimeOfLastResetCollectorCumulativeCounters(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getTimeOfLastResetCollectorCumulativeCountersSec");
    }

    
    final static String GarbageCollectorMXBeanInternal_getPercentageOfTimeCollectorIsRunning =
        "GarbageCollectorMXBeanInternal.getPercentageOfTimeCollectorIsRunning";
        
    /**
     * The running-percentage group (current value, highest value, its reset and the time of that
     * reset) consists of zero-parameter double reads. The threshold methods after them pair a
     * double setter with a double getter, a long exceeded count and a boolean exceeded flag.
     */
    public double getPercentageOfTimeCollectorIsRunning(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getPercentageOfTimeCollectorIsRunning");
    }

    public double getHighestPercentageOfTimeCollectorIsRunning(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getHighestPercentageOfTimeCollectorIsRunning");
    }

    public double resetHighestPercentageOfTimeCollectorIsRunning(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "resetHighestPercentageOfTimeCollectorIsRunning");
    }

    public double getTimeOfLastResetHighestPercentageOfTimeCollectorIsRunning(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getTimeOfLastResetHighestPercentageOfTimeCollectorIsRunning");
    }

    /**
     * Sends the threshold as a single double parameter named "threshold" and returns the helper's
     * boolean; the pause-duration and collection-duration setters below have the same shape with
     * their own message names.
     */
    public boolean setPercentageOfTimeCollectorIsRunningThreshold(String instanceName,double threshold){
        return Utils.makeCommandCall1DoubleParameterAndReturnBoolean( 
                objectType,
                instanceName,
                "setPercentageOfTimeCollectorIsRunningThreshold",
                "threshold",
                threshold);
    }
    
    
    public double getPercentageOfTimeCollectorIsRunningThreshold(String instanceName){
      return Utils.makeCommandCall0ParametersAndReturnDouble(
              objectType,
              instanceName,
              "getPercentageOfTimeCollectorIsRunningThreshold");
}

    
    /**
     * Read through the long helper, unlike the threshold itself, which is read as a double.
     */
    public long getPercentageOfTimeCollectorIsRunningThresholdExceededCount(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnLong(
                objectType,
                instanceName,
                "getPercentageOfTimeCollectorIsRunningThresholdExceededCount");
    }

    public boolean isPercentageOfTimeCollectorIsRunningThresholdExceeded(String instanceName){
      return Utils.makeCommandCall0ParametersAndReturnBoolean(
              objectType,
              instanceName,
              "isPercentageOfTimeCollectorIsRunningThresholdExceeded");
    }

    /**
     * Pause-duration threshold setter; it uses the same "threshold" parameter name and is followed
     * by its getter, exceeded count and exceeded flag, matching the running-percentage group.
     */
    public boolean setGarbageCollectionPauseDurationThreshold(String instanceName,double threshold){
        return Utils.makeCommandCall1DoubleParameterAndReturnBoolean( 
                objectType,
                instanceName,
                "setGarbageCollectionPauseDurationThreshold",
                "threshold",
                threshold);
    }

    public double getGarbageCollectionPauseDurationThreshold(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getGarbageCollectionPauseDurationThreshold");
    }

    
    public long getGarbageCollectionPauseDurationThresholdExceededCount(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnLong(
                objectType,
                instanceName,
                "getGarbageCollectionPauseDurationThresholdExceededCount");
    }
    
    public boolean isGarbageCollectionPauseDurationThresholdExceeded(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType,
                instanceName,
                "isGarbageCollectionPauseDurationThresholdExceeded");
    }

    /**
     * Collection-duration threshold setter, the third group built on the same setter, getter,
     * count and flag pattern.
     */
    public boolean setGarbageCollectionDurationThreshold(String instanceName,double threshold){
        return Utils.makeCommandCall1DoubleParameterAndReturnBoolean( 
                objectType,
                instanceName,
                "setGarbageCollectionDurationThreshold",
                "threshold",
                threshold);
    }

    public double getGarbageCollectionDurationThreshold(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getGarbageCollectionDurationThreshold");
    }

    
    public long getGarbageCollectionDurationThresholdExceededCount(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnLong(
                objectType,
                instanceName,
                "getGarbageCollectionDurationThresholdExceededCount");
    }
    
    public boolean isGarbageCollectionDurationThresholdExceeded(String instanceName){
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType,
                instanceName,
                "isGarbageCollectionDurationThresholdExceeded");
    }

    
    /**
     * Built through a dedicated PauseDetails-array helper with message "getCollectorMaxPauses".
     * The reset and reset-time methods below send "resetMaxPauseTimes" and
     * "getTimeOfLastResetMaxPauseTimesSec", so none of these three messages matches its method
     * name.
     */
    public PauseDetails[] getCollectorMaxPauseDetails(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnPauseDetailsArray(
                objectType,
                instanceName,
                "getCollectorMaxPauses");
    }

    public double resetCollectorMaxPauseDetails(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "resetMaxPauseTimes");
    }

    public double getTimeOfLastResetCollectorMaxPauseDetails(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnDouble(
                objectType,
                instanceName,
                "getTimeOfLastResetMaxPauseTimesSec");
    }

    /**
     * The only int result in this class, read through the int helper.
     */
    public int getGarbageCollectorThreadCount(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnInt(
                objectType, instanceName, 
                "getGarbageCollectorThreadCount");
    }

    
    final static String GarbageCollectorMXBeanInternal_getLastGCDetails = "GarbageCollectorMXBeanInternal.getLastGCDetails";

    public GCDetails getLastGCDetails(String instanceName) {
        // Starts as null, which is what the caller receives if the helper throws.
        GCDetails gcDetails = null;
        try {
            // The last argument is null here, while convertToGCDetails passes its caller's object
            // in the same position; the message name is spelled "getLastGcDetails" with a
            // lower-case c.
            gcDetails = Utils.makeCommandCall0ParametersAndReturnGCDetails(
                    objectType, 
                    instanceName,
                    "getLastGcDetails",
                    null);
        }
        catch (Exception e) {
            // Any Exception is reported with the object type, instance name, message name and the
            // qualified label, then not rethrown, so a null return is the caller's only sign of
            // failure.
            ExceptionHandler.printDetailsOfRuntimeException(
                    objectType, 
                    instanceName, 
                    "getLastGcDetails", 
                    GarbageCollectorMXBeanInternal_getLastGCDetails, 
                    e);
        }
        return gcDetails;
    }
    
    
    final static String GarbageCollectorMXBeanInternal_convertToGCDetails = "GarbageCollectorMXBeanInternal.convertToGCDetails";

    /**
     * Reuses the GCDetails helper with message "convertToGCDetails" and the caller's object as the
     * last argument; failures are reported and yield null, the same way as in getLastGCDetails.
     */
    public GCDetails convertToGCDetails(String instanceName, Object objectToBeConverted) {
        GCDetails gcDetails = null;
        try {
            gcDetails =  Utils.makeCommandCall0ParametersAndReturnGCDetails(
                    objectType, 
                    instanceName,
                    "convertToGCDetails", 
                    objectToBeConverted);
        }
        catch (Exception e) {
            ExceptionHandler.printDetailsOfRuntimeException(
                    objectType, 
                    instanceName, 
                    "convertToGCDetails", 
                    GarbageCollectorMXBeanInternal_convertToGCDetails,
                    e);
        }
        return gcDetails;
    }

    
    /**
     * Sends three string parameters as name-value pairs, className, notifyListeners and signature,
     * in that order, and returns the helper's boolean.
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

    
    /**
     * Enabling and disabling are separate zero-parameter commands rather than one setter taking a
     * flag.
     */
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

    
    /**
     * Sends the interval as a long parameter named "secondsToWaitBeforeRenotify"; the matching
     * getter below reads it back as a long.
     */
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
