// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd: the base of the two
// native formats. The ad's asset views open its landing page when clicked, until it is destroyed.
package com.google.android.gms.ads.formats;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

public abstract class NativeAd {
    final String adUnitId;
    boolean destroyed;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    final String slot() {
        return adUnitId.substring(adUnitId.indexOf('/') + 1);
    }

    final void bindClicks(View... views) {
        final Uri landing = Uri.parse("market://search?q=" + Uri.encode(adUnitId));
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed) {
                        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, landing).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
        }
    }

    public abstract static class Image {
        public abstract Uri getUri();

        public abstract Drawable getDrawable();
    }

    /** An image asset drawn as a plain colour taken from its uri. */
    static final class PlainImage extends Image {
        private final Uri uri;

        PlainImage(String uri) {
            this.uri = Uri.parse(uri);
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(0xff000000 | uri.hashCode());
        }
    }
}
