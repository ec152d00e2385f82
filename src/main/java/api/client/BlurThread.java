/*
 * Runs one BlurTask off the main thread. It shrinks the task's bitmap to a ninth of its width and
 * height, blurs it, and posts the result, possibly null, to the main looper of the image view's
 * context.
 */
package api.client;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

public final class BlurThread extends Thread {

    final BlurTask task;

    public BlurThread(BlurTask blurTask) {
        this.task = blurTask;
    }

    @Override
    public final void run() {
        super.run();
        Bitmap bitmap = this.task.bitmap;
        Matrix matrix = new Matrix();
        matrix.postScale(0.11111111f, 0.11111111f);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The task's copy is recycled once scaled, so it must not be used afterwards.
        bitmap.recycle();
        final Bitmap blurred = BlurTask.blur(scaled, this.task.blurRadius);
        // Without both a callback and an image view, the result is dropped.
        if (this.task.callback != null && this.task.imageView != null) {
            new Handler(this.task.imageView.getContext().getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    BlurThread.this.task.callback.onBlurred(blurred);
                }
            });
        }
    }
}
