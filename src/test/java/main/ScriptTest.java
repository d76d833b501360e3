package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ScriptTest {

	@Test
	public void theTutorialScriptShowsItsDialoguesWithPortraitToTheEnd() throws Exception {
		Game.toMainMenu();
		Game.newGame(true);
		assertEquals(901, GameState.levelId);
		Game.waitForMode(7);
		Game.frames(3);
		assertTrue("the script runs", GameState.hidden);
		assertTrue("a dialogue shows", GameState.loaded);
		// "Điêu Thuyền: ..." shows her portrait
		Field head = MenuScreen.class.getDeclaredField("head2Image");
		head.setAccessible(true);
		assertNotNull(head.get(cMIDlet.engine));
		Game.readScript();
		assertFalse(GameState.loaded);
		// the last dialogue is the tutorial's task: the hint page shows its hint
		assertEquals(8, HintData.current);
	}
}
