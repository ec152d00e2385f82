package api.client;

import com.zenralix.ads.lib.formats.AbsNativeAd;

import java.util.List;

/**
 * Listener for the result of a native ad load.
 */
public interface AdLoadListener {

    /**
     * Called with the loaded ads.
     *
     * @param list list of loaded ads.
     */
    void onAdsLoaded(List<AbsNativeAd> list);

    /**
     * Called when the ads failed to load.
     */
    void onLoadFailed();

}
