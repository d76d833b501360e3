/*
 * Draws the game's menu screens and overlays on GameState.screenGraphics: a scrolling item list
 * with three category pages, several modal dialogs, a paged key prompt, a one-line message box,
 * and floating damage numbers. Callers record navigation through small request methods that only
 * set flags, and the next drawItemList or applyPageChange call applies and clears them. Each
 * dialog method is meant to be called once per frame: it draws, polls MenuScreen.isKeyPressed, and
 * returns 0 until a choice is made. All dialogs share menuChoice, so each resets it to 0 when it
 * returns a result. Damage numbers follow the order showDamage to spawn, updateParticles to move
 * and retire, and drawParticles to render.
 */
package main;

import javax.microedition.lcdui.Image;

import unnamed.Constants;
import unnamed.ImageLoader;
import unnamed.PagedText;
import unnamed.RandomHelper;
import unnamed.Static;
import unnamed.Transition;

/**
 * Holds state per instance, but much of what it draws and the images it loads live in static
 * fields of MenuScreen and GameState.
 */
public final class MenuRenderer {

    // ── Item list state ───────────────────────────────────────────────────

    private int selectedIndex;    // cursor row
    private int cursorBase;       // reset together with the selection
    /**
     * Kept within 0..2 by applyPageChange and returned by getSelectedTab.
     */
    private int pageIndex;        // item-category page (0..2)
    /**
     * Set by moveUp and moveDown and cleared only by the next drawItemList call, so a request
     * stays pending until the list is drawn again.
     */
    private boolean scrollUpRequested;
    private boolean scrollDownRequested;
    /**
     * Set by moveLeft and moveRight and consumed only by applyPageChange.
     */
    private boolean prevPageRequested;
    private boolean nextPageRequested;
    /**
     * Row i is drawn at listTop + (i - scrollOffset) * rowHeight, so raising this value scrolls
     * the list up by whole rows.
     */
    private int scrollOffset;     // visible top row

    // ── Shared dialog state ───────────────────────────────────────────────

    private int menuChoice;       // selected option
    /**
     * Switched by drawKeyPrompt on frames where RandomHelper.tick(3) is true; it selects which
     * 13-pixel-wide cell of the key sheet is drawn.
     */
    private boolean iconFlipped;  // blinking key indicator

    // ── Unused leftover ───────────────────────────────────────────────────

    private int unusedCounter;

    // ── Particle system ───────────────────────────────────────────────────

    // particle slot layout: [0]=y, [1]=x, [2]=spare, [3]=velocity, [4]=phase,
    // [5]=counter, [6]=active, [7]=damage
    // phase 0=rise, 1=drift while the counter runs down, 2=free the slot
    private static final int P_X          = 1;
    /**
     * Slots 0 (y) and 2 have no named constant and are indexed directly.
     */
    private static final int P_VELOCITY   = 3;
    private static final int P_PHASE      = 4;
    private static final int P_TICK_COUNT = 5;
    private static final int P_ACTIVE     = 6;
    private static final int P_DAMAGE      = 7;

    // [particleIndex][slot]
    private int[][] particles;

    static {
        // Runs once at class initialisation, so both calls happen before the first MenuRenderer is
        // built.
        Static.regClass(8);
        cinitclone();
    }

    /**
     * Builds an ItemData and discards the reference, so any effect comes only from ItemData's
     * constructor.
     */
    public static void cinitclone() {
        new ItemData();
    }

    public MenuRenderer() {
        selectedIndex = 0;
        cursorBase = 0;
        pageIndex = 0;
        scrollUpRequested = false;
        scrollDownRequested = false;
        prevPageRequested = false;
        nextPageRequested = false;
        scrollOffset = 0;
        menuChoice = 0;
        iconFlipped = false;
        unusedCounter = 0;

        // Every slot starts all zero, which means P_ACTIVE is 0 and the slot is free.
        particles = new int[20][8];
    }

