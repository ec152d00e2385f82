package api.client;

import com.zenralix.ads.lib.formats.AbsNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports every ad's impressions and clicks as ad events.
 */
public final class DefaultAdListener implements AbsNativeAd.AdEventListener {

    @Override
    public final void onAdShown(AbsNativeAd ad) {
        report("adImpression", ad);
    }

    @Override
    public final void onAdClicked(AbsNativeAd ad) {
        report("adClick", ad);
    }

    /**
     * Impressions and clicks send the same fields and differ only in category.
     */
    private static void report(String category, AbsNativeAd ad) {
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        // Every value is sent as a string; the ad type goes as its numeric code.
        map.put("adType", String.valueOf(ad.getAdType().code));
        map.put("packageName", ad.getPackageName());
        map.put("pageId", String.valueOf(ad.getPageId()));
        EventTracker.logAdEvent(map);
    }
}
