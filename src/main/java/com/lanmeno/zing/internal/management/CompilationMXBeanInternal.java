/*
 * Static calls that each send one parameterless request of type and name Compilation to the VM
 * through Utils, with the message named after the Java method, and return the reply's value. The
 * boolean and long variants leave decoding and defaults to Utils.
 */
package com.lanmeno.zing.internal.management;

/**
 * Sends the Compilation requests to the VM, one message per method, named after it, and unpacks
 * the single returned value. A failed request gives null, false or 0.
 */
public class CompilationMXBeanInternal {
    /**
     * The type and the name are the same string here, and both travel in every request.
     */
    private static final String objectType = "Compilation";
    private static final String objectName = "Compilation";

    private CompilationMXBeanInternal() {}

    public static String getName() {
        ObjectSimpleReturnedFromCommand result =
            Utils.makeCommandCall0ParametersAndCreateSimpleReturnObject(objectType, objectName, "getName", 1);
        // getName alone unpacks its own reply, reading the object at position 1, the same index it
        // passes to the helper; a null result object gives null.
        return (result == null) ? null : (String) result.getReturnedObject(1);
    }

    public static boolean isCompilationTimeMonitoringSupported() {
        return Utils.makeCommandCall0ParametersAndReturnBoolean(objectType, objectName, "isCompilationTimeMonitoringSupported");
    }

    public static long getTotalCompilationTime() {
        return Utils.makeCommandCall0ParametersAndReturnLong(objectType, objectName, "getTotalCompilationTime");
    }

    public static long getTotalOutstandingCompiles() {
        return Utils.makeCommandCall0ParametersAndReturnLong(objectType, objectName, "getTotalOutstandingCompiles");
    }

    public static long getTotalPerformedTier1Compiles() {
        return Utils.makeCommandCall0ParametersAndReturnLong(objectType, objectName, "getTotalPerformedTier1Compiles");
    }

    public static long getTotalPerformedTier2Compiles() {
        return Utils.makeCommandCall0ParametersAndReturnLong(objectType, objectName, "getTotalPerformedTier2Compiles");
    }

    public static long getTotalPerformedProfileDrivenTier1Compiles() {
        return Utils.makeCommandCall0ParametersAndReturnLong(objectType, objectName, "getTotalPerformedProfileDrivenTier1Compiles");
    }

    public static long getTotalPerformedProfileDrivenTier2Compiles() {
        return Utils.makeCommandCall0ParametersAndReturnLong(objectType, objectName, "getTotalPerformedProfileDrivenTier2Compiles");
    }
}
