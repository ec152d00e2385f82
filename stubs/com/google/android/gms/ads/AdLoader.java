// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader (the SDK is not available here).
// A load answers on the main looper: a plain app-install ad (or, with no app-install listener, a
// content ad) made from the ad unit id, or error 1 (invalid request) for an id that is not of the
// "ca-app-pub-<publisher>/<slot>" form.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Context context;
    private final String adUnitId;
    private final AdListener adListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.adListener = builder.adListener;
        this.appInstallListener = builder.appInstallListener;
        this.contentListener = builder.contentListener;
    }

    /**
     * The real loader requests an ad over the network; this stub ignores the request and decides
     * from the ad unit id alone.
     */
    public void loadAd(AdRequest request) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || !adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    }
                } else if (appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(adUnitId));
                } else if (contentListener != null) {
                    contentListener.onContentAdLoaded(new NativeContentAd(adUnitId));
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private AdListener adListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
