// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAd: an ad whose
// assets are made from its ad unit id.
package com.google.android.gms.ads.formats;

import java.util.Collections;
import java.util.List;

public class NativeContentAd extends NativeAd {

    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public Image getLogo() {
        return new PlainImage("admob://" + adUnitId + "/logo");
    }

    public List<Image> getImages() {
        return Collections.<Image>singletonList(new PlainImage("admob://" + adUnitId + "/image"));
    }

    /**
     * Built from the unit id in this stub, unlike the SDK's served headline.
     */
    public CharSequence getHeadline() {
        return "AdMob content " + slot();
    }

    public CharSequence getBody() {
        return "Content advertised on unit " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Read more";
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
