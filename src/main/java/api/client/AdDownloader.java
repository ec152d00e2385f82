package api.client;

/**
 * Type of AdSdk.analytics; holds nothing of its own.
 */
public final class AdDownloader {
}
