/*
 * Reports whether an installed package carries ApplicationInfo.FLAG_STOPPED, looked up through
 * PackageRepo.
 */
package api.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks an application flag of an installed package.
 */
public final class StoppedPackageChecker {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isPackageStopped(Context context, String packageName) {
        // The stopped flag only exists from HONEYCOMB_MR1 (API 12), so older devices always get
        // false.
        if (ApiLevel.isAtLeast(Build.VERSION_CODES.HONEYCOMB_MR1)) {
            if ("com.google.android.gms".equals(packageName)) {
            }
            try {
                return (PackageRepo.getInstance(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is not installed counts as not stopped.
                return false;
            }
        }
        return false;
    }
}
