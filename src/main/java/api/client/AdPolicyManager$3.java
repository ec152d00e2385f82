package api.client;

import android.text.TextUtils;
import android.util.Log;

/**
 * 无效化广告策略
 */
public final class AdPolicyManager$3 implements Runnable {

    final AdPolicyManager manager;

    public AdPolicyManager$3(AdPolicyManager adPolicyManager) {
        this.manager = adPolicyManager;
    }

    @Override
    public final void run() {
        try {
            Log.d("PlacementManager", "invalidateAdPolicy");
            // The stored policy is cleared before refetching, so the fetch below cannot find a
            // valid cached copy and go back to it.
            ConfigPreferences.getInstance().putString3("ad_policy_json", "");

            if (TextUtils.isEmpty(AdPolicyManager.policyUrl)) { // 如果没有设置过，重新获取
                AdPolicyManager.policyUrl = ApiGroupManager.getApiUrl(manager.context,
                        ApiGroupManager.pollApiNameAlt);
            }
            if (!TextUtils.isEmpty(AdPolicyManager.policyUrl)) {
                // The HTTP cache entry is dropped as well; otherwise the cached request could
                // return the old policy.
                AdSdk.getRequestQueue().getCache().invalidate(new CachedJsonRequest(AdPolicyManager.policyUrl, null, null, null).getCacheKey(), true); // 无效化缓存
                if (DeviceUtils.isNetworkAvailable(manager.context)) { // 如果有网络，尝试拉取一次
                    manager.fetchPolicyFromServer();
                }
            }
        } catch (Exception e) {

        }
    }
}
