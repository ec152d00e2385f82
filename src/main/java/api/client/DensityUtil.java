package api.client;

import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;

/**
 * Screen density conversions and a few device identity values.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel. For example, 10.5 dp at density 1.5 is 15.75, which gives
        // 16.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dimenToPx(Context context, int res) {
        return context.getResources().getDimensionPixelSize(res);
    }

    /**
     * A number from 0 to 99 fixed for this install, for splitting users into groups.
     */
    public static int getUserDimen(Context context) {
        // Masking the sign bit keeps the hash non-negative, so the remainder is always 0..99.
        // Math.abs would stay negative for Integer.MIN_VALUE.
        return (InstallationId.getInstallationId(context).hashCode() & Integer.MAX_VALUE) % 100;
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * One flag per account type: true when the device holds an account of that type.
     */
    public static boolean[] hasAccounts(Context context, String[] types) {
        boolean[] result = new boolean[types.length];
        for (int i = 0; i < types.length; i++) {
            try {
                result[i] = AccountManager.get(context).getAccountsByType(types[i]).length > 0;
            } catch (SecurityException e) {
                result[i] = false;
            }
        }
        return result;
    }
}
