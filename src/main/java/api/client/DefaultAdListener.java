package api.client;

import com.zenralix.ads.lib.formats.AbsNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports every ad's events as ad events. The ads fire onAdShown on a click and onAdClicked on an
 * impression, so that is what each one reports.
 */
public final class DefaultAdListener implements AbsNativeAd.AdEventListener {

    @Override
    public final void onAdShown(AbsNativeAd ad) {
        report("adClick", ad);
    }

    @Override
    public final void onAdClicked(AbsNativeAd ad) {
        report("adImpression", ad);
    }

    private static void report(String category, AbsNativeAd ad) {
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("adType", String.valueOf(ad.getAdType().ordinal));
        map.put("packageName", ad.getAdChoicesUrl());
        map.put("pageId", String.valueOf(ad.getState()));
        EventTracker.logAdEvent(map);
    }
}
