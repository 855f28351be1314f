// Stand-in for the Google Mobile Ads content ad: the ad service can't be had here.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {
	private final Image logo;

	public NativeContentAd(String headline, String body, String callToAction, List<Image> images,
			Image logo) {
		super(headline, body, callToAction, images);
		this.logo = logo;
	}

	public Image getLogo() {
		return logo;
	}

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}
}
