package main;

import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator without a window and plays it from the tests: keys and waiting for frames.
final class Game {

	static void start() {
		// The 240x320 screen matches the area TileMap.draw covers; RMS in memory keeps saves out
		// of files.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "main.cMIDlet"});
		waitFor("the canvas", new Condition() {
			public boolean holds() {
				return cMIDlet.canvas != null;
			}
		});
	}

	// Presses a key until a frame has taken it, then releases it until a frame has seen that, as a player would
	// (a fixed wait loses keys when frames run slow).
	static void press(int keyCode) {
		// The mask is the bit this key sets in keysHeld.
		final int mask = MenuScreen.keyToMask(keyCode);
		cMIDlet.canvas.keyPressed(keyCode);
		waitFor("key " + keyCode + " taken", new Condition() {
			public boolean holds() {
				// The key counts as taken once its held bit shows, or once keysDown is back to 0.
				return (GameState.keysHeld & mask) != 0 || GameState.keysDown == 0;
			}
		});
		cMIDlet.canvas.keyReleased(keyCode);
		waitFor("key " + keyCode + " released", new Condition() {
			public boolean holds() {
				return (GameState.keysHeld & mask) == 0;
			}
		});
	}

	static void frames(int n) {
		try {
			// A frame is taken as 60 ms; this only sleeps and never syncs with the game thread.
			Thread.sleep(60L * n);
		} catch (InterruptedException e) {
		}
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(String what, Condition c) {
		// 500 frames, about 30 s of sleep, before the test fails.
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
		// There are at most 20 tries, each followed by 4 frames for the screen to react.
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

	// From the main menu: "Bắt đầu chơi", an empty slot, the tutorial question (yes: level 901, no: 101), then the
	// chapter card.
	static void newGame(boolean tutorial) {
		pressToLeave(-5, 5);
		frames(5);
		press(-5);
		frames(5);
		// The left soft key answers yes (level 901) and the right soft key no (level 101).
		press(tutorial ? -6 : -7);
		waitForMode(21);
	}

	// Loads a level as the game does (the loading screen), until it plays.
	static void playLevel(int levelId) {
		// Mode 2 hands the id to the loading screen on the next frame, which ends in mode 7.
		GameState.levelId = levelId;
		GameState.gameMode = 2;
		frames(3);
		waitForMode(7);
	}

	// OK until the running event script is over.
	static void readScript() {
		// The bound of 40 presses lets a script that never ends fail instead of loop.
		for (int i = 0; i < 40 && GameState.scriptRunning; i++) {
			press(-5);
		}
		if (GameState.scriptRunning) {
			throw new AssertionError("the script does not end");
		}
	}

	// From the start of the MIDlet into level 101, its opening script read.
	static void newGame() {
		toMainMenu();
		newGame(false);
		waitForMode(7);
		readScript();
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
			// While the screen is closed only state -1 matches; while it is busy only the given
			// state matches.
			if (PurchaseManager.busy ? PurchaseManager.purchaseState == state : state == -1) {
				return;
			}
			press(keyCode);
		}
		throw new AssertionError("the purchase screen does not reach state " + state);
	}
}
