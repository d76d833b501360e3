package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {

	// In a level: right soft key, shop, "Mua công cụ", the first goods (Trà xanh, 50 gold), quantity 1, "Đồng ý";
	// then "Bán công cụ" sells it back for half the price.
	@Test
	public void buyingAndSellingMoveGoldAndItems() {
		Game.newGame();
		ItemData.savedValue = 100;
		Game.pressToLeave(-7, 7);
		for (int i = 0; i < 5; i++) {
			Game.press(-5);
		}
		assertEquals(50, ItemData.savedValue);
		assertEquals(1, ItemData.getOwnedCount(0));

		closeMessage();
		Game.press(-7);
		Game.press(-2);
		for (int i = 0; i < 4; i++) {
			Game.press(-5);
		}
		assertEquals(75, ItemData.savedValue);
		assertEquals(0, ItemData.getOwnedCount(0));
	}

	static void closeMessage() {
		for (int i = 0; i < 10 && GameState.loaded; i++) {
			Game.press(-5);
		}
	}
}
