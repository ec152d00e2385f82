/*
 * Holds the SDK's process-wide state in one lazily created instance whose configuration is kept in
 * public mutable fields. Shared Volley, image-loading and bitmap-cache objects live in static
 * fields and are assigned from outside. getRequestQueue and getImageLoader throw until those
 * fields are set, and loadImage goes through getImageLoader. Reporter routes ad events and records
 * to a Sink, and Settings is a holder of defaults.
 */
package api.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

import java.util.Map;

public final class AdSdk {

    public  String             adsUrl;
    public  String             statsUrl;
    public  String             cdnUrl;
    public  String             configUrl;
    public  AdSettings         adCache;
    public  Context            context;
    public  boolean            enabled;
    public  boolean            debug;
    public  double             latitude;
    public  double             longitude;
    public  int                logLevel;
    /**
     * May stay null; AdLoadTask.recordAdLoaded checks it before reporting load stats.
     */
    public  Sink               statsReporter;
    public  String             clientKey;
    public  String             clientId;
    public  String             serverUrl;
    public  boolean            testMode;
    public  Reporter           reporter;
    public  Reporter           eventReporter;

    public static AdDownloader analytics;

    public static RequestQueue       requestQueue;
    public static ImageViews         imageLoader;
    public static LruCache<String, Bitmap> imageCache;
    private static AdSdk             instance;

    private AdSdk() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; nothing here
     * ever resets it.
     */
    public static synchronized AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    /**
     * The static field is assigned directly elsewhere, so any call made before that assignment
     * fails fast instead of returning null.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        }

        throw new IllegalStateException("RequestQueue not initialized");
    }

    public static ImageViews getImageLoader() {
        if (imageLoader != null) {
            return imageLoader;
        }

        throw new IllegalStateException("ImageLoader not initialized");
    }
    
    /**
     * The arguments pass straight through; this throws IllegalStateException if imageLoader has
     * not been assigned.
     */
    public final ImageViews.ImageTask loadImage(String url, ImageViews.ImageListener listener, int maxWidth, int maxHeight) {
        return getImageLoader().load(url, listener, maxWidth, maxHeight);
    }

    /**
     * True for null, "" and "null" in any letter case, so "NULL" gives true while "nul" or " null"
     * give false.
     */
    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    /**
     * Sends the ad networks' load events and records to a stats sink: events as named results,
     * records as bare reports.
     */
    public static final class Reporter {
        /**
         * Every method below forwards to this sink: event methods go to logInfoResult and record
         * methods go to reportInfo.
         */
        private final Sink sink;

        public Reporter(Sink sink) {
            this.sink = sink;
        }

        public final void reportAdmobEvent(String event, Map<String, String> params, boolean result) {
            this.sink.logInfoResult(event, params, result);
        }

        public final void reportFacebookEvent(String event, Map<String, String> params, boolean result) {
            this.sink.logInfoResult(event, params, result);
        }

        public final void addAdmobRecord(Map<String, String> record) {
            this.sink.reportInfo(record);
        }

        public final void addFacebookRecord(Map<String, String> record) {
            this.sink.reportInfo(record);
        }

        /**
         * Takes the same path as the reportAdmobEvent and reportFacebookEvent methods.
         */
        public final void track(String event, Map<String, String> params, boolean result) {
            this.sink.logInfoResult(event, params, result);
        }
    }

    public static final class Settings {

        public String appName;
        public boolean cacheEnabled;
        public String host;
        public String mode = "0";
        public String path;
        public String region;
        public boolean debugEnabled;
        public int retryCount;
        public boolean flag = false;
        public double latitude = 5.6481325225E6D;
        public double longitude = 4.37213640136E7D;


        public String caCertFileName = "ca.crt.der";
        public String pemFileName = "lbesec.pem";
    }

}
