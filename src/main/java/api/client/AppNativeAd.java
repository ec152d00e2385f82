/*
 * Wraps an AdItem as a native ad of the APP type, exposing its fields through the AbsNativeAd
 * getters. renderView schedules a VisibilityTask that polls visibilityFlags until the view is
 * fully on screen, then records impressionTime and calls onAdShown on the listeners. Detaching the
 * view stops the polling and adds the shown time to duration. renderViewWithViewSet fills the
 * supplied text, image and rating views, and keeps each image load so destroy can cancel it. A
 * click turns the extras Bundle into an event map, stores it in MemoryCache, starts
 * GPForwardActivity, removes the ad from AdCache and calls onAdClicked on the listeners.
 */
package api.client;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenralix.ads.lib.formats.AbsNativeAd;
import com.zenralix.ads.lib.model.AdItem;
import com.zenralix.ads.lib.ui.GPForwardActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapts an AdItem to the AbsNativeAd interface.
 */
public final class AppNativeAd extends AbsNativeAd {
    public AdItem adItem;
    /**
     * Holds every image load started by renderViewWithViewSet; destroy cancels and clears them.
     */
    private List<ImageViews.ImageTask> imageRequests = new ArrayList<>();
    /**
     * Non-null while polling is active: renderView schedules only when this is null, and
     * VisibilityTask reposts itself only while it is non-null, so setting it to null ends the
     * polling.
     */
    VisibilityTask visibilityTask;

    public AppNativeAd(AdItem adItem) {
        this.adItem = adItem;
    }

    @Override
    public final ImageInfo getIcon() {
        // The icon size is fixed at 200x200 whatever the item holds.
        return new ImageInfo(adItem.getIconUrl(), 200, 200);
    }

    @Override
    public final ImageInfo getImage() {
        return new ImageInfo(adItem.getBanner(), adItem.getBannerWidth(), adItem.getBannerHeight());
    }

    @Override
    public final String getTitle() {
        return adItem.getTitle();
    }

    @Override
    public final String getBody() {
        return adItem.getAppShortDesc();
    }

    @Override
    public final String getCallToAction() {
        return adItem.getCtaBtn();
    }

    @Override
    public final String getAdId() {
        return adItem.getAppId();
    }

    @Override
    public final Rating getRating() {
        // The rating string is parsed into the value of the returned Rating. Empty or null
        // gives null, and a non-numeric string makes parseDouble throw.
        return TextUtils.isEmpty(adItem.getRating()) ? null : new Rating(Double.parseDouble(adItem.getRating()), 0.0);
    }

    @Override
    public final int getAdSource() {
        // Always 2 (house ads), independent of the item.
        return 2;
    }

    @Override
    public final String getPackageName() {
        return adItem.getPkgName();
    }

    @Override
    public final void attachView(View view) {
        view.setOnClickListener(new AdClickListener());
    }

    @Override
    public final AdType getAdType() {
        return AdType.APP;
    }

    @Override
    public final boolean isExpired() {
        return adItem.isExpired();
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Cancels each pending image load, then clears the list so a later destroy finds nothing
        // left to cancel.
        for (ImageViews.ImageTask task : imageRequests) {
            task.cancel();
        }
        imageRequests.clear();
        // With this null, a VisibilityTask that is already posted runs once more but does not
        // repost.
        this.visibilityTask = null;
    }

    class AdClickListener implements View.OnClickListener {
        AdClickListener() {
        }

