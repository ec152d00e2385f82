package api.client;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public final class IntValue$1 implements Callable {
    final Integer defaultValue;
    final SharedPreferences preferences;
    final String key;

    public IntValue$1(SharedPreferences sharedPreferences, String str, Integer num) {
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
