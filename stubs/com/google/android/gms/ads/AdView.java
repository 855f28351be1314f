// Stand-in for the Google Mobile Ads banner: the ad service can't be had here. A test request
// shows one line, "Test ad"; any other request fails through the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/** Delivers later on the main thread, never from inside this call. */
	public void loadAd(final AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (request.isTestRequest()) {
					TextView line = new TextView(getContext());
					line.setText("Test ad");
					removeAllViews();
					addView(line);
				} else if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.NO_FILL);
				}
			}
		});
	}
}
