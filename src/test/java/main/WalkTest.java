/*
 * Starts a new game, holds key -4 until the hero is over 120 pixels right and checks that the
 * camera moved; then, in level 601, waits for a leaf to get a negative y or change kind, and
 * checks that every leaf kept the first leaf's kind.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkTest {

	@Test
	public void aLevelLoadsAndTheHeroWalks() {
		Game.newGame();
		assertEquals(101, GameState.levelId);
		final Sprite hero = GameState.objects[0];
		// Positions carry eight fraction bits, so shifting by 8 gives pixels.
		final int x = hero.xPos >> 8;
		int cameraX = GameState.offsetX;
		cMIDlet.canvas.keyPressed(-4);
		Game.waitFor("the hero to walk right", new Game.Condition() {
			public boolean holds() {
				return (hero.xPos >> 8) > x + 120;
			}
		});
		cMIDlet.canvas.keyReleased(-4);
		Game.frames(5);
		assertTrue("the camera follows", GameState.offsetX > cameraX);
		// in world 6 the leaves that fall off the screen come back as the same leaves (row: 2 y, 6 kind)
		Game.playLevel(601);
		Game.readScript();
		final int[][] leaves = MenuScreen.leafEffect.particles;
		final int kind = leaves[0][6];
		Game.waitFor("a leaf to come back", new Game.Condition() {
			public boolean holds() {
				for (int i = 0; i < leaves.length; i++) {
					// Either case ends the wait; the loop after it fails if any kind changed.
					if (leaves[i][2] < 0 || leaves[i][6] != kind) {
						return true;
					}
				}
				return false;
			}
		});
		for (int i = 0; i < leaves.length; i++) {
			assertEquals(kind, leaves[i][6]);
		}
	}
}
