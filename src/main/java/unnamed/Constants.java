package unnamed;

import javax.microedition.lcdui.Font;

// The font the game writes with, and its measures.
public interface Constants {
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	int fontHeight = font.getHeight();
	int charWidth = font.charWidth('W');
}
