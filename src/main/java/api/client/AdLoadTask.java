package api.client;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.zenralix.ads.lib.formats.AbsNativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * AdLoadTask is intended for extension by provider-specific subclasses.
 *
 * @param <T> Type of ad
 */
public abstract class AdLoadTask<T extends AbsNativeAd> implements Future {
    /** The page id the ads are loaded for. */
    public int pageId;
    protected InstalledAppFilter<T> filter;
    /** The ad unit id to load from, either a Facebook placement id or an AdMob unit id. */
    public String unitId;

    /**
     * elapsedRealtime is monotonic and unaffected by wall-clock changes, so elapsed times stay
     * consistent.
     */
    private long startTime;

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        // Blocks with no time limit.
        return waitForAds();
    }

    @Override
    public Object get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return waitForAdsTimeout(timeout, unit);
    }

    /**
     * Cancellation is never supported. isCancelled and isDone always return false, even after the
     * ads have been returned.
     */
    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    public AdLoadTask(int pageId, String unitId, InstalledAppFilter<T> filter) {
        this.pageId = pageId;
        this.filter = filter;
        this.unitId = unitId;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns the time elapsed since this {@link AdLoadTask} was created.
     */
    public final long getElapsedTime() {
        return SystemClock.elapsedRealtime() - this.startTime;
    }

    /**
     * Waits for the ads without a timeout.
     *
     * @return the loaded ads
     */
    public final List<T> waitForAds() throws InterruptedException, ExecutionException {
        // Passing null means no limit, so a TimeoutException here breaks the fetchAds contract.
        try {
            return fetchAds(null);
        } catch (TimeoutException e) {
            // we should be unable to time out
            throw new AssertionError(e);
        }
    }

    /**
     * Waits at most the given time for the ads.
     *
     * @param timeout maximum time to wait
     * @param unit unit of timeout
     * @return the loaded ads
     */
    public final List<T> waitForAdsTimeout(long timeout, @NonNull TimeUnit unit) throws InterruptedException,
            TimeoutException {
        // Converts to milliseconds, truncating. For example, 2 SECONDS gives 2000 and 500
        // MICROSECONDS gives 0.
        long timeoutMillis = TimeUnit.MILLISECONDS.convert(timeout, unit);
        return fetchAds(timeoutMillis);
    }

    /**
     * Loads the ads, waiting at most the given time.
     *
     * @param timeoutMillis timeout in milliseconds, or null to wait without a limit.
     * @return the loaded ads.
     * @throws InterruptedException if the thread was interrupted
     * @throws TimeoutException if the thread exceeds the timeout
     */
    @NonNull
    protected abstract List<T> fetchAds(Long timeoutMillis) throws InterruptedException, TimeoutException;

    /** Stores load details in the ad's extras and reports Facebook and AdMob loads. */
    protected final void recordAdLoaded(AbsNativeAd absNativeAd) {
        // We want to measure the time spent since the start of this load request.
        absNativeAd.getExtras().putLong("loadedTime",
                SystemClock.elapsedRealtime()
                        - this.startTime);
        // Record the timestamp this ad has been successfully loaded.
        absNativeAd.getExtras().putLong("createTime",
                System.currentTimeMillis());
        // Record the page id.
        absNativeAd.getExtras().putInt("pageId", this.pageId);
        // Record the ad unit id under the provider's key.
        String adIdName;
        // Every ad that is not a FacebookNativeAd, including types that are not reported below,
        // stores its unit id under "adMobUnitId".
        if (absNativeAd instanceof FacebookNativeAd) {
            adIdName = "fbPlacementId";
        } else {
            adIdName = "adMobUnitId";
        }
        absNativeAd.getExtras().putString(adIdName, this.unitId);
        absNativeAd.setPageId(pageId);

        // Only Facebook and AdMob ads are reported.
        if (absNativeAd instanceof FacebookNativeAd || absNativeAd instanceof GoogleNativeAd) {
            // Reads back the extras written above, so these values match this load.
            Bundle bundle = absNativeAd.getExtras();
            long createTime = bundle.getLong("createTime");
            long loadedTime = bundle.getLong("loadedTime");
            int pageId = bundle.getInt("pageId");
            Map<String, String> stats = new HashMap<>();
            stats.put("timeStamp", String.valueOf(createTime));
            stats.put("effective", String.valueOf(absNativeAd.isExpired()));
            stats.put("pageId", String.valueOf(pageId));
            if (absNativeAd instanceof FacebookNativeAd) {
                stats.put("eventType", "54");
                stats.put("fbPlacementId", bundle.getString("fbPlacementId"));
                stats.put("category", "fbRecords");
            } else {
                stats.put("eventType", "64");
                // Both providers send the unit id under the "fbPlacementId" key. eventType and
                // category tell them apart.
                stats.put("fbPlacementId", bundle.getString("adMobUnitId"));
                stats.put("category", "amRecords");
            }
            // timeCost is left out when no whole millisecond has elapsed since the task was
            // created.
            if (loadedTime > 0) {
                stats.put("timeCost", String.valueOf(loadedTime));
            }
            // The stats map is still built when no statsReporter is set, but nothing is sent.
            if (AdSdk.getInstance().statsReporter != null) {
                AdSdk.getInstance().statsReporter.reportInfo(stats);
            }
        }
    }

}
