package com.lanmeno.zing.management;

/** An MXBean which provides ways of tracking JVM uptime, including its time
    of starting, and of formatting such times as date and time strings. */
public interface TimeMXBean {

    /** Access the current version string for the MXBean. */
    public String getVersion();

    // ============= Bean Methods =============

    /** Access the number of Unix Time Milliseconds at which this JVM
        was started. */
    public long getUnixTimeOfJVMStartMillis();

    /** Access the elapsed time since the JVM was started (in seconds as
        a floating-point value giving the uptime
        in seconds plus fraction). */
    public double getElapsedTimeSinceJVMStartSec();

    /** Access the time at which this JVM was started, formatted as a
        date and time string using the current format. */
    public String getUnixTimeOfJVMStartAsDateTimeString();

    /** Convert an elapsed time in seconds since JVM start to a date and
        time string using the current format. */
    public String convertElapsedTimeSinceJVMStartSecToDateTimeString(double elapsedTimeSec);

    /** Set the format string specifying the format for the date and
        time string. Returns whether the format was set. */
    public boolean setFormatForDateTimeString(String dateTimeFormatStr);

    /** Set the date and time format string field to its default value. */
    public boolean setFormatForDateTimeStringToDefaultValue();

}
