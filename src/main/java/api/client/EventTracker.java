/*
 * Builds string maps of event properties, tags most of them with a fixed "channel" value, and
 * hands them to the shared dispatcher under an event name. init connects the dispatcher to the
 * AmplitudeTracker through a TrackerSelector and sends one build-config event. logAttribution
 * flattens attribution data under "af_" keys, dispatches it while a stored flag is unset, and
 * saves network, campaign and ad group in ConfigPreferences. The network write is what
 * AmplitudeTracker.onChanged reacts to. logAdEvent skips the dispatcher and calls the
 * AmplitudeTracker singleton directly.
 */
package api.client;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.zenralix.ads.lib.formats.AbsNativeAd;
import com.zenralix.theme.APP;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Static facade over one shared EventDispatcher; every public method routes through
 * getDispatcher(), so init must run before events reach a tracker.
 */
public final class EventTracker {
    private static final EventDispatcher dispatcher = new EventDispatcher();

    /**
     * Takes the same class lock as init, so a caller never sees the dispatcher while init is still
     * setting it up.
     */
    private static EventDispatcher getDispatcher() {
        synchronized (EventDispatcher.class) {
            return dispatcher;
        }
    }

    public static void init(Context context) {
        synchronized (EventDispatcher.class) {
            // kind mask 4 routes events to the Amplitude tracker
            dispatcher.kind = 4;
            dispatcher.context = context;
            dispatcher.selector = new TrackerSelector();
            // This getInstance call builds the tracker, so its thread start and listener
            // registration happen during init.
            dispatcher.selector.tracker = AmplitudeTracker.getInstance(context);
        }
        // The build-config event is sent between start() and stop(), the same pair that
        // TrackedActivity runs on start and stop.
        getDispatcher().start();
        Map<String, String> map = new ArrayMap<>(5);
        map.put("channel", "B1");
        map.put("flavor", "B1");
        map.put("version_code", "5");
        map.put("version_name", "1.0.3221");
        // user_dimen is the only value here read from the device rather than fixed.
        map.put("user_dimen", String.valueOf(DensityUtil.getUserDimen(context)));
        getDispatcher().dispatch("report_build_config", map);
        // Without this stop the dispatcher would stay in its started state until the first
        // activity stops.
        getDispatcher().stop();
    }

    public static void start() {
        getDispatcher().start();
    }

    public static void stop() {
        getDispatcher().stop();
    }

    public  static void logActiveClick(String checkResult){
        Map<String,String> map = new HashMap<>();
        addChannel(map);
        map.put("checkResult",checkResult);
        logEvent("event_click_active",map);
    }

    public static void logPackageEvent(String eventName,String packageName) {
        Map<String, String> map = new HashMap<>();
        addChannel(map);
        map.put("packageName", packageName);
        logEvent(eventName, map);
    }

    /**
     * Writes the event type to the debug log with tag "test", then dispatches it without
     * properties.
     */
    public  static  void  logEventType(String eventType){
        Log.d("test","eventType : "+eventType);
        getDispatcher().dispatch(eventType);
    }

    public static void logPageEvent(String eventName,String pageName){
        Map<String,String> map = new HashMap<>();
        addChannel(map);
        map.put("pageName",pageName);
        // Stored as "true" or "false", and checked with the APP instance context.
        map.put("parallelInstalled",String.valueOf(PackageHelper.isPackageInstalled(APP.getInstance(), "com.zenralix.parallel.intl")));
        logEvent(eventName,map);
    }

