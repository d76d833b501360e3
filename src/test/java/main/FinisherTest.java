package main;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class FinisherTest {

	@Test
	public void theBossFinisherRestartsOnAWrongKeyAndReachesTheResultCard() throws Exception {
		Game.toMainMenu();
		Game.newGame(false);
		Game.playLevel(105);
		Game.readScript();
		Sprite hero = GameState.objects[0];
		Sprite boss = GameState.objects[EventManager.firstActor];
		hero.xPos = boss.xPos - (60 << 8);
		hero.yPos = boss.yPos;
		Game.frames(20);
		// the boss is beaten: it lies down, gets up, and the key sequence starts
		boss.health = 0;
		boss.setAction(14, 1);
		Game.waitFor("the key sequence", new Game.Condition() {
			public boolean holds() {
				return MenuScreen.finisherState == 0;
			}
		});
		Field field = MenuScreen.class.getDeclaredField("keySequence");
		field.setAccessible(true);
		short[][] keys = (short[][]) field.get(null);
		// Digits are key codes 48-57; row 0 holds the digits to press, and keys[2][0] the
		// progress, -1 after a wrong key.
		Game.press(48 + keys[0][0]);
		assertEquals(0, keys[2][0]);
		// keys[0][1] % 9 + 1 is always a different digit: 4 gives 5, 9 gives 1, 0 gives 1.
		Game.press(48 + keys[0][1] % 9 + 1);
		assertEquals("a wrong key starts over", -1, keys[2][0]);
		// After the restart all six keys are entered again from the first.
		for (int i = 0; i < 6; i++) {
			Game.press(48 + keys[0][i]);
		}
		// the last blow reaches the boss: its reward cart, then the result card
		Game.waitForMode(23);
	}
}
