/*
 * Wraps the private "configuration" SharedPreferences file as a process-wide singleton built from
 * APP.getInstance(). Most methods pass straight through to prefs. The *Default getters take their
 * fallback from a map filled once by ConfigDefaults.DefaultsPopulator, and the put* methods write
 * a single key with commit(), which runs synchronously and returns whether the write succeeded.
 * ChangeListenerAdapter turns a ChangeCallback into a standard change listener, handing it each
 * changed key wrapped in a PreferenceChange.
 */
package api.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenralix.theme.APP;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * {@link SharedPreferences} backed by the "configuration" file, with built-in default values.
 */
public final class ConfigPreferences implements SharedPreferences {

    private static ConfigPreferences instance;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ConfigPreferences getInstance() {
        if (instance == null) {
            instance = new ConfigPreferences(APP.getInstance());
        }
        return instance;
    }

    public SharedPreferences prefs;

    private HashMap<String, Object> defaults;
    public HashMap<ChangeCallback, OnSharedPreferenceChangeListener> listeners;

    private ConfigPreferences(Context context) {

        defaults = new HashMap();
        listeners = new HashMap();

        prefs = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);

        // Defaults are filled in the constructor, so every *Default getter sees the complete map.
        new ConfigDefaults.DefaultsPopulator().populate(defaults);
    }

    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public final boolean getBooleanDefault(String key) {
        // The map value is unboxed, so the key needs a Boolean default; for example,
        // "show_home_page_ad" falls back to true.
        return prefs.getBoolean(key, (Boolean) defaults.get(key));
    }

    @Override
    public final boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public final Editor edit() {
        return prefs.edit();
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public final Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public final String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public final String getStringDefault(String key) {
        // A key with no entry in defaults passes null as the fallback, so an unset preference then
        // returns null.
        return prefs.getString(key, (String) defaults.get(key));
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defaultValues) {
        return prefs.getStringSet(key, defaultValues);
    }

    public final Set<String> getStringSetDefault(String key) {
        return prefs.getStringSet(key, (Set) defaults.get(key));
    }

    @Override
    public final long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public final long getLongDefault(String key) {
        // The key needs a Long default, e.g. "show_home_count" returns 0 until a value is stored.
        return prefs.getLong(key, (Long) defaults.get(key));
    }

    @Override
    public final float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public final boolean putBoolean(String key, boolean value) {
        // Each put opens its own editor and commits at once, so two puts are two separate disk
        // writes.
        return prefs.edit().putBoolean(key, value).commit();
    }

    public final boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public final boolean putStringSet(String key, Set<String> stringSet) {
        return prefs.edit().putStringSet(key, stringSet).commit();
    }

    public final boolean putLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public static final class PreferenceChange<T> {
        public String key;

        public PreferenceChange(String key) {
            this.key = key;
        }
    }

    public interface ChangeCallback {
        void onChanged(PreferenceChange<?> preferenceChange);
    }

    public interface DefaultsProvider {
        void populate(Map<String, Object> map);
    }

    public static final class ChangeListenerAdapter implements OnSharedPreferenceChangeListener {
        private ChangeCallback callback;

        public ChangeListenerAdapter(ChangeCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // A new PreferenceChange is built on every notification, and it carries only the key,
            // not the new value.
            callback.onChanged(new PreferenceChange(key));
        }
    }
}
