/*
 * Requests Facebook native ads for one placement id named in a Bundle and returns a future that
 * collects them. loadAds posts one NativeAd load per expected ad onto the main looper. Every load
 * uses the same FacebookAdLoader as its listener and asks the SDK to cache the icon and the image.
 * The loader reports each outcome when a reporter is set, then passes the ad to addAds or an
 * exception to setError, both inherited from AdFuture. The loader is returned before any load has
 * finished.
 */
package com.zenralix.ads.lib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.zenralix.ads.lib.utils.AdException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.client.AdFuture;
import api.client.AdSdk;
import api.client.DeviceUtils;
import api.client.FacebookNativeAd;
import api.client.Holder;
import api.client.InstalledAppFilter;

public final class FacebookAdapter {

    public FacebookAdapter() {
    }

    @NonNull
    public final AdFuture<FacebookNativeAd> loadAds(final Context context, Bundle bundle, InstalledAppFilter<FacebookNativeAd> filter) {
        // A null or empty placement id throws with code 30000 before anything is posted. With the
        // keys absent, the page id defaults to 0 and the count to 1.
        final String placementId = bundle.getString("key_facebook_placement_id");
        if (TextUtils.isEmpty(placementId)) {
            throw new AdException("no fb placement id", 30000);
        }
        int pageId = bundle.getInt("key_page_id", 0);
        int expectedCount = bundle.getInt("key_expected_count", 1);
        // Runs every NativeAd creation and load on the main thread, whichever thread calls
        // loadAds.
        Handler handler = new Handler(context.getMainLooper());
        final Holder<AdException> exception = new Holder<>();
        // Every request in the batch reports into this single loader.
        final FacebookAdLoader loader = new FacebookAdLoader(pageId, placementId, filter, expectedCount, context);
        for (int i = 0 ; i < expectedCount; ++i) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The NativeAd is created inside the runnable, so any construction failure
                        // is caught along with load failures.
                        NativeAd nativeAd = new NativeAd(context.getApplicationContext(), placementId);
                        nativeAd.setAdListener(loader);
                        nativeAd.loadAd(EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE));
                        Log.d("ps-ad", "try to load one FbNativeAd");
                    } catch (Exception e) {
                        // Shared by every runnable; a later failure replaces an earlier one in the
                        // holder.
                        exception.value = new AdException(e);
                        loader.setError(exception.value);
                    }
                }
            });
        }
        // The posted runnables have not necessarily run yet, so this check only catches an
        // exception stored before this point. Later load failures reach the loader's waiter.
        if (exception.value != null) {
            throw exception.value;
        }
        return loader;
    }

    /**
     * Future that collects Facebook native ads and serves as the Facebook AdListener for every
     * request posted by loadAds.
     */
    public static final class FacebookAdLoader extends AdFuture<FacebookNativeAd> implements AdListener {

        public FacebookAdLoader(int pageId, String placementId, InstalledAppFilter<FacebookNativeAd> filter, int expectedCount, Context context) {
            super(pageId, placementId, filter, expectedCount, context);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.d("ps-ad", "onError " + adError.getErrorMessage() + "load time " + getElapsedTime());
            // With an error present, it sends a failed load event and a record, then sets an error
            // carrying both the code and the message. For example, code 1001 with message "M"
            // gives "fb ad error  fb errorcode : 1001 fb errorMessageM".
            if (adError != null) {
                if (AdSdk.getInstance().reporter != null) {
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("errorCode", String.valueOf(adError.getErrorCode()));
                    requestParams.put("errorMessage", adError.getErrorMessage());
                    requestParams.put("pageId", String.valueOf(pageId));
                    requestParams.put("loadTime", String.valueOf(getElapsedTime()));
                    AdSdk.getInstance().reporter.reportFacebookEvent("event_facebook_ad_loaded", requestParams, false);
                    
                    Map<String, String> dlEventParams = new HashMap<>();
                    dlEventParams.put("eventType", "51");
                    dlEventParams.put("pageId", String.valueOf(pageId));
                    dlEventParams.put("fbErrCode", String.valueOf(adError.getErrorCode()));
                    dlEventParams.put("fbPlacementId", unitId);
                    dlEventParams.put("category", "fbRecords");
                    AdSdk.getInstance().reporter.addFacebookRecord(dlEventParams);
                }
                setError(new FbAdException("fb ad error  fb errorcode : " + adError.getErrorCode() + " fb errorMessage" + adError.getErrorMessage()));
            } else  {
                setError(new FbAdException("fb ad error unknown reasion"));
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("ps-ad", "onAdLoaded " + ad + " load time " + getElapsedTime());
            // Only NativeAd instances are wrapped and added, one per callback. Any other ad type,
            // or null, becomes an error.
            if (ad != null && ad instanceof NativeAd) {
                if (AdSdk.getInstance().reporter != null) {
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("pageId", String.valueOf(pageId));
                    requestParams.put("loadTime", String.valueOf(getElapsedTime()));
                    DeviceUtils.putDeviceInfo(requestParams);
                    AdSdk.getInstance().reporter.reportFacebookEvent("event_facebook_ad_loaded", requestParams, true);
                }
                List<FacebookNativeAd> facebookNativeAdList = new ArrayList<>();
                facebookNativeAdList.add(new FacebookNativeAd((NativeAd)ad));
                addAds(facebookNativeAdList);
            } else {
                setError(new FbAdException("fb ad error unknown reasion"));
            }
        }

        /**
         * Clicks are ignored here.
         */
        @Override
        public void onAdClicked(Ad ad) {

        }
    }

    /**
     * Exception type for Facebook load failures; it is always built with code 30000, the same code
     * used when the placement id is missing.
     */
    public static class FbAdException extends AdException {

        private AdError adError;


        public FbAdException(String errMsg) {
            super(errMsg, 30000);
        }


    }
}
