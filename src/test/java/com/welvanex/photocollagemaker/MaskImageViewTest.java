/*
 * Sends made-up finger events to the collage and checks by pixels that a drag moves, and a pinch
 * with a twist scales and turns, the photo in the cell under the fingers. It also checks that a
 * touch on a mask's transparent part reaches the cell below. touch gives each pointer an id equal
 * to its index. drag splits a move into two halves between down and up.
 */
package com.welvanex.photocollagemaker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.io.File;

/** Touches sent to the collage move, scale and turn the photo under them. */
public class MaskImageViewTest extends AppTestBase {

	static final int[] COLOURS = EditorActivity_5GridTest.COLOURS;

	/** Sends one event whose fingers stand at x0, y0, x1, y1, ... in the collage. */
	static void touch(View collage, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1,
				1, 0, 0, 0, 0);
		collage.dispatchTouchEvent(event);
		event.recycle();
	}

	static void drag(View collage, int x, int y, int dx, int dy) {
		touch(collage, MotionEvent.ACTION_DOWN, x, y);
		// Each move goes half the way. dx/2 is integer division, so a dx of -60 gives -30 and then
		// -60.
		touch(collage, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(collage, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(collage, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	@Test
	public void oneFingerDragsThePhoto() throws Exception {
		EditorActivity_5Grid editor = openEditor(squarePhotos(COLOURS));
		int size = collage(editor).getWidth();
		Rect cell5 = cell(1, 5, size);

		// Starts 10 px in from cell 5's bottom-right corner and moves 60 px up and 60 px left.
		drag(editor.findViewById(R.id.mainframelayout), cell5.right - 10, cell5.bottom - 10, -60, -60);

		Matrix moved = centred(size, size, size);
		// The photo moves by the whole finger move, since the two moves of -30 add up to -60.
		moved.postTranslate(-60, -60);
		assertPhotoAt(collage(editor), cell5, moved, size, size, COLOURS[4]);
	}

	@Test
	public void twoFingersPinchAndTwistThePhoto() throws Exception {
		File[] photos = squarePhotos(COLOURS);
		// A long thin photo shows its edges inside the cell however it turns
		photos[4] = photo(Color.MAGENTA, 40, 10, Bitmap.CompressFormat.PNG);
		EditorActivity_5Grid editor = openEditor(photos);
		int size = collage(editor).getWidth();
		View collage = editor.findViewById(R.id.mainframelayout);
		Rect cell5 = cell(1, 5, size);

		// Finger 1 goes from 100 px left of finger 0 to 150 px away, turned 30 degrees clockwise
		float x = cell5.right - 15, y = cell5.centerY();
		// The vector from finger 0 to finger 1 goes from (-100, 0) to about (-129.9, -75).
		// angleBetween gives atan2(7500, 12990) = 30 degrees, and the length grows from 100 to
		// 150, a scale of 1.5.
		double turned = Math.toRadians(210);
		touch(collage, MotionEvent.ACTION_DOWN, x, y);
		// The action's index bits say that pointer index 1 is the finger going down.
		touch(collage, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				x, y, x - 100, y);
		touch(collage, MotionEvent.ACTION_MOVE, x, y, x + (float) (150 * Math.cos(turned)),
				y + (float) (150 * Math.sin(turned)));

		Matrix m = new Matrix();
		// The photo, loaded as size by size/4, is moved so its centre sits at the origin, turned
		// 30 degrees, scaled by 1.5 and put back at the collage's centre.
		m.postTranslate(-size / 2f, -size / 8f);
		m.postRotate(30);
		m.postScale(1.5f, 1.5f);
		m.postTranslate(size / 2f, size / 2f);
		assertPhotoAt(collage(editor), cell5, m, size, size / 4, COLOURS[4]);
	}

	@Test
	public void aTouchOnATransparentPartOfAMaskGoesToTheCellBeneath() throws Exception {
		EditorActivity_5Grid editor = openEditor(squarePhotos(COLOURS));
		Bitmap before = collage(editor);
		int size = before.getWidth();
		Rect cell2 = cell(1, 2, size);

		// Cells 3 to 5 lie over cell 2 but are transparent there
		drag(editor.findViewById(R.id.mainframelayout), cell2.right - 10, cell2.bottom - 10, -60, -60);

		Bitmap after = collage(editor);
		Matrix moved = centred(size, size, size);
		moved.postTranslate(-60, -60);
		assertPhotoAt(after, cell2, moved, size, size, COLOURS[1]);
		// Cell 2 grown by 6 px on each side, so the filtered edges of the moved photo are left out
		// of the check.
		Rect around = new Rect(cell2);
		around.inset(-6, -6);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				if (!around.contains(x, y)) {
					// Every pixel outside that area must be unchanged, which shows no other cell's
					// photo moved.
					assertEquals("at " + x + "," + y, before.getPixel(x, y), after.getPixel(x, y));
				}
			}
		}
	}
}
