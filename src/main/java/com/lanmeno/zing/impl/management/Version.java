package com.lanmeno.zing.impl.management;

/**
 * The version of this library's MXBean API, which ManagementFactoryHelper asks the VM to accept.
 */
public final class Version {

    /**
     * Together they make API version 1.0.
     */
    private static final long majorVersion = 1;
    private static final long minorVersion = 0;

    private Version() {
    }

    public static long getMajorVersion() {
        return majorVersion;
    }

    public static long getMinorVersion() {
        return minorVersion;
    }
}
