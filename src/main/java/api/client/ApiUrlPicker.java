package api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * Resolves an API name to a URL taken from a server configuration whose payload must pass an RSA
 * signature check. The lookup blocks on the network, so callers must stay off the main thread.
 */
public final class ApiUrlPicker {

    /**
     * Body and response are deflated, Base64-encoded text, processed in 16-byte blocks. Both
     * directions build the cipher from the same constant, so the two must change together.
     */
    static final class NaviRequest extends ProtobufRequest {

        public NaviRequest(String postUrl, Messages.GroupListRequest body, Response.Listener<Messages.SignedGroupListResponse> listener, Response.ErrorListener errorListener) {
            super(postUrl, body, listener, errorListener);
        }

        @Override
        public final MessageNano parseResponse(byte[] bytes) {
            return decryptResponse(bytes);
        }

        @Override
        public final byte[] encodeRequest(MessageNano result) {
            return encryptRequest((Messages.GroupListRequest) result);
        }

        @Override
        protected final Response<Messages.SignedGroupListResponse> parseNetworkResponse(NetworkResponse response) {
            Response<Messages.SignedGroupListResponse> result = super.parseNetworkResponse(response);
            // A null from the parent becomes an error, so the waiting future fails instead of
            // completing with no value.
            if (result == null) {
                result = Response.error(new VolleyError("invalid response"));

            } else if (result.isSuccess()) {
                // 成功时才缓存
                Cache.Entry entry = new Cache.Entry();
                entry.data = response.data;
                entry.serverDate = System.currentTimeMillis();
                // ttl and softTtl are both set to now plus 24 hours, so Volley reuses this
                // response without revalidating for a day. Example: fetched at T ms, it is served
                // until T + 86,400,000.
                entry.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24);
                entry.softTtl = entry.ttl;
                result = Response.success(result.result, entry);
            }
            return result;
        }

        private static  Messages.SignedGroupListResponse decryptResponse(byte[] original) {
            try {
                try {
                    AesCipher cipher = new AesCipher();
                    // The key must match the one in encryptRequest, or the server's reply will not
                    // decode.
                    cipher.init(AesCipher.hexToBytes(Long.toHexString(Double.doubleToLongBits(1.6792548367158368E9))));
                    // decrypts block by block; between the first and the last round key only even rounds are applied
                    int blockCount = original.length / 16;
                    byte[] bytes = new byte[original.length];
                    byte[] input = new byte[16];
                    int block = 0;
                    while (block < blockCount) {
                        System.arraycopy(original, block * 16, input, 0, 16);
                        byte[] state = new byte[16];
                        byte[] temp = new byte[16];
                        cipher.trace = "";
                        byte[] firstKey = cipher.roundKeys[0];
                        for (int i = 0; i < 16; i++) {
                            state[i] = (byte) (input[i] ^ firstKey[i]);
                        }
                        for (int round = 1; round < cipher.rounds; round++) {
                            if (round % 2 != 1) {
                                byte[] roundKey = cipher.roundKeys[round];
                                for (int i = 0; i < 16; i++) {
                                    int row = i % 4;
                                    // This is the inverse row shift. Byte i is read from (i + 16 -
                                    // rowShift[i % 4] * 4) % 16. If rowShift[1] is 1, byte 1 comes
                                    // from byte 13.
                                    temp[i] = state[(i + 16 - AesCipher.rowShift[row] * 4) % 16];
                                }
                                for (int i = 0; i < 16; i++) {
                                    state[i] = AesCipher.inverseSBox[temp[i] & 0xff];
                                }
                                for (int i = 0; i < 16; i++) {
                                    temp[i] = (byte) (state[i] ^ roundKey[i]);
                                }
                                // Inverse column mixing: each column is multiplied by the rotating
                                // coefficients 14, 11, 13, 9.
                                for (int column = 0; column < 4; column++) {
                                    int offset = column * 4;
                                    state[offset] = (byte) (AesCipher.multiply(14, temp[offset]) ^ AesCipher.multiply(11, temp[offset + 1])
                                            ^ AesCipher.multiply(13, temp[offset + 2]) ^ AesCipher.multiply(9, temp[offset + 3]));
                                    state[offset + 1] = (byte) (AesCipher.multiply(9, temp[offset]) ^ AesCipher.multiply(14, temp[offset + 1])
                                            ^ AesCipher.multiply(11, temp[offset + 2]) ^ AesCipher.multiply(13, temp[offset + 3]));
                                    state[offset + 2] = (byte) (AesCipher.multiply(13, temp[offset]) ^ AesCipher.multiply(9, temp[offset + 1])
                                            ^ AesCipher.multiply(14, temp[offset + 2]) ^ AesCipher.multiply(11, temp[offset + 3]));
                                    int partial = AesCipher.multiply(11, temp[offset]) ^ AesCipher.multiply(13, temp[offset + 1])
                                            ^ AesCipher.multiply(9, temp[offset + 2]);
                                    state[offset + 3] = (byte) (AesCipher.multiply(14, temp[offset + 3]) ^ partial);
                                }
                            }
                        }
                        // The last step has no column mixing. It is the row shift, the inverse
                        // S-box, and then the final round key.
                        byte[] lastKey = cipher.roundKeys[cipher.rounds];
                        for (int i = 0; i < 16; i++) {
                            int row = i % 4;
                            temp[i] = state[(i + 16 - AesCipher.rowShift[row] * 4) % 16];
                        }
                        for (int i = 0; i < 16; i++) {
                            temp[i] = AesCipher.inverseSBox[temp[i] & 0xff];
                        }
                        for (int i = 0; i < 16; i++) {
                            state[i] = (byte) (temp[i] ^ lastKey[i]);
                        }
                        for (int i = 0; i < 16; i++) {
                            bytes[block * 16 + i] = state[i];
                        }
                        block++;
                        // The next block is copied over this array before it is read, so blocks do
                        // not depend on each other.
                        input = state;
                    }
                    // The plaintext is Base64 padded with spaces (see encryptRequest), so it is
                    // trimmed before decoding.
                    byte[] data = Base64.decode(AesCipher.bytesToString(bytes).trim());
                    byte[] src = Deflate.decompress(data);
                    return MessageNano.mergeFrom(new Messages.SignedGroupListResponse(), src);
                } catch (IOException e) {
                    throw new InvalidProtocolBufferNanoException("decrypt fail");
                }
            } catch (Throwable thrown) {
                // This rethrows without wrapping. Callers can receive the checked
                // InvalidProtocolBufferNanoException even though no throws clause declares it.
                throw rethrow(thrown);
            }
        }

