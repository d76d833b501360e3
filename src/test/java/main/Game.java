package main;

import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator without a window and plays it from the tests: keys and waiting for frames.
final class Game {

	static void start() {
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "main.cMIDlet"});
		waitFor("the canvas", new Condition() {
			public boolean holds() {
				return cMIDlet.canvas != null;
			}
		});
	}

	// Presses a key until a frame has taken it, then releases it until a frame has seen that, as a player would
	// (a fixed wait loses keys when frames run slow).
	static void press(int keyCode) {
		final int mask = MenuScreen.keyToMask(keyCode);
		cMIDlet.canvas.leyPressed(keyCode);
		waitFor("key " + keyCode + " taken", new Condition() {
			public boolean holds() {
				return (GameState.subState & mask) != 0 || GameState.tick == 0;
			}
		});
		cMIDlet.canvas.leyReleased(keyCode);
		waitFor("key " + keyCode + " released", new Condition() {
			public boolean holds() {
				return (GameState.subState & mask) == 0;
			}
		});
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

	// From the main menu to level 101 of a new game: "Bắt đầu chơi", the first (empty) slot, no tutorial.
	static void toNewGame() {
		toMainMenu();
		pressToLeave(-5, 5);
		press(-5);
		press(-7);
		waitForMode(7);
	}
}
