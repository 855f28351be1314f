// Stand-in for the Google Mobile Ads native ad: the ad service can't be had here. It holds the
// assets both formats share.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class NativeAd {
	private final String headline;
	private final String body;
	private final String callToAction;
	private final List<Image> images;

	NativeAd(String headline, String body, String callToAction, List<Image> images) {
		this.headline = headline;
		this.body = body;
		this.callToAction = callToAction;
		this.images = images;
	}

	public String getHeadline() {
		return headline;
	}

	public String getBody() {
		return body;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public List<Image> getImages() {
		return images;
	}

	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
