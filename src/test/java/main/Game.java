package main;

import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator without a window and plays it from the tests: keys and waiting for frames.
final class Game {

	static void start() {
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "main.cMIDlet"});
		waitFor("the canvas", new Condition() {
			public boolean holds() {
				return cMIDlet.canvas != null;
			}
		});
	}

	// Presses a key for two frames, as a player would, then releases it. On a slow machine it waits (a while) for a
	// frame to see the key, so that two presses in a row are not one.
	static void press(int keyCode) {
		cMIDlet.canvas.leyPressed(keyCode);
		frames(2);
		for (int i = 0; i < 20 && (GameState.subState & MenuScreen.keyToMask(keyCode)) == 0; i++) {
			frames(1);
		}
		cMIDlet.canvas.leyReleased(keyCode);
		frames(2);
	}

	static void frames(int n) {
		try {
			Thread.sleep(60L * n);
		} catch (InterruptedException e) {
		}
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(String what, Condition c) {
		for (int i = 0; i < 500; i++) {
			if (c.holds()) {
				return;
			}
			frames(1);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static void waitForMode(final int mode) {
		waitFor("game mode " + mode, new Condition() {
			public boolean holds() {
				return GameState.gameMode == mode;
			}
		});
	}

	// Presses a key until the game leaves the given mode (a screen may ignore keys while it animates in).
	static void pressToLeave(int keyCode, int mode) {
		for (int i = 0; i < 20 && GameState.gameMode == mode; i++) {
			press(keyCode);
			frames(4);
		}
		if (GameState.gameMode == mode) {
			throw new AssertionError("key " + keyCode + " does not leave game mode " + mode);
		}
	}

	// From the start of the MIDlet to the main menu: splash, sound prompt (yes), loading, intro level, skip.
	static void toMainMenu() {
		start();
		waitForMode(8);
		pressToLeave(-6, 8);
		waitForMode(7);
		pressToLeave(-7, 7);
		waitForMode(5);
	}

	// From the main menu to the first level: "Bắt đầu chơi", the empty first slot, no tutorial.
	static void newGame() {
		toMainMenu();
		pressToLeave(-5, 5);
		press(-5);
		pressToLeave(-7, 18);
		waitFor("level 101", new Condition() {
			public boolean holds() {
				return GameState.gameMode == 7 && GameState.levelId == 101;
			}
		});
	}

	// In a level: right soft key, the shop, "Mua Vàng"; the offer with "Đồng ý"/"Không".
	static void openGoldOffer() {
		pressToLeave(-7, 7);
		press(-5);
		press(-2);
		press(-2);
		press(-5);
		pressUntilPurchase(-5, 1);
	}

	// Presses a key (OK shows a text page at once) until the purchase screen is in the given state, -1 = closed.
	static void pressUntilPurchase(int keyCode, int state) {
		for (int i = 0; i < 40; i++) {
			if (PurchaseManager.busy ? PurchaseManager.purchaseState == state : state == -1) {
				return;
			}
			press(keyCode);
		}
		throw new AssertionError("the purchase screen does not reach state " + state);
	}
}
