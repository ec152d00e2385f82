package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.brown.fabk.theme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    /**
     * This adds a fake installed package to Robolectric's package manager. The Play services steps
     * below rely on a second install under the same name replacing the first.
     */
    private static PackageInfo install(String packageName, int flags, int versionCode, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.signatures = signatures;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void packageManagerHelpersReadInstalledPackages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install("com.example.stopped", ApplicationInfo.FLAG_STOPPED, 1);
        install("com.example.running", 0, 1);
        assertTrue(StoppedPackageChecker.isPackageStopped(context, "com.example.stopped"));
        assertFalse(StoppedPackageChecker.isPackageStopped(context, "com.example.running"));
        // An unknown package counts as not stopped.
        assertFalse(StoppedPackageChecker.isPackageStopped(context, "com.example.missing"));
        Intent intent = new Intent().setComponent(new ComponentName("com.example.stopped", "A"));
        assertTrue(ServiceRegistry.isTargetPackageStopped(context, intent));
        // An intent with no component has no target package, so it is never reported stopped.
        assertFalse(ServiceRegistry.isTargetPackageStopped(context, new Intent("x")));

        // Play services: missing, missing while installing, then old, then current.
        assertEquals(1, PlayServicesUtil.isAvailable(context));
        assertEquals(0, PlayServicesUtil.getLocalVersion(context));
        // An open install session for the package, with nothing installed, gives the "installing"
        // result. The session is abandoned before the next step.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.google.android.gms");
        int session = context.getPackageManager().getPackageInstaller().createSession(params);
        assertEquals(18, PlayServicesUtil.isAvailable(context));
        context.getPackageManager().getPackageInstaller().abandonSession(session);
        // One below clientVersion is the "old" case. clientVersion itself is enough.
        install("com.google.android.gms", 0, PlayServicesUtil.clientVersion - 1);
        assertEquals(2, PlayServicesUtil.isAvailable(context));
        install("com.google.android.gms", 0, PlayServicesUtil.clientVersion);
        assertEquals(0, PlayServicesUtil.isAvailable(context));
        // With the package installed, getLocalVersion gives its versionCode. With none installed,
        // it gave 0.
        assertEquals(PlayServicesUtil.clientVersion, PlayServicesUtil.getLocalVersion(context));
    }

    /**
     * A package matches only when it has exactly one signature equal to a known one. Two
     * signatures never match, even when both equal a known one.
     */
    @Test
    public void signatureMatchesOnlySingleSignedPackages() {
        Signature mine = new Signature(new byte[]{1, 2, 3});
        SignatureDb.KnownSignature other = new SignatureDb.SignatureBytes(new byte[]{9});
        SignatureDb.KnownSignature known = new SignatureDb.SignatureBytes(new byte[]{1, 2, 3});
        assertSame(known, SignatureVerifier.matchSignature(install("a.one", 0, 1, mine), other, known));
        assertNull(SignatureVerifier.matchSignature(install("a.none", 0, 1, mine), other));
        assertNull(SignatureVerifier.matchSignature(install("a.two", 0, 1, mine, mine), known));
    }

    @Test
    public void identityValuesAndDigests() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Other tests in the run may have cached an id made in an earlier application.
        java.lang.reflect.Field cached = InstallationId.class.getDeclaredField("installationId");
        cached.setAccessible(true);
        cached.set(null, null);
        String id = InstallationId.getInstallationId(context);
        // The id is two runs of digits joined by a hyphen, and it is also stored under
        // AF_INSTALLATION.
        assertTrue(id, id.matches("\\d+-\\d+"));
        assertEquals(id, context.getSharedPreferences("appsflyer-data", 0).getString("AF_INSTALLATION", null));
        // The second call returns the cached instance, not a newly built string.
        assertSame(id, InstallationId.getInstallationId(context));

        // SHA-1 comes out as lower-case hex and MD5 as upper-case hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1Util.sha1Hex("abc"));
        // A null input gives null rather than an exception.
        assertNull(Sha1Util.sha1Hex(null));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtils.md5Hex("abc".getBytes("UTF-8")));
        File file = new File(context.getFilesDir(), "abc.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtils.md5File(file));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void densityConversionsRoundToPixels() {
        Context context = RuntimeEnvironment.getApplication();
        // 5 dp x 1.5 = 7.5 px (a tour offset); the canvas width of 326dp in pixels
        assertEquals(8, DensityUtil.dpToPx(context, 5));
        assertEquals(489, DensityUtil.dimenToPx(context, R.dimen.guide_tour_animation_canvas_width));
    }

    @Test
    public void deviceValuesForRequestsAndReports() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Before ANDROID_ID is set, it reads as an empty string, not null.
        assertEquals("", DeviceUtils.getExtraId(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", DeviceUtils.getExtraId(context));

        File policy = new File(context.getFilesDir(), "ad_policy.json");
        // The file is deleted first, so the missing case gives null from readPolicyJson and ""
        // from getFileHash.
        policy.delete();
        assertNull(DeviceUtils.readPolicyJson());
        assertEquals("", DeviceUtils.getFileHash(policy));
        assertEquals("", DeviceUtils.getFileHash(null));
        FileOutputStream out = new FileOutputStream(policy);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("abc", DeviceUtils.readPolicyJson());
        // getFileHash gives the same upper-case MD5 as HashUtils.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", DeviceUtils.getFileHash(policy));
        policy.delete();

        // The default active network counts as available. It is then replaced with a disconnected
        // Wi-Fi network.
        assertTrue(DeviceUtils.isNetworkAvailable(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(DeviceUtils.isNetworkAvailable(context));
        Map<String, String> params = new HashMap<>();
        DeviceUtils.putDeviceInfo(params);
        // network reads "false" because the active network was just made disconnected.
        assertEquals(7, params.size());
        assertEquals(DeviceUtils.getDeviceId(context), params.get("deviceId"));
        assertEquals("1.0.3221", params.get("versionName"));
        assertEquals("35", params.get("sdkVersion"));
        assertEquals("false", params.get("network"));

        // only lines holding the key are logged, masked but for its first two and last four characters
        KeyMasker.setKey("abcdefgh");
        KeyMasker.logMasked("key=abcdefgh");
        KeyMasker.logMasked("no key");
        assertEquals(1, ShadowLog.getLogsForTag(LogTags.LOG_TAG).size());
        assertEquals("key=ab**efgh", ShadowLog.getLogsForTag(LogTags.LOG_TAG).get(0).msg);
    }

    @Test
    public void boundServicesHandTheirBinderOver() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The fake service checks the interface token, then answers code 1 with a string and any
        // other code with int 0.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("ad-id");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        ComponentName gms = new ComponentName("com.google.android.gms", "AdIdService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(gms, service);
        ServiceQueue queue = new ServiceQueue();
        context.bindService(new Intent().setComponent(gms), queue, Context.BIND_AUTO_CREATE);
        // Idling delivers the connection, and ServiceQueue queues the binder it is handed.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, queue.binders.poll());

        // With the store package not installed, the lookup throws NameNotFoundException.
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof PackageManager.NameNotFoundException);
        }
        install("com.android.vending", 0, 1);
        // blocks until the connection arrives on the main looper, so it runs on another thread
        FutureTask<AdvertisingIdClient.Info> lookup = new FutureTask<>(new Callable<AdvertisingIdClient.Info>() {
            @Override
            public AdvertisingIdClient.Info call() {
                return AdvertisingIdClient.getAdvertisingIdInfo(context);
            }
        });
        new Thread(lookup).start();
        // The bind result arrives only while the main looper runs, so it is idled up to 1000 times
        // with 5 ms sleeps, about 5 s in all.
        for (int i = 0; i < 1000 && !lookup.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("ad-id", lookup.get().id);
        // The earlier queue was never unbound, so the single unbound connection is the lookup's
        // own.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
