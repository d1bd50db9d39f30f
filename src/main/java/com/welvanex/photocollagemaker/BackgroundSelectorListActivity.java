/*
 * Gives PictureListActivity a prefix and a count, so tapping row i returns i for gradiantbig{i+1}.
 */
package com.welvanex.photocollagemaker;

/** Lists the 25 backgrounds gradiantbig1 to gradiantbig25 to choose from. */
public class BackgroundSelectorListActivity extends PictureListActivity {

	public BackgroundSelectorListActivity() {
		super("gradiantbig", 25);
	}
}
