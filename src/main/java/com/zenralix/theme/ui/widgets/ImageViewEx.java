/*
 * Extends ImageView so that a listener hears about each image set through any of the five setters.
 * Each override first lets the base class set the image. It then passes the resulting drawable to
 * the registered callback, but only when a callback exists and getDrawable is non-null. Clearing
 * the image therefore fires nothing. A callback registered later is not told about an image that
 * is already shown.
 */
package com.zenralix.theme.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 *
 * 对ImageView进行了封装，成功设置图片时，会回调onImageSet(Drawable drawable)接口方法，
 * 可以获取图片Drawable进行处理
 */
public class ImageViewEx extends ImageView {

    public interface OnImageSetCallback {
        void onImageSet(Drawable drawable);
    }

    /**
     * Null until setOnImageSetCallback is called; while it is null the overrides only set the
     * image.
     */
    private OnImageSetCallback callback;

    public ImageViewEx(Context context) {
        super(context);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Reads the drawable back from the view instead of using the argument, so the callback
        // gets whatever the base class ended up showing.
        if (callback != null && getDrawable() != null) {
            callback.onImageSet(getDrawable());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (callback != null && getDrawable() != null) {
            callback.onImageSet(getDrawable());
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (callback != null && getDrawable() != null) {
            callback.onImageSet(getDrawable());
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (callback != null && getDrawable() != null) {
            callback.onImageSet(getDrawable());
        }
    }

    @Override
    public void setImageIcon(Icon icon) {
        super.setImageIcon(icon);
        if (callback != null && getDrawable() != null) {
            callback.onImageSet(getDrawable());
        }
    }

    public void setOnImageSetCallback(OnImageSetCallback callback) {
        this.callback = callback;
    }
}
