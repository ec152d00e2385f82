package api.client;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

/**
 * Typed values.
 */
public abstract class PrefValue<T> {

    /** Boolean value. */
    public static final class BooleanValue extends PrefValue<Boolean> {

        public static final class PrefsReader implements Callable {
            final Boolean defaultValue;
            final SharedPreferences preferences;
            final String key;

            public PrefsReader(SharedPreferences sharedPreferences, String str, Boolean bool) {
                this.preferences = sharedPreferences;
                this.key = str;
                this.defaultValue = bool;
            }

            @Override
            public final Object call() {
                // A null defaultValue throws NullPointerException when it is unboxed.
                return Boolean.valueOf(this.preferences.getBoolean(this.key, this.defaultValue.booleanValue()));
            }
        }
    }

    /** Integer value. */
    public static final class IntValue extends PrefValue<Integer> {

        public static final class PrefsReader implements Callable {
            final Integer defaultValue;
            final SharedPreferences preferences;
            final String key;

            public PrefsReader(SharedPreferences sharedPreferences, String str, Integer num) {
                this.preferences = sharedPreferences;
                this.key = str;
                this.defaultValue = num;
            }

            @Override
            public final Object call() {
                // A null defaultValue throws NullPointerException on unboxing.
                return Integer.valueOf(this.preferences.getInt(this.key, this.defaultValue.intValue()));
            }
        }
    }

    /** Long value. */
    public static final class LongValue extends PrefValue<Long> {

        public static final class PrefsReader implements Callable {
            final Long defaultValue;
            final SharedPreferences preferences;
            final String key;

            public PrefsReader(SharedPreferences sharedPreferences, String str, Long l) {
                this.preferences = sharedPreferences;
                this.key = str;
                this.defaultValue = l;
            }

            @Override
            public final Object call() {
                // A null default throws NullPointerException on unboxing.
                return Long.valueOf(this.preferences.getLong(this.key, this.defaultValue.longValue()));
            }
        }
    }

    /** String value. */
    public static final class StringValue extends PrefValue<String> {

        public static final class PrefsReader implements Callable {
            final String defaultValue;
            final SharedPreferences preferences;
            final String key;

            public PrefsReader(SharedPreferences sharedPreferences, String str, String str2) {
                this.preferences = sharedPreferences;
                this.key = str;
                this.defaultValue = str2;
            }

            @Override
            public final Object call() {
                // No unboxing happens here, so a null default is returned as null.
                return this.preferences.getString(this.key, this.defaultValue);
            }
        }
    }
}
