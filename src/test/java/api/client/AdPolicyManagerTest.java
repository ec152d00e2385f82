package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.zenralix.ads.lib.model.AdPolicy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdPolicyManagerTest {
    private static LocalApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void offMain(Runnable runnable) throws Exception {
        // Wraps the Runnable so the shared helper can run it; the result is null.
        ApiServerTest.offMain(Executors.callable(runnable));
    }

    private static AdPolicy stored() {
        return JSON.parseObject(ConfigPreferences.getInstance().getString("ad_policy_json", ""), AdPolicy.class);
    }

    @Test
    public void policyIsCachedWithItsTtlRefreshedAndInvalidated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No override file and nothing in prefs, so the policy must come from the server.
        new File(app.getFilesDir(), "ad_policy.json").delete();
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        prefs.putString("ad_policy_json", "");
        // the URL comes from the server's signed list
        AdPolicyManager.policyUrl = "";
        final AtomicInteger asked = new AtomicInteger();
        server.policyAnswer = new LocalApiServer.PolicyAnswer() {
            @Override
            public String answer(String requestJson) {
                // Every request must name this app's package in clientInfo.
                assertEquals(app.getPackageName(), JSON.parseObject(requestJson).getJSONObject("clientInfo").getString("pkgName"));
                // Each answer carries a new policyId, which counts how often the server was asked;
                // ttl 2 means two hours, as the expiry check below shows.
                return "{\"status\":1,\"policyId\":" + asked.incrementAndGet() + ",\"ttl\":2,\"policy\":[{\"pageId\":5,\"enable\":true}]}";
            }
        };
        final AdPolicyManager manager = AdPolicyManager.getInstance(app);
        offMain(new Runnable() {
            @Override
            public void run() {
                manager.fetchPolicyFromServer();
            }
        });
        // The fetch filled in the URL it was left to resolve.
        assertEquals(server.urlOf(AppConfig.getInstance().policyApiName), AdPolicyManager.policyUrl);
        AdPolicy policy = stored();
        assertEquals(1, policy.getPolicyId());
        // Expiry is now plus two hours, with a minute's slack for test time.
        assertEquals(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2), policy.getExpireTime(), 60000);
        assertEquals(5, manager.getPolicy().getPlacementPolicy(5).getPageId());

        // expired in prefs: the refresh task refreshes it (volley's copy, kept for the ttl, answers)
        policy.setExpireTime(System.currentTimeMillis() - 1);
        prefs.putString("ad_policy_json", JSON.toJSONString(policy));
        offMain(new AdPolicyManager.PolicyRefreshTask(manager));
        assertFalse(stored().isExpired());
        assertEquals(1, asked.get());

        // the invalidate task clears it; with a network it also drops volley's copy and asks the server again
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second invalidation.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        offMain(new AdPolicyManager.PolicyInvalidateTask(manager));
        assertEquals("", prefs.getString("ad_policy_json", null));
        shadowOf(cm).setActiveNetworkInfo(network);
        offMain(new AdPolicyManager.PolicyInvalidateTask(manager));
        assertEquals(2, stored().getPolicyId());
        assertEquals(2, asked.get());
    }
}
