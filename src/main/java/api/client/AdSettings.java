package api.client;

/**
 * Type of AdSdk.adCache; holds no settings of its own.
 */
public final class AdSettings {
}
