// Stand-in for the ad SDK's request and its builder. AdView sends no request, so the
// targeting that the builder is given is not kept.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int GENDER_FEMALE = 2;

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addKeyword(String keyword) {
			return this;
		}

		public Builder setGender(int gender) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
