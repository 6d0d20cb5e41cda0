/*
 * Checks the time, compilation and persistent profile MXBeans of this package's ManagementFactory
 * against the java.lang.management beans of the same running JVM, or against fixed expected
 * values. dateTimeFormatRule changes the time bean's date-time pattern and sets it back to the
 * default before it ends.
 */
package com.lanmeno.zing.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The time, compilation and persistent profile MXBeans, as a user reaches them through ManagementFactory. */
public class TimeCompilationProfileTest {

    @Test
    public void timeOfTheJvm() {
        TimeMXBean time = ManagementFactory.getTimeMXBean();
        long start = java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime();
        assertEquals(start, time.getUnixTimeOfJVMStartMillis());
        double uptime = java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime() / 1000.0;
        // Uptime and elapsed seconds are read at different moments, so they need only agree within
        // one second.
        assertEquals(uptime, time.getElapsedTimeSinceJVMStartSec(), 1.0);
        // Zero elapsed seconds converts to the JVM start itself, so both strings must match under
        // the same format.
        assertEquals(time.getUnixTimeOfJVMStartAsDateTimeString(), time.convertElapsedTimeSinceJVMStartSecToDateTimeString(0));
        assertEquals("1.0.0", time.getVersion());
    }

    @Test
    public void dateTimeFormatRule() {
        TimeMXBean time = ManagementFactory.getTimeMXBean();
        long start = time.getUnixTimeOfJVMStartMillis();
        String standard = time.getUnixTimeOfJVMStartAsDateTimeString();
        assertTrue(time.setFormatForDateTimeString("yyyy-MM-dd HH:mm:ss"));
        // Ninety elapsed seconds are 90000 ms after the start time, so the expected string formats
        // start + 90000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start + 90000)),
                     time.convertElapsedTimeSinceJVMStartSecToDateTimeString(90));
        // A pattern that SimpleDateFormat refuses is not set.
        assertFalse(time.setFormatForDateTimeString("qqq"));
        // The refused pattern leaves the yyyy-MM-dd HH:mm:ss pattern set before it in force.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start)),
                     time.getUnixTimeOfJVMStartAsDateTimeString());
        assertTrue(time.setFormatForDateTimeStringToDefaultValue());
        // Resetting to the default brings back the string read before any pattern was set.
        assertEquals(standard, time.getUnixTimeOfJVMStartAsDateTimeString());
    }

    @Test
    public void compilationOfTheJvm() {
        CompilationMXBean compilation = ManagementFactory.getCompilationMXBean();
        assertEquals(java.lang.management.ManagementFactory.getCompilationMXBean().getName(), compilation.getName());
        assertTrue(compilation.isCompilationTimeMonitoringSupported());
        // Expects a positive total, so the JVM running the test must have compiled something by
        // now.
        assertTrue(compilation.getTotalCompilationTime() > 0);
        // Either tier may account for the compiles; only their sum must be positive.
        assertTrue(compilation.getTotalPerformedTier1Compiles() + compilation.getTotalPerformedTier2Compiles() > 0);
        assertTrue(compilation.getTotalOutstandingCompiles() >= 0);
        assertEquals(0L, compilation.getTotalPerformedProfileDrivenTier1Compiles());
        assertEquals("com.lanmeno.zing:type=Compilation", compilation.getObjectName().toString());
    }

    @Test
    public void persistentProfileReport() {
        PersistentProfileMXBean profile = ManagementFactory.getPersistentProfileMXBean();
        assertTrue(profile.getOverallVmClassCount() >= java.lang.management.ManagementFactory.getClassLoadingMXBean().getLoadedClassCount());
        // The boolean argument alternates between true and false across these calls, and each call
        // is expected to give 0.
        assertEquals(0L, profile.getProfileClassMatchCount(true));
        assertEquals(0L, profile.getProfileClassMatchPercent(false));
        assertEquals(0L, profile.getProfileTier1CompilesPercent(true));
        assertEquals(0L, profile.getProfileTier2CompilesPercent(false));
        String report = profile.generateReport();
        // The report is the assertion message, so a failure shows its text.
        assertTrue(report, report.contains("overall VM class count"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for an auto-flushing stream over a buffer to capture what
        // printReport writes, and the finally block puts the old stream back even when printReport
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            profile.printReport();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().startsWith("Persistent profile report"));
    }
}