        private byte[] encryptRequest(Messages.GroupListRequest request) {
            byte[] result;
            try {
                byte[] data = super.encodeRequest(request);
                AesCipher cipher = new AesCipher();
                cipher.init(AesCipher.hexToBytes(Long.toHexString(Double.doubleToLongBits(1.6792548367158368E9))));
                String base64 = Base64.encode(Deflate.compress(data));
                // Padding goes to a multiple of 32 characters, which also fills whole 16-byte
                // blocks. Example: 45 characters become 64, which is 4 blocks.
                while (base64.length() % 32 != 0) {
                    base64 += " ";
                }
                int blockCount = base64.length() / 16;
                result = new byte[base64.length()];
                for (int block = 0; block < blockCount; block++) {
                    byte[] encrypted = cipher.encryptBlock(AesCipher.stringToBytes(base64.substring(block * 16, block * 16 + 16)));
                    for (int i = 0; i < 16; i++) {
                        result[block * 16 + i] = encrypted[i];
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If compression fails, an empty body is sent.
                result = new byte[0];
            }
            return result;
        }

        @Override
        public final Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            // The client clock is sent in epoch milliseconds.
            headers.put("LBE-ClienTime", String.valueOf(System.currentTimeMillis()));
            return headers;
        }

        // throws a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * For these names, the URL is probed for reachability before it is returned.
     */
    private static Set<String> retryApiNames = new HashSet<>();

    static {
        retryApiNames.add("get_policy");
    }

    /**
     * Returns "" if the configuration cannot be fetched, fails verification, or throws while
     * parsing. Returns null if the payload verifies but no usable entry matches the name.
     */
    public static String pickUrl(Context context, String name) {
        String url = "";

        Messages.SignedGroupListResponse response = fetchNaviConfig(context);
        if (response != null) {
            url = pickVerifiedUrl(context, response, name);
            Log.d("ApiClient", "pick url apiName " + name + " url " + url);
        }
        return url;
    }

    private static String pickVerifiedUrl(Context context, Messages.SignedGroupListResponse response, String name) {
        try {
            // Only type 1 is accepted. Any other type yields "".
            if (response.type == 1) {
                X509Certificate cert = readCertificate(context.getAssets().open("lbesec.pem"));
                byte[] src = response.payload;
                byte[] signature = response.signature;

                PublicKey key = cert.getPublicKey();
                // Re-encoding through KeyFactory produces an RSA PublicKey for the verifier.
                X509EncodedKeySpec spec = new X509EncodedKeySpec(key.getEncoded());
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");

                PublicKey publicKey = keyFactory.generatePublic(spec);
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(publicKey);
                sig.update(src);
                // The payload is parsed only after the signature over its exact bytes verifies.
                if (sig.verify(signature)) {
                    // parse api list
                    Messages.ApiGroupList apiGroupList = new Messages.ApiGroupList();
                    byte[] data = response.payload;
                    return findApiUrl(MessageNano.mergeFrom(apiGroupList, data), name);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 解析后台配置，失败时返回NULL。
     * 本函数不应该在主线程中执行
     */
    private static synchronized Messages.SignedGroupListResponse fetchNaviConfig(Context context) {
        // Calls are serialized. Each call queues a request, but Volley may answer from the 24-hour
        // cache. Any exception, including the 10 s timeout, returns null.
        try {
            Messages.GroupListRequest groupListRequest = new Messages.GroupListRequest();
            groupListRequest.header = buildAppInfo(context);
            Messages.DeviceInfo deviceInfo = new Messages.DeviceInfo();
            deviceInfo.deviceId = DeviceUtils.getDeviceId(context);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso;
            iso = telephonyManager.getSimCountryIso();
            // If there is no SIM country, the default locale's country is used instead.
            if (TextUtils.isEmpty(iso)) {
                Locale locale = Locale.getDefault();
                deviceInfo.simCountry = locale.getCountry();
            } else {
                deviceInfo.simCountry = iso.toUpperCase();
            }
            deviceInfo.networkCountry = telephonyManager.getNetworkCountryIso();
            deviceInfo.locale = context.getResources().getConfiguration().locale.toString();
            deviceInfo.networkOperator = telephonyManager.getNetworkOperatorName();
            deviceInfo.networkType = telephonyManager.getNetworkType();
            deviceInfo.manufacturer = Build.MANUFACTURER;
            deviceInfo.model = Build.MODEL;
            deviceInfo.fingerprint = Build.FINGERPRINT;
            deviceInfo.product = Build.PRODUCT;
            deviceInfo.language = Locale.getDefault().getLanguage();
            deviceInfo.sdkVersion = Build.VERSION.SDK_INT;
            deviceInfo.extraId = DeviceUtils.getExtraId(context);
            deviceInfo.referrer = "";
            groupListRequest.body = deviceInfo;
            final RequestFuture<Messages.SignedGroupListResponse> future = RequestFuture.newFuture();
            Request request = new NaviRequest(AppConfig.getInstance().groupListUrl, groupListRequest, future, future);
            // The default retry policy applies inside the 10 s wait below, so retries cannot
            // extend it.
            request.setRetryPolicy(new DefaultRetryPolicy());
            request.setShouldCache(true);
            future.setRequest(request);
            AdSdk.getRequestQueue().add(request);
            return future.get(10000L, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            return null;
        }
    }

    private static <T> T requireNonNull(T obj, @Nullable Object objName) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(objName));
        }
        return obj;
    }

    private static String findApiUrl(Messages.ApiGroupList apiGroupList, String name) {
        requireNonNull(apiGroupList, "apiGroupList is null");
        requireNonNull(apiGroupList.items, "group is null");
        requireNonNull(name, "api name is null");
        for (Messages.ApiGroup group : apiGroupList.items) {
            if (group.entries != null) {
                for (Messages.ApiEntry api : group.entries) {
                    if (TextUtils.equals(name, api.key)) {
                        // A retried name gets up to 3 probes, with a 3 s sleep after each failure.
                        // Each probe can itself take up to 25 s (15 s connect plus 10 s read). If
                        // all three fail, the search continues with later entries that have the
                        // same key.
                        if (retryApiNames.contains(name)) {
                            // 域名不可达的情况下要重试三次
                            int i = 0;
                            for (i = 0; i < 3; i++) {
                                if (isUrlReachable(api.value)) {
                                    break;
                                }
                                SystemClock.sleep(3000);
                            }
                            // i reaches 3 only when no probe succeeded.
                            if (i >= 3) {
                                continue;
                            }
                        }
                        return api.value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only a 405 counts as reachable. Any other status, including 200, and any exception return
     * false.
     */
    private static boolean isUrlReachable(String value) {
        try {
            URL url = new URL(value.trim());
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (TextUtils.equals("https", url.getProtocol())) {

                HttpsURLConnection urlConnection = (HttpsURLConnection) connection;
                // HTTPS probes trust only the bundled CA. If that keystore failed to load,
                // getSocketFactory throws, and the probe returns false.
                urlConnection.setSSLSocketFactory(TrustedSslFactory.getInstance().getSocketFactory());

            }
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.connect();
            int code = connection.getResponseCode();
            // 用“GET”请求时，服务器返回405，可以认为域名可达
            if (code == HttpURLConnection.HTTP_BAD_METHOD) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    private static Messages.AppInfo buildAppInfo(Context context) {
        Messages.AppInfo appInfo = new Messages.AppInfo();
        appInfo.appKey = "B1";
        appInfo.packageName = context.getPackageName();
        appInfo.channel = DeviceUtils.getChannel(context);
        appInfo.versionCode = 5;
        appInfo.versionName = "1.0.3221";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup or hashing fails, apkHash is left unset and the request still
            // proceeds.
            appInfo.apkHash = HashUtils.md5File(new File(info.applicationInfo.sourceDir));
        } catch (Exception e) {

        }
        return appInfo;
    }

    private static X509Certificate readCertificate(InputStream is) throws IOException, CertificateException {
        try {
            Certificate cert = CertificateFactory.getInstance("X.509")
                    .generateCertificate(is);
            return (X509Certificate) cert;
        } finally {
            // The stream is closed even when parsing fails.
            is.close();
        }
    }

}
