package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.PagedText;

public class ScriptTest {

	@Test
	public void theTutorialScriptShowsItsDialoguesWithPortraitToTheEnd() throws Exception {
		Game.toMainMenu();
		Game.newGame(true);
		assertEquals(901, GameState.levelId);
		Game.waitForMode(7);
		// These frames give the script time to open its first dialogue.
		Game.frames(3);
		assertTrue("the script runs", GameState.scriptRunning);
		assertTrue("a dialogue shows", GameState.dialogOpen);
		// "Điêu Thuyền: ..." shows her portrait
		Field head = MenuScreen.class.getDeclaredField("headImage");
		head.setAccessible(true);
		assertNotNull(head.get(cMIDlet.engine));
		Game.readScript();
		assertFalse(GameState.dialogOpen);
		// the last dialogue is the tutorial's task: the hint page shows its hint
		assertEquals(8, HintData.current);
		// a word wider than the text box breaks inside itself
		Thread layout = new Thread() {
			public void run() {
				// With no space to break at, the layout has to split the word.
				PagedText.drawPageLines(Image.createImage(240, 320).getGraphics(), "0123456789012345678901234567890123456789", 0, 0, 0, 60, 272);
			}
		};
		layout.start();
		layout.join(10000);
		assertFalse("the layout ends", layout.isAlive());
		assertFalse(PagedText.hasNextPage());
		// This clears the pages the layout left behind.
		PagedText.clearPages(false);
	}
}
