package main;

import java.io.IOException;

import unnamed.Static;
import unnamed.TileMap;

// Registry slot 0: the world of a level. Builds the actor table from the level data, runs one step of the
// world each frame (hero controller, every actor's update, the hero's death, the camera) and draws the actors.
public final class Battle {
	// camera x limits: the map, or the zone a wave fight locks (lockCamera .. unlockCamera)
	static int leftEdge;
	static int rightEdge;
	static boolean cameraLocked;
	// actor the camera follows; while panning the camera looks at (panX, panY) instead
	private static Sprite focus;
	private static boolean panning;
	private static int panX;
	private static int panY;
	// camera without the shake of shake()
	private static int cameraX;
	private static int cameraY;
	private static int shakePower;
	private static int shakeTime;
	// hero: strike of the combo (type 1 actions 0..3), a strike asked for during the current one
	private static int comboStep;
	private static boolean comboQueued;
	// frames since the hero fell (0 = alive), frames of invulnerability spent (GameState.muted)
	private static int deathTimer;
	private static int safeTimer;
	private static Sprite[] drawList;

	static {
		Static.regClass(0);
		cinitclone();
	}

	public Battle() {
	}

	public static void cinitclone() {
		leftEdge = 0;
		rightEdge = 0;
		cameraLocked = false;
		focus = null;
		panning = false;
		panX = 0;
		panY = 0;
		cameraX = 0;
		cameraY = 0;
		shakePower = 0;
		shakeTime = 0;
		comboStep = 0;
		comboQueued = false;
		deathTimer = 0;
		safeTimer = 0;
		drawList = null;
	}

	public static void clears() {
		leftEdge = 0;
		rightEdge = 0;
		cameraLocked = false;
		focus = null;
		panning = false;
		panX = 0;
		panY = 0;
		cameraX = 0;
		cameraY = 0;
		shakePower = 0;
		shakeTime = 0;
		comboStep = 0;
		comboQueued = false;
		deathTimer = 0;
		safeTimer = 0;
		drawList = null;
	}

	// Load step 0: camera to (x, y), nothing locked, followed, shaking or dying.
	static void reset(int x, int y) {
		cameraX = x;
		cameraY = y;
		GameState.offsetX = x;
		GameState.offsetY = y;
		focus = null;
		panning = false;
		cameraLocked = false;
		shakeTime = 0;
		comboStep = 0;
		comboQueued = false;
		deathTimer = 0;
		safeTimer = 0;
		// Invulnerability left over from a revive does not carry into the new level.
		GameState.muted = false;
	}

