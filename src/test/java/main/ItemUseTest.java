package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemUseTest {

	// In-game menu, inventory (row 6), the consumables tab, a Bánh bao (heals 200 HP), "Sử dụng", "Đồng ý".
	@Test
	public void usingAPotionRaisesHpAndLowersTheCount() {
		Game.newGame();
		ItemData.grantItem(0, 3, 2);
		ItemData.setStat(0, 150);
		int hp = ItemData.getValue(0);
		Game.pressToLeave(-7, 7);
		for (int i = 0; i < 5; i++) {
			Game.press(-2);
		}
		Game.press(-5);
		Game.press(-3);
		Game.press(-5);
		Game.press(-5);
		Game.press(-5);
		assertEquals(Math.min(hp + 200, ItemData.getMaxValue(0)), ItemData.getValue(0));
		assertEquals(1, ItemData.getOwnedCount(3));
	}
}
