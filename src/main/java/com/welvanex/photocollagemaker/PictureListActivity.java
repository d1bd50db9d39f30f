/*
 * Subclasses pass a drawable name prefix and a count. onCreate shows a ListView whose adapter
 * looks up each row's picture by name when the row is drawn. A tap returns the zero-based row
 * index to the caller, which adds one to find the drawable.
 */
package com.welvanex.photocollagemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Lists the drawables namePrefix1 to namePrefix{count}; tapping row i returns RESULT_OK with the
 * extra "res" = i and closes.
 */
public abstract class PictureListActivity extends Activity {

	private final String namePrefix;
	private final int count;

	protected PictureListActivity(String namePrefix, int count) {
		this.namePrefix = namePrefix;
		this.count = count;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new PictureAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing sets a result on back, so leaving without a tap gives the caller
				// RESULT_CANCELED.
				setResult(RESULT_OK, new Intent().putExtra("res", position));
				finish();
			}
		});
		setContentView(list);
	}

	/**
	 * Serves count rows. getItem has no object to give, so each row's position also serves as its
	 * id.
	 */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a convertView is reused and only its picture is replaced.
			ImageView image = convertView != null ? (ImageView) convertView
					: new ImageView(PictureListActivity.this);
			// The pictures are numbered from 1
			image.setImageResource(getResources().getIdentifier(namePrefix + (position + 1),
					"drawable", getPackageName()));
			return image;
		}
	}
}
