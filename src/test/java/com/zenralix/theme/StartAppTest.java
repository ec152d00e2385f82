package com.zenralix.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brown.fabk.theme.R;
import com.zenralix.parallel.ui.ThemeApplyActivity;
import com.zenralix.theme.ui.DialogActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubs.server.LocalApiServer;

/**
 * Starts the app as it runs here (mvn -B test -Dtest=StartAppTest): does the host's part with the
 * stand-in host installed and the API server stand-in at the app.server setting, launches the
 * launcher, applies the theme through the host, comes back for the rating prompt; each window goes
 * to target/screens as a PNG and its texts to the output, then the events the server received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    private int shots;
    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped in @After even when the test fails.
        server = LocalApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherAppliesThemeThroughHost() throws Exception {
        HostDevice.reset();
        HostDevice.installHost(100);
        // the support app cloned inside the host
        HostDevice.cloneInHost(HostDevice.SUPPORT, 12);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Moves 3 s of clock so the launcher's delayed work has run before the screenshot.
        run(3);
        show("launcher", main.get().getWindow());
        TextView apply = (TextView) main.get().findViewById(R.id.btn_apply);
        assertTrue(apply.isShown());

        apply.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The launcher is stopped here so that restart() later brings it back as after returning
        // from the host.
        main.pause().stop();
        ThemeLoadActivity load = Robolectric.buildActivity(ThemeLoadActivity.class, intent).setup().get();
        show("apply", load.getWindow());
        // The host call runs off the main thread, so idling alone may not finish it. The loop
        // allows up to 500 rounds of 10 ms of real time.
        for (int i = 0; i < 500 && !load.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        intent = shadowOf(load).getNextStartedActivity();
        assertEquals(ThemeApplyActivity.class.getName(), intent.getComponent().getClassName());
        ThemeApplyActivity host = Robolectric.buildActivity(ThemeApplyActivity.class, intent).setup().get();
        run(2);
        show("host", host.getWindow());

        // back in the launcher after the apply: the rating prompt, whose animation never ends
        ShadowChoreographer.setPaused(true);
        main.restart().resume();
        ActivityController<DialogActivity> rating =
                Robolectric.buildActivity(DialogActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        run(1);
        show("rating", ShadowDialog.getLatestDialog().getWindow());

        // the app uploads its events by itself: on leaving the foreground, or on its timer
        rating.pause();
        // Every type is stored with a space on each side, so contains(" x ") matches whole names
        // only and never a longer name that starts with x.
        String events = " ";
        // Up to 200 rounds, each moving 1 s of clock, until both events have arrived.
        for (int i = 0; i < 200 && !(events.contains(" report_build_config ")
                && events.contains(" event_rating_request_rating ")); i++) {
            run(1);
            // Drains every body received for "api" in this round before moving the clock again.
            for (byte[] body = server.pollReceived("api"); body != null; body = server.pollReceived("api")) {
                JSONArray batch = new JSONObject(new String(body, "UTF-8")).getJSONArray("events");
                for (int e = 0; e < batch.length(); e++) {
                    events += batch.getJSONObject(e).getString("event_type") + " ";
                }
            }
        }
        System.out.println("[api] events received:" + events);
        assertTrue(events, events.contains(" report_build_config "));
        assertTrue(events, events.contains(" event_rating_request_rating "));
    }

    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The real-time pause lets background threads, such as the uploader, make progress
            // between clock steps.
            Thread.sleep(20);
        }
    }

    private void show(String name, Window window) throws Exception {
        View decor = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter runs across the whole test, so file names sort in the order the shots were
        // taken.
        File file = new File(dir, ++shots + "-" + name + ".png");
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("[" + file + "]" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Only visible TextViews with some text are listed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
