package api.client;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class StringValue$1 implements Callable {
    final String defaultValue;
    final SharedPreferences preferences;
    final String key;

    public StringValue$1(SharedPreferences sharedPreferences, String str, String str2) {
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
