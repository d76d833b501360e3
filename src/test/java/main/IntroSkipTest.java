package main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class IntroSkipTest {

	// "Bỏ qua" while the intro's dialogue shows: the main menu comes, and no frame throws (paint prints it).
	@Test
	public void skippingTheIntroDialogueOpensTheMainMenu() {
		Game.start();
		Game.waitForMode(8);
		Game.pressToLeave(-6, 8);
		Game.waitFor("the intro's dialogue", new Game.Condition() {
			public boolean holds() {
				return GameState.gameMode == 7 && GameState.dialogOpen;
			}
		});
		PrintStream stderr = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// With autoflush on, anything paint prints reaches the buffer before the check.
		System.setErr(new PrintStream(printed, true));
		Game.press(-7);
		Game.waitForMode(5);
		// The extra frames let an exception from the first menu frames be caught too.
		Game.frames(5);
		// stderr is restored before the assert, so a failure prints normally.
		System.setErr(stderr);
		assertEquals("", printed.toString());
	}
}
