package api.client;

import java.util.Map;

/**
 * Receiver of ad statistics: named events with extras, and bare reports.
 */
public interface Sink {
    /**
     * Event methods take a name plus extras, the Result variants add an outcome flag, and the
     * report methods send extras alone.
     */
    void logInfo(String event, Map<String, String> extras);

    void logWarning(String event, Map<String, String> extras);

    void logError(String event, Map<String, String> extras);

    void logDebug(String event, Map<String, String> extras);

    void logInfoResult(String event, Map<String, String> extras, boolean result);

    void logWarningResult(String event, Map<String, String> extras, boolean result);

    void logErrorResult(String event, Map<String, String> extras, boolean result);

    void reportInfo(Map<String, String> extras);

    void reportWarning(Map<String, String> extras);

    void reportError(Map<String, String> extras);

    void reportDebug(Map<String, String> extras);

    void reportWithTag(Map<String, String> extras, String eventName);
}