    // ════════════════════════════════════════════════════════════════════
    //  Item list
    // ════════════════════════════════════════════════════════════════════
    final void drawItemList(int[][] items, boolean shopList, int category) {
        // ── Draw background frames ────────────────────────────────────────
        int frameY = MenuScreen.panelTop;
        int frameX = MenuScreen.panelLeft;
        int iconY = MenuScreen.listTop;
        int iconX = MenuScreen.listLeft;
        int panelH = MenuScreen.panelHeight;
        int panelW = MenuScreen.panelWidth;
        int boxHeight = MenuScreen.infoBoxHeight;
        int rowH = MenuScreen.rowHeight;
        // The list panel is drawn first, and the info box sits 5 pixels below it using the same
        // width.
        MenuScreen.drawFrameDialog(frameX, frameY, panelW, panelH);
        MenuScreen.drawDialogBox(frameX, frameY + panelH + 5, panelW, boxHeight);

        // Backgrounds of the first three rows
        for (int i = 0; i < 3; i++) {
            // Three white row bars are drawn whatever the item count. The x value centres a bar
            // panelW - 10 wide on x = 120. For example, panelW 170 gives width 160 starting at x =
            // 40.
            Transition.fillRectClipped(
                GameState.screenGraphics, 0xFFFFFF,
                120 - (panelW - 10) / 2,
                iconY + 5 + i * rowH,
                panelW - 10, 20);
        }

        // ── Collect the items of the category ─────────────────────────────
        int[] filtered = ItemData.selectRows(category,
            ItemData.matchRows(category, items), items);

        // ── Render visible rows ───────────────────────────────────────────
        String rowText  = null;
        int itemId      = 0;

        // In the shop branch each entry of filtered is used as a row index into items. In the
        // other branch it is passed to ItemData as a slot index.
        for (int i = 0; i < filtered.length; i++) {
            // Rows above the panel or past its bottom less 10 are skipped. For example, with rowH
            // 25 and scrollOffset 2, row 1 lands 25 pixels above listTop and is not drawn.
            int rowTop = iconY + i * rowH - scrollOffset * rowH;
            if (rowTop < iconY || rowTop > iconY + panelH - 10) continue;

            // Highlight selected row
            if (i == selectedIndex) {
                // The highlight uses the same x, width and y formula as the white bars, so it
                // covers the selected row's bar exactly.
                Transition.fillRectClipped(
                    GameState.screenGraphics, 0xD4F0FB,
                    120 - (panelW - 10) / 2,
                    iconY + 5 + i * rowH - scrollOffset * rowH,
                    panelW - 10, 20);
            }

            if (shopList) {
                // Name of the item id stored in the table row
                switch (category) {
                    case 0: case 1: case 2:
                        // Column 1 of an items row holds the item id used for the name and the
                        // icon.
                        itemId   = items[filtered[i]][1];
                        rowText  = ItemData.getItemName(itemId);
                        break;
                }

                // Icons sit four to a row in 25-pixel cells starting at x = 155 on uiSheet. For
                // example, id 6 reads the cell at (155 + 2*25, 1*25) = (205, 25).
                Transition.drawClippedImageOffset(
                    GameState.screenGraphics,
                    MenuScreen.uiSheet,
                    iconX + 5,
                    iconY + i * rowH - scrollOffset * rowH,
                    25, 25,
                    155 + itemId % 4 * 25,
                    itemId / 4 * 25);

                // The text y is the bar top plus 18, which places the line inside the 20-pixel
                // bar.
                PagedText.drawCenteredText(
                    GameState.screenGraphics, rowText,
                    120,
                    iconY + 5 + i * rowH + 20 - 2 - scrollOffset * rowH,
                    0x735334, -1, 33);
            } else {
                // Name of the slot's item, "-OK" when the slot state is 2
                switch (category) {
                    case 0: case 1: case 2:
                        itemId   = ItemData.getItemType(filtered[i]);
                        rowText  = new StringBuffer()
                            .append(ItemData.getItemName(itemId))
                            .append(ItemData.getItemStatus(filtered[i]) == 2 ? "-OK" : "")
                            .toString();
                        break;
                }

                Transition.drawClippedImageOffset(
                    GameState.screenGraphics,
                    MenuScreen.uiSheet,
                    iconX + 5,
                    iconY + i * rowH - scrollOffset * rowH,
                    25, 25,
                    155 + ItemData.getItemType(filtered[i]) % 4 * 25,
                    ItemData.getItemType(filtered[i]) / 4 * 25);

                // Stacking items (consumables) show "*" and the slot amount
                int stackFlag = ItemData.getStackFlag(ItemData.getItemType(filtered[i]));
                // With a stack flag of 1 and a slot count of 3, the label reads as the name
                // followed by "*3".
                PagedText.drawCenteredText(
                    GameState.screenGraphics,
                    new StringBuffer()
                        .append(rowText)
                        .append(stackFlag == 1
                            ? new StringBuffer().append("*").append(ItemData.getItemCount(filtered[i])).toString()
                            : "")
                        .toString(),
                    120,
                    iconY + 5 + i * rowH + 20 - 2 - scrollOffset * rowH,
                    0x735334, -1, 33);
            }
        }

        // ── Handle scrolling ──────────────────────────────────────────────
        if (scrollUpRequested) {
            // Moving up by one pulls scrollOffset along once the cursor passes above the top
            // visible row. For example, cursor 3 at offset 3 becomes cursor 2 at offset 2.
            if (selectedIndex > 0) {
                selectedIndex--;
                if (selectedIndex - scrollOffset < 0) scrollOffset--;
            }
            scrollUpRequested = false;
            // Paged text is cleared on every scroll request, even one that hits the end of the
            // list and leaves the cursor in place.
            PagedText.clearPages(false);
        } else if (scrollDownRequested) {
            // Three rows are visible, so scrolling starts when the cursor goes more than two rows
            // below scrollOffset. For example, cursor 2 at offset 0 becomes cursor 3 at offset 1.
            if (selectedIndex < filtered.length - 1) {
                selectedIndex++;
                if (selectedIndex > 2 && selectedIndex - scrollOffset > 2) {
                    scrollOffset++;
                }
            }
            scrollDownRequested = false;
            PagedText.clearPages(false);
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  Page navigation
    // ══════════════════════════════════════════════════════════════════
    final void applyPageChange() {
        // Handles at most one request per call, and a previous-page request wins if both are set.
        // The selection is reset before the clamp, so pressing left on page 0 still returns the
        // cursor to the top.
        if (prevPageRequested) {
            pageIndex--;
            resetSelection();
            if (pageIndex < 0) pageIndex = 0;
            PagedText.clearPages(false);
            prevPageRequested = false;
        } else if (nextPageRequested) {
            pageIndex++;
            resetSelection();
            if (pageIndex > 2) pageIndex = 2;
            nextPageRequested = false;
            PagedText.clearPages(false);
        }
    }

    // ── Public request methods ────────────────────────────────────────────
    final void moveUp()   { scrollUpRequested = true;   }
    final void moveDown() { scrollDownRequested = true; }
    final void moveLeft()   { prevPageRequested = true;   }
    final void moveRight()   { nextPageRequested = true;   }
    final void resetSelection()    { selectedIndex = 0; cursorBase = 0; scrollOffset = 0; }
    /**
     * This is a position in the filtered list, not an item id or a slot number.
     */
    final int  getSelectedIndex()  { return 0 + selectedIndex;   }
    final int  getSelectedTab()      { return pageIndex;           }
    final void resetView()    { pageIndex = 0;              }
    final int  getMenuChoice()     { return menuChoice;          }
    final void resetMenuChoice()   { menuChoice = 0;             }

    // ════════════════════════════════════════════════════════════════════
    //  Two-choice dialog
    // ════════════════════════════════════════════════════════════════════
    public final int drawTwoChoiceDialog(String prompt, String leftLabel, String rightLabel) {
        // Called every frame. It returns 0 while waiting, 1 when confirmed on the left button, and
        // 2 when confirmed on the right button or cancelled.
        MenuScreen.drawSideDialog(10, 50, 160, 100);

        // Prompt text
        PagedText.drawPageLines(GameState.screenGraphics, prompt, 0,
            (240 - (158 - Constants.charWidth) + 4) >> 1,
            115 + ((24 - Constants.fontHeight) >> 1),
            160 - Constants.charWidth, Constants.fontHeight);

        // Selected option highlight
        if (menuChoice == 0) {
            // Only the highlighted button gets a frame. The labels below are centred in the same
            // 54 by 25 boxes at x 48 and 139.
            Transition.drawFramedRect(GameState.screenGraphics, 48, 178, 54, 25, 0xF98E08, 0x942B14);
        } else if (menuChoice == 1) {
            Transition.drawFramedRect(GameState.screenGraphics, 139, 178, 54, 25, 0xF98E08, 0x942B14);
        }

        // Left button text
        PagedText.drawOutlinedText(GameState.screenGraphics, leftLabel,
            48 + ((54 - Constants.font.stringWidth(leftLabel)) >> 1),
            178 + ((25 - Constants.fontHeight) >> 1),
            0xFFFFFF, 0, 20);
        // Right button text
        PagedText.drawOutlinedText(GameState.screenGraphics, rightLabel,
            139 + ((54 - Constants.font.stringWidth(rightLabel)) >> 1),
            178 + ((25 - Constants.fontHeight) >> 1),
            0xFFFFFF, 0, 20);

        // Advance the prompt's pages over time
        if (PagedText.isPageDone() && RandomHelper.tick(10)) {
            // Once the current page has been fully shown, the prompt moves to its next page on
            // frames where tick(10) is true, with no key press needed.
            PagedText.nextPage();
        }

        // Input handling
        if (MenuScreen.isKeyPressed(49184)) {  // confirm
            PagedText.clearPages(false);
            if (menuChoice == 0) {
                menuChoice = 0;
                return 1;  // left button
            }
            menuChoice = 0;
            return 2;
        }
        if (MenuScreen.isKeyPressed(0x10000)) {  // cancel
            menuChoice = 0;
            return 2;
        }
        // Left and right set the choice directly rather than stepping it.
        if (MenuScreen.isKeyPressed(4112)) {
            menuChoice = 0;                      // left
        } else if (MenuScreen.isKeyPressed(8256)) {
            menuChoice = 1;                      // right
        }

        return 0;  // still waiting
    }

    // ════════════════════════════════════════════════════════════════════
    //  Option list menu
    // ════════════════════════════════════════════════════════════════════
    public final int drawMenu(String[] menuOptions) {
        // Returns 1 for option 0, 2 for option 1, and 3 for any later option when confirmed.
        // Cancel only moves the choice back to 0 and still returns 0.
        MenuScreen.drawSideDialog(10, 40, 160, 120);
        // Draws two fixed soft-key labels beside the option list.
        PagedText.drawLabels(GameState.screenGraphics, "\u0110\u1ed3ng \u00fd", "Quay l\u1ea1i", 160, 220, 40);

        // Each label is drawn at x = 40 + (160 / count) / 2. For example, 4 options give x 60. An
        // empty array throws ArithmeticException here.
        int rowX  = 160 / menuOptions.length;
        // The highlight is innerW << 2 wide. For example, charWidth 6 gives innerW 20 and a width
        // of 80.
        int innerW = (Constants.charWidth << 1) + 8;
        // Row i is drawn at y = rowH * i + 107, so the option spacing follows the font height.
        int rowH  = Constants.fontHeight + 4;

        for (int i = 0; i < menuOptions.length; i++) {
            // Highlight selected row
            if (menuChoice == i) {
                Transition.drawFramedRect(
                    GameState.screenGraphics,
                    40, rowH * i + 103 + 4,
                    innerW << 2, rowH,
                    0xFEEFCE, 0x682A0C);
            }
            // Option label
            PagedText.drawOutlinedText(GameState.screenGraphics,
                menuOptions[i],
                40 + rowX / 2,
                rowH * i + 105 + 4,
                0xEFFFA6, 0x643350, 20);
        }

        // Input handling
        if (MenuScreen.isKeyPressed(49184)) {  // confirm
            PagedText.clearPages(false);
            if (menuChoice == 0) {
                menuChoice = 0;
                return 1;
            }
            if (menuChoice == 1) {
                menuChoice = 0;
                return 2;
            }
            menuChoice = 0;
            return 3;
        }
        if (MenuScreen.isKeyPressed(0x10000)) {  // cancel
            menuChoice = 0;
        } else if (MenuScreen.isKeyPressed(1028)) {
            // Moving up stops at the first option and does not wrap.
            if (menuChoice > 0) menuChoice--;
        } else if (MenuScreen.isKeyPressed(2304)) {
            // Moving down stops at the last option, so menuChoice stays a valid index into
            // menuOptions.
            if (menuChoice < menuOptions.length - 1) menuChoice++;
        }

        return 0;
    }

    // ════════════════════════════════════════════════════════════════════
    //  Yes/No dialog
    // ════════════════════════════════════════════════════════════════════
    public final int drawYesNoButtons(String yesLabel, String noLabel) {
        // Has no cancel branch. It returns 1 or 2 only on confirm and 0 otherwise, and the choice
        // steps between 0 and 1.
        MenuScreen.drawSideDialog(10, 70, 160, 60);

        // Button highlight
        if (menuChoice == 0) {
            Transition.drawFramedRect(GameState.screenGraphics, 48, 148, 46, 25, 0xFEEFCE, 0x682A0C);
        } else if (menuChoice == 1) {
            Transition.drawFramedRect(GameState.screenGraphics, 140, 148, 46, 25, 0xFEEFCE, 0x682A0C);
        }

        // Left button (Yes)
        PagedText.drawOutlinedText(GameState.screenGraphics, yesLabel,
            48 + ((46 - Constants.font.stringWidth(yesLabel)) >> 1),
            148 + ((25 - Constants.fontHeight) >> 1),
            0xEFFFA6, 0x643350, 20);
        // Right button (No)
        PagedText.drawOutlinedText(GameState.screenGraphics, noLabel,
            140 + ((46 - Constants.font.stringWidth(noLabel)) >> 1),
            148 + ((25 - Constants.fontHeight) >> 1),
            0xEFFFA6, 0x643350, 20);

        // Input handling
        if (MenuScreen.isKeyPressed(16416)) {   // confirm
            PagedText.clearPages(false);
            if (menuChoice == 0) {
                menuChoice = 0;
                return 1;  // left = choice 1
            }
            if (menuChoice == 1) {
                menuChoice = 0;
                return 2;
            }
        } else if (MenuScreen.isKeyPressed(4112)) {  // left
            if (menuChoice > 0) menuChoice--;
        } else if (MenuScreen.isKeyPressed(8256)) {  // right
            // Capped at 1 because only two buttons exist.
            if (menuChoice < 1) menuChoice++;
        }

        return 0;
    }

    // ════════════════════════════════════════════════════════════════════
    //  Key-press prompt
    // ════════════════════════════════════════════════════════════════════
    public final void drawKeyPrompt(String text, int width, int height, int top) {
        // Lazy-load key sprite sheet
        if (MenuScreen.keyIcon == null) {
            // Loaded on the first call and kept in MenuScreen, so later prompts reuse the same
            // image.
            MenuScreen.keyIcon = ImageLoader.loadImage("/menu/key.png");
        }

        // Passing -1 uses the full 240-pixel width. Because shift binds looser than minus, the x
        // value is (240 - effectiveW) >> 1. For example, width 200 puts the text at x 20 and the
        // key icon at x 207.
        int effectiveW = (width == -1) ? 240 : width;
        Transition.resetClip(GameState.screenGraphics);

        PagedText.drawPageLines(GameState.screenGraphics, text,
            0x303B49, 240 - effectiveW >> 1,
            top, effectiveW, height);

        // Animated blinking indicator
        if (iconFlipped) {
            // Both cells come from the same 13 by 15 row of the sheet, one at source x 0 and one
            // at source x 13, and the icon sits in the text area's bottom-right corner.
            Transition.drawClippedImageOffset(
                GameState.screenGraphics, MenuScreen.keyIcon,
                (240 - effectiveW >> 1) + effectiveW - 13,
                height + top - 15,
                13, 15, 0, 0);
        } else {
            Transition.drawClippedImageOffset(
                GameState.screenGraphics, MenuScreen.keyIcon,
                (240 - effectiveW >> 1) + effectiveW - 13,
                height + top - 15,
                13, 15, 13, 0);
        }

        if (RandomHelper.tick(3)) iconFlipped = !iconFlipped;

        // Dismiss on key press
        if (MenuScreen.isKeyPressed(0x1)) {
            // One press reveals the rest of an unfinished page, and the next press moves on. When
            // no page is left, the text is cleared and MenuScreen.setScreen(0) is called.
            if (PagedText.isPageDone()) {
                if (!PagedText.nextPage()) {
                    PagedText.clearPages(false);
                    MenuScreen.setScreen(0);
                }
            } else {
                PagedText.showFullPage();
            }
        }
    }

    // ════════════════════════════════════════════════════════════════════
    //  Confirmation box (static)
    // ════════════════════════════════════════════════════════════════════
    public static boolean drawConfirmBox(int first, int second) {
        // The box has room for one text line. It is centred on a 320-pixel height, so fontHeight
        // 16 gives boxH 28 and a top y of (320 - 28) >> 1 = 146.
        int boxH = 1 * Constants.fontHeight + 12;

        // Outer border
        Transition.drawFramedRect(GameState.screenGraphics, 30, 320 - boxH >> 1, 180, boxH, 16777024, 5115393);
        // Inner border
        Transition.drawFramedRect(GameState.screenGraphics, 31, 320 - (boxH - 2) >> 1, 178, boxH - 2, 5115393, 12670208);

        // Shows the text stored by showMessage.
        PagedText.drawPageLines(GameState.screenGraphics, MenuScreen.currentText,
            0xFFFFFF,
            (240 - (178 - Constants.charWidth) + 4) >> 1,
            (320 - (boxH - 8) + 4) >> 1,
            180 - Constants.charWidth, boxH - 8);

        // Returns true only on the frame the last page is dismissed. That same frame clears
        // dialogOpen and calls setScreen(0).
        if (MenuScreen.isKeyPressed(114721)) {  // confirm / select
            if (PagedText.isPageDone()) {
                if (!PagedText.nextPage()) {
                    PagedText.clearPages(false);
                    GameState.dialogOpen = false;
                    MenuScreen.setScreen(0);
                    return true;
                }
            } else {
                PagedText.showFullPage();
            }
        }

        return false;
    }

    // ════════════════════════════════════════════════════════════════════
    //  Public helpers
    // ════════════════════════════════════════════════════════════════════
    public static void showMessage(String text) {
        // Only stores state. Drawing happens in later drawConfirmBox calls that read currentText.
        PagedText.clearPages(false);
        GameState.dialogOpen = true;
        MenuScreen.currentText = text;
    }

    public static void clears() { }

    // ════════════════════════════════════════════════════════════════════
    //  Particle system
    // ════════════════════════════════════════════════════════════════════

    // ── Spawn ─────────────────────────────────────────────────────────────
    public final void showDamage(int x, int y, int damage) {
        // Takes the first free slot in index order. Slot field 2 is zeroed, and the y field keeps
        // the caller's y unchanged.
        for (int i = 0; i < particles.length; i++) {
            if (particles[i][P_ACTIVE] == 0) {
                particles[i][P_ACTIVE]      = 1;
                particles[i][P_X]           = x + RandomHelper.randomSigned(20) + 5;
                particles[i][0]             = y;
                particles[i][2]             = 0;
                // The velocity is negative, so y shrinks and the number moves up the screen.
                particles[i][P_VELOCITY]    = -5;       // initial upward velocity
                particles[i][P_PHASE]       = 0;
                particles[i][P_TICK_COUNT]  = 0;
                particles[i][P_DAMAGE]       = damage;
                return;
            }
        }
    }

    // ── Update ────────────────────────────────────────────────────────────
    public final void updateParticles() {
        // Lifecycle trace: phase 0 runs 8 updates, moving y by -5 through -12 (68 pixels in
        // total). Phase 1 then runs 6 updates at -1 per frame. Phase 2 frees the slot on the next
        // update without moving it.
        for (int i = 0; i < particles.length; i++) {
            if (particles[i][P_ACTIVE] != 1) continue;

            switch (particles[i][P_PHASE]) {
                case 0:  // rise, speeding up
                    particles[i][0] += particles[i][P_VELOCITY];
                    particles[i][P_VELOCITY]--;
                    // The post-increment compares the old count, so the switch happens when the
                    // old value is 7, on the eighth update.
                    if (particles[i][P_TICK_COUNT]++ > 6) {
                        particles[i][P_TICK_COUNT] = 5;
                        particles[i][P_PHASE]      = 1;
                        particles[i][P_VELOCITY]   = -1;
                    }
                    break;

                case 1:  // slow rise while the counter runs down
                    // The old count is tested, so counts 5 down to 1 keep drifting. At 0 the count
                    // is reset from -1 back to 0 and the phase changes, and the move below still
                    // applies that frame.
                    if (particles[i][P_TICK_COUNT]-- <= 0) {
                        particles[i][P_TICK_COUNT] = 0;
                        particles[i][P_PHASE]      = 2;
                        particles[i][P_VELOCITY]   = -1;
                    }
                    particles[i][0] += particles[i][P_VELOCITY];
                    break;

                case 2:  // reset slot
                    particles[i][P_TICK_COUNT]  = 0;
                    particles[i][P_PHASE]       = 0;
                    particles[i][P_DAMAGE]       = 0;
                    particles[i][P_ACTIVE]      = 0;
                    break;
            }
        }
    }

    // ── Render ────────────────────────────────────────────────────────────
    public final void drawParticles() {
        // All three digit sheets are loaded together on the first call and kept in
        // MenuScreen.digitImages.
        if (MenuScreen.digitImages == null) {
            MenuScreen.digitImages = new Image[3];
            MenuScreen.digitImages[0] = ImageLoader.loadImage("/effect/sum1.png");
            MenuScreen.digitImages[1] = ImageLoader.loadImage("/effect/sum2.png");
            MenuScreen.digitImages[2] = ImageLoader.loadImage("/effect/sum3.png");
        }

        for (int i = 0; i < particles.length; i++) {
            if (particles[i][P_ACTIVE] != 1) continue;

            switch (particles[i][P_PHASE]) {
                case 0:  // first frame, drawn once
                    // The camera offsets are subtracted, which turns the stored world position
                    // into a screen position.
                    Transition.drawNumber(
                        GameState.screenGraphics,
                        MenuScreen.digitImages[0],
                        particles[i][P_DAMAGE],
                        particles[i][P_X] - GameState.offsetX,
                        particles[i][0]   - GameState.offsetY,
                        14, 15, 1, 0);
                    break;

                case 1:  // second frame, drawn once per remaining count
                    // Draws the same number at the same spot as many times as the counter says.
                    // Once the counter reaches 0 nothing is drawn, and slots in phase 2 are never
                    // drawn.
                    for (int k = 0; k < particles[i][P_TICK_COUNT]; k++) {
                        Transition.drawNumber(
                            GameState.screenGraphics,
                            MenuScreen.digitImages[1],
                            particles[i][P_DAMAGE],
                            particles[i][P_X] - GameState.offsetX,
                            particles[i][0]   - GameState.offsetY,
                            14, 15, 1, 0);
                    }
                    break;
            }
        }

        // Sets the clip back to the full 240 by 320 screen after the particle pass.
        Transition.resetClipArea(GameState.screenGraphics, 0, 0, 240, 320);
    }
}
