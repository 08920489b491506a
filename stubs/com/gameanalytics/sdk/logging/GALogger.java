/*
 * Stand-in for the GameAnalytics SDK's logger (no registry here serves that SDK). Each line goes
 * to the custom handler when one is configured; otherwise to logcat, where info lines need
 * setInfoLog(true) and debug and verbose lines setAdvancedInfoLog(true).
 */
package com.gameanalytics.sdk.logging;

import android.util.Log;

import com.gameanalytics.sdk.logging.ICustomLogHandler.LogLevel;

public class GALogger {

    private static final String TAG = "GameAnalytics";

    private static ICustomLogHandler customLogHandler;
    private static boolean infoLog;
    private static boolean advancedInfoLog;

    public static void setCustomLogHandler(ICustomLogHandler handler) {
        customLogHandler = handler;
    }

    public static void setInfoLog(boolean enabled) {
        infoLog = enabled;
    }

    public static void setAdvancedInfoLog(boolean enabled) {
        advancedInfoLog = enabled;
    }

    public static void log(LogLevel level, String message) {
        if (customLogHandler != null) {
            customLogHandler.log(message, level);
            return;
        }
        switch (level) {
            case ERROR: Log.e(TAG, message); break;
            case WARNING: Log.w(TAG, message); break;
            case INFO: if (infoLog) Log.i(TAG, message); break;
            case DEBUG: if (advancedInfoLog) Log.d(TAG, message); break;
            case VERBOSE: if (advancedInfoLog) Log.v(TAG, message); break;
        }
    }
}
