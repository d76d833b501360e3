/*
 * Places the hero 60 pixels before the exit sprite (type 29), holds key -4 until the level
 * changes, and checks that the exit's param named the new level.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {

	@Test
	public void theExitLoadsTheNextLevel() {
		Game.newGame();
		// walking is tested elsewhere: the hero starts just before the exit
		Sprite exit = null;
		for (int i = 0; i < GameState.objects.length; i++) {
			if (GameState.objects[i].type == 29) {
				exit = GameState.objects[i];
			}
		}
		// Positions carry 8 fraction bits, so 60 << 8 is 60 pixels.
		GameState.objects[0].xPos = exit.xPos - (60 << 8);
		GameState.objects[0].yPos = exit.yPos;
		cMIDlet.canvas.keyPressed(-4);
		Game.waitFor("the next level", new Game.Condition() {
			public boolean holds() {
				return GameState.levelId != 101;
			}
		});
		cMIDlet.canvas.keyReleased(-4);
		assertEquals(exit.param, GameState.levelId);
		// Mode 7 means the loaded level plays.
		Game.waitForMode(7);
		assertEquals(102, GameState.levelId);
	}
}
