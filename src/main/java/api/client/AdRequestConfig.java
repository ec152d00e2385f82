package api.client;

import com.zenralix.ads.lib.formats.AbsNativeAd;

import java.util.HashMap;

/**
 * Defaults: one ad, auto refresh on, no filters, and no listener until setListener is called.
 */
public final class AdRequestConfig {
    int adCount = 1;
    boolean autoRefresh = true;
    HashMap<Integer, InstalledAppFilter<? extends AbsNativeAd>> filters = new HashMap<>();
    AdLoadListener listener;

    public static final class Builder {
        public AdRequestConfig config = new AdRequestConfig();

        public final Builder setListener(AdLoadListener listener) {
            this.config.listener = listener;
            return this;
        }

        /**
         * Only resets the count to 1, which is already the default.
         */
        public final Builder setSingleAd() {
            this.config.adCount = 1;
            return this;
        }
    }
}
