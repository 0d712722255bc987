/*
 * Formats millisecond timestamps into fixed text patterns using shared SimpleDateFormat instances
 * in the JVM default time zone and locale.
 */
package com.dratetro.af.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static utility for time stamp display.
 */

public final class TimestampFormatter {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so the methods below use these
     * shared instances only inside static synchronized methods, which serialises callers on the
     * class lock.
     */
    private static final SimpleDateFormat dayMonthTimeFormat = new SimpleDateFormat("ddMMMyy-HH:mm:ss");
    private static final SimpleDateFormat standardFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMMyy");
    private static final SimpleDateFormat fileStampFormat = new SimpleDateFormat("ddMMMyy_HHmmss");
    private static final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("dd-HH:mm:ss");

    public static synchronized String formatStandard(long timestamp) {
        return standardFormat.format(new Date(timestamp));
    }

    public static synchronized String formatDayMonthTime(long timestamp) {
        return dayMonthTimeFormat.format(new Date(timestamp));
    }

    public static synchronized String formatDate(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * The pattern has no spaces or colons and joins the date and time with an underscore.
     */
    public static synchronized String formatFileStamp(long timestamp) {
        return fileStampFormat.format(new Date(timestamp));
    }

    public static synchronized String formatDayTime(long timestamp) {
        return dayTimeFormat.format(new Date(timestamp));
    }

}
