package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The upgrade notification is posted with id 100, and sending its PendingIntent must open the
     * store page for this package.
     */
    @Test
    public void upgradeNotificationTapOpensStorePage() throws Exception {
        assertTrue(AppHelper.showUpgradeNotification(app));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("A new version of Brown Theme is available. Tap to upgrade.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.contentIntent.send();
        // Idling lets any work that send() posted to the main looper run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brown.fabk.theme", store.getDataString());
    }

    /**
     * Two loads go to a local server. One view keeps its URL and gets the red image. The other
     * view's tag changes before the reply, so its old drawable must stay.
     */
    @Test
    public void imageSetOnlyWhileViewStillWantsIt() throws Exception {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream body = exchange.getResponseBody();
                body.write(bytes);
                body.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ImageView wanted = new ImageView(app);
            ImageView moved = new ImageView(app);
            // This is a distinct drawable whose identity the final assertSame checks.
            BitmapDrawable old = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            moved.setImageDrawable(old);
            ImageViews.ImageContainer a = AppHelper.loadImageInto(wanted, base + "/a.png");
            ImageViews.ImageContainer b = AppHelper.loadImageInto(moved, base + "/b.png");
            // the view was recycled for another image before the reply came
            moved.setTag(base + "/c.png");
            // Replies are delivered through the main looper, so it is idled in steps. Each round
            // sleeps 10 ms of real time, so the wait is capped at about 5 s.
            for (int i = 0; i < 500 && (a.bitmap == null || b.bitmap == null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            // The recycled view's container still receives its bitmap. Only putting it on the view
            // is skipped.
            assertNotNull(b.bitmap);
            assertEquals(Color.RED, ((BitmapDrawable) wanted.getDrawable()).getBitmap().getPixel(1, 1));
            assertSame(old, moved.getDrawable());
        } finally {
            server.stop(0);
        }
    }
}
