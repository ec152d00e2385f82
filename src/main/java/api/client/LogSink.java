/*
 * Forwards each method to the static EventTracker methods and makes no use of the info, warning,
 * error or debug level. The log methods send the event and extras to both logEvent and logAdEvent.
 * The result variants add a "result" entry and call only logEvent, and the report methods call
 * only logAdEvent.
 */
package api.client;

import java.util.Map;

public final class LogSink implements Sink {
    @Override
    public final void logInfo(String event, Map<String, String> extras) {
        EventTracker.logEvent(event, extras);
        EventTracker.logAdEvent(extras);
    }

    @Override
    public final void logWarning(String event, Map<String, String> extras) {
        EventTracker.logEvent(event, extras);
        EventTracker.logAdEvent(extras);
    }

    @Override
    public final void logError(String event, Map<String, String> extras) {
        EventTracker.logEvent(event, extras);
        EventTracker.logAdEvent(extras);
    }

    @Override
    public final void logDebug(String event, Map<String, String> extras) {
        EventTracker.logEvent(event, extras);
        EventTracker.logAdEvent(extras);
    }

    @Override
    public final void logInfoResult(String event, Map<String, String> extras, boolean result) {
        // Writes into the caller's map and replaces any existing "result" value, so the map must
        // accept put and the caller will see the added key.
        extras.put("result", String.valueOf(result));
        EventTracker.logEvent(event, extras);
    }

    @Override
    public final void logWarningResult(String event, Map<String, String> extras, boolean result) {
        extras.put("result", String.valueOf(result));
        EventTracker.logEvent(event, extras);
    }

    @Override
    public final void logErrorResult(String event, Map<String, String> extras, boolean result) {
        extras.put("result", String.valueOf(result));
        EventTracker.logEvent(event, extras);
    }

    @Override
    public final void reportInfo(Map<String, String> extras) {
        EventTracker.logAdEvent(extras);
    }

    @Override
    public final void reportWarning(Map<String, String> extras) {
        EventTracker.logAdEvent(extras);
    }

    @Override
    public final void reportError(Map<String, String> extras) {
        EventTracker.logAdEvent(extras);
    }

    @Override
    public final void reportDebug(Map<String, String> extras) {
        EventTracker.logAdEvent(extras);
    }

    @Override
    public final void reportWithTag(Map<String, String> extras, String eventName) {
        // Unlike the other report methods, this one goes to logEvent under the given name rather
        // than to logAdEvent.
        EventTracker.logEvent(eventName, extras);
    }
}
