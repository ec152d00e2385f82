package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagsPreferencesTest {

    @Test
    public void flagValuesReadWhatThePreferencesHold() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = FlagsPreferences.getPrefs(context);
        // getPrefs returns the same instance on every call.
        assertSame(prefs, FlagsPreferences.getPrefs(context));
        // commit() writes before returning, so the readers below see these values at once.
        prefs.edit().putBoolean("on", true).putInt("count", 7).putLong("since", 1234L).putString("name", "blue").commit();

        // Each reader takes the prefs, a key and a default, and returns the boxed stored value
        // from call().
        assertEquals(Boolean.TRUE, new PrefValue.BooleanValue.PrefsReader(prefs, "on", false).call());
        assertEquals(7, new PrefValue.IntValue.PrefsReader(prefs, "count", 1).call());
        assertEquals(1234L, new PrefValue.LongValue.PrefsReader(prefs, "since", 0L).call());
        assertEquals("blue", new PrefValue.StringValue.PrefsReader(prefs, "name", "none").call());
        // Missing keys give the defaults.
        assertEquals(Boolean.FALSE, new PrefValue.BooleanValue.PrefsReader(prefs, "off", false).call());
        assertEquals("none", new PrefValue.StringValue.PrefsReader(prefs, "other", "none").call());
        // The values are stored in the "google_sdk_flags" file.
        assertEquals(7, context.getSharedPreferences("google_sdk_flags", 0).getInt("count", 0));
    }

    @Test
    public void configPreferencesGiveDefaultsAndTellListeners() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        // Both keys are removed first, so the defaults are read rather than values left by earlier
        // writes.
        prefs.edit().remove("show_home_count").remove("has_show_rating").commit();
        // Defaults come from ConfigDefaults and are not written to the file.
        assertEquals(0L, prefs.getLongDefault("show_home_count"));
        assertFalse(prefs.getBooleanDefault("has_show_rating"));
        // An empty string is a real default. A key with no default gives null.
        assertEquals("", prefs.getStringDefault("ad_policy_json"));
        assertNull(prefs.getStringDefault("no_default_key"));
        assertFalse(prefs.contains("show_home_count"));

        final StringBuilder told = new StringBuilder();
        ConfigPreferences.ChangeListenerAdapter adapter = new ConfigPreferences.ChangeListenerAdapter(
                new ConfigPreferences.ChangeCallback() {
                    @Override
                    public void onChanged(ConfigPreferences.PreferenceChange<?> change) {
                        told.append(change.key).append(' ');
                    }
                });
        prefs.registerOnSharedPreferenceChangeListener(adapter);
        assertTrue(prefs.putBoolean("has_show_rating", true));
        prefs.putLong("show_home_count", 3L);
        // After unregistering, the write of 4 still lands but the adapter is not told, so
        // show_home_count is recorded once.
        prefs.unregisterOnSharedPreferenceChangeListener(adapter);
        prefs.putLong("show_home_count", 4L);

        assertTrue(prefs.getBooleanDefault("has_show_rating"));
        assertEquals(4L, prefs.getLongDefault("show_home_count"));
        // Changes are reported in write order, one key per change.
        assertEquals("has_show_rating show_home_count ", told.toString());
    }
}
