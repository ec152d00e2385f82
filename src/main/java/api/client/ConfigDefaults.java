/*
 * Supplies the fallback values that ConfigPreferences reads through its *Default getters, keyed by
 * the same preference names used in the "configuration" file. The populator only writes entries
 * into the map it is given and keeps no state.
 */
package api.client;

import java.util.Map;

/**
 * Default values of the configuration preferences.
 */
public final class ConfigDefaults {

    public static final class DefaultsPopulator implements ConfigPreferences.DefaultsProvider {

        @Override
        public final void populate(Map<String, Object> defaults) {
            // Each value's boxed type must match the getter that reads it: 0L is a Long because
            // getLongDefault casts to Long, and an Integer 0 would fail that cast.
            defaults.put("ad_channel_net_work", "");
            defaults.put("ad_channel_campaign", "");
            defaults.put("ad_channel_ad_group", "");
            defaults.put("ad_policy_json", "");

            defaults.put("has_log_apps_flyer_attribution", false);
            defaults.put("show_home_count", 0L);
            defaults.put("has_show_rating", false);
            defaults.put("show_home_page_ad", true);
            defaults.put("installed_open_app", null);
            defaults.put("inset_activity_destroy_time", 0L);
            defaults.put("apply_theme_success", false);
        }
    }

}
