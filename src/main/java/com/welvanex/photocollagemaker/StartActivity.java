/*
 * Shows start_activity and starts PhotoPickerActivity when btnStart is tapped. It does not finish
 * itself, so it stays in the back stack beneath the picker.
 */
package com.welvanex.photocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The launcher: Start leads to picking the photos. */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartActivity.this, PhotoPickerActivity.class));
			}
		});
	}
}
