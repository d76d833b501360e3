package main;

import org.junit.Test;

public class EndingTest {

	@Test
	public void theEndingScriptLeadsToTheCreditsAndTheMainMenu() {
		Game.toMainMenu();
		Game.newGame(false);
		Game.playLevel(809);
		// what the boss's reward cart does after the finisher (FinisherTest)
		EventManager.runScript(8091);
		Game.readScript();
		// Mode 16 holds the credits; the right soft key is pressed until they close and the main
		// menu (5) comes.
		Game.waitForMode(16);
		Game.pressToLeave(-7, 16);
		Game.waitForMode(5);
	}
}
