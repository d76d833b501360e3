package main;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The tests start in a level, in any order.
public class ShopTest {

	@BeforeClass
	public static void newGame() {
		Game.newGame();
	}

	@Before
	public void backToTheLevel() {
		// A test may end on a message or in the shop; this returns to the level whatever the
		// order.
		closeMessage();
		Game.pressToLeave(-7, 17);
	}

	// In a level: right soft key, shop, "Mua công cụ", the first goods (Trà xanh, 50 gold), quantity 1, "Đồng ý";
	// then "Bán công cụ" sells it back for half the price.
	@Test
	public void buyingAndSellingMoveGoldAndItems() {
		// 100 gold buys one at 50; selling it back returns half, 25, which leaves 75.
		ItemData.gold = 100;
		Game.pressToLeave(-7, 7);
		for (int i = 0; i < 5; i++) {
			Game.press(-5);
		}
		assertEquals(50, ItemData.gold);
		assertEquals(1, ItemData.getOwnedCount(0));

		closeMessage();
		Game.press(-7);
		Game.press(-2);
		for (int i = 0; i < 4; i++) {
			Game.press(-5);
		}
		assertEquals(75, ItemData.gold);
		assertEquals(0, ItemData.getOwnedCount(0));
	}

	// "Bán công cụ", the weapons tab (a new game owns none), OK: the screen stays on that tab's list.
	@Test
	public void okOnAnEmptySellTabStaysOnTheList() throws Exception {
		Game.pressToLeave(-7, 7);
		Game.press(-5);
		Game.press(-2);
		Game.press(-5);
		// -4 moves to the weapons tab.
		Game.press(-4);
		Game.press(-5);
		Field state = MenuScreen.class.getDeclaredField("menuState");
		state.setAccessible(true);
		// menuState must still be 5, the tab's list, after OK on an empty tab.
		assertEquals(5, state.getInt(cMIDlet.engine));
	}

	static void closeMessage() {
		for (int i = 0; i < 10 && GameState.dialogOpen; i++) {
			Game.press(-5);
		}
	}
}
