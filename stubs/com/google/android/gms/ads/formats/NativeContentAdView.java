// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAdView: the frame a
// content ad is shown in; setNativeAd makes its asset views clickable.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View logoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public View getLogoView() {
        return logoView;
    }

    /**
     * Always null in this stub; the SDK returns the view that was set.
     */
    public View getAdvertiserView() {
        return null;
    }

    public void setLogoView(View view) {
        this.logoView = view;
    }

    public void setNativeAd(NativeAd ad) {
        ad.bindClicks(headlineView, bodyView, logoView, imageView, callToActionView);
    }
}
