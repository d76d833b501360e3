package unnamed;

import javax.microedition.lcdui.Image;

// Loads an image from the JAR; null when it is missing.
public final class ImageLoader {

	public static Image loadImage(String path) {
		// Any Throwable, not only a missing file, ends in null, so every caller must test for
		// null.
		try {
			return Image.createImage(path);
		} catch (Throwable t) {
			return null;
		}
	}
}
