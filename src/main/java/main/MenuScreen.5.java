package main;

import javax.microedition.lcdui.Image;
import unnamed.Constants;
import unnamed.PagedText;
import unnamed.Transition;

public final class MenuScreen extends GameState implements Constants {

    private static final int MODE_BUY = 0;
    private static final int MODE_SELL = 1;

    public static boolean  hasSave;
    public static int screenMode;
    public static MenuRenderer dialog;
    static boolean hasSound;

    static Image background;
    public static Image bannerImage2;
    public static Image portrait;
    public static int panelWidth;
    public static int panelHeight;

    public static int buttonHeight;
    public static int baseY;

    /**
     * Option list: the arrows move the selection, OK on the last entry starts
     * the effects and switches the state, OK elsewhere opens the next page.
     */
    private void drawOptionList(String[] options) {
        int sel = listCount;
        int rowH = 110 / options.length;
        for (int i = 0; i < options.length; ++i) {
            int dy = 135 + i * rowH + (22 - Constants.fontHeight >> 1);
            if (sel == i) PagedText.drawCenteredText(screenGraphics, options[i], -1,
                    dy, 16711680, 5832748, 20);
            else PagedText.drawCenteredText(screenGraphics, options[i], -1,
                    dy, 16777215, 5832748, 20);
        }
        if (isKeyPressed(49184)) {
            if (listCount == options.length - 1) {
                closeMenu();
                for (int i = 0; i < effects.length; ++i) effects[i].startEffect();
                stateId = 7;
                return;
            }
            listPage = listCount + 1;
            return;
        }
        if (isKeyPressed(5140)) {
            listCount--;
            if (listCount < 0) {
                listCount = options.length - 1;
            }
        } else if (isKeyPressed(10560)) {
            listCount++;
            if (listCount >= options.length) {
                listCount = 0;
            }
        }
    }

    public final void cancelAction(int mode) {
        releaseImages(false);
    }

    private int listPage;
    private int listCount;
    private int[][] itemList;
    private short quantity;

    /** Shop list: shows the items and a prompt for the selected one. */
    private void drawItemList(int mode, int pageCnt) {
        if (mode == MODE_BUY) {
            itemList = ItemData.getBuyList();
            dialog.drawItemList(itemList, true, pageCnt);
            if (itemList.length > 0 && listPage < 10) {
                int[] visibleItems = ItemData.selectRows(pageCnt, ItemData.matchRows(pageCnt, itemList), itemList);
                String caption = ItemData.getItemText(itemList[visibleItems[dialog.getSelectedIndex()]][1], 0);
                dialog.drawKeyPrompt(caption, buttonHeight - 10, baseY, panelWidth + panelHeight + 10);
                dialog.applyPageChange();
                return;
            }
        } else if (mode == MODE_SELL) {
            dialog.drawItemList(null, true, pageCnt);
            if (((Object[])null).length > 0 && listPage < 10) {
                ItemData.selectRows(pageCnt, ItemData.matchRows(pageCnt, itemList), itemList);
                String caption = ItemData.getItemText(((int[])null)[1], 1);
                dialog.drawKeyPrompt(caption, buttonHeight - 10, baseY, panelWidth + panelHeight + 10);
            }
        }
    }

    /** Owned-items list: shows the items and a prompt for the selected one. */
    private void drawOwnedList(int mode, int pageCnt) {
        if (mode == MODE_BUY) {
            itemList = ItemData.getOwnedList();
            dialog.drawItemList(itemList, false, pageCnt);
            if (itemList.length > 0 && listPage < 10) {
                int[] visibleItems;
                if ((visibleItems = ItemData.selectRows(dialog.getCategory(),
                        ItemData.matchRows(dialog.getCategory(), itemList), itemList)).length > 0) {
                    String caption = ItemData.getItemText(itemList[visibleItems[dialog.getSelectedIndex()]][1], 0);
                    dialog.drawKeyPrompt(caption, buttonHeight - 10, baseY, panelWidth + panelHeight + 10);
                }
                dialog.applyPageChange();
            }
        }
    }

