// Stand-in for Google Mobile Ads' banner view: the ad service is not rebuilt here, so it never shows
// an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, while the library's AdView is a ViewGroup, so this stub can hold no child views.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Requests a banner; the stand-in has none to show. */
	public void a(d_2 request) {
	}
}
