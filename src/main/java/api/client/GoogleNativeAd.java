/*
 * Wraps one Google native ad of either the app install or the content variant as an AbsNativeAd,
 * and every accessor branches on whichever of the two fields is set. renderView moves the caller's
 * container into the matching SDK ad view and starts a ViewTracker that polls until the view
 * becomes visible; at that point it records the impression, evicts the ad from AdCache and
 * notifies listeners. attachView wraps the click listeners already on the asset views so that
 * clicks also evict the ad and notify listeners. The package name is read once, through reflection
 * and JSON, when an install ad is constructed.
 */
package api.client;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zenralix.ads.lib.formats.AbsNativeAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoogleNativeAd extends AbsNativeAd {
	/**
	 * Exactly one of installAd and contentAd is set, chosen by the constructor that was used; the
	 * other stays null.
	 */
	private NativeAppInstallAd installAd;
	private NativeContentAd contentAd;
	private String packageName;
	private long expireTime;

	public GoogleNativeAd(NativeAppInstallAd ad) {
		this.installAd = ad;
		packageName = extractPackageName(installAd);
		// Only the install variant extracts a package name. For a content ad, packageName stays null.
		this.expireTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(12);
	}

	public GoogleNativeAd(NativeContentAd ad) {
		this.contentAd = ad;
		// Both variants lapse 12 minutes after construction, which isExpired checks.
		this.expireTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(12);
	}

	/**
	 * Install ads supply their icon, while content ads supply their logo in its place. A missing
	 * image or uri gives an empty url.
	 */
	@Override
	public ImageInfo getIcon() {
		NativeAd.Image icon = null;
		if (installAd != null) {
			icon = installAd.getIcon();
		} else if (contentAd != null) {
			icon = contentAd.getLogo();
		}
		if (icon != null && icon.getUri() != null) {
			return new ImageInfo(icon.getUri().toString(), 0, 0);
		} else {
			return new ImageInfo("", 0, 0);
		}
	}

	/**
	 * Only the first image is used. Unlike getIcon, this returns null when the ad has no images at
	 * all.
	 */
	@Override
	public ImageInfo getImage() {
		if (installAd != null && installAd.getImages() != null && installAd.getImages().size() > 0) {
			return new ImageInfo(installAd.getImages().get(0).getUri() != null ? installAd.getImages().get(0).getUri().toString() : "", 0, 0);
		} else if (contentAd != null && contentAd.getImages() != null && contentAd.getImages().size() > 0) {
			return new ImageInfo(contentAd.getImages().get(0).getUri() != null ? contentAd.getImages().get(0).getUri().toString() : "", 0, 0);
		}
		return null;
	}

	@Override
	public String getTitle() {
		// A null headline throws on toString, and the catch turns that into a null title.
		try {
			if (installAd != null) {
				return installAd.getHeadline().toString();
			} else if (contentAd != null) {
				return contentAd.getHeadline().toString();
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getBody() {
		try {
			if (installAd != null) {
				return installAd.getBody().toString();
			} else if (contentAd != null) {
				return contentAd.getBody().toString();
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Both SDK ads are destroyed if set, although only one of them ever is.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (installAd != null) {
			installAd.destroy();
		}
		if (contentAd != null) {
			contentAd.destroy();
		}
	}

	@Override
	public String getCallToAction() {
		String callToAction = null;
		if (installAd != null && installAd.getCallToAction() != null) {
			callToAction = installAd.getCallToAction().toString();
		} else if (contentAd != null && contentAd.getCallToAction() != null) {
			callToAction = contentAd.getCallToAction().toString();
		}
		return callToAction;
	}

	/**
	 * This wrapper has no ad id to report, so it always returns an empty string.
	 */
	@Override
	public String getAdId() {
		return "";
	}

	@Override
	public Rating getRating() {

		if (installAd != null && installAd.getStarRating() != null) {
			// The star rating is the value, with the scale fixed at 0.0.
			return new Rating(installAd.getStarRating(), 0.0);
		} else {
			return null;
		}
	}

	/**
	 * Fires onAdClicked on a snapshot of listeners, so listeners may unregister during dispatch.
	 */
	public final void notifyClicked() {
		AdEventListener[] snapshot = listeners.toArray(new AdEventListener[listeners.size()]);
		for (AdEventListener listener : snapshot) {
			if (listener != null) {
				listener.onAdClicked(this);
			}
		}
	}

	/**
	 * Clicks are intercepted without taking the SDK's own handling away from it. Each asset view
	 * keeps the listener it already had, and a wrapper is installed around it.
	 */
	@Override
	public void attachView(View view) {
		final View.OnClickListener adClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdCache.getInstance().remove(GoogleNativeAd.this);
			}
		};
		List<View> clickableViews = new ArrayList<>();
		// For SDK ad views, each registered asset view is wrapped; any other view is wrapped as a
		// whole.
		if (view instanceof NativeAppInstallAdView) {
			NativeAppInstallAdView installAdView = (NativeAppInstallAdView) view;
			clickableViews.add(installAdView.getBodyView());
			clickableViews.add(installAdView.getCallToActionView());
			clickableViews.add(installAdView.getHeadlineView());
			clickableViews.add(installAdView.getIconView());
			clickableViews.add(installAdView.getStoreView());
			clickableViews.add(installAdView.getPriceView());
			clickableViews.add(installAdView.getImageView());
			clickableViews.add(installAdView.getStarRatingView());
		} else if (view instanceof NativeContentAdView) {
			NativeContentAdView contentAdView = (NativeContentAdView) view;
			clickableViews.add(contentAdView.getBodyView());
			clickableViews.add(contentAdView.getCallToActionView());
			clickableViews.add(contentAdView.getHeadlineView());
			clickableViews.add(contentAdView.getLogoView());
			clickableViews.add(contentAdView.getImageView());
			clickableViews.add(contentAdView.getAdvertiserView());
		} else {
			clickableViews.add(view);
		}

		for (final View clickableView: clickableViews) {
			if (clickableView == null) {
				continue;
			}
			try {
				// The current click listener is read through reflection from the View's internal
				// listener holder.
				Field listenerInfoField = ReflectUtils.findField(clickableView, "mListenerInfo");
				final Object listenerInfo = listenerInfoField.get(clickableView);
				Field onClickListenerField = ReflectUtils.findField(listenerInfo, "mOnClickListener");
				final View.OnClickListener originalListener = (View.OnClickListener)onClickListenerField.get(listenerInfo);
				// A view that has no click listener yet is left alone, so attachView must run
				// after the asset views have been set up.
				if (originalListener == null) {
					continue;
				}
				// The wrapper first evicts the ad from AdCache, ignoring any failure there. It
				// then runs the original listener and finally notifies the AdEventListeners.
				clickableView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							adClickListener.onClick(v);
						} catch (Exception e) {
							// catch all
						}
						originalListener.onClick(v);
						notifyClicked();
					}
				});
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	/**
	 * This fixed source code marks ads from this wrapper, and FacebookNativeAd returns 3 instead.
	 */
	@Override
	public int getAdSource() {
		return 4;
	}

	@Override
	public boolean isExpired() {
		return System.currentTimeMillis() > expireTime;
	}

	/**
	 * The variant decides the type: an install ad is APP and a content ad is CONTENT.
	 */
	@Override
	public AdType getAdType() {
		return installAd != null ? AdType.APP : AdType.CONTENT;
	}

	/**
	 * This is non-null while a visibility poll is armed. The detach listener clears it, which
	 * stops further reposts and lets a later renderView start a new tracker.
	 */
	ViewTracker viewTracker;

	@Override
	public View renderView(Context ctx, View container) {
		ViewGroup.LayoutParams params = container.getLayoutParams() != null ? new ViewGroup.LayoutParams(container.getLayoutParams()) : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The container must be removed from its current parent before it can be added to the new
		// SDK ad view.
		ViewGroup parent = (ViewGroup) container.getParent();
		if (parent != null) {
			parent.removeView(container);
		}
		ViewGroup layout;
		if (installAd != null) {
			NativeAppInstallAdView installAdView = new NativeAppInstallAdView(ctx);
			installAdView.addView(container);
			layout = installAdView;
		} else {
			NativeContentAdView contentAdView = new NativeContentAdView(ctx);
			contentAdView.addView(container);
			layout = contentAdView;
		}
		// A tracker and its detach listener are created only once per armed cycle, so a repeated
		// renderView while a tracker is armed does not start a second poll.
		if (viewTracker == null) {
			viewTracker = new ViewTracker(layout);
			// The first visibility check runs 500 ms after rendering.
			container.postDelayed(viewTracker, 500);
			final ViewGroup finalLayout = layout;
			container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					finalLayout.removeCallbacks(viewTracker);
					viewTracker = null;
					container.removeOnAttachStateChangeListener(this);
					// On detach, the on-screen time since the last impression is added to
					// duration, and the ad leaves AdCache once duration reaches startTime.
					duration = System.currentTimeMillis() - impressionTime + duration;
					if (duration >= startTime) AdCache.getInstance().remove(GoogleNativeAd.this);
				}
			});
		}
		return layout;
	}

	@Override
	public View renderViewWithViewSet(Context ctx, View container, ViewSet viewSet) {
		// The container is wrapped first, and the returned SDK view determines which branch binds
		// the assets.
		View adView = renderView(ctx, container);
		if (adView instanceof NativeAppInstallAdView) {
			NativeAppInstallAdView installAdView = (NativeAppInstallAdView) adView;
			if (viewSet.titleView != null && viewSet.titleView instanceof TextView) {
				// Each view is registered with the SDK ad view as its matching asset before its
				// content is filled in.
				installAdView.setHeadlineView(viewSet.titleView);
				((TextView) viewSet.titleView).setText(getTitle());
			}
			if (viewSet.bodyView != null && viewSet.bodyView instanceof TextView) {
				installAdView.setBodyView(viewSet.bodyView);
				((TextView) viewSet.bodyView).setText(getBody());
			}
			if (viewSet.iconView != null && viewSet.iconView instanceof ImageView) {
				installAdView.setIconView(viewSet.iconView);
				if (installAd != null && installAd.getIcon() != null) {
					((ImageView) viewSet.iconView).setImageDrawable(installAd.getIcon().getDrawable());
				}
			}
			if (viewSet.mediaView != null && viewSet.mediaView instanceof ImageView) {
				installAdView.setImageView(viewSet.mediaView);
				if (installAd != null && installAd.getImages() != null && installAd.getImages().size() > 0) {
					((ImageView) viewSet.mediaView).setImageDrawable(installAd.getImages().get(0).getDrawable());
				}
			}
			if (viewSet.ctaView != null && viewSet.ctaView instanceof TextView) {
				installAdView.setCallToActionView(viewSet.ctaView);
				((TextView) viewSet.ctaView).setText(getCallToAction());
			}
			// The rating bar shows ratings above 4 unchanged and otherwise 4. Content ads have no
			// rating, so their rating bar always shows 4.
			if (viewSet.adChoicesView != null && viewSet.adChoicesView instanceof AppCompatRatingBar) {
				if (getRating() != null && getRating().value != 0.0 && getRating().value > 4) {
					((AppCompatRatingBar) viewSet.adChoicesView).setRating((float) getRating().value);
				} else {
					((AppCompatRatingBar) viewSet.adChoicesView).setRating(4);
				}
			}
			// setNativeAd comes after all asset views are set, and any Throwable it raises is
			// swallowed.
			try {
				if (installAd != null) {
					installAdView.setNativeAd(installAd);
				}
			} catch (Throwable thr) {
				// missing method
			}
		} else if (adView instanceof NativeContentAdView) {
			NativeContentAdView contentAdView = (NativeContentAdView) adView;
			if (viewSet.titleView != null && viewSet.titleView instanceof TextView) {
				contentAdView.setHeadlineView(viewSet.titleView);
				((TextView) viewSet.titleView).setText(getTitle());
			}
			if (viewSet.bodyView != null && viewSet.bodyView instanceof TextView) {
				contentAdView.setBodyView(viewSet.bodyView);
				((TextView) viewSet.bodyView).setText(getBody());
			}
			if (viewSet.iconView != null && viewSet.iconView instanceof ImageView) {
				contentAdView.setLogoView(viewSet.iconView);
				if (contentAd != null && contentAd.getLogo() != null) {
					((ImageView) viewSet.iconView).setImageDrawable(contentAd.getLogo().getDrawable());
				}
			}
			if (viewSet.mediaView != null && viewSet.mediaView instanceof ImageView) {
				contentAdView.setImageView(viewSet.mediaView);
				if (contentAd != null && contentAd.getImages() != null && contentAd.getImages().size() > 0) {
					((ImageView) viewSet.mediaView).setImageDrawable(contentAd.getImages().get(0).getDrawable());
				}
			}
			if (viewSet.ctaView != null && viewSet.ctaView instanceof TextView) {
				contentAdView.setCallToActionView(viewSet.ctaView);
				((TextView) viewSet.ctaView).setText(getCallToAction());
			}
			if (viewSet.adChoicesView != null && viewSet.adChoicesView instanceof AppCompatRatingBar) {
				if (getRating() != null && getRating().value != 0.0 && getRating().value > 4) {
					((AppCompatRatingBar) viewSet.adChoicesView).setRating((float) getRating().value);
				} else {
					((AppCompatRatingBar) viewSet.adChoicesView).setRating(4);
				}
			}
			try {
				if (contentAd != null) {
					contentAdView.setNativeAd(contentAd);
				}
			} catch (Throwable thr) {
				// missing method
			}
		}
		return adView;
	}

	/**
	 * Polls an ad view until AppNativeAd.visibilityFlags reports 0, then records the impression
	 * once. It holds the view weakly so that a pending poll does not keep a discarded layout
	 * alive.
	 */
	final class ViewTracker implements Runnable {
		private WeakReference<View> viewRef;

		/**
		 * Counts the checks already run and sets how far apart the next polls are spaced.
		 */
		private int checkCount = 0;

		public ViewTracker(View view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void run() {
			View view = viewRef.get();
			// Once the view has been collected, polling stops silently.
			if (view == null) return;
			// poll until the ad view becomes visible
			if (AppNativeAd.visibilityFlags(view) == 0) {
				// On reaching that state it records impressionTime, removes the ad from AdCache, and
				// notifies listeners through onAdShown using a copy of the list.
				impressionTime = System.currentTimeMillis();
				AdCache.getInstance().remove(GoogleNativeAd.this);
				List<AdEventListener> listenerSnapshot = new ArrayList<>();
				listenerSnapshot.addAll(listeners);
				for (AdEventListener listener : listenerSnapshot) {
					listener.onAdShown(GoogleNativeAd.this);
				}
			} else {
				// Keep polling, backing off, while the tracker is still attached.
				if (viewTracker != null) {
					// The delay is max(1, checkCount / 10) seconds. Checks 0 through 19 wait 1 s,
					// checks 20 through 29 wait 2 s, and checks 30 through 39 wait 3 s.
					view.postDelayed(this, Math.max(1, checkCount / 10) * 1000);
				}
			}
			checkCount++;
		}
	}

	/**
	 * Walks a fixed chain of reflected SDK fields down to the ad's JSON, then reads the id query
	 * parameter from the first click action. The u2_final_url value is tried first, and the plain
	 * url second.
	 */
	private static String extractPackageName(NativeAppInstallAd installAd) {

		String packageName = "";
		try {
			Field nativeAdField = ReflectUtils.findField(installAd, "zzbhg");
			Object nativeAd = nativeAdField.get(installAd);

			Field innerNativeAdField = ReflectUtils.findField(nativeAd, "zzahn");
			Object innerNativeAd = innerNativeAdField.get(nativeAd);

			Field adDataField = ReflectUtils.findField(innerNativeAd, "l");
			Object adData = adDataField.get(innerNativeAd);

			Field jsonField = ReflectUtils.findField(adData, "g");
			JSONObject jsonObject = (JSONObject) jsonField.get(adData);
			// A missing JSON object or an empty click_actions array leaves the empty string set
			// above.
			if (jsonObject != null) {
				JSONArray clickActions = jsonObject.getJSONObject("tracking_urls_and_actions").getJSONArray("click_actions");
				if (clickActions.length() > 0) {
					JSONObject clickAction = clickActions.getJSONObject(0);
					String u2FinalUrl = clickAction.getString("u2_final_url");
					Uri u2FinalUri = Uri.parse(u2FinalUrl);
					packageName = u2FinalUri.getQueryParameter("id");
					// When u2_final_url has no id parameter, the fallback url is tried, and its
					// result may still be null.
					if (TextUtils.isEmpty(packageName)) {
						Uri urlUri = Uri.parse(clickAction.getString("url"));
						packageName = urlUri.getQueryParameter("id");
					}
				}
			}
		} catch (Exception e) {
			// Any reflection, cast or JSON failure makes the package name the empty string.
			packageName = "";
		}

		return packageName;
	}

}
