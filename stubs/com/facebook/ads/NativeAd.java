// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (the SDK is not available here).
// A load answers on the main looper: a plain ad made from the placement id, or error 1001 "No fill"
// for an id that is not of the network's "<app id>_<slot id>" form. A registered view reports its
// clicks and, once attached to a window, one impression.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener adListener;
    private ImpressionListener impressionListener;
    private boolean loaded;
    private boolean impressionLogged;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    /**
     * Unlike the Audience Network SDK, which requests an ad over the network, this stub ignores
     * the flags and decides from the placement id alone.
     */
    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (placementId == null || !placementId.matches("\\d+_\\d+")) {
                    adListener.onError(NativeAd.this, new AdError(1001, "No fill"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    private String slot() {
        return placementId.substring(placementId.indexOf('_') + 1);
    }

    public Image getAdIcon() {
        return loaded ? new Image("fbad://" + placementId + "/icon", 200, 200) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image("fbad://" + placementId + "/cover", 600, 314) : null;
    }

    public String getAdTitle() {
        return loaded ? "Facebook ad " + slot() : null;
    }

    public String getAdBody() {
        return loaded ? "Sponsored by placement " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install Now" : null;
    }

    public String getId() {
        return loaded ? placementId + ":" + System.identityHashCode(this) : null;
    }

    public Rating getAdStarRating() {
        return loaded ? new Rating(4.5, 5) : null;
    }

    public void registerViewForInteraction(final View view) {
        this.registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (view.isAttachedToWindow()) {
            logImpression(view);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    logImpression(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void logImpression(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!impressionLogged && registeredView != null && impressionListener != null) {
                    impressionLogged = true;
                    impressionListener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void destroy() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
        adListener = null;
        impressionListener = null;
    }

    /** Shows the image as a plain bitmap of its size, coloured from its url. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null || imageView == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | image.getUrl().hashCode());
        imageView.setImageBitmap(bitmap);
    }

    public enum MediaCacheFlag {
        ICON, IMAGE
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
