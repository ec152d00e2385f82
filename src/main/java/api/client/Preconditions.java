package api.client;

import android.os.Looper;
import android.text.TextUtils;

/**
 * Helper class for validating assertions.
 */
public final class Preconditions {
    /**
     * Returns the argument unchanged so the check can be used inline in an expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /**
     * Similar to {@link #checkNotNull(Object)} but allows the use of a custom
     * exception message.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Ensures that a string reference is not null or empty, and returns the string if it is valid.
     *
     * @throws IllegalArgumentException if it is null or empty.
     */
    public static String checkNotEmpty(String string, Object errorMessage) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }

    /**
     * Looper.myLooper() is null on threads without a looper, so those threads fail this check.
     */
    public static void checkMainThread(String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * msg is a String.format pattern; the string is built only when the check fails.
     */
    public static void checkArgument(boolean expression, String msg, Object... params) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(msg, params));
        }
    }

    /**
     * Throws when called on the main thread, for work that must run elsewhere.
     */
    public static void checkNotMainThread(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(msg);
        }
    }

    public static void checkArgumentValue(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
