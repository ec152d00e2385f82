// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAdView: the frame
// an app-install ad is shown in; setNativeAd makes its asset views clickable.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View iconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * Always null in this stub; the SDK returns the view that was set.
     */
    public View getStoreView() {
        return null;
    }

    public View getPriceView() {
        return null;
    }

    public View getStarRatingView() {
        return null;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setNativeAd(NativeAd ad) {
        ad.bindClicks(headlineView, bodyView, iconView, imageView, callToActionView);
    }
}
