package api.client;

import com.zenralix.ads.lib.model.AdPolicy;
import com.zenralix.ads.lib.model.PlacementPolicy;

import java.util.concurrent.TimeUnit;

/**
 * Show intervals of one ad page, read from the current policy, in milliseconds.
 */
public final class FrequencyLimiter {

    /**
     * Public and read on every call, so replacing policy or pageId changes the next result without
     * building a new limiter.
     */
    public AdPolicy policy;
    public int pageId;

    public FrequencyLimiter(AdPolicy policy, int pageId) {
        this.policy = policy;
        this.pageId = pageId;
    }

    /**
     * Null when there is no policy or it has no entry for this page.
     */
    public final PlacementPolicy getPlacementPolicy() {
        return this.policy == null ? null : this.policy.getPlacementPolicy(this.pageId);
    }

    /**
     * The page's own interval between two shows.
     */
    public final long getShowInterval() {
        PlacementPolicy placementPolicy = getPlacementPolicy();
        // Seconds become milliseconds, e.g. 30 gives 30000; a missing placement entry gives 0.
        return placementPolicy == null ? 0 : TimeUnit.SECONDS.toMillis(placementPolicy.getShowInterval());
    }

    /**
     * The interval the policy keeps between shows of different full-screen pages.
     */
    public final long getAdsInterval() {
        return this.policy == null ? 0 : TimeUnit.SECONDS.toMillis(this.policy.getAdsInterval());
    }
}
