/*
 * Drives EditorActivity_5Grid through the real picker and checks what it shows and does. The tests
 * cover each photo in its cell turned as its EXIF says, a bad file closing the editor, frame
 * styles and backgrounds chosen from the list screens, saving and showing the collage, back
 * navigation, and the menu items. Five one-colour photos mean a cell's colour tells which photo it
 * shows.
 */
package com.welvanex.photocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class EditorActivity_5GridTest extends AppTestBase {

	/**
	 * One colour per photo, so cell n must show COLOURS[n - 1].
	 */
	static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA };

	@Test
	public void loadsEachPhotoIntoItsCellTurnedAsItsExifSays() throws Exception {
		File[] photos = squarePhotos(COLOURS);
		// Photo 4 is a landscape JPEG that its EXIF says is turned 90 degrees, so it shows upright
		photos[3] = photo(Color.YELLOW, 40, 20, Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(photos[3].getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();

		EditorActivity_5Grid editor = openEditor(photos);
		Bitmap shot = collage(editor);
		int size = shot.getWidth();
		assertEquals(size, shot.getHeight());
		for (int n = 1; n <= 5; n++) {
			// A square photo fills the square; the turned one is half as wide as it is high
			int w = n == 4 ? size / 2 : size;
			assertPhotoAt(shot, cell(1, n, size), centred(w, size, size), w, size, COLOURS[n - 1]);
		}
		// The hint toast uses a custom view, so its text is read from texttoast rather than from
		// the toast itself.
		TextView hint = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast);
		assertEquals("Use fingers to adjust image", hint.getText().toString());
	}

	@Test
	public void aFileThatIsNoImageClosesTheEditor() throws Exception {
		File[] photos = squarePhotos(COLOURS);
		// The text bytes over photo 3 copy without error in the picker but fail to decode in the
		// editor.
		Files.write(photos[2].toPath(), "not an image".getBytes());

		EditorActivity_5Grid editor = openEditor(photos);

		assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());

		// A later path that was never set ends the same way
		ShadowToast.reset();
		// Built without an intent, the editor reads AppConfig as the previous run left it. Paths 1
		// to 3 now decode and path 4 is null, and the earlier toast has been cleared.
		AppConfig.imagePath3 = photos[0].getPath();
		AppConfig.imagePath4 = null;
		editor = Robolectric.buildActivity(EditorActivity_5Grid.class).setup().get();
		settle();
		assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	/** Each square photo fills its cell of frame style k. */
	void assertSquarePhotosInCells(Bitmap shot, int k) {
		// cell measures each mask at the given bitmap's width, so this check also works on the
		// saved PNG.
		int size = shot.getWidth();
		for (int n = 1; n <= 5; n++) {
			assertPhotoAt(shot, cell(k, n, size), centred(size, size, size), size, size, COLOURS[n - 1]);
		}
	}

	/** Taps row i of the list that the editor started and hands its result back to the editor. */
	void choose(Activity editor, Class<? extends Activity> list, int row) {
		// The request the editor made with startActivityForResult. The class check makes sure it
		// opened the right list screen.
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(list.getName(), request.intent.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(list, request.intent).setup().get();
		// PictureListActivity sets the ListView as its whole content, so the list is the content
		// frame's only child.
		ListView rows = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		// Building the row's view checks that a drawable exists for this row's name.
		assertNotNull(((ImageView) rows.getAdapter().getView(row, null, rows)).getDrawable());
		rows.performItemClick(null, row, row);
		assertTrue(chooser.isFinishing());
		// The list's result, RESULT_OK with the extra res set to the row, goes back to the
		// editor's onActivityResult.
		shadowOf(editor).receiveResult(request.intent, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
		settle();
	}

	@Test
	public void aChosenFrameStyleReloadsThePhotosInItsCells() throws Exception {
		EditorActivity_5Grid editor = openEditor(squarePhotos(COLOURS));
		editor.findViewById(R.id.btnPIPFrame).performClick();
		// Row 2 is frame style five3, so the cells checked are those of style 3.
		choose(editor, FiveGridFrameSelectorListActivity.class, 2);

		assertSquarePhotosInCells(collage(editor), 3);
	}

	@Test
	public void aChosenBackgroundShowsBetweenTheCellsAndStaysWithANewFrame() throws Exception {
		EditorActivity_5Grid editor = openEditor(squarePhotos(COLOURS));
		// The corner pixel of gradiantbig5, which row 4 picks.
		int gradient5 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.gradiantbig5)
				.getPixel(0, 0);
		editor.findViewById(R.id.btnBackground).performClick();
		choose(editor, BackgroundSelectorListActivity.class, 4);

		int size = collage(editor).getWidth();
		Rect cell1 = cell(1, 1, size), cell2 = cell(1, 2, size);
		// Midway between cell 1's right edge and cell 2's left edge, at cell 1's middle height, in
		// the gap between the two cells.
		int gapX = (cell1.right + cell2.left) / 2;
		assertTrue(near(gradient5, collage(editor).getPixel(gapX, cell1.centerY())));

		editor.findViewById(R.id.btnPIPFrame).performClick();
		// Switching back to style 1 lets the same gap point be read again, and the background must
		// survive the frame reload.
		choose(editor, FiveGridFrameSelectorListActivity.class, 0);
		assertTrue(near(gradient5, collage(editor).getPixel(gapX, cell1.centerY())));
	}

	@Test
	public void saveWritesTheSquareCollageAndTheNextScreenShowsIt() throws Exception {
		EditorActivity_5Grid editor = openEditor(squarePhotos(COLOURS));
		int size = collage(editor).getWidth();
		File saved = new File(Environment.getExternalStorageDirectory(), "temp.png");
		// A write that fails keeps the editor open and says so
		saved.mkdir();
		editor.findViewById(R.id.btnSave).performClick();
		settle();
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertFalse(editor.isFinishing());
		assertEquals("Could not save the collage", ShadowToast.getTextOfLatestToast());
		saved.delete();

		editor.findViewById(R.id.btnSave).performClick();
		settle();

		assertEquals(saved.getPath(), AppConfig.savedImagePath);
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		// The PNG keeps the on-screen collage size, one pixel for each view pixel.
		assertEquals(size, png.getWidth());
		assertEquals(size, png.getHeight());
		assertSquarePhotosInCells(png, 1);
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(PosterStickerTxtActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(editor.isFinishing());
		Activity poster = Robolectric.buildActivity(PosterStickerTxtActivity.class, next).setup().get();
		ImageView shown = (ImageView) poster.findViewById(R.id.savedImage);
		// sameAs compares dimensions and every pixel, so the next screen shows exactly the saved
		// file.
		assertTrue(png.sameAs(((BitmapDrawable) shown.getDrawable()).getBitmap()));
	}

	@Test
	public void backButtonAndSystemBackGoToTheStartScreen() throws Exception {
		EditorActivity_5Grid editor = openEditor(squarePhotos(COLOURS));
		editor.findViewById(R.id.btnback).performClick();
		assertEquals(StartActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(StartActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuSharesOpensTheMarketAndGoesUp() throws Exception {
		EditorActivity_5Grid editor = openEditor(squarePhotos(COLOURS));
		// RoboMenu takes the place of the menu the system would pass, and the editor's own
		// onCreateOptionsMenu fills it.
		Menu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);

		editor.onOptionsItemSelected(menu.findItem(R.id.shareapp));
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(AppConfig.shareText + AppConfig.appLink, share.getStringExtra(Intent.EXTRA_TEXT));

		editor.onOptionsItemSelected(menu.findItem(R.id.rateus));
		// Rate us opens the app's market link, carried as the intent's data.
		assertEquals(Uri.parse(AppConfig.appLink), shadowOf(editor).getNextStartedActivity().getData());

		// No market app takes More apps
		shadowOf(editor.getApplication()).checkActivities(true);
		// With activity checking on, starting an intent that nothing resolves fails, and the
		// editor turns that failure into the toast below.
		editor.onOptionsItemSelected(menu.findItem(R.id.moreapp));
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
		// Checking is turned off again so it does not affect the up step.
		shadowOf(editor.getApplication()).checkActivities(false);

		shadowOf(editor).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(editor).getNextStartedActivity();
		assertEquals(PhotoPickerActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(editor.isFinishing());
	}
}
