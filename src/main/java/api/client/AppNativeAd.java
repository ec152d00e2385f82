package api.client;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.util.Pair;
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
    private List<ImageViews.ImageTask> imageRequests = new ArrayList<>();
    VisibilityTask visibilityTask;

    public AppNativeAd(AdItem adItem) {
        this.adItem = adItem;
    }

    @Override
    public final ImageInfo getIcon() {
        // The icon is always requested at a fixed 200x200, whatever the source image size.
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
        // Replaces any click listener already set on the view.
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
        // Pending image loads are cancelled so they no longer write into views after destroy.
        // Clearing the task field also stops any visibility poll at its next tick.
        super.destroy();
        for (ImageViews.ImageTask task : imageRequests) {
            task.cancel();
        }
        imageRequests.clear();
        this.visibilityTask = null;
    }

    /**
     * Handles a click: builds the event map from the ad's extras, hands it over through
     * MemoryCache, opens the forward screen, and then drops this ad from AdCache.
     */
    class AdClickListener implements View.OnClickListener {
        AdClickListener() {
        }

        @Override
        public final void onClick(View view) {
            Context context = view.getContext();
            AppNativeAd appNativeAd = AppNativeAd.this;
            Bundle extras = appNativeAd.getExtras();
            // Missing int extras read as 0, so an absent policyId or pageId is sent as "0".
            String valueOf = String.valueOf(extras.getInt("policyId"));
            String valueOf2 = String.valueOf(extras.getInt("pageId"));
            long j = extras.getLong("createTime");
            int i = extras.getInt("fromPageId");
            String string = extras.getString("rowId");
            String string2 = extras.getString("colId");
            String string3 = extras.getString("eventType");
            String string4 = extras.getString("adMobUnitId");
            String string5 = extras.getString("fbPlacementId");
            String string6 = extras.getString("clickPos");
            if (TextUtils.isEmpty(string3)) {
                // An empty or missing eventType falls back to "2".
                string3 = "2";
            }
            Map hashMap = new HashMap();
            hashMap.put("policyId", valueOf);
            hashMap.put("pageId", String.valueOf(valueOf2));
            hashMap.put("rowId", string);
            hashMap.put("colId", string2);
            hashMap.put("adSource", "2");
            hashMap.put("eventType", string3);
            hashMap.put("appId", appNativeAd.adItem.getAppId());
            hashMap.put("packageName", appNativeAd.adItem.getPkgName());
            hashMap.put("timeStamp", String.valueOf(j));
            hashMap.put("adMobUnitId", string4);
            hashMap.put("fbPlacementId", string5);
            hashMap.put("eventTime", String.valueOf(System.currentTimeMillis()));
            hashMap.put("adType", String.valueOf(AdType.APP.code));
            hashMap.put("clickPos", string6);
            // fromPageId is added only when positive, so 0 and negative values are left out of the
            // map.
            if (i > 0) {
                hashMap.put("fromPageId", String.valueOf(i));
            }
            int i2 = appNativeAd.getExtras().getInt("installMode", 1);
            // The map must be cached under "panative_map" before startForward, so the forward
            // screen can find it when it starts.
            MemoryCache.SingletonHolder.INSTANCE.put("panative_map", hashMap);
            GPForwardActivity.startForward(context, appNativeAd.getTitle(), appNativeAd.getIcon().url, appNativeAd.adItem.getClickUrl(), i2, appNativeAd.adItem.getPkgName());
            // A clicked ad is removed from the cache before listeners run, so it is not served
            // again.
            AdCache.getInstance().remove(AppNativeAd.this);
            for (AdEventListener listener : AppNativeAd.this.listeners) {
                listener.onAdClicked(AppNativeAd.this);
            }
        }
    }

    // Polls the view until it is fully visible, waiting longer between checks as attempts grow.
    final class VisibilityTask implements Runnable {
        private int tickCount = 0;
        private WeakReference<View> viewRef;

        public VisibilityTask(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final void run() {
            View view = (View) this.viewRef.get();
            if (view != null) {
                // A result of 0 means fully visible. Listeners are notified once and the task is
                // not posted again.
                if (AppNativeAd.visibilityFlags(view) == 0) {
                    AppNativeAd.this.impressionTime = System.currentTimeMillis();
                    List arrayList = new ArrayList();
                    // Iterates over a copy so listeners may unregister during the callback.
                    arrayList.addAll(AppNativeAd.this.listeners);
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((AdEventListener) it.next()).onAdShown(AppNativeAd.this);
                    }
                } else if (AppNativeAd.this.visibilityTask != null) {
                    // Back-off: ticks 0 to 19 wait 1 s, 20 to 29 wait 2 s, and tick 35 waits 3 s.
                    // Polling stops once the task field is cleared on detach.
                    view.postDelayed(this, (long) (Math.max(1, this.tickCount / 10) * 1000));
                }
                this.tickCount++;
            }
        }
    }

    @Override
    public final View renderView(Context context, final View view) {
        // Only the first render installs the poll and detach listener. Later renders reuse them
        // until detach clears the task.
        if (this.visibilityTask == null) {
            this.visibilityTask = new VisibilityTask(view);
            // The first check runs 500 ms after render, giving layout a chance to size the view.
            view.postDelayed(this.visibilityTask, 500);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public final void onViewAttachedToWindow(View attachedView) {
                }

                @Override
                public final void onViewDetachedFromWindow(View detachedView) {
                    view.removeCallbacks(AppNativeAd.this.visibilityTask);
                    AppNativeAd.this.visibilityTask = null;
                    view.removeOnAttachStateChangeListener(this);
                    // Visible time adds up across attach cycles. Once it reaches startTime, the ad
                    // is evicted from the cache.
                    AppNativeAd.this.duration = (System.currentTimeMillis() - AppNativeAd.this.impressionTime) + AppNativeAd.this.duration;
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
        // Every slot is optional. A slot is filled only when present and of the matching widget
        // type; others are skipped silently.
        View renderView = renderView(context, view);
        if (viewSet.titleView != null && (viewSet.titleView instanceof TextView)) {
            ((TextView) viewSet.titleView).setText(getTitle());
        }
        if (viewSet.bodyView != null && (viewSet.bodyView instanceof TextView)) {
            ((TextView) viewSet.bodyView).setText(getBody());
        }
        if (viewSet.iconView != null && (viewSet.iconView instanceof ImageView)) {
            viewSet.iconView.setTag(getIcon().url);
            // Each load is kept so destroy can cancel it. The tag records the URL the view is
            // meant to show.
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
            // Ratings that are missing, zero or at most 4 are shown as 4.0, so the bar never shows
            // less than 4 stars.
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
        int i;
        int i2 = 1;
        i = !((PowerManager) view.getContext().getSystemService("power")).isScreenOn() ? 1 : 0;
        if (view.getWindowVisibility() != 0) {
            i += 2;
        }
        if (view.getVisibility() != 0) {
            i += 4;
        }
        View view2 = view;
        // The walk starts at the view itself and stops at the first non-visible node or at a
        // parent that is not a View.
        while (view2.getParent() != null && (view2.getParent() instanceof View)) {
            if (view2.getVisibility() != 0) {
                i += 8;
                break;
            } else if (view2.getParent() == null || !(view2.getParent() instanceof View)) {
                break;
            }
            view2 = (View) view2.getParent();
        }
        if (view.getWidth() < 20 || view.getHeight() < 20) {
            i2 = 0;
        }
        if (i2 == 0) {
            i += 16;
        }
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        Point point = new Point();
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService("window");
        // getRealSize exists from API 17. Older devices use the display size, which may leave out
        // system bars.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            point.set(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        }
        Rect rect = new Rect(0, 0, point.x, point.y);
        int i3 = iArr[0];
        int i4 = iArr[1];
        Rect rect2 = new Rect(i3, i4, view.getWidth() + iArr[0], view.getHeight() + iArr[1]);
        Pair pair = new Pair(Boolean.valueOf(rect2.intersect(rect)), rect2);
        // A view entirely off the screen, or less than half on it, gets the 32 flag. Example: a
        // 100x100 view with only 40 px rows on screen has height 40 < 50, so 32 is added.
        if (!((Boolean) pair.first).booleanValue()
                || ((Rect) pair.second).width() < view.getWidth() / 2 || ((Rect) pair.second).height() < view.getHeight() / 2) {
            i += 32;
        }
        return i;
    }
}
