package api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/**
 * Reads the state of the Google Play services package from the package manager.
 */
public final class PlayServices {
    static final String GMS_PACKAGE = "com.google.android.gms";

    /**
     * 0 usable, 1 missing, 2 older than GmsVersion.gmsVersion, 3 disabled.
     */
    public static int getAvailability(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        // Version is checked before enabled, so a package that is both outdated and disabled
        // reports 2, not 3.
        if (info.versionCode < GmsVersion.gmsVersion) {
            return 2;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return 3;
        }
        return 0;
    }

    /**
     * True for status 18, or when the package is missing while an install session for it is open.
     */
    public static boolean isServiceUpdating(Context context, int status) {
        if (status == 18) {
            return true;
        }
        if (status == 1) {
            // Only consulted for status 1. Any open session naming the package counts, whatever
            // its progress.
            for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
                if (GMS_PACKAGE.equals(session.getAppPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getInstalledVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reads as version 0.
            return 0;
        }
    }
}