    /**
     * Amount-adjust widget: OK confirms, back returns to the list, the
     * arrows step the amount (capped by the player's quantity when selling).
     */
    private void drawQuantityPanel(int type, int listpageCnt) {
        if (isKeyPressed(65536)) {
            PagedText.clearPages(false);
            quantity = 1;
            listPage /= 10;
        }
        if (itemList.length <= 0) {
            return;
        }
        Transition.drawFramedRect(screenGraphics, 32, 130, 176, 60, 6907220, 15580812);
        Transition.drawFramedRect(screenGraphics, 34, 132, 172, 56, 15580812, 16707534);
        screenGraphics.setColor(13549230);
        screenGraphics.fillRect(36, 138, 64, 20);
        screenGraphics.fillRect(101, 138, 101, 20);
        PagedText.drawCenteredText(screenGraphics, "Số",
                36 + (64 - Constants.font.stringWidth("Số") >> 1), 138 + (20 - Constants.fontHeight >> 1),
                15597476, 7366729, 20);
        String quantityText = "< " + quantity + " >";
        int quantityLeft = 101 + (101 - Constants.font.stringWidth(quantityText) >> 1);
        int quantityTop = 138 + (20 - Constants.fontHeight >> 1);
        PagedText.drawCenteredText(screenGraphics, quantityText, quantityLeft, quantityTop,
                15597476, 6895186, 20);
        int[] idx = ItemData.selectRows(listpageCnt, ItemData.matchRows(listpageCnt, itemList), itemList);
        String price;
        if (type == MODE_BUY) {
            price = "Số" + (ItemData.getBuyPrice(itemList[idx[dialog.getSelectedIndex()]][1]) * quantity) + "Vàng";
            PagedText.drawCenteredText(screenGraphics, price, -1, 168, 15597476, 6895186, 20);
        } else if (type == MODE_SELL) {
            price = "Số" + (ItemData.getSellPrice(itemList[idx[dialog.getSelectedIndex()]][1]) * quantity) + "Vàng";
            PagedText.drawCenteredText(screenGraphics, price, -1, 168, 15597476, 6895186, 20);
        }
        if (isKeyPressed(49184)) {
            PagedText.clearPages(false);
            listPage *= 10;
            return;
        }
        if (isKeyPressed(6416)) {
            if (quantity > 1) {
                quantity--;
            }
        } else if (isKeyPressed(9284)) {
            if (type == MODE_BUY) {
                quantity++;
            } else if (type == MODE_SELL && quantity < ItemData.getMaxQuantity(idx[dialog.getSelectedIndex()])) {
                quantity++;
            }
        }
    }

    /**
     * Buy/sell confirmation: on yes the trade is done and the result shown,
     * on no the screen goes back to the list.
     */
    private void handleTradeConfirm(int mode, int listpageCnt) {
        if (loaded) {
            if (MenuRenderer.drawConfirmBox(180, 1)) {
                listPage /= 100;
                quantity = 1;
            }
            return;
        }
        if (itemList.length <= 0) {
            return;
        }
        int[] itemIdx = ItemData.selectRows(listpageCnt, ItemData.matchRows(listpageCnt, itemList), itemList);
        int sum;
        if (mode == MODE_BUY) {
            switch (dialog.drawTwoChoiceDialog("Bạn có muốn mua nó?:"
                    + ItemData.getItemLabel(itemList[itemIdx[dialog.getSelectedIndex()]][1]) + "?", "Đồng ý", "Không")) {
                case 1: {
                    sum = ItemData.getBuyPrice(itemList[itemIdx[dialog.getSelectedIndex()]][1]) * quantity;
                    if (ItemData.discountType == 6) {
                        sum = sum * 90 / 100;
                    }
                    if (ItemData.hasGold(sum)) {
                        ItemData.spendGold(sum);
                        ItemData.grantItem(
                                itemList[itemIdx[dialog.getSelectedIndex()]][1] < 6 ? 0
                                        : 1,
                                itemList[itemIdx[dialog.getSelectedIndex()]][1], quantity);
                        MenuRenderer.showMessage("Thành côngNhận"
                                + ItemData.getItemLabel(
                                        itemList[itemIdx[dialog.getSelectedIndex()]][1]) + "x"
                                + quantity);
                    } else if (GameSettings.smsShopReady) {
                        MenuRenderer.showMessage("Thất bại,không đủ Vàng.Hãy mua thêm thêm Vàng trong cửa hiệu SMS.");
                    } else {
                        MenuRenderer.showMessage("Thất bại, không đủ Vàng");
                    }
                    quantity = 1;
                    return;
                }
                case 2:
                    listPage /= 100;
                    quantity = 1;
                    PagedText.clearPages(false);
                    break;
                default:
                    break;
            }
            return;
        }
        if (mode == MODE_SELL) {
            switch (dialog.drawTwoChoiceDialog("Bạn có muốn bán nó? :"
                    + ItemData.getItemLabel(itemList[itemIdx[dialog.getSelectedIndex()]][1]) + "?", "Đồng ý", "Không")) {
                case 1: {
                    if ((sum = ItemData.getSellPrice(
                            itemList[itemIdx[dialog.getSelectedIndex()]][1])
                            * quantity) > 0
                            && ItemData.getOwnedCount(
                                    itemList[itemIdx[dialog.getSelectedIndex()]][1]) != 0) {
                        if (itemList[itemIdx[dialog.getSelectedIndex()]][3] == 2) {
                            MenuRenderer.showMessage("Đang sử dụng");
                        } else {
                            ItemData.addGold(sum);
                            ItemData.sellItem(itemIdx[dialog.getSelectedIndex()], quantity);
                            dialog.resetSelection();
                            MenuRenderer.showMessage("Success, get" + sum + "GOLD.");
                        }
                    } else {
                        MenuRenderer.showMessage("Không thể bán");
                    }
                    quantity = 1;
                    return;
                }
                case 2:
                    listPage /= 100;
                    quantity = 1;
                    PagedText.clearPages(false);
                    break;
                default:
                    break;
            }
        }
    }

