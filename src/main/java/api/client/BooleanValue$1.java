package api.client;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class BooleanValue$1 implements Callable {
    final Boolean defaultValue;
    final SharedPreferences preferences;
    final String key;

    public BooleanValue$1(SharedPreferences sharedPreferences, String str, Boolean bool) {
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
