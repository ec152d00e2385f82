package api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zenralix.theme.APP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Device and app values sent with API requests and ad reports; the strings are never null.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceId(Context context) {
        return InstallationId.getInstallationId(context);
    }

    public static String getExtraId(Context context) {
        return DensityUtil.getAndroidId(context);
    }

    public static String getChannel(Context context) {
        // This is the same channel value that AdRequestInfo sends.
        return "B1";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getFileHash(File file) {
        String hash = HashUtils.md5File(file);
        return hash == null ? "" : hash;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The local ad-policy override: files/ad_policy.json of the app, or null when there is none.
     */
    public static String readPolicyJson() {
        // The file is read from the app's private files directory; a missing file or a read error
        // both give null.
        File file = new File(APP.getInstance().getFilesDir(), "ad_policy.json");
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(StreamUtils.readFully(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Adds the device fields to a report's parameters.
     */
    public static void putDeviceInfo(Map<String, String> params) {
        // This uses the application instance, so it can be called without a Context.
        Context context = APP.getInstance();
        params.put("deviceId", getDeviceId(context));
        params.put("channel", getChannel(context));
        params.put("versionName", getVersionName(context));
        // A null model is sent as "", which keeps every value non-null.
        params.put("model", Build.MODEL == null ? "" : Build.MODEL);
        params.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("locale", Locale.getDefault().toString());
        // Sent as "true" or "false": whether an active network is connected.
        params.put("network", String.valueOf(isNetworkAvailable(context)));
    }
}