        @Override
        public final void onClick(View view) {
            Context context = view.getContext();
            AppNativeAd appNativeAd = AppNativeAd.this;
            Bundle extras = appNativeAd.getExtras();
            // getInt returns 0 for a missing key, so absent policyId or pageId become "0"; the
            // string extras can be null and are put into the map as null values.
            String policyId = String.valueOf(extras.getInt("policyId"));
            String pageId = String.valueOf(extras.getInt("pageId"));
            long createTime = extras.getLong("createTime");
            int fromPageId = extras.getInt("fromPageId");
            String rowId = extras.getString("rowId");
            String colId = extras.getString("colId");
            String eventType = extras.getString("eventType");
            String adMobUnitId = extras.getString("adMobUnitId");
            String fbPlacementId = extras.getString("fbPlacementId");
            String clickPos = extras.getString("clickPos");
            // A missing or empty eventType defaults to "2".
            if (TextUtils.isEmpty(eventType)) {
                eventType = "2";
            }
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("policyId", policyId);
            eventParams.put("pageId", pageId);
            eventParams.put("rowId", rowId);
            eventParams.put("colId", colId);
            eventParams.put("adSource", "2");
            eventParams.put("eventType", eventType);
            eventParams.put("appId", appNativeAd.adItem.getAppId());
            eventParams.put("packageName", appNativeAd.adItem.getPkgName());
            eventParams.put("timeStamp", String.valueOf(createTime));
            eventParams.put("adMobUnitId", adMobUnitId);
            eventParams.put("fbPlacementId", fbPlacementId);
            eventParams.put("eventTime", String.valueOf(System.currentTimeMillis()));
            eventParams.put("adType", String.valueOf(AdType.APP.code));
            eventParams.put("clickPos", clickPos);
            // fromPageId is added only when it is positive, so an absent key (read as 0) leaves it
            // out of the map.
            if (fromPageId > 0) {
                eventParams.put("fromPageId", String.valueOf(fromPageId));
            }
            // installMode defaults to 1 when the extras lack it.
            int installMode = appNativeAd.getExtras().getInt("installMode", 1);
            // The event map is stored in the shared MemoryCache before GPForwardActivity is
            // started.
            MemoryCache.SingletonHolder.INSTANCE.put("panative_map", eventParams);
            GPForwardActivity.startForward(context, appNativeAd.getTitle(), appNativeAd.getIcon().url, appNativeAd.adItem.getClickUrl(), installMode, appNativeAd.adItem.getPkgName());
            // A clicked ad is removed from AdCache before the listeners are told of the click.
            AdCache.getInstance().remove(AppNativeAd.this);
            for (AdEventListener listener : AppNativeAd.this.listeners) {
                listener.onAdClicked(AppNativeAd.this);
            }
        }
    }

    // Polls the view until it is fully visible, waiting longer between checks as attempts grow.
    final class VisibilityTask implements Runnable {
        /**
         * Counts runs and sets the back-off delay between checks.
         */
        private int tickCount = 0;
        private WeakReference<View> viewRef;

        public VisibilityTask(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void run() {
            // The view is held weakly; once it is collected, run does nothing and the polling
            // ends.
            View view = this.viewRef.get();
            if (view != null) {
                // A result of 0 means fully visible. The listeners are notified through a copy, so
                // a listener that adds or removes listeners does not disturb the loop. No repost
                // follows, so the impression fires once per schedule.
                if (AppNativeAd.visibilityFlags(view) == 0) {
                    AppNativeAd.this.impressionTime = System.currentTimeMillis();
                    List<AdEventListener> listenerSnapshot = new ArrayList<>();
                    listenerSnapshot.addAll(AppNativeAd.this.listeners);
                    Iterator<AdEventListener> it = listenerSnapshot.iterator();
                    while (it.hasNext()) {
                        it.next().onAdShown(AppNativeAd.this);
                    }
                } else if (AppNativeAd.this.visibilityTask != null) {
                    // The delay is Math.max(1, tickCount / 10) seconds: runs 0 to 19 wait 1 s,
                    // runs 20 to 29 wait 2 s, run 30 waits 3 s.
                    view.postDelayed(this, Math.max(1, this.tickCount / 10) * 1000);
                }
                this.tickCount++;
            }
        }
    }

