package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveSlotTest {

	// At the save point of level 101 (key 1) into the first slot ("Lưu"); back to the main menu by the pause list;
	// "Bắt đầu chơi", the first slot, "Tải": the hero, his things and the level come back, and he stands at the
	// save point.
	@Test
	public void savingThenLoadingRestoresTheHeroAndTheLevel() {
		Game.newGame();
		// Each kept field is moved off its new-game value, so the comparison shows each one was
		// restored.
		ItemData.addExp(500);
		ItemData.takeDamage(0, 30);
		ItemData.awardCoins(1234);
		ItemData.grantItem(0, 4, 3);
		ItemData.grantItem(1, 9, 1);
		ItemData.titleUnlocked[2] = true;
		ItemData.equippedTitle = 2;
		ItemData.levelStates[0] = 0;
		ItemData.killCounts[0][0] = 7;
		// The snapshot is taken before walking, since the save must store exactly these values.
		String saved = hero();

		walkToTheSavePoint();
		Game.press('1');
		Game.waitForMode(22);
		Game.press(-5);
		Game.press(-5);
		// savePointX turns -1 once the slot is written.
		Game.waitFor("the slot written", new Game.Condition() {
			public boolean holds() {
				return MenuScreen.savePointX == -1;
			}
		});
		Game.pressToLeave(-7, 22);
		// The route back to the main menu goes through the pause list and mode 9.
		Game.pressToLeave(-6, 7);
		Game.press(-2);
		Game.press(-5);
		Game.pressToLeave(-6, 9);
		Game.waitForMode(5);

		Game.pressToLeave(-5, 5);
		Game.press(-5);
		Game.press(-5);
		Game.waitForMode(7);
		assertEquals(101, GameState.levelId);
		assertEquals(saved, hero());
		// The hero reappears at x 200, the save point, not at the level's start.
		assertEquals(200, GameState.objects[0].xPos >> 8);
	}

	static void walkToTheSavePoint() {
		cMIDlet.canvas.keyPressed(-4);
		Game.waitFor("the hero at the save point", new Game.Condition() {
			public boolean holds() {
				// x 195 is close enough to the save point for key 1 to reach it.
				return GameState.objects[0].xPos >> 8 >= 195;
			}
		});
		cMIDlet.canvas.keyReleased(-4);
	}

	// the ItemData fields a slot keeps
	static String hero() {
		StringBuffer b = new StringBuffer();
		b.append(ItemData.getLevel(0)).append(' ').append(ItemData.getExp(0)).append(' ').append(ItemData.getHp(0))
				.append(' ').append(ItemData.getMp(0)).append(' ').append(ItemData.gold).append(' ')
				.append(ItemData.equippedTitle);
		for (int i = 0; i < ItemData.itemTable.length; i++) {
			for (int j = 0; j < ItemData.itemTable[i].length; j++) {
				b.append(' ').append(ItemData.itemTable[i][j]);
			}
		}
		for (int i = 0; i < ItemData.levelStates.length; i++) {
			b.append(' ').append(ItemData.levelStates[i]);
		}
		// Only the first row of killCounts is compared.
		b.append(' ').append(ItemData.killCounts[0][0]).append(' ').append(ItemData.killCounts[0][1]);
		for (int i = 0; i < ItemData.titleUnlocked.length; i++) {
			b.append(ItemData.titleUnlocked[i] ? " T" : " F");
		}
		return b.toString();
	}
}
