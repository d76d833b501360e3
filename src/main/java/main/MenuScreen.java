package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.Constants;
import unnamed.ImageLoader;
import unnamed.PagedText;
import unnamed.RandomHelper;
import unnamed.SoundPlayer;
import unnamed.Static;
import unnamed.TileMap;
import unnamed.Transition;

// Menu screens, dialog frames, number drawing and the key-sequence minigame.
public final class MenuScreen extends GameState implements Constants
{
    public static short pendingIndex;
    /**
     * When true, the gameplay frame shows the end-of-run panel with continue and quit choices
     * instead of normal play; picking either choice, or finishing a reload, clears it.
     */
    public static boolean battleActive;
    /**
     * When this is set during normal play, drawOverlay switches to mode 22, the save-slot screen
     * in save mode; the slot screen and the menu keys clear it again.
     */
    public static boolean saveRequested;
    /**
     * Seal prompt state: -1 none, 0 asks whether to unseal, 1 tries to spend a seal stone, 2 sends
     * the player to the shop after a failure. drawDialog sets it to 0 when story scenes 41 to 45
     * end.
     */
    private static byte sealState;
    /**
     * Holds sealIndex + 1 after a successful unseal and 0 otherwise; it is saved as one byte in
     * the record.
     */
    public static byte unsealedWeapon;
    /**
     * Offsets the granted weapon: a successful unseal grants and equips item id sealIndex + 13.
     */
    public static byte sealIndex;
    // Key sequence: row 0 the keys to press, row 1 a copy, row 2 the state of each slot (0 = done, -1 = open)
    private static short[][] keySequence;
    /**
     * Index of the slot that the next correct key fills, or -1 before any key. It is advanced
     * before the comparison, so the first press is checked against slot 0.
     */
    private static byte sequenceStep;
    /**
     * Keypad digit read this frame during the sequence, or -1; the arrows and OK count as 2, 4, 6,
     * 8 and 5, like their keypad twins.
     */
    private static byte pressedDigit;
    /**
     * -1 off; 0 runs the key sequence in each gameplay frame; 1 after success waits about 20
     * frames; 2 once the player object's type has been changed.
     */
    public static byte finisherState;
    /**
     * Frames elapsed in the sequence. It also drives the slot blink (timer % 6 < 3) and the
     * 250-frame time limit bar.
     */
    private static int sequenceTimer;
    /**
     * Object index of the actor that the sequence moves or resets on level 707.
     */
    public static byte lastBossIndex;
    /**
     * Item type bound to the * key, -1 when unbound; the inventory's shortcut dialog sets it and
     * the HUD reads it.
     */
    public static byte starKeyItemType;
    /**
     * Item type bound to the # key, -1 when unbound; set and used like starKeyItemType.
     */
    public static byte hashKeyItemType;
    /**
     * Saved with the record; -1 means no save point. It goes back to -1 after a completed save, a
     * delete request or a new game.
     */
    public static int savePointX;
    /**
     * Vertical part of the save point, handled together with savePointX.
     */
    public static int savePointY;
    /**
     * Loop iterations counted during boss levels in mode 7 while no script runs; the result screen
     * converts the count to seconds as count * 2 / 100.
     */
    private long bossFightTime = 0L;
    private static PurchaseManager gameMenu;
    public SoundPlayer soundPlayer = new SoundPlayer();
    private static Battle battle;
    /**
     * Shared renderer that draws the lists, choice dialogs, buttons and confirm boxes for every
     * menu in this class.
     */
    public static MenuRenderer dialog;
    /**
     * Sprite sheets indexed by actor type (114 slots). Only the types that a level needs are
     * loaded, and several types share one sheet.
     */
    public static Image[] spriteImages;
    /**
     * Frame counter reused by the world map blink and load animation, the portrait slide, the
     * finisher wait, the end-of-run panel and the boss result; most of these screens set it back
     * to 0 when they finish.
     */
    private static int frameCounter;
    /**
     * Vertical nudge used by state 4 of the boss result, capped at 4.
     */
    private static int frameY;
    /**
     * Selected world on the map (slot 0 is world 3) and, on the boss result screen, the shake
     * offset.
     */
    private static int scrollOffset;
    public static boolean isLoaded;
    static Image background;
    private static Image backdropA;
    private static Image backdropB;
    private static Image bannerImage;
    private static Image effect4Image;
    private static Image[] sunEffectImages;
    public static Image shadowImage;
    private static Image dialogFrame;
    public static Image uiSheet;
    private static Image iconSheet;
    public static Image titleBadgeImage;
    /**
     * Six images for the boss result: index 0 is the panel sheet, and 1 to 5 are the rank images
     * that resultRank selects.
     */
    private Image[] resultImages = null;
    private Image headImage;
    /**
     * Three digit sheets that drawOverlay loads; the combo count is drawn from index 2.
     */
    public static Image[] digitImages;
    private static Image[] mainMenuImages;
    private static Image[] worldMapImages;
    private static Image[] worldLoadImages;
    private static Image[] hudImages;
    /**
     * Highlighted row, 0 to 6, in the in-game menu list.
     */
    private int selectedRow = 0;
    static String currentText;
    /**
     * Save slot 0 to 2 under the cursor; it wraps at both ends.
     */
    private static int selectedSlot;
    /**
     * Slot of the last save, -1 when there is none. The continue choice on the end-of-run panel
     * reloads it, and it is itself stored in the record.
     */
    private static int lastSaveSlot;
    /**
     * While true, drawSaveSlots calls writeRecord once per frame; writeRecord clears it after its
     * final step.
     */
    private static boolean saving;
    /**
     * While true, drawSaveSlots calls loadRecord once per frame until the whole record has been
     * read.
     */
    private static boolean loading;
    /**
     * Whether each of the three record stores holds a record; hasRecord refreshes it after saves,
     * loads and deletes and when the slot screen opens.
     */
    private boolean[] slotUsed = new boolean[3];
    private static ByteArrayInputStream inStream;
    private static DataInputStream dataIn;
    private static ByteArrayOutputStream byteOut;
    private static DataOutputStream dataOut;
    private static RecordStore recordStore;
    /**
     * One entry per record field: -1 means still to do, 0 means done. 35 entries are allocated,
     * and entries 0 to 21 are the ones used.
     */
    private static byte[] recordSteps;
    /**
     * Number of fields handled in the current pass; drawLoadingDots uses it.
     */
    private static int recordStepCount;
    /**
     * True when the next writeRecord or loadRecord call starts a new pass and opens the store. It
     * becomes false during a pass and true again when the pass completes. Save and load share it,
     * so a save pass and a load pass must not interleave.
     */
    private static boolean firstRun;
    private static TimeZone timeZone;
    private static Calendar calendar;
    /**
     * slotInfo[slot][0..5] are the date strings read from each record: year, month, day, hour,
     * minute and second.
     */
    private static String[][] slotInfo;
    /**
     * 0 while sunOffset counts up, 1 while it counts down.
     */
    private int sunPhase;
    /**
     * Offset of the light bands, swinging from 0 to 20 and back by one per frame.
     */
    private int sunOffset;
    /**
     * 0 while the world map is being chosen, 1 while the door animation plays before the level
     * change.
     */
    private int mapPhase = 0;
    /**
     * Level entered when the map's load animation ends.
     */
    private int mapTargetLevel = -1;
    private static Image boxImage;
    private static Image kingImage;
    private static Image bottomBar;
    private static Image centerDialogBox;
    private static Image keyHelpImage;
    /**
     * While true, every key helper isXxx returns false.
     */
    static boolean blocked;
    /**
     * Save-slot sub-state: 0 choose a slot, 1 action buttons, 2 delete confirmation, 3 tutorial
     * question for a new game.
     */
    private static int slotMenuState;
    /**
     * Pause-menu entry ids. Index 0 is skipped, and bit 0x20000 marks an entry that cannot be
     * selected. The last id, 36, is chosen automatically when at most one entry is selectable.
     */
    private static int[] choiceIds;
    /**
     * When set, drawOverlay plays a 20-frame flash and then clears it.
     */
    static boolean choiceMade;
    /**
     * Frame of that flash, 0 to 19; divided by 6 it gives the phase.
     */
    private static int flashFrame;
    /**
     * Set on every combo hit and cleared when the combo timer runs out.
     */
    static boolean countdownActive;
    static int comboCount;
    /**
     * Counts the first two frames after a hit; the ones digit is drawn the same way either way.
     */
    private static int comboDigitFrames;
    /**
     * Frames left before the combo resets; drawOverlay counts it down once per frame.
     */
    private static int comboTimeLeft;
    /**
     * Start value of the current combo timer; it scales the timer bar.
     */
    private static int comboTimeLimit;
    /**
     * Highest combo since the last level load; the boss result shows it and ranks by it.
     */
    private static int bestCombo;
    public static boolean dialogActive;
    /**
     * Entries scanned by the pause menu; drawOverlay points this at choiceIds.
     */
    private static int[] pauseEntries;
    /**
     * Entry id picked in the pause menu, -1 when none has been picked.
     */
    private static int pauseChoice;
    /**
     * Number of selectable pause entries; it decides whether the menu takes input or picks the
     * last entry itself.
     */
    private static int pauseEntryCount;
    /**
     * Options page: 2 sound, 3 help, 4 about. It comes from the title row number or from the pause
     * menu.
     */
    private static byte optionsPage;
    /**
     * Startup loader step; step 4 opens the title state and loads level 100.
     */
    private static int startupStep;
    /**
     * Whether updateKeyHelp draws the key hints.
     */
    private static boolean keyHelpVisible;
    public static LeafEffect leafEffect;
    /**
     * Current step of the mode 2 loader, taken in the order 0, 1, 2, 3, 6, 7, 8, 9.
     */
    private int loadStep;
    /**
     * Step of the chapter intro: 0 name fade, 1 optional extra line, 2 transition, 3 opening
     * event.
     */
    private int chapterIntroStep;
    public static int frameCount;
    /**
     * Time of the previous tap as kept by detectDoubleTap.
     */
    private static long lastTime;
    /**
     * Set at the top of each loop iteration and again by detectDoubleTap.
     */
    private static long currentTime;
    /**
     * Result of the last detectDoubleTap call.
     */
    public static boolean doubleTapped;
    /**
     * Direction compared by detectDoubleTap: 0 left, 1 right, 2 up, 3 down.
     */
    public static byte lastTapDirection;
    private static String recordStorePrefix;
    private byte animState;
    private byte resultRank;
    /**
     * Reset on every level load and after the result screen; the four better ranks on the result
     * screen require it.
     */
    static boolean debugMode;
    /**
     * Shop state: 0 top menu, 1 to 3 buy tabs, 4 to 6 sell tabs; times 10 is the amount panel for
     * that tab and times 100 its confirm dialog. In mode 3 it also picks the header label.
     */
    private int menuState;
    /**
     * Highlighted row in the shop top menu and in the option list.
     */
    private int menuCursor;
    /**
     * Rows that ItemData returns for the current shop list; column 1 is the item id, and column 3
     * is 2 for an equipped item.
     */
    private int[][] itemList;
    /**
     * Amount chosen in the shop, at least 1; it goes back to 1 after every trade or cancel.
     */
    private short quantity;
    private String[] equipMenuItems;
    /**
     * True while messageQueue holds at least one message; drawMessages clears it when the queue is
     * empty.
     */
    static boolean messagePending;
    static boolean loadError;
    static Image keyIcon;
    public static boolean bossCleared;
    /**
     * Ten message slots, where null means free; drawMessages shows the lowest used slot.
     */
    private static String[] messageQueue;
    /**
     * In-game menu page: 0 list, 1 shop, 3 save, 4 level map, 5 and 50 task tabs, 6 hint, 7, 10
     * and 13 inventory tabs, 8 status.
     */
    private int screenState;
    private int loadQueue;
    /**
     * Vertical pan of the level map in steps.
     */
    private int menuScroll;
    /**
     * Horizontal pan of the level map; on tabbed pages it is also the tab index.
     */
    private int cursorCol;
    /**
     * First visible row of the scrolled lists.
     */
    private int cursorRow;
    private int listOffset;
    /**
     * Bob counter 0 to 5 for the list arrows; divided by 4 it moves them by 0 or 1 pixel.
     */
    private int arrowFrame;
    /**
     * Set when the shop's buy or sell list is first opened and cleared when the player backs out.
     */
    private boolean visited;
    /**
     * Source rectangles {x, y, width, height} in ui1.png, looked up by index.
     */
    private int[][] uiRects;
    /**
     * Source rectangles {x, y, width, height} in ui2.png for the pieces of the menu labels.
     */
    private int[][] iconFrames;
    private String[] shopMenuItems;
    /**
     * Shared panel layout, set in cinitclone; the list, item and title pages all read these eight
     * values.
     */
    public static int panelTop;
    public static int panelLeft;
    public static int listTop;
    public static int listLeft;
    public static int panelHeight;
    public static int panelWidth;
    public static int infoBoxHeight;
    public static int rowHeight;
    /**
     * Once a read of the slot dates fails it becomes false, and readRecordInfo then stops reading
     * for every slot.
     */
    private static boolean slotInfoReadable;
    /**
     * Sound prompt state: 0 loads the images, 1 waits for the answer, 2 only draws the background.
     */
    private int soundPromptState;
    private static String[] menuItems;
    private static boolean soundMenu;
    /**
     * True between a level load and the return to the title. It decides whether leaving the
     * options goes to the pause menu or to the title, and which music resumes.
     */
    static boolean inGame;
    /**
     * While set, the gameplay frame only runs a fade and then ends the event.
     */
    public static boolean fadeInPending;
    /**
     * While set, the gameplay frame fades and then shows the dialog; drawDialog clears it when the
     * text runs out.
     */
    public static boolean dialogAfterFade;
    /**
     * While set, the gameplay frame runs the exit effect and then ends the event.
     */
    public static boolean exiting;
    /**
     * Step of the fade-then-dialog sequence: 0 fading, 1 dialog.
     */
    private static byte dialogFadeStep;
    /**
     * Blink counter shared by all key-hint icons.
     */
    private int keyHelpBlink;
    /**
     * Up to four key ids shown as hints near the target object; entries of 0 or below are not
     * drawn.
     */
    private static int[] keyHelpKeys;
    private static int keyHelpTarget;
    /**
     * speechLines[i][0] is 1 while line i is active, and speechLines[i][1] is its y position.
     */
    private static int[][] speechLines;
    private static String[] speechTexts;
    /**
     * Line added last; addSpeech spaces the next line from it.
     */
    private static int lastSpeechIndex;
    /**
     * Set by handleInput when a pause entry has been chosen; paint runs the choice once and clears
     * it.
     */
    private static int pauseChoiceMade;
    private String[] choiceLabels;
    private int mainMenuArrowFrame;
    private boolean confirmingMainMenu;
    /**
     * Scene id of the open dialog.
     */
    private static int hintIndex;
    /**
     * Index of the text line being shown in the open scene.
     */
    private static int hintLine;
    /**
     * Scene kind: the tens digit picks the layout in drawDialog and the units digit the text
     * source in setScene.
     */
    private static int hintKind;
    /**
     * Text lines of the open scene.
     */
    private static String[] hintTexts;
    /**
     * Whether the current dialog line has a speaker portrait.
     */
    private boolean showPortrait;
    /**
     * Whether that portrait is drawn at the left edge instead of the right.
     */
    private boolean portraitOnLeft;
    /**
     * Story progress per world, indexed by world number: -1 not begun, then 0, 1 and 2 as the
     * chapter intro and later levels fire their events. The world map also uses it to pick entry
     * levels 502 and 802.
     */
    public static byte[] stageFlags;
    /**
     * When set, normal gameplay fills the screen with screenFillColor before drawing the actors.
     */
    public static boolean hasEffect;
    public static int screenFillColor;
    /**
     * Frames of red and white flashing still to show; startScreenFlash sets 8.
     */
    private byte screenFlashFrames;
    /**
     * -1 off; 0 slides the head2 portrait left from effectX and then ends the event.
     */
    public static byte portraitSlide;
    public static int effectX;
    public static int effectY;
    private static int imageIndex;
	private static int lineScrollOffset;
	private static int elapsedTimer;
    private static final int MODE_BUY = 0;
    private static final int MODE_SELL = 1;
    public static int screenMode;
    public static boolean statusFlag;
    public static int progressValue;
    // UI State
    private static int dialogState;               // 0: list, >0: confirmation dialogs
    private int selectedIndex;                    // Current select index in a list


    static {
        // Static.regClass(3) runs first, then cinitclone gives every static its start value.
        Static.regClass(3);
        cinitclone();
    }


    /**
     * Sets the statics to their start values: -1 marks "none" for indices, hotkeys and save
     * points, the slot dates start empty, and the layout fields derive from panelTop and
     * panelLeft.
     */
    public static void cinitclone() {
        pendingIndex = 0;
        battleActive = false;
        saveRequested = false;
        sealState = -1;
        unsealedWeapon = 0;
        sealIndex = 0;
        keySequence = null;
        sequenceStep = -1;
        pressedDigit = -1;
        finisherState = -1;
        sequenceTimer = -1;
        lastBossIndex = -1;
        starKeyItemType = -1;
        hashKeyItemType = -1;
        savePointX = -1;
        savePointY = -1;
        // Fresh PurchaseManager, Battle and MenuRenderer objects replace any from an earlier run.
        gameMenu = new PurchaseManager();
        battle = new Battle();
        dialog = new MenuRenderer();
        frameCounter = 0;
        frameY = 0;
        scrollOffset = 0;
        isLoaded = false;
        backdropA = null;
        backdropB = null;
        bannerImage = null;
        effect4Image = null;
        sunEffectImages = null;
        shadowImage = null;
        dialogFrame = null;
        uiSheet = null;
        iconSheet = null;
        titleBadgeImage = null;
        digitImages = null;
        mainMenuImages = null;
        worldMapImages = null;
        worldLoadImages = null;
        hudImages = null;
        selectedSlot = 0;
        lastSaveSlot = -1;
        saving = false;
        loading = false;
        inStream = null;
        dataIn = null;
        byteOut = null;
        dataOut = null;
        recordStore = null;
        recordSteps = null;
        recordStepCount = 0;
        firstRun = true;
        // One Calendar in the default time zone; writeRecord and loadRecord fetch a new one on
        // each call.
        calendar = Calendar.getInstance(timeZone = TimeZone.getDefault());
        // Three slots of six empty date strings until readRecordInfo fills them.
        slotInfo = new String[][]{{"", "", "", "", "", ""}, {"", "", "", "", "", ""}, {"", "", "", "", "", ""}};
        blocked = false;
        choiceIds = new int[]{39, 1, 2, 3, 4, 5, 35, 36};
        choiceMade = false;
        flashFrame = 0;
        countdownActive = false;
        comboDigitFrames = 0;
        comboTimeLeft = 0;
        comboTimeLimit = 0;
        bestCombo = 0;
        dialogActive = true;
        keyHelpVisible = false;
        leafEffect = null;
        frameCount = 0;
        lastTime = 0L;
        currentTime = 0L;
        doubleTapped = false;
        lastTapDirection = -1;
        recordStorePrefix = "III_Country";
        debugMode = false;
        messagePending = false;
        messageQueue = new String[10];
        // Layout: the panel sits at (10, 30) and is 180 - 20 = 160 wide; the list starts 60 below
        // its top (y 90) and 30 right of its left edge (x 40).
        panelTop = 30;
        panelLeft = 10;
        listTop = 60 + panelTop;
        listLeft = panelLeft + 30;
        panelHeight = 80;
        panelWidth = 180 - 2 * panelLeft;
        infoBoxHeight = 60;
        rowHeight = 27;
        slotInfoReadable = true;
        menuItems = new String[]{"Quay l\u1ea1i tr\u00f2 ch\u01a1i", "Quay l\u1ea1i Menu", "\u00c2m thanh",
                "Tr\u1ee3 gi\u00fap"};
        fadeInPending = false;
        dialogAfterFade = false;
        exiting = false;
        dialogFadeStep = 0;
        keyHelpKeys = new int[4];
        keyHelpTarget = 0;
        speechLines = new int[10][2];
        speechTexts = new String[10];
        // Ten per-world stage flags, all -1 (nothing begun).
        stageFlags = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        hasEffect = false;
        screenFillColor = 0;
        portraitSlide = -1;
        effectX = -1;
        effectY = -1;
    }


    /**
     * Allocates the 3x6 table once and refills it on every call: row 0 gets six keys from
     * RandomHelper.randomIndex(9) + 1, row 1 a copy, and row 2 all -1, so every slot starts open.
     * updateKeySequence only runs while finisherState is 0, and this method does not set it.
     */
    public static void startKeySequence() {
        if (keySequence == null) {
            keySequence = new short[3][6];
        }
        if (keySequence != null) {
            for (int i = 0; i < keySequence[0].length; i++) {
                keySequence[0][i] = (short)(RandomHelper.randomIndex(9) + 1);
            }
            for (int i = 0; i < keySequence[0].length; i++) {
                keySequence[1][i] = keySequence[0][i];
            }
            for (int i = 0; i < keySequence[0].length; i++) {
                keySequence[2][i] = -1;
            }
        }
    }


    /**
     * Draws and scores one frame of the finisher sequence: six key slots, a 250-frame timer bar,
     * then keypad and arrow input. Each press advances sequenceStep and is checked against that
     * slot; a wrong key reopens all slots, and a full row moves the actors and sets finisherState
     * to 1. paint calls it only in mode 7 while finisherState is 0.
     */
    private void updateKeySequence() {
        if (keyHelpImage == null) {
            keyHelpImage = ImageLoader.loadImage("/menu/keyhelp.png");
        }
        // 240 / 7 gives 34 pixels per slot, so after the -10 shift the six slots sit at x 24, 58,
        // 92, 126, 160 and 194.
        int slotWidth = 240 / (keySequence[0].length + 1);

        for (int slot = 0; slot < keySequence[0].length; slot++) {
            // Background cell of keyhelp.png, drawn 10 pixels up and left of each 19x19 key cell.
            Transition.drawClippedImageOffset(GameState.screenGraphics, keyHelpImage, slotWidth * (slot + 1) - 10 - 10, 90, 38, 38, 133, 0);

            // Clip to the 19x19 key cell so that only one part of the sheet shows through.
            GameState.screenGraphics.setClip(slotWidth * (slot + 1) - 10, 100, 19, 19);

            // Open slots blink
            if (keySequence[2][slot] != 0 && sequenceTimer % 6 < 3) {
                // Blink-on frames draw the sheet at (x - 114, 81) inside the clip, so the cell
                // shows the sheet area that starts at (114, 19), and then the key icon.
                GameState.screenGraphics.drawImage(keyHelpImage, slotWidth * (slot + 1) - 114 - 10, 81, 20);
                drawKeyIconBlinkOn(slotWidth * (slot + 1) - 10, 100, keySequence[0][slot]);
            } else {
                // Closed slots and blink-off frames draw the sheet at the cell origin, showing its
                // top-left 19x19 area, and then the icon.
                GameState.screenGraphics.drawImage(keyHelpImage, slotWidth * (slot + 1) - 10, 100, 20);
                drawKeyIconBlinkOff(slotWidth * (slot + 1) - 10, 100, keySequence[0][slot]);
            }
        }

        // Clear the cell clip before the timer bar is drawn.
        Transition.resetClip(GameState.screenGraphics);
        GameState.screenGraphics.setColor(465143);
        // Bar outline 80x5 at (80, 80). The red fill grows as sequenceTimer * 79 / 250, so after
        // 125 frames it is 39 pixels wide.
        GameState.screenGraphics.drawRect(80, 80, 80, 5);
        Transition.fillRectClipped(GameState.screenGraphics, 16711680, 81, 81, sequenceTimer * 79 / 250, 4);

        // Time is up
        if (++sequenceTimer >= 250) {
            // Timeout: unlock input, reset the sequence state and set the player object back to
            // action 0; on the boss levels listed, the level's actor gets action 9, using
            // lastBossIndex on level 707.
            GameState.locked = false;
            sequenceTimer = 0;

            finisherState = -1;
            sequenceStep = -1;
            pressedDigit = -1;

            GameState.objects[0].setAction(0);

            switch (GameState.levelId) {
                case 105:
                case 306:
                case 408:
                case 609:
                case 809:
                    GameState.objects[EventManager.firstActor].setAction(9, 1);
                    break;

                case 707:
                    GameState.objects[lastBossIndex].setAction(9, 1);
                    break;
            }
        }
        // Each keypad key sets pressedDigit to its digit and advances the step. isKeyN reads
        // keysPressed, so a held key counts only once.
        if (isKey1(true))
        {
            pressedDigit = 1;
            sequenceStep++;
        }
        if (isKey3(true))
        {
            pressedDigit = 3;
            sequenceStep++;
        }
        if (isKey7(true))
        {
            pressedDigit = 7;
            sequenceStep++;
        }
        if (isKey9(true))
        {
            pressedDigit = 9;
            sequenceStep++;
        }

        // OK/5, left/4, right/6, up/2 and down/8 score as their keypad digits; the true argument
        // makes these helpers read the pressed bits.
        if (isActionHeld(true))
        {
            pressedDigit = 5;
            sequenceStep++;
        }
        if (isLeftHeld(true))
        {
            pressedDigit = 4;
            sequenceStep++;
        }
        if (isRightHeld(true))
        {
            pressedDigit = 6;
            sequenceStep++;
        }
        if (isUpHeld(true))
        {
            pressedDigit = 2;
            sequenceStep++;
        }
        if (isDownHeld(true))
        {
            pressedDigit = 8;
            sequenceStep++;
        }

        // No key this frame, so there is nothing to score.
        if (sequenceStep == -1 || pressedDigit == -1) {
            return;
        }

        // A wrong key starts the sequence over
        if (pressedDigit != keySequence[0][sequenceStep]) {
            // Wrong key: all six slots reopen, and the next press is checked against slot 0 again.
            for (int slot = 0; slot < keySequence[0].length; slot++) {
                keySequence[2][slot] = -1;
            }
            sequenceStep = -1;
            pressedDigit = -1;
        } else {
            // Correct key: this slot is marked done (state 0).
            keySequence[2][sequenceStep] = 0;
        }

        // allDone stays 1 only when no slot is still -1.
        int allDone = 1;

        for (int slot = 0; slot < keySequence[0].length; slot++) {
            if (keySequence[2][slot] == -1) {
                allDone = 0;
                break;
            }
        }

        if (allDone != 0) {
            // Positions are fixed point with 8 fraction bits
            switch (GameState.levelId) {
                case 105:
                case 306:
                case 408:
                case 609:
                    // The addition binds before the shift, so this is (offsetX + 200) << 8: the
                    // actor lands 200 pixels right of and 200 pixels below the view origin, in
                    // fixed point.
                    GameState.objects[EventManager.firstActor].xPos = GameState.offsetX + 240 - 40 << 8;
                    GameState.objects[EventManager.firstActor].yPos = GameState.offsetY + 160 + 40 << 8;
                    GameState.objects[EventManager.firstActor].setAction(21, 1);
                    GameState.objects[EventManager.firstActor].setFacing(false);

                    // The helper actor two slots after firstActor gets flags[3] set and is placed
                    // at screen (120, 160).
                    GameState.objects[EventManager.firstActor + 2].flags[3] = true;
                    GameState.objects[EventManager.firstActor + 2].xPos = GameState.offsetX + 120 << 8;
                    GameState.objects[EventManager.firstActor + 2].yPos = GameState.offsetY + 160 << 8;
                    GameState.objects[EventManager.firstActor + 2].setFacing(false);
                    break;

                case 707:
                    // On 707 the boss object is moved instead, and the helper is the actor four
                    // slots after firstActor.
                    GameState.objects[lastBossIndex].xPos = GameState.offsetX + 240 - 40 << 8;
                    GameState.objects[lastBossIndex].yPos = GameState.offsetY + 160 + 40 << 8;
                    GameState.objects[lastBossIndex].setAction(21, 1);
                    GameState.objects[lastBossIndex].setFacing(false);

                    GameState.objects[EventManager.firstActor + 4].flags[3] = true;
                    GameState.objects[EventManager.firstActor + 4].xPos = GameState.offsetX + 120 << 8;
                    GameState.objects[EventManager.firstActor + 4].yPos = GameState.offsetY + 160 << 8;
                    break;

                case 809:
                    GameState.objects[EventManager.firstActor].xPos = GameState.offsetX + 240 - 40 << 8;
                    GameState.objects[EventManager.firstActor].yPos = GameState.offsetY + 160 + 40 << 8;
                    GameState.objects[EventManager.firstActor].setAction(21, 1);
                    GameState.objects[EventManager.firstActor].setFacing(false);

                    GameState.objects[EventManager.firstActor + 4].flags[3] = true;
                    GameState.objects[EventManager.firstActor + 4].xPos = GameState.offsetX + 120 << 8;
                    GameState.objects[EventManager.firstActor + 4].yPos = GameState.offsetY + 160 << 8;
                    break;
            }

            // The player is placed at screen (30, 200) with setFacing(true), while the actors get
            // false.
            GameState.objects[0].xPos = GameState.offsetX + 30 << 8;
            GameState.objects[0].yPos = GameState.offsetY + 160 + 40 << 8;
            GameState.objects[0].setFacing(true);

            // State 1 starts the wait in paint. The timer is set to -1 so that a later run reads 0
            // after its first increment.
            finisherState = 1;
            sequenceStep = -1;
            pressedDigit = -1;
            sequenceTimer = -1;

            // unlockReward(4) is called on every successful sequence.
            ItemData.unlockReward(4);
        }
    }


