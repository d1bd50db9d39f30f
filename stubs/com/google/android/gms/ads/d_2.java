// Stand-in for Google Mobile Ads' ad request and its builder; the ad service is not rebuilt here.
package com.google.android.gms.ads;

public class d_2 {

	/**
	 * This builder holds no settings, so every request it builds is empty; the library's builder
	 * collects targeting.
	 */
	public static class a {
		/** Builds the request. */
		public d_2 a() {
			return new d_2();
		}
	}
}
