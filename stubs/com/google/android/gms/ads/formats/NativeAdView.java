// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdView: the asset views both
// native ad frames share.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    View headlineView;
    View bodyView;
    View imageView;
    View callToActionView;

    public NativeAdView(Context context) {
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

    public View getImageView() {
        return imageView;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public void setImageView(View view) {
        this.imageView = view;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }
}
