package api.client;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenralix.ads.lib.model.AdItem;
import com.zenralix.ads.lib.utils.AdException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holder for ad loader implementations.
 */
public final class AdLoaders {


	/**
	 * Serves ads from the shared AdItemPool rather than a network request; each accepted ad is
	 * registered in AdCache.
	 */
	public static final class CachedAdLoader extends AdLoadTask<AppNativeAd> {

		private Context context;
		private int count;

		public CachedAdLoader(Context context, int pageId,
				InstalledAppFilter<AppNativeAd> filter, int count) {
			super(pageId, null, filter);
			this.context = context;
			this.count = count;
		}

		@Override
		public boolean isDone() {
			boolean ready = false;
			// ready once an ad is available in the pool
			try {
				if (AdItemPool.getInstance(context).peek(0, TimeUnit.MILLISECONDS) != null) {
					ready = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ready;
		}

		@NonNull
		@Override
		protected List<AppNativeAd> fetchAds(Long timeout) {
			// Handles one pass over the pool, returning at most count ads, and throws when none
			// survive the filters.
			List<AppNativeAd> ads = new ArrayList<>(this.count);
			// Try up to pool size + 1 times.
			int poolSize = AdItemPool.getInstance(context).size();
			for (int i = 0; i <= poolSize; ++i) {
				try {
					// A null timeout means a zero wait. Every branch that handles an item removes
					// the head first, so the next peek sees a different entry.
					AdItem item = AdItemPool.getInstance(context).peek(
							timeout == null ? 0 : timeout, TimeUnit.MILLISECONDS);
					if (item != null) {
						AppNativeAd ad = new AppNativeAd(item);
						if(ad.adItem.isExpired()) {
							AdItemPool.getInstance(context).removeHead();
							continue;
						}
						if (filter != null) {
							// A rejected item is dropped from the pool for good.
							if (filter.isRejected(ad)) {
								AdItemPool.getInstance(context).removeHead();
								// Ad is explicitly rejected
								continue;
							}
							// isEnabled() decides between consuming the ad and rotating it to the
							// back of the pool.
							if (filter.isEnabled()) {
								// enabled and not rejected
								if (ads.size() < this.count) {
									AdItemPool.getInstance(context).removeHead();
									ads.add(ad);
								} else {
									// An ad found after the quota is full stays in the pool.
									break;
								}
							} else {
								// Removing and then putting back moves the item to the tail rather
								// than dropping it.
								AdItemPool.getInstance(context).removeHead();
								AdItemPool.getInstance(context).put(item);
							}
						} else {
							// no filter to use
							if (ads.size() < this.count) {
								AdItemPool.getInstance(context).removeHead();
								ads.add(ad);
							} else {
								break;
							}
						}
					}
				} catch (InterruptedException e) {
					// Keeps the interrupt for the caller and stops looking.
					Thread.currentThread().interrupt();
					break;
				}
			}
			// An empty result, including every item being filtered out, is reported as a no-fill
			// error instead of an empty list.
			if (ads.size() == 0) {
				throw new AdException("no fill", 30000);
			} else {
				for (AppNativeAd ad: ads) {
					ad.setPageId(pageId);
					AdCache.getInstance().add(ad);
					recordAdLoaded(ad);
				}
			}
			return ads;
		}

	}

}
