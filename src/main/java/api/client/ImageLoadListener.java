/*
 * Image-load callback created by AppHelper.loadImageInto; it puts the loaded bitmap into its
 * ImageView with centre-crop scaling.
 */
package api.client;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;

final class ImageLoadListener implements ImageViews.ImageListener {

    final ImageView imageView;

    final int placeholder;

    ImageLoadListener(ImageView imageView) {
        this.imageView = imageView;
        placeholder = 0;
    }

    @Override
    public final void onResponse(ImageViews.ImageContainer imageContainer, boolean immediate) {
        // The tag holds the url last requested for this view, so a late response for an earlier
        // url, as in a recycled list row, is ignored.
        if (TextUtils.equals(imageContainer.requestUrl, (CharSequence) imageView.getTag())) {
            if (imageContainer.bitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(imageContainer.bitmap);
            } else if (placeholder > 0) {
                imageView.setImageResource(placeholder);
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (placeholder > 0) {
            imageView.setImageResource(placeholder);
        }
    }
}
