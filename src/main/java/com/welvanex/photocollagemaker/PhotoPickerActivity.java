/*
 * Opens the system content picker for several images and gathers the returned URIs. It copies the
 * first five into the app's cache folder, stores their paths in AppConfig, starts
 * EditorActivity_5Grid and closes itself. A cancelled pick, fewer than five photos or a failed
 * copy shows a toast and finishes without starting the editor. Photos past the fifth are ignored.
 */
package com.welvanex.photocollagemaker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Has the system's image picker return photos and hands five of them to the editor. */
public class PhotoPickerActivity extends Activity {

	private static final int PICK_PHOTOS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated screen already has its picker open
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			startActivityForResult(intent, PICK_PHOTOS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		// Several photos come as clip data, a single one as the data URI
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		if (uris.size() < 5) {
			Toast.makeText(this, "Pick five photos for the collage", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Paths stay local until all five copies succeed, so a failure leaves AppConfig's earlier
		// paths as they were.
		String[] paths = new String[5];
		try {
			for (int i = 0; i < 5; i++) {
				// The names are fixed as photo1 to photo5, so each new pick overwrites the
				// previous copies in the cache.
				paths[i] = copyToCache(uris.get(i), "photo" + (i + 1));
			}
		} catch (IOException e) {
			Toast.makeText(this, "Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		AppConfig.imagePath1 = paths[0];
		AppConfig.imagePath2 = paths[1];
		AppConfig.imagePath3 = paths[2];
		AppConfig.imagePath4 = paths[3];
		AppConfig.imagePath5 = paths[4];
		startActivity(new Intent(this, EditorActivity_5Grid.class));
		// Finishing keeps the picker out of the back stack behind the editor.
		finish();
	}

	/**
	 * Picked photos come as content URIs, while the editor decodes file paths and reads their EXIF,
	 * so each is copied into the cache folder.
	 */
	private String copyToCache(Uri uri, String name) throws IOException {
		File file = new File(getCacheDir(), name);
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			// Copies in 8 KB chunks until read reports the end of the stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			// Both streams are closed even when a read or write throws. The IOException then
			// reaches onActivityResult, which shows the toast.
			in.close();
			out.close();
		}
		return file.getPath();
	}
}
