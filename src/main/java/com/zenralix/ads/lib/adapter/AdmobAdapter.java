/*
 * Requests native Google ads for one ad unit named in a Bundle and returns a future that the
 * results arrive in. loadAds posts one AdLoader request per expected ad onto the main looper.
 * Every request is wired to a single AdmobAdLoader, which acts as the failure listener, the
 * app-install listener and the content listener. Each callback reports to the SDK reporter when
 * one is set, then passes the ad to addAds or an exception to setError; both methods come from
 * AdFuture. The caller gets the loader back at once, before any request has finished.
 */
package com.zenralix.ads.lib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zenralix.ads.lib.utils.AdException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.client.AdFuture;
import api.client.AdSdk;
import api.client.DeviceUtils;
import api.client.GoogleNativeAd;
import api.client.Holder;
import api.client.InstalledAppFilter;

public final class AdmobAdapter {

    @NonNull
    public final AdFuture<GoogleNativeAd> loadAds(Context context, Bundle bundle, InstalledAppFilter<GoogleNativeAd> filter) {
        // A null or empty unit id throws with code 30000 before any request is posted.
        String adUnitId = bundle.getString("key_admob_unit");
        if (TextUtils.isEmpty(adUnitId)) {
             throw new AdException("no admob placement id", 30000);
        }
        // When the keys are absent, the page id defaults to 0 and the expected count to 1. A count
        // of zero or less posts no request at all.
        int pageId = bundle.getInt("key_page_id", 0);
        int expectedCount = bundle.getInt("key_expected_count", 1);
        // Bound to the main looper, so every build and load below runs on the main thread whatever
        // thread calls loadAds.
        Handler handler = new Handler(context.getMainLooper());
        // Receives an exception thrown by a posted load request
        final Holder<AdException> exception = new Holder<>();
        // One loader for the whole batch: every request's success and failure callbacks go to this
        // same object.
        final AdmobAdLoader loader = new AdmobAdLoader(pageId, adUnitId, filter, expectedCount, context);
        for (int i = 0 ; i < expectedCount; ++i) {
            // A fresh builder per request, built on the application context. Both native formats
            // are registered, so either kind of ad comes back to the loader.
            final AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), adUnitId);
            builder.withAdListener(loader.adListener);
            builder.forAppInstallAd(loader);
            builder.forContentAd(loader);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Building and loading both happen inside the try, so a failure in either
                        // becomes the loader's error instead of escaping the runnable.
                        builder.build().loadAd(new AdRequest.Builder().build());
                        Log.d("ps-ad", "try to load one AmNativeAd");
                    } catch (Exception e) {
                        // The holder is shared by every runnable, so a later failure overwrites an
                        // earlier one.
                        exception.value = new AdException(e);
                        loader.setError(exception.value);
                    }
                }
            });
        }
        // Posted runnables run later on the main looper, so when loadAds runs off the main thread
        // this check usually sees no exception yet. On the main thread none of them has run before
        // this line, so a failing build surfaces as the loader's error, never as a throw here.
        if (exception.value != null) {
            throw exception.value;
        }
        return loader;
    }

    /**
     * Exception type used for Admob load failures; it is created from a message only.
     */
    public static class AmAdException extends AdException {
        private int failCode = 30000;

        public AmAdException(String errMsg) {
            super(errMsg);
        }
    }

    /**
     * Future that collects Google native ads. The listener interfaces it implements handle
     * successes, while failures arrive through the separate adListener field that loadAds hands to
     * each builder.
     */
    public static final class AdmobAdLoader extends AdFuture<GoogleNativeAd> implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {

        /**
         * On failure it logs, sends a failed load event and a record when a reporter is set, then
         * sets the error. For example, errorCode 3 gives the message "admob ad error  errorCode :
         * 3". pageId and unitId are inherited fields.
         */
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ps-ad", "onAdFailedToLoad " + errorCode + " load time " + getElapsedTime());
                if (AdSdk.getInstance().reporter != null) {
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("errorCode", String.valueOf(errorCode));
                    requestParams.put("pageId", String.valueOf(pageId));
                    requestParams.put("loadTime", String.valueOf(getElapsedTime()));
                    // Failures use the same event name as the success callbacks, told apart by the
                    // final false.
                    AdSdk.getInstance().reporter.reportAdmobEvent("event_admob_ad_loaded", requestParams, false);
                    
                    Map<String, String> dlEventParams = new HashMap<>();
                    dlEventParams.put("eventType", "61");
                    dlEventParams.put("pageId", String.valueOf(pageId));
                    dlEventParams.put("fbErrCode", String.valueOf(errorCode));
                    dlEventParams.put("adMobUnitId", unitId);
                    dlEventParams.put("category", "amRecords");
                    AdSdk.getInstance().reporter.addAdmobRecord(dlEventParams);
                }
                setError(new AmAdException("admob ad error  errorCode : " + errorCode));
            }
        };

        public AdmobAdLoader(int pageId, String adUnitId, InstalledAppFilter<GoogleNativeAd> filter, int expectedCount, Context context) {
            super(pageId, adUnitId, filter, expectedCount, context);
        }

        @Override
        public void onContentAdLoaded(NativeContentAd contentAd) {
            Log.d("ps-ad", "onContentAdLoaded " +contentAd + " load time " + getElapsedTime());
            // The success event is reported before the title check below, so a content ad rejected
            // for an empty title is still counted as loaded.
            if (contentAd != null) {
                if (AdSdk.getInstance().reporter != null) {
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("adType", "content");
                    requestParams.put("pageId", String.valueOf(pageId));
                    requestParams.put("loadTime", String.valueOf(getElapsedTime()));
                    DeviceUtils.putDeviceInfo(requestParams);
                    AdSdk.getInstance().reporter.reportAdmobEvent("event_admob_ad_loaded", requestParams, true);
                }
                List<GoogleNativeAd> googleNativeAdList = new ArrayList<>();
                GoogleNativeAd googleNativeAd = new GoogleNativeAd(contentAd);
                // A content ad without a title is turned into an error instead of being added;
                // install ads get no such check.
                if (TextUtils.isEmpty(googleNativeAd.getTitle())) {
                    setError(new AmAdException("admob ad error unknown reasion"));
                } else {
                    googleNativeAdList.add(googleNativeAd);
                    addAds(googleNativeAdList);
                }
            } else {
                setError(new AmAdException("admob ad error unknown reasion"));
            }
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
            Log.d("ps-ad", "onAppInstallAdLoaded " + appInstallAd + " load time " + getElapsedTime());
            if (appInstallAd != null) {
                if (AdSdk.getInstance().reporter != null) {
                    Map<String, String> requestParams = new HashMap<>();
                    requestParams.put("adType", "app");
                    requestParams.put("pageId", String.valueOf(pageId));
                    requestParams.put("loadTime", String.valueOf(getElapsedTime()));
                    DeviceUtils.putDeviceInfo(requestParams);
                    AdSdk.getInstance().reporter.reportAdmobEvent("event_admob_ad_loaded", requestParams, true);
                }
                // Each callback delivers one ad, wrapped in a single-element list for addAds.
                List<GoogleNativeAd> googleNativeAdList = new ArrayList<>();
                googleNativeAdList.add(new GoogleNativeAd(appInstallAd));
                addAds(googleNativeAdList);

            } else
                setError(new AmAdException("admob ad error unknown reasion"));
        }
    }
}
