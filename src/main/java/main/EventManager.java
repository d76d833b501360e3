package main;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.PagedText;
import unnamed.Static;
import unnamed.Transition;

// Registry slot 2: the level files, the way from level to level, the music front, and the event scripts.
public final class EventManager {
	private static MenuScreen engine;
	// the level's event group: its first actor in GameState.objects (the boss on boss levels) and its size
	static int firstActor;
	static int count;
	// actor the camera follows after the "time passes" card of level 201
	static int nextFocusActor;
	// mode of the running script, read by actors under script opcode 41
	static int mode;
	// the level's scripts (ids, and rows of 8 shorts each), the running one and its row
	private static short[] scriptIds;
	private static short[][][] scripts;
	private static short[][] script;
	private static int step;

	static {
		Static.regClass(2);
		cinitclone();
	}

	EventManager(MenuScreen engine) {
		EventManager.engine = engine;
	}

	public static void cinitclone() {
		firstActor = 0;
		count = 0;
		nextFocusActor = 0;
		mode = 0;
		scriptIds = null;
		scripts = null;
		script = null;
		step = 0;
	}

	public static void clears() {
		engine = null;
		firstActor = 0;
		count = 0;
		nextFocusActor = 0;
		mode = 0;
		scriptIds = null;
		scripts = null;
		script = null;
		step = 0;
	}

	// Reads /level/<id>.lvl (big-endian shorts): firstActor, count, nextFocusActor, mode, the number of actors,
	// then 11 per actor (the record Sprite.load reads); then the number of scripts, and per script its id, the
	// number of rows and 8 per row (see stepScript).
	static void loadEvents(int levelId) throws IOException {
		DataInputStream in = new DataInputStream(engine.getClass().getResourceAsStream("/level/" + levelId + ".lvl"));
		firstActor = in.readShort();
		count = in.readShort();
		nextFocusActor = in.readShort();
		mode = in.readShort();
		// The actor count comes first, so 0 actors gives an empty levelData.
		short[] data = new short[in.readShort() * 11];
		for (int i = 0; i < data.length; i++) {
			data[i] = in.readShort();
		}
		scriptIds = new short[in.readShort()];
		scripts = new short[scriptIds.length][][];
		for (int i = 0; i < scripts.length; i++) {
			scriptIds[i] = in.readShort();
			scripts[i] = new short[in.readShort()][8];
			for (int r = 0; r < scripts[i].length; r++) {
				for (int k = 0; k < 8; k++) {
					scripts[i][r][k] = in.readShort();
				}
			}
		}
		in.close();
		GameState.levelData = data;
		// A script running in the previous level is dropped here.
		script = null;
	}

	// Starts the stepwise load of a level ("Xin chờ...").
	static void changeLevel(int levelId) {
		GameState.levelId = levelId;
		GameState.gameMode = 2;
	}

	// An exit actor (type 29) touched by the hero, every frame while he stands on it.
	// param: the next level; -1 = the end of the chapter: the world map, after chapter 8 the credits.
	static void leaveLevel(int param) {
		// Values from 100 up are level ids. Otherwise the chapter is levelId / 100: level 803 is
		// chapter 8.
		if (param >= 100) {
			changeLevel(param);
		} else if (GameState.levelId / 100 == 8) {
			GameState.finished = true;
		} else {
			engine.leaveGame();
		}
	}

	// The game is paused or a level loads: the music stops.
	static void stopMusic() {
		engine.soundPlayer.stop();
	}

	static void playMusic(String name, boolean loop, int n) {
		engine.soundPlayer.play(name, loop, n);
	}

	// The credits after the last chapter (the end flag is used up here, so a game loaded later plays on).
	static void startCredits(String[] lines) {
		GameState.finished = false;
		PagedText.lines = lines;
		GameState.gameMode = 16;
	}

	// Starts the script id of the level once (the loader calls this every frame of some loads).
	static void triggerEvent(int id) {
		for (int i = 0; i < scripts.length; i++) {
			// Row 0 leaves state 0 once stepScript starts the script, so later calls from the
			// loader start nothing.
			if (scriptIds[i] == id && scripts[i][0][7] == 0) {
				runScript(id);
			}
		}
	}

	// Starts the script id of the level: the actors follow its rows instead of their own minds.
	static void runScript(int id) {
		for (int i = 0; i < scripts.length; i++) {
			// With duplicate ids the last matching script is the one that runs.
			if (scriptIds[i] == id) {
				script = scripts[i];
				step = 0;
				GameState.script = script;
				GameState.scriptRunning = true;
			}
		}
	}

	// The screen effect of the current row (dialogue, fade, portrait, exit transition) is over.
	static void endEvent() {
		// Only a running row with opcode below 6 can be ended. A call while an actor row or a
		// finished row is current does nothing.
		if (script != null && step < script.length && script[step][7] == 1 && script[step][0] < 6) {
			script[step][7] = 99;
		}
	}

	// One step of the running script. A row: opcode, actor (or scene, or level), action (or dialogue code), repeat,
	// times, x, y, state (0 new, 1 running, 99 done). Actor rows, finished by Sprite: 6 play the action, 7 walk to
	// x, 8 walk to y, 41 scripted fight. Screen rows, finished by endEvent: 1 dialogue, 2 dialogue on a faded
	// screen, 3 fade out, 4 portrait sliding in at (x, y), 5 the scene opens again. At once: 9 camera on the actor,
	// 10 the actor leaves, 11 next level or end of the chapter, 12 main menu, 13 offer to unlock the story.
	static void stepScript() {
		// Rows that finish at once all run in the same frame. The loop returns at the first row
		// still waiting.
		while (script != null && step < script.length) {
			short[] row = script[step];
			if (row[7] == 0) {
				row[7] = 1;
				Sprite actor;
				switch (row[0]) {
				case 6:
				case 7:
				case 8:
				case 41:
					actor = GameState.objects[row[1]];
					actor.flags[3] = true;
					actor.setAction(row[2], 1);
					if (row[0] == 7) {
						// The actor faces toward the target x before walking.
						actor.setFacing(row[5] > actor.xPos >> 8);
					}
					actor.targetX = row[5];
					actor.targetY = row[6];
					actor.scriptStep = step;
					break;
				case 2:
					// This falls through into case 1: the same dialogue, flagged to show after the
					// fade.
					MenuScreen.dialogAfterFade = true;
				case 1:
					MenuScreen.setScene(row[1], row[2]);
					break;
				case 3:
					MenuScreen.fadeInPending = true;
					break;
				case 4:
					MenuScreen.portraitSlide = 0;
					MenuScreen.effectX = row[5];
					MenuScreen.effectY = row[6];
					break;
				case 5:
					MenuScreen.exiting = true;
					Transition.startEffect();
					break;
				case 9:
					Battle.focusOn(false, GameState.objects[row[1]]);
					row[7] = 99;
					break;
				case 10:
					GameState.objects[row[1]].flags[3] = false;
					row[7] = 99;
					break;
				case 11:
					row[7] = 99;
					leaveLevel(row[1]);
					break;
				case 12:
					row[7] = 99;
					engine.openMainMenu();
					break;
				case 13:
					row[7] = 99;
					PurchaseManager.selectItem(0);
					break;
				}
			}
			if (row[7] != 99) {
				return;
			}
			step++;
		}
		// The last finished row ends the script and gives the actors back their own control.
		if (script != null) {
			script = null;
			GameState.scriptRunning = false;
		}
	}
}
