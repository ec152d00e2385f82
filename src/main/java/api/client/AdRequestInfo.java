package api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenralix.ads.lib.model.AdClientInfo;
import com.zenralix.ads.lib.model.AdDeviceInfo;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the client and device beans that go with report and policy requests.
 */
public final class AdRequestInfo {

    private AdRequestInfo() {
    }

    public static AdClientInfo buildClientInfo(Context context) {
        AdClientInfo info = new AdClientInfo();
        String packageName = context.getPackageName();
        info.setPkgName(packageName);
        info.setChannel("B1");
        // A failed package lookup is only logged. Version and file hash stay unset and the
        // remaining fields are still filled.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            info.setVersionCode(packageInfo.versionCode);
            info.setVersionName(packageInfo.versionName);
            info.setFileMD5(HashUtils.md5File(new File(packageInfo.applicationInfo.sourceDir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setInstallerPackageName(context.getPackageManager().getInstallerPackageName(packageName));
        int parallelVersionCode = PackageHelper.getVersionCode(context, "com.zenralix.parallel.intl");
        // A version code of 0 or more counts as installed. The raw code is sent as well.
        info.setIsInstallParallel(parallelVersionCode >= 0 ? 1 : 0);
        info.setParallelVersionCode(parallelVersionCode);
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        info.setChannelNetwork(preferences.getStringDefault("ad_channel_net_work"));
        info.setChannelCampaign(preferences.getStringDefault("ad_channel_campaign"));
        info.setChannelAdGroup(preferences.getStringDefault("ad_channel_ad_group"));
        return info;
    }

    public static AdDeviceInfo buildDeviceInfo(Context context) {
        AdDeviceInfo info = new AdDeviceInfo();
        info.setAndroidId(DensityUtil.getAndroidId(context));
        info.setAndroidAdId(getAdvertisingId(context));
        info.setModel(Build.MODEL);
        info.setVendor(Build.MANUFACTURER);
        info.setProduct(Build.PRODUCT);
        info.setFingerprint(Build.FINGERPRINT);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setSdkInt(Build.VERSION.SDK_INT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.setResolutionWidth(metrics.widthPixels);
        info.setResolutionHeight(metrics.heightPixels);
        Locale locale = Locale.getDefault();
        info.setConfigLanguage(locale.getLanguage());
        info.setDeviceCountry(locale.getCountry());
        info.setLocalLanguage(locale.toString());
        TimeZone timeZone = TimeZone.getDefault();
        info.setTimezoneId(timeZone.getID());
        // minutes east of UTC
        info.setTimezoneOffset(timeZone.getRawOffset() / 60000);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // This is -1 when there is no connectivity service or no active network; otherwise it is
        // the ConnectivityManager network type.
        info.setNetworkType(network == null ? -1 : network.getType());
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, the carrier and network country stay unset.
        if (telephony != null) {
            info.setNetCarrier(telephony.getNetworkOperatorName());
            info.setNetworkCountry(telephony.getNetworkCountryIso());
        }
        // getLayoutDirectionFromLocale needs API 17 (JELLY_BEAN_MR1), so older devices always
        // report 0.
        boolean rtl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
        info.setRtl(rtl ? 1 : 0);
        return info;
    }

    /**
     * The lookup blocks on a service binding, so it runs only off the main thread; on the main
     * thread or on failure the id is "".
     */
    private static String getAdvertisingId(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return "";
        }
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).id;
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
