/*
 * Resolves an API name to its endpoint URL from a server-supplied, signed group list that is kept
 * both in a file and in a static map. getApiUrl reads the stored file only while it is under a day
 * old, and the map serves repeat lookups. Otherwise it posts app and device details through
 * postProtobuf, checks the RSA signature against a bundled certificate and rewrites the file. For
 * the config and policy names, a URL is accepted only after a GET probe answers 405. HTTPS calls
 * trust only the CA that loadCaCertificate loads, so it must run first or every HTTPS request
 * fails.
 */
package api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class ApiGroupManager {
    /**
     * Asset names are read from AppConfig once, when the class initialises.
     */
    private static final String caCertAsset = AppConfig.getInstance().caCertAsset;
    /**
     * Holds only the bundled CA. It is set by loadCaCertificate and left null when that fails, in
     * which case createSslSocketFactory throws.
     */
    private static KeyStore trustStore;
    private static final String rootCertAsset = AppConfig.getInstance().rootCertAsset;

    public static final String groupListUrl = AppConfig.getInstance().groupListUrl;
    public static final String configApiName = AppConfig.getInstance().configApiName;
    public static final String policyApiName = AppConfig.getInstance().policyApiName;
    /**
     * In-memory name-to-URL map filled only by loadCachedApiUrl, so a lookup served from it skips
     * both file and network; a list fetched from the server empties it.
     */
    private static final Map<String,String> apiGroupCache = new HashMap<>();

    /**
     * Checks the memory map first, then parses and searches the whole file. Only a non-empty URL
     * is memoised, so a name absent from the list reads the file on every call. Returns null on a
     * miss, a missing file or a read error.
     */
    private static String loadCachedApiUrl(Context context, String name) {
        File file = new File(context.getFilesDir(), "api_group_list");
        try {
            String url;
            if (!TextUtils.isEmpty((url = apiGroupCache.get(name)))) {
                return url;
            }
            // Reads the file in 1 KB chunks until read returns -1.
            int n;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream input = new FileInputStream(file);
            while ((n = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
                bytes.flush();
            }
            input.close();
            url = findApiUrl(ApiGroupProto.ApiGroupList.parseFrom(bytes.toByteArray()),name);
            if (!TextUtils.isEmpty(url)) {
                apiGroupCache.put(name, url);
                return url;
            }
        } catch (InvalidProtocolBufferNanoException ex) {
            // Unparseable bytes make the stored list unusable, so it is deleted; with no file,
            // getApiUrl goes to the server next time.
            file.delete();
            ex.printStackTrace();
        } catch (IOException ex) {
            // A missing file arrives here as FileNotFoundException and yields null.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Posts device and app details, verifies the signed reply and replaces the on-disk list; any
     * failure before the write returns null and leaves the old file untouched.
     */
    private static String fetchApiUrlFromServer(Context context,String name) {
        File file = new File(context.getFilesDir(), "api_group_list");
        try {
            ApiGroupProto.SignedGroupListResponse resp;
            ApiGroupProto.GroupListRequest req = new ApiGroupProto.GroupListRequest();
            req.appInfo = buildAppInfo(context);
            ApiGroupProto.DeviceInfo info = new ApiGroupProto.DeviceInfo();
            info.deviceId = DeviceUtils.getDeviceId(context);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tm.getSimCountryIso();
            // An empty SIM country falls back to the default locale's country; a non-empty one is
            // upper-cased, so "de" becomes "DE".
            info.simCountry = TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso.toUpperCase();
            info.networkCountry = tm.getNetworkCountryIso();
            info.locale = context.getResources().getConfiguration().locale.toString();
            info.networkOperator = tm.getNetworkOperatorName();
            info.networkType = tm.getNetworkType();
            info.manufacturer = Build.MANUFACTURER;
            info.model = Build.MODEL;
            info.fingerprint = Build.FINGERPRINT;
            info.product = Build.PRODUCT;
            info.language = Locale.getDefault().getLanguage();
            info.sdkVersion = Build.VERSION.SDK_INT;
            info.extraId = DeviceUtils.getExtraId(context);
            info.extra = "";
            req.deviceInfo = info;

            // postProtobuf tries up to three times and yields null on failure, which skips
            // straight to the null return.
            byte[] respData = postProtobuf(groupListUrl, ApiGroupProto.GroupListRequest.toByteArray(req), PayloadCodec.KEY);
            // Only a reply with status 1 goes on to signature checking; any other status returns
            // null.
            if(respData != null && (resp = MessageNano.mergeFrom(new ApiGroupProto.SignedGroupListResponse(), respData)).status == 1) {
                // The group list is only accepted when signed by the bundled certificate's key
                X509Certificate certificate = parseCertificate(context.getAssets().open(rootCertAsset));
                byte[] data = resp.signedData;
                PublicKey publicKey = certificate.getPublicKey();
                byte[] signatureBytes = resp.signature;
                // The certificate's encoded public key is rebuilt as an RSA key and checked with
                // SHA1withRSA over signedData exactly as received.
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.getEncoded());
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initVerify(key);
                signature.update(data);
                if(signature.verify(signatureBytes)) {
                    // The verified bytes are parsed and serialized again before writing, so the
                    // file holds what ApiGroupList can represent.
                    ApiGroupProto.ApiGroupList apiGroupList = ApiGroupProto.ApiGroupList.parseFrom(resp.signedData);
                    StreamUtils.writeFile(ApiGroupProto.ApiGroupList.toByteArray(apiGroupList), file);
                    // Clearing after the write stops the memory map from serving URLs from the
                    // previous list.
                    apiGroupCache.clear();
                    // For the config and policy names this can still return null if no matching
                    // entry passes the reachability probe.
                    return findApiUrl(apiGroupList,name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null when neither a fresh file nor the server yields a URL; a stale file is never
     * read as a fallback.
     */
    public static String getApiUrl(Context context, String name) {
        boolean fresh = false;
        File file = new File(context.getFilesDir(), "api_group_list");
        // The stored list is trusted for one day
        if (file.exists() && Math.abs(System.currentTimeMillis() - file.lastModified()) < DateUtils.DAY_IN_MILLIS) {
            fresh = true;
        }
        String url = null;
        if (fresh) {
            url = loadCachedApiUrl(context, name);
        }
        // Also reached when the file is fresh but lacks the name, so an unknown name costs one
        // server round trip per call.
        if (TextUtils.isEmpty(url)) {
            url = fetchApiUrlFromServer(context,name);
        }
        return url;
    }




    /**
     * Throws NullPointerException with the message as text; a null message becomes "null" through
     * String.valueOf.
     */
    private static <T> T requireNonNull(T obj, @Nullable Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }

        return obj;
    }


    /**
     * Scans groups in order and returns the first accepted matching entry's URL, skipping groups
     * whose apis array is null. A null list, groups array or name throws NullPointerException.
     */
    private static String findApiUrl(ApiGroupProto.ApiGroupList apiGroupList, String name) {
        requireNonNull(apiGroupList,"apiGroupList is null");
        requireNonNull(apiGroupList.groups,"group is null");
        requireNonNull(name,"api name is null");

        ApiGroupProto.ApiGroup[] groups = apiGroupList.groups;
        for(int i = 0,ii = groups.length; i < ii; i++) {
            ApiGroupProto.ApiGroup group = groups[i];
            if(group.apis != null) {
                ApiGroupProto.ApiEntry[] entries = group.apis;
                for(int e = 0,ee = entries.length; e < ee; e++) {
                    ApiGroupProto.ApiEntry entry = entries[e];
                    if(TextUtils.equals(name,entry.apiName)) {
                        // Names other than the config and policy ones are returned without any
                        // network check.
                        if(!TextUtils.equals(name,configApiName) && !TextUtils.equals(name,policyApiName)) {
                            return entry.apiUrl;
                        }

                        boolean reachable = false;

                        String url = entry.apiUrl;
                        // Up to three probes, with a 3-second pause after each failure. An
                        // unreachable entry costs about 9 seconds plus connection timeouts before
                        // the scan moves on to later entries with the same name.
                        for(int t = 0; t < 3; t++) {
                            if(!isEndpointReachable(url)) {
                                SystemClock.sleep(3000);
                            } else {
                                reachable = true;
                                break;
                            }
                        }

                        if(reachable) {
                            return entry.apiUrl;
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * Any other status, a malformed URL or any exception, including a missing trust store for
     * HTTPS, yields false.
     */
    private static boolean isEndpointReachable(String url) {
        try {
            URL parsedUrl = new URL(url.trim());
            HttpURLConnection urlConnection = (HttpURLConnection) parsedUrl.openConnection();
            // Only HTTPS connections get the CA-restricted socket factory; plain HTTP uses the
            // default connection.
            if(TextUtils.equals("https",parsedUrl.getProtocol())) {
                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(createSslSocketFactory());
            }
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // A live endpoint answers a plain GET with 405
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_BAD_METHOD)
                return true;
        } catch (Exception ignored) { }
        return false;
    }


    /**
     * Makes up to three attempts, sleeping 3 seconds after each failed one, and returns the
     * decoded reply of the first attempt that completes. An empty URL returns null at once.
     */
    private static byte[] postProtobuf(String url,byte[] data,double key) {
        if(!TextUtils.isEmpty(url)) {
            for(int i = 0; i < 3; i++) {

                try {
                    int n;
                    URL parsedUrl = new URL(url.trim());
                    HttpURLConnection urlConnection = (HttpURLConnection) parsedUrl.openConnection();
                    if(TextUtils.equals("https",parsedUrl.getProtocol())) {
                        ((HttpsURLConnection)urlConnection).setSSLSocketFactory(createSslSocketFactory());
                    }
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type","UTF-8");
                    urlConnection.setRequestProperty("Connection","Keep-Alive");
                    urlConnection.setRequestProperty("Charset","UTF-8");
                    // Sends the client's current time in milliseconds as a header.
                    urlConnection.addRequestProperty("LBE-ClienTime",""+System.currentTimeMillis());
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setReadTimeout(30000);
                    // The body is the request bytes passed through PayloadCodec.encode with the
                    // given key; the reply goes through decode with the same key.
                    urlConnection.getOutputStream().write(PayloadCodec.encode(data, key));
                    urlConnection.getOutputStream().flush();
                    urlConnection.getOutputStream().close();


                    byte[] buffer = new byte[1024];
                    InputStream input;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    input = urlConnection.getInputStream();
                    while ((n = input.read(buffer)) != -1) {
                        baos.write(buffer, 0, n);
                        baos.flush();
                    }

                    byte[] decoded = PayloadCodec.decode(baos.toByteArray(), key);
                    baos.close();
                    return decoded;
                } catch (Exception ex) {
                    // Any failure, including an HTTP error status or a missing trust store, falls
                    // through to the sleep and the next attempt.
                    ex.printStackTrace();
                }
                SystemClock.sleep(3000);
            }


        }
        return null;
    }

    /**
     * Fills the app's identity fields. apkHash stays empty when the package lookup or hashing
     * throws, and AppInfo then leaves field 6 out of the message.
     */
    private static ApiGroupProto.AppInfo buildAppInfo(Context context) {
        ApiGroupProto.AppInfo appInfo = new ApiGroupProto.AppInfo();
        appInfo.appKey = AppConfig.getInstance().appKey;
        appInfo.packageName = context.getPackageName();
        appInfo.channel = DeviceUtils.getChannel(context);
        appInfo.versionCode = DeviceUtils.getVersionCode(context);
        appInfo.versionName = DeviceUtils.getVersionName(context);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            appInfo.apkHash = DeviceUtils.getFileHash(new File(packageInfo.applicationInfo.sourceDir));
        } catch (Exception ignored) {}

        return appInfo;
    }

    /**
     * Closes the stream in every case, including when parsing throws.
     */
    private static X509Certificate parseCertificate(InputStream input) throws IOException, CertificateException {
        try {
            CertificateFactory certificateFactory=CertificateFactory.getInstance("X.509");
            return (X509Certificate) certificateFactory.generateCertificate(input);
        } finally {
            input.close();
        }
    }

    /**
     * Builds an in-memory key store of the default type holding the single bundled CA under alias
     * "ca"; any failure leaves trustStore null.
     */
    public static void loadCaCertificate(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(caCertAsset));
            Certificate cert;
            try {
                cert = cf.generateCertificate(bis);
            } finally {
                bis.close();
            }

            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, which must happen before any
            // entry can be set.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("ca", cert);
        } catch (Exception ex) {
            ex.printStackTrace();
            trustStore = null;
        }
    }

    /**
     * Creates a new TLS context on each call whose trust managers accept only chains anchored in
     * trustStore, not the system CA set.
     */
    public static SSLSocketFactory createSslSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        if(trustStore == null) {
            throw new RuntimeException("No KeyStore");
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }

}
