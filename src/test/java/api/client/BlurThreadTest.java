package api.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurThreadTest {

    /**
     * The task runs on its own worker thread. The main looper is then idled so that the callback
     * posted there can run.
     */
    @Test
    public void blurredBitmapReachesCallbackOnMainThread() throws Exception {
        // The left half is black and the right half white, giving one sharp vertical edge at x =
        // 135.
        Bitmap source = Bitmap.createBitmap(270, 270, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 270; x++) {
            for (int y = 0; y < 270; y++) {
                source.setPixel(x, y, x < 135 ? Color.BLACK : Color.WHITE);
            }
        }
        final Bitmap[] result = new Bitmap[1];
        final Thread[] thread = new Thread[1];
        BlurTask task = new BlurTask(source, new ImageView(RuntimeEnvironment.getApplication()), new BlurTask.BlurCallback() {
            @Override
            public void onBlurred(Bitmap bitmap) {
                result[0] = bitmap;
                thread[0] = Thread.currentThread();
            }
        });
        BlurThread worker = new BlurThread(task);
        worker.start();
        // join makes sure the callback has been posted before the looper is idled.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(result[0]);
        // The callback must run on the main thread, never on the worker.
        assertTrue(thread[0] == Looper.getMainLooper().getThread());
        // 270 px shrink to 30; the black/white edge at 15 is mixed into greys by the blur.
        int edge = Color.red(result[0].getPixel(14, 15));
        assertTrue("edge pixel " + edge, edge > 10 && edge < 245);
        assertTrue(Color.red(source.getPixel(0, 0)) == 0);
    }
}
