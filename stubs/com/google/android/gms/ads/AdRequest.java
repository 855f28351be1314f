// Stand-in for the Google Mobile Ads request: the ad service can't be had or served here.
// It keeps only the test device the request names; a request naming one gets a local test ad.
package com.google.android.gms.ads;

public final class AdRequest {
	/** The error code a request without a test device fails with (no ad to fill it). */
	static final int NO_FILL = 3;

	private final String testDevice;

	private AdRequest(String testDevice) {
		this.testDevice = testDevice;
	}

	boolean isTestRequest() {
		return testDevice != null;
	}

	public static final class Builder {
		private String testDevice;

		public Builder addTestDevice(String deviceId) {
			testDevice = deviceId;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevice);
		}
	}
}
