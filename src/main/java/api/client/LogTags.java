package api.client;

/**
 * Log tag shared by the request cache and AppLogger.
 */
public final class LogTags {
    /**
     * Shared tag; changing it changes what log filters on this tag match.
     */
    public static final String LOG_TAG = "AppsFlyer";
}
