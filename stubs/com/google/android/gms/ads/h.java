// Stand-in for Google Mobile Ads' interstitial ad: the ad service is not rebuilt here, so no ad is
// ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

	/**
	 * Stores neither the context nor anything passed later, so the unit id, request and listener
	 * are all dropped.
	 */
	public h(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {
	}

	/** Requests an ad; none ever arrives. */
	public void a(d_2 request) {
	}

	/** Whether an ad is loaded: never here. */
	public boolean a() {
		// The library's interstitial returns true once a requested ad has finished loading.
		return false;
	}

	/** Shows the loaded ad; there is none. */
	public void b() {
	}

	/** Sets the listener told when the ad closes; with no ad it is never told. */
	public void a(b_2 listener) {
	}
}
