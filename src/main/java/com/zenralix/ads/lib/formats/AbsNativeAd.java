/*
 * Defines a native ad whose life runs from construction, where a DefaultAdListener is registered,
 * through rendering by a subclass, to destroy(), which marks it destroyed, empties the listener
 * set and removes it from AdCache. Subclasses supply content, views and expiry, while the base
 * keeps the extras bundle, listeners, page id and timing fields. The timing fields and listener
 * set are public and mutable, so any caller can change them between those steps.
 */
package com.zenralix.ads.lib.formats;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import api.client.AdCache;
import api.client.AdTypeCodes;
import api.client.DefaultAdListener;

/**
 * Base for native ads: holds extras, listeners, shown timing and a page id, and leaves content
 * and view binding to subclasses.
 */
public abstract class AbsNativeAd {

    /**
     * Each constant pairs a lowercase text label with its AdTypeCodes value.
     */
    public enum AdType {
        APP("app", AdTypeCodes.APP),
        CONTENT("content", AdTypeCodes.CONTENT);

        private final String adType;
        /**
         * Holds the AdTypeCodes value; Enum.ordinal() still returns the declaration position.
         */
        public final int code;

        AdType(@NonNull String adType, Integer code) {
            this.adType = adType;
            this.code = code;
        }

        /**
         * Returns the lowercase label, so APP.toString() is "app" while APP.name() is still "APP".
         */
        @Override
        @NonNull
        public final String toString() {
            return adType;
        }
    }

    protected Bundle        extras;
    /**
     * The set is a synchronized HashSet, so add and clear are each atomic, but iterating it needs
     * a synchronized block on the set. Adding the same listener instance twice keeps only one
     * entry.
     */
    public Set<AdEventListener> listeners;
    protected int pageId;
    protected boolean destroyed;

    /**
     * These timing fields are public; resetStartTime is the only method here that writes one of
     * them.
     */
    public long startTime;
    public long impressionTime;
    public long duration;

    /**
     * The default listener is added here, before any subclass constructor body runs, so every new
     * ad starts with exactly one listener.
     */
    public AbsNativeAd() {
        extras = new Bundle();
        listeners = Collections.synchronizedSet(new HashSet<AdEventListener>());
        destroyed = false;

        addListener(new DefaultAdListener());
    }

    public final boolean isDestroyed() {
        return destroyed;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public abstract View renderView(Context context, View container);

    public abstract View renderViewWithViewSet(Context context, View container, ViewSet viewSet);

    public abstract ImageInfo getIcon();

    public abstract void attachView(View view);

    public abstract ImageInfo getImage();

    public abstract String getTitle();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdId();

    public abstract Rating getRating();

    public abstract String getPackageName();

    public abstract int getAdSource();

    public abstract boolean isExpired();

    public abstract AdType getAdType();

    public final void addListener(AdEventListener listener) {
        listeners.add(listener);
    }

    public final void resetStartTime() {
        startTime = 0;
    }

    public static final class Rating {
        public double value;
        private double scale;

        public Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }
    }

    /**
     * Holds an image URL and its size; the constructor stores the values without checks.
     */
    public static final class ImageInfo {
        public String url;
        public int width;
        public int height;

        public ImageInfo(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Every field starts null and is filled in by the caller before passing the set to
     * renderViewWithViewSet.
     */
    public static final class ViewSet {
        public View iconView;
        public View titleView;
        public View bodyView;
        public View ctaView;
        public View mediaView;
        public View adChoicesView;
    }

    public interface AdEventListener {
        void onAdShown(final AbsNativeAd ad);
        void onAdClicked(final AbsNativeAd ad);
    }

    /**
     * Sets the flag first, so isDestroyed() is already true while the listeners are being cleared
     * and the ad is removed from AdCache.
     */
    public void destroy() {
        destroyed = true;
        clearListeners();
        AdCache.getInstance().remove(this);
    }

    /**
     * Removes the default listener as well, so an ad cleared here has no listeners until
     * addListener is called again.
     */
    public void clearListeners() {
        listeners.clear();
    }

    public final int getPageId() {
        return pageId;
    }

    public final void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * Yields the simple class name plus the hex hash code, for example a subclass named VideoAd
     * with hash 255 prints as "VideoAd@ff".
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' +
               Integer.toHexString(hashCode());
    }
}
