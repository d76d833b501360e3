/*
 * Selects the main menu's quit entry and waits until MicroEmulator no longer reports this MIDlet
 * instance as the current one.
 */
package main;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class QuitTest {

	@Test
	public void quitEndsTheMidlet() {
		Game.toMainMenu();
		MainMenuTest.choose(5);
		Game.waitFor("the MIDlet to end", new Game.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != cMIDlet.instance;
			}
		});
		assertNotSame(cMIDlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
