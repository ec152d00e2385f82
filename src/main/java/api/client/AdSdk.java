package api.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

/**
 * Process-wide singleton that holds configuration in plain public fields. The static queue and
 * loader are assigned from outside this class.
 */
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
    public  Sink               statsReporter;
    public  String             clientKey;
    public  String             clientId;
    public  String             serverUrl;
    public  boolean            testMode;

    public static AdDownloader analytics;

    public static RequestQueue       requestQueue;
    public static ImageViews         imageLoader;
    public static LruCache<String, Bitmap> imageCache;
    private static AdSdk             instance;

    private AdSdk() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    /**
     * Throws until requestQueue has been assigned.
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
     * Treats the literal text "null", in any case, the same as a null or empty string.
     */
    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s);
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
