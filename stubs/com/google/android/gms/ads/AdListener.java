// Stand-in for the ad SDK's listener: the callbacks that AdView makes after a load.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
