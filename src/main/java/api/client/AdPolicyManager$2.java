package api.client;

/**
 * 异步更新广告策略
 */
final class AdPolicyManager$2 implements Runnable {

    final AdPolicyManager manager;

    AdPolicyManager$2(AdPolicyManager adPolicyManager) {
        this.manager = adPolicyManager;
    }

    @Override
    public final void run() {
        // Failures are swallowed because this refresh runs in the background and no one waits for
        // its result.
        try {
            manager.fetchPolicyFromServer();
        } catch (Exception e) {

        }
    }
}
