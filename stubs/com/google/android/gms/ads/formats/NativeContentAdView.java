// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAdView: the frame a
// content ad is shown in; setNativeAd makes its asset views clickable.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View logoView;
    private View imageView;
    private View callToActionView;

    public NativeContentAdView(Context context) {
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

    public View getLogoView() {
        return logoView;
    }

    public View getImageView() {
        return imageView;
    }

    public View getAdvertiserView() {
        return null;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public void setLogoView(View view) {
        this.logoView = view;
    }

    public void setImageView(View view) {
        this.imageView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setNativeAd(NativeAd ad) {
        ad.bindClicks(headlineView, bodyView, logoView, imageView, callToActionView);
    }
}
