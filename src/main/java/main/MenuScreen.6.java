package main;

import javax.microedition.lcdui.Image;
import unnamed.Constants;
import unnamed.PagedText;
import unnamed.ShopSession;
import unnamed.Transition;

public final class MenuScreen extends GameState implements Constants {
    // ===== GLOBALS =====
    public static short currentDialog;
    public static boolean statusFlag;
    public static byte starHotkeyItem;            // Item bound to the '*' shortcut
    public static byte hashHotkeyItem;            // Item bound to the '#' shortcut
    public static int progressValue;

    // Sprites & Backgrounds
    public static MenuRenderer menuRenderer;
    public static Image backgroundImage;
    public static Image uiSheet;
    private static Image iconSheet;
    public static Image extraImage;

    // UI State
    private static int dialogState;               // 0: list, >0: confirmation dialogs
    private int menuState;                        // Inner routine index
    private int menuCursor;                       // Selected entry of the top menu
    private int[][] itemData;                     // Holds data of items/skills
    private int screenState;
    private int selectedIndex;                    // Current select index in a list
    private int tabIndex;
    private int scrollOffset;                     // First visible item index (scrolls)
    private boolean visited;

    private int[][] portraitFrames;
    private int[][] iconFrames;
    private String[] menuLabels;

    // List layout
    public static int listFrameY;
    public static int listFrameX;
    public static int listTop;
    public static int listTextX;
    public static int listFrameHeight;
    public static int listFrameWidth;
    public static int descBoxHeight;
    public static int rowSpacing;

