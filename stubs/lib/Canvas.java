// Stand-in for the game's lost compatibility class lib.Canvas: a javax.microedition.lcdui.Canvas
// that routes the MIDP callbacks to the names GameCanvas overrides (PAINT, leyPressed, leyReleased).
package lib;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {

	protected final void paint(Graphics g) {
		PAINT(g);
	}

	protected abstract void PAINT(Graphics g);

	protected final void keyPressed(int keyCode) {
		leyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		leyReleased(keyCode);
	}

	public abstract void leyPressed(int keyCode);

	public abstract void leyReleased(int keyCode);
}
