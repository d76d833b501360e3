package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WorldMapTest {

	// The hero walks into the exit of the world's last level.
	private static void finishWorld(int lastLevel) {
		Game.playLevel(lastLevel);
		Sprite hero = GameState.objects[0];
		for (int i = 0; i < GameState.objects.length; i++) {
			// Type 29 is the exit; the last one found is used.
			if (GameState.objects[i].type == 29) {
				hero.xPos = GameState.objects[i].xPos;
				hero.yPos = GameState.objects[i].yPos;
			}
		}
		Game.waitForMode(19);
		Game.frames(5);
	}

	@Test
	public void finishingAWorldOpensTheNextOnTheMap() {
		Game.toMainMenu();
		// This starts a fresh game rather than reusing one left by another test.
		Game.newGame(false);
		finishWorld(306);
		// Only the next world is opened; [2] stays -1 until world 4 is done.
		assertEquals(0, ItemData.levelStates[1]);
		assertEquals(-1, ItemData.levelStates[2]);
		Game.press(-4);
		Game.press(-5);
		Game.waitForMode(21);
		// World 4 starts at its first level, 401.
		assertEquals(401, GameState.levelId);
		// world 5 was begun before (its story flag is set): the map takes the hero on at 502
		MenuScreen.stageFlags[5] = 0;
		finishWorld(408);
		assertEquals(0, ItemData.levelStates[2]);
		Game.press(-4);
		Game.press(-5);
		Game.waitForMode(2);
		assertEquals(502, GameState.levelId);
		// worlds 5 and 8 were both begun before: the map takes the hero on at 802
		MenuScreen.stageFlags[8] = 0;
		finishWorld(707);
		Game.press(-4);
		Game.press(-5);
		Game.waitForMode(2);
		assertEquals(802, GameState.levelId);
	}
}
