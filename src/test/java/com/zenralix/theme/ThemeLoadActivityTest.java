package com.zenralix.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.brown.fabk.theme.R;
import com.zenralix.parallel.intl.SdkProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import api.client.ConfigPreferences;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoadActivityTest {

    /** The host taking its time over an apply: the call waits until the test lets it go. */
    public static class SlowHost extends SdkProvider {
        /**
         * Static, because Robolectric creates the provider, not the test. setUp gives each test a
         * fresh latch.
         */
        static CountDownLatch answer;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            try {
                if ("apply_app_theme".equals(method)) {
                    // Only the apply call blocks the calling thread until the test counts down.
                    // Other methods pass straight through.
                    answer.await();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers through the normal provider.
                Thread.currentThread().interrupt();
            }
            return super.call(method, arg, extras);
        }
    }

    private ThemeLoadActivity activity;
    private TextView step;

    @Before
    public void setUp() {
        HostDevice.reset();
        // install rather than installHost, so SlowHost and not SdkProvider holds the authority.
        HostDevice.install(HostDevice.HOST, 100);
        HostDevice.cloneInHost(HostDevice.SUPPORT, 12);
        SlowHost.answer = new CountDownLatch(1);
        Robolectric.setupContentProvider(SlowHost.class, "com.zenralix.parallel.intl.sdk");
        activity = Robolectric.buildActivity(ThemeLoadActivity.class).setup().get();
        step = (TextView) activity.findViewById(R.id.theme_load_des);
    }

    @After
    public void tearDown() {
        // Lets any blocked apply call go, so a test that never answers leaves no thread waiting.
        SlowHost.answer.countDown();
    }

    private Intent waitForReturn() throws InterruptedException {
        // Up to 500 rounds of 10 ms of real time for the off-thread apply to finish.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenralix.parallel.ui.ThemeApplyActivity", intent.getComponent().getClassName());
        assertEquals("com.brown.fabk.theme", intent.getStringExtra("EXTRA_THEME_PACKAGE_NAME"));
        assertEquals(HostDevice.SUPPORT, intent.getStringExtra("EXTRA_TARGET_PACKAGE_NAME"));
        return intent;
    }

    @Test
    public void appliesThroughHostShowingStepsThenReturnsToHost() throws Exception {
        String[] steps = {
                activity.getString(R.string.theme_apply_des1, "Fabk"),
                activity.getString(R.string.theme_apply_des2),
                activity.getString(R.string.theme_apply_des3),
                activity.getString(R.string.theme_apply_des4)};
        for (int i = 0; i < steps.length; i++) {
            // des1 at once, des2 at 5 s, des3 at 10 s, des4 at 15 s (each tick a few ms late)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 0 : i == 1 ? 5100 : 5000));
            assertEquals(steps[i], step.getText().toString());
        }
        // At 15.1 s of clock the host has not answered and the 20 s limit has not been reached, so
        // the activity is still open.
        assertFalse(activity.isFinishing());
        SlowHost.answer.countDown();
        waitForReturn();
        assertEquals("com.brown.fabk.theme", SdkProvider.appliedThemes.get(HostDevice.SUPPORT));
        assertTrue(ConfigPreferences.getInstance().getBoolean("apply_theme_success", false));
    }

    @Test
    public void hostSilentFor20sGivesToastAndReturn() throws Exception {
        // 20.2 s passes the 20 s limit while the latch is still closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20200));
        assertEquals(activity.getString(R.string.theme_apply_failed_retry), ShadowToast.getTextOfLatestToast());
        waitForReturn();
        // A timed-out apply must leave apply_theme_success false.
        assertFalse(ConfigPreferences.getInstance().getBoolean("apply_theme_success", false));
    }
}