    private void drawMenu(String[] items) {
        switch (this.menuState) {
            case 0: {
                drawMenuFrame(true, true);
                int menuColW = (FONT_HEIGHT + 5) * menuLabels.length;
                int startX = (320 - menuColW) / 2;
                int iconColW = menuColW / items.length;
                int baseY = startX < 0 ? 320 - items.length * iconColW >> 1 : startX;

                for (int i = 0; i < items.length; ++i) {
                    if (this.menuCursor == i) {
                        PagedText.drawCenteredText(screenGraphics, items[i], -1, baseY + i * iconColW + (22 - FONT_HEIGHT >> 1), 16711680, -1, 20);
                    } else if (i <= 1) {
                        PagedText.drawCenteredText(screenGraphics, items[i], -1, baseY + i * iconColW + (22 - FONT_HEIGHT >> 1), 0, -1, 20);
                    } else {
                        PagedText.drawCenteredText(screenGraphics, items[i], -1, baseY + i * iconColW + (22 - FONT_HEIGHT >> 1), 15891193, -1, 20);
                    }
                }

                if (isKeyPressed(49184)) {
                    if (this.menuCursor <= 1) {
                        if (this.menuCursor == 0) {
                            // Hero
                            this.menuState = 1;
                        } else if (this.menuCursor == 1) {
                            // Item
                            this.menuState = 4;
                        }
                        if (!visited) {
                            visited = true;
                            return;
                        }
                        return;
                    }
                    if (PurchaseManager.ready) {
                        switch (this.menuCursor) {
                            case 2:
                                PurchaseManager.selectItem(3);
                                return;
                            case 3:
                                PurchaseManager.selectItem(2);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    return;
                }
                if (isKeyPressed(65536)) {
                    // Back to main
                    PagedText.resetInput(false);
                    this.screenState = 0;
                    this.menuState = 0;
                    this.menuCursor = 0;
                    menuRenderer.resetView();
                    return;
                }
                if (isKeyPressed(1028)) {
                    this.menuCursor--;
                    if (this.menuCursor < 0) {
                        this.menuCursor = items.length - 1;
                        return;
                    }
                    return;
                }
                if (isKeyPressed(2304)) {
                    this.menuCursor++;
                    if (this.menuCursor >= items.length) {
                        this.menuCursor = 0;
                        return;
                    }
                }
                return;
            }
            case 1:
            case 2:
            case 3: {
                drawMenuFrame(true, true);
                this.menuState = menuRenderer.getSelectedTab() + 1;
                int tab = this.menuState - 1;

                drawOwnedItems(0, tab);
                if (isKeyPressed(65536)) {
                    PagedText.resetInput(false);
                    menuRenderer.resetSelection();
                    ShopSession.active = false;
                    this.menuState = 0;
                    if (visited) {
                        visited = false;
                    }
                    menuRenderer.resetView();
                    this.itemData = null;
                    return;
                }
                if (isKeyPressed(49184)) {
                    PagedText.resetInput(false);
                    menuState = (menuState * 10);
                    return;
                }
                if (isKeyPressed(1028)) {
                    PagedText.resetInput(false);
                    menuRenderer.moveUp();
                    return;
                }
                if (isKeyPressed(2304)) {
                    PagedText.resetInput(false);
                    menuRenderer.moveDown();
                    return;
                }
                if (isKeyPressed(4112)) {
                    PagedText.resetInput(false);
                    menuRenderer.moveLeft();
                    return;
                }
                if (isKeyPressed(8256)) {
                    PagedText.resetInput(false);
                    menuRenderer.moveRight();
                    return;
                }
                return;
            }
            case 4:
            case 5:
            case 6: {
                drawMenuFrame(true, true);
                this.menuState = menuRenderer.getSelectedTab() + 1 + 3;
                int tab = this.menuState - 4;

                drawBuyItems(0, tab);
                if (isKeyPressed(65536)) {
                    // Back to main
                    menuRenderer.resetView();
                    PagedText.resetInput(false);
                    menuRenderer.resetSelection();
                    ShopSession.active = false;
                    this.menuState = 0;
                    if (visited) {
                        visited = false;
                    }
                    this.itemData = null;
                    return;
                }
                if (isKeyPressed(49184)) {
                    if (itemData.length <= 0) {
                        return;
                    }
                    PagedText.resetInput(false);
                    menuState = (menuState * 10);
                    return;
                }
                if (isKeyPressed(1028)) {
                    PagedText.resetInput(false);
                    menuRenderer.moveUp();
                    return;
                }
                if (isKeyPressed(2304)) {
                    PagedText.resetInput(false);
                    menuRenderer.moveDown();
                    return;
                }
                if (isKeyPressed(4112)) {
                    PagedText.resetInput(false);
                    menuRenderer.moveLeft();
                    return;
                }
                if (isKeyPressed(8256)) {
                    PagedText.resetInput(false);
                    menuRenderer.moveRight();
                    return;
                }
                return;
            }
            case 10:
            case 20:
            case 30:
                drawMenuFrame(true, true);
                drawOwnedItems(0, menuState / 10 - 1);
                drawQuantityPanel(0, menuState / 10 - 1);
                return;
            case 40:
            case 50:
            case 60:
                drawMenuFrame(true, true);
                drawBuyItems(0, menuState / 10 - 4);
                drawQuantityPanel(1, menuState / 10 - 4);
                return;
            case 100:
            case 200:
            case 300:
                drawMenuFrame(true, true);
                drawOwnedItems(0, menuState / 100 - 1);
                handleTradeConfirm(0, menuState / 100 - 1);
                return;
            case 400:
            case 500:
            case 600: {
                drawMenuFrame(true, true);
                drawBuyItems(0, menuState / 100 - 4);
                handleTradeConfirm(1, menuState / 100 - 4);
                return;
            }
            default:
                break;
        }
    }

    private static int digitCount(int n) {
        int c1 = n / 10 > 0 ? 1 : 0;
        int c2 = n / 100 > 0 ? 1 : 0;
        int c3 = n / 1000 > 0 ? 1 : 0;
        int c4 = n / 10000 > 0 ? 1 : 0;
        int c5 = n / 100000 > 0 ? 1 : 0;
        int c6 = n / 1000000 > 0 ? 1 : 0;

        if (c6 > 0) return 7;
        if (c5 > 0) return 6;
        if (c4 > 0) return 5;
        if (c3 > 0) return 4;
        if (c2 > 0) return 3;
        if (c1 > 0) return 2;
        return 1;
    }

    private void drawStatusPanel() {
        drawMenuFrame(true, true);                           // top tabs

        Transition.drawClippedHCenterBottom(screenGraphics, uiSheet, 120, 137,
                           portraitFrames[0][0], portraitFrames[0][1], portraitFrames[0][2], portraitFrames[0][3], 33);     // portrait

        /* ---------- first bar ---------- */
        int hpDigits = digitCount(CloneRegistrySlot4.getHp(0));
        drawCursorFrame(130, 92, CloneRegistrySlot4.getHp(0), 0);
        Transition.drawClippedImageOffset(screenGraphics, uiSheet, 130 + hpDigits * 6, 92, 6, 7, 60, 91);
        drawCursorFrame(130 + (hpDigits + 1) * 6, 92, CloneRegistrySlot4.getMaxHp(0), 0);
        Transition.fillRectClipped(screenGraphics, 0, 119 + 71 * CloneRegistrySlot4.getHp(0) / CloneRegistrySlot4.getMaxHp(0), 101,
                       71 - 71 * CloneRegistrySlot4.getHp(0) / CloneRegistrySlot4.getMaxHp(0), 6);
        Transition.resetClip(screenGraphics);

        /* ---------- second bar ---------- */
        int mpDigits = digitCount(CloneRegistrySlot4.getMp(0));
        drawCursorFrame(130, 113, CloneRegistrySlot4.getMp(0), 0);
        Transition.drawClippedImageOffset(screenGraphics, uiSheet, 130 + mpDigits * 6, 113, 6, 7, 60, 91);
        drawCursorFrame(130 + (mpDigits + 1) * 6, 113, CloneRegistrySlot4.getMaxMp(0), 0);
        Transition.fillRectClipped(screenGraphics, 0, 119 + 71 * CloneRegistrySlot4.getMp(0) / CloneRegistrySlot4.getMaxMp(0), 122,
                       71 - 71 * CloneRegistrySlot4.getMp(0) / CloneRegistrySlot4.getMaxMp(0), 6);
        Transition.resetClip(screenGraphics);

        /* ----------------------------------------------------------
         *  WHITE INFO FRAME + 5 SECTIONS
         * ---------------------------------------------------------- */
        drawDialogBox(10, 78, 160, 100);
        for (int sec = 0; sec < 5; sec++) {
            int rY = 145 + sec * 18;                         // row top y-pos

            Transition.fillRectClipped(screenGraphics, 0xFFFFFF, 45, rY, 150, 16);

            switch (sec) {
                case 0: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  26, 33, 1, 0);
                    drawSmallTile(90, rY + 4, CloneRegistrySlot4.getLevel(0));
                    break;
                }
                case 1: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  27, 33, 1, 0);
                    int digitLv = digitCount(CloneRegistrySlot4.getExp(0));
                    drawSmallTile(90, rY + 4, CloneRegistrySlot4.getExp(0));
                    Transition.drawClippedImageOffset(screenGraphics, uiSheet, 90 + digitLv * 7, rY + 4,
                                   6, 10, 70, 98);
                    drawSmallTile(90 + (digitLv + 1) * 7, rY + 4, CloneRegistrySlot4.getMaxExp(0));
                    break;
                }
                case 2: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  28, 33, 1, 0);
                    drawSmallTile(90, rY + 4, CloneRegistrySlot4.getAttack(0));
                    break;
                }
                case 3: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  30, 33, 1, 0);
                    drawSmallTile(90, rY + 4, CloneRegistrySlot4.getDefense(0));
                    break;
                }
                case 4: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  31, 33, 1, 0);
                    drawSmallTile(90, rY + 4, CloneRegistrySlot4.getSpeed(0));
                    break;
                }
                default:
                    break;
            }
        }

        /* ----------------------------------------------------------
         *  INPUT HANDLING
         * ---------------------------------------------------------- */
        if (isKeyPressed(65536)) {
            PagedText.resetInput(false);
            screenState = 0;
        }
    }

    private void drawSlotRow(int xCenter, int y, int space,
                               int[][] data, int w, int activeIdx) {
        for (int i = 0; i < data.length; i++) {
            if (i == activeIdx) {
                drawPanelBottom(xCenter + i * space - w / 2, 82, w);
                drawPanelSprites(iconSheet, iconFrames, xCenter + i * space,
                              79, data[i][0], data[i][1], 2, 36);
            } else {
                drawPanelTop(xCenter + i * space - w / 2, 82, w);
                drawPanelSprites(iconSheet, iconFrames, xCenter + i * space,
                              79, data[i][0], data[i][1], 2, 0);
            }
        }
    }

    /**
     * Handle tab switching logic
     */
    private void handleTabs() {
        int count = 0;
        switch (this.screenState) {
            case 1:
            case 7:
            case 10:
            case 13:
                count = 3;
                break;
            case 5:
            case 50:
                count = 2;
                break;
            default:
                break;
        }
        if (isKeyPressed(4112)) {
            // Prev tab
            this.tabIndex--;
            if (this.tabIndex < 0) {
                this.tabIndex = (count - 1);
            }
            this.scrollOffset = 0;
            this.selectedIndex = 0;
            PagedText.resetInput(false);
        } else if (isKeyPressed(8256)) {
            // Next tab
            this.tabIndex++;
            if (this.tabIndex > (count - 1)) {
                this.tabIndex = 0;
            }
            this.scrollOffset = 0;
            this.selectedIndex = 0;
            PagedText.resetInput(false);
        }
        switch (this.screenState) {
            case 5:
            case 50:
                this.screenState = (5 + this.tabIndex * 45);
                return;
            case 7:
            case 10:
            case 13:
                // tab 0 -> 7, tab 1 -> 10, tab 2 -> 13
                this.screenState = (7 + this.tabIndex * 3);
                break;
            default:
                break;
        }
    }

    private void drawItemList(int category) {
        drawMenuFrame(true, false);

        int frameY = listFrameY;
        int frameX = listFrameX;
        int top = listTop;
        int textX = listTextX;
        int frameHeight = listFrameHeight;
        int frameWidth = listFrameWidth;
        int boxHeight = descBoxHeight;
        int spacing = rowSpacing;

        drawFrameDialog(frameX, frameY, frameWidth, frameHeight);
        drawDialogBox(frameX, frameY + frameHeight + 5, frameWidth, boxHeight);

        String leftStr = null;
        String rightStr = null;

        int[] listArray = CloneRegistrySlot4.listEquipment(CloneRegistrySlot4.countEquipment(CloneRegistrySlot4.equipment), CloneRegistrySlot4.equipment);
        int totalItems = listArray.length;

        for (int i = 0; i < listArray.length; i++) {
            int drawY = top + i * spacing - scrollOffset * spacing;
            if (drawY >= top && drawY <= top + frameHeight - 10) {
                switch (this.screenState) {
                    case 5:
                    case 50:
                        leftStr = (selectedIndex == 0 ? "Danh s\u00e1ch tr\u1ed1ng"
                                : CloneRegistrySlot4.getEquipmentField(listArray[i], 1) + "," + CloneRegistrySlot4.getEquipmentField(listArray[i], 2));
                        rightStr = CloneRegistrySlot4.getEquipmentField(listArray[i], 0) + ":"
                                + (listArray[i] == CloneRegistrySlot4.equippedId ? "V" : "X");
                        break;
                    default:
                        break;
                }

                if (i == selectedIndex) {
                    // Selected
                    Transition.fillRectClipped(screenGraphics, 13955323, 120 - (frameWidth - 10) / 2,
                                   top + 5 + i * spacing - scrollOffset * spacing, frameWidth - 10, 20);
                    if (dialogState == 0) {
                        menuRenderer.drawKeyPrompt(leftStr, frameWidth - 10, boxHeight, top + frameHeight + 10);
                    }
                } else {
                    // Not selected
                    Transition.fillRectClipped(screenGraphics, 16777215, 120 - (frameWidth - 10) / 2,
                                   top + 5 + i * spacing - scrollOffset * spacing, frameWidth - 10, 20);
                }

                PagedText.drawCenteredText(screenGraphics, rightStr, textX + 10,
                              top + 5 + i * spacing + 20 - 2 - scrollOffset * spacing, 7557940,
                              -1, 36);
            }
        }

        switch (dialogState) {
            case 0:
                if (isKeyPressed(65536)) {
                    PagedText.resetInput(false);
                    screenState = 0;
                    scrollOffset = 0;
                    selectedIndex = 0;
                    tabIndex = 0;
                } else if (isKeyPressed(49184)) {
                    if (totalItems > 0) {
                        dialogState = 1;
                        PagedText.resetInput(false);
                    }
                } else if (isKeyPressed(1028)) {
                    // Up
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        if (selectedIndex - scrollOffset < 0) {
                            scrollOffset--;
                        }
                    }
                    PagedText.resetInput(false);
                } else if (isKeyPressed(2304)) {
                    // Down
                    if (selectedIndex < totalItems - 1) {
                        selectedIndex++;
                        if (selectedIndex > 2 && selectedIndex - scrollOffset > 2) {
                            scrollOffset++;
                        }
                    }
                    PagedText.resetInput(false);
                }
                handleTabs();
                return;

            case 1: {
                int slot;
                if ((slot = menuRenderer.drawTwoChoiceDialog("Trang b\u1ecb?",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    PagedText.resetInput(false);
                    CloneRegistrySlot4.equippedId = listArray[selectedIndex];
                    dialogState = 0;
                } else if (slot == 2) {
                    dialogState = 0;
                    PagedText.resetInput(false);
                }
                if (isKeyPressed(32768)) {
                    dialogState = 0;
                }
                break;
            }
            default:
                break;
        }
    }

    private void drawInventoryList(int category) {
        drawMenuFrame(true, true);
        switch (dialogState) {
            case 0:
                if (isKeyPressed(65536)) {
                    PagedText.resetInput(false);
                    screenState = 0;
                    scrollOffset = 0;
                    selectedIndex = 0;
                    tabIndex = 0;
                    return;
                }
                break;
            default:
                break;
        }

        int frameY = listFrameY;
        int frameX = listFrameX;
        int top = listTop;
        int textX = listTextX;
        int frameHeight = listFrameHeight;
        int frameWidth = listFrameWidth;
        int boxHeight = descBoxHeight;
        int spacing = rowSpacing;

        drawFrameDialog(frameX, frameY, frameWidth, frameHeight);
        drawDialogBox(frameX, frameY + frameHeight + 5, frameWidth, boxHeight);
        for (int row = 0; row < 3; row++) {
            Transition.fillRectClipped(screenGraphics, 16777215, 120 - (frameWidth - 10) / 2,
                                            top + 5 + row * spacing, frameWidth - 10, 20);
        }

        int[] listArray = CloneRegistrySlot4.listItems(category, CloneRegistrySlot4.countItems(category, CloneRegistrySlot4.items), CloneRegistrySlot4.items);
        String leftColStr = null;
        String rightColStr = null;
        int selItemType = 0;
        if (listArray.length > 0) {
            for (int i = 0; i < listArray.length; i++) {
                int drawY = top + i * spacing - scrollOffset * spacing;
                if (drawY >= top && drawY <= top + frameHeight - 10) {
                    switch (screenState) {
                        case 7:
                        case 10:
                        case 13: {
                            int type;
                            leftColStr = CloneRegistrySlot4.getItemDescription(type = CloneRegistrySlot4.getItemType(listArray[i]), CloneRegistrySlot4.getItemLevel(listArray[i]));
                            rightColStr = CloneRegistrySlot4.getItemName(type)
                                          + (CloneRegistrySlot4.getItemStatus(listArray[i]) == 2 ? "OK" : "");
                            break;
                        }
                        default:
                            break;
                    }
                    if (i == selectedIndex) {
                        Transition.fillRectClipped(screenGraphics, 13955323, 120 - (frameWidth - 10) / 2,
                                top + 5 + i * spacing - scrollOffset * spacing, frameWidth - 10, 20);
                        if (dialogState == 0) {
                            menuRenderer.drawKeyPrompt(leftColStr, frameWidth - 10, boxHeight, top + frameHeight + 10);
                        }
                    }
                    // Item icon: 4 icons per row of 25x25 cells
                    Transition.drawClippedImageOffset(screenGraphics,
                                   uiSheet, textX + 5, top + i * spacing - scrollOffset * spacing, 25, 25,
                                   155 + CloneRegistrySlot4.getItemType(listArray[i]) % 4 * 25,
                                   CloneRegistrySlot4.getItemType(listArray[i]) / 4 * 25);
                    int itemCategory = CloneRegistrySlot4.getItemCategory(CloneRegistrySlot4.getItemType(listArray[i]));
                    String countStr = itemCategory == 1 ? "*" + CloneRegistrySlot4.getItemCount(listArray[i]) : "";
                    PagedText.drawCenteredText(screenGraphics, String.valueOf(rightColStr) + countStr, 120, top + 5 + i * spacing + 20 - 2 - scrollOffset * spacing, 7557940, -1, 33);
                }
            }
            selItemType = CloneRegistrySlot4.getItemType(listArray[selectedIndex]);
        }
        switch (dialogState) {
            case 0:
                if (isKeyPressed(65536)) {
                    PagedText.resetInput(false);
                    screenState = 0;
                    scrollOffset = 0;
                    selectedIndex = 0;
                    tabIndex = 0;
                } else if (isKeyPressed(49184)) {
                    if (listArray.length > 0) {
                        dialogState = 1;
                        PagedText.resetInput(false);
                    }
                } else if (isKeyPressed(1028)) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        if (selectedIndex - scrollOffset < 0) {
                            scrollOffset--;
                        }
                    }
                    PagedText.resetInput(false);
                } else if (isKeyPressed(2304)) {
                    if (selectedIndex < listArray.length - 1) {
                        selectedIndex++;
                        if (selectedIndex > 2 && selectedIndex - scrollOffset > 2) {
                            scrollOffset++;
                        }
                    }
                    PagedText.resetInput(false);
                }
                handleTabs();
                return;
            case 1: {
                int slot;
                String[] opts;
                if (category == 0) {
                    opts = new String[]{"S\u1eed d\u1ee5ng", "Ph\u00edm t\u1eaft", "R\u1edbt"};
                } else {
                    opts = new String[]{"S\u1eed d\u1ee5ng", "T\u0103ng c\u1ea5p \u0111\u1ed9", "R\u1edbt"};
                }
                if ((slot = menuRenderer.drawMenu(opts)) == 1) {
                    dialogState = 2;
                    PagedText.resetInput(false);
                } else if (slot == 2) {
                    if (category == 0) {
                        PagedText.resetInput(false);
                        dialogState = 6;
                    } else {
                        PagedText.resetInput(false);
                        dialogState = 3;
                    }
                } else if (slot == 3) {
                    PagedText.resetInput(false);
                    dialogState = 4;
                }
                if (isKeyPressed(65536)) {
                    dialogState = 0;
                    return;
                }
                break;
            }
            case 2: {
                if (popupActive) {
                    if (MenuRenderer.drawConfirmBox(180, 1)) {
                        dialogState = 0;
                    }
                    return;
                }
                int slot;
                if ((slot = menuRenderer.drawTwoChoiceDialog("S\u1eed d\u1ee5ng?" + CloneRegistrySlot4.getItemName(selItemType) + "?",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    if (category == 0) {
                        if (CloneRegistrySlot4.useItem(listArray[selectedIndex], 1)) {
                            if (selectedIndex > 0) {
                                if (CloneRegistrySlot4.getInventory()[listArray[selectedIndex]][2] <= 0) {
                                    selectedIndex--;
                                }
                            } else {
                                selectedIndex = 0;
                            }
                            PagedText.resetInput(false);
                            MenuRenderer.showMessage(CloneRegistrySlot4.getItemName(selItemType) + "\u0110\u01b0\u1ee3c s\u1eed d\u1ee5ng");
                            return;
                        }
                    } else if (category == 1 || category == 2) {
                        CloneRegistrySlot4.useItem(listArray[selectedIndex], 1);
                        MenuRenderer.showMessage(CloneRegistrySlot4.getItemName(selItemType) + "OK");
                    }
                    PagedText.resetInput(false);
                    return;
                }
                if (slot == 2) {
                    dialogState = 0;
                    PagedText.resetInput(false);
                    return;
                }
                break;
            }
            case 3: {
                int slot;
                if ((slot = menuRenderer.drawTwoChoiceDialog("C\u1ea5p \u0111\u1ed9 cao:" + CloneRegistrySlot4.getItemName(selItemType) + "?",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    dialogState = 5;
                    PagedText.resetInput(false);
                    return;
                }
                if (slot == 2) {
                    dialogState = 0;
                    PagedText.resetInput(false);
                    return;
                }
                break;
            }
            case 4: {
                int slot;
                if ((slot = menuRenderer.drawTwoChoiceDialog("R\u01a1i" + CloneRegistrySlot4.getItemName(selItemType) + "?",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    boolean canDrop = false;
                    if (category != 0) {
                        if (category == 1 || category == 2) {
                            if (CloneRegistrySlot4.getInventory()[listArray[selectedIndex]][3] == 2) {
                                dialogState = 2;
                                PagedText.resetInput(false);
                                MenuRenderer.showMessage("Kh\u00f4ng th\u1ec3 b\u00e1n");
                            } else {
                                canDrop = true;
                            }
                        }
                    } else {
                        canDrop = true;
                    }
                    if (canDrop) {
                        CloneRegistrySlot4.removeItem(listArray[selectedIndex]);
                        if (selectedIndex > 0) {
                            selectedIndex--;
                        } else {
                            selectedIndex = 0;
                        }
                        dialogState = 0;
                        PagedText.resetInput(false);
                        return;
                    }
                    break;
                }
                if (slot == 2) {
                    dialogState = 0;
                    PagedText.resetInput(false);
                    return;
                }
                break;
            }
            case 5: {
                int slot;
                if ((slot = menuRenderer.drawTwoChoiceDialog("C\u1ea5p \u0111\u1ed9 cao c\u1ea7n c\u00f3 V\u00e0ng:"
                        + CloneRegistrySlot4.getUpgradeCost(CloneRegistrySlot4.getItemLevel(listArray[selectedIndex])) + ".",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    dialogState = 2;
                    PagedText.resetInput(false);
                    int cost;
                    if (CloneRegistrySlot4.hasGold(cost = CloneRegistrySlot4.getUpgradeCost(CloneRegistrySlot4.getItemLevel(listArray[selectedIndex])))) {
                        CloneRegistrySlot4.spendGold(cost);
                        CloneRegistrySlot4.upgradeItem(listArray[selectedIndex]);
                        MenuRenderer.showMessage("T\u0103ng c\u1ea5p \u0111\u1ed9 th\u00e0nh c\u00f4ng");
                        return;
                    }
                    if (PurchaseManager.ready) {
                        MenuRenderer.showMessage("Th\u1ea5t b\u1ea1i,kh\u00f4ng \u0111\u1ee7 V\u00e0ng.H\u00e3y mua th\u00eam v\u00e0ng trong c\u1eeda hi\u1ec7u SMS.");
                        return;
                    }
                    MenuRenderer.showMessage("Th\u1ea5t b\u1ea1i,kh\u00f4ng \u0111\u1ee7 V\u00e0ng.");
                    return;
                }
                if (slot == 2) {
                    dialogState = 0;
                    PagedText.resetInput(false);
                    return;
                }
                break;
            }
            case 6: {
                // Types 0-2 go to '#', types 3-5 go to '*'
                int ms = 0;
                if (selItemType <= 2) {
                    ms = 1;
                } else if (selItemType <= 5 && selItemType >= 3) {
                    ms = 2;
                }
                int slot;
                if ((slot = menuRenderer.drawTwoChoiceDialog("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft:" + (ms == 1 ? "#" : "*") + ".",
                        "C\u00f3", "kh\u00f4ng")) == 1) {
                    if (ms == 1) {
                        hashHotkeyItem = (byte) selItemType;
                        MenuRenderer.showMessage("Th\u00e0nh c\u00f4ng.");
                    } else if (ms == 2) {
                        starHotkeyItem = (byte) selItemType;
                        MenuRenderer.showMessage("Th\u00e0nh c\u00f4ng.");
                    } else {
                        MenuRenderer.showMessage("Kh\u00f4ng th\u1ec3 thi\u1ebft l\u1eadp");
                    }
                    dialogState = 2;
                    PagedText.resetInput(false);
                    return;
                }
                if (slot == 2) {
                    dialogState = 0;
                    PagedText.resetInput(false);
                }
                break;
            }
            default:
                break;
        }
    }
}
