/*
 * Holds the game's shared state in static fields that other classes read and write directly. This
 * covers key-state counters, the current and saved game modes, level numbers, menu and screen
 * position, sprite and tile arrays, and script counters. The static initializer registers the
 * class and then applies the defaults in cinitclone. clears sets every static field to zero, false
 * or null.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.Static;

public class GameState {
	static byte cursor;
	static boolean soundEnabled;
	static boolean dialogOpen;
	static boolean dirty;
	static boolean finished;
	/**
	 * LeafEffect divides this by 100 to pick its particle style, so the default 301 falls in group
	 * 3.
	 */
	public static int levelId;
	static int nextLevel;
	static int menuRow;
	static int screenFrame;
	static int coinCount;
	static boolean paused;
	static int focusActor;

	static int modeBeforePause;
	static int modeAfterCredits;
	static int gameMode;
	static boolean suspended;
	static boolean skipFrameWait;
	static Graphics screenGraphics;
	static int inputBlockFrames;
	static int pendingReleases;
	static int keysHeld;
	static int keysPressed;
	static int keysDown;
	/**
	 * The only instance field; neither cinitclone nor clears touches it.
	 */
	long startTime;
	static short[] levelData;

	static byte actorRecordSize;
	static int offsetX;
	static int offsetY;
	static Sprite[] sprites;
	static short[] tileMap;
	static boolean[] tileFlags;
	static Sprite[] objects;
	static Sprite player;
	static int objectCount;
	static Backdrop[] animations;
	static int[][] table;
	static int[] scores;

	static short[][] script;
	static int timer;
	static int hits;
	static int misses;
	static boolean visible;
	static boolean scriptRunning;
	static int bonusCount;

	static boolean locked;
	static boolean muted;
    static boolean ready;

	static {
		// Registration runs at class load, before the defaults below are applied.
		Static.regClass(7);
		cinitclone();
	}

	/**
	 * Sets start-of-game defaults: level 301, mode 1 with modeBeforePause also 1, menu row 1,
	 * nextLevel -1 and a fresh player Sprite. Fields it does not assign, such as sprites, tileMap,
	 * levelData, finished, modeAfterCredits and screenGraphics, keep whatever values they already
	 * hold.
	 */
	public static void cinitclone() {
		keysDown = 0;
		keysPressed = 0;
		keysHeld = 0;
		pendingReleases = 0;
		inputBlockFrames = 0;
		suspended = false;
		skipFrameWait = false;
		gameMode = 1;
		modeBeforePause = 1;
		focusActor = 0;
		paused = false;
		coinCount = 0;
		menuRow = 1;
		screenFrame = 0;
		levelId = 301;
		nextLevel = -1;
		cursor = 0;
		soundEnabled = false;
		dialogOpen = false;
		dirty = false;
		actorRecordSize = 11;
		offsetX = 0;
		offsetY = 0;
		player = new Sprite();
		locked = false;
		visible = true;
		scriptRunning = false;
		muted = false;
        ready = false;
	}

	/**
	 * Returns every static field to zero, false or null, including player and screenGraphics.
	 * player stays null until cinitclone runs again.
	 */
	public static void clears() {
		keysDown = 0;
		keysPressed = 0;
		keysHeld = 0;
		pendingReleases = 0;
		inputBlockFrames = 0;
		screenGraphics = null;
		suspended = false;
		skipFrameWait = false;
		gameMode = 0;
		modeBeforePause = 0;
		modeAfterCredits = 0;
		focusActor = 0;
		paused = false;
		coinCount = 0;
		menuRow = 0;
		screenFrame = 0;
		levelId = 0;
		nextLevel = 0;
		cursor = 0;
		soundEnabled = false;
		dialogOpen = false;
		dirty = false;
		finished = false;
		levelData = null;
		actorRecordSize = 0;
		offsetX = 0;
		offsetY = 0;
		sprites = null;
		tileMap = null;
		tileFlags = null;
		objects = null;
		player = null;
		objectCount = 0;
		animations = null;
		scores = null;
		table = null;
		timer = 0;
		hits = 0;
		misses = 0;
		locked = false;
		visible = false;
		scriptRunning = false;
		muted = false;
		script = null;
		bonusCount = 0;
		ready = false;
	}
}
