/*
 * Collects native ads handed in through addAds, or a failure handed in through setError, and lets
 * fetchAds block on a latch until one of the two arrives. Each addAds or setError call counts the
 * latch down once. fetchAds then throws the stored error first, or returns the ads, or throws
 * TimeoutException.
 */
package api.client;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenralix.ads.lib.formats.AbsNativeAd;
import com.zenralix.ads.lib.utils.AdException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdFuture<T extends AbsNativeAd> extends AdLoadTask<T> {
	/**
	 * The count is adsCount, but each addAds or setError call counts down only once, so a waiter
	 * is released only after adsCount such calls.
	 */
	private final CountDownLatch readyLatch;
	private List<T> ads = new ArrayList<>();
	private AdException error;
	/**
	 * This flag is volatile so that a thread blocked in fetchAds sees the value set by addAds on
	 * another thread.
	 */
	private volatile boolean done = false;
	protected Context context;

	public AdFuture(int pageId, String unitId,
					InstalledAppFilter<T> filter, int adsCount, Context context) {
		super(pageId, unitId, filter);
		this.readyLatch = new CountDownLatch(adsCount);
		this.context = context;
	}

	@Override
	public boolean isDone() {
		return done || error != null;
	}

	@NonNull
	@Override
	protected List<T> fetchAds(Long timeout)
			throws InterruptedException, TimeoutException {
		// Wait for complete
		if (error != null) {
			throw error;
		}
		if (done) {
			return this.ads;
		} else {
			// A null timeout waits without limit. A zero or negative timeout skips waiting, so a
			// future that is not yet done throws TimeoutException at once.
			if (timeout == null) {
				readyLatch.await();
			} else if (timeout > 0) {
				readyLatch.await(timeout, TimeUnit.MILLISECONDS);
			}
			if (error != null) {
				throw error;
			}
			if (!done) {
				// Timed out waiting for ads
				throw new TimeoutException();
			}
			return this.ads;

		}
	}

	/**
	 * Ads pass through the filter given to the constructor, if any.
	 */
	synchronized public void addAds(List<T> newAds) {
		// This holds only the last rejection reason, so when several ads fail, only the final one
		// is reported.
		AdException err = null;
		for (T ad : newAds) {
			if (this.filter != null) {
				if (this.filter.isRejected(ad)) {
					// Ad is explicitly rejected
					err = new AdException("Ad rejected", 30000);
				} else {
					if (this.filter.isEnabled()) {
						recordAdLoaded(ad);
						this.ads.add(ad);
						AdCache.getInstance().add(ad);
					} else {
						err = new AdException("Ad not accepted", 30000);
					}
				}
			} else {
				// no filter to use
				recordAdLoaded(ad);
				this.ads.add(ad);
				AdCache.getInstance().add(ad);
			}
		}
		// One accepted ad is enough to mark the future done, and any rejection errors are dropped.
		// An empty newAds list falls through to the no fill error.
		if (this.ads.size() > 0) {
			this.done = true;
			this.readyLatch.countDown();
		} else if (err != null) {
			setError(err);
		} else {
			setError(new AdException("no fill", 30000));
		}
	}

	public synchronized void setError(AdException err) {
		error = err;
		readyLatch.countDown();
	}

}
