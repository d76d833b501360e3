package main;

import javax.microedition.lcdui.Graphics;

import unnamed.Static;

public class GameState {
	static byte cursor;
	static boolean saved;
	static boolean loaded;
	static boolean dirty;
	static boolean finished;
	public static int levelId;
	static int nextLevel;
	static int worldIndex;
	static int stageIndex;
	static int coinCount;
	static boolean paused;
	static int lives;

	static int difficulty;
	static int playerIndex;
	static int gameMode;
	static boolean soundOn;
	static boolean musicOn;
	static Graphics screenGraphics;
	static int menuIndex;
	static int pauseTimer;
	static int subState;
	static int sceneState;
	static int tick;
	long startTime;
	static short[] levelData;

	static byte fadeLevel;
	static int offsetX;
	static int offsetY;
	static Sprite[] sprites;
	static short[] tileMap;
	static boolean[] tileFlags;
	static Sprite[] objects;
	static Sprite player;
	static int objectCount;
	static Backdrop[] effects;
	static int[][] table;
	static int[] scores;

	static short[][] bonusGrid;
	static int timer;
	static int hits;
	static int misses;
	static boolean visible;
	static boolean hidden;
	static int bonusCount;

	static boolean locked;
	static boolean muted;
    static boolean ready;

	static {
		Static.regClass(7);
		cinitclone();
	}

	public static void cinitclone() {
		tick = 0;
		sceneState = 0;
		subState = 0;
		pauseTimer = 0;
		menuIndex = 0;
		soundOn = false;
		musicOn = false;
		gameMode = 1;
		difficulty = 1;
		lives = 0;
		paused = false;
		coinCount = 0;
		worldIndex = 1;
		stageIndex = 0;
		levelId = 301;
		nextLevel = -1;
		cursor = 0;
		saved = false;
		loaded = false;
		dirty = false;
		fadeLevel = 11;
		offsetX = 0;
		offsetY = 0;
		player = new Sprite();
		locked = false;
		visible = true;
		hidden = false;
		muted = false;
        ready = false;
	}

	public static void clears() {
		tick = 0;
		sceneState = 0;
		subState = 0;
		pauseTimer = 0;
		menuIndex = 0;
		screenGraphics = null;
		soundOn = false;
		musicOn = false;
		gameMode = 0;
		difficulty = 0;
		playerIndex = 0;
		lives = 0;
		paused = false;
		coinCount = 0;
		worldIndex = 0;
		stageIndex = 0;
		levelId = 0;
		nextLevel = 0;
		cursor = 0;
		saved = false;
		loaded = false;
		dirty = false;
		finished = false;
		levelData = null;
		fadeLevel = 0;
		offsetX = 0;
		offsetY = 0;
		sprites = null;
		tileMap = null;
		tileFlags = null;
		objects = null;
		player = null;
		objectCount = 0;
		effects = null;
		scores = null;
		table = null;
		timer = 0;
		hits = 0;
		misses = 0;
		locked = false;
		visible = false;
		hidden = false;
		muted = false;
		bonusGrid = null;
		bonusCount = 0;
		ready = false;
	}
}
