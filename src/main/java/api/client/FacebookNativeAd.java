/*
 * Wraps a com.facebook.ads NativeAd as an AbsNativeAd: text and images are read straight from the
 * SDK ad, and a ViewSet is filled in by hand. The wrapper registers itself as the SDK's ad and
 * impression listener. A click or a logged impression evicts it from AdCache and is forwarded to
 * the registered AdEventListeners. The store id is pulled out of SDK internals by reflection, and
 * it decides both the package name and whether the ad counts as APP or CONTENT.
 */
package api.client;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;
import com.zenralix.ads.lib.formats.AbsNativeAd;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public final class FacebookNativeAd extends AbsNativeAd implements AdListener, ImpressionListener {
	public NativeAd nativeAd;

	public FacebookNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
		this.nativeAd.setAdListener(this);
		this.nativeAd.setImpressionListener(this);
		// The ad expires 12 hours after it is wrapped, and isExpired compares the current time
		// against this moment.
		this.expireTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12);
	}

	private long expireTime;

	/**
	 * A missing SDK image becomes an ImageInfo with an empty url and zero size, so callers never
	 * receive null here.
	 */
	private static ImageInfo toImage(NativeAd.Image fbImage) {
		return fbImage == null ? new ImageInfo("", 0, 0) :
				new ImageInfo(fbImage.getUrl(), fbImage.getWidth(), fbImage.getHeight());
	}

	@Override
	public void clearListeners() {
		super.clearListeners();
		// This adds the time elapsed since the last impression to the inherited running duration.
		duration = System.currentTimeMillis() - impressionTime + duration;
		// The ad leaves AdCache once the accumulated duration reaches the inherited startTime
		// value.
		if (duration >= startTime) AdCache.getInstance().remove(this);
	}

	@Override
	public ImageInfo getIcon() {
		return toImage(nativeAd.getAdIcon());
	}

	@Override
	public ImageInfo getImage() {
		return toImage(nativeAd.getAdCoverImage());
	}

	@Override
	public String getTitle() {
		return nativeAd.getAdTitle();
	}

	@Override
	public String getBody() {
		return nativeAd.getAdBody();
	}

	@Override
	public String getCallToAction() {
		return nativeAd.getAdCallToAction();
	}

	@Override
	public String getAdId() {
		return nativeAd.getId();
	}

	@Override
	public Rating getRating() {
		return nativeAd.getAdStarRating() == null ? null : new Rating(nativeAd.getAdStarRating().getValue(), nativeAd.getAdStarRating().getScale());
	}

	@Override
	public void attachView(View view) {
		nativeAd.registerViewForInteraction(view);
	}

	@Override
	public void destroy() {
		super.destroy();
		nativeAd.destroy();
	}

	@Override
	public String getPackageName() {
		return getStoreId(nativeAd);
	}

	@Override
	public int getAdSource() {
		// This fixed source code marks ads from this wrapper, and GoogleNativeAd returns 4
		// instead.
		return 3;
	}

	@Override
	public View renderView(Context ctx, View container) {
		// Nothing is rendered here: the container is returned unchanged, and binding happens only
		// through attachView or renderViewWithViewSet.
		return container;
	}

	@Override
	public boolean isExpired() {
		return System.currentTimeMillis() > expireTime;
	}

	@Override
	public View renderViewWithViewSet(Context ctx, View container, ViewSet viewSet) {
		if (viewSet.titleView != null && viewSet.titleView instanceof TextView) {
			((TextView) viewSet.titleView).setText(getTitle());
		}
		if (viewSet.bodyView != null && viewSet.bodyView instanceof TextView) {
			((TextView) viewSet.bodyView).setText(getBody());
		}
		if (viewSet.iconView != null && viewSet.iconView instanceof ImageView) {
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), (ImageView) viewSet.iconView);
		}
		if (viewSet.mediaView != null && viewSet.mediaView instanceof ImageView) {
			NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), (ImageView) viewSet.mediaView);
			// An ad without a cover image logs an empty url.
			Log.d("ps-ad", "load cover image " + getImage().url);
		}
		if (viewSet.ctaView != null && viewSet.ctaView instanceof TextView) {
			((TextView) viewSet.ctaView).setText(nativeAd.getAdCallToAction());
		}
		if (viewSet.adChoicesView != null && viewSet.adChoicesView instanceof AppCompatRatingBar) {
			// Only a rating above 4 is shown; anything else, including a missing rating, displays
			// 4. For example, 3.5 shows as 4, while 4.6 shows as 4.6.
			if (getRating() != null && getRating().value != 0.0 && getRating().value > 4) {
				((AppCompatRatingBar) viewSet.adChoicesView).setRating((float) getRating().value);
			} else {
				((AppCompatRatingBar) viewSet.adChoicesView).setRating(4);
			}
		}
		return container;
	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onAdLoaded(Ad ad) {

	}

	@Override
	public void onAdClicked(Ad ad) {
		// A click evicts the ad from AdCache and then fires onAdClicked on a listener snapshot.
		AdCache.getInstance().remove(this);
		// The listener array is copied first, so a listener may unregister during dispatch without
		// disturbing the loop.
		AdEventListener[] snapshot = listeners.toArray(new AdEventListener[listeners.size()]);
		for (AdEventListener listener : snapshot) {
			if (listener != null) {
				listener.onAdClicked(this);
			}
		}
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		Log.d("ps-ad", "FBad " + ad.toString() + " impression");
		// An impression evicts the ad, starts a new timing session, and fires onAdShown. Unlike
		// onAdClicked, this does not skip null listeners.
		AdCache.getInstance().remove(this);
		// This restarts the impression timer that clearListeners later reads when it adds to
		// duration.
		impressionTime = System.currentTimeMillis();
		AdEventListener[] snapshot = listeners.toArray(new AdEventListener[listeners.size()]);
		for (AdEventListener listener : snapshot) {
			listener.onAdShown(this);
		}
	}

	@Override
	public AdType getAdType() {
		// A null or empty store id makes the ad CONTENT, and any other value makes it APP.
		return TextUtils.isEmpty(getStoreId(nativeAd)) ? AdType.CONTENT : AdType.APP;
	}

	private static Field nativeAdField;
	private static Field adapterUriField;
	private static String getStoreId(NativeAd nativeAd) {
		String storeId = null;
		try {
			// Both reflected fields are looked up once and then kept in static fields for every
			// later ad.
			if (nativeAdField == null) {
				nativeAdField = ReflectUtils.findField(nativeAd, "m");
			}
			Object adapter = nativeAdField.get(nativeAd);
			if (adapterUriField == null) {
				adapterUriField = ReflectUtils.findFieldByClassName("com.facebook.ads.internal.adapters.l", "d");
			}
			Uri storeUri = (Uri) adapterUriField.get(adapter);
			// The store id is the store_id query parameter of the Uri held by the adapter.
			storeId = storeUri.getQueryParameter("store_id");
			Log.d("ad-store-id", "nativeAd package name: " + storeId);

		} catch (Exception e) {
			// Any reflection, cast or null failure gives a null store id, which getAdType treats
			// as CONTENT.
			storeId = null;
		}

		return storeId;
	}

}
