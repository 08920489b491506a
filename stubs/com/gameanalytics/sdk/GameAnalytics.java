/*
 * Stand-in for the GameAnalytics SDK's entry point (no registry here serves that SDK): only the
 * custom log handler that GALogBridge finds by reflection.
 */
package com.gameanalytics.sdk;

import com.gameanalytics.sdk.logging.GALogger;
import com.gameanalytics.sdk.logging.ICustomLogHandler;

public class GameAnalytics {

    /** From now on each SDK log line goes to this handler instead of logcat. */
    public static void configureCustomLogHandler(ICustomLogHandler handler) {
        GALogger.setCustomLogHandler(handler);
    }
}