    private static String[] menuItems2;

    /** Shows the first queued message; OK pages through it and then drops it. */
    private static void drawMessages() {
        for (int i = 0; i < menuItems2.length; ++i) {
            if (menuItems2[i] == null) continue;
            Transition.drawFramedRect(screenGraphics, 0, 145, 240, 30, 16756737, 16354824);
            Transition.drawFramedRect(screenGraphics, 3, 148, 234, 24, 16354824, 9324073);
            PagedText.drawText(screenGraphics, menuItems2[i], 16777215,
                    240 - (238 - Constants.fontWidth) + 4 >> 1, 150 + (20 - Constants.fontHeight >> 1),
                    240 - Constants.fontWidth, Constants.fontHeight * (24 / Constants.fontHeight));
            if (isKeyPressed(49184)) {
                if (!PagedText.isPageDone()) {
                    PagedText.showFullPage();
                } else if (!PagedText.nextPage()) {
                    PagedText.clearPages(false);
                    menuItems2[i] = null;
                    return;
                }
            }
            return;
        }
        hasSound = false;
    }

    /** Queue a message line (shown by drawMessages) if a slot is free. */
    public static void enqueueMessage(String msg) {
        for (int i = 0; i < menuItems2.length; ++i) {
            if (menuItems2[i] == null) {
                menuItems2[i] = msg;
                hasSound = true;
                return;
            }
        }
    }

    private int menuSelection;
    private int menuScroll;
    private int cursorCol;
    private int animFrame2;
    private int[][] barData;

