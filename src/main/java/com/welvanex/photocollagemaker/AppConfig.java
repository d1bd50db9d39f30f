/*
 * Static fields pass state between screens: one screen sets the five photo paths, the frame style
 * or the saved collage path, and a later screen reads them. The fixed texts are the market links
 * and the share message.
 */
package com.welvanex.photocollagemaker;

/**
 * State shared between the screens: the chosen photos, the frame style and the saved collage,
 * plus the links the menu shares and opens.
 */
public class AppConfig {

	/**
	 * The picker sets these to the cached copies of the five photos, in order.
	 */
	public static String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5;

	public static String savedImagePath;

	// Index of the frame style, 0 to 5; the first style until the user picks another
	public static int frameIndex = 0;

	public static final String appLink = "market://details?id=com.welvanex.photocollagemaker";

	public static final String moreAppsLink = "market://search?q=pub:Welvanex";

	public static final String shareText = "Make collages of your photos with this app: ";
}
