/*
 * Gives PictureListActivity the prefix five and a count of six, so tapping row i returns i for
 * five{i+1}.
 */
package com.welvanex.photocollagemaker;

/** Lists the six frame styles of the five-photo grid, five1 to five6, to choose from. */
public class FiveGridFrameSelectorListActivity extends PictureListActivity {

	public FiveGridFrameSelectorListActivity() {
		super("five", 6);
	}
}
