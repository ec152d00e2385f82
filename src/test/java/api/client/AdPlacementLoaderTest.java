package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.zenralix.ads.lib.formats.AbsNativeAd;
import com.zenralix.ads.lib.model.AdItem;
import com.zenralix.ads.lib.ui.GPForwardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPlacementLoaderTest {

    /** Pages 31-33 take a Facebook, an AdMob and a house ad; 34 a Facebook placement the network refuses. */
    static final String POLICY = "{'status':1,'policyId':3,'ttl':2,'adsInterval':30,'policy':["
            + "{'pageId':31,'enable':true,'ads':[{'adSources':[3],'fbPlacementId':'1234_5678'}]},"
            + "{'pageId':32,'enable':true,'ads':[{'adSources':[4],'adMobUnitId':'ca-app-pub-1/2'}]},"
            + "{'pageId':33,'enable':true,'ads':[{'adSources':[2]}]},"
            + "{'pageId':34,'enable':true,'ads':[{'adSources':[3],'fbPlacementId':'bad'}]},"
            + "{'pageId':14,'enable':true,'showInterval':60,'ads':[]},"
            + "{'pageId':20,'enable':false,'ads':[]}]}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Single quotes keep the literal readable; JSON needs double quotes.
        usePolicy(POLICY.replace('\'', '"'));
    }

    /** The policy of the local override file, refreshed into prefs as a fetch would. */
    private void usePolicy(String json) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "ad_policy.json"));
        out.write(json.getBytes("UTF-8"));
        out.close();
        // Cleared so a policy stored by an earlier test does not stand in place of the file's.
        ConfigPreferences.getInstance().putString("ad_policy_json", "");
        AdPolicyManager.getInstance(app).fetchPolicyFromServer();
    }

    static final class Result implements AdLoadListener {
        /**
         * Volatile so a listener call from another thread is seen by the polling loop.
         */
        volatile List<AbsNativeAd> ads;
        volatile boolean failed;

        @Override
        public void onAdsLoaded(List<AbsNativeAd> list) {
            ads = list;
        }

        @Override
        public void onLoadFailed() {
            failed = true;
        }
    }

    /** A caller's load, with the main looper kept running until the listener hears back. */
    static Result load(AdPlacementLoader loader) throws InterruptedException {
        Result result = new Result();
        // One ad per load; the tests read only ads.get(0).
        loader.loadAds(new AdRequestConfig.Builder().setListener(result).setSingleAd().config);
        // The 30 s cap ends a load that never answers with both fields unset, so callers see null
        // ads instead of hanging.
        long deadline = System.currentTimeMillis() + 30000;
        while (result.ads == null && !result.failed && System.currentTimeMillis() < deadline) {
            // Idling runs the work posted to the main thread; the sleep gives background loads
            // time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private static AdItem houseAd(String pkg) {
        AdItem item = new AdItem();
        item.setTitle("House " + pkg);
        item.setAppShortDesc("An app of ours");
        item.setCtaBtn("Get");
        item.setPkgName(pkg);
        // Loopback port 9, so image loads go nowhere and the test needs no network.
        item.setIconUrl("http://127.0.0.1:9/" + pkg + "/icon.png");
        item.setBanner("http://127.0.0.1:9/" + pkg + "/banner.png");
        // An hour ahead, so the item is not dropped as expired during the test.
        item.setExpireTime(System.currentTimeMillis() + 3600000);
        return item;
    }

    @Test
    public void eachSourceLoadsRendersAndReports() throws Exception {
        // the house-ad feed: the page load takes an item as it waits and one as it reads
        for (int i = 0; i < 3; i++) {
            AdItemPool.getInstance(app).put(houseAd("com.house.app" + i));
        }
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout parent = new LinearLayout(activity);
        activity.setContentView(parent);
        controller.start().resume().visible();
        // what the window manager does for a shown activity; Robolectric leaves the window hidden
        parent.getViewRootImpl().dispatchAppVisibility(true);
        for (int page = 31; page <= 33; page++) {
            Result result = load(new AdPlacementLoader(app, page));
            assertNotNull("page " + page, result.ads);
            AbsNativeAd ad = result.ads.get(0);
            // getAdSource(): 3 Facebook, 4 AdMob, 2 house
            assertEquals(new int[] {3, 4, 2}[page - 31], ad.getAdSource());
            // The loaded ad is expected among what removeExpired() returns; after destroy() it
            // must not be.
            assertTrue(AdCache.getInstance().removeExpired().contains(ad));

            LinearLayout container = new LinearLayout(activity);
            parent.removeAllViews();
            // Real sizes, so the ad view has area on screen for the impression check.
            parent.addView(container, new LinearLayout.LayoutParams(300, 300));
            AbsNativeAd.ViewSet viewSet = new AbsNativeAd.ViewSet();
            viewSet.titleView = addTo(container, new TextView(activity));
            viewSet.bodyView = addTo(container, new TextView(activity));
            viewSet.ctaView = addTo(container, new TextView(activity));
            viewSet.iconView = addTo(container, new ImageView(activity));
            viewSet.mediaView = addTo(container, new ImageView(activity));
            final List<String> events = new ArrayList<>();
            ad.addListener(new AbsNativeAd.AdEventListener() {
                @Override
                public void onAdShown(AbsNativeAd ad) {
                    events.add("impression");
                }

                @Override
                public void onAdClicked(AbsNativeAd ad) {
                    events.add("click");
                }
            });

            View adView = ad.renderViewWithViewSet(activity, container, viewSet);
            // Some formats render into the container itself; others return a new view that must be
            // added.
            if (adView != container) {
                parent.addView(adView, new LinearLayout.LayoutParams(300, 300));
            }
            ad.attachView(adView);
            assertEquals(ad.getTitle(), ((TextView) viewSet.titleView).getText().toString());
            assertEquals(ad.getBody(), ((TextView) viewSet.bodyView).getText().toString());
            assertEquals(ad.getCallToAction(), ((TextView) viewSet.ctaView).getText().toString());
            // Advances the main looper 600 ms; the first event recorded must be the impression.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals("page " + page, "impression", events.get(0));

            if (page == 33) {
                // a view moved off the screen counts as not shown
                adView.offsetLeftAndRight(5000);
                assertEquals(32, AppNativeAd.visibilityFlags(adView) & 32);
                // house ad: destroy evicts it; its view still forwards to the store
                assertTrue(AdCache.getInstance().removeExpired().contains(ad));
                ad.destroy();
                assertFalse(AdCache.getInstance().removeExpired().contains(ad));
                adView.performClick();
                Intent forward = shadowOf(activity).getNextStartedActivity();
                assertEquals(GPForwardActivity.class.getName(), forward.getComponent().getClassName());
                GPForwardActivity forwardActivity = Robolectric.buildActivity(GPForwardActivity.class, forward).setup().get();
                // 800 ms matches the forward screen's delay before it opens the store.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
                Intent store = shadowOf(forwardActivity).getNextStartedActivity();
                assertEquals("https://play.google.com/store/apps/details?id=" + ((AppNativeAd) ad).adItem.getPkgName(), store.getDataString());
                assertTrue(forwardActivity.isFinishing());
            } else {
                (page == 31 ? adView : viewSet.titleView).performClick();
                assertEquals("click", events.get(events.size() - 1));
                ad.destroy();
                assertTrue(ad.isDestroyed());
                assertFalse(AdCache.getInstance().removeExpired().contains(ad));
            }
        }
    }

    @Test
    public void adsWithoutCoverAndHouseAdsPastTheCount() throws Exception {
        // a Facebook ad without a cover image still renders
        FacebookNativeAd coverless = new FacebookNativeAd(new NativeAd(app, "1234_5678") {
            @Override
            public Image getAdCoverImage() {
                return null;
            }
        });
        AbsNativeAd.ViewSet viewSet = new AbsNativeAd.ViewSet();
        viewSet.mediaView = new ImageView(app);
        coverless.renderViewWithViewSet(app, new LinearLayout(app), viewSet);
        // Without a cover the media view is left with no drawable rather than failing.
        assertNull(((ImageView) viewSet.mediaView).getDrawable());

        // a house-ad load takes its count from the pool and leaves the rest there
        AdItemPool pool = AdItemPool.getInstance(app);
        // Emptied first, so items left by other tests do not change the head or the count.
        while (pool.size() > 0) {
            pool.removeHead();
        }
        pool.put(houseAd("com.house.first"));
        pool.put(houseAd("com.house.second"));
        // One of two items is asked for: the head is taken and one remains.
        List<AppNativeAd> ads = new AdLoaders.CachedAdLoader(app, 33, null, 1).waitForAds();
        assertEquals("com.house.first", ads.get(0).adItem.getPkgName());
        assertEquals(1, pool.size());
    }

    private static View addTo(LinearLayout container, View view) {
        container.addView(view, new LinearLayout.LayoutParams(100, 40));
        return view;
    }

    @Test
    public void pageWithoutPolicyOrFailingSourceFails() throws Exception {
        // 99 has no policy entry; 34's Facebook placement is refused by the network.
        assertTrue(load(new AdPlacementLoader(app, 99)).failed);
        assertTrue(load(new AdPlacementLoader(app, 34)).failed);
        // no policy anywhere and the policy server unreachable
        new File(app.getFilesDir(), "ad_policy.json").delete();
        ConfigPreferences.getInstance().putString("ad_policy_json", "");
        // Loopback port 9, so fetching a fresh policy fails.
        AdPolicyManager.policyUrl = "http://127.0.0.1:9/policy";
        AdPlacementLoader loader = new AdPlacementLoader(app, 31);
        // Drops the policy the loader read when built, so it must look again and find none.
        loader.policy = null;
        assertTrue(load(loader).failed);
    }

    @Test
    public void canShowFollowsThePolicyIntervals() {
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        long now = System.currentTimeMillis();
        prefs.putLong("unlock_ad_last_show_time", 0);
        prefs.putLong("application_ad_last_show_time", 0);
        // 10 s ago is inside page 14's 60 s showInterval; 120 s ago is past it.
        prefs.putLong("interstitial_ad_last_show_time", now - 10000);
        assertFalse(new AdPlacementLoader(app, 14).canShow());
        prefs.putLong("interstitial_ad_last_show_time", now - 120000);
        assertTrue(new AdPlacementLoader(app, 14).canShow());
        // another full-screen ad shown 10 s ago is within the policy's 30 s
        prefs.putLong("application_ad_last_show_time", now - 10000);
        assertFalse(new AdPlacementLoader(app, 14).canShow());
        // 20 is disabled; 31 shows even with another ad 10 s ago, so the 30 s gap does not apply
        // to it.
        assertFalse(new AdPlacementLoader(app, 20).canShow());
        assertTrue(new AdPlacementLoader(app, 31).canShow());
    }
}
