package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.PagedText;

// The boot path and the jobs of the main menu. The tests share one MIDlet and start from the main menu.
public class MainMenuTest {

	@BeforeClass
	public static void boot() {
		Game.toMainMenu();
	}

	// Moves the main-menu label to the entry (1 start, 2 options, 3 help, 4 information, 5 quit) and selects it.
	static void choose(int entry) {
		// At most five presses; whatever row is reached by then gets selected.
		for (int i = 0; i < 5 && GameState.menuRow != entry; i++) {
			Game.press(-4);
		}
		Game.press(-5);
	}

	private static int listPage() throws Exception {
		Field page = PagedText.class.getDeclaredField("listPage");
		page.setAccessible(true);
		return page.getInt(null);
	}

	@Test
	public void bootReachesTheMainMenuAfterTheIntroLevel() {
		// The boot path leaves level 100, the one with no map, behind the menu.
		assertEquals(5, GameState.gameMode);
		assertEquals(100, GameState.levelId);
	}

	@Test
	public void optionsToggleTheSoundAndTheMusic() {
		choose(2);
		assertEquals(11, GameState.gameMode);
		assertTrue(GameState.soundEnabled);
		Game.press(-5);
		assertFalse(GameState.soundEnabled);
		// Sound off drops the track; sound on restarts the "menu" track.
		assertNull(cMIDlet.engine.soundPlayer.track);
		Game.press(-5);
		assertTrue(GameState.soundEnabled);
		assertEquals("menu", cMIDlet.engine.soundPlayer.track);
		Game.press(-7);
		assertEquals(5, GameState.gameMode);
	}

	@Test
	public void helpAndInformationPageWithTheArrows() throws Exception {
		// Help and information share mode 11 and page with the arrows; each test ends in mode 5
		// for the next.
		for (int entry = 3; entry <= 4; entry++) {
			choose(entry);
			assertEquals(11, GameState.gameMode);
			// Each list opens on page 0; -4 turns forward and -3 back.
			assertEquals(0, listPage());
			Game.press(-4);
			assertEquals(1, listPage());
			Game.press(-3);
			assertEquals(0, listPage());
			Game.press(-7);
			assertEquals(5, GameState.gameMode);
		}
	}
}
