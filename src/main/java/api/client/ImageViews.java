package api.client;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image loader over a volley queue and a bitmap cache; hands on to volley's ImageLoader and gives
 * its callers a container with public fields. Calls must be made on the main thread.
 */
public final class ImageViews {

    private final ImageLoader loader;

    public ImageViews(RequestQueue queue, final LruCache<String, Bitmap> cache) {
        this.loader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public final Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public final void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * A cached bitmap is delivered at once with immediate true; otherwise the listener hears once
     * more when the request ends.
     */
    public final ImageContainer load(String url, final ImageListener listener, int maxWidth, int maxHeight) {
        // The container exists before get is called because volley may call onResponse during get
        // itself. In that immediate call, request is still null.
        final ImageContainer container = new ImageContainer(url, getCacheKey(url, maxWidth, maxHeight));
        container.request = this.loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // On a cache miss, volley's first, immediate call carries a null bitmap. The real
                // one comes later with isImmediate false.
                container.bitmap = response.getBitmap();
                listener.onResponse(container, isImmediate);
            }

            @Override
            public final void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }, maxWidth, maxHeight);
        return container;
    }

    public static ImageListener wrap(ImageView imageView) {
        return new ImageLoadListener(imageView);
    }

    /**
     * The key volley's ImageLoader caches under for this size and its default scale type.
     */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        // Must match volley's own key format, e.g. url u at 100×50 gives "#W100#H50#S" + ordinal +
        // "u". A change here makes cacheKey disagree with the cache.
        return "#W" + maxWidth + "#H" + maxHeight + "#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
    }

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer container, boolean isImmediate);
    }

    public interface ImageTask {
        void cancel();
    }

    public static final class ImageContainer implements ImageTask {
        public Bitmap bitmap;
        public String requestUrl;
        public String cacheKey;
        ImageLoader.ImageContainer request;

        ImageContainer(String requestUrl, String cacheKey) {
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
        }

        @Override
        public final void cancel() {
            // Null until get has returned; cancel then does nothing.
            if (this.request != null) {
                this.request.cancelRequest();
            }
        }
    }
}
