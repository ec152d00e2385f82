package api.client;

import com.zenralix.ads.lib.model.AdPolicy;
import com.zenralix.ads.lib.model.PlacementPolicy;

import java.util.concurrent.TimeUnit;

/**
 * Show intervals of one ad page, read from the current policy, in milliseconds.
 */
public final class FrequencyLimiter {

    public AdPolicy policy;
    public int placementType;

    public FrequencyLimiter(AdPolicy policy, int placementType) {
        this.policy = policy;
        this.placementType = placementType;
    }

    /**
     * Null when there is no policy or it has no entry for this page.
     */
    public final PlacementPolicy getPlacementPolicy() {
        return this.policy == null ? null : this.policy.getPlacementPolicy(this.placementType);
    }

    /**
     * The page's own interval between two shows.
     */
    public final long getShowInterval() {
        PlacementPolicy placementPolicy = getPlacementPolicy();
        return placementPolicy == null ? 0 : TimeUnit.SECONDS.toMillis(placementPolicy.getShowInterval());
    }

    /**
     * The interval the policy keeps between shows of different full-screen pages.
     */
    public final long getUnlockInterval() {
        return this.policy == null ? 0 : TimeUnit.SECONDS.toMillis(this.policy.getAdsInterval());
    }
}
