package api.client;

import android.content.Context;

import com.zenralix.ads.lib.formats.AbsNativeAd;

/**
 * Rejects ads for apps that are already installed. When disabled, loaders keep the ads they get
 * instead of taking them (house ads rotate to the tail of the pool).
 */
public class InstalledAppFilter<T extends AbsNativeAd> {

    private final Context context;
    private final boolean enabled;

    public InstalledAppFilter(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    /**
     * @return true when the ad is rejected: its package is installed
     */
    public boolean isRejected(T ad) {
        // Does not read enabled; callers check isEnabled to decide what a rejection means. ad must
        // be non-null.
        return PackageHelper.isPackageInstalled(this.context, ad.getPackageName());
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
