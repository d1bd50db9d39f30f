/*
 * Shared Robolectric helpers that drive the real app from its launch intent, through the picker,
 * into the editor, and then check pixels. Before each test, background tasks are set to run inline
 * and AppConfig's frame index is reset, since both outlive a single test. The pixel helpers render
 * the collage to a bitmap, find each cell from its mask's opaque pixels, and compare colours
 * through a photo-to-collage matrix.
 */
package com.welvanex.photocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Executor;

/** Runs the app as a user would, from the launcher, and reads what the collage draws. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void runTasksInline() {
		// A static value left by an earlier test would change which cells the next test sees.
		AppConfig.frameIndex = 0;
		// doInBackground runs within execute(), onPostExecute once the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	@After
	public void restoreTasks() {
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** A photo of one colour, w by h pixels. */
	File photo(int colour, int w, int h, Bitmap.CompressFormat format) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		// Quality 100 keeps a JPEG close to its single colour, within near's tolerance. PNG
		// ignores the quality.
		bitmap.compress(format, 100, out);
		out.close();
		return file;
	}

	File[] squarePhotos(int... colours) throws IOException {
		File[] files = new File[colours.length];
		for (int i = 0; i < colours.length; i++) {
			files[i] = photo(colours[i], 40, 40, Bitmap.CompressFormat.PNG);
		}
		return files;
	}

	/** Starts the launcher activity that the manifest names and taps Start. */
	Activity startPicker() throws Exception {
		// The launcher is read from the manifest, so the test follows whatever activity the
		// manifest marks.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// The tap only records the started intent. The picker is built from that intent next, and
		// its setup runs onCreate, which asks for the system picker.
		start.findViewById(R.id.btnStart).performClick();
		return Robolectric.buildActivity(PhotoPickerActivity.class,
				shadowOf(start).getNextStartedActivity()).setup().get();
	}

	/** The system picker returns the files as content URIs. */
	void pick(Activity picker, File... photos) throws IOException {
		Intent request = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		ClipData clip = null;
		for (int i = 0; i < photos.length; i++) {
			Uri uri = Uri.parse("content://media/picked/" + i);
			// The shadow content resolver serves each made-up URI from its photo file, as
			// openInputStream does during the copy.
			shadowOf(picker.getContentResolver()).registerInputStream(uri,
					new FileInputStream(photos[i]));
			// The first URI creates the ClipData and the rest are added to it. With no photos the
			// result carries no clip.
			if (clip == null) {
				clip = ClipData.newRawUri("photos", uri);
			} else {
				clip.addItem(new ClipData.Item(uri));
			}
		}
		Intent result = new Intent();
		result.setClipData(clip);
		shadowOf(picker).receiveResult(request, Activity.RESULT_OK, result);
	}

	EditorActivity_5Grid openEditor(File... photos) throws Exception {
		Activity picker = startPicker();
		pick(picker, photos);
		Intent intent = shadowOf(picker).getNextStartedActivity();
		assertNotNull(intent);
		EditorActivity_5Grid editor = Robolectric.buildActivity(EditorActivity_5Grid.class, intent)
				.setup().get();
		// Lets posted work, such as layout passes and task results, run before the test reads the
		// views.
		settle();
		return editor;
	}

	/** Runs what the main looper holds, layout passes included. */
	void settle() {
		// Advances the paused main looper by 100 ms, running everything due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** What the collage area draws. */
	Bitmap collage(Activity editor) {
		View view = editor.findViewById(R.id.mainframelayout);
		// Sized to the view's laid-out size, so a layout pass must have run first.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	/** Where cell n (1 to 5) of frame style k (1 to 6) stands in a collage size pixels wide. */
	Rect cell(int k, int n, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Takes the resource's raw pixels, not scaled for density, so the scale below starts from
		// the mask's own width.
		opts.inScaled = false;
		Bitmap mask = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				RuntimeEnvironment.getApplication().getResources().getIdentifier(
						"five" + k + "_" + n, "drawable", "com.welvanex.photocollagemaker"), opts);
		// Starts inverted, with its edges at the far sides, so the opaque pixels that union adds
		// set the bounds.
		Rect r = new Rect(mask.getWidth(), mask.getHeight(), 0, 0);
		for (int y = 0; y < mask.getHeight(); y++) {
			for (int x = 0; x < mask.getWidth(); x++) {
				// Pixels more than half opaque count as the cell. Softer edge pixels are left out.
				if (Color.alpha(mask.getPixel(x, y)) > 128) {
					r.union(x, y);
				}
			}
		}
		// The mask is scaled to the collage's width. For example, a 500 px mask in a 400 px
		// collage gives s = 0.8, so mask x 100 maps to 80.
		float s = (float) size / mask.getWidth();
		return new Rect((int) (r.left * s), (int) (r.top * s), (int) (r.right * s), (int) (r.bottom * s));
	}

	static boolean near(int expected, int actual) {
		// Each colour channel may differ by at most 15 and alpha is ignored, which allows for
		// filtering and JPEG loss.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
	}

	/**
	 * Checks that inside the cell the collage shows the photo, w by h pixels when loaded, exactly
	 * where photoToCollage puts it, and not elsewhere.
	 */
	static void assertPhotoAt(Bitmap shot, Rect cell, Matrix photoToCollage, int w, int h,
			int colour) {
		Matrix collageToPhoto = new Matrix();
		// Inverted so each sampled collage pixel can be mapped to where it falls on the photo.
		photoToCollage.invert(collageToPhoto);
		float[] p = new float[2];
		// Samples every third pixel, starting 5 px in from the cell's edges, where the mask fades.
		for (int y = cell.top + 5; y < cell.bottom - 5; y += 3) {
			for (int x = cell.left + 5; x < cell.right - 5; x += 3) {
				p[0] = x;
				p[1] = y;
				collageToPhoto.mapPoints(p);
				// Edges are blurred by filtering, so points near them are not judged
				boolean inside = p[0] > 4 && p[1] > 4 && p[0] < w - 4 && p[1] < h - 4;
				// Points within 4 px of the photo's edge on either side are neither inside nor
				// outside, so they are skipped.
				boolean outside = p[0] < -4 || p[1] < -4 || p[0] > w + 4 || p[1] > h + 4;
				if (inside || outside) {
					assertEquals("at " + x + "," + y, inside, near(colour, shot.getPixel(x, y)));
				}
			}
		}
	}

	/** A photo w by h pixels as loaded, centred in a square collage size pixels wide. */
	static Matrix centred(int w, int h, int size) {
		Matrix m = new Matrix();
		// For example, w=20, h=40 and size=40 translate by (10, 0).
		m.postTranslate((size - w) / 2f, (size - h) / 2f);
		return m;
	}
}
