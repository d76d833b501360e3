package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BootTest {

	@Test
	public void bootReachesTheMainMenu() {
		Game.toMainMenu();
		assertEquals(100, GameState.levelId);
	}
}
