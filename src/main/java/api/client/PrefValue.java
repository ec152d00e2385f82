/*
 * Each typed value nests a PrefsReader, a Callable that reads one SharedPreferences key and falls
 * back to a default. This lets the read run anywhere a Callable is accepted, for example through
 * CallableRunner.run as in FlagsPreferences. The readers are raw Callables, so call returns Object
 * and callers must cast it to the matching wrapper type.
 */
package api.client;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

/**
 * Typed values.
 */
public abstract class PrefValue<T> {

    /** Boolean value. */
    public static final class BooleanValue extends PrefValue<Boolean> {

        /**
         * Reads one boolean key.
         */
        public static final class PrefsReader implements Callable {
            final Boolean defaultValue;
            final SharedPreferences preferences;
            final String key;

            /**
             * The Boolean default is unboxed in call, so a null default throws
             * NullPointerException.
             */
            public PrefsReader(SharedPreferences sharedPreferences, String key, Boolean defaultValue) {
                this.preferences = sharedPreferences;
                this.key = key;
                this.defaultValue = defaultValue;
            }

            @Override
            public final Object call() {
                // When the key holds a value of another type, SharedPreferences throws
                // ClassCastException.
                return this.preferences.getBoolean(this.key, this.defaultValue);
            }
        }
    }

    /** Integer value. */
    public static final class IntValue extends PrefValue<Integer> {

        /**
         * Reads one int key. A null Integer default throws NullPointerException in call when it is
         * unboxed.
         */
        public static final class PrefsReader implements Callable {
            final Integer defaultValue;
            final SharedPreferences preferences;
            final String key;

            public PrefsReader(SharedPreferences sharedPreferences, String key, Integer defaultValue) {
                this.preferences = sharedPreferences;
                this.key = key;
                this.defaultValue = defaultValue;
            }

            @Override
            public final Object call() {
                // The int result is boxed to Integer on return.
                return this.preferences.getInt(this.key, this.defaultValue);
            }
        }
    }

    /** Long value. */
    public static final class LongValue extends PrefValue<Long> {

        /**
         * Reads one long key. A null Long default throws NullPointerException in call when it is
         * unboxed.
         */
        public static final class PrefsReader implements Callable {
            final Long defaultValue;
            final SharedPreferences preferences;
            final String key;

            public PrefsReader(SharedPreferences sharedPreferences, String key, Long defaultValue) {
                this.preferences = sharedPreferences;
                this.key = key;
                this.defaultValue = defaultValue;
            }

            @Override
            public final Object call() {
                // The long result is boxed to Long on return.
                return this.preferences.getLong(this.key, this.defaultValue);
            }
        }
    }

    /** String value. */
    public static final class StringValue extends PrefValue<String> {

        /**
         * Reads one string key.
         */
        public static final class PrefsReader implements Callable {
            final String defaultValue;
            final SharedPreferences preferences;
            final String key;

            public PrefsReader(SharedPreferences sharedPreferences, String key, String defaultValue) {
                this.preferences = sharedPreferences;
                this.key = key;
                this.defaultValue = defaultValue;
            }

            @Override
            public final Object call() {
                // No unboxing takes place, so a null default is allowed and is returned when the
                // key is absent.
                return this.preferences.getString(this.key, this.defaultValue);
            }
        }
    }
}
