package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {

    @Test
    public void valueHelpers() throws Exception {
        // Each element goes in by its string form, with the separator only between elements: "a",
        // "b", 3 gives "a, b, 3".
        assertEquals("a, b, 3", new Joiner(", ").appendTo(new StringBuilder(), Arrays.asList("a", "b", 3)).toString());
        assertTrue(ObjectUtils.equal(null, null) && ObjectUtils.equal("x", "x") && !ObjectUtils.equal("x", null));
        assertEquals(new Pair<>("a", 1), new Pair<>("a", 1));
        assertFalse(new Pair<>("a", 1).equals(new Pair<>("a", 2)));
        // 1999 ms gives 1 s, so the remainder is dropped rather than rounded.
        assertEquals(1, TimeUtil.toSeconds(1999));

        JSONObject original = new JSONObject().put("k", "v");
        JSONObject copy = JsonUtils.copyJsonObject(original);
        // Changing the original after the copy must leave the copy's "k" at "v", so the copy keeps
        // no link to the original's values.
        original.put("k", "changed");
        assertEquals("v", copy.getString("k"));

        // The cache is a shared singleton, so entries from other tests can still be in it. 101
        // puts (key0..key100) must push key0 out and keep key100.
        MemoryCache cache = MemoryCache.SingletonHolder.INSTANCE;
        for (int i = 0; i <= 100; i++) {
            cache.put("key" + i, i);
        }
        assertNull(cache.get("key0"));
        assertEquals(100, cache.get("key100"));

        try {
            // The message is the template with %d filled in from the argument: "bad 7".
            Preconditions.checkArgument(false, "bad %d", 7);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("bad 7", e.getMessage());
        }

        // a binder of this process is its own wrapper; any other binder gets a proxy
        ObjectWrapper.Stub local = new ObjectWrapper.Stub() { };
        assertSame(local, ObjectWrapper.Stub.asInterface(local));
        android.os.Binder remote = new android.os.Binder();
        // The proxy for a foreign binder hands back that same binder.
        assertSame(remote, ObjectWrapper.Stub.asInterface(remote).asBinder());
        assertNull(ObjectWrapper.Stub.asInterface(null));
    }

    @Test
    public void threadsAndViewCallbacks() throws Exception {
        // Both worker threads may add at the same time, so the list must allow concurrent writes.
        final java.util.List<Thread> ran = new java.util.concurrent.CopyOnWriteArrayList<>();
        final CountDownLatch latch = new CountDownLatch(2);
        Runnable record = new Runnable() {
            @Override
            public void run() {
                ran.add(Thread.currentThread());
                latch.countDown();
            }
        };
        BackgroundThread first = new BackgroundThread("first");
        LogThread second = new LogThread("second");
        first.start();
        second.start();
        first.post(record);
        second.post(record);
        // The 5 s bound fails the test instead of hanging it if one thread never runs its task.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The task ran on each started thread, not on the test thread.
        assertTrue(ran.contains(first) && ran.contains(second));
        first.quit();
        second.quit();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        final AtomicInteger runs = new AtomicInteger();
        Runnable count = new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        // The layout listener leaves after its second call; the pre-draw callback after its first.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(new AtomicInteger(), view, count));
        view.getViewTreeObserver().addOnPreDrawListener(new PreDrawCallback(view, count));
        for (int i = 0; i < 4; i++) {
            view.getViewTreeObserver().dispatchOnGlobalLayout();
            view.getViewTreeObserver().dispatchOnPreDraw();
        }
        // Four rounds count 2 from the layout listener and 1 from the pre-draw callback, 3 in all.
        assertEquals(3, runs.get());

        final java.util.List<Boolean> finished = new java.util.ArrayList<>();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(100);
        animator.addListener(new CancelableAnimatorListener() {
            @Override
            protected void onAnimationFinished() {
                finished.add(isCompletedNormally());
            }
        });
        // The first run is cancelled and reported as not completed normally. The restarted run
        // ends after 100 ms and is reported as completed.
        animator.start();
        animator.cancel();
        animator.start();
        // 1 s of clock is well past the 100 ms duration.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("[false, true]", finished.toString());
    }
}
