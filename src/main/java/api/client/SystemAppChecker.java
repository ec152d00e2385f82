package api.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks an application flag of an installed package.
 */
public final class SystemAppChecker {

    @TargetApi(12)
    public static boolean isSystemPackage(Context context, String str) {
        if (ApiLevel.isAtLeast(Build.VERSION_CODES.HONEYCOMB_MR1)) {
            // This check has an empty body and changes nothing.
            if ("com.google.android.gms".equals(str)) {
            }
            try {
                return (PackageRepo.getInstance(context).getApplicationInfo(str, 0).flags & 2097152) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
