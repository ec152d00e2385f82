// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAdView: the frame
// an app-install ad is shown in; setNativeAd makes its asset views clickable.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View imageView;
    private View callToActionView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getIconView() {
        return iconView;
    }

    public View getStoreView() {
        return null;
    }

    public View getPriceView() {
        return null;
    }

    public View getImageView() {
        return imageView;
    }

    public View getStarRatingView() {
        return null;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public void setImageView(View view) {
        this.imageView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setNativeAd(NativeAd ad) {
        ad.bindClicks(headlineView, bodyView, iconView, imageView, callToActionView);
    }
}
