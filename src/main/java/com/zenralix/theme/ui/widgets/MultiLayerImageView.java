/*
 * Stacks a list of Layer objects into one custom-drawn view. Layers are painted in list order, so
 * later entries appear on top. Every add or remove calls notifyUpdate to schedule a redraw.
 * onLayout stores the view's size in canvasBounds, which each layer's draw receives as the region
 * it tests for overlap. Layer edits and Property-driven animation change only the layer's own
 * fields, so callers must call notifyUpdate to see them. The subclasses draw a solid rectangle, a
 * bitmap, a bitmap turned about the Y axis, or a bitmap with a mask cut out.
 */
package com.zenralix.theme.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiLayerImageView extends View {

    /**
     * Drawing order is list order. getAllLayers hands out this same list, so edits made through it
     * skip notifyUpdate.
     */
    private List<Layer> layerList;

    /**
     * Reset to (0, 0, width, height) on every layout; it is zero-sized before the first layout.
     */
    private Rect canvasBounds;

    public MultiLayerImageView(Context context) {
        super(context);
        init(context);
    }

    public MultiLayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiLayerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        layerList = new ArrayList<>();
        canvasBounds = new Rect(0, 0, 0, 0);
    }

    public void addLayers(List<? extends Layer> layers) {
        layerList.addAll(layers);
        notifyUpdate();
    }

    public void addLayer(Layer layer) {
        layerList.add(layer);
        notifyUpdate();
    }

    /**
     * The index must lie between 0 and the layer count, or the list throws.
     */
    public void addLayer(int index, Layer layer) {
        layerList.add(index, layer);
        notifyUpdate();
    }

    public void removeLayer(int index) {
        layerList.remove(index);
        notifyUpdate();
    }

    public void removeLayer(Layer layer) {
        layerList.remove(layer);
        notifyUpdate();
    }

    public void removeAllLayers() {
        layerList.clear();
        notifyUpdate();
    }

    public int getLayerCount() {
        return layerList.size();
    }

    public Layer getLayerAt(int index) {
        // Returns null for an out-of-range index instead of throwing.
        return index >= 0 && index < getLayerCount() ? layerList.get(index) : null;
    }

    public List<Layer> getAllLayers() {
        return layerList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        canvasBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect canvasBounds = this.canvasBounds;
        for (Layer layer : layerList) {
            // Each layer gets its own save/restore, so matrix changes such as scale, rotation or
            // setMatrix do not carry over to the next layer.
            canvas.save();
            layer.draw(canvas, canvasBounds);
            canvas.restore();
        }
    }

    public void notifyUpdate() {
        // postInvalidate can be called from any thread and only schedules the redraw.
        postInvalidate();
    }

    /**
     * Base for drawable layers. bounds is the destination rectangle in view coordinates; the
     * constructor stores the caller's Rect itself, so the position setters move that same object.
     */
    public abstract static class Layer {
        protected Rect bounds;
        protected Paint paint;
        /**
         * Only ColorLayer reads this.
         */
        int rotation; // 旋转角度（度）
        /**
         * Used by the image layers, which scale about the point (left + pivotOffsetX, top +
         * pivotOffsetY).
         */
        public float scaleX = 1.0f;
        public float scaleY = 1.0f;
        public int pivotOffsetX;
        public int pivotOffsetY;

        public Layer(Rect bounds, int alpha) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(alpha);
            this.bounds = bounds;
            // Clamps alpha to 0..255, so 300 becomes 255 and -5 becomes 0.
            setAlpha(alpha);
        }

        public abstract void draw(Canvas canvas, Rect clipBounds);

        public
        final void moveTo(int x, int y) {
            // Turns an absolute position into a shift: with left 10, moveTo(40, y) offsets by 30.
            offset(x - bounds.left, y - bounds.top);
        }

        public
        final void offset(int dx, int dy) {
            bounds.offset(dx, dy);
        }

        public
        final int getLeft() {
            return bounds.left;
        }

        public
        final int getTop() {
            return bounds.top;
        }

        public
        final int getWidth() {
            return bounds.width();
        }

        public
        final int getHeight() {
            return bounds.height();
        }

        public
        final int getAlpha() {
            return paint.getAlpha();
        }

        public
        final void setAlpha(int alpha) {
            this.paint.setAlpha(Math.min(Math.max(0, alpha), 255));
        }

        public
        final void setLeft(int left) {
            offset(left - bounds.left, 0);
        }

        public
        final void setTop(int top) {
            offset(0, top - bounds.top);
        }

        public
        final void setHeight(int height) {
            // Keeps top fixed and moves bottom.
            bounds.bottom = bounds.top + height;
        }

        /**
         * Lets ObjectAnimator move a layer. The float value is cut to an int, so 12.7 sets left to
         * 12, and nothing here redraws the view.
         */
        public static final Property<Layer, Float> TRANSLATION_X = new Property(Float.class, "translationX") {
            @Override
            public Object get(Object object) {
                return (float) (((Layer) object).getLeft());
            }

            @Override
            public void set(Object object, Object value) {
                ((Layer) object).setLeft(((Float) value).intValue());
            }
        };
        public static final Property<Layer, Float> TRANSLATION_Y = new Property(Float.class, "translationY") {
            @Override
            public Object get(Object object) {
                return (float) (((Layer) object).getTop());
            }

            @Override
            public void set(Object object, Object value) {
                ((Layer) object).setTop(((Float) value).intValue());
            }
        };
        /**
         * Writes the scale field directly, with no clamping and no redraw.
         */
        public static final Property<Layer, Float> SCALE_X = new Property(Float.class, "scaleX") {
            @Override
            public Object get(Object object) {
                return ((Layer) object).scaleX;
            }

            @Override
            public void set(Object object, Object value) {
                ((Layer) object).scaleX = (float) value;
            }
        };
        public static final Property<Layer, Float> SCALE_Y = new Property(Float.class, "scaleY") {
            @Override
            public Object get(Object object) {
                return ((Layer) object).scaleY;
            }

            @Override
            public void set(Object object, Object value) {
                ((Layer) object).scaleY = (float) value;
            }
        };

    }

    /**
     * A rectangle filled with the paint color. Bounds start null, so bounds must be assigned
     * before draw.
     */
    public static class ColorLayer extends Layer {

        protected ColorLayer() {
            // Paint starts black, and alpha 0 turns it into 0x00000000, which equals
            // Color.TRANSPARENT. Nothing is drawn until the paint color or alpha is changed.
            super(null, 0);
        }

        @Override
        public final void draw(Canvas canvas, Rect clipBounds) {
            // Skips only an exactly zero color, and skips when bounds do not overlap the view
            // area.
            if (paint.getColor() != Color.TRANSPARENT && bounds.intersects(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom)) {
                // Multiples of 360, such as 720, count as no rotation.
                if (rotation % 360 != 0) {
                    // Rotates about the middle of the layer.
                    canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
                }
                canvas.drawRect(bounds, paint);
            }
        }
    }

    public static class ImageLayer extends Layer {
        protected Bitmap bitmap;
        protected Rect srcBounds;
        /**
         * Turns on anti-aliasing and bitmap filtering so scaled bitmaps are smoothed.
         */
        private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        public
        final void setBitmap(Bitmap bitmap) {
            // A new bitmap resets the source crop to the whole bitmap and reuses the existing
            // Rect; a null bitmap clears the crop.
            this.bitmap = bitmap;
            if (bitmap != null) {
                if (srcBounds == null)
                    srcBounds = new Rect();
                srcBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                srcBounds = null;
            }
        }

        public
        final void setSrcTop(int top) {
            // The source-crop setters do nothing while no bitmap is set.
            if (srcBounds != null)
                srcBounds.top = top;
        }

        public
        final void setSrcHeight(int height) {
            if (srcBounds != null)
                srcBounds.bottom = srcBounds.top + height;
        }

        public
        final void setSrcRange(int top, int bottom) {
            if (srcBounds != null) {
                srcBounds.top = top;
                srcBounds.bottom = bottom;
            }
        }

        public
        final int getSrcHeight() {
            // Falls back to the destination height when no bitmap is set.
            return srcBounds != null ? srcBounds.height() : bounds.height();
        }

        @Override
        public void draw(Canvas canvas, Rect clipBounds) {
            // Skips drawing when there is no bitmap, the alpha is 0, or the layer lies outside the
            // view area.
            if (bitmap != null && paint.getAlpha() != 0 && intersects(clipBounds, bounds)) {
                canvas.setDrawFilter(drawFilter);
                canvas.save();
                // With left 100, pivotOffsetX 50 and scaleX 2, the point x = 150 stays put and the
                // image grows both ways from it.
                canvas.scale(scaleX, scaleY, getLeft() + pivotOffsetX, getTop() + pivotOffsetY); // 应用在当前图层
                // The srcBounds part of the bitmap is stretched to fill bounds.
                canvas.drawBitmap(bitmap, srcBounds, bounds, paint);
                canvas.restore();
            }
        }

        public ImageLayer(Rect bounds, Bitmap bitmap, int alpha) {
            super(bounds, alpha);
            setBitmap(bitmap);
        }

        public static boolean intersects(Rect clipBounds, Rect elementBounds) {
            return elementBounds.intersects(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom);
        }

    }

    /**
     * Adds setters for single edges of both the destination and the source rectangle, so the drawn
     * area and the cropped part of the bitmap can change separately. getBitmapHeight needs a
     * bitmap to be set.
     */
    public static class ImageOriginRectLayer extends ImageLayer {
        public final void setDestTop(int top) {
            bounds.top = top;
        }

        public final void setDestBottom(int bottom) {
            bounds.bottom = bottom;
        }

        public final void setSrcBottom(int bottom) {
            if (srcBounds != null)
                srcBounds.bottom = bottom;
        }

        public final int getBitmapHeight() {
            return bitmap.getHeight();
        }

        public final int getDestHeight() {
            return bounds.height();
        }

        public ImageOriginRectLayer(Rect bounds, Bitmap bitmap, int alpha) {
            super(bounds, bitmap, alpha);
        }
    }

    /**
     * Turns the bitmap about the vertical axis by rotationY degrees with a Camera before the
     * normal image draw.
     */
    public static class ImageMatrixRectLayer extends ImageOriginRectLayer {
        public int rotationY = 0;
        private Matrix matrix = new Matrix();
        private Camera camera = new Camera();
        private int pivotX, pivotY;

        public ImageMatrixRectLayer(Rect bounds, Bitmap bitmap, int alpha) {
            super(bounds, bitmap, alpha);
        }

        @Override
        public final void draw(Canvas canvas, Rect clipBounds) {
            if (bitmap != null) {
                // The pivot is the center of the bitmap at its own pixel size, placed at the
                // bounds' top-left. If the bitmap is null, the last pivot is kept.
                pivotX = bounds.left + bitmap.getWidth() / 2;
                pivotY = bounds.top + bitmap.getHeight() / 2;
            }
            // Saving and restoring the camera stops the rotations from adding up from frame to
            // frame.
            camera.save();
            camera.rotateY(rotationY);
            camera.getMatrix(matrix);
            camera.restore();
            // Moves the pivot to the origin, rotates, then moves it back, so with pivotX 200 the
            // line x = 200 stays fixed.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
            // setMatrix replaces the whole canvas matrix instead of adding to it; the restore in
            // onDraw undoes it afterward.
            canvas.setMatrix(matrix);
            super.draw(canvas, clipBounds);
        }
    }

    /**
     * Draws the bitmap, then, when useMask is set and a mask exists, punches the mask out of it.
     */
    public static class ClipPathImageLayer extends ImageLayer {
        protected ClipPathImageLayer() {
            super(null, null,0);
        }

        private
        boolean useMask;
        private
        Bitmap mask;

        @Override
        public final void draw(Canvas canvas, Rect clipBounds) {
            if (bitmap != null && paint.getAlpha() != 0 && intersects(clipBounds, bounds)) {
                canvas.save();
                canvas.scale(scaleX, scaleY, getLeft() + pivotOffsetX, getTop() + pivotOffsetY); // 应用在当前图层
                canvas.drawBitmap(bitmap, srcBounds, bounds, paint);
                if (useMask && mask != null) {
                    // DST_OUT removes drawn pixels wherever the mask is opaque. The mask is
                    // cropped with the same srcBounds, so it has to line up with the bitmap.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    canvas.drawBitmap(mask, srcBounds, bounds, paint);
                    // Resetting the mode keeps later draws with this paint normal.
                    paint.setXfermode(null);
                }
                canvas.restore();
            }
        }
    }
}
