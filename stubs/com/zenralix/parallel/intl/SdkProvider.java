/*
 * Stand-in for the host app com.zenralix.parallel.intl: its SDK content provider
 * (authority com.zenralix.parallel.intl.sdk). Not part of the theme app; runs and tests register it
 * when they set up a device with the host installed.
 */
package com.zenralix.parallel.intl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SdkProvider extends ContentProvider {

    /** Apps cloned inside the host. */
    public static final ArrayList<PackageInfo> packages = new ArrayList<>();
    /** Other apps the host reports. */
    public static final ArrayList<PackageInfo> extraPackages = new ArrayList<>();
    /** Target package -> theme package applied to it. */
    public static final Map<String, String> appliedThemes = new HashMap<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("apply_app_theme".equals(method)) {
            String target = extras.getString("EXTRA_TARGET_PACKAGE_NAME");
            boolean known = find(packages, target) || find(extraPackages, target);
            if (known) {
                appliedThemes.put(target, extras.getString("EXTRA_THEME_PACKAGE_NAME"));
            }
            reply.putBoolean("EXTRA_THEME_APPLY_RESULT", known);
        } else if ("get_packages".equals(method)) {
            reply.putParcelableArrayList("EXTRA_PACKAGES", new ArrayList<>(packages));
        } else if ("get_extra_packages".equals(method)) {
            reply.putParcelableArrayList("EXTRA_PACKAGES", new ArrayList<>(extraPackages));
        } else {
            return null;
        }
        return reply;
    }

    private static boolean find(ArrayList<PackageInfo> list, String packageName) {
        for (PackageInfo info : list) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
