package main;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.PagedText;
import unnamed.Static;

// Registry slot 2: the level files, the way from level to level, the music front, and (to be written with the
// story) the event scripts.
public final class EventManager {
	private static MenuScreen engine;
	// the level's event group: its first actor in GameState.objects (the boss on boss levels) and its size
	static int firstActor;
	static int count;
	// actor the player follows after the "time passes" card of level 201
	static int nextLives;
	// mode of the running script, read by actors under script opcode 41
	static int mode;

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
		nextLives = 0;
		mode = 0;
	}

	public static void clears() {
		engine = null;
		firstActor = 0;
		count = 0;
		nextLives = 0;
		mode = 0;
	}

	// Reads /level/<id>.lvl (big-endian shorts): firstActor, count, nextLives, mode, the number of actors,
	// then 11 per actor (the record Sprite.load reads).
	static void loadEvents(int levelId) throws IOException {
		DataInputStream in = new DataInputStream(engine.getClass().getResourceAsStream("/level/" + levelId + ".lvl"));
		firstActor = in.readShort();
		count = in.readShort();
		nextLives = in.readShort();
		mode = in.readShort();
		short[] data = new short[in.readShort() * 11];
		for (int i = 0; i < data.length; i++) {
			data[i] = in.readShort();
		}
		in.close();
		GameState.levelData = data;
	}

	// Starts the stepwise load of a level ("Xin chờ...").
	static void changeLevel(int levelId) {
		GameState.levelId = levelId;
		GameState.gameMode = 2;
	}

	// An exit actor (type 29) touched by the hero, every frame while he stands on it.
	// param: the next level; -1 = the end of the chapter: the world map, after chapter 8 the credits.
	static void startEvent(int param) {
		if (param >= 100) {
			changeLevel(param);
		} else if (GameState.levelId / 100 == 8) {
			GameState.finished = true;
		} else {
			engine.leaveGame();
		}
	}

	// The game is paused or a level loads: the music stops.
	static void reset() {
		engine.drawable.stop();
	}

	static void playMusic(String name, boolean loop, int n) {
		engine.drawable.play(name, loop, n);
	}

	// The credits after the last chapter (the end flag is used up here, so a game loaded later plays on).
	static void playTrack(String[] lines) {
		GameState.finished = false;
		PagedText.lines = lines;
		GameState.gameMode = 16;
	}

	// Event scripts: written with the story. Until then no level has a script.
	static void triggerEvent(int id) {
	}

	static void runScript(int id) {
	}

	static void endEvent() {
	}

	static void startEvent() {
	}
}
