package api.client;

import com.zenralix.ads.lib.formats.AbsNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of loaded native ads waiting to be shown.
 */
public final class AdCache {

    private static final AdCache instance = new AdCache();

    private final List<AbsNativeAd> ads = new ArrayList<>();

    private AdCache() {
    }

    public static AdCache getInstance() {
        return instance;
    }

    public final synchronized void add(AbsNativeAd ad) {
        // Null is ignored and an ad already held (by equals) is not added again, so each ad
        // appears at most once.
        if (ad != null && !this.ads.contains(ad)) {
            this.ads.add(ad);
        }
    }

    public final synchronized void remove(AbsNativeAd ad) {
        this.ads.remove(ad);
    }

    /**
     * Drops the expired and destroyed ads and returns the ones left.
     */
    public final synchronized List<AbsNativeAd> removeExpired() {
        List<AbsNativeAd> kept = new ArrayList<>();
        for (AbsNativeAd ad : this.ads) {
            if (!ad.isExpired() && !ad.isDestroyed()) {
                kept.add(ad);
            }
        }
        // The list is rebuilt from the survivors rather than edited while iterating, which would
        // throw ConcurrentModificationException; callers get a copy they can walk without the
        // lock.
        this.ads.clear();
        this.ads.addAll(kept);
        return new ArrayList<>(kept);
    }
}
