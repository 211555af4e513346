package com.alnolix.mpos.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * <h1>TimeHelper</h1> The TimeHelper class is used to get UTC date and time.
 */
public class TimeHelper {
    /**
     * SimpleDateFormat is not thread-safe, so getUTCTimestamp locks this single shared instance.
     * Example output: 20240102030405 for 2 January 2024, 03:04:05.
     */
    public static final SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
    static {
        // The formatter is set to GMT so the digits do not depend on the device's default time
        // zone.
        utcFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * This method is used to get UTC date and time.
     *
     * @return the current UTC time formatted as yyyyMMddHHmmss
     */
    public static String getUTCTimestamp() {
        synchronized (utcFormatter) {
            return utcFormatter.format(new Date());
        }
    }
}
