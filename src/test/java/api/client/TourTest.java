package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brown.fabk.theme.R;
import com.zenralix.theme.MainActivity;
import com.zenralix.theme.ui.widgets.MultiLayerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;

/** The launcher plays the game page, then the social page (mdpi: 1 dp = 1 px). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TourTest {

    /** Otherwise every frame request moves the clock on by itself and setup() plays the whole tour. */
    @Before
    public void frameOnlyWhenTheClockMoves() {
        ShadowChoreographer.setPaused(true);
    }

    /** idleFor moves the clock first, so it goes frame by frame for the animators to see the time pass. */
    private static void idle(long ms) {
        // One 16 ms step per frame, rounded up: idle(2100) takes 132 steps and moves the clock
        // 2112 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Fragment page(MainActivity activity) {
        // The page is whichever fragment sits in tour_container, so the handover shows up as a
        // change of type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.tour_container);
    }

    private static void save(MainActivity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void gamePageGrowsPhoneDropsControllerFadesSunThenHandsOver() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // At about 64 ms the page is up, but its animations are still in their delay.
        idle(50);
        GameTourFragment game = (GameTourFragment) page(activity);
        assertEquals(0, game.phoneLayer.getHeight());
        assertEquals(0, game.controllerLayer.getAlpha());

        // 600 delay + 400 line + 500 phone, then the sun fades over 1000 ms: half way it is not yet opaque
        idle(2100);
        // sunLayer is private and read by reflection, so renaming it breaks this test only when it
        // runs.
        java.lang.reflect.Field sunField = GameTourFragment.class.getDeclaredField("sunLayer");
        sunField.setAccessible(true);
        int sunAlpha = ((MultiLayerImageView.ImageLayer) sunField.get(game)).getAlpha();
        assertTrue("sun alpha " + sunAlpha, sunAlpha > 50 && sunAlpha < 250);
        // The phone stops at 29 px tall and stays pinned to the canvas bottom.
        assertEquals(29, game.phoneLayer.getHeight());
        assertEquals(game.canvasBottom - 29, game.phoneLayer.getTop());

        idle(1300);
        assertEquals(255, game.controllerLayer.getAlpha());
        assertEquals(0, game.wireLayer.getTop());
        assertEquals(game.wireLayer.getHeight(), game.controllerLayer.getTop());
        assertEquals(0, game.lightLayer.getTop());
        save(activity, "tour-game.png");

        // About 6.8 s of clock in all (64 + 2112 + 1312 + 3312 ms), by which point the social page
        // has taken over.
        idle(3300);
        assertTrue(page(activity) instanceof SocialTourFragment);
    }

    @Test
    public void socialPageRaisesPostersOnTheirShadowsAndScalesTexts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About 6.5 s is past the handover, but before the social posters start to grow.
        idle(6500);
        SocialTourFragment social = (SocialTourFragment) page(activity);
        assertEquals(0, social.workPosterLayer.getHeight());

        idle(4000);
        // work poster 165..354 dp above its shadow at 352, life poster 66..165 dp
        assertEquals(165, social.workPosterLayer.getTop());
        // 189 = 354 - 165 and 99 = 165 - 66, in px at mdpi.
        assertEquals(189, social.workPosterLayer.getHeight());
        assertEquals(66, social.lifePosterLayer.getTop());
        assertEquals(99, social.lifePosterLayer.getHeight());
        View lifeText = social.rootView.findViewById(R.id.tv_life);
        View workText = social.rootView.findViewById(R.id.tv_work);
        assertEquals(1f, lifeText.getScaleX(), 0.001f);
        assertEquals(1f, workText.getScaleY(), 0.001f);
        save(activity, "tour-social.png");
        // After 4 s on the social page the fragment is still the same instance, so there is no
        // further handover.
        assertTrue(page(activity) == social);
    }
}
