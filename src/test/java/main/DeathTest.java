/*
 * Zeroes the hero's HP in a new game, then follows the game-over prompt into the loading screen.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.PagedText;

public class DeathTest {

	@Test
	public void heroDeathReachesTheGameOverPrompt() {
		Game.newGame();
		ItemData.heroHp[0] = 0;
		Game.waitFor("the \"Kết thúc\" prompt", new Game.Condition() {
			public boolean holds() {
				return MenuScreen.battleActive && PagedText.isFinished();
			}
		});
		// left soft key: no save yet, so level 301
		Game.press(-6);
		// Mode 2 is the loading screen, as in Game.playLevel.
		Game.waitForMode(2);
		assertEquals(301, GameState.levelId);
	}
}
