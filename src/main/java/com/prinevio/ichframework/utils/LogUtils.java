package com.prinevio.ichframework.utils;

import android.util.Log;

/**
 * Log helpers used across the framework. Lines are written only while Constants.isLogsAllowed is
 * true, so logging can be switched off for a release in one place.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void LOGD(String tag, String message) {
        if (Constants.isLogsAllowed)
            Log.d(tag, String.valueOf(message));
    }

    /**
     * Progress callbacks log the plain percentage.
     */
    public static void LOGD(String tag, int value) {
        LOGD(tag, String.valueOf(value));
    }

    public static void LOGE(String tag, String message) {
        if (Constants.isLogsAllowed)
            Log.e(tag, String.valueOf(message));
    }

    public static void LOGI(String tag, String message) {
        if (Constants.isLogsAllowed)
            Log.i(tag, String.valueOf(message));
    }
}
