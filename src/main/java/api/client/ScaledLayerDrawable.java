/*
 * Wraps one drawable in a single-layer LayerDrawable that reports a caller-chosen intrinsic size
 * instead of the wrapped drawable's own, and draws through LayerDrawable between a save and a
 * restore.
 */
package api.client;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class ScaledLayerDrawable extends LayerDrawable {
    private Paint paint;
    private int width;
    private int height;
    private Drawable drawable;

    private ScaledLayerDrawable(Drawable drawable, int width, int height) {
        super(new Drawable[]{drawable});
        this.width = width;
        this.height = height;
        this.drawable = drawable;
        // The child's bounds come from its own intrinsic size, not from width and height.
        this.drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    /**
     * Square case: ScaledLayerDrawable(d, 48) reports 48 by 48 whatever d's own size.
     */
    public ScaledLayerDrawable(Drawable drawable, int size) {
        this(drawable, size, size);
    }

    public void draw(Canvas canvas) {

        // Taking the count before save() lets restoreToCount undo this save and any save left
        // unbalanced inside super.draw.
        int checkpoint = canvas.getSaveCount();
        canvas.save();
        super.draw(canvas);
        Matrix matrix = canvas.getMatrix();
        matrix.setRectToRect(
                new RectF(0.0f, 0.0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0.0f, 0.0f, width, height),
                Matrix.ScaleToFit.CENTER);
        canvas.restoreToCount(checkpoint);
    }

    public int getIntrinsicWidth() {
        return width;
    }

    public int getIntrinsicHeight() {
        return height;
    }
}
