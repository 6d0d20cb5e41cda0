/*
 * Sends PersistentProfile messages to the VM command interface and hands back the single reply
 * value. Each public method names a message; command builds parallel key and value arrays with
 * five fixed header entries followed by parameter names and values, sends them as a two-element
 * array, and reads a reply laid out as exception, count, then the value at index 3.
 */
package com.lanmeno.zing.internal.management;

/**
 *  Sends PersistentProfile requests in the "Profile" name space to the VM
 *  and unpacks the single returned value.
 *  A request is a pair of arrays: the keys and the corresponding values.
 *  Any exception reported by the VM is rethrown as an IllegalStateException.
 */
public class PersistentProfileMXBeanInternal {
    private PersistentProfileMXBeanInternal() {}

    public static final String generateReport() {
        return (String) command("generateReport");
    }

    public static final void printReport() {
        command("printReport");
    }

    public static final long getOverallVmClassCount() {
        return (Long) command("getOverallVmClassCount");
    }

    public static final long getProfileClassMatchCount(boolean includeGenerated) {
        return (Long) command("getProfileClassMatchCount", "includeGenerated", includeGenerated);
    }

    public static final long getProfileClassMatchPercent(boolean includeGenerated) {
        return (Long) command("getProfileClassMatchPercent", "includeGenerated", includeGenerated);
    }

    public static final long getProfileTier1CompilesPercent(boolean includeGenerated) {
        return (Long) command("getProfileTier1CompilesPercent", "includeGenerated", includeGenerated);
    }

    public static final long getProfileTier2CompilesPercent(boolean includeGenerated) {
        return (Long) command("getProfileTier2CompilesPercent", "includeGenerated", includeGenerated);
    }

    //  keyValues holds alternating parameter names and parameter values.
    private static final Object command(String methodName, Object... keyValues) {
        // Example: ("includeGenerated", true) gives parameterCount 1 and six-element arrays; an
        // odd trailing name is dropped by the integer division, and the assert fires only when
        // assertions are enabled.
        final int parameterCount = keyValues.length / 2;
        assert (keyValues.length % 2 == 0) : "key without value";
        Object[] requestKeys = new Object[5 + parameterCount];
        requestKeys[0]       = "namespace";
        requestKeys[1]       = "objectType";
        requestKeys[2]       = "object";
        requestKeys[3]       = "message";
        requestKeys[4]       = "parameterCount";
        for (int i = 0; i < parameterCount; i++) {
            requestKeys[5 + i] = keyValues[2 * i];
        }
        Object[] requestValues = new Object[5 + parameterCount];
        requestValues[0]       = "Profile";
        requestValues[1]       = "PersistentProfile";
        requestValues[2]       = "PersistentProfile";
        requestValues[3]       = methodName;
        // Cast to long so the count is boxed as a Long.
        requestValues[4]       = (long)parameterCount;
        for (int i = 0; i < parameterCount; i++) {
            requestValues[5 + i] = keyValues[2 * i + 1];
        }
        Object[] response = (Object[])com.azulsystems.misc.Compiler.command(new Object[] { requestKeys, requestValues });
        Throwable error = (Throwable)response[0];
        // A VM-side exception becomes the cause of the thrown IllegalStateException.
        if (error != null) {
            throw new IllegalStateException(error);
        }
        Long returnCount = (Long)response[1];
        // A zero count yields null; printReport ignores the result, so it suits this case.
        if (returnCount.longValue() == 0) {
            return null;
        }
        if (returnCount.longValue() != 1) {
            throw new IllegalStateException("expected single return value");
        }
        Object[] innerArray = (Object[])response[2];
        // The single value sits at index 2 * 1 + 1 = 3.
        Object returnValue = response[3];
        return returnValue;
    }
}