	// Load step 3: one actor per record of the level data (11 shorts each). Level 100 (the intro) is not
	// loaded by the loader, so its file is read here.
	void load() throws IOException {
		if (GameState.levelId == 100) {
			EventManager.loadEvents(100);
		}
		short[] data = GameState.levelData;
		// Records are 11 shorts each, and a trailing partial record is dropped. Slot 0 must exist:
		// it is the hero, read by the camera and the controller.
		Sprite[] objects = new Sprite[data.length / 11];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = new Sprite();
			objects[i].load(data, i * 11, i);
		}
		GameState.objects = objects;
		GameState.objectCount = objects.length;
		drawList = new Sprite[objects.length];
		// camera limits = the whole map
		unlockCamera();
		// The limits are set just above because this snap clamps to them.
		focusOn(true, objects[0]);
	}

	// Leaving a level: the anims let go of the sheets the level loaded.
	static void clear() {
		for (int i = 0; i < GameState.animations.length; i++) {
			GameState.animations[i].image = null;
		}
	}

	// One step of the world.
	void update(boolean active) {
		Sprite[] objects = GameState.objects;
		Sprite hero = objects[0];
		// The hero reads keys only in mode 7 outside the intro, while alive, with no script,
		// finisher or MenuScreen.battleActive, and while he is active.
		if (GameState.gameMode == 7 && GameState.levelId != 100 && deathTimer == 0 && !GameState.scriptRunning
				&& MenuScreen.finisherState < 0 && !MenuScreen.battleActive && hero.flags[3]) {
			controlHero(hero);
		}
		for (int i = 0; i < objects.length; i++) {
			objects[i].update();
		}
		// a wave fight keeps the hero on the locked screen
		if (cameraLocked) {
			// xPos is 8.8 fixed point. rightEdge is the camera's left limit, so the screen's right
			// side is rightEdge + 240. The hero keeps 16 px inside both sides: with
			// lockCamera(480, 960) he stays within world x 496..944.
			if ((hero.xPos >> 8) < leftEdge + 16) {
				hero.xPos = leftEdge + 16 << 8;
			} else if ((hero.xPos >> 8) > rightEdge + 240 - 16) {
				hero.xPos = rightEdge + 240 - 16 << 8;
			}
		}
		if (deathTimer > 0) {
			// the hero lies on the ground, then the revive offer (full game only) or the "Kết thúc" prompt
			if (++deathTimer > 40) {
				deathTimer = 0;
				if (ItemData.variantB) {
					PurchaseManager.selectItem(1);
				} else {
					MenuScreen.battleActive = true;
				}
			}
		} else if (GameState.gameMode == 7 && GameState.levelId != 100 && !MenuScreen.battleActive && ItemData.getHp(0) <= 0) {
			// This is reached only when no death is already counting. Setting muted here also
			// covers the frames he lies down.
			deathTimer = 1;
			GameState.muted = true;
			hero.setAction(9);
			hero.holdLastFrame = true;
		} else if (GameState.muted && !MenuScreen.battleActive && ++safeTimer > 50) {
			// invulnerability after a revive ends
			safeTimer = 0;
			GameState.muted = false;
		}
		updateCamera(false);
	}

	// Keys: 4/6 walk, 2/8 change lane, 5 strike (pressed again during a strike: the next strike of the combo).
	private static void controlHero(Sprite hero) {
		if (hero.type == 1) {
			if (MenuScreen.isActionHeld(true)) {
				comboQueued = true;
			}
			if (hero.isFinished()) {
				// The combo has four strikes (steps 0..3), and a press during the last one is
				// dropped.
				if (comboQueued && comboStep < 3) {
					comboStep++;
					hero.setType(1, comboStep);
				} else {
					hero.setAction(0);
				}
				// The queue is cleared either way, so a press can only queue the strike right
				// after the current one.
				comboQueued = false;
			}
		} else if (hero.type == 0 || hero.type == 5 || hero.type == 11 || hero.type == 44 || hero.type == 48 || hero.type == 49
				|| hero.type == 113) {
			// Action 4 runs to its end before any key is read.
			if (hero.action == 4) {
				if (hero.isFinished()) {
					hero.setAction(0, 1);
				}
			} else if (MenuScreen.isActionHeld(true)) {
				comboStep = 0;
				comboQueued = false;
				hero.setType(1, 0);
			} else if (MenuScreen.isLeftHeld(false)) {
				// While walking, left calls turnToward again only when flags[0] is set and right
				// only when it is clear, so a held key does not call it every frame.
				if (hero.action != 1 || hero.flags[0]) {
					hero.turnToward(0, hero.walkSpeed);
				}
			} else if (MenuScreen.isRightHeld(false)) {
				if (hero.action != 1 || !hero.flags[0]) {
					hero.turnToward(0, hero.walkSpeed);
				}
			} else if (MenuScreen.isUpHeld(false)) {
				if (hero.action != 2) {
					hero.setAction(2, 1);
				}
			} else if (MenuScreen.isDownHeld(false)) {
				if (hero.action != 3) {
					hero.setAction(3, 1);
				}
			} else if (hero.action >= 1 && hero.action <= 3) {
				hero.setAction(0, 1);
			}
		}
		// Sprite.update moves only types 0 and 2
		if (hero.type != 0 && hero.type != 2) {
			hero.moveAlongPath(false);
		}
	}

	private static void updateCamera(boolean snap) {
		int x;
		int y;
		if (panning) {
			x = panX;
			y = panY;
		} else {
			Sprite target = focus;
			// A missing or inactive focus falls back to the hero.
			if (target == null || !target.flags[3]) {
				target = GameState.objects[0];
			}
			x = target.xPos >> 8;
			y = target.yPos >> 8;
		}
		// This puts the target 120 px from the left and 200 px from the top of the 240 x 320
		// screen.
		x -= 120;
		y -= 200;
		if (snap) {
			cameraX = x;
			cameraY = y;
		} else {
			// The camera moves a quarter of the gap each frame. Once the quarter truncates to 0
			// (gap under 4) it closes the rest, so it always arrives: a gap of 10 moves 2, a gap
			// of 3 moves 3.
			cameraX += (x - cameraX) / 4 != 0 ? (x - cameraX) / 4 : x - cameraX;
			cameraY += (y - cameraY) / 4 != 0 ? (y - cameraY) / 4 : y - cameraY;
		}
		if (cameraX > rightEdge) {
			cameraX = rightEdge;
		}
		// This is checked after the right limit, so leftEdge wins if the two cross.
		if (cameraX < leftEdge) {
			cameraX = leftEdge;
		}
		// On a map shorter than 320 px this is negative, and the next check pins cameraY to 0.
		int bottom = TileMap.rows * TileMap.tileHeight - 320;
		if (cameraY > bottom) {
			cameraY = bottom;
		}
		if (cameraY < 0) {
			cameraY = 0;
		}
		GameState.offsetX = cameraX;
		GameState.offsetY = cameraY;
		// The shake is applied only to offsetY after clamping, so it never feeds back into the
		// easing and may show past the map's edge.
		if (shakeTime > 0) {
			shakeTime--;
			GameState.offsetY += (shakeTime & 1) == 0 ? shakePower : -shakePower;
		}
	}

	// The camera follows target; snap = at once.
	static void focusOn(boolean snap, Sprite target) {
		focus = target;
		panning = false;
		if (snap) {
			updateCamera(true);
		}
	}

	// The camera moves to the world point (x, y) and stays there until endPan.
	static void panTo(int x, int y, boolean smooth) {
		panning = true;
		panX = x;
		panY = y;
		if (!smooth) {
			updateCamera(true);
		}
	}

	static void endPan() {
		panning = false;
	}

	// A wave fight locks the camera to the world x range [left, right].
	static void lockCamera(int left, int right) {
		leftEdge = left;
		// This is stored as the camera's left limit: lockCamera(480, 960) lets the camera x range
		// over 480..720.
		rightEdge = right - 240;
		cameraLocked = true;
	}

	// The fight is over: the camera may go anywhere on the map again.
	static void unlockCamera() {
		cameraLocked = false;
		leftEdge = 0;
		rightEdge = TileMap.cols * TileMap.tileWidth - 240;
		// A map narrower than the screen pins the camera at 0.
		if (rightEdge < 0) {
			rightEdge = 0;
		}
	}

	// After the boss result screen: the hero (gone after the finisher) stands again, the camera follows him.
	static void cleanup() {
		Sprite hero = GameState.objects[0];
		hero.flags[3] = true;
		hero.setAction(0);
		unlockCamera();
		focusOn(false, GameState.objects[GameState.focusActor]);
	}

	// Screen shake: the view jumps by power pixels for frames frames.
	static void shake(int power, int frames) {
		shakePower = power;
		shakeTime = frames;
	}

	static boolean isOnScreen(Sprite s) {
		return !Sprite.isOutsideCamera(s.xPos >> 8, s.yPos >> 8);
	}

	// True while an enemy of the current fight is up on the screen.
	static boolean isBusy() {
		Sprite[] objects = GameState.objects;
		for (int i = 0; i < objects.length; i++) {
			Sprite s = objects[i];
			if (s.flags[3] && (s.type >= 22 && s.type <= 26 || s.type >= 30 && s.type <= 35) && isOnScreen(s)) {
				return true;
			}
		}
		return false;
	}

	// The hero's strike (or a thrown rock) whose attack box touches victim's body, if any.
	static Sprite findAttacker(Sprite victim) {
		Sprite[] objects = GameState.objects;
		for (int i = 0; i < objects.length; i++) {
			Sprite a = objects[i];
			// The first match in table order wins, and the victim never counts as its own
			// attacker.
			if (a != victim && a.flags[3] && (a.type >= 1 && a.type <= 3 || a.type >= 5 && a.type <= 10 || a.type == 41)
					&& victim.overlaps(a)) {
				return a;
			}
		}
		return null;
	}

	// Asked only by actors in a scripted fight (script opcode 41); the event scripts set no flag yet.
	static boolean hasFlag(int flag) {
		return false;
	}

	// During the finisher every actor can be hit again at once.
	static void clearHits() {
		Sprite[] objects = GameState.objects;
		for (int i = 0; i < objects.length; i++) {
			objects[i].hitCooldown = 0;
		}
	}

	void draw() {
		drawActors();
	}

	// The actors on the black screen of the boss finisher.
	static void drawScene() {
		drawActors();
	}

	// Every active actor once, the farther (smaller y) first. Sprite.draw also steps the animation.
	private static void drawActors() {
		Sprite[] objects = GameState.objects;
		int n = 0;
		for (int i = 0; i < objects.length; i++) {
			Sprite s = objects[i];
			if (s.flags[3]) {
				int k = n++;
				// This is an insertion sort by yPos. The strict > keeps actors of equal y in table
				// order. drawList was sized in load to hold every actor.
				while (k > 0 && drawList[k - 1].yPos > s.yPos) {
					drawList[k] = drawList[k - 1];
					k--;
				}
				drawList[k] = s;
			}
		}
		for (int i = 0; i < n; i++) {
			drawList[i].draw(GameState.offsetX, GameState.offsetY);
		}
		// Sprite.draw leaves the clip on the last part it drew
		GameState.screenGraphics.setClip(0, 0, 240, 320);
	}
}
