/*
 * Lays out five user-chosen photos inside masked cells of a square collage frame, lets each photo
 * be dragged, pinched and rotated, and saves the composed area as a PNG. onCreate reads five image
 * paths from AppConfig, makes the main layout a square whose side is the screen width, and starts
 * LoadImagesTask. That task decodes each photo off the UI thread through loadScaledBitmap, then on
 * the UI thread wraps each photo in a MaskImageView and places it in one of five MaskFrameLayout
 * cells, with masks picked by AppConfig.frameIndex. Choosing a frame (request 100) reruns the
 * load, and choosing a background (request 200) swaps the preview image. SaveCollageTask renders
 * mainFrameLayout to a fixed file and then opens PosterStickerTxtActivity. loadScaledBitmap passes
 * exifRotation and scaledWidth/scaledHeight to its helpers through fields, so two loads must not
 * run interleaved.
 */
package com.welvanex.photocollagemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.h;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditorActivity_5Grid extends android.support.v7.app.c

{
	
	

    private Display display;
    
	/**
	 * Photo views placed into the five mask cells. LoadImagesTask replaces them with new instances
	 * on each successful load.
	 */
	private View gridView1, gridView2, gridView3, gridView4, gridView5;

	private Resources resources;
	/**
	 * Gradient shown in previewImage. It stays null until a background is picked, so the first
	 * load sets the preview to no image.
	 */
	private Bitmap backgroundBitmap = null;
	
	private FrameLayout mainFrameLayout;
	private FrameLayout backgroundFrameLayout;

	private h interstitialAd;

	private String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5;
	private int screenWidth;
	private Context activityContext;
	private MaskFrameLayout maskLayout1, maskLayout2, maskLayout3, maskLayout4,
			maskLayout5;
	/**
	 * Written by computeScaledSize and read right after by loadScaledBitmap. As fields rather than
	 * return values, they are shared by every load.
	 */
	private int scaledWidth;
	private int scaledHeight;
	/**
	 * Holds the overlay frame bitmap from the previous load so the next load can recycle it.
	 */
	private Bitmap lastBitmap = null;
	/**
	 * Bitmap returned by the latest saveLayoutAsPng. It is kept so the following save can compare
	 * against it and recycle it.
	 */
	private Bitmap drawingCache = null;
	private Bitmap previousDrawingCache = null;// Used to recycle and save memory
	/**
	 * Decoded, scaled and rotated photos, one per cell. A null here means the path was null or the
	 * decode failed.
	 */
	private Bitmap photoBitmap1 = null;
	private Bitmap photoBitmap2 = null;
	private Bitmap photoBitmap3 = null;
	private Bitmap photoBitmap4 = null;
	private Bitmap photoBitmap5 = null;

	/**
	 * Bitmaps 1 to 5 are the cell masks for the current frame style, and 6 is the overlay frame
	 * drawn as the background of the sixth layout.
	 */
	private Bitmap frameBitmap1 = null;
	private Bitmap frameBitmap2 = null;
	private Bitmap frameBitmap3 = null;
	private Bitmap frameBitmap4 = null;
	private Bitmap frameBitmap5 = null;
	private Bitmap frameBitmap6 = null;
	/**
	 * The previous load's mask bitmaps, kept only so they can be recycled when a new frame style
	 * replaces them.
	 */
	private Bitmap cachedBitmap1 = null;
	private Bitmap cachedBitmap2 = null;
	private Bitmap cachedBitmap3 = null;
	private Bitmap cachedBitmap4 = null;
	private Bitmap cachedBitmap5 = null;
	/**
	 * Clockwise degrees (0, 90, 180 or 270) set by loadScaledBitmap and read by decodeScaled.
	 */
	float exifRotation;
	private AdView bannerAd;
	Animation animScale;
	private SquareImageView previewImage;
	ImageButton pipFrameButton, backgroundButton, saveBtn;

	private FrameLayout frameInflateLayout;
	/**
	 * Ids of the five photo views. MaskImageView.onTouch compares against them to pick which
	 * cell's mask to test, so they must be distinct.
	 */
	private int frameViewId1, frameViewId2, frameViewId3, frameViewId4,
			frameViewId5;
	/**
	 * Last touch coordinates, shared by all five photo views and overwritten on each event.
	 */
	private int touchX;
	private int touchY;

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored or other orientations give 0,
     * and so does an unreadable file, because orientation keeps its NORMAL default.
     */
    private float readExifRotation(String filePath) {
        float rotation = 0f;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        ExifInterface exif;

        try {
            exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90f;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180f;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270f;
        }

        return rotation;
    }

	/**
	 * Fits the image's bounds into a sizePX square while keeping the aspect ratio, reading only
	 * the header. For example, a 4000x3000 photo with sizePX 1080 gives an aspect of 1.333, a
	 * width of 1080 and a height of 810. A square or portrait image takes the else branch, so its
	 * height becomes sizePX.
	 */
	private void computeScaledSize(String path, int sizePX) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		float aspect = (float) opts.outWidth / (float) opts.outHeight;
		float width, height;
		if (aspect > 1) {
			width = sizePX;
			height = width / aspect;
		} else {
			height = sizePX;
			width = height * aspect;
		}
		this.scaledWidth = (int) width;
		this.scaledHeight = (int) height;
	}

	/**
	 * Builds a new h each call from the full1 string and a freshly built request. onBackPressed
	 * calls this again, so a later back press works with a new instance.
	 */
	private void loadInterstitialAd() {

		interstitialAd = new h(this);
		interstitialAd.a(getString(R.string.full1));
		d_2 adRequest = new d_2.a()
				.a();
		interstitialAd.a(adRequest);
	}

	/**
	 * Renders the layout through its drawing cache and writes it as PNG, a lossless format, so the
	 * quality argument has no effect. Must run on the UI thread because it reads view state.
	 */
	public Bitmap saveLayoutAsPng(FrameLayout frameLayout, String dst) {

		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		// The old cache is moved aside before fetching the new one, so that it can be recycled
		// once the new bitmap exists.
		previousDrawingCache = drawingCache;
		drawingCache = frameLayout.getDrawingCache();

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			drawingCache.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			// A failed write returns null, so the caller does not go on as if the file existed.
			return null;
		} finally {
			// The stream is closed and the drawing cache destroyed whether or not the write
			// succeeded.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			frameLayout.destroyDrawingCache();
		}

		// Recycles the older cache only when it is a different object from the one just returned.
		// Recycling the same object would invalidate the bitmap handed back to the caller.
		if (previousDrawingCache != null && previousDrawingCache != drawingCache) {
			if (!previousDrawingCache.isRecycled()) {
				previousDrawingCache.recycle();
				previousDrawingCache = null;
			}
		}

		System.gc();
		return drawingCache;
	}

	public Bitmap loadScaledBitmap(String path, int sizePX) {
		// Order matters: decodeScaled reads exifRotation and scaledWidth/scaledHeight from fields
		// set by these two calls. A path that was never set gives null, as a failed decode does.
		if (path == null) {
			return null;
		}
		exifRotation = readExifRotation(path);
		computeScaledSize(path, sizePX);
		return decodeScaled(path, scaledWidth, scaledHeight);
	}

	/**
	 * Decodes in two passes. The first pass reads only the bounds, and the second reads pixels
	 * with a power-of-two inSampleSize. A matrix then scales the result to the exact wanted size
	 * and applies exifRotation. The method returns null on an IOException or when the decoder
	 * yields nothing.
	 */
	public Bitmap decodeScaled(String path, int wantedWidth, int wantedHeight) {
		Bitmap b = null;
		int outWidth;
		int outHeight;
		int inSampleSize = 1;
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			FileInputStream in = new FileInputStream(path);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			outWidth = opts.outWidth;
			outHeight = opts.outHeight;

			// Halving stops once one more halving would reach or go below the wanted width, so the
			// sampled image stays at least as wide as wanted. For example, 4000 with 1080 wanted:
			// 4000/2=2000 > 1080 halves to 2000 with a sample size of 2, then 1000 is not > 1080,
			// so the loop stops.
			while (outWidth / 2 > wantedWidth) {
				outWidth /= 2;// Div by 2 until slightly above wanted width
				outHeight /= 2;
				inSampleSize *= 2;// This will be used later, should always be
									// power of 2
			}

			// These are the scale factors still needed after sampling. Continuing the example,
			// 1080/2000 and 810/1500 both give 0.54.
			float scaleWidth = ((float) wantedWidth) / outWidth;
			float scaleHeight = ((float) wantedHeight) / outHeight;

			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inSampleSize = inSampleSize;
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = new FileInputStream(path);
			b = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			if (b != null) {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				// Rotation is applied after scaling, so for 90 or 270 degrees the output bitmap's
				// width and height are swapped.
				matrix.postRotate(exifRotation);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
						matrix, true);
			}

		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Shows the hint in a custom centered short toast. The context must be an Activity because it
	 * is cast for its inflater and view lookup.
	 */
	public void showHintToast(Context context) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		View layout = inflater.inflate(R.layout.designtoast,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.toastcustom));

		TextView toastTextView = (TextView) layout
				.findViewById(R.id.texttoast);
		toastTextView.setText("Use fingers to adjust image");

		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0,
				0);
		toast.show();
	}

	/**
	 * Gives each cell its mask and sets the overlay frame as the background of the sixth layout,
	 * then puts the current photo view into each cell. removeAllViews comes first so a reload does
	 * not stack old photo views inside a cell. The gridViews must already exist.
	 */
	void setFrameDrawables(Drawable draw1, Drawable draw2, Drawable draw3,
			Drawable draw4, Drawable draw5, Drawable draw6) {
		maskLayout1.setmDrawableMask(draw1);
		maskLayout2.setmDrawableMask(draw2);
		maskLayout3.setmDrawableMask(draw3);
		maskLayout4.setmDrawableMask(draw4);
		maskLayout5.setmDrawableMask(draw5);
		backgroundFrameLayout.setBackgroundDrawable(draw6);

		maskLayout1.removeAllViews();
		maskLayout1.addView(gridView1);

		maskLayout2.removeAllViews();
		maskLayout2.addView(gridView2);

		maskLayout3.removeAllViews();
		maskLayout3.addView(gridView3);

		maskLayout4.removeAllViews();
		maskLayout4.addView(gridView4);

		maskLayout5.removeAllViews();
		maskLayout5.addView(gridView5);

	}

	/**
	 * Inflates the five-cell frame layout into Inflatelayout and looks up its cells. Passing
	 * mainFrameLayout with attach set to false only supplies layout params. This must run before
	 * onCreate resizes mainFrameLayout and before any setFrameDrawables call.
	 */
	void bindViews() {

		pipFrameButton = (ImageButton) findViewById(R.id.btnPIPFrame);
		backgroundButton = (ImageButton) findViewById(R.id.btnBackground);
		saveBtn = (ImageButton) findViewById(R.id.btnSave);
		frameInflateLayout = (FrameLayout) findViewById(R.id.Inflatelayout);
		mainFrameLayout = (FrameLayout) findViewById(R.id.mainframelayout);
		previewImage = (SquareImageView) findViewById(R.id.squareImageview);
		View view = getLayoutInflater().inflate(
				R.layout.frameinflate_for5grid, mainFrameLayout, false);
		frameInflateLayout.addView(view);
		maskLayout1 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout1);
		maskLayout2 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout2);
		maskLayout3 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout3);
		maskLayout4 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout4);
		maskLayout5 = (MaskFrameLayout) view
				.findViewById(R.id.five_maskedframelayout5);
		backgroundFrameLayout = (FrameLayout) view
				.findViewById(R.id.five_framelayout6);

	}

	/**
	 * Decodes all five photos on a worker thread, then builds the views and masks on the UI
	 * thread. The progress dialog is not cancelable, so the user waits until onPostExecute
	 * dismisses it.
	 */
	private class LoadImagesTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected String doInBackground(String... param) {
			// Every photo is sized to screenWidth, which is also the side of the square collage
			// area.
			photoBitmap1 = loadScaledBitmap(imagePath1, screenWidth);
			photoBitmap2 = loadScaledBitmap(imagePath2, screenWidth);
			photoBitmap3 = loadScaledBitmap(imagePath3, screenWidth);
			photoBitmap4 = loadScaledBitmap(imagePath4, screenWidth);
			photoBitmap5 = loadScaledBitmap(imagePath5, screenWidth);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();

			// If any path was null or any decode failed, the screen closes instead of showing a
			// partial collage.
			if (photoBitmap1 != null && photoBitmap2 != null
					&& photoBitmap3 != null && photoBitmap4 != null
					&& photoBitmap5 != null) {

				gridView1 = new MaskImageView(activityContext, photoBitmap1);
				gridView2 = new MaskImageView(activityContext, photoBitmap2);
				gridView3 = new MaskImageView(activityContext, photoBitmap3);
				gridView4 = new MaskImageView(activityContext, photoBitmap4);
				gridView5 = new MaskImageView(activityContext, photoBitmap5);

				// generateViewId exists from API 17. Older devices get fixed ids 1 to 5, which are
				// still distinct for the onTouch routing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					frameViewId1 = View.generateViewId();
					gridView1.setId(frameViewId1);
					frameViewId2 = View.generateViewId();
					gridView2.setId(frameViewId2);
					frameViewId3 = View.generateViewId();
					gridView3.setId(frameViewId3);
					frameViewId4 = View.generateViewId();
					gridView4.setId(frameViewId4);
					frameViewId5 = View.generateViewId();
					gridView5.setId(frameViewId5);
				} else {
					gridView1.setId(1);
					frameViewId1 = 1;
					gridView2.setId(2);
					frameViewId2 = 2;
					gridView3.setId(3);
					frameViewId3 = 3;

					gridView4.setId(4);
					frameViewId4 = 4;
					gridView5.setId(5);
					frameViewId5 = 5;
				}

				// AppConfig.frameIndex indexes all six mask and frame arrays, so it must stay within 0
				// to 5. Each array holds one entry per frame style.
				frameBitmap1 = BitmapFactory.decodeResource(resources,
						maskIds1[AppConfig.frameIndex]);
				frameBitmap2 = BitmapFactory.decodeResource(resources,
						maskIds2[AppConfig.frameIndex]);
				frameBitmap3 = BitmapFactory.decodeResource(resources,
						maskIds3[AppConfig.frameIndex]);
				frameBitmap4 = BitmapFactory.decodeResource(resources,
						maskIds4[AppConfig.frameIndex]);
				frameBitmap5 = BitmapFactory.decodeResource(resources,
						maskIds5[AppConfig.frameIndex]);
				frameBitmap6 = BitmapFactory.decodeResource(resources,
						frameIds[AppConfig.frameIndex]);

				setFrameDrawables(new BitmapDrawable(resources, frameBitmap1),
						new BitmapDrawable(resources, frameBitmap2),
						new BitmapDrawable(resources, frameBitmap3),
						new BitmapDrawable(resources, frameBitmap4),
						new BitmapDrawable(resources, frameBitmap5),
						new BitmapDrawable(resources, frameBitmap6));
				// Each previous mask bitmap is recycled before the new one takes its place, so a
				// frame change does not hold two sets in memory. The new bitmaps stay referenced
				// because the mask drawables use them.
				if (cachedBitmap1 != null && !cachedBitmap1.isRecycled()) {
					cachedBitmap1.recycle();
					cachedBitmap1 = null;
				}

				cachedBitmap1 = frameBitmap1;

				if (cachedBitmap2 != null && !cachedBitmap2.isRecycled()) {
					cachedBitmap2.recycle();
					cachedBitmap2 = null;
				}

				cachedBitmap2 = frameBitmap2;

				if (cachedBitmap3 != null && !cachedBitmap3.isRecycled()) {
					cachedBitmap3.recycle();
					cachedBitmap3 = null;
				}

				cachedBitmap3 = frameBitmap3;

				if (cachedBitmap4 != null && !cachedBitmap4.isRecycled()) {
					cachedBitmap4.recycle();
					cachedBitmap4 = null;
				}

				cachedBitmap4 = frameBitmap4;

				if (cachedBitmap5 != null && !cachedBitmap5.isRecycled()) {
					cachedBitmap5.recycle();
					cachedBitmap5 = null;
				}

				cachedBitmap5 = frameBitmap5;

				if (lastBitmap != null && !lastBitmap.isRecycled()) {
					lastBitmap.recycle();
					lastBitmap = null;
				}

				lastBitmap = frameBitmap6;

				previewImage.setImageBitmap(backgroundBitmap);

				showHintToast(activityContext);

			} else {
				Toast.makeText(activityContext, "Image format not supported",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditorActivity_5Grid.this);
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
		}

	}

	/**
	 * Each call starts a new task. The argument passed to execute is not read by doInBackground.
	 */
	public void startLoading() {
		new LoadImagesTask().execute(AppConfig.imagePath1);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == RESULT_OK
				&& (requestCode == 100)) {
			// Frame style index from the list screen, or 0 when the extra is absent. Reloading
			// decodes the photos from their paths again, and new views replace the old, so any
			// drag, zoom or rotation done so far is lost.
			AppConfig.frameIndex = data.getIntExtra("res", 0);

			startLoading();
		}

		if (data != null && resultCode == RESULT_OK && (requestCode == 200)) {
			// Index into gradientIds, which has 25 entries, so the value must be between 0 and 24.
			int resourceId = data.getIntExtra("res", 0);

			backgroundBitmap = BitmapFactory.decodeResource(getResources(),
					gradientIds[resourceId]);

			previewImage.setImageBitmap(backgroundBitmap);

		}
	}
	
	/**
	 * When interstitialAd.a() is true, going to StartActivity is deferred to the c() callback of
	 * the listener registered here, which also calls loadInterstitialAd. Otherwise navigation
	 * happens at once.
	 */
	@Override
	public void onBackPressed() {

        if (interstitialAd.a()) {
            interstitialAd.b();
            interstitialAd.a(new b_2() {
                @Override
                public void c() {
                    super.c();
                    loadInterstitialAd();
                    startActivity(new Intent(getApplicationContext(), StartActivity.class));
                }
            });

        } else {
            startActivity(new Intent(getApplicationContext(), StartActivity.class));


        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.poster_activity);
		this.bannerAd = (AdView) findViewById(R.id.adView1);
		d_2 adRequest = new d_2.a()
				.a();
		bannerAd.a(adRequest);
		loadInterstitialAd();

		this.animScale = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.scale);

		this.activityContext = this;
		this.resources = activityContext.getResources();

		imagePath1 = AppConfig.imagePath1;
		imagePath2 = AppConfig.imagePath2;
		imagePath3 = AppConfig.imagePath3;
		imagePath4 = AppConfig.imagePath4;
		imagePath5 = AppConfig.imagePath5;


        this.display = getWindowManager().getDefaultDisplay();
		// Full display width in pixels. It is used both as the decode size and as the side of the
		// square collage.
		this.screenWidth = display.getWidth();


		bindViews();

		RelativeLayout.LayoutParams fLayoutParams = (RelativeLayout.LayoutParams) mainFrameLayout
				.getLayoutParams();

		// Setting width and height to the same value makes the collage area square, and the saved
		// PNG takes that square size.
		fLayoutParams.width = screenWidth;
		fLayoutParams.height = screenWidth;

		mainFrameLayout.setLayoutParams(fLayoutParams);

		// Only the first path is checked here. A missing later path shows up as a null decode in
		// LoadImagesTask, which then closes the screen.
		if (imagePath1 != null) {
			startLoading();
		} else {
			Toast.makeText(getApplicationContext(), "Image format not supported",
					Toast.LENGTH_SHORT).show();
			finish();
		}

		animScale.setRepeatCount(Animation.INFINITE);

		pipFrameButton.setOnClickListener(new FrameClickListener());
		backgroundButton.setOnClickListener(new BackgroundClickListener());
		saveBtn.setOnClickListener(new SaveClickListener());

		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Each tap starts a separate SaveCollageTask, all of them writing the same file.
	 */
	class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new SaveCollageTask().execute(AppConfig.imagePath1);

		}

	}

	class FrameClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EditorActivity_5Grid.this,
					FiveGridFrameSelectorListActivity.class);

			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Background gradients, indexed by the request-200 result in onActivityResult.
	 */
	private final int[] gradientIds = { R.drawable.gradiantbig1,
			R.drawable.gradiantbig2, R.drawable.gradiantbig3,
			R.drawable.gradiantbig4, R.drawable.gradiantbig5,
			R.drawable.gradiantbig6, R.drawable.gradiantbig7,
			R.drawable.gradiantbig8, R.drawable.gradiantbig9,
			R.drawable.gradiantbig10, R.drawable.gradiantbig11,
			R.drawable.gradiantbig12, R.drawable.gradiantbig13,
			R.drawable.gradiantbig14, R.drawable.gradiantbig15,
			R.drawable.gradiantbig16, R.drawable.gradiantbig17,
			R.drawable.gradiantbig18, R.drawable.gradiantbig19,
			R.drawable.gradiantbig20, R.drawable.gradiantbig21,
			R.drawable.gradiantbig22, R.drawable.gradiantbig23,
			R.drawable.gradiantbig24, R.drawable.gradiantbig25,

	};

	class BackgroundClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(EditorActivity_5Grid.this,
					BackgroundSelectorListActivity.class);
			startActivityForResult(intent, 200);

		}
	}

	/**
	 * Draws one photo with its own translation, scale and rotation. A one-finger drag moves it,
	 * and two fingers pinch and rotate it. Touches are accepted only inside its own cell's opaque
	 * mask area.
	 */
	public class MaskImageView extends View implements View.OnTouchListener {
		Paint paint;

		private final Bitmap bitmap;

		private final int width;

		private final int height;

		/**
		 * Kept in radians. onDraw converts it to degrees for the matrix.
		 */
		private float rotation = 0f;

		/**
		 * The view's size is unknown in the constructor, so the photo is centered on the first
		 * draw instead.
		 */
		private boolean initialized = false;

		private TouchPoint translation = new TouchPoint();

		private float scale = 1f;

		/**
		 * Constructed with 2, matching the one- and two-pointer cases handled in onTouch.
		 */
		public MultiTouchTracker pointerTracker = new MultiTouchTracker(2);

		private Matrix matrix = new Matrix();

		// Used to keep previous values of touch points
		private TouchPoint tph1_old = null;

		private TouchPoint tph2_old = null;

		// Used to keep current values of touch points
		private TouchPoint tph1 = null;

		private TouchPoint tph2 = null;

		private float toDegrees(float rad) {
			return (float) ((double) rad * 180 / Math.PI);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (!initialized) {
				translation.set(getWidth() / 2, getHeight() / 2);
				initialized = true;
			}

			// Order of steps: move the bitmap center to the origin, rotate and scale about it,
			// then move the center to translation. For example, a 1080x810 bitmap at translation
			// (540,540) with no rotation or scale lands with its top-left at (0,135).
			matrix.reset();
			matrix.postTranslate(-width / 2f, -height / 2f);
			matrix.postRotate(toDegrees(rotation));
			matrix.postScale(scale, scale);
			matrix.postTranslate(translation.getX(), translation.getY());

			canvas.drawBitmap(bitmap, matrix, paint);
		}

		public MaskImageView(Context context, Bitmap bitmap) {
			super(context);

			this.bitmap = bitmap;
			width = bitmap.getWidth();
			height = bitmap.getHeight();

			setOnTouchListener(this);

			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setDither(true);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Ignore touches that fall outside the view or on a transparent part of the mask
			if (v.getId() == frameViewId5) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();

				if (touchX > 0 && touchY > 0 && touchX < v.getWidth()
						&& touchY < v.getHeight()) {
					// getPixel reads the cell's mask at view coordinates, so the mask bitmap must
					// be at least the view's size or the call throws.
					int touchColor = maskLayout5.getMaskBitmap().getPixel(
							touchX, touchY);

					if (touchColor == Color.TRANSPARENT) {
						return false;
					}
				} else {
					return false;
				}
			}

			// All five checks run, but a view's id matches at most one of them, so each view tests
			// only its own cell's mask.
			if (v.getId() == frameViewId4) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();

				if (touchX > 0 && touchY > 0 && touchX < v.getWidth()
						&& touchY < v.getHeight()) {
					int touchColor = maskLayout4.getMaskBitmap().getPixel(
							touchX, touchY);

					if (touchColor == Color.TRANSPARENT) {
						return false;
					}
				} else {
					return false;
				}

			}

			if (v.getId() == frameViewId3) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();

				if (touchX > 0 && touchY > 0 && touchX < v.getWidth()
						&& touchY < v.getHeight()) {
					int touchColor = maskLayout3.getMaskBitmap().getPixel(
							touchX, touchY);

					if (touchColor == Color.TRANSPARENT) {
						return false;
					}
				} else {
					return false;
				}
			}

			if (v.getId() == frameViewId2) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();

				if (touchX > 0 && touchY > 0 && touchX < v.getWidth()
						&& touchY < v.getHeight()) {
					int touchColor = maskLayout2.getMaskBitmap().getPixel(
							touchX, touchY);

					if (touchColor == Color.TRANSPARENT) {
						return false;
					}
				} else {
					return false;
				}
			}

			if (v.getId() == frameViewId1) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();

				if (touchX > 0 && touchY > 0 && touchX < v.getWidth()
						&& touchY < v.getHeight()) {
					int touchColor = maskLayout1.getMaskBitmap().getPixel(
							touchX, touchY);

					if (touchColor == Color.TRANSPARENT) {
						return false;
					}
				} else {
					return false;
				}
			}

			tph1 = tph2 = tph1_old = tph2_old = null;
			try {
				pointerTracker.update(event);
                if (pointerTracker.getPointerCount() == 1) {
                    tph1 = pointerTracker.getPoint(0);
                    tph1_old = pointerTracker.getPreviousPoint(0);

                    // Just drag with a single touch point
                    translation.add(pointerTracker.getDelta(0));

                    // Scale and rotate only when there are two touch points
                } else if (pointerTracker.getPointerCount() == 2) { // Two points

                    tph1 = pointerTracker.getPoint(0);
                    tph1_old = pointerTracker.getPreviousPoint(0);

                    tph2 = pointerTracker.getPoint(1);
                    tph2_old = pointerTracker.getPreviousPoint(1);

                    TouchPoint vnew = pointerTracker.getVector(0, 1);
                    TouchPoint vlast = pointerTracker.getPreviousVector(0, 1);

                    // Pinch ratio: fingers 200 px apart moving to 220 px multiply scale by 1.1. A
                    // previous length of zero is skipped to avoid dividing by zero.
                    float len_new = vnew.length();
                    float len_last = vlast.length();
                    if (len_last != 0) {
                        scale *= len_new / len_last;
                    }

                    // Calc angle
                    float angle_delta = TouchPoint.angleBetween(vnew, vlast);
                    rotation -= angle_delta;
                }

				// Triggers onDraw, which rebuilds the matrix from the updated translation, scale
				// and rotation.
				invalidate();
			} catch (Throwable t) {
				// Do nothing. Just catch everything so it doesn't die if
				// something goes wrong
			}
			// Returning true for an accepted touch keeps this view receiving the rest of the
			// gesture. The earlier false returns let the touch pass to other views.
			return true;
		}

	}

	/**
	 * Saves the collage and opens the next screen. Writing happens in onPreExecute on the UI
	 * thread, and doInBackground only registers the file with the scanner.
	 */
	private class SaveCollageTask extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		File output;
		boolean saved;
		/**
		 * Scan completion needs no action here, so the callback is empty.
		 */
		class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
			@Override
			public void onScanCompleted(String path, Uri uri) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The collage was written in onPreExecute, on the UI thread that owns the views, always
			// to the same file on external storage, so each save overwrites the previous one. It is
			// then passed to the media scanner so gallery apps can see it.
			if (!saved) {
				return null;
			}
			output = new File(Environment.getExternalStorageDirectory()
					+ "/temp.png");
			MediaScannerConnection.scanFile(activityContext,
					new String[] { output.toString() }, null,
					new ScanCompletedListener());

			AppConfig.savedImagePath = Environment.getExternalStorageDirectory()
					+ "/temp.png";

			return AppConfig.savedImagePath;
		}

		@Override
		protected void onPostExecute(String result) {

			// A null result means the write failed, so the editor stays open and only a toast is
			// shown.
			dialog.dismiss();
			if (result == null) {
				Toast.makeText(activityContext, "Could not save the collage",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(EditorActivity_5Grid.this,
					PosterStickerTxtActivity.class);

			// With CLEAR_TOP, activities above an existing PosterStickerTxtActivity in the task
			// are cleared before it is shown.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditorActivity_5Grid.this);
			dialog.setCancelable(false);
			dialog.setMessage("Loading...");
			dialog.show();
			// Compared against null because saveLayoutAsPng returns null when the write fails.
			saved = saveLayoutAsPng(mainFrameLayout,
					Environment.getExternalStorageDirectory() + "/temp.png") != null;
		}

	}

	/**
	 * Six frame styles. Entry i of maskIdsN is the mask for cell N in style i, and frameIds[i] is
	 * that style's overlay, so all six arrays must keep the same length and order.
	 */
	private final int[] maskIds1 = { R.drawable.five1_1, R.drawable.five2_1,
			R.drawable.five3_1, R.drawable.five4_1, R.drawable.five5_1,
			R.drawable.five6_1,

	};

	private final int[] maskIds2 = { R.drawable.five1_2, R.drawable.five2_2,
			R.drawable.five3_2, R.drawable.five4_2, R.drawable.five5_2,
			R.drawable.five6_2, };

	private final int[] maskIds3 = { R.drawable.five1_3, R.drawable.five2_3,
			R.drawable.five3_3, R.drawable.five4_3, R.drawable.five5_3,
			R.drawable.five6_3, };

	private final int[] maskIds4 = { R.drawable.five1_4, R.drawable.five2_4,
			R.drawable.five3_4, R.drawable.five4_4, R.drawable.five5_4,
			R.drawable.five6_4, };

	private final int[] maskIds5 = { R.drawable.five1_5, R.drawable.five2_5,
			R.drawable.five3_5, R.drawable.five4_5, R.drawable.five5_5,
			R.drawable.five6_5, };

	private final int[] frameIds = { R.drawable.five1,
			R.drawable.five2, R.drawable.five3, R.drawable.five4,
			R.drawable.five5, R.drawable.five6, };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home button returns to PhotoPickerActivity, clearing the activities above it, and
		// closes this editor.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(EditorActivity_5Grid.this,
					PhotoPickerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			finish();
			return true;
		}
		if (item.getItemId() == R.id.shareapp) {
			String apktext = AppConfig.shareText + AppConfig.appLink;
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, apktext);
			startActivity(sharingIntent);
		} else if (item.getItemId() == R.id.moreapp) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(AppConfig.moreAppsLink)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(),
						" unable to find market app", Toast.LENGTH_LONG).show();
			}
		} else if (item.getItemId() == R.id.rateus) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(AppConfig.appLink)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(),
						" unable to find market app", Toast.LENGTH_LONG).show();
			}
		}

		// The share, more and rate items still fall through to the superclass, and its result is
		// what gets returned.
		return super.onOptionsItemSelected(item);
	}

}
