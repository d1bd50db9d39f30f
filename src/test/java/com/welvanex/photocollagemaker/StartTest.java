/*
 * Robolectric tests of the launch flow, which pick photos in the picker activity and check the
 * result: five picks must start EditorActivity_5Grid with each photo's bytes at its AppConfig
 * path, and four must start nothing and raise a toast.
 */
package com.welvanex.photocollagemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class StartTest extends AppTestBase {

	@Test
	public void launcherLeadsToTheEditorWithFivePickedPhotos() throws Exception {
		File[] photos = squarePhotos(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA);
		Activity picker = startPicker();
		pick(picker, photos);

		assertEquals(EditorActivity_5Grid.class.getName(),
				shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		// Order matters: photos[i] must be found at the i-th path in this array.
		String[] paths = { AppConfig.imagePath1, AppConfig.imagePath2, AppConfig.imagePath3,
				AppConfig.imagePath4, AppConfig.imagePath5 };
		for (int i = 0; i < 5; i++) {
			assertArrayEquals(Files.readAllBytes(photos[i].toPath()),
					Files.readAllBytes(new File(paths[i]).toPath()));
		}
	}

	@Test
	public void fewerThanFivePhotosOpenNothing() throws Exception {
		Activity picker = startPicker();
		pick(picker, squarePhotos(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW));

		// Null means the picker started no activity at all.
		assertNull(shadowOf(picker).getNextStartedActivity());
		// Only the word "five" is checked, so the rest of the toast's wording can change.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("five"));
	}
}
