/*
 * Keeps one process-wide AdPolicy and the executor that ad loading and policy refreshes share.
 * getPolicy returns the in-memory policy, loading it on first use from JSON stored in
 * ConfigPreferences or, when nothing is stored, from a bundled default asset.
 * fetchPolicyFromServer replaces an expired or missing policy, from DeviceUtils' policy JSON or a
 * synchronous Volley request, stamps its expiry from the ttl, and writes it to memory and
 * preferences. The two Runnable tasks run that fetch in the background, one after clearing the
 * stored policy and its HTTP cache entry.
 */
package api.client;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.zenralix.ads.lib.model.AdPolicy;
import com.zenralix.ads.lib.model.AdPolicyRequest;
import com.zenralix.ads.lib.utils.AdException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 广告策略管理器
 */
public final class AdPolicyManager {

    /**
     * 策略服务接口地址
     */
    public static String policyUrl = "";
    /**
     * 内存缓存的广告策略
     */
    private static volatile AdPolicy cachedPolicy;
    /**
     * Static, so every AdPlacementLoader and policy task share these threads.
     */
    private static final ExecutorService executor;

    static {
        // Because the queue is unbounded, ThreadPoolExecutor never grows past the 5 core threads
        // and extra tasks wait in the queue; rejected tasks are dropped without error.
        executor = new ThreadPoolExecutor(
                5, /*corePoolSize*/
                10, /*maxPoolSize*/
                30, TimeUnit.SECONDS, /*alive time*/
                new LinkedBlockingQueue<Runnable>(),
                new RejectedExecutionHandler() {
                    @Override
                    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // just ignore reject case
                    }
                });
    }

    /**
     * Serializes fetchPolicyFromServer; with a single instance it acts process-wide.
     */
    private final Object lock = new Object();
    Context context;
    private static AdPolicyManager instance;

    /**
     * Keeps the application context, so the singleton does not hold on to an Activity passed in.
     */
    @NonNull
    public static synchronized AdPolicyManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AdPolicyManager(context.getApplicationContext());
        }
        return instance;
    }

    private AdPolicyManager(Context context) {
        this.context = context;
    }

    public final synchronized ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Lazy: the first call reads preferences or the asset, later calls return the field until
     * fetchPolicyFromServer replaces it.
     */
    public final AdPolicy getPolicy() {
        if (cachedPolicy == null) {
            cachedPolicy = loadPolicy();
        }
        return cachedPolicy;
    }

    /**
     * 从SharedPreferences中加载广告策略配置
     */
    public final AdPolicy loadPolicy() {
        AdPolicy adPolicy = null;
        try {
            // A parse failure clears the stored JSON, which lets loadDefaultPolicy read the asset,
            // since it only does so when nothing is stored.
            adPolicy = JSON.parseObject(ConfigPreferences.getInstance().getString("ad_policy_json", ""), AdPolicy.class);
        } catch (Exception e) {
            // 过滤无效的配置json串
            ConfigPreferences.getInstance().putString("ad_policy_json", "");
        }
        if (adPolicy == null) {
            adPolicy = loadDefaultPolicy();
        }
        return adPolicy;
    }

    /**
     * 加载缺省的广告策略
     */
    private AdPolicy loadDefaultPolicy() {
        // Returns null when JSON is already stored, when the asset does not parse to a policy, or
        // on any read or parse error.
        try {
            String json = ConfigPreferences.getInstance().getString("ad_policy_json", "");
            if (TextUtils.isEmpty(json)) { // 没有保存过策略
                StringBuilder builder = new StringBuilder();
                InputStream inputStream = context.getAssets().open("ad_policy_default.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                AdPolicy adPolicy = JSON.parseObject(builder.toString(), AdPolicy.class);
                if (adPolicy != null) {
                    // The zero expire time is saved with the JSON, so the default keeps it when
                    // read back from preferences.
                    adPolicy.setExpireTime(0); // 已经过期, 是缺省的配置
                    ConfigPreferences.getInstance().putString("ad_policy_json", JSONObject.toJSONString(adPolicy));
                    Log.d("PlacementManager", "default policy loaded");
                    return adPolicy;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 从服务器同步加载广告策略配置
     */
    @NonNull
    public final AdPolicy fetchPolicyFromServer() {
        try {
            // Callers queue on the lock and each rereads preferences inside it, so one that waited
            // while another saved a fresh policy can find it current and skip the request.
            synchronized (lock) {
                Log.d("PlacementManager", "loadServerPolicySync");
                AdPolicy adPolicy = loadPolicy();
                if (adPolicy == null || adPolicy.isExpired()) { // 策略为空或者过期时尝试更新
                    String policyJson = DeviceUtils.readPolicyJson();
                    if (policyJson == null) { // 没有本地策略时从服务器拉取
                        if (TextUtils.isEmpty(policyUrl)) { // 如果没有设置过，重新获取
                            policyUrl = ApiGroupManager.getApiUrl(context, ApiGroupManager.policyApiName);
                        }
                        RequestFuture<JSONObject> future = RequestFuture.newFuture();
                        AdPolicyRequest policyRequest = new AdPolicyRequest();
                        policyRequest.setClientInfo(AdRequestInfo.buildClientInfo(context));
                        policyRequest.setDeviceInfo(AdRequestInfo.buildDeviceInfo(context));
                        // 调用volley来同步请求
                        Request request = new CachedJsonRequest(policyUrl,
                                JSON.toJSONString(policyRequest),
                                future, future);
                        // The response may be kept in Volley's cache; PolicyInvalidateTask expires
                        // that entry when a real refetch is wanted.
                        request.setRetryPolicy(new DefaultRetryPolicy());
                        request.setShouldCache(true);
                        request.setTag(this);
                        future.setRequest(request);
                        AdSdk.getRequestQueue().add(request);
                        // 同步等待结果, 最多10秒
                        JSONObject resp = future.get(10, TimeUnit.SECONDS);
                        adPolicy = JSON.parseObject(resp.toJSONString(), AdPolicy.class);
                    } else {
                        adPolicy = JSON.parseObject(policyJson, AdPolicy.class);
                    }

                    // set to cached
                    cachedPolicy = adPolicy;
                    // ttl is in hours; example: ttl 6 sets expiry 21,600,000 ms after now.
                    adPolicy.setExpireTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(adPolicy.getTtl()));
                    Log.d("PlacementManager", "network policy " + JSONObject.toJSONString(adPolicy));

                    // save to sharedpreferences
                    ConfigPreferences.getInstance().putString("ad_policy_json", JSONObject.toJSONString(adPolicy));
                }
                // A still-current stored policy is returned as read, and cachedPolicy is left
                // untouched.
                return adPolicy;
            }
        } catch (Exception ex) {
            Log.d("test", " e : " + ex.getMessage());
            throw new AdException("policy load exception", 20000);
        }
    }


    /**
     * 异步更新广告策略
     */
    static final class PolicyRefreshTask implements Runnable {

        final AdPolicyManager manager;

        PolicyRefreshTask(AdPolicyManager adPolicyManager) {
            this.manager = adPolicyManager;
        }

        @Override
        public final void run() {
            // Errors are swallowed, so a failed refresh leaves the current policy in place.
            try {
                manager.fetchPolicyFromServer();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 无效化广告策略
     */
    public static final class PolicyInvalidateTask implements Runnable {

        final AdPolicyManager manager;

        public PolicyInvalidateTask(AdPolicyManager adPolicyManager) {
            this.manager = adPolicyManager;
        }

        @Override
        public final void run() {
            try {
                Log.d("PlacementManager", "invalidateAdPolicy");
                // The next loadPolicy then falls back to the default asset; cachedPolicy in memory
                // is not changed here.
                ConfigPreferences.getInstance().putString("ad_policy_json", "");

                if (TextUtils.isEmpty(AdPolicyManager.policyUrl)) { // 如果没有设置过，重新获取
                    AdPolicyManager.policyUrl = ApiGroupManager.getApiUrl(manager.context,
                            ApiGroupManager.policyApiName);
                }
                if (!TextUtils.isEmpty(AdPolicyManager.policyUrl)) {
                    // Builds a throwaway request only to get Volley's cache key for the policy
                    // URL, then fully expires that entry so the fetch below is not answered from
                    // it.
                    AdSdk.getRequestQueue().getCache().invalidate(new CachedJsonRequest(AdPolicyManager.policyUrl, null, null, null).getCacheKey(), true); // 无效化缓存
                    if (DeviceUtils.isNetworkAvailable(manager.context)) { // 如果有网络，尝试拉取一次
                        // Without network no fetch is tried, and the stored policy stays empty
                        // until a later load.
                        manager.fetchPolicyFromServer();
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
