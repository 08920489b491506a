/* Stand-in for the GameAnalytics SDK's log handler (no registry here serves that SDK). */
package com.gameanalytics.sdk.logging;

public interface ICustomLogHandler {

    void log(String message, LogLevel level);

    /** In the order that GALogBridge maps: error, warning, info, debug, verbose. */
    enum LogLevel { ERROR, WARNING, INFO, DEBUG, VERBOSE }
}
