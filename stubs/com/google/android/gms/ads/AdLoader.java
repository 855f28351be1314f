// Stand-in for the Google Mobile Ads native loader: the ad service can't be had here. A test
// request gets an app-install ad and a content ad in turn; any other request fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;

public class AdLoader {
	/** Callers make a new loader for every request, so the turn is kept across loaders. */
	private static boolean installNext = true;

	private final Context context;
	private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
	private NativeContentAd.OnContentAdLoadedListener contentListener;
	private AdListener adListener;

	private AdLoader(Context context) {
		this.context = context;
	}

	/** Delivers later on the main thread, never from inside this call. */
	public void loadAd(final AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!request.isTestRequest()) {
					if (adListener != null)
						adListener.onAdFailedToLoad(AdRequest.NO_FILL);
				} else if (installNext) {
					installNext = false;
					installListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test ad: app install",
							"This is a test app-install ad.", "Install",
							Collections.singletonList(image(0xff3f51b5, 120, 63)),
							image(0xff4caf50, 48, 48), 4.5));
				} else {
					installNext = true;
					contentListener.onContentAdLoaded(new NativeContentAd("Test ad: content",
							"This is a test content ad.", "Open",
							Collections.singletonList(image(0xffff9800, 120, 63)),
							image(0xff9c27b0, 48, 48)));
				}
			}
		});
	}

	/** A solid-colour image of the given size. */
	private NativeAd.Image image(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		return new NativeAd.Image() {
			@Override
			public Drawable getDrawable() {
				return drawable;
			}
		};
	}

	public static class Builder {
		private final AdLoader loader;

		public Builder(Context context, String adUnitId) {
			loader = new AdLoader(context);
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			loader.installListener = listener;
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			loader.contentListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			loader.adListener = listener;
			return this;
		}

		public AdLoader build() {
			return loader;
		}
	}
}
