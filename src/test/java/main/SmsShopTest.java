package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import javay.microedition.in.Connector;
import unnamed.SmsSender;

// The tests start in a level with no purchase screen open, in any order.
public class SmsShopTest {

	@BeforeClass
	public static void newGame() {
		Game.newGame();
	}

	@Before
	public void backToTheLevel() {
		// This closes whatever screen an earlier or failed test left open, back to mode 17.
		Game.pressToLeave(-7, 17);
	}

	// The billing stand-in answers unpaid: "Đồng ý" sends, fails, grants nothing; "Không" closes the offer.
	@Test
	public void anUnpaidPurchaseGrantsNothing() {
		Connector.paid = false;
		int gold = ItemData.gold;
		Game.openGoldOffer();
		Game.pressUntilPurchase(-6, 4);
		Game.pressUntilPurchase(-5, 1);
		assertEquals(gold, ItemData.gold);
		// An unpaid send is not counted.
		assertEquals(0, SmsSender.counts[1]);
		Game.pressUntilPurchase(-7, -1);
		assertEquals(17, GameState.gameMode);
	}

	// Paid, "Mua Vàng" gives 20000 + 8888 gold; the unlock is bought once, and what was bought comes back on a reload.
	@Test
	public void paidPurchasesAreGrantedAndSaved() {
		Connector.paid = true;
		int gold = ItemData.gold;
		Game.openGoldOffer();
		Game.pressUntilPurchase(-6, 3);
		Game.pressUntilPurchase(-5, -1);
		// One purchase gives 28888 gold in all.
		assertEquals(gold + 20000 + 8888, ItemData.gold);

		PurchaseManager.selectItem(0);
		Game.pressUntilPurchase(-5, 1);
		Game.pressUntilPurchase(-6, 3);
		Game.pressUntilPurchase(-5, -1);

		// a restart forgets the purchases; loading the records brings them back
		PurchaseManager.cinitclone();
		SmsSender.cinitclone();
		// This is cleared by hand, so only loadData can make it true again.
		ItemData.variantB = false;
		PurchaseManager.loadData();
		SmsSender.loadCounts();
		assertTrue(ItemData.variantB);
		// The unlock (item 0) is kept under index 2; one purchase uses up its limit.
		assertEquals(0, PurchaseManager.purchaseLimits[2]);
		assertEquals(1, SmsSender.counts[2]);
		assertEquals(0, SmsSender.counts[1]);

		// the unlock is not offered again
		PurchaseManager.selectItem(0);
		// With the unlock sold out, a single press ends the purchase, with no confirm step as in
		// the first purchase.
		Game.pressUntilPurchase(-5, -1);
		// Left unpaid, so a later test that does not set it sends nothing.
		Connector.paid = false;
	}

	// A bought seal stone adds to those held; stones used up do not come back from the record on a reload.
	@Test
	public void sealStonesBoughtAddUpAndUsedOnesStayUsed() {
		Connector.paid = true;
		// One stone is held first, so the purchase has to add to it: 1 + 1 = 2.
		ItemData.grantItem(0, 18, 1);
		PurchaseManager.selectItem(2);
		Game.pressUntilPurchase(-5, 1);
		Game.pressUntilPurchase(-6, 3);
		Game.pressUntilPurchase(-5, -1);
		Connector.paid = false;
		assertEquals(2, ItemData.getOwnedCount(18));

		ItemData.takeItem(ItemData.findSealStone(), 2);
		PurchaseManager.saveData();
		PurchaseManager.loadData();
		// The load gives 0, not the 2 that were bought.
		assertEquals(0, ItemData.getOwnedCount(18));
	}

	// At level 202 the story-unlock offer (the level's event opens it) declined with "Không" loads level 203.
	@Test
	public void theUnlockDeclinedAtLevel202LoadsLevel203() {
		ItemData.variantB = false;
		// The limit is set to 1, so the unlock is on sale whatever another test left behind.
		PurchaseManager.purchaseLimits[2] = 1;
		EventManager.changeLevel(202);
		Game.waitFor("level 202", new Game.Condition() {
			public boolean holds() {
				return GameState.gameMode == 7 && GameState.levelId == 202;
			}
		});
		PurchaseManager.selectItem(0);
		Game.pressUntilPurchase(-5, 1);
		// The press moves the selection from item 0 to 2, the unlock's index.
		assertEquals(2, PurchaseManager.selectedItem);
		Game.pressUntilPurchase(-7, -1);
		assertEquals(203, GameState.levelId);
		Game.waitForMode(7);
		assertFalse(ItemData.variantB);
	}
}
