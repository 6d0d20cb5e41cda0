package com.lanmeno.zing.internal.management;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reports an exception met while a request for monitoring and management information was sent
 * to the VM or its reply was decoded. The report goes to standard error; the caller goes on.
 */
public class ExceptionHandler {

    /**
     * The same pattern as TimeMXBeanImpl's default format, so both kinds of timestamp read alike.
     */
    private static final String dateTimeFormatString = "EEE MMM dd HH:mm:ss.SSS zzz yyyy";

    private ExceptionHandler() {
    }

    public static void printDetailsOfRuntimeException(String objectType, String objectName, String messageName,
                                                      String location, Exception e) {
        // A new SimpleDateFormat each time, because that class is not thread safe.
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormatString);
        // Every line carries the same prefix so the report can be picked out of other standard
        // error output. Each line is a separate println, so other threads' output can fall between
        // them.
        System.err.println("com.lanmeno.zing.management: Exception encountered during processing --------------------------");
        System.err.println("com.lanmeno.zing.management: Exception time:    " + sdf.format(new Date()));
        System.err.println("com.lanmeno.zing.management: Exception location: " + location);
        System.err.println("com.lanmeno.zing.management: Request:           " + objectType + "." + objectName + "." + messageName);
        // A missing cause prints as "null".
        System.err.println("com.lanmeno.zing.management: Exception cause:   " + e.getCause());
        System.err.println("com.lanmeno.zing.management: Exception message: " + e.getMessage());
        // Only e's own stack trace is printed, not that of its cause.
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            System.err.println("com.lanmeno.zing.management: Stack trace:   " + stackTraceElement.toString());
        }
    }
}