    /** Level map: draws the path of the current area and pans it with the arrow keys. */
    private void drawShopScene() {
        switch (levelId / 100) {
            case 1: {
                int posX = 64 + cursorCol * 15;
                int posY = 88 + menuScroll * 15;
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 19, posY + 60 + 9, 125, 2);

                for (int col = 0; col < 5; col++)
                    if (col == levelId % 100 - 1) {
                        Transition.drawImageRegion(screenGraphics, portrait, posX + 30 + col * 33, posY + 60,
                                barData[11][2], barData[11][3], barData[11][0], barData[11][1]);
                        Transition.drawClippedImageOffset(screenGraphics, portrait, posX + 30 + col * 33,
                                posY + 60 + barData[11][3] / 2,
                                barData[13][0], barData[13][1], barData[13][2], barData[13][3], 33);
                    } else Transition.drawImageRegion(screenGraphics, portrait, posX + 30 + col * 33, posY + 60,
                            barData[10][2], barData[10][3], barData[10][0], barData[10][1]);

                Transition.drawClippedImageOffset(screenGraphics, portrait,
                        posX + 30 + 132 + barData[11][2] / 2,
                        posY + 60 + barData[12][3] / 2, barData[12][0],
                        barData[12][1], barData[12][2], barData[12][3], 33);
                break;
            }
            case 3: {
                int posX = 64 + cursorCol * 20;
                int posY = 88 + menuScroll * 5;
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 19, posY + 60 + 9, 150, 2);

                for (int col = 0; col < 6; col++)
                    if (col == levelId % 100 - 1) {
                        Transition.drawImageRegion(screenGraphics, portrait, posX + 30 + col * 33, posY + 60,
                                barData[11][2], barData[11][3], barData[11][0], barData[11][1]);
                        Transition.drawClippedImageOffset(screenGraphics, portrait, posX + 30 + col * 33,
                                posY + 60 + barData[11][3] / 2,
                                barData[13][0], barData[13][1], barData[13][2], barData[13][3], 33);
                    } else Transition.drawImageRegion(screenGraphics, portrait, posX + 30 + col * 33, posY + 60,
                            barData[10][2], barData[10][3], barData[10][0], barData[10][1]);

                Transition.drawClippedImageOffset(screenGraphics, portrait,
                        posX + 30 + 165 + barData[11][2] / 2,
                        posY + 60 + barData[12][3] / 2, barData[12][0],
                        barData[12][1], barData[12][2], barData[12][3], 33);
                break;
            }
            case 4: {
                int posX = 36 + cursorCol * 20;
                int posY = 80 + menuScroll * 20;
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 20, posY + 60 + 9, 13, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 53, posY + 60 + 42, 46, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 119, posY + 60 + 108, 13, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 42, posY + 60 + 20, 2, 13);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 108, posY + 60 + 53, 2, 46);

                int[][] point = new int[8][2];
                point[0][0] = 0;
                point[0][1] = 0;
                point[1][0] = 33;
                point[1][1] = 0;
                point[2][0] = 33;
                point[2][1] = 33;
                point[3][0] = 66;
                point[3][1] = 33;
                point[4][0] = 99;
                point[4][1] = 33;
                point[5][0] = 99;
                point[5][1] = 66;
                point[6][0] = 99;
                point[6][1] = 99;
                point[7][0] = 132;
                point[7][1] = 99;
                drawSlots(point, posX, posY);

                Transition.drawClippedImageOffset(screenGraphics, portrait,
                        posX + 30 + 132 + barData[11][2] / 2,
                        posY + 60 + barData[12][3] / 2 + 99, barData[12][0],
                        barData[12][1], barData[12][2], barData[12][3], 33);
                break;
            }
            case 5: {
                int posX = 36 + cursorCol * 20;
                int posY = 80 + menuScroll * 20;
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 20, posY + 60 + 9, 46, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 53, posY + 60 + 75, 13, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 53, posY + 60 + 108, 13, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 75, posY + 60 + 20, 2, 13);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 108 - 33, posY + 60 + 53, 2, 13);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 42, posY + 60 + 86, 2, 13);

                int[][] point = new int[8][2];
                point[0][0] = 0;
                point[0][1] = 0;
                point[1][0] = 33;
                point[1][1] = 0;
                point[2][0] = 66;
                point[2][1] = 0;
                point[3][0] = 66;
                point[3][1] = 33;
                point[4][0] = 66;
                point[4][1] = 66;
                point[5][0] = 33;
                point[5][1] = 66;
                point[6][0] = 33;
                point[6][1] = 99;
                point[7][0] = 66;
                point[7][1] = 99;
                drawSlots(point, posX, posY);

                Transition.drawClippedImageOffset(screenGraphics, portrait,
                        posX + 30 + 66 + barData[11][2] / 2,
                        posY + 60 + barData[12][3] / 2 + 99, barData[12][0],
                        barData[12][1], barData[12][2], barData[12][3], 33);
                break;
            }
            case 6:
            case 8: {
                int posX = 36 + cursorCol * 20;
                int posY = 10 + menuScroll * 20;
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 53, posY + 60 + 42, 13, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 86, posY + 60 + 75, 13, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 20, posY + 60 + 108, 13, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 75, posY + 60 + 53, 2, 13);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 108, posY + 60 + 20, 2, 46);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 42, posY + 60 + 53, 2, 46);

                int[][] point = new int[9][2];
                point[0][0] = 0;
                point[0][1] = 99;
                point[1][0] = 33;
                point[1][1] = 99;
                point[2][0] = 33;
                point[2][1] = 66;
                point[3][0] = 33;
                point[3][1] = 33;
                point[4][0] = 66;
                point[4][1] = 33;
                point[5][0] = 66;
                point[5][1] = 66;
                point[6][0] = 99;
                point[6][1] = 66;
                point[7][0] = 99;
                point[7][1] = 33;
                point[8][0] = 99;
                point[8][1] = 0;
                drawSlots(point, posX, posY);

                Transition.drawClippedImageOffset(screenGraphics, portrait,
                        posX + 30 + 99 + barData[11][2] / 2,
                        posY + 60 + barData[12][3] / 2, barData[12][0],
                        barData[12][1], barData[12][2], barData[12][3], 33);
                break;
            }
            case 7: {
                int posX = 36 + cursorCol * 20;
                int posY = 80 + menuScroll * 20;
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 20, posY + 60 + 9, 79, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 20 + 33, posY + 60 + 42, 66, 2);
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 108, posY + 60 + 20, 2, 13);

                int[][] point = new int[7][2];
                point[0][0] = 0;
                point[0][1] = 0;
                point[1][0] = 33;
                point[1][1] = 0;
                point[2][0] = 66;
                point[2][1] = 0;
                point[3][0] = 99;
                point[3][1] = 0;
                point[4][0] = 99;
                point[4][1] = 33;
                point[5][0] = 66;
                point[5][1] = 33;
                point[6][0] = 33;
                point[6][1] = 33;
                drawSlots(point, posX, posY);

                Transition.drawClippedImageOffset(screenGraphics, portrait,
                        posX + 30 + 33 + barData[11][2] / 2,
                        posY + 60 + barData[12][3] / 2 + 33, barData[12][0],
                        barData[12][1], barData[12][2], barData[12][3], 33);
                break;
            }
            default:
                break;
        }
        Transition.fillRectColor(screenGraphics, 48, 60, 144, 36, -2013265920);
        Transition.fillRectColor(screenGraphics, 48, 226, 144, 34, -2013265920);
        Transition.fillRectColor(screenGraphics, 30, 60, 18, 200, -2013265920);
        Transition.fillRectColor(screenGraphics, 192, 60, 18, 200, -2013265920);
        Transition.drawPanelOutline(screenGraphics, 48, 96, 144, 130, 8934679);
        Transition.drawClippedLeftBottom(screenGraphics, portrait, 194 + animFrame2 / 4, 174,
                barData[8][0], barData[8][1], barData[8][2], barData[8][3], 36);
        Transition.drawMirroredBottomRight(screenGraphics, portrait, 37 + animFrame2 / 4, 174,
                barData[8][0], barData[8][1], barData[8][2], barData[8][3], 36);
        Transition.drawClippedImageOffset(screenGraphics, portrait, 120, 95 + animFrame2 / 4,
                barData[18][0], barData[18][1], barData[18][2], barData[18][3], 33);
        Transition.drawClippedImageOffset(screenGraphics, portrait, 120, 237 + animFrame2 / 4,
                barData[17][0], barData[17][1], barData[17][2], barData[17][3], 33);

        if (animFrame2++ > 4) {
            animFrame2 = 0;
        }
        if (isKeyPressed(65536)) {
            PagedText.clearPages(false);
            menuSelection = 0;
            cursorCol = 0;
            menuScroll = 0;
            return;
        }
        if (isKeyPressed(4112)) {
            if (cursorCol > -5) {
                cursorCol--;
            }
        } else if (isKeyPressed(8256)) {
            if (cursorCol < 0) {
                cursorCol++;
            }
        } else if (isKeyPressed(1028)) {
            if (levelId / 100 != 6 && levelId / 100 != 7) {
                if (menuScroll > -5) {
                    menuScroll--;
                }
            } else if (menuScroll > 0) {
                menuScroll--;
            }
        } else if (isKeyPressed(2304)) {
            if (levelId / 100 != 6 && levelId / 100 != 7) {
                if (menuScroll < 0) {
                    menuScroll++;
                }
            } else if (menuScroll < 5) {
                menuScroll++;
            }
        }
    }

    /** Draws the map slots at the given offsets; the current level's slot is highlighted. */
    private void drawSlots(int[][] point, int x, int y) {
        for (int i = 0; i < point.length; i++) {
            if (i == levelId % 100 - 1) {
                Transition.drawImageRegion(screenGraphics, portrait, x + 30 + point[i][0],
                        y + 60 + point[i][1], barData[11][2], barData[11][3],
                        barData[11][0], barData[11][1]);

                Transition.drawClippedImageOffset(screenGraphics, portrait, x + 30 + point[i][0],
                        y + 60 + point[i][1] + barData[11][3] / 2,
                        barData[13][0], barData[13][1], barData[13][2], barData[13][3], 33);
            } else
                Transition.drawImageRegion(screenGraphics, portrait, x + 30 + point[i][0],
                        y + 60 + point[i][1], barData[10][2], barData[10][3],
                        barData[10][0], barData[10][1]);
        }
    }
}