    /**
     * count * 2 / 100 gives whole seconds (count / 50, truncated), and / 3600 gives hours.
     * Example: 183050 gives 3661 seconds, so 1 hour.
     */
    private static int getHours(long elapsedTicks) {
        return (int)((2L * elapsedTicks / 100L) / 3600L);
    }


    /**
     * Seconds modulo 3600, then divided by 60: 3661 gives 61, so 1 minute.
     */
    private static int getMinutes(long elapsedTicks) {
        return (int)((2L * elapsedTicks / 100L) % 3600L) / 60;
    }


    /**
     * Seconds modulo 60: 3661 gives 1.
     */
    private static int getSeconds(long elapsedTicks) {
        return (int)((2L * elapsedTicks / 100L) % 60L);
    }


    /**
     * Drops the three menu sheets so that drawMenuFrame reloads them on next use, then requests a
     * garbage collection.
     */
    private static void releaseImages() {
        dialogFrame = null;
        uiSheet = null;
        iconSheet = null;
        System.gc();
    }


    /**
     * Four light bands drawn in each normal gameplay frame except on the title level 100; the
     * three images are loaded on first use.
     */
    private void drawEffects() {
        if (GameState.levelId == 100) {
            return;
        }
        if (sunEffectImages == null) {
            Image[] images = new Image[3];
            for (int i = 0; i < images.length; i++) {
                images[i] = ImageLoader.loadImage(new StringBuffer("/effect/suny").append(i + 1).append(".png").toString());
            }
            sunEffectImages = images;
        }
        // The layers move at full and half speed in opposite directions: with sunOffset 10 the
        // bands sit at y 190, 145, 165 and 150.
        Transition.drawImageAt(GameState.screenGraphics, sunEffectImages[0], 0, 180 + sunOffset);
        Transition.drawImageAt(GameState.screenGraphics, sunEffectImages[1], 0, 140 + sunOffset / 2);
        Transition.drawImageAt(GameState.screenGraphics, sunEffectImages[1], 0, 170 - sunOffset / 2);
        Transition.drawImageAt(GameState.screenGraphics, sunEffectImages[2], 0, 160 - sunOffset);
        // Swing the offset between 0 and 20
        switch (sunPhase) {
            // Counts up to 20 and then turns down; reaching 0 turns it up again, so a full swing
            // takes 40 frames.
            case 0:
                sunOffset++;
                if (sunOffset >= 20) {
                    sunPhase = 1;
                    return;
                }
                break;
            case 1:
                sunOffset--;
                if (sunOffset == 0) {
                    sunPhase = 0;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Digits from ui1.png in 6x7 cells at source y 91.
     */
    private static void drawTinyNumber(int x, int y, int value, int anchor) {
        Transition.drawNumber(GameState.screenGraphics, uiSheet, value, x, y, 6, 7, 0, 91);
    }


    /**
     * Digits from ui1.png in 7x10 cells at source y 98.
     */
    private static void drawSmallNumber(int x, int y, int value) {
        Transition.drawNumber(GameState.screenGraphics, uiSheet, value, x, y, 7, 10, 0, 98);
    }


    /**
     * Two-digit field from the result sheet, in 12x19 cells at source y 194.
     */
    private static void drawTimeDigits(Image image, int x, int y, int value, int anchor) {
        Transition.drawTwoDigits(GameState.screenGraphics, image, value, x, y, 12, 19, 2, 194);
    }


    /**
     * Number from the result sheet in 12x19 cells, placed at x 155.
     */
    private static void drawResultValue(Image image, int x, int y, int value, int anchor) {
        Transition.drawNumber(GameState.screenGraphics, image, value, 155, y, 12, 19, 2, 194);
    }


    /**
     * Looks up the two iconFrames indices for labelIndex. Style 0 draws a 100-wide button at x 70
     * with both pieces centered on x; other styles draw nothing.
     */
    private void drawMenuLabel(int labelIndex, int x, int y, int style) {
        int[][] labels = new int[][]{
                {21, 22},
                {23, 25},
                {18, 25},
                {17, 0},
                {9, 2},
                {9, 10},
                {17, 1},
                {7, 3},
                {9, 20},
                {25, 13},
                {25, 11},
                {25, 12}};
        switch (style) {
            case 0:
                drawButton(70, 82, 100);
                drawPanelSprites(iconSheet, iconFrames, x, 79, labels[labelIndex][0], labels[labelIndex][1], 2, 0);
                break;
            default:
                break;
        }
    }


    /**
     * Shared frame for every menu page: it dims the screen, draws the framed panel and a header
     * that depends on gameMode and the page, and can add the soft key labels and the gold counter.
     */
    private void drawMenuFrame(boolean showSoftKeys, boolean showCounter) {
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.loadImage("/menu/ui0.png");
        }
        if (uiSheet == null) {
            uiSheet = ImageLoader.loadImage("/menu/ui1.png");
        }
        if (iconSheet == null) {
            iconSheet = ImageLoader.loadImage("/menu/ui2.png");
        }
        // -2013265920 is 0x88000000: black with alpha byte 0x88 over the whole 240x320 screen.
        Transition.fillRectColor(GameState.screenGraphics, 0, 0, 240, 320, -2013265920);
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.loadImage("/menu/ui0.png");
        }
        // Panel fill of 140x160 at (50, 80), inset 20 pixels inside the 180x200 frame at (30, 60).
        Transition.fillRectClipped(GameState.screenGraphics, 16710107, 50, 80, 140, 160);
        drawFrame(dialogFrame, 30, 60, 180, 200, 20, 0);
        // Header by mode: 3 uses label 3, 4 or 5 from the shop state group, 11 the label of the
        // options page, 17 a page label or a tab row, 18 the save header.
        switch (GameState.gameMode) {
            case 3:
                {
                    int variant = 0;
                    // menuState 1, 10 or 100 gives variant 1; 2, 20 or 200 gives variant 2;
                    // anything else gives 0.
                    if (menuState != 1 && menuState != 10 && menuState != 100) {
                        if (menuState == 2 || menuState == 20 || menuState == 200) {
                            variant = 2;
                        }
                    } else {
                        variant = 1;
                    }
                    drawMenuLabel(variant + 3, 240, 19, 1);
                    break;
                }
            case 11:
                // optionsPage 2 to 4 gives labels 9 to 11.
                drawMenuLabel(optionsPage + 7, 120, 19, 0);
                break;
            case 17:
                switch (screenState) {
                    case 0:
                        break;
                    case 1:
                        if (menuState != 0) {
                            // Shop page outside the top menu: three tabs, with the active one
                            // taken from the renderer's selected index.
                            drawSlotRow(70, 19, 50, new int[][]{{19, -1}, {8, -1}, {7, -1}}, 40, dialog.getSelectedIndex());
                            break;
                        }
                        // The shop's top menu shows label screenState - 1, which is 0.
                        drawMenuLabel(screenState - 1, 120, 19, 0);
                        break;
                    case 5:
                    case 50:
                        // Task pages show two tabs, with the active one from cursorCol.
                        drawSlotRow(80, 19, 80, new int[][]{{9, 2}, {34, 2}}, 70, cursorCol);
                        break;
                    case 7:
                    case 10:
                    case 13:
                        // Inventory pages show three tabs, with the active one from cursorCol.
                        drawSlotRow(70, 19, 50, new int[][]{{7, -1}, {8, -1}, {19, -1}}, 40, cursorCol);
                        break;
                    case 8:
                        drawMenuLabel(8, 120, 19, 0);
                        break;
                    default:
                        drawMenuLabel(screenState - 1, 120, 19, 0);
                        break;
                }
                break;
            case 18:
                drawMenuLabel(2, 120, 19, 0);
                break;
            default:
                break;
        }
        if (showSoftKeys) {
            // Soft key labels: uiRects 6 at the left, and uiRects 7 with its right edge at x 207.
            Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, 33, 257, uiRects[6][0], uiRects[6][1], uiRects[6][2], uiRects[6][3], 36);
            Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, 210 - uiRects[7][2] - 3, 257, uiRects[7][0], uiRects[7][1], uiRects[7][2], uiRects[7][3], 36);
        }
        if (showCounter) {
            // Gold counter: box uiRects 3 centered on x 120, coin icon uiRects 21 10 pixels
            // further right, then the gold value at (108, 244).
            Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, 120 - uiRects[3][2] / 2, 257, uiRects[3][0], uiRects[3][1], uiRects[3][2], uiRects[3][3], 36);
            Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, 120 - uiRects[3][2] / 2 + 10, 257, uiRects[21][0], uiRects[21][1], uiRects[21][2], uiRects[21][3], 36);
            drawSmallNumber(108, 244, ItemData.gold);
        }
    }


    // A button of the given width, built from 10-pixel tiles
    private static void drawButton(int x, int y, int width) {
        // Middle tiles fill i = 1 to width / 10 - 2, then the two end caps follow; width 100 gives
        // 8 middle tiles and caps at x and x + 90.
        for (int i = 1; i < width / 10 - 1; i++) {
            Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, x + i * 10, y, 107, 71, 10, 17, 36);
        }
        Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, x, y, 98, 71, 10, 17, 36);
        Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, x + width - 10, y, 118, 71, 10, 17, 36);
    }


    /**
     * Same layout as drawButton, using the highlighted tiles 17 pixels higher in the sheet (source
     * y 54 instead of 71).
     */
    private static void drawButtonSelected(int x, int y, int width) {
        for (int i = 1; i < width / 10 - 1; i++) {
            Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, x + i * 10, y, 107, 54, 10, 17, 36);
        }
        Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, x, y, 98, 54, 10, 17, 36);
        Transition.drawClippedLeftBottom(GameState.screenGraphics, uiSheet, x + width - 10, y, 118, 54, 10, 17, 36);
    }


    /**
     * In-game menu list of seven labels, four of them visible at a time. The right soft key
     * returns to play, OK opens a page by setting screenState, and up and down move the highlight
     * and scroll.
     */
    private void updateListMenu() {
        drawMenuFrame(true, false);
        int[][] labels = new int[][]{
                {21, 22},
                {18, 25},
                {17, 0},
                {17, 2},
                {9, 10},
                {19, 1},
                {9, 20}};
        // A row is drawn when its y lands between 123 and 198, which gives four rows 25 apart
        // starting at row cursorRow.
        for (int row = 0; row < labels.length; row++) {
            int rowY;
            // Only the rows between y 123 and 198 are visible
            if ((rowY = 123 + row * 25 - cursorRow * 25) >= 123 && rowY <= 198) {
                if (row == selectedRow) {
                    drawButtonSelected(70, 123 + row * 25 - cursorRow * 25, 100);
                    drawPanelSprites(iconSheet, iconFrames, 120, 120 + row * 25 - cursorRow * 25, labels[row][0], labels[row][1], 2, 36);
                } else {
                    drawButton(70, 123 + row * 25 - cursorRow * 25, 100);
                    drawPanelSprites(iconSheet, iconFrames, 120, 120 + row * 25 - cursorRow * 25, labels[row][0], labels[row][1], 2, 0);
                }
            }
        }
        int itemCount = labels.length;
        // An arrow shows above when a row exists above the highlight and below when one exists
        // below, bobbing by arrowFrame / 4.
        if (selectedRow > 0) {
            Transition.drawClippedHCenterBottom(GameState.screenGraphics, uiSheet, 120, 93 - arrowFrame / 4, uiRects[18][0], uiRects[18][1], uiRects[18][2], uiRects[18][3], 33);
        }
        if (selectedRow < itemCount - 1) {
            Transition.drawClippedHCenterBottom(GameState.screenGraphics, uiSheet, 120, 222 + arrowFrame / 4, uiRects[17][0], uiRects[17][1], uiRects[17][2], uiRects[17][3], 33);
        }
        if (arrowFrame++ > 4) {
            arrowFrame = 0;
        }
        // Right soft key: clear text pages, free the menu sheets, reset the menu state and return
        // to gameplay (mode 7).
        if (isKeyPressed(65536)) {
            PagedText.clearPages(false);
            releaseImages();
            selectedRow = 0;
            screenState = 0;
            cursorRow = 0;
            menuCursor = 0;
            menuState = 0;
            GameState.gameMode = 7;
            return;
        }
        // OK (left soft key, OK or 5): row 0 opens page 1 (shop), and rows 1 to 6 open pages 3 to
        // 8; for example row 2 opens the level map, page 4.
        if (isKeyPressed(49184)) {
            if (selectedRow >= 1) {
                screenState = selectedRow + 2;
                return;
            }
            if (selectedRow == 6) {
                screenState = selectedRow + 3;
                return;
            }
            screenState = selectedRow + 1;
            return;
        }
        // Up (arrow or 2) moves the highlight and scrolls back when it leaves the top of the
        // window.
        if (isKeyPressed(1028)) {
            if (selectedRow > 0) {
                selectedRow--;
                if (selectedRow - cursorRow < 0) {
                    cursorRow--;
                }
            }
            PagedText.clearPages(false);
            return;
        }
        // Down (arrow or 8) scrolls once the highlight passes the fourth visible row: with
        // cursorRow 0, moving to row 4 sets cursorRow to 1.
        if (isKeyPressed(2304)) {
            if (selectedRow < labels.length - 1) {
                selectedRow++;
                if (selectedRow > 3 && selectedRow - cursorRow > 3) {
                    cursorRow++;
                }
            }
            PagedText.clearPages(false);
        }
    }


    /**
     * Frame style 2 at (30 + x, 60 + y), with a fill inset 20 pixels, so x and y are relative to
     * the panel origin. Example: (10, 78, 160, 100) frames (40, 138) and fills 120x60 at (60,
     * 158).
     */
    public static void drawDialogBox(int x, int y, int w, int h) {
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.loadImage("/menu/ui0.png");
        }
        final int xa = 30 + x;
        final int ya = 60 + y;

        Transition.fillRectClipped(GameState.screenGraphics, 16769201, xa + 20, ya + 20, w - 40, h - 40);
        drawFrame(dialogFrame, xa, ya, w, h, 20, 2);
    }


    /**
     * Frame style 3 at a fixed x of 40 and width of 160, with a white fill 120 wide at x 60; only
     * y and h come from the arguments.
     */
    public static void drawSideDialog(int x, int y, int w, int h) {
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.loadImage("/menu/ui0.png");
        }
        final int ya = 60 + y;

        Transition.fillRectClipped(GameState.screenGraphics, 16777215, 60, ya + 20, 120, h - 40);
        drawFrame(dialogFrame, 40, ya, 160, h, 20, 3);
    }


    /**
     * Frame style 4 with a light fill, placed by the same offsets as drawDialogBox.
     */
    public static void drawFrameDialog(int x, int y, int w, int h) {
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.loadImage("/menu/ui0.png");
        }
        final int xa = 30 + x;
        final int ya = 60 + y;

        Transition.fillRectClipped(GameState.screenGraphics, 15653832, xa + 20, ya + 20, w - 40, h - 40);
        drawFrame(dialogFrame, xa, ya, w, h, 20, 4);
    }


    /**
     * Builds a frame from 20x20 tiles. frame selects a 60-pixel-wide block at source x frame * 60,
     * with corners at block x 0 and 40 and rows at source y 0, 20 and 40. Tiles are passed with
     * anchor 36 (Graphics.LEFT | BOTTOM), so each y given is a tile's lower edge: the top row at y
     * + 20 and the bottom row at y + height.
     */
    private static void drawFrame(Image frameImage,int x,int y,int width,int height,int pos,int frame){
        // Top and bottom edges use tiles i = 1 to width / 20 - 2; width 180 gives tiles at x + 20
        // through x + 140 and leaves the corners free.
        for (int i = 1; i < width/20-1; i++) {
            Transition.drawClippedLeftBottom(screenGraphics,frameImage,x+(20*i),y+20,20+frame*60,0,20,20,36);
            Transition.drawClippedLeftBottom(screenGraphics,frameImage,x+(20*i),y+height,20+frame*60,40,20,20,36);
        }

        // Left and right edges, from a lower edge of y + 40 down to the row above the bottom
        // corners.
        for (int i = 1; i < height/20-1; i++) {
            Transition.drawClippedLeftBottom(screenGraphics,frameImage,x,y+20+(20*i),0+frame*60,20,20,20,36);
            Transition.drawClippedLeftBottom(screenGraphics,frameImage,x+width-20,y+20+(20*i),40+frame*60,20,20,20,36);
        }


        Transition.drawClippedLeftBottom(screenGraphics,frameImage,x,y+20,0+frame*60,0,20,20,36);//top left
        Transition.drawClippedLeftBottom(screenGraphics,frameImage,x,y+height,0+frame*60,40,20,20,36);//bottom left

        Transition.drawClippedLeftBottom(screenGraphics,frameImage,x+width-20,y+20,40+frame*60,0,20,20,36);//top right
        Transition.drawClippedLeftBottom(screenGraphics,frameImage,x+width-20,y+height,40+frame*60,40,20,20,36);//bottom right


    }


    /**
     * Draws one or two sprite rectangles from sheet. Type 1 puts the first piece at x and the
     * second 2 pixels after it. Type 2 centers a single piece on x, or splits a pair around x with
     * a 2-pixel gap: 24-wide pieces centered on 120 start at x 95 and 121. offsetY shifts the
     * source y, and callers pass 36 to pick the highlighted copy. indexRight -1 means one piece.
     */
    private static void drawPanelSprites(Image sheet,int[][] rects,int x,int y,int indexLeft,int indexRight,int type,int offsetY)
    {
        switch(type)
        {
            default:
                break;

            case 1: //left-aligned at x, second piece beside the first
                if(indexRight == -1)
                {
                    Transition.drawClippedLeftBottom(screenGraphics, sheet, x, y, rects[indexLeft][0], rects[indexLeft][1]+ offsetY, rects[indexLeft][2], rects[indexLeft][3], 36);
                }
                else
                {
                    Transition.drawClippedLeftBottom(screenGraphics, sheet, x, y, rects[indexLeft][0], rects[indexLeft][1]+ offsetY, rects[indexLeft][2], rects[indexLeft][3], 36);
                    Transition.drawClippedLeftBottom(screenGraphics, sheet, x + rects[indexLeft][2] + 2, y, rects[indexRight][0], rects[indexRight][1]+ offsetY, rects[indexRight][2], rects[indexRight][3], 36);
                }

                break;

            case 2: //centered on x
                if(indexRight == -1)
                {
                    Transition.drawClippedLeftBottom(screenGraphics, sheet, x - (rects[indexLeft][2]/2), y,rects[indexLeft][0], rects[indexLeft][1] + offsetY, rects[indexLeft][2], rects[indexLeft][3], 36);
                }
                else
                {
                    Transition.drawClippedLeftBottom(screenGraphics, sheet, x - rects[indexLeft][2] - 1, y, rects[indexLeft][0], rects[indexLeft][1]+ offsetY, rects[indexLeft][2], rects[indexLeft][3], 36);
                    Transition.drawClippedLeftBottom(screenGraphics, sheet, x + 1, y, rects[indexRight][0], rects[indexRight][1]+ offsetY, rects[indexRight][2], rects[indexRight][3], 36);
                }
                break;
        }
    }


    /**
     * Leaves the level for the world map: unlocks the next world's map slot, frees the images,
     * stops the music and switches to mode 19.
     */
    public final void leaveGame() {
        // Map slot k is world k + 3, so finishing world w opens slot w - 2, which is world w + 1.
        // Example: levelId 512 moves levelStates[3] from -1 to 0 and opens world 6; a slot that is
        // already open keeps its value.
        if( GameState.levelId / 100 >= 2)//open next world
        {
            if(ItemData.levelStates[(GameState.levelId / 100)-2] == -1)
                ItemData.levelStates[(GameState.levelId / 100)-2] = 0;
        }
        // true also clears the battle data through Battle.clear.
        unloadImages(true);
        soundPlayer.stop();
        LeafEffect.effectImage = null;
        leafEffect.particles = null;
        TileMap.dirty = true;
        gameMode = 19;
    }


    /**
     * A map slot is open when its levelStates value is 0 or more; -1 marks it locked.
     */
    private static boolean isMapOpen(int mapIndex){
        if(ItemData.levelStates[mapIndex] < 0)
            return false;
        else
            return true;
    }


    /**
     * World map screen (mode 19): phase 0 picks a world among six slots, and phase 1 plays the
     * door animation and then changes level.
     */
    private void updateMapMenu()
    {
        // First frame: load the three map images, place the cursor on the current world (levelId
        // 512 gives slot 2; worlds below 3 keep the previous value) and start the leaf particles.
        if(worldMapImages == null){
            worldMapImages = new Image[3];
            worldMapImages[0] = ImageLoader.loadImage("/menu/map0.png");
            worldMapImages[1] = ImageLoader.loadImage("/menu/map1.png");
            worldMapImages[2] = ImageLoader.loadImage("/menu/map2.png");

            if( levelId / 100 >= 3)
                scrollOffset =(levelId / 100)-3;
            LeafEffect.effectImage = null;
            leafEffect.initParticles();
        }

        leafEffect.update();


        if(worldLoadImages == null){
            worldLoadImages = new Image[4];
            for (int i = 0; i < worldLoadImages.length; i++){
                worldLoadImages[i] = ImageLoader.loadImage("/menu/load"+i+".png");
            }
        }

        if(mapPhase == 0){
            Transition.drawImageAt(screenGraphics, worldMapImages[0], 0, 0);
            // Each locked slot is covered by a 90x24 cell from map2.png at cell column i % 3 and
            // row i / 3.
            for (int i = 0; i < 6; i++) {
                if(!isMapOpen(i)){
                    Transition.drawClippedImageOffset(screenGraphics,worldMapImages[2],ItemData.slotPositions[i][0],ItemData.slotPositions[i][1],90,24,(i%3)*90,(i/3)*24);
                }
            }

            // frameCounter runs 0 to 9. Counts 4 to 7 draw the marker pose at source x 0, and the
            // rest draw the pose at x 28 one pixel lower.
            if(frameCounter++ > 8)
                frameCounter = 0;

            if((frameCounter / 4) % 2 == 1)
                Transition.drawClippedHCenterBottom(screenGraphics,worldMapImages[1],ItemData.mapPositions[scrollOffset][0],ItemData.mapPositions[scrollOffset][1],0,0,28,35,33);
            else
                Transition.drawClippedHCenterBottom(screenGraphics,worldMapImages[1],ItemData.mapPositions[scrollOffset][0],ItemData.mapPositions[scrollOffset][1]+1,28,0,28,35,33);

            leafEffect.draw(1);

            // Up or left moves to the previous slot and down or right to the next, clamped to 0 to
            // levelStates.length - 1.
            if(isKeyPressed(5140)) {
                scrollOffset--;
                if(scrollOffset < 0){
                    scrollOffset = 0;
                }
            } else if(isKeyPressed(10560)){
                scrollOffset++;
                if(scrollOffset > ItemData.levelStates.length-1){
                    scrollOffset = ItemData.levelStates.length-1;
                }
            } else if(isKeyPressed(49184))
            {
                // Only an open slot starts the load; slot k enters level (k + 3) * 100 + 1.
                if(isMapOpen(scrollOffset)){
                    mapTargetLevel = new int[]{301,401,501,601,701,801}[scrollOffset];
                    frameCounter = 0;
                    mapPhase = 1;
                }

                // map slot 0 is world 3

            }
        } else if(mapPhase == 1){
            //loading screen
            Transition.fillScreen(screenGraphics,0x0);

            // Six frames per animation step: steps 0 to 5 close the doors (rects 5, 5, 5, 4, 4,
            // 3), and later steps open them with rects 2, 1 and 0 and a widening world strip.
            int frameCounterScale = frameCounter / 6;

            if(frameCounterScale <= 5){//close animation

                int imageFrameIndex = 5;
                if(frameCounterScale <= 2)
                    imageFrameIndex = 5;
                else if(frameCounterScale <= 4)
                    imageFrameIndex = 4;
                else
                    imageFrameIndex = 3;

                Transition.drawClippedCenter(screenGraphics,worldLoadImages[0],120,160,ItemData.frameRects[imageFrameIndex][0], ItemData.frameRects[imageFrameIndex][1],ItemData.frameRects[imageFrameIndex][2], ItemData.frameRects[imageFrameIndex][3],3);
            } else {//open animation
                int imageFrameIndex = 3;

                if(frameCounterScale == 6)
                    imageFrameIndex = 3;
                else if(frameCounterScale == 7)
                    imageFrameIndex = 2;
                else
                    imageFrameIndex = 1;


                Transition.drawClippedCenter(screenGraphics,worldLoadImages[0],120,160,ItemData.frameRects[imageFrameIndex-1][0], ItemData.frameRects[imageFrameIndex-1][1],ItemData.frameRects[imageFrameIndex-1][2], ItemData.frameRects[imageFrameIndex-1][3],3);

                // The world strip comes from one of three images, with cell column world - 3 and
                // cell widths 11, 31 and 39 as the doors open; world 5 at step 8 uses source x 78.
                switch(frameCounterScale){
                    case 6:
                        Transition.drawClippedCenter(screenGraphics,worldLoadImages[3],120,160,((mapTargetLevel/100)-3)*11,0,11,105,3);
                        break;
                    case 7:
                        Transition.drawClippedCenter(screenGraphics,worldLoadImages[2],120,160,((mapTargetLevel/100)-3)*31,0,31,105,3);
                        break;
                    case 8:
                    case 9:
                    case 10:
                        Transition.drawClippedCenter(screenGraphics,worldLoadImages[1],120,160,((mapTargetLevel/100)-3)*39,0,39,105,3);
                        break;
                }
            }

            // After 61 frames the level changes. Worlds 5 and 8 are entered at 502 and 802 once
            // their stage flag is 0 or more, which the chapter intro sets.
            if(frameCounter++ > 60) {

                if(stageFlags[5] >= 0)
                {
                    if(mapTargetLevel == 501)
                        mapTargetLevel = 502;
                }
                if(stageFlags[8] >= 0)
                {
                    if(mapTargetLevel == 801)
                        mapTargetLevel = 802;
                }

                EventManager.changeLevel(mapTargetLevel);
                // Dropping both image sets and resetting phase and counter makes the next map
                // visit start fresh.
                worldLoadImages = worldMapImages = null;
                mapPhase = frameCounter = 0;
            }
        }
    }


    /**
     * Adds one hit, calls unlockReward(1) from the 50th hit on, tracks the best combo, and sets
     * the timer from the band comboCount / 5: 90 frames below 10 hits, then 5 fewer per band (10
     * to 14 give 85, 15 to 19 give 80), down to 30 frames from 65 hits. Example: hit 23 is band 4,
     * so 75 frames.
     */
    public static void countComboHit(int value)
    {
        countdownActive = true;
        if(++comboCount >= 50)
            ItemData.unlockReward(1);
        if(bestCombo < comboCount)
            bestCombo = comboCount;
        // Restart the two-frame digit counter for the new value.
        comboDigitFrames = 0;

        if(comboCount / 5 == 2) {
            comboTimeLeft = 85;
            comboTimeLimit = 85;
            return;
        }
        if(comboCount / 5 == 3) {
            comboTimeLeft = 80;
            comboTimeLimit = 80;
            return;
        }
        if(comboCount / 5 == 4) {
            comboTimeLeft = 75;
            comboTimeLimit = 75;
            return;
        }
        if(comboCount / 5 == 5) {
            comboTimeLeft = 70;
            comboTimeLimit = 70;
            return;
        }
        if(comboCount / 5 == 6) {
            comboTimeLeft = 65;
            comboTimeLimit = 65;
            return;
        }
        if(comboCount / 5 == 7) {
            comboTimeLeft = 60;
            comboTimeLimit = 60;
            return;
        }
        if(comboCount / 5 == 8) {
            comboTimeLeft = 55;
            comboTimeLimit = 55;
            return;
        }
        if(comboCount / 5 == 9) {
            comboTimeLeft = 50;
            comboTimeLimit = 50;
            return;
        }
        if(comboCount / 5 == 10) {
            comboTimeLeft = 45;
            comboTimeLimit = 45;
            return;
        }
        if(comboCount / 5 == 11) {
            comboTimeLeft = 40;
            comboTimeLimit = 40;
            return;
        }
        if(comboCount / 5 == 12) {
            comboTimeLeft = 35;
            comboTimeLimit = 35;
            return;
        }
        if(comboCount / 5 > 12) {
            comboTimeLeft = 30;
            comboTimeLimit = 30;
            return;
        }
        comboTimeLeft = 90;
        comboTimeLimit = 90;
    }


    /**
     * Sets up the per-instance menu data, the leaf effect and event manager, starts the menu
     * music, loads the 114 animation files and checks which save slots hold records.
     */
    public MenuScreen() {
        chapterIntroStep = 0;
        animState = 0;
        resultRank = 0;
        quantity = 1;
        equipMenuItems = (new String[]{
                "Trang b\u1ecb L\u00ean c\u1ea5p \u0111\u1ed9", "Mua trang b\u1ecb", "B\u00e1n trang b\u1ecb", "R\u1eddi kh\u1ecfi c\u1eeda h\u00e0ng"
        });
        screenState = 0;
        loadQueue = 53;
        menuScroll = 0;
        cursorCol = 0;
        cursorRow = 0;
        listOffset = 0;
        arrowFrame = 0;
        visited = false;
        // Entries 1, 2, 4 and 5 are empty arrays; only the filled entries can be passed to the
        // drawing calls.
        uiRects = (new int[][]{
                new int[] {
                        0, 0, 155, 54
                }, new int[0], new int[0], new int[] {
                0, 54, 98, 18
        }, new int[0], new int[0], new int[] {
                66, 72, 32, 17
        },
                new int[] {
                        76, 89, 32, 17
                }, new int[] {
                0, 118, 10, 13
        }, new int[] {
                36, 118, 10, 13
        }, new int[] {
                128, 54, 20, 20
        },
                new int[] {
                        76, 106, 20, 20
                }, new int[] {
                96, 106, 10, 29
        }, new int[] {
                112, 94, 43, 41
        }, new int[] {
                0, 72, 20, 19
        },
                new int[] {
                        20, 72, 20, 19
                }, new int[] {
                40, 72, 20, 19
        }, new int[] {
                10, 118, 13, 10
        }, new int[] {
                60, 118, 13, 10
        },
                new int[] {
                        46, 118, 13, 10
                }, new int[] {
                23, 118, 13, 10
        }, new int[] {
                128, 74, 20, 20
        }
        });
        // Label pieces: three rows of 24x11 cells at source y 0, 12 and 24, then 25x13 cells at y
        // 72; the last entry is one more 24x11 cell from the y 24 row.
        iconFrames = new int[][]{
                new int[] {
                        1, 0, 24, 11
                }, new int[] {
                27, 0, 24, 11
        }, new int[] {
                53, 0, 24, 11
        }, new int[] {
                79, 0, 24, 11
        }, new int[] {
                105, 0, 24, 11
        }, new int[] {
                132, 0, 23, 11
        }, new int[] {
                157, 0, 24, 11
        }, new int[] {
                183, 0, 24, 11
        }, new int[] {
                209, 0, 24, 11
        }, new int[] {
                1, 12, 24, 11
        }, new int[] {
                27, 12, 24, 11
        }, new int[] {
                53, 12, 24, 11
        }, new int[] {
                79, 12, 24, 11
        }, new int[] {
                105, 12, 24, 11
        }, new int[] {
                131, 12, 24, 11
        }, new int[] {
                157, 12, 24, 11
        }, new int[] {
                183, 12, 24, 11
        }, new int[] {
                209, 12, 24, 11
        }, new int[] {
                1, 24, 24, 11
        }, new int[] {
                27, 24, 24, 11
        }, new int[] {
                53, 24, 24, 11
        }, new int[] {
                79, 24, 24, 11
        }, new int[] {
                105, 24, 24, 11
        }, new int[] {
                131, 24, 24, 11
        }, new int[] {
                157, 24, 24, 11
        }, new int[] {
                183, 24, 24, 11
        }, new int[] {
                0, 72, 25, 13
        }, new int[] {
                25, 72, 25, 13
        }, new int[] {
                50, 72, 25, 13
        }, new int[] {
                76, 72, 25, 13
        }, new int[] {
                101, 72, 25, 13
        }, new int[] {
                126, 72, 25, 13
        }, new int[] {
                151, 72, 25, 13
        }, new int[] {
                176, 72, 3, 13
        }, new int[] {
                209, 24, 24, 11
        }
        };
        shopMenuItems = (new String[]{
                "Mua c\u00f4ng c\u1ee5", "B\u00e1n c\u00f4ng c\u1ee5", "Mua V\u00e0ng", "Mua ph\u00e1p thu\u1eadt"
        });
        soundPromptState = 0;
        keyHelpBlink = 0;
        choiceLabels = (new String[]{
                "B\u1eaft \u0111\u1ea7u ch\u01a1i", "L\u1ef1a ch\u1ecdn", "Tr\u1ee3 gi\u00fap", "Th\u00f4ng tin", "Tho\u00e1t"
        });
        mainMenuArrowFrame = 0;
        confirmingMainMenu = false;
        showPortrait = false;
        portraitOnLeft = false;
        screenFlashFrames = 0;
        leafEffect = new LeafEffect(this);
        new EventManager(this);
        soundPlayer.play("menu", true, 1);
        try {
            // One Backdrop per animation id, read from /anim/<id>.anim. An exception prints a
            // message and leaves the later entries null.
            animations = new Backdrop[114];
            spriteImages = new Image[114];
            for (int i = 0; i < 114; i++) {
                DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/anim/" + i + ".anim"));
                Backdrop e = new Backdrop();
                animations[i] = e;
                e.load(dis, i);
                dis.close();
            }
        } catch (Exception e) {
            System.out.println("Anim_err");
        }
        // slotUsed[z] becomes true when record store z already holds a record.
        for (int z = 0; z < slotUsed.length; z++) {
            slotUsed[z] = hasRecord(z);
        }
    }


    /**
     * Loads sprite sheets for the current level. The title level 100 gets a fixed set of six;
     * other levels scan the actor records and load each type's sheet, mapping grouped types onto
     * one shared sheet.
     */
    private static void loadCommonImages()
    {

        if(levelId == 100)
        {
            spriteImages[110] = ImageLoader.loadImage("/m_s_image/" + 110 + ".png");
            spriteImages[112] = ImageLoader.loadImage("/m_s_image/" + 112 + ".png");
            spriteImages[22] = ImageLoader.loadImage("/m_s_image/" + 22 + ".png");
            spriteImages[25] = ImageLoader.loadImage("/m_s_image/" + 25 + ".png");
            spriteImages[26] = ImageLoader.loadImage("/m_s_image/" + 26 + ".png");
            spriteImages[24] = ImageLoader.loadImage("/m_s_image/" + 24 + ".png");
            return;
        }


        // levelData holds records of actorRecordSize bytes, with the actor type in byte 0; records
        // with bit 64 set in byte 2 load nothing.
        for (int i = 0; i < levelData.length; i += actorRecordSize) {
            if ((levelData[i + 2] & 64) == 0) {
                // Types 36 to 41 share sheet 36, 31 to 33 sheet 31, seven listed types sheet 0,
                // types 1 and 6 sheet 1, 7 and 8 sheet 7, 9 and 10 sheet 9, 20 and 22 sheet 22.
                // For example, type 38 loads /m_s_image/36.png into slot 36.
                if(spriteImages[levelData[i]] == null)
                    if (levelData[i] >= 36 && levelData[i] <= 41)
                        spriteImages[36] = ImageLoader.loadImage("/m_s_image/" + 36+".png");
                    else if (levelData[i] >= 31 && levelData[i] <= 33)
                        spriteImages[31] = ImageLoader.loadImage("/m_s_image/" + 31+".png");
                    else if (levelData[i] == 0 || levelData[i] == 5 || levelData[i] == 44 || levelData[i] == 48 || levelData[i] == 49 || levelData[i] == 113 || levelData[i] == 11)
                        spriteImages[0] = ImageLoader.loadImage("/m_s_image/" + 0+".png");
                    else if (levelData[i] == 1 || levelData[i] == 6)
                        spriteImages[1] = ImageLoader.loadImage("/m_s_image/" + 1+".png");
                    else if (levelData[i] == 7 || levelData[i] == 8)
                        spriteImages[7] = ImageLoader.loadImage("/m_s_image/" + 7+".png");
                    else if (levelData[i] == 9 || levelData[i] == 10)
                        spriteImages[9] = ImageLoader.loadImage("/m_s_image/" + 9+".png");
                    else if (levelData[i] == 20 || levelData[i] == 22)
                        spriteImages[22] = ImageLoader.loadImage("/m_s_image/" + 22+".png");
                    else
                        spriteImages[levelData[i]] = ImageLoader.loadImage("/m_s_image/" + levelData[i]+".png");
            }
        }
    }

    /**
     * Frees the level and menu images and the sprite sheets, resets the tile map and collects
     * garbage. clearAnims true calls Battle.clear; false drops each animation's image instead.
     */
    private void unloadImages(boolean clearAnims)
    {
        releaseImages();

        digitImages = null;
        backdropA = null;
        backdropB = null;
        bannerImage = effect4Image = background = null;
        hudImages = null;
        sunEffectImages = null;
        System.gc();

        for (int i = 0; i < spriteImages.length; i++)
            spriteImages[i] = null;

        titleBadgeImage = null;
        bottomBar = null;
        keyHelpImage = null;

        if(!clearAnims)
        {
            for (int i = 0; i < animations.length; i++)
                animations[i].image = null;
        }
        else {
            Battle.clear();
        }

        TileMap.reset();
        System.gc();
    }


    /**
     * Main loop: loads the splash images when starting in mode 1, then repeatedly repaints and
     * waits out the rest of a 60 ms frame unless the game is suspended.
     */
    public final void runLoop() {
        Thread.yield();

        if(gameMode == 1) {

            try {
                boxImage = Image.createImage("/box.png");
                kingImage = Image.createImage("/king86.png");
            }
            catch (Exception exception) {
            }
        }
        while(true)
        {
            Thread.yield();
            // While the game is suspended the loop only yields; resumeGame clears the flag.
            if(!suspended)
            {
                // inputBlockFrames counts down by one per frame.
                if(inputBlockFrames > 0)
                    inputBlockFrames--;

                currentTime = System.currentTimeMillis();


                // Boss fight clock: it counts frames only in gameplay, with no script running, on
                // the six boss levels.
                if((gameMode == 7) &&
                        (!scriptRunning) &&
                        ((levelId == 105) ||
                                (levelId == 306) ||
                                (levelId == 408) ||
                                (levelId == 508) ||
                                (levelId == 609) ||
                                (levelId == 707))) {
                    bossFightTime += 1L;
                }

                // serviceRepaints waits until the pending paint has run, so each iteration covers
                // one full frame.
                cMIDlet.canvas.repaint();
                cMIDlet.canvas.serviceRepaints();

                // Yields until 60 ms have passed since currentTime; a negative difference, from a
                // clock that moved back, ends the wait at once.
                if(!skipFrameWait)
                {
                    long elapsed;
                    do
                    {
                        Thread.yield();
                        // wait out the rest of the 60 ms frame
                    } while (((elapsed = System.currentTimeMillis() - currentTime) < 60L) && (elapsed >= 0L));
                }
            }
        }
    }


	// Draws the current game mode and handles its input for one frame.
	public final void paint(Graphics g) {
		// keysPressed keeps only the bits that are down now and were not down last frame, so
		// isKeyPressed fires once per press; keysHeld then stores this frame's state for the next
		// comparison.
		keysPressed = ~keysHeld & keysDown;
		keysHeld = keysDown;
		// screenGraphics is only valid during paint and is set to null at the end.
		screenGraphics = g;
		Transition.resetClipArea(g, 0, 0, 240, 320);
		try {
			// While a purchase is in progress it takes the whole frame: the pending releases are
			// applied and nothing else runs.
			if (PurchaseManager.updatePurchase()) {
				if (pendingReleases != 0) {
					// Bits in pendingReleases are removed from keysDown only after the frame has
					// been handled.
					keysDown &= ~pendingReleases;
				}
				pendingReleases = 0;
				screenGraphics = null;
				return;
			}
			// Remember the mode that the pause screen (mode 20) resumes.
			if (gameMode != 20) {
				modeBeforePause = gameMode;
			}
			switch (gameMode) {
				// Mode 0 exits the application.
				case 0 :
					cMIDlet.instance.destroyApp(true);
					break;
				case 1 :
					// Splash: frames 1 to 19 show box.png on white, frames 20 to 39 king86.png,
					// then the sound prompt (mode 8) follows.
					++screenFrame;
					if (screenFrame < 20) {
						screenGraphics.setColor(0xffffff);
						screenGraphics.fillRect(0, 0, 240, 320);
						if (boxImage != null) {
							screenGraphics.drawImage(boxImage, 120, 160, 3);
						}
					} else if (screenFrame < 40) {
						screenGraphics.setColor(0xffffff);
						screenGraphics.fillRect(0, 0, 240, 320);
						if (kingImage != null) {
							screenGraphics.drawImage(kingImage, 120, 160, 3);
						}
					} else {
						gameMode = 8;
						screenFrame = 0;
						slotMenuState = 0;
					}
					break;
				case 2 :
					// level loading runs in steps, one per frame
					if (loadStep == 0) {
						// Step 0: reset the per-level state, free all images and pick a transition
						// effect.
						bossFightTime = 0L;
						bestCombo = 0;
						debugMode = false;
						finisherState = -1;
						sequenceStep = -1;
						pressedDigit = -1;
						sequenceTimer = 0;
						Transition.fillScreen(screenGraphics, 0);
						// The progress text shows loadStep * 10.
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (loadStep * 10), -1, 275,
								0xffffff, 0, 20);
						soundPlayer.stop();
						coinCount = 0;
						isLoaded = false;
						battleActive = false;
						blocked = false;
						script = null;
						bonusCount = 0;
						scriptRunning = false;
						focusActor = 0;
						elapsedTimer = -1;
						inGame = true;
						soundMenu = false;
						locked = false;
						TileMap.dirty = false;
						visible = true;
						comboCount = 0;
						setKeyHelp(-1, -1);
						PagedText.clearPages(false);
						Battle.reset(0, 0);
						stageFlags[0] = -1;
						stageFlags[1] = -1;
						stageFlags[2] = -1;
						if (screenFrame == 0) {
							screenFrame = 1;
						}
						unloadImages(true);
						leafEffect.particles = null;
						LeafEffect.effectImage = null;
						Transition.pickRandomEffect();
						loadStep = 1;
					} else if (loadStep == 1) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (loadStep * 10), -1, 275,
								0xffffff, 0, 20);
						loadStep = 2;
					} else if (loadStep == 2) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (loadStep * 10), -1, 275,
								0xffffff, 0, 20);
						// Step 2 shows one of the tip messages, picked with
						// RandomHelper.randomIndex(9), in red.
						PagedText.drawAllLines(screenGraphics,
								ItemData.messages[RandomHelper.randomIndex(9)], 0xff0000, 10,
								320 - Constants.fontHeight * 3 >> 1, 220, Constants.fontHeight * 3);
						PagedText.showFullPage();
						loadStep = 3;
					} else if (loadStep == 3) {
						// Step 3: load events (not for the title level 100), overlay images, the
						// tile set and sprites, reset the animations and load the battle.
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (loadStep * 10), -1, 275,
								0xffffff, 0, 20);
						EventManager.stopMusic();
						if (levelId != 100) {
							EventManager.loadEvents(levelId);
						}
						if (shadowImage == null) {
							shadowImage = ImageLoader.loadImage("/effect/shade.png");
						}
						if (bottomBar == null) {
							bottomBar = ImageLoader.loadImage("/dalog.png");
						}
						if (centerDialogBox == null) {
							centerDialogBox = ImageLoader.loadImage("/dalog1.png");
						}
						if (backdropA == null) {
							backdropA = ImageLoader.loadImage("/effect/effect1.png");
						}
						if (backdropB == null) {
							backdropB = ImageLoader.loadImage("/effect/effect2.png");
						}
						if (bannerImage == null) {
							bannerImage = ImageLoader.loadImage("/effect/effect3.png");
						}
						if (effect4Image == null) {
							effect4Image = ImageLoader.loadImage("/effect/effect4.png");
						}
						if (uiSheet == null) {
							uiSheet = ImageLoader.loadImage("/menu/ui1.png");
						}
						if (titleBadgeImage == null) {
							titleBadgeImage = ImageLoader.loadImage("/menu/ui3.png");
						}
						int tileSet = 0;
						int mapIndex = 0;
						// World to tile set and map: worlds 1 and 6 use set 1 and map 1; 2, 3 and
						// 9 use set 2 with map 3; 4 and 7 use 4; 5 uses 5; 8 uses 8. Level 712,
						// for example, loads level4_tile.png and map4.png.
						switch (levelId / 100) {
							case 1 :
							case 6 :
								mapIndex = 1;
								tileSet = 1;
								break;
							case 2 :
							case 3 :
							case 9 :
								mapIndex = 3;
								tileSet = 2;
								break;
							case 4 :
							case 7 :
								mapIndex = 4;
								tileSet = 4;
								break;
							case 5 :
								mapIndex = 5;
								tileSet = 5;
								break;
							case 8 :
								mapIndex = 8;
								tileSet = 8;
								break;
							default :
								break;
						}
						if (levelId != 100) {
							TileMap.loadTiles("/m_image/level" + tileSet + "_tile.png",
									"/m_image/level" + tileSet + "_0_tile.png",
									"/m_image/map" + mapIndex + ".png");
						}
						loadCommonImages();
						for (int i = 0; i < animations.length; i++) {
							animations[i].reset();
						}
						battle.load();
						// The loader jumps from step 3 to step 6; steps 4 and 5 are not used.
						loadStep = 6;
					} else if (loadStep == 6) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (loadStep * 10), -1, 275,
								0xffffff, 0, 20);
						battle.update(true);
						loadStep = 7;
					} else if (loadStep == 7) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (loadStep * 10), -1, 275,
								0xffffff, 0, 20);
						// Step 7: start the leaves and the transition effect and center the view
						// on the focus actor.
						leafEffect.particles = null;
						leafEffect.initParticles();
						battle.update(true);
						Transition.startEffect();
						Battle.focusOn(true, objects[focusActor]);
						loadStep = 8;
					} else if (loadStep == 8) {
						// Step 8: draw the level behind the effect (chapter starts stay black) and
						// fire the level's entry event.
						if (!isChapterStart()) {
							TileMap.draw(offsetX, offsetY, screenGraphics);
							battle.draw();
						}
						// Levels missing from this list go through the switch, which fires only
						// the listed boss-stage levels and only at the expected flag value, then
						// advances the flag (502 needs stageFlags[5] at 0 and sets 1; 508 needs 1
						// and sets 2). Levels in this list fire on every load.
						if (levelId != 100 && levelId != 102 && levelId != 103 && levelId != 104 && levelId != 105
								&& levelId != 202 && levelId != 407 && levelId != 403 && levelId != 603
								&& levelId != 702 && levelId != 705 && levelId != 806 && levelId != 305) {
							switch (levelId) {
								case 306 :
									if (stageFlags[3] == 0) {
										EventManager.triggerEvent(levelId);
										stageFlags[3] = 1;
									}
									break;
								case 408 :
									if (stageFlags[4] == 0) {
										EventManager.triggerEvent(levelId);
										stageFlags[4] = 1;
									}
									break;
								case 502 :
									if (stageFlags[5] == 0) {
										EventManager.triggerEvent(levelId);
										stageFlags[5] = 1;
									}
									break;
								case 508 :
									if (stageFlags[5] == 1) {
										EventManager.triggerEvent(levelId);
										stageFlags[5] = 2;
									}
									break;
								case 609 :
									if (stageFlags[6] == 0) {
										EventManager.triggerEvent(levelId);
										stageFlags[6] = 1;
									}
									break;
								case 707 :
									if (stageFlags[7] == 0) {
										EventManager.triggerEvent(levelId);
										stageFlags[7] = 1;
									}
									break;
								case 802 :
									if (stageFlags[8] == 0) {
										EventManager.triggerEvent(levelId);
										stageFlags[8] = 1;
									}
									break;
								case 809 :
									if (stageFlags[8] == 1) {
										EventManager.triggerEvent(levelId);
										stageFlags[8] = 2;
									}
									break;
								default :
									break;
							}
						} else {
							EventManager.triggerEvent(levelId);
						}

						// Stay on step 8 until Transition.stepEffect returns false.
						if (!Transition.stepEffect(screenGraphics)) {
							loadStep = 9;
						}
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (loadStep * 10), -1, 275,
								0xffffff, 0, 20);
					} else if (loadStep == 9) {
						// Step 9: start the music (menu music on level 100, gate music elsewhere).
						// First levels of a chapter go to the intro, mode 21; other levels go
						// straight to gameplay.
						loadStep = 0;
						PagedText.clearPages(false);
						screenFrame = 0;
						if (soundEnabled) {
							if (levelId == 100) {
								soundPlayer.play("menu", true, 1);
							} else {
								soundPlayer.play("gate", true, 1);
							}
						}
						if (levelId == 100) {
							TileMap.dirty = false;
						} else if (isChapterStart()) {
							gameMode = 21;
							Transition.startFixedEffect(7);
							break;
						}
						gameMode = 7;
					}
					break;
				case 5 :
					// Title menu: the side arrows bob on a 12-frame cycle, and the label of the
					// current row (1 to 5) is shown at the bottom.
					if (mainMenuImages == null) {
						mainMenuImages = new Image[2];
						for (int i = 0; i < mainMenuImages.length; i++) {
							mainMenuImages[i] = ImageLoader.loadImage("/menu/menu" + i + ".png");
						}
					}
					Transition.fillScreen(screenGraphics, 0xff0000);
					Transition.resetClipArea(screenGraphics, 0, 0, 240, 320);
					screenGraphics.drawImage(mainMenuImages[0], 0, 0, 20);
					Transition.drawClippedImageOffset(screenGraphics, mainMenuImages[1],
							28 - mainMenuArrowFrame / 3 % 3, 287, 13, 20, 0, 0);
					Transition.drawClippedImageOffset(screenGraphics, mainMenuImages[1],
							203 + mainMenuArrowFrame / 3 % 3, 287, 13, 20, 13, 0);
					mainMenuArrowFrame++;
					mainMenuArrowFrame %= 12;
					PagedText.drawCenteredText(screenGraphics, choiceLabels[menuRow - 1], -1, 290,
							15597476, 6764371, 20);
					// OK: row 1 opens the save slots for loading (mode 18), rows 2 to 4 open
					// options pages 2 to 4 (mode 11), and row 5 exits.
					if (isKeyPressed(49184)) {
						switch (menuRow) {
							case 1 :
								for (int i = 0; i < slotUsed.length; i++) {
									slotUsed[i] = hasRecord(i);
								}
								gameMode = 18;
								mainMenuImages = null;
								break;
							case 2 :
							case 3 :
							case 4 : {
								screenFrame = 0;
								optionsPage = (byte) menuRow;
								gameMode = 11;
								break;
							}
							case 5 :
								gameMode = 0;
								break;
							default :
								break;
						}
						screenFrame = 0;
						slotMenuState = 0;
					}
					// Up or left and down or right cycle menuRow through 1 to 5 with wraparound.
					if (isKeyPressed(5140)) {
						if (--menuRow < 1) {
							menuRow = choiceLabels.length;
						}
					} else if (isKeyPressed(10560)) {
						if (++menuRow > choiceLabels.length) {
							menuRow = 1;
						}
					}
					break;
				case 6 : {
					// Startup loader (mode 6) with a bar 240 * step / 16 pixels long on the bottom
					// row: step 1 frees the splash images, step 3 selects level 100, and step 4
					// opens the title state and loads level 100 through mode 2.
					Transition.fillScreen(screenGraphics, 0);
					PagedText.drawCenteredText(screenGraphics, "Xin chờ...", -1, 275, 0xffffff, 0, 20);
					int barLength = 240 * startupStep / 16;
					screenGraphics.setColor(0xff0000);
					screenGraphics.drawLine(0, 319, 240, 319);
					screenGraphics.setColor(0xffffff);
					screenGraphics.drawLine(0, 319, barLength, 319);
					if (startupStep != 0) {
						if (startupStep == 1) {
							boxImage = null;
							kingImage = null;
							System.gc();
						} else if (startupStep != 2) {
							if (startupStep != 3) {
								screenFrame = 1;
								openMainMenu();
								gameMode = 2;
								break;
							}
							levelId = 100;
						}
					}
					startupStep++;
					break;
				}
				case 7 : {
					boolean flashing;
					// Screen flash: while screenFlashFrames is above 0 the whole frame is red on
					// even counts and white on odd ones, and nothing else runs.
					if (screenFlashFrames == 0) {
						flashing = false;
					} else {
						if (screenFlashFrames % 2 == 0) {
							Transition.fillScreen(screenGraphics, 16711680);
						} else if (screenFlashFrames % 2 == 1) {
							Transition.fillScreen(screenGraphics, 16777215);
						}
						screenFlashFrames--;
						flashing = true;
					}
					if (flashing) {
						break;
					}
					// Finisher: the scene keeps updating over black. State 0 scores keys; state 1
					// waits until frameCounter passes 20, then sets state 2 and changes the
					// player's type.
					if (finisherState >= 0) {
						battle.update(true);
						Transition.fillScreen(screenGraphics, 0);
						Battle.drawScene();
						if (finisherState == 0) {
							updateKeySequence();
							break;
						}
						if (finisherState == 1 && frameCounter++ > 20) {
							frameCounter = 0;
							finisherState = 2;
							objects[0].setType(3, 5);
						}
						break;
					}
					// Portrait slide: head2.png moves left 10 pixels a frame from effectX until it
					// has travelled its own width, then the event ends.
					if (portraitSlide >= 0) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						leafEffect.draw(0);
						boolean done = false;
						switch (portraitSlide) {
							case 0 :
								if (headImage == null) {
									headImage = ImageLoader.loadImage("/h_image/head2.png");
								}
								Transition.drawImageAt(screenGraphics, headImage, effectX - frameCounter, effectY);
								frameCounter += 10;
								if (frameCounter > headImage.getWidth()) {
									frameCounter = 0;
									portraitSlide = -1;
									done = true;
								}
								break;
							default :
								break;
						}
						if (done) {
							portraitSlide = -1;
							EventManager.endEvent();
						}
						PagedText.drawLabels(screenGraphics, null, "Bỏ qua", 240, 320, 0);
						break;
					}
					// A pending fade-in takes the frame until Transition.updateFade returns true,
					// then the event ends.
					if (fadeInPending) {
						if (Transition.updateFade(screenGraphics, true, 2, 1)) {
							fadeInPending = false;
							EventManager.endEvent();
						}
						break;
					}
					// Dialog after fade: step 0 fades and step 1 shows the dialog; drawDialog
					// resets both when the text runs out.
					if (dialogAfterFade) {
						switch (dialogFadeStep) {
							case 0 :
								if (Transition.updateFade(screenGraphics, true, 2, 1)) {
									dialogFadeStep = 1;
								}
								break;
							case 1 :
								drawDialog();
								break;
							default :
								break;
						}
						break;
					}
					// The exit effect runs over the level until it is done, then the event ends.
					if (exiting) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						leafEffect.draw(0);
						if (!Transition.stepEffect(screenGraphics)) {
							exiting = false;
							EventManager.endEvent();
						}
						break;
					}
					// Game finished: free the images, start the credits and go to the title
					// afterwards (modeAfterCredits 5).
					if (finished) {
						unloadImages(true);
						if (soundEnabled) {
							soundPlayer.play("menu", true, 1);
						}
						EventManager.startCredits(ItemData.creditTexts[1]);
						modeAfterCredits = 5;
						break;
					}
					// Dialog open: the level is drawn but not updated, with the dialog on top.
					if (dialogOpen) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						leafEffect.draw(0);
						drawOverlay();
						drawDialog();
						break;
					}
					// Queued messages also freeze the level until drawMessages has emptied the
					// queue.
					if (messagePending) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						drawOverlay();
						drawMessages();
						break;
					}
					// End-of-run panel: the battle keeps updating while PagedText fades in the end
					// text and the two soft key labels.
					if (battleActive) {
						battle.update(true);
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						drawMessages();
						if (PagedText.updateFade(screenGraphics)) {
							PagedText.drawCenteredText(screenGraphics, "Kết thúc", -1, 160, 6362880, 15597476, 0);
							PagedText.drawLabels(screenGraphics, "Tiếp tục", "Thoát", 180, 260, 30);
						}
						// frameCounter 0 waits for a choice; 1 calls loadRecord once per frame
						// until the whole record has been read.
						if (PagedText.isFinished()) {
							if (frameCounter == 1) {
								if (loadRecord(lastSaveSlot)) {
									battleActive = false;
									lineScrollOffset = 0;
									PagedText.clearFinished();
									PagedText.resetFade();
									frameCounter = 0;
								}
								break;
							} else if (frameCounter == 0) {
								// Left soft key continues: from the last save slot when there is
								// one (after resetState), otherwise with a new run from level 301.
								if (isKeyPressed(32768)) {
									if (lastSaveSlot != -1) {
										frameCounter = 1;
										resetState();
										PagedText.clearPages(false);
									} else {
										lineScrollOffset = 0;
										PagedText.clearFinished();
										PagedText.resetFade();
										resetState();
										frameCounter = 0;
										PagedText.clearPages(false);
										battleActive = false;
										levelId = 301;
										gameMode = 2;
									}
								} else if (isKeyPressed(65536)) {
									resetState();
									openMainMenu();
									PagedText.clearPages(false);
									gameMode = 5;
									battleActive = false;
									mainMenuImages = null;
									lineScrollOffset = 0;
									PagedText.clearFinished();
									PagedText.resetFade();
								}
							}
						}
						break;
					}
					// Seal prompt: state 0 asks; state 1 spends a seal stone to grant and equip
					// weapon item sealIndex + 13, or queues two messages and moves to state 2,
					// which opens the shop page.
					if (sealState != -1) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						switch (sealState) {
							case 0 : {
								// drawTwoChoiceDialog returns 1 for the first choice and 2 for the
								// second; other values leave the state as it is.
								int answer = dialog.drawTwoChoiceDialog("Hóa giải phong ấn？", "Đồng ý", "Không");
								if (answer == 1) {
									PagedText.clearPages(false);
									sealState = 1;
									break;
								}
								if (answer == 2) {
									sealState = -1;
									PagedText.clearPages(false);
								}
								break;
							}
							case 1 :
								// The stone's row is looked up again when one stone is taken.
								if (ItemData.findSealStone() >= 0) {
									sealState = -1;
									unsealedWeapon = (byte) (sealIndex + 1);
									ItemData.takeItem(ItemData.findSealStone(), 1);
									ItemData.grantItem(1, sealIndex + 13, 1);
									ItemData.equip(sealIndex + 13);
									enqueueMessage("Thành công,nhận được "
											+ ItemData.getItemName(sealIndex + 13) + "!Trang bị sẵn sàng!");
									objects[0].setAction(0);
									break;
								}
								sealState = 2;
								enqueueMessage("Không có đá tập hợp, không thể giải trừ phong ấn.");
								enqueueMessage("Hãy mua đá tập hợp trong cửa hiệu SMS.");
								break;
							case 2 :
								gameMode = 17;
								screenState = 1;
								sealState = -1;
								break;
							default :
								break;
						}
						break;
					}
					// Normal frame: update the battle, script, particles and leaves, then draw the
					// map, actors, key hints, HUD, particles and light bands. The gameMode check
					// skips the drawing when an update above has already changed the mode.
					EventManager.endEvent();
					battle.update(true);
					EventManager.stepScript();
					dialog.updateParticles();
					leafEffect.update();
					TileMap.draw(offsetX, offsetY, screenGraphics);
					if (gameMode == 7) {
						if (locked) {
							Transition.fillScreen(screenGraphics, 0);
						}
						if (hasEffect) {
							Transition.fillScreen(screenGraphics, screenFillColor);
						}
						battle.draw();
						updateKeyHelp();
						drawOverlay();
						dialog.drawParticles();
						leafEffect.draw(0);
						drawEffects();
					}
					screenGraphics.setClip(0, 0, 240, 320);
					screenGraphics.setColor(16711680);
					break;
				}
				case 8 :
					// Mode 8 asks whether to enable sound.
					drawSoundPrompt();
					break;
				case 9 :
					// Pause menu (mode 9): the level stays frozen behind the options, and the
					// third entry shows the current sound state.
					if (screenFrame == 0) {
						PagedText.drawLabels(screenGraphics, "Đồng ý", "Quay trở lại", 180, 260, 30);
						screenFrame++;
					}
					TileMap.draw(offsetX, offsetY, screenGraphics);
					battle.draw();
					PagedText.drawLabels(screenGraphics, "Danh sách", "Di chuyển", 240, 320, 0);
					if (!confirmingMainMenu) {
						menuItems[2] = soundEnabled ? "Âm thanh：Mở" : "Âm thanh：Đóng";
						// menuRow is 1-based, while drawOptions takes a 0-based row.
						drawOptions(menuItems, menuRow - 1, false, false, -1, 140);
						handleInput();
						// handleInput sets pauseChoiceMade when a row is chosen; the choice runs
						// once and the flag clears.
						if (pauseChoiceMade > 0) {
							handlePauseChoice(pauseChoice);
							screenFrame = 0;
							pauseChoiceMade = 0;
						}
					} else {
						// Confirmation for returning to the title: left soft key confirms and
						// right soft key cancels.
						Transition.drawFramedRect(screenGraphics, -1, 130, 240, 60, 0xff0000, 0xffffff);
						PagedText.drawCenteredText(screenGraphics, "Quay lại Menu chính", -1, 135, 0, -1, 20);
						PagedText.drawCenteredText(screenGraphics, "Đồng ý", 2, 188, 0, -1, 36);
						PagedText.drawCenteredText(screenGraphics, "Quay trở lại", 238, 188, 0, -1, 40);
						if (isKeyPressed(65536)) {
							confirmingMainMenu = false;
						} else if (isKeyPressed(32768)) {
							openMainMenu();
							confirmingMainMenu = false;
						}
					}
					break;
				case 11 :
					// Options pages: holding the right soft key (keysDown, not the pressed bits)
					// leaves them, to the title when no game is running or to the pause menu
					// otherwise.
					if ((keysDown & 0x10000) != 0) {
						if (!inGame) {
							gameMode = 5;
						} else {
							screenFrame = 0;
							gameMode = 9;
							TileMap.dirty = false;
						}
						PagedText.resetListPage();
						break;
					}
					drawMenuFrame(false, false);
					if (optionsPage == 2) {
						// Page 2 toggles sound with OK and starts or stops the menu music at once.
						String string = soundEnabled ? "Game âm thanh：Mở" : "Game âm thanh:Đóng";
						PagedText.drawCenteredText(screenGraphics, string,
								240 - Constants.font.stringWidth(string) >> 1, 160, 0, 16777215, 20);
						PagedText.drawLabels(screenGraphics, "Thay đổi", "Quay trở lại", 180, 260, 30);
						if (isKeyPressed(49184)) {
							// The assignment inside the condition toggles the flag first, and the
							// new value then picks play or stop.
							if (soundEnabled = !soundEnabled) {
								soundPlayer.play("menu", true, 1);
							} else {
								soundPlayer.stop();
							}
						}
					} else if (optionsPage == 4) {
						// Pages 4 and 3 page through the about and help texts with the arrows.
						PagedText.drawListPage(screenGraphics, ItemData.aboutPages, 120, 50, null, null);
						if (isKeyPressed(5140)) {
							PagedText.prevListPage();
						}
						if (isKeyPressed(10560)) {
							PagedText.nextListPage();
						}
					} else if (optionsPage == 3) {
						PagedText.drawListPage(screenGraphics, ItemData.helpPages, 120, 50, null, null);
						if (isKeyPressed(5140)) {
							PagedText.prevListPage();
						}
						if (isKeyPressed(10560)) {
							PagedText.nextListPage();
						}
					}
					break;
				case 14 :
					// The equip menu (mode 14) only draws its option list in state 0.
					switch (menuState) {
						case 0 :
							drawOptionList(equipMenuItems);
							break;
						default :
							break;
					}
					break;
				case 16 :
					// Credits run until PagedText.drawCredits returns true, then the mode becomes
					// modeAfterCredits; the right soft key starts a fade-out.
					if (PagedText.drawCredits(screenGraphics)) {
						if (modeAfterCredits == 5) {
							inGame = false;
						}
						gameMode = modeAfterCredits;
					} else if (isKeyPressed(65536)) {
						PagedText.beginFadeOut();
					}
					break;
				case 17 :
					// In-game menu (mode 17): the level is drawn behind the menu and screenState
					// picks the page.
					TileMap.draw(offsetX, offsetY, screenGraphics);
					battle.draw();
					leafEffect.draw(0);
					switch (screenState) {
						case 0 :
							updateListMenu();
							break;
						case 1 :
							drawMenu(shopMenuItems);
							break;
						case 3 :
							drawSaveSlots(1);
							break;
						case 4 :
							drawLevelMap();
							break;
						case 5 :
							drawTaskPanel();
							handleTabs();
							break;
						case 6 :
							drawTaskPanel();
							break;
						case 7 :
							drawInventory(2);
							break;
						case 8 :
							drawMenuFrame(true, false);
							drawStatusPanel();
							break;
						case 10 :
							drawInventory(1);
							break;
						case 13 :
							drawInventory(0);
							break;
						case 50 :
							drawTitleList(ItemData.titleTexts.length / 3);
							break;
						default :
							break;
					}
					break;
				case 18 :
					drawSaveSlots(1);
					break;
				case 19 :
					updateMapMenu();
					break;
				case 20 :
					// Suspended screen (mode 20): the right soft key resumes the mode saved before
					// the pause, except that gameplay on level 202 goes back to the world map, and
					// it restarts menu or gate music.
					Transition.fillScreen(screenGraphics, 0);
					PagedText.drawText(screenGraphics, "Tạm dừng", 120, 160, 0xffffff, 0);
					PagedText.drawText(screenGraphics, "Quay trở lại", 238, 318, 0xffffff, 40);
					if (isKeyPressed(65536)) {
						if (modeBeforePause == 7 && levelId == 202) {
							gameMode = 19;
						} else {
							gameMode = modeBeforePause;
						}
						if (soundEnabled) {
							// Menu music plays when resuming neither gameplay nor the in-game menu
							// outside a game, and always on level 100; gate music plays otherwise.
							if (gameMode != 7 && gameMode != 17 && !inGame || levelId == 100) {
								EventManager.playMusic("menu", true, 1);
							} else {
								EventManager.playMusic("gate", true, 1);
							}
						}
					}
					break;
				case 21 : {
					// Chapter intro (mode 21): fade in the chapter name (index world - 1), add an
					// extra line on level 201, run the transition, then fire the opening event and
					// start play.
					TileMap.draw(offsetX, offsetY, screenGraphics);
					battle.draw();
					String[] chapterNames = {"Chương 1:Chiến binh", "Chương 2:Sự bất ngờ", "Chương 3:Trương Phi",
							"Chương 4:Quan Vũ", "Chương 5:Đổng Trác", "Chương 6:Sự dũng cảm",
							"Chương 7:Tam Anh chiến Lã Bố", "Chương cuối:Sự nỗ lực", "Sự truyền đạt:Sự truyền đạt"};
					switch (chapterIntroStep) {
						case 0 :
							Transition.fillScreen(screenGraphics, 0);
							PagedText.drawText(screenGraphics, chapterNames[levelId / 100 - 1], 120, 160,
									0xffffff, 33);
							if (Transition.updateFade(screenGraphics, true, 0, 1)) {
								chapterIntroStep = 1;
							}
							break;
						case 1 :
							Transition.fillScreen(screenGraphics, 0);
							// First levels other than 201 go straight to the transition; 201 first
							// shows an extra line and refocuses the view on
							// EventManager.nextFocusActor.
							switch (levelId) {
								case 101 :
								case 301 :
								case 401 :
								case 501 :
								case 601 :
								case 701 :
								case 801 :
								case 901 :
									chapterIntroStep = 2;
									break;
								case 201 :
									PagedText.drawText(screenGraphics, "Thời gian đang trôi qua", 120, 160, 625629,
											33);
									if (Transition.updateFade(screenGraphics, true, 0, 1)) {
										chapterIntroStep = 2;
										focusActor = EventManager.nextFocusActor;
										battle.update(true);
										Battle.focusOn(true, objects[focusActor]);
									}
									break;
								default :
									break;
							}
							break;
						case 2 :
							if (!Transition.stepEffect(screenGraphics)) {
								chapterIntroStep = 3;
							}
							break;
						case 3 :
							// Worlds 3 to 8 fire their opening event only while their stage flag
							// is -1, and set it to 0; 101, 201 and 901 fire on every visit.
							switch (levelId) {
								case 101 :
									EventManager.triggerEvent(levelId);
									break;
								case 201 :
									EventManager.triggerEvent(levelId);
									break;
								case 301 :
									if (stageFlags[3] == -1) {
										EventManager.triggerEvent(levelId);
										stageFlags[3] = 0;
									}
									break;
								case 401 :
									if (stageFlags[4] == -1) {
										EventManager.triggerEvent(levelId);
										stageFlags[4] = 0;
									}
									break;
								case 501 :
									if (stageFlags[5] == -1) {
										EventManager.triggerEvent(levelId);
										stageFlags[5] = 0;
									}
									break;
								case 601 :
									if (stageFlags[6] == -1) {
										EventManager.triggerEvent(levelId);
										stageFlags[6] = 0;
									}
									break;
								case 701 :
									if (stageFlags[7] == -1) {
										EventManager.triggerEvent(levelId);
										stageFlags[7] = 0;
									}
									break;
								case 801 :
									if (stageFlags[8] == -1) {
										EventManager.triggerEvent(levelId);
										stageFlags[8] = 0;
									}
									break;
								case 901 :
									EventManager.triggerEvent(levelId);
									break;
								default :
									break;
							}
							gameMode = 7;
							chapterIntroStep = 0;
							break;
						default :
							break;
					}
					break;
				}
				case 22 :
					// Mode 22 is the save screen and mode 23 the boss result.
					drawSaveSlots(2);
					break;
				case 23 :
					drawBossResult();
					break;
				default :
					break;
			}
			// Apply the key releases and drop the Graphics reference. An exception anywhere in the
			// frame is printed and skips these steps.
			if (pendingReleases != 0) {
				keysDown &= ~pendingReleases;
			}
			pendingReleases = 0;
			screenGraphics = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * True for the first level of worlds 1 to 9 (101, 201 through 901).
     */
    private static boolean isChapterStart() {
        if (levelId != 101 && levelId != 201 && levelId != 301 && levelId != 401 && levelId != 501 && levelId != 601
                && levelId != 701 && levelId != 801 && levelId != 901) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Stops the music and marks the game suspended; runLoop then only yields, and mode 20 shows
     * the pause screen once painting resumes.
     */
    public static void suspendGame() {
        EventManager.stopMusic();
        skipFrameWait = true;
        suspended = true;
        gameMode = 20;
    }


    /**
     * Clears the suspend flags; the player still leaves mode 20 with the right soft key.
     */
    public static void resumeGame() {
        suspended = false;
        skipFrameWait = false;
    }


    /**
     * Blocks input for idx frames through inputBlockFrames and clears all key bits so that no
     * press carries over.
     */
    public static void setScreen(int idx) {
        inputBlockFrames = idx;
        keysHeld = 0;
        keysPressed = 0;
        keysDown = 0;
    }


    /**
     * Maps a key code to its bit. Each direction bit includes its keypad digit: up 0x404 is 0x400
     * plus key 2, down 0x900 is 0x800 plus key 8, left 0x1010 is 0x1000 plus key 4, right 0x2040
     * is 0x2000 plus key 6, and OK 0x4020 is 0x4000 plus key 5. A direction mask therefore accepts
     * either key. The soft keys are 0x8000 and 0x10000, * is 0x40000 and # is 0x80000; other codes
     * give 0.
     */
    public static int keyToMask(int ch) {
        switch (ch) {
        case -1:
            return 1028; // 向上
        case -2:
            return 2304; // 向下
        case -3:
            return 4112; // 向左
        case -4:
            return 8256; // 向右
        case -5:
            return 16416; // 确认
        case -6:
        case -21:
            return 32768; // 按钮
        case -7:
        case -22:
            return 65536; // 按钮
        case 35:
            return 524288; // “#”
        case 42:
            return 262144; // “*”
        case 48:
            return 1; // “0”
        case 49:
            return 2; // “1”
        case 50:
            return 4; // “2”
        case 51:
            return 8; // “3”
        case 52:
            return 16; // “4”
        case 53:
            return 32; // “5”
        case 54:
            return 64; // “6”
        case 55:
            return 128; // “7”
        case 56:
            return 256; // “8”
        case 57:
            return 512; // “9”
        default:
            return 0;
        }
    }


    /**
     * Sets doubleTapped when this call comes within 300 ms of the previous time and a held arrow
     * matches lastTapDirection (0 left, 1 right, 2 up, 3 down). When several arrows are held, the
     * later checks decide.
     */
    public static void detectDoubleTap() {
        // 两次按键间隔在 300ms 内且方向与 lastTapDirection 相同时置位
        lastTime = currentTime;
        // The previous time is copied from currentTime before currentTime is refreshed.
        if ((currentTime = System.currentTimeMillis()) - lastTime > 300L) {
            doubleTapped = false;
        } else {
            if (isLeftHeld(false)) {
                if (lastTapDirection != 0) {
                    doubleTapped = false;
                } else {
                    doubleTapped = true;
                }
            }

            if (isRightHeld(false)) {
                if (lastTapDirection != 1) {
                    doubleTapped = false;
                } else {
                    doubleTapped = true;
                }
            }

            if (isUpHeld(false)) {
                if (lastTapDirection != 2) {
                    doubleTapped = false;
                } else {
                    doubleTapped = true;
                }
            }

            if (isDownHeld(false)) {
                if (lastTapDirection != 3) {
                    doubleTapped = false;
                } else {
                    doubleTapped = true;
                }
            }
        }
    }


    /**
     * True when any bit of action went down this frame. Callers pass unions: 0xC020 (49184) for
     * left soft key, OK or 5; 0x1414 (5140) for up, left, 2 or 4; 0x2940 (10560) for down, right,
     * 6 or 8; 0x1910 for left or down; and 0x2444 for right or up.
     */
    public static boolean isKeyPressed(int action) {
        return (keysPressed & action) != 0;
    }


    /**
     * OK or 5 (0x4020). pressed picks the pressed bits and false the held bits. Every key helper
     * returns false while a dialog is open or blocked is set.
     */
    static boolean isActionHeld(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = keysHeld;
            }

            return (keys & 0x4020) != 0;
        } else {
            return false;
        }
    }


    /**
     * Down arrow or key 8 (0x900), with the same dialog and blocked guard.
     */
    static boolean isDownHeld(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = keysHeld;
            }

            return (keys & 0x900) != 0;
        } else {
            return false;
        }
    }


    /**
     * Up arrow or key 2 (0x404).
     */
    static boolean isUpHeld(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = keysHeld;
            }

            return (keys & 0x404) != 0;
        } else {
            return false;
        }
    }


    /**
     * Left arrow or key 4 (0x1010).
     */
    static boolean isLeftHeld(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = keysHeld;
            }

            return (keys & 0x1010) != 0;
        } else {
            return false;
        }
    }


    /**
     * Right arrow or key 6 (0x2040).
     */
    static boolean isRightHeld(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = keysHeld;
            }

            return (keys & 0x2040) != 0;
        } else {
            return false;
        }
    }


    /**
     * Key 1 (bit 0x2); both argument values read the pressed bits.
     */
    static boolean isKey1(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = MenuScreen.keysPressed;
            }

            return (keys & 0x2) != 0;
        } else {
            return false;
        }
    }


    /**
     * Key 3 (bit 0x8), read from the pressed bits.
     */
    static boolean isKey3(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = MenuScreen.keysPressed;
            }

            return (keys & 0x8) != 0;
        } else {
            return false;
        }
    }


    /**
     * Key 7 (bit 0x80), read from the pressed bits.
     */
    static boolean isKey7(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = MenuScreen.keysPressed;
            }

            return (keys & 0x80) != 0;
        } else {
            return false;
        }
    }


    /**
     * Key 9 (bit 0x200), read from the pressed bits.
     */
    static boolean isKey9(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = MenuScreen.keysPressed;
            }

            return (keys & 0x200) != 0;
        } else {
            return false;
        }
    }


    /**
     * Key 0 (bit 0x1), read from the pressed bits.
     */
    static boolean isKey0(boolean pressed) {
        if (!dialogOpen && !blocked) {
            int keys;
            if (pressed) {
                keys = MenuScreen.keysPressed;
            } else {
                keys = MenuScreen.keysPressed;
            }

            return (keys & 0x1) != 0;
        } else {
            return false;
        }
    }


    // 每次调用只写入一项数据，全部写完后存入记录
    private static void writeRecord(int recordId) {
        // A fresh Calendar on every call means each date part comes from the call that writes it:
        // the year from the first call, the seconds from the sixth.
        calendar = Calendar.getInstance(timeZone);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        // Start of a pass: reset the step table (35 entries, all -1), the counter and a new byte
        // buffer, and open or create the store named recordStorePrefix + recordId.
        if (firstRun) {
            recordStore = null;
            byteOut = null;
            dataOut = null;
            recordSteps = null;
            byte[] steps = new byte[35];

            for (int i = 0; i < steps.length; ++i) {
                steps[i] = -1;
            }

            recordSteps = steps;
            firstRun = false;
            recordStepCount = 0;
            byteOut = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(byteOut);

            try {
                recordStore = lib.RecordStore.openRecordStore(recordStorePrefix + recordId, true);
            } catch (Exception exception) {
                System.out.println(new StringBuffer("open error = ").append(exception).toString());
            }
        }

        byte[] data = null;

        try {
            // Each call writes the first field still marked -1 and returns. The order below is the
            // record layout, and loadRecord must read in the same order.
            if (recordSteps[0] < 0) {
                dataOut.writeUTF(year);
                recordSteps[0] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[1] < 0) {
                // Calendar.MONTH counts from 0, so 1 is added.
                dataOut.writeUTF(month);
                recordSteps[1] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[2] < 0) {
                dataOut.writeUTF(day);
                recordSteps[2] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[3] < 0) {
                dataOut.writeUTF(hour);
                recordSteps[3] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[4] < 0) {
                dataOut.writeUTF(minute);
                recordSteps[4] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[5] < 0) {
                dataOut.writeUTF(second);
                recordSteps[5] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[6] < 0) {
                // Then come ints: level id, hero level, exp, hp, mp and gold.
                dataOut.writeInt(levelId);
                recordSteps[6] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[7] < 0) {
                dataOut.writeInt(ItemData.heroLevel[0]);
                recordSteps[7] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[8] < 0) {
                dataOut.writeInt(ItemData.heroExp[0]);
                recordSteps[8] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[9] < 0) {
                dataOut.writeInt(ItemData.heroHp[0]);
                recordSteps[9] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[10] < 0) {
                dataOut.writeInt(ItemData.heroMp[0]);
                recordSteps[10] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[11] < 0) {
                dataOut.writeInt(ItemData.gold);
                recordSteps[11] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[12] < 0) {
                // Ten stage flag bytes, then the item table row by row, the level states, the kill
                // counts (every row using row 0's length), the unsealed weapon byte, save point x
                // and y, the title flags, the equipped title and the last save slot.
                for (int i = 0; i < stageFlags.length; ++i) {
                    dataOut.writeByte(stageFlags[i]);
                }

                recordSteps[12] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[13] < 0) {
                for (int i = 0; i < ItemData.itemTable.length; ++i) {
                    for (int j = 0; j < ItemData.itemTable[0].length; ++j) {
                        dataOut.writeInt(ItemData.itemTable[i][j]);
                    }
                }

                recordSteps[13] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[14] < 0) {
                for (int i = 0; i < ItemData.levelStates.length; ++i) {
                    dataOut.writeInt(ItemData.levelStates[i]);
                }

                recordSteps[14] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[15] < 0) {
                for (int i = 0; i < ItemData.killCounts.length; ++i) {
                    for (int j = 0; j < ItemData.killCounts[0].length; ++j) {
                        dataOut.writeInt(ItemData.killCounts[i][j]);
                    }
                }

                recordSteps[15] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[16] < 0) {
                dataOut.writeByte(unsealedWeapon);
                recordSteps[16] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[17] < 0) {
                dataOut.writeInt(savePointX);
                recordSteps[17] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[18] < 0) {
                dataOut.writeInt(savePointY);
                recordSteps[18] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[19] < 0) {
                for (int i = 0; i < ItemData.titleUnlocked.length; ++i) {
                    dataOut.writeBoolean(ItemData.titleUnlocked[i]);
                }

                recordSteps[19] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[20] < 0) {
                dataOut.writeInt(ItemData.equippedTitle);
                recordSteps[20] = 0;
                ++recordStepCount;
                return;
            }

            if (recordSteps[21] < 0) {
                dataOut.writeInt(lastSaveSlot);
                recordSteps[21] = 0;
                ++recordStepCount;
                return;
            }

            // All 22 fields done (the 23rd call): mark the next call as a new pass, clear saving
            // so that drawSaveSlots stops calling, and take the bytes.
            firstRun = true;
            PurchaseManager.saveData();
            saving = false;
            data = byteOut.toByteArray();
            byteOut.close();
            dataOut.close();
        } catch (Exception exception) {

        }

        try {
            // Record 1 is overwritten when present and added otherwise, so each store holds one
            // record.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }

            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception exception) {

        }

        PurchaseManager.saveData();
    }


    /**
     * Opens the store for recordId, creating it when absent, and reports whether it holds a
     * record; any exception counts as no record.
     */
    private static boolean hasRecord(int recordId) {
        try {
            RecordStore store;
            if ((store = lib.RecordStore.openRecordStore(recordStorePrefix + recordId, true))
                    .getNumRecords() > 0) {
                store.closeRecordStore();
                return true;
            }

            store.closeRecordStore();
        } catch (Exception exception) {
            return false;
        }

        return false;
    }


    // 每次调用只读取一项数据，全部读完后返回 true
    private static boolean loadRecord(int recordId) {
        calendar = Calendar.getInstance(timeZone);
        // Start of a pass: open the store, reset the step table and wrap record 1 in a
        // DataInputStream. Each later call reads one field in writeRecord's order and returns
        // false.
        if (firstRun) {
            recordStore = null;
            inStream = null;
            dataIn = null;

            try {
                recordStore = lib.RecordStore.openRecordStore(recordStorePrefix + recordId, true);
            } catch (Exception exception) {
                System.out.println(new StringBuffer("open error = ").append(exception).toString());
            }

            if (recordSteps != null) {
                recordSteps = null;
            }

            byte[] steps = new byte[35];

            for (int i = 0; i < steps.length; ++i) {
                steps[i] = -1;
            }

            recordSteps = steps;
            firstRun = false;
            recordStepCount = 0;

            try {
                inStream = new ByteArrayInputStream(recordStore.getRecord(1));
                dataIn = new DataInputStream(inStream);
            } catch (Exception exception) {
                System.out.println(new StringBuffer("读取错误").append(exception).toString());
            }
        }

        try {
            // An empty store is closed and reported as not loaded.
            if (recordStore.getNumRecords() > 0) {
                if (recordSteps[0] < 0) {
                    // The six date strings are read and thrown away; only the year is printed.
                    String year = dataIn.readUTF();
                    System.out.println(new StringBuffer("year = ").append(year).toString());
                    recordSteps[0] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[1] < 0) {
                    dataIn.readUTF();
                    recordSteps[1] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[2] < 0) {
                    dataIn.readUTF();
                    recordSteps[2] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[3] < 0) {
                    dataIn.readUTF();
                    recordSteps[3] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[4] < 0) {
                    dataIn.readUTF();
                    recordSteps[4] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[5] < 0) {
                    dataIn.readUTF();
                    recordSteps[5] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[6] < 0) {
                    // Restores the level id that mode 2 then loads.
                    levelId = dataIn.readInt();
                    recordSteps[6] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[7] < 0) {
                    ItemData.heroLevel[0] = dataIn.readInt();
                    recordSteps[7] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[8] < 0) {
                    ItemData.heroExp[0] = dataIn.readInt();
                    recordSteps[8] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[9] < 0) {
                    ItemData.heroHp[0] = dataIn.readInt();
                    recordSteps[9] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[10] < 0) {
                    ItemData.heroMp[0] = dataIn.readInt();
                    recordSteps[10] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[11] < 0) {
                    ItemData.gold = dataIn.readInt();
                    recordSteps[11] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[12] < 0) {
                    // Arrays are filled in place using their current lengths, so these must match
                    // the lengths that were saved.
                    for (int i = 0; i < stageFlags.length; ++i) {
                        stageFlags[i] = dataIn.readByte();
                    }

                    recordSteps[12] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[13] < 0) {
                    for (int i = 0; i < ItemData.itemTable.length; ++i) {
                        for (int j = 0; j < ItemData.itemTable[0].length; ++j) {
                            ItemData.itemTable[i][j] = dataIn.readInt();
                        }
                    }

                    recordSteps[13] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[14] < 0) {
                    for (int i = 0; i < ItemData.levelStates.length; ++i) {
                        ItemData.levelStates[i] = dataIn.readInt();
                    }

                    recordSteps[14] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[15] < 0) {
                    for (int i = 0; i < ItemData.killCounts.length; ++i) {
                        for (int j = 0; j < ItemData.killCounts[0].length; ++j) {
                            ItemData.killCounts[i][j] = dataIn.readInt();
                        }
                    }

                    recordSteps[15] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[16] < 0) {
                    unsealedWeapon = dataIn.readByte();
                    recordSteps[16] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[17] < 0) {
                    savePointX = dataIn.readInt();
                    recordSteps[17] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[18] < 0) {
                    savePointY = dataIn.readInt();
                    recordSteps[18] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[19] < 0) {
                    for (int i = 0; i < ItemData.titleUnlocked.length; ++i) {
                        ItemData.titleUnlocked[i] = dataIn.readBoolean();
                    }

                    recordSteps[19] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[20] < 0) {
                    ItemData.equippedTitle = dataIn.readInt();
                    recordSteps[20] = 0;
                    ++recordStepCount;
                    return false;
                }

                if (recordSteps[21] < 0) {
                    lastSaveSlot = dataIn.readInt();
                    recordSteps[21] = 0;
                    ++recordStepCount;
                    return false;
                }

                // After the last field: end the pass, reload the purchase data, request a level
                // load (mode 2), close the streams and return true.
                firstRun = true;

                PurchaseManager.loadData();
                gameMode = 2;
                inStream.close();
                dataIn.close();
                recordStore.closeRecordStore();
                recordStore = null;
                return true;
            } else {
                recordStore.closeRecordStore();
                recordStore = null;
                return false;
            }
        } catch (Exception exception) {
            // Any read error returns false, and the callers keep calling on the following frames.
            return false;
        }

    }


    /**
     * Boss result screen (mode 23): a six-state animation driven by frameCounter and animState; at
     * the end it resets its state and either returns to gameplay or leaves level 707.
     */
    private void drawBossResult() {
        if (resultImages == null) {
            resultImages = new Image[6];
            for (int i = 0; i < resultImages.length; i++) {
                resultImages[i] = ImageLoader.loadImage(new StringBuffer("/menu/g").append(i).append(".png").toString());
            }
        }
        Transition.fillScreen(screenGraphics, 0);

        // 动画流程：
        // 状态0：扇形遮罩展开 → 状态1：显示第一项数值 → 状态2：显示第二项数值 → 状态3：时间数字滚动
        // → 状态4：显示评级并移动 → 状态5：停留后结束
        switch (animState) {
        // State 0: a black arc covering 360 - frameCounter degrees shrinks by 10 degrees a frame
        // over the panel, so the panel is fully revealed after 36 frames.
        case 0:
            Transition.drawClippedCenter(screenGraphics, resultImages[0], 120, 160, 0, 0, 194, 194, 3);
            screenGraphics.setColor(0);
            // The 420x420 arc box starting at (-90, -50) covers the whole 240x320 screen.
            screenGraphics.fillArc(-90, -50, 420, 420, -90, 360 - frameCounter);
            frameCounter += 10;
            if (frameCounter >= 360) {
                frameCounter = 0;
                animState = 1;
            }
            break;

        case 1:
            Transition.drawClippedCenter(screenGraphics, resultImages[0], 120, 160, 0, 0, 194, 194, 3);
            // State 1 shows the HP value for 20 frames, and state 2 adds the best combo for 20
            // more.
            drawResultValue(resultImages[0], 155, 84, ItemData.getHp(0), 2);
            if (++frameCounter >= 20) {
                frameCounter = 0;
                animState = 2;
            }
            break;

        case 2:
            Transition.drawClippedCenter(screenGraphics, resultImages[0], 120, 160, 0, 0, 194, 194, 3);
            drawResultValue(resultImages[0], 155, 84, ItemData.getHp(0), 2);
            drawResultValue(resultImages[0], 155, 112, bestCombo, 2);
            if (++frameCounter >= 20) {
                frameCounter = 0;
                animState = 3;
            }
            break;

        case 3:
            Transition.drawClippedCenter(screenGraphics, resultImages[0], 120, 160, 0, 0, 194, 194, 3);
            drawResultValue(resultImages[0], 155, 84, ItemData.getHp(0), 2);
            drawResultValue(resultImages[0], 155, 112, bestCombo, 2);
            // State 3 rolls the time for 80 frames: all three fields are random until frame 20,
            // then the seconds settle, at 40 the minutes, and at 60 the hours.
            if (frameCounter > 20 && frameCounter < 40) {
                drawTimeDigits(resultImages[0], 132, 145, RandomHelper.randomIndex(100), 2);
                drawTimeDigits(resultImages[0], 168, 145, RandomHelper.randomIndex(100), 2);
                drawTimeDigits(resultImages[0], 199, 145, getSeconds(bossFightTime), 2);
            } else if (frameCounter >= 40 && frameCounter < 60) {
                drawTimeDigits(resultImages[0], 132, 145, RandomHelper.randomIndex(100), 2);
                drawTimeDigits(resultImages[0], 168, 145, getMinutes(bossFightTime), 2);
                drawTimeDigits(resultImages[0], 199, 145, getSeconds(bossFightTime), 2);
            } else if (frameCounter >= 60 && frameCounter < 80) {
                drawTimeDigits(resultImages[0], 132, 145, getHours(bossFightTime), 2);
                drawTimeDigits(resultImages[0], 168, 145, getMinutes(bossFightTime), 2);
                drawTimeDigits(resultImages[0], 199, 145, getSeconds(bossFightTime), 2);
            } else if (frameCounter <= 20) {
                drawTimeDigits(resultImages[0], 132, 145, RandomHelper.randomIndex(100), 2);
                drawTimeDigits(resultImages[0], 168, 145, RandomHelper.randomIndex(100), 2);
                drawTimeDigits(resultImages[0], 199, 145, RandomHelper.randomIndex(100), 2);
            }
            // 根据数值与上限的比例决定评级
            if (++frameCounter >= 80) {
                // Ranking after the roll. All conditions require debugMode: rank 5 needs full HP
                // and a combo of 15 or more, rank 1 HP of at least 90 percent with 15 or more,
                // rank 2 70 percent with 11 or more, rank 3 50 percent with 11 or more; otherwise
                // the rank is 4. Example: 95 of 100 HP and combo 16 with debugMode gives rank 1.
                frameCounter = 0;
                animState = 4;
                resultRank = (byte) (RandomHelper.randomIndex(5) + 1);
                if (ItemData.getHp(0) == ItemData.getMaxHp(0) && bestCombo >= 15
                        && debugMode) {
                    resultRank = 5;
                } else if (ItemData.getHp(0) >= ItemData.getMaxHp(0) * 90 / 100
                        && bestCombo >= 15 && debugMode) {
                    resultRank = 1;
                } else if (ItemData.getHp(0) >= ItemData.getMaxHp(0) * 70 / 100
                        && bestCombo >= 11 && debugMode) {
                    resultRank = 2;
                } else if (ItemData.getHp(0) >= ItemData.getMaxHp(0) * 50 / 100
                        && bestCombo >= 11 && debugMode) {
                    resultRank = 3;
                } else {
                    resultRank = 4;
                }
            }
            break;

        case 4:
            // State 4 draws everything moved down by scrollOffset, with the badge chosen by
            // debugMode and the rank image resultImages[resultRank].
            Transition.drawClippedCenter(screenGraphics, resultImages[0], 120, scrollOffset + 160, 0, 0, 194, 194, 3);
            drawResultValue(resultImages[0], 155, scrollOffset + 160 - 98 + 22, ItemData.getHp(0), 2);
            drawResultValue(resultImages[0], 155, scrollOffset + 160 - 98 + 50, bestCombo, 2);
            drawTimeDigits(resultImages[0], 132, scrollOffset + 160 - 97 + 82, getHours(bossFightTime), 2);
            drawTimeDigits(resultImages[0], 168, scrollOffset + 160 - 97 + 82, getMinutes(bossFightTime), 2);
            drawTimeDigits(resultImages[0], 199, scrollOffset + 160 - 97 + 82, getSeconds(bossFightTime), 2);
            if (debugMode) {
                Transition.drawClippedImageOffset(screenGraphics, resultImages[0], 133,
                        scrollOffset + 160 - 98 + 114 - 1, 25, 24, 128, 195);
            } else {
                Transition.drawClippedImageOffset(screenGraphics, resultImages[0], 165,
                        scrollOffset + 160 - 98 + 115, 28, 23, 157, 196);
            }
            screenGraphics.drawImage(resultImages[resultRank], 160, scrollOffset + 160 - 98 + 155, 3);
            // 按帧计数推进：先位移，再上下抖动，最后进入状态5
            if (++frameCounter >= 20 && frameCounter <= 30) {
                // At frames 20 to 22 frameY rises by 2 up to 4, then frameCounter jumps to 40.
                // Frames 41 to 60 toggle scrollOffset between 10 and 0 for a shake, and after 60
                // the screen moves to state 5.
                if ((frameY += 2) > 4) {
                    frameY = 4;
                    frameCounter = 40;
                }
            } else if (frameCounter >= 40 && frameCounter <= 60) {
                if ((scrollOffset += 10) > 10) {
                    scrollOffset = 0;
                }
            } else if (frameCounter >= 60) {
                animState = 5;
                frameCounter = 0;
            }
            break;

        case 5:
            // State 5 holds the final layout for 20 frames.
            Transition.drawClippedCenter(screenGraphics, resultImages[0], 120, 160, 0, 0, 194, 194, 3);
            drawResultValue(resultImages[0], 155, 84, ItemData.getHp(0), 2);
            drawResultValue(resultImages[0], 155, 112, bestCombo, 2);
            drawTimeDigits(resultImages[0], 132, 145, getHours(bossFightTime), 2);
            drawTimeDigits(resultImages[0], 168, 145, getMinutes(bossFightTime), 2);
            drawTimeDigits(resultImages[0], 199, 145, getSeconds(bossFightTime), 2);
            if (debugMode) {
                Transition.drawClippedImageOffset(screenGraphics, resultImages[0], 133, 175, 25, 24, 128, 195);
            } else {
                Transition.drawClippedImageOffset(screenGraphics, resultImages[0], 165, 177, 28, 23, 157, 196);
            }
            screenGraphics.drawImage(resultImages[resultRank], 160, 217, 3);

            // Rank 5 unlocks reward 3; after that all result state is reset and the images are
            // dropped.
            if (++frameCounter >= 20) {
                if (resultRank == 5) {
                    ItemData.unlockReward(3);
                }
                debugMode = false;
                locked = false;
                frameCounter = 0;
                frameY = 0;
                bossFightTime = 0L;
                animState = 0;
                resultRank = 0;
                resultImages = null;

                // 关卡 707 走单独的流程
                if (levelId == 707) {
                    // Level 707 leaves through EventManager.leaveLevel(-1); other levels return to
                    // gameplay.
                    EventManager.leaveLevel(-1);
                } else {
                    gameMode = 7;
                }
                Battle.cleanup();
            }
            break;

        }
    }


    /**
     * Option list: the arrows move the selection, OK on the last entry starts
     * the effects and switches the state, OK elsewhere opens the next page.
     */
    private void drawOptionList(String[] options) {
        // The rows share 110 pixels: 4 options give 27-pixel rows from y 135, each text centered
        // vertically in 22 pixels.
        int rowH = 110 / options.length;
        for (int i = 0; i < options.length; ++i) {
            int dy = 135 + i * rowH + (22 - Constants.fontHeight >> 1);
            if (menuCursor == i) PagedText.drawCenteredText(screenGraphics, options[i], -1,
                    dy, 16711680, 5832748, 20);
            else PagedText.drawCenteredText(screenGraphics, options[i], -1,
                    dy, 16777215, 5832748, 20);
        }
        // OK on the last option frees the menu sheets, resets the animations and resumes gameplay;
        // OK on option i sets menuState to i + 1.
        if (isKeyPressed(49184)) {
            if (menuCursor == options.length - 1) {
                releaseImages();
                for (int i = 0; i < animations.length; ++i) animations[i].reset();
                gameMode = 7;
                return;
            }
            menuState = menuCursor + 1;
            return;
        }
        // Up or left and down or right move the cursor with wraparound.
        if (isKeyPressed(5140)) {
            menuCursor--;
            if (menuCursor < 0) {
                menuCursor = options.length - 1;
            }
        } else if (isKeyPressed(10560)) {
            menuCursor++;
            if (menuCursor >= options.length) {
                menuCursor = 0;
            }
        }
    }


    /**
     * Frees the images but keeps the battle data, since unloadImages(false) only drops the
     * animation images.
     */
    public final void cancelAction(int mode) {
        unloadImages(false);
    }


    /** Shop list: shows the items and a prompt for the selected one. */
    private void drawBuyList(int mode, int category) {
        // Buy list: the renderer draws the shop rows for the tab, and in list states (below 10)
        // the description of the selected row is shown in the info box.
        if (mode == MODE_BUY) {
            itemList = ItemData.getBuyList();
            dialog.drawItemList(itemList, true, category);
            if (itemList.length > 0 && menuState < 10) {
                // visibleItems holds the itemList row numbers for this tab, and the renderer's
                // selected index picks one of them.
                int[] visibleItems = ItemData.selectRows(category, ItemData.matchRows(category, itemList), itemList);
                String caption = ItemData.getItemText(itemList[visibleItems[dialog.getSelectedIndex()]][1], 0);
                dialog.drawKeyPrompt(caption, panelWidth - 10, infoBoxHeight, listTop + panelHeight + 10);
                dialog.applyPageChange();
                return;
            }
        } else if (mode == MODE_SELL) {
            dialog.drawItemList(null, true, category);
            if (((Object[])null).length > 0 && menuState < 10) {
                ItemData.selectRows(category, ItemData.matchRows(category, itemList), itemList);
                String caption = ItemData.getItemText(((int[])null)[1], 1);
                dialog.drawKeyPrompt(caption, panelWidth - 10, infoBoxHeight, listTop + panelHeight + 10);
            }
        }
    }


    /** Owned-items list: shows the items and a prompt for the selected one. */
    private void drawSellList(int mode, int category) {
        // Owned-item list for the tab selected in the renderer; its description is drawn only when
        // that tab has rows.
        if (mode == MODE_BUY) {
            itemList = ItemData.getInventory();
            dialog.drawItemList(itemList, false, category);
            if (itemList.length > 0 && menuState < 10) {
                int[] visibleItems;
                // The tab here comes from the renderer rather than the category argument.
                if ((visibleItems = ItemData.selectRows(dialog.getSelectedTab(),
                        ItemData.matchRows(dialog.getSelectedTab(), itemList), itemList)).length > 0) {
                    String caption = ItemData.getItemText(itemList[visibleItems[dialog.getSelectedIndex()]][1], 0);
                    dialog.drawKeyPrompt(caption, panelWidth - 10, infoBoxHeight, listTop + panelHeight + 10);
                }
                dialog.applyPageChange();
            }
        }
    }


    /**
     * Amount-adjust widget: OK confirms, back returns to the list, the
     * arrows step the amount (capped by the player's quantity when selling).
     */
    private void drawQuantityPanel(int type, int category) {
        // Right soft key returns to the list by dividing menuState by 10 (20 becomes 2) and resets
        // the amount to 1.
        if (isKeyPressed(65536)) {
            PagedText.clearPages(false);
            quantity = 1;
            menuState /= 10;
        }
        if (itemList.length <= 0) {
            return;
        }
        // Two nested framed boxes with a label cell and an amount cell "< n >" centered in its 101
        // pixels.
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
        int[] visibleItems = ItemData.selectRows(category, ItemData.matchRows(category, itemList), itemList);
        String price;
        if (type == MODE_BUY) {
            // The total shown is unit price times quantity: 3 items at 40 give 120.
            price = "Số" + (ItemData.getBuyPrice(itemList[visibleItems[dialog.getSelectedIndex()]][1]) * quantity) + "Vàng";
            PagedText.drawCenteredText(screenGraphics, price, -1, 168, 15597476, 6895186, 20);
        } else if (type == MODE_SELL) {
            price = "Số" + (ItemData.getSellPrice(itemList[visibleItems[dialog.getSelectedIndex()]][1]) * quantity) + "Vàng";
            PagedText.drawCenteredText(screenGraphics, price, -1, 168, 15597476, 6895186, 20);
        }
        // OK moves to the confirm state by multiplying by 10 (20 becomes 200).
        if (isKeyPressed(49184)) {
            PagedText.clearPages(false);
            menuState *= 10;
            return;
        }
        // Left or down lowers the amount to a minimum of 1. Right or up raises it without limit
        // when buying, and up to the owned count of the selected row when selling.
        if (isKeyPressed(6416)) {
            if (quantity > 1) {
                quantity--;
            }
        } else if (isKeyPressed(9284)) {
            if (type == MODE_BUY) {
                quantity++;
            } else if (type == MODE_SELL && quantity < ItemData.getItemCount(visibleItems[dialog.getSelectedIndex()])) {
                quantity++;
            }
        }
    }


    /**
     * Buy/sell confirmation: on yes the trade is done and the result shown,
     * on no the screen goes back to the list.
     */
    private void handleTradeConfirm(int mode, int category) {
        // While a result message is open, the confirm box takes the input; closing it returns to
        // the tab list (menuState / 100) with an amount of 1.
        if (dialogOpen) {
            if (MenuRenderer.drawConfirmBox(180, 1)) {
                menuState /= 100;
                quantity = 1;
            }
            return;
        }
        if (itemList.length <= 0) {
            return;
        }
        int[] itemIdx = ItemData.selectRows(category, ItemData.matchRows(category, itemList), itemList);
        int sum;
        if (mode == MODE_BUY) {
            switch (dialog.drawTwoChoiceDialog("Bạn có muốn mua nó?:"
                    + ItemData.getItemName(itemList[itemIdx[dialog.getSelectedIndex()]][1]) + "?", "Đồng ý", "Không")) {
                case 1: {
                    // Price is buy price times quantity, with 10 percent off when title 6 is
                    // equipped (integer math: 250 becomes 225).
                    sum = ItemData.getBuyPrice(itemList[itemIdx[dialog.getSelectedIndex()]][1]) * quantity;
                    if (ItemData.equippedTitle == 6) {
                        sum = sum * 90 / 100;
                    }
                    // Item ids below 6 go to item category 0 and the rest to 1. Without enough
                    // gold, the message depends on whether PurchaseManager is ready.
                    if (ItemData.hasGold(sum)) {
                        ItemData.spendGold(sum);
                        ItemData.grantItem(
                                itemList[itemIdx[dialog.getSelectedIndex()]][1] < 6 ? 0
                                        : 1,
                                itemList[itemIdx[dialog.getSelectedIndex()]][1], quantity);
                        MenuRenderer.showMessage("Thành côngNhận"
                                + ItemData.getItemName(
                                        itemList[itemIdx[dialog.getSelectedIndex()]][1]) + "x"
                                + quantity);
                    } else if (PurchaseManager.ready) {
                        MenuRenderer.showMessage("Thất bại,không đủ Vàng.Hãy mua thêm thêm Vàng trong cửa hiệu SMS.");
                    } else {
                        MenuRenderer.showMessage("Thất bại, không đủ Vàng");
                    }
                    quantity = 1;
                    return;
                }
                // No: back to the tab list.
                case 2:
                    menuState /= 100;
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
                    + ItemData.getItemName(itemList[itemIdx[dialog.getSelectedIndex()]][1]) + "?", "Đồng ý", "Không")) {
                case 1: {
                    // A sale needs a positive price and an owned count; equipped rows (column 3
                    // equal to 2) are refused with a message.
                    if ((sum = ItemData.getSellPrice(
                            itemList[itemIdx[dialog.getSelectedIndex()]][1])
                            * quantity) > 0
                            && ItemData.getOwnedCount(
                                    itemList[itemIdx[dialog.getSelectedIndex()]][1]) != 0) {
                        if (itemList[itemIdx[dialog.getSelectedIndex()]][3] == 2) {
                            MenuRenderer.showMessage("Đang sử dụng");
                        } else {
                            // Gold is added and the quantity removed, and the renderer selection
                            // is reset because the list may have become shorter.
                            ItemData.awardCoins(sum);
                            ItemData.takeItem(itemIdx[dialog.getSelectedIndex()], quantity);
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
                    menuState /= 100;
                    quantity = 1;
                    PagedText.clearPages(false);
                    break;
                default:
                    break;
            }
        }
    }


    /** Shows the first queued message; OK pages through it and then drops it. */
    private static void drawMessages() {
        // Only the lowest used slot is shown in a frame. OK first completes the current page, then
        // moves to the next page, and frees the slot when no page is left.
        for (int i = 0; i < messageQueue.length; ++i) {
            if (messageQueue[i] == null) continue;
            Transition.drawFramedRect(screenGraphics, 0, 145, 240, 30, 16756737, 16354824);
            Transition.drawFramedRect(screenGraphics, 3, 148, 234, 24, 16354824, 9324073);
            PagedText.drawPageLines(screenGraphics, messageQueue[i], 16777215,
                    240 - (238 - Constants.charWidth) + 4 >> 1, 150 + (20 - Constants.fontHeight >> 1),
                    240 - Constants.charWidth, Constants.fontHeight * (24 / Constants.fontHeight));
            if (isKeyPressed(49184)) {
                if (!PagedText.isPageDone()) {
                    PagedText.showFullPage();
                } else if (!PagedText.nextPage()) {
                    PagedText.clearPages(false);
                    messageQueue[i] = null;
                    return;
                }
            }
            return;
        }
        // Reached only when every slot is empty.
        messagePending = false;
    }


    /** Queue a message line (shown by drawMessages) if a slot is free. */
    public static void enqueueMessage(String msg) {
        // Uses the first free slot of ten; when all ten are taken the message is dropped.
        for (int i = 0; i < messageQueue.length; ++i) {
            if (messageQueue[i] == null) {
                messageQueue[i] = msg;
                messagePending = true;
                return;
            }
        }
    }


    /** Level map: draws the path of the current area and pans it with the arrow keys. */
    private void drawLevelMap() {
        // Each world has its own node path: nodes are 33 pixels apart, lines are filled
        // rectangles, the node of the current level (levelId % 100 - 1) is highlighted, and the
        // end marker uiRects 12 sits at the end of the path. cursorCol and menuScroll pan the
        // drawing.
        switch (levelId / 100) {
            case 1: {
                // World 1 pans 15 pixels per step in both directions; world 3 pans 20 across and 5
                // down.
                int posX = 64 + cursorCol * 15;
                int posY = 88 + menuScroll * 15;
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 19, posY + 60 + 9, 125, 2);

                // Five nodes in a row, 33 apart: level 103 highlights the third node at posX + 96.
                for (int col = 0; col < 5; col++)
                    if (col == levelId % 100 - 1) {
                        Transition.drawClippedImageOffset(screenGraphics, uiSheet, posX + 30 + col * 33, posY + 60,
                                uiRects[11][2], uiRects[11][3], uiRects[11][0], uiRects[11][1]);
                        Transition.drawClippedHCenterBottom(screenGraphics, uiSheet, posX + 30 + col * 33,
                                posY + 60 + uiRects[11][3] / 2,
                                uiRects[13][0], uiRects[13][1], uiRects[13][2], uiRects[13][3], 33);
                    } else Transition.drawClippedImageOffset(screenGraphics, uiSheet, posX + 30 + col * 33, posY + 60,
                            uiRects[10][2], uiRects[10][3], uiRects[10][0], uiRects[10][1]);

                Transition.drawClippedHCenterBottom(screenGraphics, uiSheet,
                        posX + 30 + 132 + uiRects[11][2] / 2,
                        posY + 60 + uiRects[12][3] / 2, uiRects[12][0],
                        uiRects[12][1], uiRects[12][2], uiRects[12][3], 33);
                break;
            }
            case 3: {
                int posX = 64 + cursorCol * 20;
                int posY = 88 + menuScroll * 5;
                Transition.fillRectClipped(screenGraphics, 0, posX + 30 + 19, posY + 60 + 9, 150, 2);

                for (int col = 0; col < 6; col++)
                    if (col == levelId % 100 - 1) {
                        Transition.drawClippedImageOffset(screenGraphics, uiSheet, posX + 30 + col * 33, posY + 60,
                                uiRects[11][2], uiRects[11][3], uiRects[11][0], uiRects[11][1]);
                        Transition.drawClippedHCenterBottom(screenGraphics, uiSheet, posX + 30 + col * 33,
                                posY + 60 + uiRects[11][3] / 2,
                                uiRects[13][0], uiRects[13][1], uiRects[13][2], uiRects[13][3], 33);
                    } else Transition.drawClippedImageOffset(screenGraphics, uiSheet, posX + 30 + col * 33, posY + 60,
                            uiRects[10][2], uiRects[10][3], uiRects[10][0], uiRects[10][1]);

                Transition.drawClippedHCenterBottom(screenGraphics, uiSheet,
                        posX + 30 + 165 + uiRects[11][2] / 2,
                        posY + 60 + uiRects[12][3] / 2, uiRects[12][0],
                        uiRects[12][1], uiRects[12][2], uiRects[12][3], 33);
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

                // Node offsets in 33-pixel steps trace the path; drawMapNodes adds (30, 60).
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
                drawMapNodes(point, posX, posY);

                Transition.drawClippedHCenterBottom(screenGraphics, uiSheet,
                        posX + 30 + 132 + uiRects[11][2] / 2,
                        posY + 60 + uiRects[12][3] / 2 + 99, uiRects[12][0],
                        uiRects[12][1], uiRects[12][2], uiRects[12][3], 33);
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
                drawMapNodes(point, posX, posY);

                Transition.drawClippedHCenterBottom(screenGraphics, uiSheet,
                        posX + 30 + 66 + uiRects[11][2] / 2,
                        posY + 60 + uiRects[12][3] / 2 + 99, uiRects[12][0],
                        uiRects[12][1], uiRects[12][2], uiRects[12][3], 33);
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
                drawMapNodes(point, posX, posY);

                Transition.drawClippedHCenterBottom(screenGraphics, uiSheet,
                        posX + 30 + 99 + uiRects[11][2] / 2,
                        posY + 60 + uiRects[12][3] / 2, uiRects[12][0],
                        uiRects[12][1], uiRects[12][2], uiRects[12][3], 33);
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
                drawMapNodes(point, posX, posY);

                Transition.drawClippedHCenterBottom(screenGraphics, uiSheet,
                        posX + 30 + 33 + uiRects[11][2] / 2,
                        posY + 60 + uiRects[12][3] / 2 + 33, uiRects[12][0],
                        uiRects[12][1], uiRects[12][2], uiRects[12][3], 33);
                break;
            }
            default:
                break;
        }
        // Four translucent bands leave a 144x130 window at (48, 96) where the map shows, with
        // arrows on all four sides.
        Transition.fillRectColor(screenGraphics, 48, 60, 144, 36, -2013265920);
        Transition.fillRectColor(screenGraphics, 48, 226, 144, 34, -2013265920);
        Transition.fillRectColor(screenGraphics, 30, 60, 18, 200, -2013265920);
        Transition.fillRectColor(screenGraphics, 192, 60, 18, 200, -2013265920);
        Transition.drawPanelOutline(screenGraphics, 48, 96, 144, 130, 8934679);
        Transition.drawClippedLeftBottom(screenGraphics, uiSheet, 194 + arrowFrame / 4, 174,
                uiRects[8][0], uiRects[8][1], uiRects[8][2], uiRects[8][3], 36);
        Transition.drawMirroredBottomRight(screenGraphics, uiSheet, 37 + arrowFrame / 4, 174,
                uiRects[8][0], uiRects[8][1], uiRects[8][2], uiRects[8][3], 36);
        Transition.drawClippedHCenterBottom(screenGraphics, uiSheet, 120, 95 + arrowFrame / 4,
                uiRects[18][0], uiRects[18][1], uiRects[18][2], uiRects[18][3], 33);
        Transition.drawClippedHCenterBottom(screenGraphics, uiSheet, 120, 237 + arrowFrame / 4,
                uiRects[17][0], uiRects[17][1], uiRects[17][2], uiRects[17][3], 33);

        if (arrowFrame++ > 4) {
            arrowFrame = 0;
        }
        // Right soft key leaves the map and resets the pan.
        if (isKeyPressed(65536)) {
            PagedText.clearPages(false);
            screenState = 0;
            cursorCol = 0;
            menuScroll = 0;
            return;
        }
        // Left and right keep cursorCol within -5 to 0; up and down keep menuScroll within -5 to
        // 0, or 0 to 5 for worlds 6 and 7.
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
    private void drawMapNodes(int[][] point, int x, int y) {
        // Node i is highlighted when it equals levelId % 100 - 1, so level 405 highlights
        // point[4]; other nodes use the plain node cell.
        for (int i = 0; i < point.length; i++) {
            if (i == levelId % 100 - 1) {
                Transition.drawClippedImageOffset(screenGraphics, uiSheet, x + 30 + point[i][0],
                        y + 60 + point[i][1], uiRects[11][2], uiRects[11][3],
                        uiRects[11][0], uiRects[11][1]);

                Transition.drawClippedHCenterBottom(screenGraphics, uiSheet, x + 30 + point[i][0],
                        y + 60 + point[i][1] + uiRects[11][3] / 2,
                        uiRects[13][0], uiRects[13][1], uiRects[13][2], uiRects[13][3], 33);
            } else
                Transition.drawClippedImageOffset(screenGraphics, uiSheet, x + 30 + point[i][0],
                        y + 60 + point[i][1], uiRects[10][2], uiRects[10][3],
                        uiRects[10][0], uiRects[10][1]);
        }
    }


    /**
     * Shop page (screenState 1). menuState encodes the screen: 0 top menu, 1 to 3 buy tabs, 4 to 6
     * sell tabs, times 10 the amount panel, times 100 the confirm dialog. Example: buy tab 2 is
     * state 2, OK gives 20, OK again gives 200, and cancelling from there returns to 2.
     */
    private void drawMenu(String[] items) {
        switch (this.menuState) {
            case 0: {
                drawMenuFrame(true, true);
                // Each item gets fontHeight + 5 pixels and the block is centered on the screen:
                // with fontHeight 16 and 4 items it is 84 high, starts at y 118 and has 21-pixel
                // rows.
                int menuHeight = (fontHeight + 5) * shopMenuItems.length;
                int menuTop = (320 - menuHeight) / 2;
                int rowPitch = menuHeight / items.length;
                int baseY = menuTop < 0 ? 320 - items.length * rowPitch >> 1 : menuTop;

                for (int i = 0; i < items.length; ++i) {
                    if (this.menuCursor == i) {
                        PagedText.drawCenteredText(screenGraphics, items[i], -1, baseY + i * rowPitch + (22 - fontHeight >> 1), 16711680, -1, 20);
                    } else if (i <= 1) {
                        PagedText.drawCenteredText(screenGraphics, items[i], -1, baseY + i * rowPitch + (22 - fontHeight >> 1), 0, -1, 20);
                    } else {
                        PagedText.drawCenteredText(screenGraphics, items[i], -1, baseY + i * rowPitch + (22 - fontHeight >> 1), 15891193, -1, 20);
                    }
                }

                if (isKeyPressed(49184)) {
                    if (this.menuCursor <= 1) {
                        if (this.menuCursor == 0) {
                            // Buy
                            this.menuState = 1;
                        } else if (this.menuCursor == 1) {
                            // Sell
                            this.menuState = 4;
                        }
                        // Rows 0 and 1 open the buy or sell list and mark the shop as visited.
                        if (!visited) {
                            visited = true;
                            return;
                        }
                        return;
                    }
                    // Rows 2 and 3 only do something when PurchaseManager is ready: row 2 selects
                    // purchase item 3 and row 3 item 2.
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
                // Right soft key leaves the shop for the list page.
                if (isKeyPressed(65536)) {
                    // Back to main
                    PagedText.clearPages(false);
                    this.screenState = 0;
                    this.menuState = 0;
                    this.menuCursor = 0;
                    dialog.resetView();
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
                // menuState follows the renderer's tab on every frame, so moving left or right in
                // the renderer changes the tab state.
                this.menuState = dialog.getSelectedTab() + 1;
                int tab = this.menuState - 1;

                drawBuyList(MODE_BUY, tab);
                if (isKeyPressed(65536)) {
                    PagedText.clearPages(false);
                    dialog.resetSelection();
                    TileMap.active = false;
                    this.menuState = 0;
                    if (visited) {
                        visited = false;
                    }
                    dialog.resetView();
                    this.itemList = null;
                    return;
                }
                if (isKeyPressed(49184)) {
                    PagedText.clearPages(false);
                    // OK moves to the amount panel for this tab (menuState times 10).
                    menuState = (menuState * 10);
                    return;
                }
                if (isKeyPressed(1028)) {
                    PagedText.clearPages(false);
                    dialog.moveUp();
                    return;
                }
                if (isKeyPressed(2304)) {
                    PagedText.clearPages(false);
                    dialog.moveDown();
                    return;
                }
                if (isKeyPressed(4112)) {
                    PagedText.clearPages(false);
                    dialog.moveLeft();
                    return;
                }
                if (isKeyPressed(8256)) {
                    PagedText.clearPages(false);
                    dialog.moveRight();
                    return;
                }
                return;
            }
            case 4:
            case 5:
            case 6: {
                drawMenuFrame(true, true);
                // Sell tabs are states 4 to 6, so tab = menuState - 4.
                this.menuState = dialog.getSelectedTab() + 1 + 3;
                int tab = this.menuState - 4;

                drawSellList(0, tab);
                if (isKeyPressed(65536)) {
                    // Back to main
                    dialog.resetView();
                    PagedText.clearPages(false);
                    dialog.resetSelection();
                    TileMap.active = false;
                    this.menuState = 0;
                    if (visited) {
                        visited = false;
                    }
                    this.itemList = null;
                    return;
                }
                if (isKeyPressed(49184)) {
                    // OK needs at least one matching row in the tab.
                    if (ItemData.matchRows(tab, itemList) <= 0) {
                        return;
                    }
                    PagedText.clearPages(false);
                    menuState = (menuState * 10);
                    return;
                }
                if (isKeyPressed(1028)) {
                    PagedText.clearPages(false);
                    dialog.moveUp();
                    return;
                }
                if (isKeyPressed(2304)) {
                    PagedText.clearPages(false);
                    dialog.moveDown();
                    return;
                }
                if (isKeyPressed(4112)) {
                    PagedText.clearPages(false);
                    dialog.moveLeft();
                    return;
                }
                if (isKeyPressed(8256)) {
                    PagedText.clearPages(false);
                    dialog.moveRight();
                    return;
                }
                return;
            }
            case 10:
            case 20:
            case 30:
                drawMenuFrame(true, true);
                // Amount panel over the list; the tab is menuState / 10 - 1 when buying (30 gives
                // 2) and / 10 - 4 when selling.
                drawBuyList(MODE_BUY, menuState / 10 - 1);
                drawQuantityPanel(MODE_BUY, menuState / 10 - 1);
                return;
            case 40:
            case 50:
            case 60:
                drawMenuFrame(true, true);
                drawSellList(0, menuState / 10 - 4);
                drawQuantityPanel(MODE_SELL, menuState / 10 - 4);
                return;
            case 100:
            case 200:
            case 300:
                drawMenuFrame(true, true);
                // Confirm dialog over the list; the tab is menuState / 100 - 1 when buying and
                // menuState / 100 - 4 when selling.
                drawBuyList(MODE_BUY, menuState / 100 - 1);
                handleTradeConfirm(MODE_BUY, menuState / 100 - 1);
                return;
            case 400:
            case 500:
            case 600: {
                drawMenuFrame(true, true);
                drawSellList(0, menuState / 100 - 4);
                handleTradeConfirm(MODE_SELL, menuState / 100 - 4);
                return;
            }
            default:
                break;
        }
    }


    /**
     * Decimal digit count: 0 to 9 give 1, 10 gives 2 and 12345 gives 5; values from 10 000 000 up
     * give 7, and negative values give 1.
     */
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


    /**
     * Status page (screenState 8): portrait, HP and MP as "current/max" with bars, then five stat
     * rows; the right soft key returns to the list.
     */
    private void drawStatusPanel() {
        drawMenuFrame(true, true);                           // top tabs

        Transition.drawClippedHCenterBottom(screenGraphics, uiSheet, 120, 137,
                           uiRects[0][0], uiRects[0][1], uiRects[0][2], uiRects[0][3], 33);     // portrait

        /* ---------- first bar ---------- */
        int hpDigits = digitCount(ItemData.getHp(0));
        // Value, slash and maximum: the slash sits hpDigits * 6 pixels right of x 130, so with 3
        // digits it is at 148 and the maximum starts at 154.
        drawTinyNumber(130, 92, ItemData.getHp(0), 0);
        Transition.drawClippedImageOffset(screenGraphics, uiSheet, 130 + hpDigits * 6, 92, 6, 7, 60, 91);
        drawTinyNumber(130 + (hpDigits + 1) * 6, 92, ItemData.getMaxHp(0), 0);
        // A black rectangle covers the empty part of the 71-pixel bar from x 119 + 71 * hp / max:
        // 30 of 120 HP covers from x 136 with a width of 54.
        Transition.fillRectClipped(screenGraphics, 0, 119 + 71 * ItemData.getHp(0) / ItemData.getMaxHp(0), 101,
                       71 - 71 * ItemData.getHp(0) / ItemData.getMaxHp(0), 6);
        Transition.resetClip(screenGraphics);

        /* ---------- second bar ---------- */
        int mpDigits = digitCount(ItemData.getMp(0));
        drawTinyNumber(130, 113, ItemData.getMp(0), 0);
        Transition.drawClippedImageOffset(screenGraphics, uiSheet, 130 + mpDigits * 6, 113, 6, 7, 60, 91);
        drawTinyNumber(130 + (mpDigits + 1) * 6, 113, ItemData.getMaxMp(0), 0);
        Transition.fillRectClipped(screenGraphics, 0, 119 + 71 * ItemData.getMp(0) / ItemData.getMaxMp(0), 122,
                       71 - 71 * ItemData.getMp(0) / ItemData.getMaxMp(0), 6);
        Transition.resetClip(screenGraphics);

        /* ----------------------------------------------------------
         *  WHITE INFO FRAME + 5 SECTIONS
         * ---------------------------------------------------------- */
        drawDialogBox(10, 78, 160, 100);
        // Five rows 18 pixels apart from y 145, each with a label pair from iconFrames (piece 33
        // follows each label), then level, exp over max exp, attack, defense and speed.
        for (int sec = 0; sec < 5; sec++) {
            int rY = 145 + sec * 18;                         // row top y-pos

            Transition.fillRectClipped(screenGraphics, 0xFFFFFF, 45, rY, 150, 16);

            switch (sec) {
                case 0: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  26, 33, 1, 0);
                    drawSmallNumber(90, rY + 4, ItemData.getLevel(0));
                    break;
                }
                case 1: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  27, 33, 1, 0);
                    int expDigits = digitCount(ItemData.getExp(0));
                    drawSmallNumber(90, rY + 4, ItemData.getExp(0));
                    // Exp uses 7-pixel digits, so the slash sits expDigits * 7 after x 90.
                    Transition.drawClippedImageOffset(screenGraphics, uiSheet, 90 + expDigits * 7, rY + 4,
                                   6, 10, 70, 98);
                    drawSmallNumber(90 + (expDigits + 1) * 7, rY + 4, ItemData.getMaxExp(0));
                    break;
                }
                case 2: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  28, 33, 1, 0);
                    drawSmallNumber(90, rY + 4, ItemData.getAttack(0));
                    break;
                }
                case 3: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  30, 33, 1, 0);
                    drawSmallNumber(90, rY + 4, ItemData.getDefense(0));
                    break;
                }
                case 4: {
                    drawPanelSprites(iconSheet, iconFrames, 50, rY + 16 - 1,
                                  31, 33, 1, 0);
                    drawSmallNumber(90, rY + 4, ItemData.getSpeed(0));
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
            PagedText.clearPages(false);
            screenState = 0;
        }
    }


    /**
     * Row of tab buttons centered at xCenter + i * space, each w wide at y 82; the active one uses
     * the highlighted tiles and the label copy 36 pixels lower in the sheet.
     */
    private void drawSlotRow(int xCenter, int y, int space,
                               int[][] data, int w, int activeIdx) {
        for (int i = 0; i < data.length; i++) {
            if (i == activeIdx) {
                drawButtonSelected(xCenter + i * space - w / 2, 82, w);
                drawPanelSprites(iconSheet, iconFrames, xCenter + i * space,
                              79, data[i][0], data[i][1], 2, 36);
            } else {
                drawButton(xCenter + i * space - w / 2, 82, w);
                drawPanelSprites(iconSheet, iconFrames, xCenter + i * space,
                              79, data[i][0], data[i][1], 2, 0);
            }
        }
    }


    /**
     * Handle tab switching logic
     */
    private void handleTabs() {
        // count is the number of tabs in the current page group; left and right wrap cursorCol
        // within it and reset the list position.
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
            this.cursorCol--;
            if (this.cursorCol < 0) {
                this.cursorCol = (count - 1);
            }
            this.cursorRow = 0;
            this.selectedIndex = 0;
            PagedText.clearPages(false);
        } else if (isKeyPressed(8256)) {
            // Next tab
            this.cursorCol++;
            if (this.cursorCol > (count - 1)) {
                this.cursorCol = 0;
            }
            this.cursorRow = 0;
            this.selectedIndex = 0;
            PagedText.clearPages(false);
        }
        switch (this.screenState) {
            case 5:
            case 50:
                // Task tabs: tab 0 is page 5 and tab 1 is page 50.
                this.screenState = (5 + this.cursorCol * 45);
                return;
            case 7:
            case 10:
            case 13:
                // tab 0 -> 7, tab 1 -> 10, tab 2 -> 13
                this.screenState = (7 + this.cursorCol * 3);
                break;
            default:
                break;
        }
    }


    /**
     * Title page (screenState 50): lists the unlocked titles three rows at a time, marks the
     * equipped one with V, shows the selected title's text below and equips a title on confirm.
     */
    private void drawTitleList(int category) {
        drawMenuFrame(true, false);

        int frameY = panelTop;
        int frameX = panelLeft;
        int top = listTop;
        int textX = listLeft;
        int frameHeight = panelHeight;
        int frameWidth = panelWidth;
        int boxHeight = infoBoxHeight;
        int spacing = rowHeight;

        drawFrameDialog(frameX, frameY, frameWidth, frameHeight);
        drawDialogBox(frameX, frameY + frameHeight + 5, frameWidth, boxHeight);

        String leftStr = null;
        String rightStr = null;

        // listArray holds the title ids of the unlocked titles.
        int[] listArray = ItemData.listTitles(ItemData.countTitles(ItemData.titleUnlocked), ItemData.titleUnlocked);
        int totalItems = listArray.length;

        for (int i = 0; i < listArray.length; i++) {
            // Rows are visible while drawY stays within top to top + 70, which gives three rows 27
            // apart.
            int drawY = top + i * spacing - cursorRow * spacing;
            if (drawY >= top && drawY <= top + frameHeight - 10) {
                switch (this.screenState) {
                    case 5:
                    case 50:
                        leftStr = (selectedIndex == 0 ? "Danh s\u00e1ch tr\u1ed1ng"
                                : ItemData.getTitleText(listArray[i], 1) + "," + ItemData.getTitleText(listArray[i], 2));
                        rightStr = ItemData.getTitleText(listArray[i], 0) + ":"
                                + (listArray[i] == ItemData.equippedTitle ? "V" : "X");
                        break;
                    default:
                        break;
                }

                if (i == selectedIndex) {
                    // Selected
                    Transition.fillRectClipped(screenGraphics, 13955323, 120 - (frameWidth - 10) / 2,
                                   top + 5 + i * spacing - cursorRow * spacing, frameWidth - 10, 20);
                    // The info box text is only drawn while no confirm dialog is up.
                    if (dialogState == 0) {
                        dialog.drawKeyPrompt(leftStr, frameWidth - 10, boxHeight, top + frameHeight + 10);
                    }
                } else {
                    // Not selected
                    Transition.fillRectClipped(screenGraphics, 16777215, 120 - (frameWidth - 10) / 2,
                                   top + 5 + i * spacing - cursorRow * spacing, frameWidth - 10, 20);
                }

                PagedText.drawCenteredText(screenGraphics, rightStr, textX + 10,
                              top + 5 + i * spacing + 20 - 2 - cursorRow * spacing, 7557940,
                              -1, 36);
            }
        }

        // State 0 handles the list keys and state 1 the equip dialog.
        switch (dialogState) {
            case 0:
                if (isKeyPressed(65536)) {
                    PagedText.clearPages(false);
                    screenState = 0;
                    cursorRow = 0;
                    selectedIndex = 0;
                    cursorCol = 0;
                } else if (isKeyPressed(49184)) {
                    if (totalItems > 0) {
                        dialogState = 1;
                        PagedText.clearPages(false);
                    }
                } else if (isKeyPressed(1028)) {
                    // Up
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        if (selectedIndex - cursorRow < 0) {
                            cursorRow--;
                        }
                    }
                    PagedText.clearPages(false);
                } else if (isKeyPressed(2304)) {
                    // Down
                    if (selectedIndex < totalItems - 1) {
                        // Scroll down once the selection passes the third visible row.
                        selectedIndex++;
                        if (selectedIndex > 2 && selectedIndex - cursorRow > 2) {
                            cursorRow++;
                        }
                    }
                    PagedText.clearPages(false);
                }
                // The tab keys still switch pages from this list.
                handleTabs();
                return;

            case 1: {
                int choice;
                if ((choice = dialog.drawTwoChoiceDialog("Trang b\u1ecb?",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    PagedText.clearPages(false);
                    // Yes equips the selected title.
                    ItemData.equippedTitle = listArray[selectedIndex];
                    dialogState = 0;
                } else if (choice == 2) {
                    dialogState = 0;
                    PagedText.clearPages(false);
                }
                // The left soft key also closes the dialog.
                if (isKeyPressed(32768)) {
                    dialogState = 0;
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Inventory page: category 2, 1 or 0 by tab. It shows owned rows three at a time with icon,
     * name and count, and runs a dialog state machine: 1 action menu, 2 use confirmation or
     * message, 3 and 5 upgrade, 4 drop, 6 hotkey.
     */
    private void drawInventory(int category) {
        drawMenuFrame(true, true);
        switch (dialogState) {
            case 0:
                if (isKeyPressed(65536)) {
                    PagedText.clearPages(false);
                    screenState = 0;
                    cursorRow = 0;
                    selectedIndex = 0;
                    cursorCol = 0;
                    return;
                }
                break;
            default:
                break;
        }

        int frameY = panelTop;
        int frameX = panelLeft;
        int top = listTop;
        int textX = listLeft;
        int frameHeight = panelHeight;
        int frameWidth = panelWidth;
        int boxHeight = infoBoxHeight;
        int spacing = rowHeight;

        drawFrameDialog(frameX, frameY, frameWidth, frameHeight);
        drawDialogBox(frameX, frameY + frameHeight + 5, frameWidth, boxHeight);
        // The three white row backgrounds are drawn even when the list has fewer rows.
        for (int row = 0; row < 3; row++) {
            Transition.fillRectClipped(screenGraphics, 16777215, 120 - (frameWidth - 10) / 2,
                                            top + 5 + row * spacing, frameWidth - 10, 20);
        }

        // listArray holds the itemTable row numbers for this category.
        int[] listArray = ItemData.selectRows(category, ItemData.matchRows(category, ItemData.itemTable), ItemData.itemTable);
        String leftColStr = null;
        String rightColStr = null;
        int selItemType = 0;
        if (listArray.length > 0) {
            for (int i = 0; i < listArray.length; i++) {
                int drawY = top + i * spacing - cursorRow * spacing;
                if (drawY >= top && drawY <= top + frameHeight - 10) {
                    switch (screenState) {
                        case 7:
                        case 10:
                        case 13: {
                            int type;
                            // The description depends on the row's type and level; "OK" is added
                            // to the name for status 2.
                            leftColStr = ItemData.getItemText(type = ItemData.getItemType(listArray[i]), ItemData.getItemLevel(listArray[i]));
                            rightColStr = ItemData.getItemName(type)
                                          + (ItemData.getItemStatus(listArray[i]) == 2 ? "OK" : "");
                            break;
                        }
                        default:
                            break;
                    }
                    if (i == selectedIndex) {
                        Transition.fillRectClipped(screenGraphics, 13955323, 120 - (frameWidth - 10) / 2,
                                top + 5 + i * spacing - cursorRow * spacing, frameWidth - 10, 20);
                        if (dialogState == 0) {
                            dialog.drawKeyPrompt(leftColStr, frameWidth - 10, boxHeight, top + frameHeight + 10);
                        }
                    }
                    // Item icon: 4 icons per row of 25x25 cells
                    Transition.drawClippedImageOffset(screenGraphics,
                                   uiSheet, textX + 5, top + i * spacing - cursorRow * spacing, 25, 25,
                                   155 + ItemData.getItemType(listArray[i]) % 4 * 25,
                                   ItemData.getItemType(listArray[i]) / 4 * 25);
                    // Stackable types (flag 1) show "*count" after the name.
                    int stackFlag = ItemData.getStackFlag(ItemData.getItemType(listArray[i]));
                    String countStr = stackFlag == 1 ? "*" + ItemData.getItemCount(listArray[i]) : "";
                    PagedText.drawCenteredText(screenGraphics, String.valueOf(rightColStr) + countStr, 120, top + 5 + i * spacing + 20 - 2 - cursorRow * spacing, 7557940, -1, 33);
                }
            }
            // Type of the selected row, used by the dialogs below; selectedIndex must stay inside
            // listArray.
            selItemType = ItemData.getItemType(listArray[selectedIndex]);
        }
        switch (dialogState) {
            case 0:
                if (isKeyPressed(65536)) {
                    PagedText.clearPages(false);
                    screenState = 0;
                    cursorRow = 0;
                    selectedIndex = 0;
                    cursorCol = 0;
                } else if (isKeyPressed(49184)) {
                    if (listArray.length > 0) {
                        dialogState = 1;
                        PagedText.clearPages(false);
                    }
                } else if (isKeyPressed(1028)) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        if (selectedIndex - cursorRow < 0) {
                            cursorRow--;
                        }
                    }
                    PagedText.clearPages(false);
                } else if (isKeyPressed(2304)) {
                    if (selectedIndex < listArray.length - 1) {
                        selectedIndex++;
                        if (selectedIndex > 2 && selectedIndex - cursorRow > 2) {
                            cursorRow++;
                        }
                    }
                    PagedText.clearPages(false);
                }
                handleTabs();
                return;
            case 1: {
                int choice;
                String[] opts;
                if (category == 0) {
                    opts = new String[]{"S\u1eed d\u1ee5ng", "Ph\u00edm t\u1eaft", "R\u1edbt"};
                } else {
                    opts = new String[]{"S\u1eed d\u1ee5ng", "T\u0103ng c\u1ea5p \u0111\u1ed9", "R\u1edbt"};
                }
                // Action menu: choice 1 uses the item, 2 sets a hotkey (category 0) or upgrades,
                // and 3 drops it.
                if ((choice = dialog.drawMenu(opts)) == 1) {
                    dialogState = 2;
                    PagedText.clearPages(false);
                } else if (choice == 2) {
                    if (category == 0) {
                        PagedText.clearPages(false);
                        dialogState = 6;
                    } else {
                        PagedText.clearPages(false);
                        dialogState = 3;
                    }
                } else if (choice == 3) {
                    PagedText.clearPages(false);
                    dialogState = 4;
                }
                if (isKeyPressed(65536)) {
                    dialogState = 0;
                    return;
                }
                break;
            }
            case 2: {
                if (dialogOpen) {
                    if (MenuRenderer.drawConfirmBox(180, 1)) {
                        dialogState = 0;
                    }
                    return;
                }
                int choice;
                if ((choice = dialog.drawTwoChoiceDialog("S\u1eed d\u1ee5ng?" + ItemData.getItemName(selItemType) + "?",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    if (category == 0) {
                        // When a consumable used from a lower row runs out, the selection moves up
                        // one row.
                        if (ItemData.useItem(listArray[selectedIndex], 1)) {
                            if (selectedIndex > 0) {
                                if (ItemData.getInventory()[listArray[selectedIndex]][2] <= 0) {
                                    selectedIndex--;
                                }
                            } else {
                                selectedIndex = 0;
                            }
                            PagedText.clearPages(false);
                            MenuRenderer.showMessage(ItemData.getItemName(selItemType) + "\u0110\u01b0\u1ee3c s\u1eed d\u1ee5ng");
                            return;
                        }
                    } else if (category == 1 || category == 2) {
                        // Other categories apply the item and report it.
                        ItemData.useItem(listArray[selectedIndex], 1);
                        MenuRenderer.showMessage(ItemData.getItemName(selItemType) + "OK");
                    }
                    PagedText.clearPages(false);
                    return;
                }
                if (choice == 2) {
                    dialogState = 0;
                    PagedText.clearPages(false);
                    return;
                }
                break;
            }
            case 3: {
                int choice;
                if ((choice = dialog.drawTwoChoiceDialog("C\u1ea5p \u0111\u1ed9 cao:" + ItemData.getItemName(selItemType) + "?",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    dialogState = 5;
                    PagedText.clearPages(false);
                    return;
                }
                if (choice == 2) {
                    dialogState = 0;
                    PagedText.clearPages(false);
                    return;
                }
                break;
            }
            case 4: {
                int choice;
                if ((choice = dialog.drawTwoChoiceDialog("R\u01a1i" + ItemData.getItemName(selItemType) + "?",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    // Equipped rows (column 3 equal to 2) in categories 1 and 2 cannot be dropped;
                    // the refusal message is shown through state 2.
                    boolean canDrop = false;
                    if (category != 0) {
                        if (category == 1 || category == 2) {
                            if (ItemData.getInventory()[listArray[selectedIndex]][3] == 2) {
                                dialogState = 2;
                                PagedText.clearPages(false);
                                MenuRenderer.showMessage("Kh\u00f4ng th\u1ec3 b\u00e1n");
                            } else {
                                canDrop = true;
                            }
                        }
                    } else {
                        canDrop = true;
                    }
                    if (canDrop) {
                        // After the removal the selection moves up one row, or stays at 0.
                        ItemData.removeItem(listArray[selectedIndex]);
                        if (selectedIndex > 0) {
                            selectedIndex--;
                        } else {
                            selectedIndex = 0;
                        }
                        dialogState = 0;
                        PagedText.clearPages(false);
                        return;
                    }
                    break;
                }
                if (choice == 2) {
                    dialogState = 0;
                    PagedText.clearPages(false);
                    return;
                }
                break;
            }
            case 5: {
                int choice;
                // The upgrade cost comes from the row's level; with enough gold the cost is spent
                // and the row upgraded.
                if ((choice = dialog.drawTwoChoiceDialog("C\u1ea5p \u0111\u1ed9 cao c\u1ea7n c\u00f3 V\u00e0ng:"
                        + ItemData.getUpgradeCost(ItemData.getItemLevel(listArray[selectedIndex])) + ".",
                        "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng")) == 1) {
                    dialogState = 2;
                    PagedText.clearPages(false);
                    int cost;
                    if (ItemData.hasGold(cost = ItemData.getUpgradeCost(ItemData.getItemLevel(listArray[selectedIndex])))) {
                        ItemData.spendGold(cost);
                        ItemData.upgradeItem(listArray[selectedIndex]);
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
                if (choice == 2) {
                    dialogState = 0;
                    PagedText.clearPages(false);
                    return;
                }
                break;
            }
            case 6: {
                // Types 0-2 go to '#', types 3-5 go to '*'
                int hotkey = 0;
                if (selItemType <= 2) {
                    hotkey = 1;
                } else if (selItemType <= 5 && selItemType >= 3) {
                    hotkey = 2;
                }
                int choice;
                if ((choice = dialog.drawTwoChoiceDialog("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft:" + (hotkey == 1 ? "#" : "*") + ".",
                        "C\u00f3", "kh\u00f4ng")) == 1) {
                    // Other types leave hotkey at 0 and show a failure message.
                    if (hotkey == 1) {
                        hashKeyItemType = (byte) selItemType;
                        MenuRenderer.showMessage("Th\u00e0nh c\u00f4ng.");
                    } else if (hotkey == 2) {
                        starKeyItemType = (byte) selItemType;
                        MenuRenderer.showMessage("Th\u00e0nh c\u00f4ng.");
                    } else {
                        MenuRenderer.showMessage("Kh\u00f4ng th\u1ec3 thi\u1ebft l\u1eadp");
                    }
                    dialogState = 2;
                    PagedText.clearPages(false);
                    return;
                }
                if (choice == 2) {
                    dialogState = 0;
                    PagedText.clearPages(false);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Task page 5 shows the equipped title and its text (or an empty-task line when none is
     * equipped); hint page 6 shows the two text parts of the current hint. The right soft key
     * returns to the list.
     */
    private void drawTaskPanel() {
        drawMenuFrame(true, false);
        int top = panelTop;
        int left = panelLeft;
        int textY = listTop;
        // The title box is 20 pixels shorter than the standard panel and the text box 20 pixels
        // taller.
        int height = panelHeight - 20;
        int width = panelWidth;
        int footer = infoBoxHeight + 20;
        if (screenState == 5) {
            drawFrameDialog(left, top, width, height);

            drawDialogBox(left, top + height + 5, width, footer);

            PagedText.drawCenteredText(screenGraphics,
                    ItemData.getTitleText(ItemData.equippedTitle, 0),
                    -1, textY + height / 2,
                    0x735334, -1, 36);

            String content = ItemData.equippedTitle == 0 ?
                    "Danh sách nhiệm vụ trống" :
                    ItemData.getTitleText(ItemData.equippedTitle, 1) + "\uff0c" + ItemData.getTitleText(ItemData.equippedTitle, 2);
            dialog.drawKeyPrompt(content,
                    width - 10, footer, textY + height + 10);

        } else if (screenState == 6) {
            drawDialogBox(left, top + 5, width, footer + height);
            dialog.drawKeyPrompt(HintData.hints[HintData.current][2][0] + "\n" + HintData.hints[HintData.current][1][0],
                    width - 10, footer + height, textY + 10);
        }

        // 任务提示和数字提示 右软键返回上一页
        if (isKeyPressed(0x10000)) {
            PagedText.clearPages(false);
            screenState = 0;
            listOffset = 0;
            menuScroll = 0;
            cursorCol = 0;
        }
    }


    /**
     * Save-slot screen for loading (menuType 1) or saving (menuType 2). It draws three slots with
     * their saved date, runs loadRecord or writeRecord one field per frame while a pass is active,
     * and otherwise handles slot choice, load or save, delete and the new-game tutorial question.
     */
    private void drawSaveSlots(final int menuType) {
        drawMenuFrame(true, false);

        int top = listTop;
        int width = panelWidth;
        // Slots are 45 pixels high every 48 pixels from listTop; the selected one gets a blue
        // inner frame.
        for (int index = 0; index < 3; index++) {
            Transition.drawFramedRect(screenGraphics, -1, top + index * 48, panelWidth, 45, 0x372616, 0xFFFFFF);
            if (selectedSlot == index) {
                Transition.drawFramedRect(screenGraphics, -1, top + 2 + index * 48, panelWidth - 4, 41, 0xFFFFFF, 0xD4F0FB);
            } else {
                Transition.drawFramedRect(screenGraphics, -1, top + 2 + index * 48, panelWidth - 4, 41, 0xFFFFFF, 0xFFE0B1);
            }
            if (slotUsed[index]) {
                if (readRecordInfo(index)) {
                    int yPos = top + 4 + index * 48;
                    screenGraphics.setColor(0xA8FF);
                    if (slotInfo[index][0] != null) {
                        // Shown as month/day,hour:minute:second from the record's date strings.
                        PagedText.drawCenteredText(screenGraphics, "lục " + (index + 1) + ":", 120 - width / 2 + 4, yPos, 0x320815, -1, 20);
                        PagedText.drawCenteredText(screenGraphics, " " + slotInfo[index][1] + "/" + slotInfo[index][2] + "," + slotInfo[index][3] + ":" + slotInfo[index][4] + ":" + slotInfo[index][5] + ".",
                                120 - width / 2 + 4, yPos + (Constants.fontHeight + 2), 0x320815, -1, 20);
                    }
                }
            } else {
                PagedText.drawCenteredText(screenGraphics, "Không ghi lại", -1, top + 2 + (41 - Constants.fontHeight >> 1) + index * 48, 0, 0xFFFFFF, 20);
            }
        }
        if (loading) {
            Transition.drawRoundedButton(screenGraphics, 90, 90, 60, 140, 20, 30, 0xFFE0B1, 0xFFFFFF);
            screenGraphics.setColor(0);
            screenGraphics.drawString("Đang", 120, 100, Graphics.TOP | Graphics.HCENTER);
            screenGraphics.drawString("tải", 120, 120, Graphics.TOP | Graphics.HCENTER);
            screenGraphics.drawString(".", 120, 140, Graphics.TOP | Graphics.HCENTER);
            // The dots advance with the number of fields handled.
            drawLoadingDots(70);
            // A finished load resets the menu state; loadRecord has already set mode 2 so the
            // level loads.
            if (loadRecord(selectedSlot)) {
                loading = false;
                saveRequested = false;
                screenState = 0;
                selectedRow = 0;
                menuState = 0;
                menuCursor = 0;
                cursorRow = 0;
            }
            for (int i = 0; i < slotUsed.length; i++) slotUsed[i] = hasRecord(i);
            return;
        }
        if (saving) {
            Transition.drawRoundedButton(screenGraphics, 90, 100, 60, 120, 20, 30, 0xFFE0B1, 0xFFFFFF);
            screenGraphics.setColor(0);
            screenGraphics.drawString("Đang ", 120, 110, Graphics.TOP | Graphics.HCENTER);
            screenGraphics.drawString("lưu", 120, 130, Graphics.TOP | Graphics.HCENTER);
            screenGraphics.drawString(".", 120, 150, Graphics.TOP | Graphics.HCENTER);
            drawLoadingDots(70);
            // lastSaveSlot is set before writeRecord so that the record stores this slot.
            lastSaveSlot = selectedSlot;
            writeRecord(selectedSlot);
            System.out.println("rrrrrrrrrrrrrrrr = " + selectedSlot);
            // writeRecord clears saving after the last field, and the save point is then cleared.
            if (!saving) {
                savePointX = -1;
                savePointY = -1;
            }
            for (int i = 0; i < slotUsed.length; i++) slotUsed[i] = hasRecord(i);
            return;
        }
        switch (slotMenuState) {
            case 0:
                // 存档/读档选择界面
                if (isKeyPressed(0xC020)) {
                    // OK on a used slot opens the action buttons. An empty slot in load mode
                    // starts a new game through the tutorial question, except from the in-game
                    // menu; in save mode an empty slot also opens the buttons.
                    if (slotUsed[selectedSlot]) {
                        PagedText.clearPages(false);
                        slotMenuState = 1;
                    } else if (menuType == 1) {
                        if (gameMode != 17)  {
                            resetState();
                            PagedText.clearPages(false);
                            slotMenuState = 3;
                        }
                    } else if (menuType == 2) {
                        slotMenuState = 1;
                    }
                } else if (isKeyPressed(0x10000)) {
                    // Right soft key: back to the title from mode 18, back to play from mode 22,
                    // otherwise back to the menu list.
                    if (gameMode == 18) {
                        gameMode = 5;
                        releaseImages();
                    } else if (gameMode == 22) {
                        gameMode = 7;
                        saveRequested = false;
                        releaseImages();
                    } else if (gameMode == 7 && battleActive) {
                        saveRequested = false;
                        releaseImages();
                    } else {
                        screenState = 0;
                    }
                }
                // Up or left and down or right cycle the slot through 0 to 2.
                if (isKeyPressed(0x1414)) {
                    selectedSlot--;
                    if (selectedSlot < 0) {
                        selectedSlot = 0x2;
                        return;
                    }
                } else if (isKeyPressed(0x2940)) {
                    selectedSlot++;
                    if (selectedSlot > 0x2) {
                        selectedSlot = 0x0;
                        return;
                    }
                }
                break;
            case 1: {
                // Two buttons: the first loads or saves according to menuType and the second
                // deletes; the left soft key picks the renderer's current button.
                int choice = dialog.drawYesNoButtons(menuType == 1 ? "T\u1ea3i" : "L\u01b0u", "X\u00f3a");
                if (isKeyPressed(0x10000)) {
                    slotMenuState = 0;
                }
                if (isKeyPressed(0x8000)) {
                    choice = dialog.getMenuChoice() == 0 ? 0x1 : 0x2;
                    dialog.resetMenuChoice();
                }
                if (choice == 0x1) {
                    // Load first clears progress through resetState, then the loading flag runs
                    // the read pass.
                    if (menuType == 1) {
                        resetState();
                        loading = true;
                    } else if (menuType == 2) {
                        saving = true;
                    }
                    slotMenuState = 0;
                    PagedText.clearPages(false);
                    return;
                }
                if (choice == 0x2) {
                    PagedText.clearPages(false);
                    slotMenuState = 2;
                    savePointX = -1;
                    savePointY = -1;
                    return;
                }
                break;
            }
            case 2:
                // Delete asks first and then removes the whole store for the slot.
                if (slotUsed[selectedSlot]) {
                    int choice;
                    if ((choice = dialog.drawTwoChoiceDialog("Xóa kỷ lục" + (selectedSlot + 1) + "?", "Đồng ý", "Quay lại")) == 1) {
                        try {
                            lib.RecordStore.deleteRecordStore(recordStorePrefix + selectedSlot);
                        } catch (RecordStoreException recordStoreException) {
                        }

                        slotUsed[selectedSlot] = false;
                        PagedText.clearPages(false);
                        slotMenuState = 0;
                    } else if (choice == 2) {
                        slotMenuState = 0;
                        PagedText.clearPages(false);
                    }
                    if (isKeyPressed(0x10000)) {
                        slotMenuState = 0;
                    }
                    if (isKeyPressed(0x8000)) {
                        return;
                    }
                    break;
                }
                slotMenuState = 0;
                PagedText.clearPages(false);
                return;
            case 3: {
                int choice;
                // Yes starts the tutorial level 901; no keeps level 101 from resetState. Both load
                // through mode 2, except that no during the end-of-run panel leaves the mode
                // unchanged.
                if ((choice = dialog.drawTwoChoiceDialog("Tham gia hướng dẫn chơi?", "Đồng ý", "Không")) == 1) {
                    PagedText.clearPages(false);
                    slotMenuState = 0;
                    levelId = 901;
                } else {
                    if (choice != 0x2) {
                        break;
                    }
                    slotMenuState = 0;
                    PagedText.clearPages(false);
                    if (battleActive && gameMode == 7) {
                        break;
                    }
                }
                gameMode = 2;
                break;
            }
            default:
                break;
        }
    }


    /**
     * Zero to three dots below the text, one more every three fields: recordStepCount % 12 of 0 to
     * 2 draws none and 9 to 11 draws three.
     */
    private static void drawLoadingDots(int dotCount) {
        switch (recordStepCount % 12) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
            case 4:
            case 5:
                screenGraphics.drawString(".", 120, 165, Graphics.TOP | Graphics.HCENTER);
                break;
            case 6:
            case 7:
            case 8:
                screenGraphics.drawString(".", 120, 165, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(".", 120, 185, Graphics.TOP | Graphics.HCENTER);
                break;
            case 9:
            case 10:
            case 11:
                screenGraphics.drawString(".", 120, 165, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(".", 120, 185, Graphics.TOP | Graphics.HCENTER);
                screenGraphics.drawString(".", 120, 205, Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }


    // 读存档信息
    private static boolean readRecordInfo(int idx) {
        // Reads the six date strings at the start of record 1 of the slot's store, opened without
        // creating it. On failure the slot's info becomes null and slotInfoReadable turns false,
        // which stops later reads for every slot.
        if (slotInfoReadable) {
            try {
                RecordStore store = lib.RecordStore.openRecordStore(
                        recordStorePrefix + idx, false);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                slotInfo[idx][0] = dataInputStream.readUTF();
                slotInfo[idx][1] = dataInputStream.readUTF();
                slotInfo[idx][2] = dataInputStream.readUTF();
                slotInfo[idx][3] = dataInputStream.readUTF();
                slotInfo[idx][4] = dataInputStream.readUTF();
                slotInfo[idx][5] = dataInputStream.readUTF();
                store.closeRecordStore();
                byteArrayInputStream.close();
                dataInputStream.close();
                return true;
            } catch (Exception exception) {
                slotInfo[idx][0] = null;
                slotInfo[idx][1] = null;
                slotInfo[idx][2] = null;
                slotInfo[idx][3] = null;
                slotInfo[idx][4] = null;
                slotInfo[idx][5] = null;
                slotInfoReadable = false;
                System.out.println("ffffffffffff" + exception);
            }
        }
        slotInfoReadable = false;
        return false;
    }


    // 声音开关提示
    private void drawSoundPrompt() {
        if (mainMenuImages == null) {
            mainMenuImages = new Image[2];
            for (int idx = 0x0; idx < mainMenuImages.length; idx++) {
                mainMenuImages[idx] = ImageLoader.loadImage(new StringBuffer("/menu/menu").append(idx).append(".png").toString());
            }
        }
        // State 0 only moves to 1, so the images are loaded one frame before drawing. In state 1
        // the left soft key turns sound on and the right one off, and both continue to the startup
        // loader (mode 6).
        switch (soundPromptState) {
            case 0:
                soundPromptState = 0x1;
                return;
            case 1:
                Transition.fillScreen(GameState.screenGraphics, 0x000000);
                GameState.screenGraphics.drawImage(mainMenuImages[0], 0x0, 0x0, 0x14);
                // A translucent band at the bottom, two text lines high plus 30 pixels.
                Transition.fillRectColor(GameState.screenGraphics, 0x0, 0x140 - (Constants.fontHeight << 0x1) - 0x1E, 0xF0, (Constants.fontHeight << 0x1) + 0x1E, 0x88000000);
                PagedText.drawCenteredText(screenGraphics, "Tắt âm thanh", -1, 0x140 - (Constants.fontHeight << 0x1) - 0x14, 0xFFE45F, 0x0, 0x14);
                PagedText.drawCenteredText(screenGraphics, "Mở âm thanh?", -1, 0x140 - Constants.fontHeight - 0xA, 0xFFE45F, 0x0, 0x14);
                PagedText.drawLabels(GameState.screenGraphics, "Có", "Không", 0xF0, 0x140, 0x0);
                if ((keysPressed & 0x8000) != 0) {
                    gameMode = 0x6;
                    soundPlayer.play("menu", false, 0x1);
                    soundEnabled = true;
                    soundPromptState = 2;
                    return;
                }
                if ((keysPressed & 0x10000) != 0) {
                    gameMode = 0x6;
                    soundEnabled = false;
                    soundPromptState = 0;
                    return;
                }
                break;
            case 2:
                Transition.fillScreen(GameState.screenGraphics, 0x000000);
                GameState.screenGraphics.drawImage(mainMenuImages[0], 0x0, 0x0, 0x14);
                break;
        }
    }


    /**
     * Gameplay overlay, in drawing order: rising speech lines, the choice flash, the combo counter
     * and timer, the skip label on level 100, then the HUD and the menu keys. Nothing is drawn
     * while TileMap.playing is set.
     */
    private void drawOverlay() {
        if (TileMap.playing) {
            return;
        }

        // Active speech lines rise 2 pixels a frame inside the clip from y 200 to 320 and switch
        // off once above y 180.
        for (int i = 0; i < speechLines.length; i++) {
            if (speechLines[i][0] == 0x1) {
                GameState.screenGraphics.setClip(0, 0xC8, 0xF0, 0x78);
                GameState.screenGraphics.setColor(0x0);
                GameState.screenGraphics.setFont(Constants.font);
                GameState.screenGraphics.drawString(speechTexts[i], 0x3, speechLines[i][1], 20);

                speechLines[i][1] -= 0x2;
                if (speechLines[i][1] < 0xB4) {
                    speechLines[i][0] = 0;
                }
            }
        }

        if (digitImages == null) {
            digitImages = new Image[3];
            digitImages[0] = ImageLoader.loadImage("/effect/sum1.png");
            digitImages[1] = ImageLoader.loadImage("/effect/sum2.png");
            digitImages[2] = ImageLoader.loadImage("/effect/sum3.png");
        }
        // Flash: the phase flashFrame / 6 picks the backdrop and one of three cells of effect4.png
        // rising 3 pixels a frame; phase 3 draws only the backdrop, and after 20 frames the flash
        // stops.
        if (choiceMade) {
            if (flashFrame / 6 == 1) {
                Transition.drawImageAt(screenGraphics, backdropB, 0, 0);
            } else {
                Transition.drawImageAt(screenGraphics, backdropA, 0, 0);
            }
            int rise = flashFrame * 3;
            switch (flashFrame / 6) {
                case 0:
                    Transition.drawClippedCenter(screenGraphics, effect4Image, 120, 160 - rise, 69, 0, 72, 47, 3);
                    break;
                case 1:
                    Transition.drawClippedCenter(screenGraphics, effect4Image, 120, 160 - rise, 141, 0, 71, 47, 3);
                    break;
                case 2:
                    Transition.drawClippedCenter(screenGraphics, effect4Image, 120, 160 - rise, 212, 0, 38, 27, 3);
                    break;
            }
            if (flashFrame++ > 0x12) {
                flashFrame = 0x0;
                choiceMade = false;
            }
        }
        // Combo display while there is at least one hit: a timer bar 86 * left / limit wide (40 of
        // 80 gives 43 pixels), the tens digit at 10 hits or more, and the ones digit. The combo
        // resets when the timer reaches 0.
        if (comboCount >= 0x1) {
            Transition.drawClippedImageOffset(screenGraphics, bannerImage, 100, 100, 140, 26, 0, 0);
            Transition.drawClippedImageOffset(screenGraphics, bannerImage, 145, 116, 86 * comboTimeLeft / comboTimeLimit, 7, 0, 27);
            Transition.drawClippedImageOffset(screenGraphics, effect4Image, 160, 73, 69, 40, 0, 0);
            if (comboCount / 10 > 0x0) {
                Transition.drawNumber(screenGraphics, digitImages[2],
                        comboCount / 0xA, 120, 76, 32, 32, 0x1, 0x0);
            }
            switch (comboDigitFrames) {
                case 0:
                case 1:
                    Transition.drawNumber(screenGraphics, digitImages[2],
                            comboCount % 0xA, 120, 76, 32, 32, 0x0, 0x0);
                    comboDigitFrames++;
                    break;
                default:
                    Transition.drawNumber(screenGraphics, digitImages[2],
                            comboCount % 0xA, 120, 76, 32, 32, 0x0, 0x0);
                    break;
            }
            if (--comboTimeLeft == 0) {
                comboCount = 0x0;
                countdownActive = false;
            }
        }
        // 跳过
        if (levelId == 100) {
            // Title demo (level 100): the right soft key skips to the main menu.
            PagedText.drawLabels(screenGraphics, null, "Bỏ qua", 240, 320, 0x0);
            if (isKeyPressed(0x10000)) {
                openMainMenu();
                dialogOpen = false;
            }
        }
        // The labels and HUD are drawn only outside level 100 and while no message is pending and
        // loadError is clear.
        if (!loadError && !messagePending && levelId != 100) {
            if (levelId != 901) {
                PagedText.drawLabels(screenGraphics, "Menu", "Cửa hiệu SMS", 0xF0, 0x140, 0x0);
            }
            if (!blocked && !dialogOpen && gameMode == 7 && !locked) {
                if (hudImages == null) {
                    hudImages = new Image[0x2];
                    hudImages[0x0] = ImageLoader.loadImage("/menu/blood0.png");
                    hudImages[0x1] = ImageLoader.loadImage("/menu/blood1.png");
                }
                if (uiSheet == null) {
                    uiSheet = ImageLoader.loadImage("/menu/ui1.png");
                }
                Transition.drawClippedImageOffset(screenGraphics, hudImages[0x1], 0x1, 0x1, 0x1B, 0x22, 0x4F, 0x0);
                // Power gauge: a black cover 34 - 34 * gauge / 100 pixels high over the 27x34
                // cell; a gauge of 25 covers 26 pixels from the top.
                Transition.fillRectClipped(screenGraphics, 0x0, 0x1, 0x1, 0x1B, 0x22 - 0x22 * ItemData.powerGauge / 0x64);
                Transition.drawImageAt(screenGraphics, hudImages[0x0], 0x0, 0x0);
                Transition.drawNumber(screenGraphics, hudImages[0x1], ItemData.getLevel(0),
                        0xE, 0x2A, 0x6, 0x7, 0x2, 0x25);
                // The HP, MP and EXP bars are 53, 47 and 41 pixels long when full.
                Transition.fillRectClipped(screenGraphics, 0xFF0000, 0x43,
                        0x10, 0x35 * ItemData.getHp(0) / ItemData.getMaxHp(0), 0x6);
                Transition.fillRectClipped(screenGraphics, 0xFF, 0x43,
                        0x19, 0x2F * ItemData.getMp(0) / ItemData.getMaxMp(0), 0x4);
                Transition.fillRectClipped(screenGraphics, 0xFFFF00, 0x42,
                        0x20, 0x29 * ItemData.getExp(0) / ItemData.getMaxExp(0), 0x3);
                Transition.drawClippedImageOffset(screenGraphics, hudImages[0x1], 0x51, 0x11B, 0x4E, 0x25, 0x0, 0x0);
                // A bound * item shows its icon, and pressing * uses one of every consumable row
                // whose type matches.
                if (starKeyItemType != -1) {
                    Transition.drawClippedImageOffset(screenGraphics, uiSheet, 0x5A, 0x124, 0x19, 0x19,
                            0x9B + starKeyItemType % 4 * 0x19, starKeyItemType / 0x4 * 0x19);
                    int[] consumables;
                    if (isKeyPressed(0x40000) && (consumables = ItemData.selectRows(0, ItemData.matchRows(0, ItemData.itemTable), ItemData.itemTable)).length > 0) {
                        for (int i = 0; i < consumables.length; i++) {
                            if (ItemData.getItemType(consumables[i]) == starKeyItemType) {
                                ItemData.useItem(consumables[i], 0x1);
                            }
                        }
                    }
                }
                if (hashKeyItemType != -1) {
                    Transition.drawClippedImageOffset(screenGraphics, uiSheet, 0x7D, 0x124, 0x19, 0x19, 0x9B + hashKeyItemType % 4 * 0x19, hashKeyItemType / 0x4 * 0x19);
                    int[] consumables;
                    if (isKeyPressed(0x80000) && (consumables = ItemData.selectRows(0, ItemData.matchRows(0, ItemData.itemTable), ItemData.itemTable)).length > 0) {
                        for (int i = 0; i < consumables.length; i++) {
                            if (ItemData.getItemType(consumables[i]) == hashKeyItemType) {
                                ItemData.useItem(consumables[i], 0x1);
                            }
                        }
                    }
                }
                // Right soft key opens the in-game menu (mode 17).
                if (isKeyPressed(0x10000)) {
                    Transition.fillRectColor(screenGraphics, 0, 0, 0xF0, 0x140, 0x55000000);
                    PagedText.clearPages(false);
                    saveRequested = false;
                    gameMode = 17;
                    return;
                }
                // Left soft key opens the pause menu: menuRow starts at the first selectable entry
                // from 1, and the music stops.
                if (isKeyPressed(0x8000)) {
                    saveRequested = false;
                    gameMode = 9;
                    menuRow = 0x1;
                    pauseEntries = choiceIds;
                    pauseEntryCount = 0x0;
                    // Entries 1 to length - 3 without bit 0x20000 are counted as selectable.
                    for (int i = 0x1; i <= pauseEntries.length - 0x3; i++) {
                        if ((pauseEntries[i] & 0x20000) == 0x0) {
                            pauseEntryCount++;
                        }
                    }
                    // 跳到第一个可选的菜单项
                    if (pauseEntryCount > 0) {
                        while ((pauseEntries[menuRow] & 0x20000) != 0) {
                            if (++menuRow > pauseEntries.length - 0x3) {
                                menuRow = 0x1;
                            }
                        }
                    }
                    pauseChoiceMade = 0x0;
                    pauseChoice = -1;
                    screenFrame = 0x0;
                    soundPlayer.stop();
                    return;
                }
                // A pending save request opens the save screen (mode 22).
                if (saveRequested) {
                    gameMode = 22;
                }
            }
        }
    }


    // 按键提示
    public static void setKeyHelp(int keyID, int processedType) {
        // A negative keyID hides the hint and stores that negative value in all four entries,
        // which updateKeyHelp skips.
        if (keyID < 0x0) {
            keyHelpKeys[0x0] = keyID;
            keyHelpKeys[0x1] = keyID;
            keyHelpKeys[0x2] = keyID;
            keyHelpKeys[0x3] = keyID;
            keyHelpVisible = false;
            return;
        }
        keyHelpTarget = 0x0;
        // Up to four decimal digits, lowest first: 1204 gives {4, 0, 2, 1}, and the 0 is not
        // drawn.
        keyHelpKeys[0x0] = keyID % 0xA;
        keyHelpKeys[0x1] = keyID / 0xA % 0xA;
        keyHelpKeys[0x2] = keyID / 0x64 % 0xA;
        keyHelpKeys[0x3] = keyID / 0x3E8 % 0xA;
        keyHelpVisible = true;
    }


    /**
     * Draws the hinted keys around the target object in screen pixels: its fixed-point position
     * shifted right by 8, minus the view offset, minus 9 and 18.
     */
    private void updateKeyHelp() {
        if (keyHelpVisible && gameMode == 7) {
            if (keyHelpImage == null) {
                keyHelpImage = ImageLoader.loadImage("/menu/keyhelp.png");
            }
            int posX = (GameState.objects[keyHelpTarget].xPos >> 0x8) -
                    GameState.offsetX - 0x9;
            int posY = (GameState.objects[keyHelpTarget].yPos >> 0x8) -
                    GameState.offsetY - 0x12;
            for (int i = 0; i < keyHelpKeys.length; i++) {
                if (keyHelpKeys[i] > 0x0) {
                    int iconX;
                    int iconY;
                    if (keyHelpTarget == 0x0) {
                        // For the player, key 1 sits at posY - 18 + bounds[1], keys 2 and 4 sit 18
                        // pixels left and right and 14 up, and other keys at posY + bounds[1] -
                        // 20.
                        switch (keyHelpKeys[i]) {
                            case 1:
                                iconX = posX;
                                iconY = posY - 0x12 + GameState.objects[0x0].bounds[0x1];
                                break;
                            case 2:
                                iconX = posX - 0x12;
                                iconY = posY - 0xE;
                                break;
                            case 4:
                                iconX = posX + 0x12;
                                iconY = posY - 0xE;
                                break;
                            default:
                                iconX = posX;
                                iconY = posY + GameState.objects[0x0].bounds[0x1] - 0x14;
                                break;
                        }
                    } else {
                        iconX = posX;
                        iconY = posY + GameState.objects[keyHelpTarget].bounds[0x1] - 0x14;
                    }
                    Transition.drawClippedImageOffset(GameState.screenGraphics, keyHelpImage, iconX - 0xA, iconY - 0xA, 38, 38, 133, 0x0);
                    GameState.screenGraphics.setClip(iconX, iconY, 0x13, 0x13);
                    // 闪烁：两种按键图交替显示
                    if (keyHelpBlink % 6 < 3) {
                        GameState.screenGraphics.drawImage(keyHelpImage, iconX - 0x72, iconY - 0x13, 20);
                        drawKeyIconBlinkOn(iconX, iconY, keyHelpKeys[i]);
                    } else {
                        GameState.screenGraphics.drawImage(keyHelpImage, iconX, iconY, 20);
                        drawKeyIconBlinkOff(iconX, iconY, keyHelpKeys[i]);
                    }
                }
            }
            // One blink counter drives all icons: three frames on, three off.
            keyHelpBlink++;
            return;
        }
    }


    /**
     * Shows icon key from a sheet of 19x19 cells, 7 per row, by clipping to the cell and shifting
     * the sheet: key 9 is column 2, row 1, so the sheet is drawn at (x - 38, y - 19).
     */
    private static void drawKeyIconBlinkOn(int x, int y, int key) {
        screenGraphics.setClip(x, y, 19, 19);
        screenGraphics.drawImage(keyHelpImage, x - key % 7 * 19, y - key / 7 * 19, 20);
    }


    /**
     * Same cell lookup as the blink-on frame.
     */
    private static void drawKeyIconBlinkOff(int x, int y, int key) {
        screenGraphics.setClip(x, y, 19, 19);
        screenGraphics.drawImage(keyHelpImage, x - key % 7 * 19, y - key / 7 * 19, 20);
    }


    // 滚动提示文字
    public static void addSpeech(String taskText) {
        // Takes the first free line. A new line starts at y 260, but when the previous line is
        // still within 20 pixels of that start it goes lower to keep the gap: a previous line at
        // 250 puts the new one at 270. When all ten lines are active the text is dropped.
        for (int idx = 0; idx < speechLines.length; idx++) {
            if (speechLines[idx][0] == 0) {
                speechTexts[idx] = taskText;
                speechLines[idx][0] = 0x1;
                speechLines[idx][1] = 0x104;
                if (0x104 - speechLines[lastSpeechIndex][1] <= 0x14) {
                    speechLines[idx][1] = 0x118 - (0x104 - speechLines[lastSpeechIndex][1]);
                }
                lastSpeechIndex = idx;
                return;
            }
        }
    }


    /**
     * List centered vertically in 140 pixels: 4 options give 35-pixel rows starting at y 90, and
     * the selected row is red.
     */
    private void drawOptions(String[] options, int selIndex, boolean drawField, boolean inDialog, int param5, int param6) {
        int index, gridHeight, startY;
        gridHeight = 140 / options.length;
        startY = ((320 - (options.length * gridHeight)) >> 1);
        for (index = 0; index < options.length; index++) {
            if (selIndex == index) {
                PagedText.drawCenteredText(screenGraphics, options[index],
                        -1, startY + (index * gridHeight) + (22 - Constants.fontHeight >> 1), 0xFF0000, 0x59002C, 20);
            } else {
                PagedText.drawCenteredText(screenGraphics, options[index],
                        -1, startY + (index * gridHeight) + (22 - Constants.fontHeight >> 1), 0xFFFFFF, 0x59002C, 20);
            }
        }
    }


    /**
     * Frees all images, resets the menu state, starts or stops the music by soundEnabled and shows
     * the title menu (mode 5). Callers may set gameMode again afterwards, as the startup loader
     * does.
     */
    void openMainMenu() {
        unloadImages(true);
        screenFrame = 0;
        menuRow = 1;
        inGame = false;
        pauseChoice = -1;
        loadStep = 0;
        if (soundEnabled) {
            soundPlayer.play("menu", true, 1);
        } else {
            soundPlayer.stop();
        }
        gameMode = 5;
    }

	
	/**
	 * New-game state: level 101, empty items and progress, all stage flags -1, only title 0 still
	 * unlocked, no gold and no save point; the stats are recomputed and the purchase data
	 * reloaded.
	 */
	private void resetState()
	{
		GameState.levelId = 101;
		finisherState = -1;
		sequenceStep = pressedDigit = -1;
		keyHelpBlink = 0;
		GameState.visible = true;
		unsealedWeapon = 0;
		soundMenu = false;
		GameState.finished = false;
		GameState.dialogOpen = false;
		// cursor and loadStep both become 0.
		GameState.cursor = (byte) (loadStep = 0);
		messagePending = false;
		keyHelpVisible = false;
		ItemData.clearItems();
		ItemData.resetProgress();
		ItemData.equippedTitle = 0;
		int i = 0;
		
		for(; i < stageFlags.length; stageFlags[i++] = -1)
			;
		
		ItemData.equippedTitle = 0;
		savePointX = -1;
		savePointY = -1;
		
		for(i = 0; i < ItemData.titleUnlocked.length; i++)
			if(i != 0)
				ItemData.titleUnlocked[i] = false;
		
		ItemData.gold = 0;
		ItemData.refreshStats();
		PurchaseManager.loadData();
	}

	
	/**
	 * Acts on the low 16 bits of the pause entry id, only in mode 9: 1 or 36 resume play, 2 asks
	 * before returning to the title, 3 toggles sound, 4 opens the help page, 5 exits.
	 */
	private void handlePauseChoice(int choice)
	{
		switch(GameState.gameMode)
		{
		case 9:
			switch(choice & 0xffff)
			{
			case 1:
			case 36:
				GameState.gameMode = 7;
				GameState.screenFrame = 0;
				releaseImages();
				
				for(int i = 0; i < GameState.animations.length; i++)
					GameState.animations[i].reset();
				
				if(GameState.soundEnabled)
					soundPlayer.play("gate", true, 1);
				else
					soundPlayer.stop();
				
				break;
			case 2:
				confirmingMainMenu = true;
				break;
			case 3:
				GameState.soundEnabled = !GameState.soundEnabled;
				break;
			case 4:
				GameState.gameMode = 11;
				optionsPage = 3;
				break;
			case 5:
				GameState.gameMode = 0;
			default:
				break;
			}
		}
	}

	
	/**
	 * Pause menu keys: with more than one selectable entry, up or left and down or right move
	 * menuRow within 1 to length - 4, skipping entries with bit 0x20000, and OK or the left soft
	 * key records the choice. Otherwise the last entry is chosen at once, and with no selectable
	 * entry it is also executed here.
	 */
	private void handleInput()
	{
		if(pauseEntryCount > 1)
		{
			if((GameState.keysPressed & 0x1414) != 0)
			{
				do
					if(--GameState.menuRow <= 0)
						GameState.menuRow = pauseEntries.length - 4;
				while((pauseEntries[GameState.menuRow] & 0x20000) != 0);
				
				GameState.screenFrame = 0;
			}
			else if((GameState.keysPressed & 0x2940) != 0)
			{
				do
					if(++GameState.menuRow > pauseEntries.length - 4)
						GameState.menuRow = 1;
				while((pauseEntries[GameState.menuRow] & 0x20000) != 0);
				
				GameState.screenFrame = 0;
			}
			
			if((GameState.keysPressed & 0x4020) != 0 || (GameState.keysPressed & 0x8000) != 0)
			{
				if(pauseEntryCount > 1)
				{
					pauseChoice = pauseEntries[GameState.menuRow];
					pauseChoiceMade = 3;
					return;
				}
			}
		}
		else
		{
			pauseChoice = pauseEntries[pauseEntries.length - 1];
			pauseChoiceMade = 3;
			
			if(pauseEntryCount == 0)
			{
				handlePauseChoice(pauseChoice);
				return;
			}
		}
	}

	
	/**
	 * Opens a text scene unless the same scene and kind are already set or a dialog is open. The
	 * units digit of subCode picks the text source (0 plain texts, 1 event, 2 task, 3 and 4 story)
	 * and the tens digit the layout in drawDialog; 13, for example, is a story scene in the
	 * centered box.
	 */
	public static void setScene(int sceneId, int subCode)
	{
		if(sceneId == hintIndex && hintKind == subCode)
			return;
		
		if(!GameState.dialogOpen)
		{
			hintKind = subCode;
			hintLine = 0;
			hintIndex = sceneId;
			GameState.dialogOpen = true;
			PagedText.clearPages(false);
			
			switch(hintKind % 10)
			{
			case 0:
				hintTexts = HintData.texts[hintIndex];
				return;
			case 1:
				hintTexts = HintData.getEventTexts(hintIndex);
				return;
			case 2:
				hintTexts = HintData.getTaskTexts(hintIndex);
				return;
			case 4:
			case 3:
				hintTexts = HintData.getStoryTexts(hintIndex);
			default:
				return;
			}
		}
	}

	
	/**
	 * Draws the current line of the open scene and pages through it with OK. Layout by hintKind /
	 * 10: 0 is the bottom bar with an optional speaker portrait, 4 a black screen, and other
	 * values a centered box. After the last line it closes the dialog and runs the follow-up for
	 * the scene.
	 */
	private void drawDialog()
	{
		if(!GameState.dialogOpen)
			return;
		
		int textColor = 0xFFFFFF;
		int h = bottomBar.getHeight();
		int textW = bottomBar.getWidth() - 20;
		
		if(hintKind / 10 == 0)
		{
			if(!showPortrait)
			{
				// speaker name: everything up to and including the colon
				String name = "";
				int n = 0;
				
				// The speaker name is every character up to and including the first ':', or the
				// whole line when there is none: "Ab: hi" gives "Ab:".
				do
					name += hintTexts[hintLine].charAt(n);
				
				while(hintTexts[hintLine].charAt(n++) != ':' && n < hintTexts[hintLine].length());
				
				// A portrait shows only for seven known names; the first of them is drawn at the
				// left edge, the others at the right.
				showPortrait = true;
				portraitOnLeft = false;
				String avatarType = "";
				
				if(name.equals("L\u00e3 B\u1ed1:"))
				{
					avatarType = "head1.png";
					portraitOnLeft = true;
				}
				else if(name.equals("\u0110i\u00eau Thuy\u1ec1n:"))
					avatarType = "head2.png";
				else if(name.equals("\u0110\u1ed5ng Tr\u00e1c:"))
					avatarType = "head3.png";
				else if(name.equals("Quan V\u0169:"))
					avatarType = "head4.png";
				else if(name.equals("L\u01b0u B\u1ecb:"))
					avatarType = "head5.png";
				else if(name.equals("H\u1ee9a Ch\u1eed:"))
					avatarType = "head6.png";
				else if(name.equals("Tr\u01b0\u01a1ng Phi:"))
					avatarType = "head7.png";
				else
					showPortrait = false;
				
				// Portrait images are /h_image/head1.png to head7.png; a load failure is ignored.
				try
				{
					if(showPortrait)
						headImage = Image.createImage("/h_image/" + avatarType);
				}
				catch(Exception e) {}
			}
			
			// The portrait stands on top of the bottom bar.
			if(showPortrait)
			{
				if(portraitOnLeft)
					Transition.drawImageAt(GameState.screenGraphics, headImage, 0, 320 - h - headImage.getHeight());
				else
					Transition.drawImageAt(GameState.screenGraphics, headImage, 240 - headImage.getWidth(), 320 - h - headImage.getHeight());
			}
			
			Transition.drawImageAt(GameState.screenGraphics, bottomBar, 0, 320 - h);
			// Text box two lines high, centered vertically in the bar and horizontally within the
			// bar width minus 20.
			PagedText.drawPageLines(GameState.screenGraphics, hintTexts[hintLine], textColor,
					(240 - textW >> 1) + 4,
					(h - (fontHeight << 1) >> 1) + 320 - h,
					textW,
					fontHeight << 1);
		}
		else if(hintKind / 10 == 4)
		{
			// Full-screen text at x 23, 200 wide, centered vertically by the bar height.
			int top = 320 - h >> 1;
			Transition.fillScreen(GameState.screenGraphics, 0);
			PagedText.drawPageLines(GameState.screenGraphics, hintTexts[hintLine],
					0x83d6e2,
					23,
					(h - (fontHeight << 1) >> 1) + top,
					200,
					fontHeight << 1);
		}
		else if(hintKind / 10 >= 1)
		{
			int top = 320 - h >> 1;
			Transition.drawImageAt(GameState.screenGraphics, centerDialogBox, 0, (320 - centerDialogBox.getHeight()) / 2);
			PagedText.drawPageLines(GameState.screenGraphics, hintTexts[hintLine],
					0xFFFFFF,
					23,
					(h - (fontHeight << 1) >> 1) + top,
					200,
					fontHeight << 1);
		}
		
		// OK: when PagedText.advancePage returns true, move to the next line and drop the
		// portrait.
		if(isKeyPressed(49184))
		{
			if(PagedText.advancePage())
			{
				PagedText.clearPages(false);
				hintLine++;
				headImage = null;
				showPortrait = false;
				System.gc();
				
				// End of the scene: close the dialog and the fade-dialog, then follow up by text
				// source. Some plain scenes reset the ids (scene 3 also blocks input for 25
				// frames), task scenes become the current hint, and story scenes may reset, fire
				// an event (32 fires 706, 39 the current level), chain (34 to 31, 40 to 41) or
				// open the seal prompt (41 to 45). Resetting the ids to -1 lets setScene open the
				// same scene again.
				if(hintLine >= hintTexts.length)
				{
					hintLine = 0;
					GameState.dialogOpen = false;
					dialogAfterFade = false;
					dialogFadeStep = 0;
					hintTexts = null;
					
					switch(hintKind % 10)
					{
					case 0:
						switch(hintIndex)
						{
						case 3:
							hintKind = hintLine = hintIndex = -1;
							setScreen(25);
							break;
						case 4:
							hintKind = hintLine = hintIndex = -1;
							break;
						case 6:
						case 18:
							hintKind = hintLine = hintIndex = -1;
							break;
						default:
							break;
						}
						break;
					case 1:
						break;
					case 2:
						HintData.current = hintIndex;
						break;
					case 3:
					case 4:
						switch(hintIndex)
						{
						case 0:
						case 1:
						case 7:
						case 8:
						case 33:
							hintKind = hintLine = hintIndex = -1;
							break;
						case 32:
							hintKind = hintLine = hintIndex = -1;
							EventManager.triggerEvent(706);
							break;
						case 34:
							setScene(31, 13);
							break;
						case 39:
							hintKind = hintLine = hintIndex = -1;
							EventManager.triggerEvent(GameState.levelId);
							break;
						case 40:
							setScene(41, 13);
							break;
						case 41:
						case 42:
						case 43:
						case 44:
						case 45:
							hintKind = hintLine = hintIndex = -1;
							sealState = 0;
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	
	/**
	 * Eight flash frames, alternating red and white, in the next gameplay frames.
	 */
	final void startScreenFlash()
	{
		screenFlashFrames = 8;
	}

	
	/**
	 * Sets every static of this class to zero, false or null, releasing its objects and images;
	 * cinitclone restores the start values.
	 */
	public static void clears()
	{
		  pendingIndex = 0;
		  battleActive = false;
		  saveRequested = false;
		  sealState = 0;
		  unsealedWeapon = 0;
		  sealIndex = 0;
		  keySequence = null;
		  sequenceStep = 0;
		  pressedDigit = 0;
		  finisherState = 0;
		  sequenceTimer = 0;
		  lastBossIndex = 0;
		  starKeyItemType = 0;
		  hashKeyItemType = 0;
		  savePointX = 0;
		  savePointY = 0;
		  gameMenu = null;
		  battle = null;
		  dialog = null;
		  spriteImages = null;
		  frameCounter = 0;
		  frameY = 0;
		  scrollOffset = 0;
		  isLoaded = false;
		  background = null;
		  backdropA = null;
		  backdropB = null;
		  bannerImage = null;
		  effect4Image = null;
		  sunEffectImages = null;
		  shadowImage = null;
		  dialogFrame = null;
		  uiSheet = null;
		  iconSheet = null;
		  titleBadgeImage = null;
		  digitImages = null;
		  mainMenuImages = null;
		  worldMapImages = null;
		  worldLoadImages = null;
		  hudImages = null;
		  currentText = null;
		  selectedSlot = 0;
		  lastSaveSlot = 0;
		  saving = false;
		  loading = false;
		  inStream = null;
		  dataIn = null;
		  byteOut = null;
		  dataOut = null;
		  recordStore = null;
		  recordSteps = null;
		  recordStepCount = 0;
		  firstRun = false;
		  timeZone = null;
		  calendar = null;
		  slotInfo = null;
		  boxImage = null;
		  kingImage = null;
		  bottomBar = null;
		  centerDialogBox = null;
		  keyHelpImage = null;
		  blocked = false;
		  slotMenuState = 0;
		  choiceIds = null;
		  choiceMade = false;
		  flashFrame = 0;
		  countdownActive = false;
		  comboCount = 0;
		  comboDigitFrames = 0;
		  comboTimeLeft = 0;
		  comboTimeLimit = 0;
		  bestCombo = 0;
		  dialogActive = false;
		  pauseEntries = null;
		  pauseChoice = 0;
		  pauseEntryCount = 0;
		  optionsPage = 0;
		  startupStep = 0;
		  keyHelpVisible = false;
		  leafEffect = null;
		  frameCount = 0;
		  lastTime = 0L;
		  currentTime = 0L;
		  doubleTapped = false;
		  lastTapDirection = 0;
		  recordStorePrefix = null;
		  debugMode = false;
		  messagePending = false;
		  messageQueue = null;
		  panelTop = 0;
		  panelLeft = 0;
		  listTop = 0;
		  listLeft = 0;
		  panelHeight = 0;
		  panelWidth = 0;
		  infoBoxHeight = 0;
		  rowHeight = 0;
		  slotInfoReadable = false;
		  menuItems = null;
		  soundMenu = false;
		  inGame = false;
		  fadeInPending = false;
		  dialogAfterFade = false;
		  exiting = false;
		  dialogFadeStep = 0;
		  keyHelpKeys = null;
		  keyHelpTarget = 0;
		  speechLines = null;
		  speechTexts = null;
		  lastSpeechIndex = 0;
		  pauseChoiceMade = 0;
		  hintIndex = 0;
		  hintLine = 0;
		  hintKind = 0;
		  hintTexts = null;
		  stageFlags = null;
		  hasEffect = false;
		  screenFillColor = 0;
		  portraitSlide = 0;
		  effectX = 0;
		  effectY = 0;
		  loadError = false;
		  keyIcon = null;
		  bossCleared = false;
	}
}
