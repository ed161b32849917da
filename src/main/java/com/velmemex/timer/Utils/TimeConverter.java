/*
 * Formats timer durations for display; Locale.US keeps the digits ASCII whatever the device
 * locale.
 */
package com.velmemex.timer.Utils;

import java.util.Locale;

public class TimeConverter {

    /**
     * Shows milliseconds as h:mm:ss, dropping leftover milliseconds. For example, 3,725,000 ms is
     * "1:02:05".
     */
    public static String convertIntToString(int milliseconds) {
        int seconds = milliseconds / 1000;
        // Hours are not wrapped, so 90,000,000 ms gives 25:00:00.
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
