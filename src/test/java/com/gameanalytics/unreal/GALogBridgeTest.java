/*
 * Registers the bridge and checks that SDK lines reach logcat under the "GameAnalytics" tag, at
 * the matching Android priority and with their text unchanged.
 */
package com.gameanalytics.unreal;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.gameanalytics.sdk.logging.GALogger;
import com.gameanalytics.sdk.logging.ICustomLogHandler.LogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GALogBridgeTest {

    @Test
    public void sdkLinesReachLogcatAtTheirLevels() {
        GALogBridge.register();
        GALogger.log(LogLevel.WARNING, "event queue full");
        // GALogger's own switch would drop this verbose line because advancedInfoLog is false.
        // Finding it therefore shows that the bridge's handler carried it.
        GALogger.log(LogLevel.VERBOSE, "sending 3 events");

        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("GameAnalytics");
        // Reads the last two lines rather than the first two, so lines logged earlier under this
        // tag don't affect the check.
        ShadowLog.LogItem warning = lines.get(lines.size() - 2);
        ShadowLog.LogItem verbose = lines.get(lines.size() - 1);
        assertEquals(Log.WARN, warning.type);
        assertEquals("event queue full", warning.msg);
        assertEquals(Log.VERBOSE, verbose.type);
        assertEquals("sending 3 events", verbose.msg);
    }
}
