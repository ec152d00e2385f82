package com.zenralix.theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zenralix.parallel.intl.SdkProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import api.client.ConfigPreferences;

/** Test helper: device states with the host app stand-in, the support app and the app's prefs. */
public final class HostDevice {

    /**
     * MainActivityTest expects the store link for this package id.
     */
    public static final String HOST = "com.zenralix.parallel.intl";
    public static final String SUPPORT = "com.brown.fabk";

    /** Empties the host's lists and the prefs the screens read; both outlive a test. */
    public static void reset() {
        SdkProvider.packages.clear();
        SdkProvider.extraPackages.clear();
        SdkProvider.appliedThemes.clear();
        ConfigPreferences.getInstance().edit().remove("apply_theme_success").remove("has_show_rating").commit();
    }

    public static PackageInfo install(String packageName, int versionCode) {
        PackageInfo info = packageInfo(packageName, versionCode);
        // After this, the package manager reports the package with this versionCode. Calling it
        // again replaces the earlier entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    public static void uninstall(String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
    }

    /** The host installed with its provider registered. */
    public static void installHost(int versionCode) {
        install(HOST, versionCode);
        // Registers SdkProvider under this authority. ThemeLoadActivityTest registers SlowHost
        // under the same authority in its place.
        Robolectric.setupContentProvider(SdkProvider.class, "com.zenralix.parallel.intl.sdk");
    }

    /** An app cloned inside the host, as its provider reports it. */
    public static void cloneInHost(String packageName, int versionCode) {
        // Only the provider's list changes, so the package manager never reports this app as
        // installed.
        SdkProvider.packages.add(packageInfo(packageName, versionCode));
    }

    private static PackageInfo packageInfo(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // applicationInfo carries the same package name, so code reading either field sees the
        // same package.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }
}
