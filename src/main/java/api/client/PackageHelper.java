/*
 * Package-manager queries for labels, version codes, meta-data values and installed-app lists,
 * each returning a fallback value (null, empty, -1 or 0) on failure. getThemeStatus and
 * getParallelStatus turn these lookups into status codes. 0 means ready, 1 means the hard-coded
 * parallel package is missing, and 2 means its version code is below the
 * support_parallel_version_code resource. For the theme check only, 3 means no theme package was
 * found, and 4 means its version is below the theme_target_version_min meta-data value.
 */
package api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.brown.fabk.theme.R;
import com.zenralix.theme.APP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PackageHelper {

    /**
     * Null for an empty name or any lookup failure, including a package that is not installed.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the application object from APP.getInstance rather than a passed context, and gives an
     * empty label when the package is not installed.
     */
    public static CharSequence getAppLabel(String packageName) {
        CharSequence label = "";
        try {
            label = getLabel(APP.getInstance().getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return label;
    }

    /**
     * Null only for a null PackageInfo; an empty label if loading the label throws.
     */
    private static CharSequence getLabel(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }
        CharSequence label = "";
        try {
            label = packageInfo.applicationInfo.loadLabel(APP.getInstance().getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * -1 stands for an empty name, a package that is not installed, or any failure.
     */
    public static int getVersionCode(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Each status is assigned only after every call in its branch has returned, so any exception,
     * such as a non-numeric version resource, returns 0. For example, installed version 5 against
     * a required 7 gives 2, and the theme checks are skipped.
     */
    public static int getThemeStatus(Context context) {
        int status = 0;
        try {
            PackageInfo packageInfo = getPackageInfo(context, "com.zenralix.parallel.intl");
            if (packageInfo == null) {
                status = 1;
            } else if (packageInfo.versionCode < Integer.parseInt(context.getString(R.string.support_parallel_version_code))) {
                status = 2;
            } else {
                packageInfo = findThemePackage(context, context.getString(R.string.theme_support_package_name));
                if (packageInfo == null) {
                    status = 3;
                } else if (packageInfo.versionCode < getThemeTargetVersionMin(context)) {
                    status = 4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * The installed lookup uses the theme_support_package_name resource, not the argument. Only
     * when that package is not installed is the argument matched, ignoring case, against the
     * provider's lists; getPackages is searched before getExtraPackages and the first match is
     * returned.
     */
    public static PackageInfo findThemePackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfo installedInfo = getPackageInfo(context, context.getString(R.string.theme_support_package_name));
        if (installedInfo != null) {
            return installedInfo;
        }
        List<PackageInfo> packages = ParallelPackages.providerClient.getPackages();
        List<PackageInfo> extraPackages = ParallelPackages.providerClient.getExtraPackages();
        List<PackageInfo> allPackages = new ArrayList<>();
        allPackages.addAll(packages);
        allPackages.addAll(extraPackages);
        Iterator<PackageInfo> it = allPackages.iterator();
        while (it.hasNext()) {
            PackageInfo candidate = it.next();
            if (candidate.packageName.equalsIgnoreCase(packageName)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * A missing key reads as 0, and any failure also gives 0, so no minimum applies.
     */
    private static int getThemeTargetVersionMin(Context context) {
        int versionMin;
        try {
            versionMin = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData.getInt("theme_target_version_min");
        } catch (Exception e) {
            e.printStackTrace();
            versionMin = 0;
        }
        return versionMin;
    }

    /**
     * A missing theme_target key returns null. The resource fallback applies only when the lookup
     * throws, such as when the app has no meta-data bundle.
     */
    public static String getThemeTarget(Context context) {
        String themeTarget;
        try {
            themeTarget = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("theme_target");
        } catch (Exception e) {
            e.printStackTrace();
            themeTarget = context.getString(R.string.theme_support_package_name);
        }
        return themeTarget;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * Returns the names of packages whose uid is an application uid; the set is empty when the
     * query fails.
     */
    public static Set<String> getNonSystemPackages(Context context) {
        Set<String> packageNames = new HashSet<>();
        try {
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
            if (installedPackages != null && installedPackages.size() > 0) {
                for (PackageInfo packageInfo : installedPackages) {
                    // uids below FIRST_APPLICATION_UID (10000) belong to the system
                    if (packageInfo.applicationInfo.uid >= Process.FIRST_APPLICATION_UID) {
                        packageNames.add(packageInfo.packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageNames;
    }

    /**
     * Makes the same first two checks as getThemeStatus, but here a non-numeric
     * support_parallel_version_code resource throws NumberFormatException to the caller.
     */
    public static int getParallelStatus(Context context) {
        int status = 0;
        PackageInfo packageInfo = getPackageInfo(context, "com.zenralix.parallel.intl");
        if (packageInfo == null) {
            status = 1;
        } else if (packageInfo.versionCode < Integer.parseInt(context.getString(R.string.support_parallel_version_code))) {
            status = 2;
        }
        return status;
    }

    /**
     * True only when the parallel package is installed at or above the required version code.
     */
    public static boolean isParallelReady(Context context) {
        return getParallelStatus(context) == 0;
    }
}
