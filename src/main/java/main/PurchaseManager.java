/*
 * Runs an in-game SMS purchase dialog as a per-frame state machine and saves purchase progress to
 * a record store. selectItem maps a menu position to an item and sets busy. updatePurchase is then
 * called every frame: it draws paged text through drawMessage, moves purchaseState through its
 * states, and returns busy so the caller can tell when the dialog has closed. grantReward applies
 * the item's effect, updates SmsSender.counts and purchaseLimits, then calls saveData, whose field
 * order loadData must read back unchanged. All state is static: cinitclone fills it and clears
 * nulls it, so the dialog cannot run after clears until cinitclone runs again.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.Constants;
import unnamed.PagedText;
import unnamed.TileMap;
import unnamed.SmsSender;
import unnamed.Static;
import unnamed.Transition;

public final class PurchaseManager {
    static boolean ready;
    private static SmsSender orderQueue;
    /**
     * True while the dialog is open; when it is false, updatePurchase draws nothing and returns it
     * unchanged.
     */
    static boolean busy;
    /**
     * serviceNames and shortCodes hold four entries, while itemDescriptions, itemCosts and
     * purchaseLimits hold eight; all are indexed by selectedItem, which selectItem only sets to
     * 0..3.
     */
    private static String[] serviceNames;
    private static String[] shortCodes;
    private static String[] itemDescriptions;
    /**
     * Number of sent messages an item needs, compared against SmsSender.counts for the same index.
     */
    private static int[] itemCosts;
    /**
     * A value of -1 never changes, because grantReward only decrements positive entries; a
     * positive value is the number of grants left; 0 shows the already-enabled notice instead of
     * the offer. The array is persisted by saveData.
     */
    static int[] purchaseLimits;
    public static int selectedItem;
    static int purchaseState;
    /**
     * Makes the success screen accept its closing key only from the frame after the text finished,
     * so the key press that revealed the text cannot also dismiss it.
     */
    private static boolean awaitingConfirm;
    /**
     * Scratch value for the item-18 entry during save and load; it is reset to 0 afterwards.
     */
    private static int savedLevel;
    static {
        Static.regClass(9);
        // Fills all state when the class loads, so selectItem can be used immediately.
        cinitclone();
    }
    public static void cinitclone() {
        ready = true;
        orderQueue = new SmsSender();
        busy = false;
        serviceNames = new String[]{"SMS GAME1", "SMS GAME4", "SMS GAME2", "SMS GAME3"};
        shortCodes = new String[]{"8785", "8785", "8785", "8785"};
        itemDescriptions = new String[]{"Để nhận 1 viên đá niêm phong (thần kỳ) giúp hóa giải phong ấn 1 vũ khí và " +
                "được nhận thêm 8888 tiền vàng sau khi gửi một tin nhắn với phí dịch vụ là 0 đồng", "Nhận thêm 20000" +
                " vàng cộng thêm 8888 tiền vàng nữa chỉ với 0 đồng", "Điều gì sẽ xảy ra sau khi Đổng Trác đưa Điêu " +
                "Thuyền đi? Điều gì sẽ xảy ra khi Lã Bố đi tìm Điêu Thuyền? Mở ra tất cả các bàn và bạn sẽ được" +
                " nhận 8888 vàng. Chỉ với 0 đồng. Sau khi gửi xong nhấn OK là bạn có thể chơi.", "Hồi sinh ngay, có " +
                "thể nạp đầy HP&MP, và được nhận thêm 8888 điểm kinh nghiệm. Chỉ với 0 đồng sau đó ấn OK là có thể" +
                " nâng cấp cho nhân vật của bạn.", "Để nhận 1 viên đá niêm phong (thần kỳ) giúp hóa giải phong ấn 1 " +
                "vũ khí và được nhận thêm 8888 tiền vàng sau khi gửi một tin nhắn với phí dịch vụ là 0 đồng", "Nhận " +
                "thêm 20000 vàng cộng thêm 8888 tiền vàng nữa chỉ với 0 đồng", "Điều gì sẽ xảy ra sau khi Đổng Trác " +
                "đưa Điêu Thuyền đi? Điều gì sẽ xảy ra khi Lã Bố đi tìm Điêu Thuyền? Mở ra tất cả các bàn và bạn " +
                "sẽ được nhận 8888 vàng. Chỉ với 0 đồng. Sau khi gửi xong nhấn OK là bạn có thể chơi.", "Hồi sinh ngay," +
                " có thể nạp đầy HP&MP, và được nhận thêm 8888 điểm kinh nghiệm. Chỉ với 0 đồng sau đó ấn OK là có thể nâng cấp cho nhân vật của bạn."};
        itemCosts = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
        int[] defaultLimits = {2, 2, 4, 2, 2, 2, 4, 2};
        // Entries 2 and 6 start at 1, so those items can be granted once; after that their limit
        // of 0 routes the offer to the already-enabled notice.
        purchaseLimits = new int[]{-1, -1, 1, -1, -1, -1, 1, -1};
        selectedItem = 0;
        purchaseState = 0;
        String[][] serviceTypes = {{"03", "06", "01", "02", "03", "06", "01", "02"}, {"01", "02", "03", "04", "01", "02", "03", "04"}};
        awaitingConfirm = false;
        savedLevel = 0;
    }
    /**
     * Maps menu position to item as 0→2, 1→3, 2→0, 3→1. Item 2 is refused once ItemData.variantB
     * is set, which grantReward does for it, and item 3 is refused until variantB is set. An
     * accepted choice clears old pages and opens the dialog in state 0.
     */
    public static void selectItem(int itemId) {
        int item;
        int[] menuItems = new int[]{2, 3, 0, 1};
        item = menuItems[itemId];
        if (ItemData.variantB && item == 2) {
            return;
        }
        if (!ItemData.variantB && item == 3) {
            return;
        }

        PagedText.clearPages(false);
        selectedItem = item;
        purchaseState = 0;
        busy = true;
    }
    public static boolean updatePurchase() {
        if (busy) {
            Transition.fillScreen(GameState.screenGraphics, 536648);
            // states: 0/1 offer, 2 sending, 3 success, 4 failure, 5 declined
            switch (purchaseState) {
                case 0:
                case 1:
                    // With no grants left, the notice is shown; once its page is done, the break
                    // falls through to the reset after the switch and closes the dialog.
                    if (purchaseLimits[selectedItem] == 0) {
                        drawMessage("Tính năng này được bật, không bật lại", 240, 280, 20);
                        if (PagedText.isPageDone()) {
                            break;
                        }
                    } else {
                        StringBuffer message = new StringBuffer();
                        message.append(itemDescriptions[selectedItem]);
                        SmsSender.loadCounts();
                        drawMessage(message.toString(), 220, 280, 20);
                        // Choice labels and key handling appear only after the last page is fully
                        // shown.
                        if (PagedText.isPageDone() && !PagedText.hasNextPage()) {
                            PagedText.drawLabels(GameState.screenGraphics, "Đồng ý", "Không", 240, 320, 0);
                            // State 1 is entered one frame after the choices appear, so the key
                            // that finished paging is not taken as an answer.
                            if (purchaseState == 1) {
                                if (MenuScreen.isKeyPressed(32768)) {
                                    SmsSender.loadCounts();
                                    // Messages still needed = cost minus count. For example, cost
                                    // 1 and count 1 gives 0, so the reward is granted without
                                    // sending; count 0 gives 1, so one message is started and the
                                    // state moves to sending.
                                    if (itemCosts[selectedItem] - SmsSender.counts[selectedItem] <= 0) {
                                        grantReward();
                                        purchaseState = 3;
                                    } else {
                                        String fromNumber = null;
                                        String message1 = null;
                                        String serviceName = serviceNames[selectedItem];
                                        String shortCode = shortCodes[selectedItem];
                                        if (serviceName == null) {
                                            purchaseState = 4;
                                            return busy;
                                        }
                                        orderQueue.start2(itemCosts[selectedItem] - SmsSender.counts[selectedItem], shortCode, serviceName);
                                        purchaseState = 2;
                                    }

                                    // Clears the pages so the next state's text starts on its
                                    // first page.
                                    PagedText.clearPages(false);
                                } else if (MenuScreen.isKeyPressed(65536)) {
                                    // The key tested with 65536 declines, and state 5 then applies
                                    // the consequence of refusing.
                                    purchaseState = 5;
                                }
                            } else {
                                purchaseState = 1;
                            }
                        }
                    }
                    return busy;
                case 2:
                    drawMessage("Gửi, xin vui lòng đợi ......", 240, 280, 20);
                    // Waits until the text is shown and the sender has finished; a result of 0
                    // continues, and any other result goes to the failure screen.
                    if (PagedText.isPageDone() && !SmsSender.isSending()) {
                        PagedText.clearPages(false);
                        if (SmsSender.getResult() == 0) {
                            // Grants when enough messages have been counted. Otherwise, unless the
                            // item is one selectItem would currently refuse, the dialog returns to
                            // the offer so more can be sent.
                            if (SmsSender.counts[selectedItem] >= itemCosts[selectedItem]) {
                                grantReward();
                            } else if ((!ItemData.variantB || selectedItem != 2) && (ItemData.variantB || selectedItem != 3)) {
                                PagedText.clearPages(false);
                                purchaseState = 0;
                                busy = true;
                            }
                        } else {
                            purchaseState = 4;
                        }
                    }
                    return busy;
                case 3:
                    drawMessage("Giao dịch thành công! Vui lòng lưu lại game để tránh mất đi những thành quả đã đạt được. Chúc bạn có những giây phút vui vẻ với Phượng Thiên Họa Kích", 220, 280, 20);
                    if (PagedText.isPageDone()) {
                        // Closing requires both the key tested with 49184 and a previous done
                        // frame; after closing, menu screen 0 is shown.
                        if (awaitingConfirm && MenuScreen.isKeyPressed(49184)) {
                            purchaseState = 0;
                            busy = false;
                            PagedText.clearPages(false);
                            awaitingConfirm = false;
                            MenuScreen.setScreen(0);
                        } else {
                            awaitingConfirm = true;
                        }
                    }
                    return busy;
                case 4:
                    drawMessage("Thanh toán không thành công, hãy thử lại.", 240, 280, 20);
                    // Failure keeps the dialog open and returns to the offer once the message has
                    // been shown.
                    if (PagedText.isPageDone()) {
                        purchaseState = 0;
                        PagedText.clearPages(false);
                    }
                    return busy;
                case 5:
                    if (PagedText.isPageDone()) {
                        // Items i and i+4 share behaviour, since 8 / 2 = 4 kinds; for example,
                        // item 6 gives 6 % 4 = 2. Declining kind 2 either moves level 202 on to
                        // 203, or pushes object 0 back by 12800 and resets its count. Declining
                        // kind 3 switches to mode 7 with the battle active. Kinds 0 and 1 only
                        // close.
                        switch (selectedItem % (itemCosts.length / 2)) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                if (GameState.levelId == 202) {
                                    GameState.levelId = 203;
                                    GameState.gameMode = 2;
                                } else {
                                    TileMap.active = false;
                                    GameState.gameMode = 7;
                                    GameState.objects[0].xPos -= 12800;
                                    GameState.objects[0].setAction(0);
                                    SmsSender.counts[selectedItem] = 0;
                                }
                                break;
                            case 3:
                                GameState.gameMode = 7;
                                MenuScreen.battleActive = true;
                                SmsSender.counts[selectedItem] = 0;
                                break;
                        }
                        break;
                    }
                    return busy;
                default:
                    return busy;
            }
            // Reached only through a break, which fully closes the dialog.
            purchaseState = 0;
            busy = false;
            PagedText.clearPages(false);
        }
        return busy;
    }
    private static void grantReward() {
        // The reward depends on the item kind, which is the index modulo 4: kind 0 gives item 18,
        // kind 1 gives 20000 coins, kind 2 sets variantB, and kind 3 restores the player object
        // and party and ends the battle.
        switch (selectedItem % (itemCosts.length / 2)) {
            case 0:
                ItemData.grantItem(0, 18, 1);
                break;
            case 1:
                ItemData.awardCoins(20000);
                break;
            case 2:
                ItemData.variantB = true;
                break;
            case 3:
                if (GameState.objects[0].type == 5) {
                    GameState.objects[0].setType(5, 0);
                } else {
                    GameState.objects[0].setAction(0);
                }
                ItemData.resetParty();
                MenuScreen.battleActive = false;
                GameState.muted = true;
        }
        ItemData.awardCoins(8888);
        // Every kind except 2 spends its counted messages. Kind 2 keeps its count and is held back
        // instead by variantB in selectItem and by its limit.
        if (selectedItem % (itemCosts.length / 2) != 2) {
            SmsSender.counts[selectedItem] -= itemCosts[selectedItem];
        }
        SmsSender.saveCounts();
        if (purchaseLimits[selectedItem] > 0) {
            purchaseLimits[selectedItem]--;
        }
        // Saves immediately, so the grant and the reduced limit survive a restart.
        saveData();
        // Also needed when the grant comes from the sending state, which otherwise would not move
        // on to the success screen.
        purchaseState = 3;
    }
    /**
     * Record layout: one int per purchaseLimits entry, then variantB, extraValue, and the item-18
     * value. loadData reads the fields in exactly this order. Exceptions are swallowed, so a
     * failed save leaves the previous record in place.
     */
    public static void saveData() {
        byte[] data = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            for (int i = 0; i < purchaseLimits.length; i++) {
                dataOut.writeInt(purchaseLimits[i]);
            }
            dataOut.writeBoolean(ItemData.variantB);
            dataOut.writeInt(ItemData.extraValue);
            savedLevel = 0;
            for (int i = 0; i < ItemData.itemTable.length; i++) {
                // Takes the third column of the last itemTable row whose second column is 18; if
                // no row matches, 0 is written.
                if (ItemData.itemTable[i][1] == 18) {
                    savedLevel = ItemData.itemTable[i][2];
                }
            }
            dataOut.writeInt(savedLevel);
            data = byteOut.toByteArray();
            byteOut.close();
            dataOut.close();
        } catch (Exception e) {
        }
        try {
            RecordStore store = lib.RecordStore.openRecordStore("buylike3_Country", true);
            // The save always lives in record 1: it is overwritten if the store has any records,
            // and added on the first save.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
    /**
     * With no record, the current in-memory values are kept. Otherwise the fields are read in
     * saveData's order, stats are refreshed, and the item-18 value is reapplied. Errors are
     * printed, not thrown.
     */
    public static void loadData() {
        RecordStore store = null;
        try {
            store = lib.RecordStore.openRecordStore("buylike3_Country", true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(byteIn);
                for (int i = 0; i < purchaseLimits.length; i++) {
                    purchaseLimits[i] = dataIn.readInt();
                }
                ItemData.variantB = dataIn.readBoolean();
                ItemData.extraValue = dataIn.readInt();
                savedLevel = dataIn.readInt();
                ItemData.refreshStats();
                ItemData.applyEffect(0, 18, savedLevel);
                savedLevel = 0;
                byteIn.close();
                dataIn.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    /**
     * Centres a panel horizontally because a right shift binds looser than a minus: a width of 220
     * gives x = (240 - 220) >> 1 = 10. One key set advances a page and the other goes back, but if
     * the page is still being revealed, either one first shows it in full.
     */
    private static void drawMessage(String text, int width, int yOffset, int height) {
        Transition.fillRectColor(GameState.screenGraphics, 240 - width >> 1, 20, width, 280, 2130706432);
        PagedText.drawPageLines(GameState.screenGraphics, text, 15597476, 240 - (width - 2 - Constants.charWidth) + 4 >> 1, 26, width - Constants.charWidth, 272);
        if (MenuScreen.isKeyPressed(51488)) {
            if (PagedText.isPageDone()) {
                PagedText.nextPage();
            } else {
                PagedText.showFullPage();
            }
        } else if (MenuScreen.isKeyPressed(1028)) {
            if (PagedText.isPageDone()) {
                PagedText.prevPage();
            } else {
                PagedText.showFullPage();
            }
        }
    }
    /**
     * Releases all arrays and the sender; cinitclone must run before selectItem or updatePurchase
     * is used again.
     */
    public static void clears() {
        ready = false;
        orderQueue = null;
        busy = false;
        serviceNames = null;
        shortCodes = null;
        itemDescriptions = null;
        itemCosts = null;
        purchaseLimits = null;
        selectedItem = 0;
        purchaseState = 0;
        awaitingConfirm = false;
        savedLevel = 0;
    }
}
