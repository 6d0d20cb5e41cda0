package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.internal.management.TimeMXBeanInternal;
import com.lanmeno.zing.management.TimeMXBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation of {@link com.lanmeno.zing.management.TimeMXBean}: the JVM's start and uptime as
 * the VM reports them, and date-time strings in a format that can be changed and reset.
 */
public final class TimeMXBeanImpl extends DynamicMXBeanImpl implements TimeMXBean {

    /**
     * The object name sent with every Time request.
     */
    private static final String timeInstanceName = "Time";

    /**
     * The format used until setFormatForDateTimeString sets another, e.g.
     * "Tue Mar 05 14:07:09.123 UTC 2024".
     */
    private static final String defaultDateTimeFormatString = "EEE MMM dd HH:mm:ss.SSS zzz yyyy";

    private static final String timeMXBeanVersion = "1.0.0";

    /**
     * Built when the class is initialised; its constructor reads the MBeanInfo of the TimeMXBean
     * interface.
     */
    private static final TimeMXBeanImpl instance = new TimeMXBeanImpl();

    /**
     * Read and written only inside synchronized methods of this instance.
     */
    private String dateTimeFormatString = defaultDateTimeFormatString;

    private TimeMXBeanImpl() {
        setMBeanInfo(ManagementMXBeanUtils.getMBeanInfo(TimeMXBean.class.getName()));
    }

    public static TimeMXBeanImpl getInstance() {
        return instance;
    }

    @Override
    public String getVersion() {
        return timeMXBeanVersion;
    }

    @Override
    public long getUnixTimeOfJVMStartMillis() {
        return TimeMXBeanInternal.getUnixTimeOfJVMStartMillis(timeInstanceName);
    }

    @Override
    public double getElapsedTimeSinceJVMStartSec() {
        return TimeMXBeanInternal.getElapsedTimeSinceJVMStartSec(timeInstanceName);
    }

    @Override
    public String getUnixTimeOfJVMStartAsDateTimeString() {
        return formatUnixTimeMillis(getUnixTimeOfJVMStartMillis());
    }

    @Override
    public String convertElapsedTimeSinceJVMStartSecToDateTimeString(double elapsedTimeSec) {
        // The seconds are rounded to whole milliseconds: 2.5 s adds 2500 ms, and 0.0004 s adds 0.
        // The start time is requested anew on each call.
        return formatUnixTimeMillis(getUnixTimeOfJVMStartMillis() + Math.round(elapsedTimeSec * 1000.0));
    }

    /**
     * A pattern that SimpleDateFormat refuses is not set, and false is returned.
     */
    @Override
    public synchronized boolean setFormatForDateTimeString(String dateTimeFormatStr) {
        try {
            // Built only to validate the pattern, then discarded; null throws NullPointerException
            // and a bad pattern throws IllegalArgumentException.
            new SimpleDateFormat(dateTimeFormatStr);
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
        dateTimeFormatString = dateTimeFormatStr;
        return true;
    }

    @Override
    public synchronized boolean setFormatForDateTimeStringToDefaultValue() {
        // Cannot fail, so it always returns true.
        dateTimeFormatString = defaultDateTimeFormatString;
        return true;
    }

    /**
     * Synchronized so the pattern used is the one last set, never a half-published one.
     */
    private synchronized String formatUnixTimeMillis(long unixTimeMillis) {
        // A new SimpleDateFormat each time, because that class is not thread safe.
        return new SimpleDateFormat(dateTimeFormatString).format(new Date(unixTimeMillis));
    }
}
