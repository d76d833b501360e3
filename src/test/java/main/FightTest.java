package main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class FightTest {

	@Test
	public void anAttackHurtsAnEnemyAndAKillRaisesTheGold() throws Exception {
		Game.newGame();
		// walking is tested elsewhere: the hero stands before the first soldier, who has two hits left
		Sprite hero = GameState.objects[0];
		Sprite enemy = null;
		for (int i = GameState.objects.length - 1; i > 0; i--) {
			Sprite s = GameState.objects[i];
			// Counting down, the match kept is the one with the lowest index.
			if (s.flags[3] && s.type >= 30 && s.type <= 35) {
				enemy = s;
			}
		}
		hero.xPos = enemy.xPos - (50 << 8);
		hero.yPos = enemy.yPos;
		// This is one more than a single attack, so the first hit cannot kill and two are needed.
		enemy.health = ItemData.getAttack(0) + 1;
		int health = enemy.health;
		Game.press(-4);
		// The 40-press bound lets a miss fail the asserts instead of hanging.
		for (int i = 0; i < 40 && enemy.health > 0; i++) {
			Game.press(-5);
		}
		assertTrue("the soldier took hits", enemy.health < health);
		assertTrue("the hits counted in the combo", MenuScreen.comboCount > 0);
		final Sprite soldier = enemy;
		Game.waitFor("the soldier to leave a coin", new Game.Condition() {
			public boolean holds() {
				return soldier.type == 47 && soldier.flags[3];
			}
		});
		// walk onto the coin
		for (int i = 0; i < 100 && ItemData.gold == 0; i++) {
			// The soldier object itself became the coin (type 47), so the hero steps toward it one
			// frame at a time.
			int key = hero.xPos < enemy.xPos ? -4 : -3;
			cMIDlet.canvas.keyPressed(key);
			Game.frames(1);
			cMIDlet.canvas.keyReleased(key);
		}
		assertTrue("the coin raised the gold", ItemData.gold > 0);
		// the fifteenth hit of a combo leaves less time for the next than the tenth
		Field time = MenuScreen.class.getDeclaredField("comboTimeLimit");
		time.setAccessible(true);
		// Counts of 9 and 14 are the hits before the tenth and the fifteenth.
		MenuScreen.comboCount = 9;
		MenuScreen.countComboHit(1);
		int tenth = time.getInt(null);
		MenuScreen.comboCount = 14;
		MenuScreen.countComboHit(1);
		assertTrue("a shorter time for a longer combo", time.getInt(null) < tenth);
	}
}
