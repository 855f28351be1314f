// Stand-in for the Google Mobile Ads app-install ad: the ad service can't be had here.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
	private final Image icon;
	private final Double starRating;

	public NativeAppInstallAd(String headline, String body, String callToAction, List<Image> images,
			Image icon, Double starRating) {
		super(headline, body, callToAction, images);
		this.icon = icon;
		this.starRating = starRating;
	}

	public Image getIcon() {
		return icon;
	}

	public Double getStarRating() {
		return starRating;
	}

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}
}
