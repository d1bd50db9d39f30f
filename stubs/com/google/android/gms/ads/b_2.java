// Stand-in for Google Mobile Ads' ad listener; the ad service is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Concrete here, whereas the library's listener class is abstract and meant to be subclassed.
 */
public class b_2 {

	/** The ad was closed. */
	public void c() {
	}
}
