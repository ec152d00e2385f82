package com.zenralix.theme;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.Volley;

import api.client.AdSdk;
import api.client.ApiGroupManager;
import api.client.EventTracker;
import api.client.ImageViews;
import api.client.LogSink;

/**
 * The application: sets its instance first, then the request queue, the image cache and loader,
 * the stats sink, the ad reporters, the event tracker and the CA that HTTPS API calls trust.
 */
public final class APP extends Application {

    private static APP instance;

    public static APP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run from the calls below can already reach
        // getInstance().
        instance = this;
        AdSdk.requestQueue = Volley.newRequestQueue(this);
        // a quarter of the heap the app may use, counted in bytes
        AdSdk.imageCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 4)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed in bytes so they add up against the byte limit above;
                // otherwise each bitmap would count as 1.
                return bitmap.getByteCount();
            }
        };
        AdSdk.imageLoader = new ImageViews(AdSdk.requestQueue, AdSdk.imageCache);
        AdSdk.getInstance().statsReporter = new LogSink();
        // Reporter wraps statsReporter, so the sink must be set first; eventReporter then shares
        // the same object.
        AdSdk.getInstance().reporter = new AdSdk.Reporter(AdSdk.getInstance().statsReporter);
        AdSdk.getInstance().eventReporter = AdSdk.getInstance().reporter;
        EventTracker.init(this);
        ApiGroupManager.loadCaCertificate(this);
    }
}
