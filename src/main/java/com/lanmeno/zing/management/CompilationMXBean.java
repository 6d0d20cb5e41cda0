package com.lanmeno.zing.management;

import java.lang.management.PlatformManagedObject;

/**
 * This MXBean provides an interface for obtaining compilation system statistics
 * concerning the compilation threads. This interface can be used to
 * observe compilation going on and the number of compilations performed at each tier.
 */
public interface CompilationMXBean extends PlatformManagedObject {

    /**
     * Returns the name of the compilation system.
     *
     * @return the name of the compilation system.
     */
    public String getName();

    /**
     * Tells whether compilation time monitoring is supported in this Java virtual machine.
     *
     * @return {@code true} if the Java virtual machine supports
     * compilation time monitoring; {@code false}
     * otherwise.
     */
    public boolean isCompilationTimeMonitoringSupported();

    /**
     * Returns the accumulated elapsed time in JIT compiling activity
     * performed for this application since JVM startup.
     *
     * @return the accumulated compilation time.
     */
    public long getTotalCompilationTime();

    /**
     * Returns the number of outstanding compilations submitted for compilation but not
     * yet completed.
     *
     * @return total outstanding compiles
     */
    public long getTotalOutstandingCompiles();

    /**
     * Returns the number of tier 1 compilations (not including the profile driven
     * compilations) that this Java Application has performed since launch.
     *
     * @return total performed Tier 1 compilations
     */
    public long getTotalPerformedTier1Compiles();

    /**
     * Returns the number of tier 2 compilations (not including the profile driven
     * compilations) that this Java Application has performed since launch.
     *
     * @return total performed Tier 2 compilations
     */
    public long getTotalPerformedTier2Compiles();

    /**
     * Returns the number of tier 1 compilations driven by profiling data that this
     * Java Application has performed since launch.
     *
     * @return total performed profile driven tier 1 compilations
     */
    public long getTotalPerformedProfileDrivenTier1Compiles();

    /**
     * Returns the number of tier 2 compilations driven by profiling data that this
     * Java Application has performed since launch.
     *
     * @return total performed profile driven tier 2 compilations
     */
    public long getTotalPerformedProfileDrivenTier2Compiles();

    /**
     * Returns the version of the underlying compiler being used.
     *
     * @return the underlying compiler version.
     */
    public String getVersion();
}
