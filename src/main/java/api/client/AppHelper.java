/*
 * Static helpers for UI work and for opening other apps: decode resource bitmaps without letting
 * failures escape, run code once before a view's next draw, measure a view on screen, start image
 * loads through AdSdk.imageLoader, open a store listing, and post an upgrade notification. The
 * store helpers share one path. They reuse the launch intent of the com.android.vending app as an
 * ACTION_VIEW intent, and when that app is missing or cannot start, they fall back to a browser
 * intent from openUrlOrStore or openStorePage.
 */
package api.client;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brown.fabk.theme.R;
import com.zenralix.theme.ui.UpgradeReceiver;

import java.util.List;

public final class AppHelper {

    /**
     * Returns null when decoding fails. Exceptions are printed and an OutOfMemoryError is
     * swallowed, so a large resource gives no bitmap instead of a crash.
     */
    public static Bitmap decodeBitmap(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
        }
        return null;
    }

    /**
     * A null view is ignored. PreDrawCallback unregisters itself on its first call, so the action
     * runs once, just before the next frame is drawn.
     */
    public static void addPreDrawAction(final View view, final Runnable action) {
        if (view != null) {
            view.getViewTreeObserver().addOnPreDrawListener(new PreDrawCallback(view, action));
        }
    }

    /**
     * Both arguments must be non-null, and the rect is filled in screen pixels. For example, a
     * 50x30 view at screen location (100, 200) gives left 100, top 200, right 150, bottom 230.
     */
    public static void getScreenBounds(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Returns the same list so calls can be chained. Nothing is added when either argument is
     * null, and a null list comes back as null.
     */
    public static List<ImageViews.ImageContainer> addContainer(List<ImageViews.ImageContainer> list, ImageViews.ImageContainer imageContainer) {
        if (!(list == null || imageContainer == null)) {
            list.add(imageContainer);
        }
        return list;
    }

    /**
     * Returns null without touching the loader for a null view or an empty url. Otherwise the url
     * is stored as the view's tag first, so ImageLoadListener can drop a response for a url the
     * view no longer shows.
     */
    public static ImageViews.ImageContainer loadImageInto(ImageView imageView, String url) {
        ImageViews.ImageContainer imageContainer = null;
        if (imageView != null && !TextUtils.isEmpty(url)) {
            imageView.setTag(url);
            // The check comes after the tag is set, so a missing loader leaves the view tagged
            // with the url.
            if (AdSdk.imageLoader == null) {
                throw new IllegalStateException("ImageLoader not initialized");
            }
            imageContainer = AdSdk.imageLoader.load(url, new ImageLoadListener(imageView), 0, 0);
        }
        return imageContainer;
    }

    public static void openMarket(Context context) {
        String packageName = context.getPackageName();
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (launchIntentForPackage != null) {
                launchIntentForPackage.setData(Uri.parse("market://details?id=" + packageName));
                launchIntentForPackage.setAction(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntentForPackage);
                return;
            }
            // Reached when the store app is absent or cannot handle the intent; the https listing
            // page then opens in whatever app handles it.
            openStorePage(context, packageName);
        } catch (ActivityNotFoundException e) {
            openStorePage(context, packageName);
        }
    }

    /**
     * A non-empty url takes priority over the package id, both in the store app and in the
     * fallback. Unlike openMarket this catches any Exception, but an exception thrown by the
     * fallback itself reaches the caller.
     */
    public static void openMarketOrUrl(Context context, String packageName, String url) {
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (launchIntentForPackage != null) {
                if (TextUtils.isEmpty(url)) {
                    launchIntentForPackage.setData(Uri.parse("market://details?id=" + packageName));
                } else {
                    launchIntentForPackage.setData(Uri.parse(url));
                }
                launchIntentForPackage.setAction(Intent.ACTION_VIEW);
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntentForPackage);
                return;
            }
            openUrlOrStore(context, packageName, url);
        } catch (Exception e) {
            e.printStackTrace();
            openUrlOrStore(context, packageName, url);
        }
    }

    public static void openParallelInstallPage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.appsflyer_track_parallel_install))));
    }

    /**
     * With an empty url this falls to openStorePage, which does nothing when packageName is empty
     * too.
     */
    private static void openUrlOrStore(Context context, String packageName, String url) {
        if (TextUtils.isEmpty(url)) {
            openStorePage(context, packageName);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Does nothing for an empty package name. FLAG_ACTIVITY_NEW_TASK as above: UpgradeReceiver
     * calls openMarket with a receiver context.
     */
    private static void openStorePage(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Returns false only when a step before the return throws, such as a missing resource or a
     * failed notify. The fixed id 100 makes each call replace the previous upgrade notification,
     * auto-cancel removes it on tap, and the tap sends a broadcast to UpgradeReceiver.
     */
    public static boolean showUpgradeNotification(Context context) {
        boolean shown = true;
        try {
            Resources resources = context.getResources();
            String appName = resources.getString(R.string.app_name);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, UpgradeReceiver.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // FLAG_UPDATE_CURRENT: the existing pending broadcast is reused with its extras
                // refreshed.
                notificationManager.notify(100, new NotificationCompat.Builder(context).setSmallIcon(R.drawable.status_bar_icon).setAutoCancel(true).setContentTitle(appName).setContentText(resources.getString(R.string.upgrade_notification_desc, resources.getString(R.string.app_name))).setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build());
            } else {
                notificationManager.notify(100, new NotificationCompat.Builder(context).setSmallIcon(R.drawable.status_bar_icon).setAutoCancel(true).setContentTitle(appName).setContentText(resources.getString(R.string.upgrade_notification_desc, resources.getString(R.string.app_name))).setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build());
            }
            // Logged only after the notification was posted, because a throw from notify skips
            // this line.
            EventTracker.logDeviceSnapshot("event_notify_upgrade");
        } catch (Exception e) {
            e.printStackTrace();
            shown = false;
        }
        return shown;
    }
}
