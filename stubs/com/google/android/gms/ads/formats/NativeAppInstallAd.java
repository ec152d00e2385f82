// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAd: an ad whose
// assets are made from its ad unit id.
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getIcon() {
        return new PlainImage("admob://" + adUnitId + "/icon");
    }

    public List<Image> getImages() {
        return Collections.<Image>singletonList(new PlainImage("admob://" + adUnitId + "/image"));
    }

    public CharSequence getHeadline() {
        return "AdMob app " + slot();
    }

    public CharSequence getBody() {
        return "An app advertised on unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    /**
     * Always 4.5 in this stub; the SDK returns the served ad's rating, or null.
     */
    public Double getStarRating() {
        return 4.5;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
