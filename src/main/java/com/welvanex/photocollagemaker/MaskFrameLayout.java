/*
 * Clips its children to the alpha of a mask drawable. setmDrawableMask swaps the mask and drops
 * the cached bitmap. getMaskBitmap renders the mask at the layout's current size on first use or
 * after a resize. dispatchDraw draws the children into an offscreen layer and then draws that
 * bitmap over them with DST_IN. Without a mask the children draw as usual.
 */
package com.welvanex.photocollagemaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that shows its children only where its mask is opaque. */
public class MaskFrameLayout extends FrameLayout {

	private Drawable mDrawableMask;
	private Bitmap maskBitmap;
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MaskFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DST_IN keeps what the children drew only where the mask is opaque
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setmDrawableMask(Drawable drawable) {
		mDrawableMask = drawable;
		// Dropped so the next draw or getMaskBitmap renders the new mask.
		maskBitmap = null;
		invalidate();
	}

	/**
	 * The mask as drawn at this layout's size, so a touch point on the child that fills it is a
	 * valid pixel.
	 */
	public Bitmap getMaskBitmap() {
		// A bitmap cached at an earlier size is rendered again, so the mask always matches the
		// layout pixel for pixel.
		if (maskBitmap == null || maskBitmap.getWidth() != getWidth()
				|| maskBitmap.getHeight() != getHeight()) {
			maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			// The bounds stretch the drawable over the whole layout.
			mDrawableMask.setBounds(0, 0, getWidth(), getHeight());
			mDrawableMask.draw(new Canvas(maskBitmap));
		}
		return maskBitmap;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mDrawableMask == null) {
			super.dispatchDraw(canvas);
			return;
		}
		// The children are drawn into a layer of their own so the mask cuts them alone
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.dispatchDraw(canvas);
		// Drawn after the children, so DST_IN multiplies their alpha by the mask's alpha.
		canvas.drawBitmap(getMaskBitmap(), 0, 0, maskPaint);
		canvas.restoreToCount(layer);
	}
}
