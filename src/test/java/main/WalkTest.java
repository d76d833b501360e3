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
		final int x = hero.xPos >> 8;
		int cameraX = GameState.offsetX;
		cMIDlet.canvas.leyPressed(-4);
		Game.waitFor("the hero to walk right", new Game.Condition() {
			public boolean holds() {
				return (hero.xPos >> 8) > x + 120;
			}
		});
		cMIDlet.canvas.leyReleased(-4);
		Game.frames(5);
		assertTrue("the camera follows", GameState.offsetX > cameraX);
	}
}
