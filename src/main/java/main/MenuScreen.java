package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.Constants;
import unnamed.ImageLoader;
import unnamed.PagedText;
import unnamed.RandomHelper;
import unnamed.SoundPlayer;
import unnamed.Static;
import unnamed.Transition;

// Menu screens, dialog frames, number drawing and the key-sequence minigame.
public final class MenuScreen extends GameState implements Constants
{

    public static short pendingIndex;
    public static boolean battleActive;
    public static boolean menuFlag;
    private static byte lastChoice;
    public static byte modeIndex;
    public static byte subModeIndex;
    // Key sequence: row 0 the keys to press, row 1 a copy, row 2 the state of each slot (0 = done, -1 = open)
    private static short[][] mapTiles;
    private static byte prevSelection;
    private static byte lastSelection;
    public static byte focusIndex2;
    private static int animTick;
    public static byte colorIndex;
    public static byte targetIndex;
    public static byte partnerIndex;
    public static int selectedItem;
    public static int selectedSlot;
    private long startTime2 = 0L;
    private static Overlay overlay;
    public SoundPlayer drawable = new SoundPlayer();
    private static Battle battle;
    public static Dialog dialog;
    public static Image[] sprites2;
    private static int tickCount;
    private static int tickLimit;
    private static int tickStep;
    public static boolean isLoaded;
    static Image background;
    private static Image overlayImage;
    private static Image titleImage;
    private static Image logoImage;
    private static Image frameImage;
    private static Image[] sunEffectImages;
    public static Image backgroundImage;
    private static Image dialogFrame;
    public static Image portrait;
    private static Image menuTextImage;
    public static Image cursorImage;
    private Image[] frameImages = null;
    private Image screenImage;
    public static Image[] iconSet;
    private static Image[] itemIcons;
    private static Image[] skillIcons;
    private static Image[] enemyIcons;
    private static Image[] mapIcons;
    private int selectedRow = 0;
    static String currentText;
    private static int loadStep;
    private static int loadTarget;
    private static boolean loadDone;
    private static boolean saveDone;
    private boolean[] keyPressed = new boolean[3];
    private static ByteArrayInputStream byteInput;
    private static DataInputStream dataInput;
    private static ByteArrayOutputStream byteOutput;
    private static DataOutputStream dataOutput;
    private static RecordStore recordStore;
    private static byte[] recordData;
    private static int recordId;
    private static boolean firstRun;
    private static TimeZone timeZone;
    private static Calendar calendar;
    private static String[][] saveSlotTexts;
    private int sunPhase;
    private int sunOffset;
    private int pageIndex = 0;
    private int pageTarget = -1;
    private static Image arrowImage;
    private static Image buttonImage;
    private static Image panelImage;
    private static Image badgeImage;
    private static Image keyHelpImage;
    static boolean blocked;
    private static int effectFrame;
    private static int[] tileSequence;
    static boolean dialogActive;
    private static int waitTicks;
    static boolean waiting;
    static int waitMode;
    private static int shakeX;
    private static int shakeY;
    private static int shakeTime;
    private static int shakePower;
    public static boolean showHud;
    private static int[] scoreDigits;
    private static int scoreValue;
    private static int scoreTarget;
    private static byte resultType;
    private static int resultTimer;
    private static boolean resultShown;
    public static Hero activeCanvas;
    private int dragX;
    private int dragY;
    private static int frameCount;
    private static long lastTime;
    private static long elapsedTime;
    public static boolean pauseRequested;
    public static byte pendingAction;
    private static String countryCode;
    private byte menuLevel;
    private byte menuParent;
    static boolean hasSound;
    private int optionValue;
    private int optionIndex;
    private int[][] optionTable;
    private short optionFlags;
    private String[] optionTexts;
    static boolean confirmExit;
    private static String[] menuItems2;
    private int subMenu;
    private int subMenuPrev;
    private int subMenuCount;
    private int subSelection;
    private int scrollOffset;
    private int scrollMax;
    private int arrowBounce;
    private boolean subMenuOpen;
    private int[][] uiRects;
    private int[][] textRects;
    private String[] subMenuTexts;
    public static int marginX;
    public static int marginY;
    public static int listX;
    public static int listY;
    public static int listWidth;
    public static int listHeight;
    public static int rowHeight;
    public static int rowSpacing;
    private static boolean soundOn;
    private int pauseSelection;
    private static String[] menuItems;
    private static boolean pauseOpen;
    static boolean helpVisible;
    public static boolean isSaving;
    public static boolean isLoading;
    public static boolean isQuitting;
    private static byte focusIndex;
    private int focusTimer;
    private static int[] flags2;
    private static int cursorX;
    private static int[][] focusTable;
    private static String[] focusNames;
    private static int delayTicks;
    private static int focusNext;
    private String[] hintLines;
    private int hintLine;
    private boolean focusDirty;
    private static int hintIndex;
    private static int hintCount;
    private static int hintTotal;
    private static String[] hintTexts;
    private boolean hintShown;
    private boolean hintDone;
    public static byte[] slotStates;
    public static boolean hasEffect;
    public static int effectId;
    private byte effectStep;
    public static byte difficulty4;
    public static int effectX;
    public static int effectY;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        pendingIndex = 0;
        battleActive = false;
        menuFlag = false;
        lastChoice = -1;
        modeIndex = 0;
        subModeIndex = 0;
        mapTiles = null;
        prevSelection = -1;
        lastSelection = -1;
        focusIndex2 = -1;
        animTick = -1;
        colorIndex = -1;
        targetIndex = -1;
        partnerIndex = -1;
        selectedItem = -1;
        selectedSlot = -1;
        overlay = new Overlay();
        new Vector<>(1, 1);
        battle = new Battle();
        dialog = new Dialog();
        tickCount = 0;
        tickLimit = 0;
        tickStep = 0;
        isLoaded = false;
        overlayImage = null;
        titleImage = null;
        logoImage = null;
        frameImage = null;
        sunEffectImages = null;
        backgroundImage = null;
        dialogFrame = null;
        portrait = null;
        menuTextImage = null;
        cursorImage = null;
        iconSet = null;
        itemIcons = null;
        skillIcons = null;
        enemyIcons = null;
        mapIcons = null;
        loadStep = 0;
        loadTarget = -1;
        loadDone = false;
        saveDone = false;
        byteInput = null;
        dataInput = null;
        byteOutput = null;
        dataOutput = null;
        recordStore = null;
        recordData = null;
        recordId = 0;
        firstRun = true;
        calendar = Calendar.getInstance(timeZone = TimeZone.getDefault());
        saveSlotTexts = new String[][]{{"", "", "", "", "", ""}, {"", "", "", "", "", ""}, {"", "", "", "", "", ""}};
        int[][] panelRects = new int[][]{
                {0, 0, 74, 126},
                {75, 0, 55, 126},
                {131, 0, 22, 126},
                {131, 127, 22, 126},
                {75, 127, 55, 126},
                {0, 127, 74, 126}};
        blocked = false;
        tileSequence = new int[]{39, 1, 2, 3, 4, 5, 35, 36};
        dialogActive = false;
        waitTicks = 0;
        waiting = false;
        shakeX = 0;
        shakeY = 0;
        shakeTime = 0;
        shakePower = 0;
        showHud = true;
        resultShown = false;
        activeCanvas = null;
        frameCount = 0;
        lastTime = 0L;
        elapsedTime = 0L;
        pauseRequested = false;
        pendingAction = -1;
        countryCode = "III_Country";
        hasSound = false;
        confirmExit = false;
        menuItems2 = new String[10];
        marginX = 30;
        marginY = 10;
        listX = 60 + marginX;
        listY = marginY + 30;
        listWidth = 80;
        listHeight = 180 - 2 * marginY;
        rowHeight = 60;
        rowSpacing = 27;
        soundOn = true;
        menuItems = new String[]{"Quay l\u1ea1i tr\u00f2 ch\u01a1i", "Quay l\u1ea1i Menu", "\u00c2m thanh",
                "Tr\u1ee3 gi\u00fap"};
        isSaving = false;
        isLoading = false;
        isQuitting = false;
        focusIndex = 0;
        flags2 = new int[4];
        cursorX = 0;
        focusTable = new int[10][2];
        focusNames = new String[10];
        slotStates = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        hasEffect = false;
        effectId = 0;
        difficulty4 = -1;
        effectX = -1;
        effectY = -1;
    }

    public static void initKeySequence() {
        if (mapTiles == null) {
            mapTiles = new short[3][6];
        }
        if (mapTiles != null) {
            for (int i = 0; i < mapTiles[0].length; i++) {
                mapTiles[0][i] = (short)(RandomHelper.randomIndex(9) + 1);
            }
            for (int i = 0; i < mapTiles[0].length; i++) {
                mapTiles[1][i] = mapTiles[0][i];
            }
            for (int i = 0; i < mapTiles[0].length; i++) {
                mapTiles[2][i] = -1;
            }
        }
    }

    private void updateKeySequence() {
        if (keyHelpImage == null) {
            keyHelpImage = ImageLoader.load("/menu/keyhelp.png");
        }
        int spacing;
        int slotWidth = spacing = 240 / (mapTiles[0].length + 1);

        for (int slot = 0; slot < mapTiles[0].length; slot++) {
            Transition.drawClippedImageOffset(GameState.screenGraphics, keyHelpImage, slotWidth * (slot + 1) - 10 - 10, 90, 38, 38, 133, 0);

            GameState.screenGraphics.setClip(slotWidth * (slot + 1) - 10, 100, 19, 19);

            // Open slots blink
            if (mapTiles[2][slot] != 0 && animTick % 6 < 3) {
                GameState.screenGraphics.drawImage(keyHelpImage, slotWidth * (slot + 1) - 114 - 10, 81, 20);
                drawKeyHelpNormal(slotWidth * (slot + 1) - 10, 100, mapTiles[0][slot]);
            } else {
                GameState.screenGraphics.drawImage(keyHelpImage, slotWidth * (slot + 1) - 10, 100, 20);
                drawKeyHelpAlt(slotWidth * (slot + 1) - 10, 100, mapTiles[0][slot]);
            }
        }

        Transition.resetClip(GameState.screenGraphics);
        GameState.screenGraphics.setColor(465143);
        GameState.screenGraphics.drawRect(80, 80, 80, 5);
        Transition.fillRectClipped(GameState.screenGraphics, 16711680, 81, 81, animTick * 79 / 250, 4);

        // Time is up
        if (++animTick >= 250) {
            GameState.locked = false;
            animTick = 0;

            focusIndex2 = (byte)-1;
            prevSelection = (byte)-1;
            lastSelection = (byte)-1;

            GameState.objects[0].setState(0);

            switch (GameState.levelId) {
                case 105:
                case 306:
                case 408:
                case 609:
                case 809:
                    GameState.objects[EventManager.firstActor].setAction(9, 1);
                    break;

                case 707:
                    GameState.objects[colorIndex].setAction(9, 1);
                    break;
            }
        }
        if (isKey1(true))
        {
            lastSelection = 1;
            prevSelection++;
        }
        if (isKey3(true))
        {
            lastSelection = 3;
            prevSelection++;
        }
        if (isKey7(true))
        {
            lastSelection = 7;
            prevSelection++;
        }
        if (isKey9(true))
        {
            lastSelection = 9;
            prevSelection++;
        }

        if (isKey5(true))
        {
            lastSelection = 5;
            prevSelection++;
        }
        if (isKey4(true))
        {
            lastSelection = 4;
            prevSelection++;
        }
        if (isKey6(true))
        {
            lastSelection = 6;
            prevSelection++;
        }
        if (isKey2(true))
        {
            lastSelection = 2;
            prevSelection++;
        }
        if (isKey8(true))
        {
            lastSelection = 8;
            prevSelection++;
        }

        if (prevSelection == -1 || lastSelection == -1) {
            return;
        }

        // A wrong key starts the sequence over
        if (lastSelection != mapTiles[0][prevSelection]) {
            for (int slot = 0; slot < mapTiles[0].length; slot++) {
                mapTiles[2][slot] = -1;
            }
            prevSelection = (byte)-1;
            lastSelection = (byte)-1;
        } else {
            mapTiles[2][prevSelection] = 0;
        }

        int allDone = 1;

        for (int slot = 0; slot < mapTiles[0].length; slot++) {
            if (mapTiles[2][slot] == -1) {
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
                    GameState.objects[EventManager.firstActor].posX = GameState.offsetX + 240 - 40 << 8;
                    GameState.objects[EventManager.firstActor].posY = GameState.offsetY + 160 + 40 << 8;
                    GameState.objects[EventManager.firstActor].setAction(21, 1);
                    GameState.objects[EventManager.firstActor].setFacing(false);

                    GameState.objects[EventManager.firstActor + 2].flags[3] = true;
                    GameState.objects[EventManager.firstActor + 2].posX = GameState.offsetX + 120 << 8;
                    GameState.objects[EventManager.firstActor + 2].posY = GameState.offsetY + 160 << 8;
                    GameState.objects[EventManager.firstActor + 2].setFacing(false);
                    break;

                case 707:
                    GameState.objects[colorIndex].posX = GameState.offsetX + 240 - 40 << 8;
                    GameState.objects[colorIndex].posY = GameState.offsetY + 160 + 40 << 8;
                    GameState.objects[colorIndex].setAction(21, 1);
                    GameState.objects[colorIndex].setFacing(false);

                    GameState.objects[EventManager.firstActor + 4].flags[3] = true;
                    GameState.objects[EventManager.firstActor + 4].posX = GameState.offsetX + 120 << 8;
                    GameState.objects[EventManager.firstActor + 4].posY = GameState.offsetY + 160 << 8;
                    break;

                case 809:
                    GameState.objects[EventManager.firstActor].posX = GameState.offsetX + 240 - 40 << 8;
                    GameState.objects[EventManager.firstActor].posY = GameState.offsetY + 160 + 40 << 8;
                    GameState.objects[EventManager.firstActor].setAction(21, 1);
                    GameState.objects[EventManager.firstActor].setFacing(false);

                    GameState.objects[EventManager.firstActor + 4].flags[3] = true;
                    GameState.objects[EventManager.firstActor + 4].posX = GameState.offsetX + 120 << 8;
                    GameState.objects[EventManager.firstActor + 4].posY = GameState.offsetY + 160 << 8;
                    break;
            }

            GameState.objects[0].posX = GameState.offsetX + 30 << 8;
            GameState.objects[0].posY = GameState.offsetY + 160 + 40 << 8;
            GameState.objects[0].setFacing(true);

            focusIndex2 = 1;
            prevSelection = (byte)-1;
            lastSelection = (byte)-1;
            animTick = -1;

            ItemData.apply(4);
        }
    }

    private static int getHours(long elapsedTicks) {
        return (int)((2L * elapsedTicks / 100L) / 3600L);
    }

    private static int getMinutes(long elapsedTicks) {
        return (int)((2L * elapsedTicks / 100L) % 3600L) / 60;
    }

    private static int getSeconds(long elapsedTicks) {
        return (int)((2L * elapsedTicks / 100L) % 60L);
    }

    private static void releaseImages() {
        dialogFrame = null;
        portrait = null;
        menuTextImage = null;
        System.gc();
    }

    private void drawSunEffect() {
        if (GameState.levelId == 100) {
            return;
        }
        if (sunEffectImages == null) {
            Image[] images = new Image[3];
            for (int i = 0; i < images.length; i++) {
                images[i] = ImageLoader.load(new StringBuffer("/effect/suny").append(i + 1).append(".png").toString());
            }
            sunEffectImages = images;
        }
        Transition.drawImageAt(GameState.screenGraphics, sunEffectImages[0], 0, 180 + sunOffset);
        Transition.drawImageAt(GameState.screenGraphics, sunEffectImages[1], 0, 140 + sunOffset / 2);
        Transition.drawImageAt(GameState.screenGraphics, sunEffectImages[1], 0, 170 - sunOffset / 2);
        Transition.drawImageAt(GameState.screenGraphics, sunEffectImages[2], 0, 160 - sunOffset);
        // Swing the offset between 0 and 20
        switch (sunPhase) {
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

    private static void drawSmallNumber(int x, int y, int value, int anchor) {
        Transition.drawNumber(GameState.screenGraphics, portrait, value, x, y, 6, 7, 0, 91);
    }

    private static void drawNumber(int x, int y, int value) {
        Transition.drawNumber(GameState.screenGraphics, portrait, value, x, y, 7, 10, 0, 98);
    }

    private static void drawLargeNumber(Image image, int x, int y, int value, int anchor) {
        Transition.drawNumberAligned(GameState.screenGraphics, image, value, x, y, 12, 19, 2, 194);
    }

    private static void drawLargeNumberFixed(Image image, int x, int y, int value, int anchor) {
        Transition.drawNumber(GameState.screenGraphics, image, value, 155, y, 12, 19, 2, 194);
    }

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
                drawPanelSprites(menuTextImage, textRects, x, 79, labels[labelIndex][0], labels[labelIndex][1], 2, 0);
                break;
            default:
                break;
        }
    }

    private void drawMenuFrame(boolean showSoftKeys, boolean showCounter) {
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.load("/menu/ui0.png");
        }
        if (portrait == null) {
            portrait = ImageLoader.load("/menu/ui1.png");
        }
        if (menuTextImage == null) {
            menuTextImage = ImageLoader.load("/menu/ui2.png");
        }
        Transition.fillAlphaRect(GameState.screenGraphics, 0, 0, 240, 320, -2013265920);
        int frameWidth = 200;
        int frameHeight = 180;
        int frameX = 0;
        int frameY = 0;
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.load("/menu/ui0.png");
        }
        Transition.fillRectClipped(GameState.screenGraphics, 16710107, 50, 80, 140, 160);
        drawFrame(dialogFrame, 30, 60, 180, 200, 20, 0);
        switch (GameState.gameMode) {
            case 3:
                {
                    int variant = 0;
                    if (optionValue != 1 && optionValue != 10 && optionValue != 100) {
                        if (optionValue == 2 || optionValue == 20 || optionValue == 200) {
                            variant = 2;
                        }
                    } else {
                        variant = 1;
                    }
                    drawMenuLabel(variant + 3, 240, 19, 1);
                    break;
                }
            case 11:
                drawMenuLabel(resultType + 7, 120, 19, 0);
                break;
            case 17:
                switch (subMenu) {
                    case 0:
                        break;
                    case 1:
                        if (optionValue != 0) {
                            drawSlotRow(70, 19, 50, new int[][]{{19, -1}, {8, -1}, {7, -1}}, 40, dialog.getSelectedIndex());
                            break;
                        }
                        drawMenuLabel(subMenu - 1, 120, 19, 0);
                        break;
                    case 5:
                    case 50:
                        drawSlotRow(80, 19, 80, new int[][]{{9, 2}, {34, 2}}, 70, subSelection);
                        break;
                    case 7:
                    case 10:
                    case 13:
                        drawSlotRow(70, 19, 50, new int[][]{{7, -1}, {8, -1}, {19, -1}}, 40, subSelection);
                        break;
                    case 8:
                        drawMenuLabel(8, 120, 19, 0);
                        break;
                    default:
                        drawMenuLabel(subMenu - 1, 120, 19, 0);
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
            Transition.drawRegion(GameState.screenGraphics, portrait, 33, 257, uiRects[6][0], uiRects[6][1], uiRects[6][2], uiRects[6][3], 36);
            Transition.drawRegion(GameState.screenGraphics, portrait, 210 - uiRects[7][2] - 3, 257, uiRects[7][0], uiRects[7][1], uiRects[7][2], uiRects[7][3], 36);
        }
        if (showCounter) {
            Transition.drawRegion(GameState.screenGraphics, portrait, 120 - uiRects[3][2] / 2, 257, uiRects[3][0], uiRects[3][1], uiRects[3][2], uiRects[3][3], 36);
            Transition.drawRegion(GameState.screenGraphics, portrait, 120 - uiRects[3][2] / 2 + 10, 257, uiRects[21][0], uiRects[21][1], uiRects[21][2], uiRects[21][3], 36);
            drawNumber(108, 244, ItemData.amount);
        }
    }

    // A button of the given width, built from 10-pixel tiles
    private static void drawButton(int x, int y, int width) {
        for (int i = 1; i < width / 10 - 1; i++) {
            Transition.drawRegion(GameState.screenGraphics, portrait, x + i * 10, y, 107, 71, 10, 17, 36);
        }
        Transition.drawRegion(GameState.screenGraphics, portrait, x, y, 98, 71, 10, 17, 36);
        Transition.drawRegion(GameState.screenGraphics, portrait, x + width - 10, y, 118, 71, 10, 17, 36);
    }

    private static void drawButtonSelected(int x, int y, int width) {
        for (int i = 1; i < width / 10 - 1; i++) {
            Transition.drawRegion(GameState.screenGraphics, portrait, x + i * 10, y, 107, 54, 10, 17, 36);
        }
        Transition.drawRegion(GameState.screenGraphics, portrait, x, y, 98, 54, 10, 17, 36);
        Transition.drawRegion(GameState.screenGraphics, portrait, x + width - 10, y, 118, 54, 10, 17, 36);
    }

    private void updateOptionsMenu() {
        drawMenuFrame(true, false);
        int[][] labels = new int[][]{
                {21, 22},
                {18, 25},
                {17, 0},
                {17, 2},
                {9, 10},
                {19, 1},
                {9, 20}};
        for (int row = 0; row < labels.length; row++) {
            int rowY;
            // Only the rows between y 123 and 198 are visible
            if ((rowY = 123 + row * 25 - scrollOffset * 25) >= 123 && rowY <= 198) {
                if (row == selectedRow) {
                    drawButtonSelected(70, 123 + row * 25 - scrollOffset * 25, 100);
                    drawPanelSprites(menuTextImage, textRects, 120, 120 + row * 25 - scrollOffset * 25, labels[row][0], labels[row][1], 2, 36);
                } else {
                    drawButton(70, 123 + row * 25 - scrollOffset * 25, 100);
                    drawPanelSprites(menuTextImage, textRects, 120, 120 + row * 25 - scrollOffset * 25, labels[row][0], labels[row][1], 2, 0);
                }
            }
        }
        int itemCount = labels.length;
        if (selectedRow > 0) {
            Transition.drawRegionAt(GameState.screenGraphics, portrait, 120, 93 - arrowBounce / 4, uiRects[18][0], uiRects[18][1], uiRects[18][2], uiRects[18][3], 33);
        }
        if (selectedRow < itemCount - 1) {
            Transition.drawRegionAt(GameState.screenGraphics, portrait, 120, 222 + arrowBounce / 4, uiRects[17][0], uiRects[17][1], uiRects[17][2], uiRects[17][3], 33);
        }
        if (arrowBounce++ > 4) {
            arrowBounce = 0;
        }
        if (isKeyPressed(65536)) {
            PagedText.clearPages(false);
            releaseImages();
            selectedRow = 0;
            subMenu = 0;
            scrollOffset = 0;
            optionIndex = 0;
            optionValue = 0;
            GameState.gameMode = 7;
            return;
        }
        if (isKeyPressed(49184)) {
            if (selectedRow >= 1) {
                subMenu = selectedRow + 2;
                return;
            }
            if (selectedRow == 6) {
                subMenu = selectedRow + 3;
                return;
            }
            subMenu = selectedRow + 1;
            return;
        }
        if (isKeyPressed(1028)) {
            if (selectedRow > 0) {
                selectedRow--;
                if (selectedRow - scrollOffset < 0) {
                    scrollOffset--;
                }
            }
            PagedText.clearPages(false);
            return;
        }
        if (isKeyPressed(2304)) {
            if (selectedRow < labels.length - 1) {
                selectedRow++;
                if (selectedRow > 3 && selectedRow - scrollOffset > 3) {
                    scrollOffset++;
                }
            }
            PagedText.clearPages(false);
        }
    }

    public static void drawDialogBox(int x, int y, int w, int h) {
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.load("/menu/ui0.png");
        }
        final int xa = 30 + x;
        final int ya = 60 + y;

        Transition.fillRectClipped(GameState.screenGraphics, 16769201, xa + 20, ya + 20, w - 40, h - 40);
        drawFrame(dialogFrame, xa, ya, w, h, 20, 2);
    }

    public static void drawSideDialog(int x, int y, int w, int h) {
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.load("/menu/ui0.png");
        }
        final int ya = 60 + y;

        Transition.fillRectClipped(GameState.screenGraphics, 16777215, 60, ya + 20, 120, h - 40);
        drawFrame(dialogFrame, 40, ya, 160, h, 20, 3);
    }

    public static void drawFrameDialog(int x, int y, int w, int h) {
        if (dialogFrame == null) {
            dialogFrame = ImageLoader.load("/menu/ui0.png");
        }
        final int xa = 30 + x;
        final int ya = 60 + y;

        Transition.fillRectClipped(GameState.screenGraphics, 15653832, xa + 20, ya + 20, w - 40, h - 40);
        drawFrame(dialogFrame, xa, ya, w, h, 20, 4);
    }

}
