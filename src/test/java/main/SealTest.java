package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import javay.microedition.in.Connector;

public class SealTest {

	// Level 101's chest (Hỏa Long Kích): key 1, its scenes, "Đồng ý" with no seal stone, the two messages, the shop.
	// Then a stone bought in "Mua phép thuật" (the test switches the billing stand-in to accept) breaks the seal.
	@Test
	public void breakingTheSealNeedsAStoneFromTheSmsShop() {
		Game.newGame();
		final Sprite hero = GameState.objects[0];
		cMIDlet.canvas.keyPressed(-4);
		Game.waitFor("the hero beside the chest", new Game.Condition() {
			public boolean holds() {
				// At x 110 the hero is beside the chest, so key 1 reaches it.
				return (hero.xPos >> 8) >= 110;
			}
		});
		cMIDlet.canvas.keyReleased(-4);
		openTheChest();
		// OK goes through the no-stone messages and leaves the level for the shop (mode 17).
		Game.pressToLeave(-5, 7);
		assertEquals(17, GameState.gameMode);
		// Item 13 is not owned yet, so the seal held.
		assertEquals(0, ItemData.getOwnedCount(13));

		// With paid set, the purchase succeeds; it is reset at once so later tests see the
		// default.
		Connector.paid = true;
		Game.press(-2);
		Game.press(-2);
		Game.press(-2);
		Game.pressUntilPurchase(-5, 1);
		// The left soft key confirms the offer up to state 3, and OK then closes the screen.
		Game.pressUntilPurchase(-6, 3);
		Game.pressUntilPurchase(-5, -1);
		Connector.paid = false;
		assertEquals(1, ItemData.getOwnedCount(18));
		Game.pressToLeave(-7, 17);
		openTheChest();
		Game.press(-5);
		// Breaking the seal uses up the stone (type 18).
		assertEquals(0, ItemData.getOwnedCount(18));
		// The first weapon row has to be item 13 with status 2.
		int[] weapons = ItemData.selectRows(1, ItemData.matchRows(1, ItemData.itemTable), ItemData.itemTable);
		assertEquals(13, ItemData.getItemType(weapons[0]));
		assertEquals(2, ItemData.getItemStatus(weapons[0]));
	}

	// Key 1 shows the chest's scenes; OK reads them up to "Hóa giải phong ấn？".
	private static void openTheChest() {
		Game.press(49);
		Game.waitFor("the chest's scene", new Game.Condition() {
			public boolean holds() {
				return GameState.dialogOpen;
			}
		});
		for (int i = 0; i < 10 && GameState.dialogOpen; i++) {
			Game.press(-5);
		}
	}
}
