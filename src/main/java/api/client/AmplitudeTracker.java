/*
 * Sends events and user properties through the shared AmplitudeClient and runs network and config
 * work on a dedicated LogThread. The constructor runs once through getInstance: it configures the
 * client, sets fixed user properties, starts the thread, and registers this object as the client's
 * listener, its upload listener and a preferences change callback. The refresh methods and
 * sendPayload only post runnables, so their writes to client fields and to apiUrl happen on that
 * one thread, in posting order. A preference change to the attribution network triggers
 * refreshUserInfo, and each upload goes out through postData to a lazily picked API address.
 */
package api.client;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.brown.fabk.theme.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class AmplitudeTracker extends Tracker implements AmplitudeClient.ClientListener, AmplitudeClient.UploadListener,
        ConfigPreferences.ChangeCallback {
    /**
     * Null until the first sendPayload runnable resolves it through ApiUrlPicker; once it is
     * non-empty it is reused and never picked again.
     */
    String apiUrl;
    AmplitudeClient amplitude;
    /**
     * Started in the constructor; every runnable posted by the refresh methods and sendPayload
     * runs on it.
     */
    private final LogThread logThread;

    private static AmplitudeTracker instance;

    /**
     * Synchronized, so concurrent first calls still build one tracker; only the application
     * context is stored, so no Activity is held by the singleton.
     */
    public static synchronized AmplitudeTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AmplitudeTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True only when getPackageInfo returns a non-null PackageInfo; a NameNotFoundException yields
     * false after its stack trace is printed.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    private AmplitudeTracker(Context context) {
        super(context);
        this.apiUrl = null;
        this.amplitude = AmplitudeClient.getInstance().initialize(context, context.getString(R.string.amplitude_api_key));
        AmplitudeClient amplitude = this.amplitude;
        // Session tracking is off, and 600000 ms sets the minimum gap between sessions to ten
        // minutes.
        amplitude.trackSessions = false;
        amplitude.minTimeBetweenSessionsMillis = 600000L;
        // getInstance always passes the application context, so this branch holds there; callbacks
        // are registered only if foreground tracking is not already on, the client reports the
        // call as callable, and the API level is at least 14.
        if (context instanceof Application) {
            Application application = (Application) context;
            if (!amplitude.foregroundTrackingEnabled && amplitude.isCallable("enableForegroundTracking()") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                application.registerActivityLifecycleCallbacks(new ForegroundCallbacks(amplitude));
            }
        }
        amplitude.locationListening = false;
        String androidId = DensityUtil.getAndroidId(this.context);
        // The user id is the Android ID, applied through the client's task queue rather than at
        // once.
        if (amplitude.isCallable("setUserId()")) {
            amplitude.queueTask(new SetUserIdRunnable(amplitude, amplitude, androidId));
        }
        this.amplitude.clientListener = this;
        this.amplitude.setOption("timeStamp", "effective");
        PropertyBuilder propertyBuilder = new PropertyBuilder();
        propertyBuilder.put("channel", "B1");
        propertyBuilder.put("version_name", "1.0.3221");
        propertyBuilder.addKey("version_code");
        amplitude.setUserProperties(propertyBuilder);
        this.logThread = new LogThread("adLogThread");
        this.logThread.start();
        this.amplitude.uploadListener = this;
        // The adapter is stored in the listeners map under its lock, keyed by this tracker, and is
        // then registered with SharedPreferences so changes reach onChanged.
        ConfigPreferences configPreferences = ConfigPreferences.getInstance();
        ConfigPreferences.ChangeListenerAdapter changeListenerAdapter = new ConfigPreferences.ChangeListenerAdapter(this);
        synchronized (configPreferences.listeners) {
            configPreferences.listeners.put(this, changeListenerAdapter);
        }
        configPreferences.prefs.registerOnSharedPreferenceChangeListener(changeListenerAdapter);
    }

    /**
     * Builds a fresh property set each call, fixed build values first, then device and account
     * facts, then the caller's map.
     */
    public final void identify(Map<String, String> map) {
        String installerPackageName;
        PropertyBuilder propertyBuilder = new PropertyBuilder();
        propertyBuilder.put("channel", "B1");
        propertyBuilder.put("version_name", "1.0.3221");
        propertyBuilder.addKey("version_code");
        Context context = this.context;
        installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer package is stored as an empty string, so the property is always
        // present.
        propertyBuilder.put("installer", installerPackageName == null ? "" : installerPackageName);
        propertyBuilder.addBoolean("has_google_play", isPackageInstalled(this.context, "com.android.vending"));
        // hasAccounts takes an array of account types and only the first result flag is read.
        propertyBuilder.addBoolean("has_google_account", DensityUtil.hasAccounts(this.context, new String[]{"com.google"})[0]);
        propertyBuilder.addBoolean("has_facebook_account", DensityUtil.hasAccounts(this.context, new String[]{"com.facebook.auth.login"})[0]);
        propertyBuilder.addString("first_channel", "B1");
        propertyBuilder.addString("device_id", this.amplitude.getDeviceId());
        propertyBuilder.addString("android_id", DensityUtil.getAndroidId(this.context));
        propertyBuilder.addInt("user_dimen", DensityUtil.getUserDimen(this.context));
        Date date = new Date();
        // first_use_date is the date of this call, formatted as yyyy-MM-dd, so every call
        // overwrites it with today's date.
        propertyBuilder.addString("first_use_date", new SimpleDateFormat("yyyy-MM-dd").format(date));
        if (map != null) {
            // Caller entries are put last, so a key such as "channel" in the map overrides the
            // fixed value.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                propertyBuilder.put(entry.getKey(), entry.getValue());
            }
        }
        this.amplitude.setUserProperties(propertyBuilder);
    }

    @Override
    public final void logEvent(String eventType) {
        this.amplitude.logEventJson(eventType, defaultProperties());
    }

    /**
     * Defaults are copied first and the caller's map second, so for example a map holding
     * "channel" -> "X" sends channel X. The map must not be null, because HashMap.putAll throws on
     * null.
     */
    @Override
    public final void logEvent(String eventType, Map<String, String> map) {
        HashMap properties = new HashMap();
        HashMap defaults = new HashMap();
        defaults.put("channel", "B1");
        defaults.put("flavor", "B1");
        defaults.put("version_code", "5");
        defaults.put("version_name", "1.0.3221");
        properties.putAll(defaults);
        properties.putAll(map);
        this.amplitude.logEventJson(eventType, toJsonObject(properties));
    }

    /**
     * Synchronized on this tracker; a missing or empty "category" is replaced with "unKnown"
     * before the map is sent as an "adEvents" event.
     */
    public final synchronized void logAdEvent(Map<String, String> map) {
        String category = map.get("category");
        AmplitudeClient amplitudeClient = this.amplitude;
        JSONObject jsonObject = toJsonObject(map);
        try {
            if (TextUtils.isEmpty(category)) {
                category = "unKnown";
            }
            jsonObject.put("category", category);
            amplitudeClient.logEventJson("adEvents", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extras become user properties through identify, so each call also resends the full device
     * profile.
     */
    @Override
    public final void addExtras(Map<String, String> map) {
        identify(map);
    }

    /**
     * On the log thread the "report" address replaces reportUrl only when it is non-empty and
     * differs, so an empty pick keeps the previous address.
     */
    @Override
    public final void refreshReportConfig() {
        this.logThread.post(new Runnable() {
            @Override
            public final void run() {
                AmplitudeClient amplitudeClient = AmplitudeTracker.this.amplitude;
                String pickUrl = ApiUrlPicker.pickUrl(AmplitudeTracker.this.context, "report");
                if (!TextUtils.isEmpty(pickUrl)) {
                    if (!TextUtils.equals(pickUrl, amplitudeClient.reportUrl)) {
                        amplitudeClient.reportUrl = pickUrl;
                    }
                }
            }
        });
    }

    /**
     * An empty device-info JSON keeps the previous deviceInfo value.
     */
    @Override
    public final void refreshAppInfo() {
        this.logThread.post(new Runnable() {
            @Override
            public final void run() {
                AmplitudeClient amplitudeClient = AmplitudeTracker.this.amplitude;
                String json = AdRequestInfo.buildDeviceInfo(AmplitudeTracker.this.context).toJson();
                if (!TextUtils.isEmpty(json)) {
                    amplitudeClient.deviceInfo = json;
                }
            }
        });
    }

    /**
     * Rebuilt when the attribution network preference changes, and an empty JSON keeps the
     * previous clientInfo value.
     */
    @Override
    public final void refreshUserInfo() {
        this.logThread.post(new Runnable() {
            @Override
            public final void run() {
                AmplitudeClient amplitudeClient = AmplitudeTracker.this.amplitude;
                String json = AdRequestInfo.buildClientInfo(AmplitudeTracker.this.context).toJson();
                if (!TextUtils.isEmpty(json)) {
                    amplitudeClient.clientInfo = json;
                }
            }
        });
    }

    @Override
    public final void onChanged(ConfigPreferences.PreferenceChange<?> preferenceChange) {
        // "ad_channel_net_work" is the key that EventTracker.logAttribution writes, so a newly
        // stored network rebuilds the client info.
        if (preferenceChange.key.equals("ad_channel_net_work")) {
            refreshUserInfo();
        }
    }

    /**
     * If no address can be picked, this payload is dropped and the next call tries again; the
     * response bytes from postData are ignored.
     */
    @Override
    public final void sendPayload(final byte[] payload) {
        this.logThread.post(new Runnable() {
            @Override
            public final void run() {
                if (TextUtils.isEmpty(AmplitudeTracker.this.apiUrl)) {
                    AmplitudeTracker.this.apiUrl = ApiUrlPicker.pickUrl(AmplitudeTracker.this.context, "api");
                }
                if (!TextUtils.isEmpty(AmplitudeTracker.this.apiUrl)) {
                    AmplitudeTracker.postData(AmplitudeTracker.this.apiUrl, payload);
                }
            }
        });
    }

    /**
     * Blocking POST of body to address. It returns the response body only for HTTP 200, and
     * returns null for an empty address, any other status or any exception.
     */
    public static byte[] postData(String address, byte[] body) {
        HttpURLConnection httpURLConnection = null;
        try {
            if (TextUtils.isEmpty(address)) {
                return null;
            }
            URL url = new URL(address.trim());
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only https URLs get the socket factory from TrustedSslFactory; the cast holds
            // because openConnection returns an HttpsURLConnection for https.
            if (TextUtils.equals("https", url.getProtocol())) {
                ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(TrustedSslFactory.getInstance().getSocketFactory());
            }
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // Header value is the device clock in milliseconds since the epoch, as a decimal
            // string.
            httpURLConnection.addRequestProperty("LBE-ClienTime", System.currentTimeMillis() + "");
            // Ten seconds to connect and thirty seconds between reads.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(30000);
            // getOutputStream already opens the connection, so the body is written and closed
            // before connect(), which is then a no-op.
            httpURLConnection.getOutputStream().write(body);
            httpURLConnection.getOutputStream().flush();
            httpURLConnection.getOutputStream().close();
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                InputStream inputStream = httpURLConnection.getInputStream();
                // Reads in 1024-byte chunks until read returns -1, then returns everything
                // gathered.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read != -1) {
                        byteArrayOutputStream.write(buffer, 0, read);
                        byteArrayOutputStream.flush();
                    } else {
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        byteArrayOutputStream.close();
                        return byteArray;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
