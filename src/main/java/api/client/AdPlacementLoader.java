/*
 * Loads native ads for one policy page and decides whether that page may show an ad now. loadAds
 * hands the work to the executor shared with AdPolicyManager, where inLoadAds checks the network,
 * resolves a usable AdPolicy and walks the page's AdInfo entries through loadFromAdInfo. Each
 * AdInfo lists ad sources that are served from AdCache when possible and otherwise started as
 * AdLoadTask futures, which are awaited in listed order and then polled until ads arrive or about
 * 10 s pass. Outcomes reach the request listener on the main thread and are tracked through
 * AdSdk's event reporter.
 */
package api.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.zenralix.ads.lib.adapter.AdmobAdapter;
import com.zenralix.ads.lib.adapter.FacebookAdapter;
import com.zenralix.ads.lib.formats.AbsNativeAd;
import com.zenralix.ads.lib.model.AdInfo;
import com.zenralix.ads.lib.model.AdPolicy;
import com.zenralix.ads.lib.model.PlacementPolicy;
import com.zenralix.ads.lib.utils.AdException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AdPlacementLoader {

    public Context context;
    /**
     * Replaced in inLoadAds when null or expired; it can stay null if no policy could be obtained,
     * and getPolicyId then reports 0.
     */
    AdPolicy policy;
    int pageId;
    public FrequencyLimiter frequencyLimiter;
    /**
     * Bound to the main looper; every listener callback and every image load started by
     * prefetchImages is posted here.
     */
    Handler handler;

    /**
     * @param context context
     * @param pageId  广告策略页id
     */
    public AdPlacementLoader(Context context, int pageId) {
        this.context = context;
        this.pageId = pageId;
        // Takes whatever AdPolicyManager holds in memory, which may come from stored JSON or the
        // bundled default, so it can already be expired here.
        policy = AdPolicyManager.getInstance(this.context).getPolicy();

        this.handler = new Handler(context.getMainLooper());
        // The limiter keeps its own policy reference; inLoadAds points it at the current policy
        // once a page's placement is found enabled.
        this.frequencyLimiter = new FrequencyLimiter(policy, pageId);
    }

    /**
     * Returns false when there is no limiter or when an unexpired policy has a placement for this
     * page that is disabled; otherwise the per-page interval rules below decide.
     */
    public final boolean canShow() {
        if (frequencyLimiter != null) {
            FrequencyLimiter limiter = frequencyLimiter;
            // 只有策略有效且广告位被明确禁用时才不展示
            boolean notDisabled = limiter.policy == null || limiter.policy.isExpired() || limiter.getPlacementPolicy() == null || limiter.getPlacementPolicy().isEnable();
            if (notDisabled) {
                boolean intervalPassed;
                boolean allowed = false;
                // Pages 14 and 20 each need their own show interval to have passed since their
                // last show, plus the ads interval since the other two stored last show times.
                // Every other page is always allowed.
                switch (limiter.pageId) {
                    case 14:
                        intervalPassed = false;
                        // With no placement policy, intervalPassed stays false and the page is refused.
                        if (limiter.getPlacementPolicy() != null) { // 广告间隔
                            // Math.abs makes a stored time later than now count by its distance as
                            // well; a stored 0 (never shown) gives a gap equal to the current
                            // epoch time, which passes unless the interval is that large.
                            if (Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLong("interstitial_ad_last_show_time", 0L)) > limiter.getShowInterval()) {
                                intervalPassed = true;
                            }
                        }
                        if (intervalPassed) {
                            // Example: ads interval 30000 ms and an unlock ad shown 10 s ago gives
                            // 10000 > 30000, false, so the page is refused even though its own
                            // show interval has passed.
                            intervalPassed = Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLong("unlock_ad_last_show_time", 0L)) > limiter.getAdsInterval() && Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLong("application_ad_last_show_time", 0L)) > limiter.getAdsInterval();
                        }
                        allowed = intervalPassed;
                        break;
                    case 20:
                        intervalPassed = false;
                        if (limiter.getPlacementPolicy() != null) { // 广告间隔
                            if (Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLong("application_ad_last_show_time", 0L)) > limiter.getShowInterval()) {
                                intervalPassed = true;
                            }
                        }
                        if (intervalPassed) {
                            intervalPassed = Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLong("unlock_ad_last_show_time", 0L)) > limiter.getAdsInterval() && Math.abs(System.currentTimeMillis() - ConfigPreferences.getInstance().getLong("interstitial_ad_last_show_time", 0L)) > limiter.getAdsInterval();
                        }
                        allowed = intervalPassed;
                        break;
                    default:
                        return true;
                }

                return allowed;
            }
        }
        return false;
    }

    /**
     * Used for ad extras and event parameters; 0 when no policy is loaded.
     */
    final int getPolicyId() {
        return policy != null ? policy.getPolicyId() : 0;
    }

    /**
     * 获取一组缓存广告
     */
    private List<AbsNativeAd> getCachedAds(int adSource, int expectedAdCount) {
        // 从缓存取出跟广告源匹配的广告
        List<AbsNativeAd> list = new ArrayList<>();
        // Matches need both the requested source and this loader's page id.
        List<AbsNativeAd> cache = AdCache.getInstance().removeExpired();
        for (AbsNativeAd ad : cache) {
            if (ad.getAdSource() == adSource && ad.getPageId() == pageId) {
                list.add(ad);
                expectedAdCount--;
            }
            // The count check follows the match check, so with expectedAdCount 0 one matching ad
            // can still be added before the loop stops; with 2 it stops right after the second
            // match.
            if (expectedAdCount <= 0) {
                break;
            }
        }
        return list;
    }

    /**
     * 抓取一组广告
     */
    final List<AbsNativeAd> loadFromAdInfo(AdInfo adInfo, AdRequestConfig request, int count) {
        Log.d("ps-ad", "loadByAdInfo ====================");
        if (adInfo == null) {
            throw new AdException("AdInfo can not be null", 20000);
        }

        List<SourceLoad> sourceLoads = new ArrayList<>();
        Holder<AdException> exceptionHolder = new Holder<>();
        List<AbsNativeAd> resultList = new ArrayList<>(count);
        // Overwritten before waiting starts, so the reported load times cover only the waiting and
        // polling phase.
        long now = SystemClock.elapsedRealtime();
        // 启动广告抓取，一次最多抓取指定数目的广告
        for (int sourceId : adInfo.getAdSources()) {
            SourceLoad sourceLoad = new SourceLoad();
            sourceLoad.sourceId = sourceId;
            try {
                // 如果缓存中有广告，直接返回
                List<AbsNativeAd> cachedAds = getCachedAds(sourceId, count);
                if (cachedAds.size() > 0) {
                    Log.d("ps-ad", "ad network " + sourceId + " has cache");
                    sourceLoad.cachedAds.addAll(cachedAds);
                } else {
                    Log.d("ps-ad", "ad network " + sourceId + " no cache, load fresh ads");
                    AdLoadTask task;
                    // A source with no filter entry gets a null filter passed to its loader.
                    InstalledAppFilter filter = request.filters.get(sourceId);
                    Bundle params = new Bundle();
                    // The cached loader reads these two values back; the network adapters get the
                    // whole bundle plus their own placement or unit id.
                    params.putInt("key_expected_count", count);
                    params.putInt("key_page_id", pageId);

                    switch (sourceId) {
                        case 2:
                            task = new AdLoaders.CachedAdLoader(context, params.getInt("key_page_id", 0),
                                    filter, params.getInt("key_expected_count", 1));
                            break;
                        case 3:
                            params.putString("key_facebook_placement_id", adInfo.getFbPlacementId());
                            task = new FacebookAdapter().loadAds(context, params, filter);
                            break;
                        case 4:
                            params.putString("key_admob_unit", adInfo.getAdMobUnitId());
                            task = new AdmobAdapter().loadAds(context, params, filter);
                            break;
                        default:
                            // Caught below, so an unknown source is added with neither cached ads
                            // nor a future and is passed over while waiting.
                            throw new AdException("unknown ad network", 20000);
                    }
                    sourceLoad.future = task;
                }
            } catch (AdException ae) {
                exceptionHolder.value = ae; // 记录这个异常, 以防没有一个广告源抓取到广告的情况下使用
            }
            sourceLoads.add(sourceLoad);
        }
        if (sourceLoads.size() > 0) {
            boolean filled = false;
            List<AdLoadTask> toCheckTasks = new ArrayList<>();
            now = SystemClock.elapsedRealtime();
            // Sources are taken in listed order and the loop ends at the first fill.
            for (int i = 0; i < sourceLoads.size() && !filled; i++) {
                SourceLoad source = sourceLoads.get(i);
                if (source.cachedAds.size() > 0) {
                    Log.d("ps-ad", "cache got with network " + source.sourceId);
                    filled = true;
                    resultList.addAll(source.cachedAds);
                } else if (source.future != null) {
                    AdLoadTask task = source.future;
                    try {
                        // 逐个在给定时间内等待广告源
                        long timeout = now + adInfo.getServerWaitTime(i) - SystemClock.elapsedRealtime();
                        long gap = timeout <= 0 ? 6000 : timeout;
                        Log.d("ps-ad", "network " + source.sourceId + " future wait " + gap);
                        // A task that finishes in time is queued for checking; one that throws a
                        // load error here is left out of toCheckTasks and never polled.
                        task.get(gap, TimeUnit.MILLISECONDS);
                        toCheckTasks.add(task);
                    } catch (InterruptedException | ExecutionException e) {
                        exceptionHolder.value = new AdException(e.getMessage());
                    } catch (TimeoutException e) {
                        // A timed-out task keeps running and is queued so later checks can still
                        // collect its ads.
                        toCheckTasks.add(task);
                        exceptionHolder.value = new AdException(e.getMessage()); // 记录这个异常, 以防所有广告源都抓取失败使用
                    } catch (AdException ae) {
                        exceptionHolder.value = ae;
                    }

                    // All tasks queued so far are rechecked, so a slower earlier source that
                    // finished while a later one was awaited can still fill the result; break
                    // leaves only this inner loop and filled then ends the outer one.
                    for (AdLoadTask checkTask : toCheckTasks) { // 只获取已经抓取完的广告源
                        if (checkTask.isDone()) {
                            try {
                                List<AbsNativeAd> ads = checkTask.waitForAds();
                                if (ads.size() > 0) {
                                    filled = true;
                                    resultList.addAll(ads);
                                    break;
                                }
                            } catch (InterruptedException | ExecutionException e) {
                                exceptionHolder.value = new AdException(e.getMessage());
                            } catch (AdException ae) {
                                exceptionHolder.value = ae;
                            }
                        }
                    }
                }
            }
            // 轮询已启动的广告源，直到拿到广告或者超时
            while (!filled) {
                SystemClock.sleep(300);
                for (AdLoadTask task : toCheckTasks) { // 只获取抓取成功的广告源, 其余继续抓取
                    if (!task.isDone()) {
                        continue;
                    }
                    try {
                        List<AbsNativeAd> ads = task.waitForAds();
                        if (ads.size() > 0) {
                            filled = true;
                            resultList.addAll(ads);
                            break;
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        exceptionHolder.value = new AdException(e.getMessage());
                    } catch (AdException ae) {
                        exceptionHolder.value = ae;
                    }
                }
                if ((SystemClock.elapsedRealtime() - now) >= 10000) {
                    break;
                }
            }
        }

        // An empty result with no recorded error skips this branch and is tracked below as a
        // success with no ads.
        if (resultList.size() <= 0 && exceptionHolder.value != null) {
            // some error is happen
            Log.d("ps-ad", "load exception " + exceptionHolder.value.getMessage());

            if (AdSdk.getInstance().eventReporter != null) {
                Map<String, String> eventParams = new HashMap<>();
                long totalLoadTime = SystemClock.elapsedRealtime() - now;
                if (exceptionHolder.value instanceof AdException && exceptionHolder.value.getMessage() != null) {
                    eventParams.put("exception", exceptionHolder.value.getMessage());
                }
                eventParams.put("loadTime", String.valueOf(totalLoadTime));
                eventParams.put("pageId", String.valueOf(pageId));
                eventParams.put("policyId", String.valueOf(getPolicyId()));
                DeviceUtils.putDeviceInfo(eventParams);
                Log.d("ps-ad", "loaded time : " + totalLoadTime);
                AdSdk.getInstance().eventReporter.track("event_ad_info_load", eventParams, false);
            }
            // Propagates to inLoadAds, which keeps it as the candidate failure for the page.
            throw exceptionHolder.value;
        } else {
            long loaded = SystemClock.elapsedRealtime() - now;
            if (AdSdk.getInstance().eventReporter != null) {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("loadTime", String.valueOf(loaded));
                eventParams.put("pageId", String.valueOf(pageId));
                eventParams.put("policyId", String.valueOf(getPolicyId()));
                // Every pass writes the same keys, so the tracked event holds the type, source and
                // title of the last ad only.
                for (AbsNativeAd ad : resultList) {
                    eventParams.put("adType", String.valueOf(ad.getAdType().code));
                    eventParams.put("adSource", String.valueOf(ad.getAdSource()));
                    eventParams.put("adTitle", String.valueOf(ad.getTitle()));
                    DeviceUtils.putDeviceInfo(eventParams);
                    Log.d("ps-ad", "loadByAdInfo return loadTime " + loaded + " " + ad.toString() + " title " + ad.getTitle());
                }
                AdSdk.getInstance().eventReporter.track("event_ad_info_load", eventParams, true);
            }
            Log.d("ps-ad", "loadByAdInfo return loadTime " + loaded);
        }
        return resultList;
    }

    /**
     * 获取一组广告
     */
    public final void loadAds(final AdRequestConfig config) {
        // Exceptions thrown inside the task, including the one for a null config, are only
        // printed; the listener is not told.
        AdPolicyManager.getInstance(context).getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // With the class object as monitor, a slow load for one page holds up queued
                    // loads for every other page.
                    synchronized (AdPlacementLoader.this.getClass()) { // 所有实例共用同一个锁
                        AdPlacementLoader.this.inLoadAds(config);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves the policy, loads the page's ads across all its AdInfo entries, and reports exactly
     * one outcome: onAdsLoaded with everything gathered, or onLoadFailed.
     */
    private void inLoadAds(final AdRequestConfig request) {
        if (request == null) {
            throw new IllegalArgumentException("load parameter can not be null");
        }
        // 检查网络状态
        final boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            notifyLoadFailed(request, new AdException("network err", 10000));
            return;
        }

        // With no policy at all the fetch runs synchronously on this worker thread, and its
        // failure ends the load.
        if (policy == null) {
            try {
                policy = AdPolicyManager.getInstance(context).fetchPolicyFromServer();
            } catch (AdException ex) {
                notifyLoadFailed(request, ex);
                return;
            }
        } else if (policy.isExpired()) { // 如果过期，优先使用未过期的缓存策略
            // Checks the manager's in-memory copy: if that is expired too, a background refresh is
            // queued and this load continues with the expired policy; otherwise the newer copy is
            // adopted.
            if (AdPolicyManager.getInstance(context).getPolicy().isExpired()) {
                // 异步更新策略
                AdPolicyManager manager = AdPolicyManager.getInstance(context);
                manager.getExecutor().execute(new AdPolicyManager.PolicyRefreshTask(manager));
            } else {
                policy = AdPolicyManager.getInstance(context).getPolicy();
            }
        }
        PlacementPolicy placementPolicy = null;
        if (policy != null) {
            // load ads
            placementPolicy = policy.getPlacementPolicy(pageId);
        }

        // A policy without an entry for this page, or an entry without ads, ends in the failure at
        // the bottom.
        if (placementPolicy != null && placementPolicy.getAds() != null) {
            if (!placementPolicy.isEnable()) {
                // 该广告位策略禁用
                notifyLoadFailed(request, new AdException("placement policy disable", 20000));
                return;
            }
            if (frequencyLimiter != null) {
                frequencyLimiter.policy = policy;
            }
            List<AbsNativeAd> target = new ArrayList<>();
            AdException exception = new AdException("unknown");
            // remainCount shrinks by each AdInfo's yield; example: adCount 3 and the first AdInfo
            // returns 2, so the next is asked for 1. The loop does not stop at zero, so later
            // entries still run with a count of zero or less.
            int remainCount = request.adCount;
            for (AdInfo adInfo : placementPolicy.getAds()) {
                try {
                    List<AbsNativeAd> loadedAds = loadFromAdInfo(adInfo, request, remainCount);
                    if (loadedAds.size() > 0) {
                        target.addAll(loadedAds);
                        remainCount -= loadedAds.size();
                    }
                } catch (AdException ex) {
                    // Only the last failure is kept; it is reported only when no AdInfo produced
                    // ads, and the placeholder is used if none threw.
                    exception = ex;
                }
            }
            if (target.size() > 0) {
                try {
                    List<AbsNativeAd.ImageInfo> imageInfos = new ArrayList<>();
                    for (AbsNativeAd ad : target) {
                        // Applied before the callback, so the listener receives ads already tagged
                        // with this page and policy.
                        ad.resetStartTime(); // 重置本地广告创建时间
                        ad.setPageId(pageId);
                        ad.getExtras().putInt("policyId", AdPlacementLoader.this.getPolicyId());
                        ad.getExtras().putInt("pageId", pageId);
                        if (ad instanceof AppNativeAd) {
                            imageInfos.add(ad.getIcon());
                            imageInfos.add(ad.getImage());
                        }
                    }
                    // 只有在自动刷新的时候再提前缓存图片
                    if (imageInfos.size() > 0 && request.autoRefresh) {
                        // Blocks this worker for up to 1 s before the success callback is posted.
                        prefetchImages(imageInfos);
                    }
                } catch (Exception ignored) {
                }

                if (request != null && request.listener != null) { // 回调成功
                    final List<AbsNativeAd> finalTarget = target;
                    // Posted so the listener runs on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            request.listener.onAdsLoaded(finalTarget);
                        }
                    });
                }
            } else {
                notifyLoadFailed(request, exception);
            }
        } else {
            // 该广告位在后台没有配置
            notifyLoadFailed(request, new AdException("placement policy null", 20000));
        }

    }

    /**
     * 通知上层加载失败
     */
    final void notifyLoadFailed(final AdRequestConfig request, AdException ex) {
        // 回调失败
        if (request != null && request.listener != null) {
            // The exception itself is not passed on; the listener only learns, on the main thread,
            // that loading failed.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    request.listener.onLoadFailed();
                }
            });
        }
    }


    /**
     * 预缓存广告背景图片和图标到图片缓存, 最多等待1秒
     *
     * @param images 图片地址列表
     */
    final void prefetchImages(List<AbsNativeAd.ImageInfo> images) {
        // Nothing to wait for when there are no images.
        if (images.size() == 0)
            return;
        final CountDownLatch latch = new CountDownLatch(images.size());
        for (final AbsNativeAd.ImageInfo image : images) {
            // Each load starts on the main looper while this thread waits on the latch; every
            // callback counts down, so the wait ends early once all images answer.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    AdSdk.getImageLoader().load(image.url, new ImageViews.ImageListener() {
                        @Override
                        public final void onResponse(ImageViews.ImageContainer response, boolean isImmediate) {
                            // Only responses carrying a cache key and a bitmap are stored, but any
                            // onResponse call counts down.
                            if (response != null && !TextUtils.isEmpty(response.cacheKey) && response.bitmap != null) {
                                if (AdSdk.imageCache == null) {
                                    throw new IllegalStateException("ImageLoader not initialized");
                                }
                                AdSdk.imageCache.put(response.cacheKey, response.bitmap);
                            }
                            latch.countDown();
                        }

                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            latch.countDown();
                        }
                    }, image.width, image.height);
                }
            });
        }
        try {
            // The await result is ignored, so after 1 s the method returns even if some images are
            // still loading.
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * 抓取广告时候的状态辅助类
     */
    static final class SourceLoad {
        int sourceId;
        /**
         * Set only when the source had no cached ads; stays null if starting the load threw.
         */
        AdLoadTask<? extends AbsNativeAd> future;
        /**
         * Non-empty only on a cache hit, which is checked before the future when results are
         * collected.
         */
        List<AbsNativeAd> cachedAds = new ArrayList<>();
    }

}