    /**
     * With null or empty input, params stays null, nothing is stored, and report still runs with
     * null.
     */
    public static void logAttribution(Map<String,String> conversionData){
        Map<String,String> params = null;
        if (conversionData != null && conversionData.size() > 0) {
            params = new HashMap<>();
            Set<String> keys = conversionData.keySet();
            for (String k : keys) {
                String v = conversionData.get(k);
                // Values that are empty or the text "null" in any case are dropped.
                if (!TextUtils.isEmpty(v) && !"null".equalsIgnoreCase(v)) {
                    // For example "campaign" becomes "af_campaign", while "af_status" keeps its
                    // name.
                    String key = addAfPrefix(k);
                    params.put(key, v);
                }
            }
            String mediaSource = conversionData.get("media_source");
            String afStatus = conversionData.get("af_status");
            // A missing media source with an "Organic" status is recorded as media source
            // "Organic".
            if (isEmptyOrNull(mediaSource) &&
                    "Organic".equalsIgnoreCase(afStatus)) {
                params.put(addAfPrefix("media_source"), "Organic");
            }
            // The flag is set before dispatching, so the attribution event goes out once for as
            // long as the flag stays stored.
            if (!ConfigPreferences.getInstance().getBooleanDefault("has_log_apps_flyer_attribution")) {
                ConfigPreferences.getInstance().putBoolean("has_log_apps_flyer_attribution", true);
                getDispatcher().dispatch("event_apps_flyer_attribution", params);
                if (conversionData != null && conversionData.size() > 0) {
                    // The network is the "network" value, else "media_source", else "Organic" when
                    // the status says so.
                    String network = conversionData.get("network");
                    if (isEmptyOrNull(network)) {
                        network = conversionData.get("media_source");
                        afStatus = conversionData.get("af_status");
                        if (isEmptyOrNull(network) && "Organic".equalsIgnoreCase(afStatus)) {
                            network = "Organic";
                        }
                    }
                    // Rules: store when nothing is stored; replace "Organic" with a real network;
                    // replace a different real network; never overwrite a real network with
                    // "Organic". For example, stored "Organic" and new "x" gives "x", while stored
                    // "x" and new "Organic" keeps "x".
                    if (!isEmptyOrNull(network)) {
                        String storedNetwork = ConfigPreferences.getInstance().getStringDefault("ad_channel_net_work");
                        if (isEmptyOrNull(storedNetwork)) {
                            ConfigPreferences.getInstance().putString("ad_channel_net_work", network);
                        } else {
                            if ("Organic".equalsIgnoreCase(storedNetwork) && !"Organic".equalsIgnoreCase(network)) {
                                ConfigPreferences.getInstance().putString("ad_channel_net_work", network);
                            } else if (!"Organic".equalsIgnoreCase(network) && !network.equalsIgnoreCase(storedNetwork)) {
                                ConfigPreferences.getInstance().putString("ad_channel_net_work", network);
                            }
                        }
                    }
                    String campaign = conversionData.get("campaign");
                    if (!isEmptyOrNull(campaign)) {
                        ConfigPreferences.getInstance().putString("ad_channel_campaign", campaign);
                    }
                    String adGroup = conversionData.get("adgroup");
                    if (!isEmptyOrNull(adGroup)) {
                        ConfigPreferences.getInstance().putString("ad_channel_ad_group", adGroup);
                    }
                }
            }

        }
        // Runs on every call, including later calls after the flag is set.
        getDispatcher().report(params);
    }

    private static boolean isEmptyOrNull(String value){
        return (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value));
    }

    /**
     * Empty or null keys are returned as they are.
     */
    private static String addAfPrefix(String key) {
        if (!TextUtils.isEmpty(key) && !key.startsWith("af_")) {
            key = "af_" + key;
        }
        return key;
    }

    /**
     * Changes the caller's map in place and overwrites any "channel" already in it.
     */
    private static void addChannel(Map<String,String> map){
        map.put("channel", "B1");

    }

    /**
     * Locale and Build values are read at call time.
     */
    public static void logDeviceProfile(String eventName){
        ArrayMap<String, String> profile = new ArrayMap<>(10);
        addChannel(profile);
        profile.put("device_language", Locale.getDefault().getLanguage());
        profile.put("device_country", Locale.getDefault().getCountry());
        profile.put("deviceBrand", Build.BRAND);
        profile.put("deviceModel", Build.MODEL);
        profile.put("deviceFingerprint", Build.FINGERPRINT);
        profile.put("deviceVersion", Build.VERSION.RELEASE);
        profile.put("deviceAPILevel", String.valueOf(Build.VERSION.SDK_INT));
        getDispatcher().dispatch(eventName,profile);
    }

    /**
     * Adds "channel" to the caller's map, so the map must be non-null and modifiable.
     */
    public static void logEvent(String eventName,Map<String,String> properties){
        addChannel(properties);
        getDispatcher().dispatch(eventName, properties);
    }

    /**
     * Null or empty maps are ignored; the call skips the dispatcher, so the selector's kind mask
     * and start/stop do not affect it.
     */
    public static void logAdEvent(Map<String,String> properties) {
        if (properties != null && properties.size() > 0) {
            AmplitudeTracker.getInstance(APP.getInstance()).logAdEvent(properties);
        }
    }

    /**
     * nativeAd must be non-null; adType is sent as the numeric code of its ad type.
     */
    public static void logInsetAdClick(String source, AbsNativeAd nativeAd) {
        String key = "event_click_inset_ad";
        Map<String, String> map = new HashMap<>();
        addChannel(map);
        map.put("click_source", source);
        map.put("packageName" , nativeAd.getPackageName());
        map.put("adType" , String.valueOf(nativeAd.getAdType().code));
        getDispatcher().dispatch(key, map);
    }

    /**
     * Builds the same fields as logDeviceProfile and sends them under the given event id.
     */
    public static void logDeviceSnapshot(String eventId) {
        ArrayMap<String, String> profile = new ArrayMap<>(10);
        addChannel(profile);
        profile.put("device_language", Locale.getDefault().getLanguage());
        profile.put("device_country", Locale.getDefault().getCountry());
        profile.put("deviceBrand", Build.BRAND);
        profile.put("deviceModel", Build.MODEL);
        profile.put("deviceFingerprint", Build.FINGERPRINT);
        profile.put("deviceVersion", Build.VERSION.RELEASE);
        profile.put("deviceAPILevel", String.valueOf(Build.VERSION.SDK_INT));
        getDispatcher().dispatch(eventId, profile);
    }
}
