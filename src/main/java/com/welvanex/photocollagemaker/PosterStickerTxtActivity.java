/*
 * On creation, decodes the file at AppConfig.savedImagePath and shows it in the savedImage view of
 * saved_activity. The editor must have set that path before starting this screen.
 */
package com.welvanex.photocollagemaker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the collage that the editor saved, found through AppConfig.savedImagePath. */
public class PosterStickerTxtActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_activity);
		((ImageView) findViewById(R.id.savedImage)).setImageBitmap(BitmapFactory
				.decodeFile(AppConfig.savedImagePath));
	}
}
