package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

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
        assertTrue(SystemAppChecker.isSystemPackage(context, "com.example.stopped"));
        assertFalse(SystemAppChecker.isSystemPackage(context, "com.example.running"));
        assertFalse(SystemAppChecker.isSystemPackage(context, "com.example.missing"));
        Intent intent = new Intent().setComponent(new ComponentName("com.example.stopped", "A"));
        assertTrue(ServiceRegistry.isTrustedIntent(context, intent));
        assertFalse(ServiceRegistry.isTrustedIntent(context, new Intent("x")));

        // Play services: missing, missing while installing, then old, then current.
        assertEquals(1, PlayServicesUtil.isAvailable(context));
        assertEquals(0, PlayServicesUtil.getLocalVersion(context));
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.google.android.gms");
        int session = context.getPackageManager().getPackageInstaller().createSession(params);
        assertEquals(18, PlayServicesUtil.isAvailable(context));
        context.getPackageManager().getPackageInstaller().abandonSession(session);
        install("com.google.android.gms", 0, PlayServicesUtil.clientVersion - 1);
        assertEquals(2, PlayServicesUtil.isAvailable(context));
        install("com.google.android.gms", 0, PlayServicesUtil.clientVersion);
        assertEquals(0, PlayServicesUtil.isAvailable(context));
        assertEquals(PlayServicesUtil.clientVersion, PlayServicesUtil.getLocalVersion(context));
    }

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
        assertTrue(id, id.matches("\\d+-\\d+"));
        assertEquals(id, context.getSharedPreferences("appsflyer-data", 0).getString("AF_INSTALLATION", null));
        assertSame(id, InstallationId.getInstallationId(context));

        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1Util.sha1Hex("abc"));
        assertNull(Sha1Util.sha1Hex(null));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtils.md5Hex("abc".getBytes("UTF-8")));
        File file = new File(context.getFilesDir(), "abc.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtils.md5File(file));
    }
}
