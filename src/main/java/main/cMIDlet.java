package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Static;

// The MIDlet: builds the one MenuScreen engine and the GameCanvas, shows the canvas and starts its thread.
public final class cMIDlet extends MIDlet {
	public static cMIDlet instance;
	public static MenuScreen engine;
	public static GameCanvas canvas;

	static {
		Static.regClass(1);
		cinitclone();
	}

	public static void cinitclone() {
	}

	/**
	 * startApp runs again after a pause; the guard keeps a single engine, a single canvas and a
	 * single game thread.
	 */
	protected void startApp() {
		if (instance == null) {
			instance = this;
			engine = new MenuScreen();
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		engine.soundPlayer.stop();
		notifyDestroyed();
	}

	/**
	 * Once instance is null, the next startApp builds engine and canvas anew.
	 */
	public static void clears() {
		instance = null;
		engine = null;
		canvas = null;
	}
}