    @Override
    public final View renderView(Context context, final View view) {
        // Only the first call, or the first call after a detach or destroy, schedules polling; the
        // first check comes 500 ms later.
        if (this.visibilityTask == null) {
            this.visibilityTask = new VisibilityTask(view);
            view.postDelayed(this.visibilityTask, 500);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public final void onViewAttachedToWindow(View attachedView) {
                }

                @Override
                public final void onViewDetachedFromWindow(View detachedView) {
                    view.removeCallbacks(AppNativeAd.this.visibilityTask);
                    AppNativeAd.this.visibilityTask = null;
                    // The listener removes itself, so each schedule is ended and counted only
                    // once.
                    view.removeOnAttachStateChangeListener(this);
                    // Adds the span from impressionTime to detach to the running total; for
                    // example, an impression at 10,000 ms, a detach at 13,000 ms and a prior
                    // duration of 0 give 3,000.
                    AppNativeAd.this.duration = (System.currentTimeMillis() - AppNativeAd.this.impressionTime) + AppNativeAd.this.duration;
                    // Once the total reaches startTime, the ad is dropped from AdCache.
                    if (AppNativeAd.this.duration >= AppNativeAd.this.startTime) {
                        AdCache.getInstance().remove(AppNativeAd.this);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public final View renderViewWithViewSet(Context context, View view, ViewSet viewSet) {
        // renderView runs first, so visibility tracking starts even if none of the slots below
        // match.
        View renderView = renderView(context, view);
        // Each slot is filled only when it is non-null and of the expected widget type; any other
        // slot is left untouched.
        if (viewSet.titleView != null && (viewSet.titleView instanceof TextView)) {
            ((TextView) viewSet.titleView).setText(getTitle());
        }
        if (viewSet.bodyView != null && (viewSet.bodyView instanceof TextView)) {
            ((TextView) viewSet.bodyView).setText(getBody());
        }
        if (viewSet.iconView != null && (viewSet.iconView instanceof ImageView)) {
            // The view is tagged with the image URL, and the load handle is kept in imageRequests
            // for destroy.
            viewSet.iconView.setTag(getIcon().url);
            this.imageRequests.add(AdSdk.getInstance().loadImage(getIcon().url, ImageViews.wrap((ImageView) viewSet.iconView), getIcon().width, getIcon().height));
        }
        if (viewSet.mediaView != null && (viewSet.mediaView instanceof ImageView)) {
            viewSet.mediaView.setTag(getImage().url);
            this.imageRequests.add(AdSdk.getInstance().loadImage(getImage().url, ImageViews.wrap((ImageView) viewSet.mediaView), getImage().width, getImage().height));
        }
        if (viewSet.ctaView != null && (viewSet.ctaView instanceof TextView)) {
            ((TextView) viewSet.ctaView).setText(this.adItem.getCtaBtn());
        }
        if (viewSet.adChoicesView != null && (viewSet.adChoicesView instanceof AppCompatRatingBar)) {
            // The rating bar never shows less than 4: a null rating, 0, or any value up to 4 shows
            // 4.0. For example, 4.6 shows 4.6 and 3.2 shows 4.0. getRating parses again on each
            // call.
            if (getRating() == null || getRating().value == 0.0 || getRating().value <= 4.0d) {
                ((AppCompatRatingBar) viewSet.adChoicesView).setRating(4.0f);
            } else {
                ((AppCompatRatingBar) viewSet.adChoicesView).setRating((float) getRating().value);
            }
        }
        return renderView;
    }

    // Bit flags for the reasons the view is not visible; 0 means it is fully on screen.
    public static int visibilityFlags(View view) {
        // Flags: 1 screen off, 2 window not visible, 4 view not visible, 8 the view or an ancestor
        // is not visible, 16 too small, 32 less than half on screen. For example, a hidden view
        // inside a layout adds 4 + 8 = 12.
        int flags;
        int largeEnough = 1;
        flags = !((PowerManager) view.getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn() ? 1 : 0;
        if (view.getWindowVisibility() != View.VISIBLE) {
            flags += 2;
        }
        if (view.getVisibility() != View.VISIBLE) {
            flags += 4;
        }
        View current = view;
        // Walks up from the view itself and adds 8 once, at the first non-VISIBLE view that has a
        // View parent; the topmost View, which has no View parent, is never checked.
        while (current.getParent() != null && (current.getParent() instanceof View)) {
            if (current.getVisibility() != View.VISIBLE) {
                flags += 8;
                break;
            } else if (current.getParent() == null || !(current.getParent() instanceof View)) {
                break;
            }
            current = (View) current.getParent();
        }
        // A width or height under 20 px adds the 16 flag.
        if (view.getWidth() < 20 || view.getHeight() < 20) {
            largeEnough = 0;
        }
        if (largeEnough == 0) {
            flags += 16;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Point point = new Point();
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRealSize gives the full display size on API 17 and later; older versions use the
        // display's getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            point.set(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        }
        Rect screenRect = new Rect(0, 0, point.x, point.y);
        Rect viewRect = new Rect(location[0], location[1], view.getWidth() + location[0], view.getHeight() + location[1]);
        // intersect clips viewRect to the screen in place and returns false when they do not
        // overlap, so the width and height checks below measure only the on-screen part.
        boolean onScreen = viewRect.intersect(screenRect);
        // A view entirely off the screen, or less than half on it, gets the 32 flag. Example: a
        // 100x100 view with only 40 px rows on screen has height 40 < 50, so 32 is added.
        if (!onScreen
                || viewRect.width() < view.getWidth() / 2 || viewRect.height() < view.getHeight() / 2) {
            flags += 32;
        }
        return flags;
    }
}
