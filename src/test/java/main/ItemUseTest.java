package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemUseTest {

	// In-game menu, inventory (row 6), the consumables tab, a Bánh bao (heals 200 HP), "Sử dụng", "Đồng ý".
	@Test
	public void usingAPotionRaisesHpAndLowersTheCount() {
		Game.newGame();
		// '*' uses one of the item (types 3-5) set on it, '#' one of the item (types 0-2) set on it, and no other
		ItemData.grantItem(0, 4, 1);
		ItemData.grantItem(0, 5, 1);
		ItemData.grantItem(0, 0, 1);
		ItemData.grantItem(0, 1, 1);
		// 150 damage leaves room below max HP, so the heal can be seen.
		ItemData.takeDamage(0, 150);
		ItemData.heroMp[0] = 0;
		MenuScreen.starKeyItemType = 5;
		MenuScreen.hashKeyItemType = 1;
		// 42 is '*' and 35 is '#'; each must use only the type set on it, which the four counts
		// check.
		Game.press(42);
		Game.press(35);
		assertEquals(0, ItemData.getOwnedCount(5));
		assertEquals(1, ItemData.getOwnedCount(4));
		assertEquals(0, ItemData.getOwnedCount(1));
		assertEquals(1, ItemData.getOwnedCount(0));
		ItemData.applyEffect(0, 4, 0);
		ItemData.applyEffect(0, 0, 0);
		ItemData.grantItem(0, 3, 2);
		ItemData.takeDamage(0, 150);
		int hp = ItemData.getHp(0);
		Game.pressToLeave(-7, 7);
		for (int i = 0; i < 5; i++) {
			Game.press(-2);
		}
		Game.press(-5);
		Game.press(-3);
		Game.press(-5);
		Game.press(-5);
		Game.press(-5);
		// The heal is capped at max HP.
		assertEquals(Math.min(hp + 200, ItemData.getMaxHp(0)), ItemData.getHp(0));
		assertEquals(1, ItemData.getOwnedCount(3));
	}
}
