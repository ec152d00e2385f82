package api.client;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class LongValue$1 implements Callable {
    final Long defaultValue;
    final SharedPreferences preferences;
    final String key;

    public LongValue$1(SharedPreferences sharedPreferences, String str, Long l) {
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
