package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.Constants;
import unnamed.Cutscene;
import unnamed.ImageLoader;
import unnamed.PagedText;
import unnamed.SoundPlayer;
import unnamed.Transition;

public final class MenuScreen extends GameState implements Constants {
    public static boolean battleActive;             //战斗是否激活
    public static boolean hasSave;
    public static byte lastMenuTarget;              //快捷栏物品1图标
    public static byte fontIndex;                   //快捷栏物品2图标
    public static int lastSelection2;
    public static int currentLevel;
    public SoundPlayer soundPlayer = new SoundPlayer(); //音效播放器
    public static MenuRenderer dialog;              //弹窗对象
    public static Image[] sharedImages;
    private static Image effectBackground;
    private static Image effectBackgroundBright;
    private static Image comboBarImage;
    private static Image effectSheet;
    public static Image uiImage;
    public static Image overlayImage;
    public static Image[] digitImages;
    private static Image[] menuImages;
    private static Image[] hudImages;
    private int backPressTimer = 0;
    static String menuText;
    private static int selectedSlot;                //当前存档栏
    private static int lastSavedSlot;
    private static boolean saving;                  //正在存档
    private static boolean loading;                 //正在读档
    private boolean[] slotUsed = new boolean[3];    //存档栏是否有记录
    private static int animationTick;               //动画帧计时器
    private static String[][] slotInfo;             //存档信息
    private static Image keyHelpImage;
    static boolean hudSuppressed;
    private static int slotMenuState;
    private static int[] stageStates;
    static boolean flashActive;
    private static int flashFrame;
    static boolean comboActive;
    static int comboCount;
    private static int comboDigitFrames;
    private static int comboTimer;
    private static int comboDuration;
    public static boolean drawable2;
    private static int[] activeStageStates;
    private static int selectedEntry;
    private static int openStageCount;
    private static boolean keyHelpVisible;          //按键提示
    private int menuCursor;
    private static String recordStoreName;
    private int menuIndex;
    private int menuOffset;
    static boolean smsActive;
    private int menuSelection;                      //菜单选择
    private int menuScroll;                         //菜单滚动
    private int cursorColumn;                       //有效光标列
    private int cursorRow;                          //有效光标行
    private int listTop;                            //列表顶部指针
    public static int panelY;
    public static int panelX;
    public static int button_height;
    public static int panel_height;
    public static int panel_width;
    public static int button_base_y;
    private static boolean inBattle;
    private int soundPromptState;
    static boolean dialogActive;                    //对话框激活状态
    private int keyHelpTick;
    private static int[] keyHelpKeys;
    private static int keyHelpTarget;
    private static int[][] speechLines;             //滚动文字：[是否显示, y坐标]
    private static String[] speechTexts;
    private static int lastSpeechIndex;
    private static int stageScroll;

    private void drawTaskPanel() {
        drawMenuFrame(true, false);
        int top = panelY;
        int left = panelX;
        int textY = button_height;
        int height = panel_height - 20;
        int width = panel_width;
        int footer = button_base_y + 20;
        if (menuSelection == 5) {
            drawFrameDialog(left, top, width, height);

            drawDialogBox(left, top + height + 5, width, footer);

            PagedText.drawCenteredText(screenGraphics,
                    PlayerData.getEntry(PlayerData.currentQuest, 0),
                    -1, textY + height / 2,
                    0x735334, -1, 36);

            String content = PlayerData.currentQuest == 0 ?
                    "Danh sách nhiệm vụ trống" :
                    PlayerData.getEntry(PlayerData.currentQuest, 1) + "\uff0c" + PlayerData.getEntry(PlayerData.currentQuest, 2);
            dialog.drawKeyPrompt(content,
                    width - 10, footer, textY + height + 10);

        } else if (menuSelection == 6) {
            drawDialogBox(left, top + 5, width, footer + height);
            dialog.drawKeyPrompt(HintData.hints[HintData.current][2][0] + "\n" + HintData.hints[HintData.current][1][0],
                    width - 10, footer + height, textY + 10);
        }

        // 任务提示和数字提示 左软键返回上一页
        if (isKeyPressed(0x10000)) {
            PagedText.clearPages(false);
            menuSelection = 0;
            listTop = 0;
            menuScroll = 0;
            cursorColumn = 0;
        }
    }

    private void drawSaveSlots(final int menuType) {
        drawMenuFrame(true, false);

        int top = button_height;
        int width = panel_width;
        for (int index = 0; index < 3; index++) {
            Transition.drawFramedRect(screenGraphics, -1, top + index * 48, panel_width, 45, 0x372616, 0xFFFFFF);
            if (selectedSlot == index) {
                Transition.drawFramedRect(screenGraphics, -1, top + 2 + index * 48, panel_width - 4, 41, 0xFFFFFF, 0xD4F0FB);
            } else {
                Transition.drawFramedRect(screenGraphics, -1, top + 2 + index * 48, panel_width - 4, 41, 0xFFFFFF, 0xFFE0B1);
            }
            if (slotUsed[index]) {
                if (readRecordInfo(index)) {
                    int yPos = top + 4 + index * 48;
                    int idx = index;
                    screenGraphics.setColor(0xA8FF);
                    if (slotInfo[idx][0] != null) {
                        PagedText.drawCenteredText(screenGraphics, "lục " + (idx + 1) + ":", 120 - width / 2 + 4, yPos, 0x320815, -1, 20);
                        PagedText.drawCenteredText(screenGraphics, " " + slotInfo[idx][1] + "/" + slotInfo[idx][2] + "," + slotInfo[idx][3] + ":" + slotInfo[idx][4] + ":" + slotInfo[idx][5] + ".",
                                120 - width / 2 + 4, yPos + (Constants.FONT_HEIGHT + 2), 0x320815, -1, 20);
                    }
                }
            } else {
                PagedText.drawCenteredText(screenGraphics, "Không ghi lại", -1, top + 2 + (41 - Constants.FONT_HEIGHT >> 1) + index * 48, 0, 0xFFFFFF, 20);
            }
        }
        if (loading) {
            Transition.drawRoundedButton(screenGraphics, 90, 90, 60, 140, 20, 30, 0xFFE0B1, 0xFFFFFF);
            screenGraphics.setColor(0);
            screenGraphics.drawString("Đang", 120, 100, Graphics.TOP | Graphics.HCENTER);
            screenGraphics.drawString("tải", 120, 120, Graphics.TOP | Graphics.HCENTER);
            screenGraphics.drawString(".", 120, 140, Graphics.TOP | Graphics.HCENTER);
            drawLoadingDots(70);
            if (loadRecord(selectedSlot)) {
                loading = false;
                hasSave = false;
                menuSelection = 0;
                backPressTimer = 0;
                menuIndex = 0;
                menuOffset = 0;
                cursorRow = 0;
            }
            for (int i = 0; i < slotUsed.length; i++) slotUsed[i] = recordExists(i);
            return;
        }
        if (saving) {
            Transition.drawRoundedButton(screenGraphics, 90, 100, 60, 120, 20, 30, 0xFFE0B1, 0xFFFFFF);
            screenGraphics.setColor(0);
            screenGraphics.drawString("Đang ", 120, 110, Graphics.TOP | Graphics.HCENTER);
            screenGraphics.drawString("lưu", 120, 130, Graphics.TOP | Graphics.HCENTER);
            screenGraphics.drawString(".", 120, 150, Graphics.TOP | Graphics.HCENTER);
            drawLoadingDots(70);
            lastSavedSlot = selectedSlot;
            writeRecord(selectedSlot);
            System.out.println("rrrrrrrrrrrrrrrr = " + selectedSlot);
            lastSelection2 = -1;
            currentLevel = -1;
            for (int i = 0; i < slotUsed.length; i++) slotUsed[i] = recordExists(i);
            return;
        }
        switch (slotMenuState) {
            case 0:
                // 存档/读档选择界面
                if (isKeyPressed(0xC020)) {
                    if (slotUsed[selectedSlot]) {
                        PagedText.clearPages(false);
                        slotMenuState = 1;
                    } else if (menuType == 1) {
                        if (gameMode != 17)  {
                            resetGameState();
                            PagedText.clearPages(false);
                            slotMenuState = 3;
                        }
                    } else if (menuType == 2) {
                        slotMenuState = 1;
                    }
                } else if (isKeyPressed(0x10000)) {
                    if (gameMode == 18) {
                        gameMode = 5;
                        releaseImages();
                    } else if (gameMode == 22) {
                        gameMode = 7;
                        hasSave = false;
                        releaseImages();
                    } else if (gameMode == 7 && battleActive) {
                        hasSave = false;
                        releaseImages();
                    } else {
                        menuSelection = 0;
                    }
                }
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
                int choice = dialog.drawYesNoButtons(menuType == 1 ? "T\u1ea3i" : "L\u01b0u", "X\u00f3a");
                if (isKeyPressed(0x10000)) {
                    slotMenuState = 0;
                }
                if (isKeyPressed(0x8000)) {
                    choice = dialog.getMenuChoice() == 0 ? 0x1 : 0x2;
                    dialog.resetMenuChoice();
                }
                if (choice == 0x1) {
                    if (menuType == 1) {
                        resetGameState();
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
                    lastSelection2 = -1;
                    currentLevel = -1;
                    return;
                }
                break;
            }
            case 2:
                if (slotUsed[selectedSlot]) {
                    int iDeleteGrade;
                    if ((iDeleteGrade = dialog.drawTwoChoiceDialog("Xóa kỷ lục" + (selectedSlot + 1) + "?", "Đồng ý", "Quay lại")) == 1) {
                        try {
                            lib.RecordStore.aeleteRecordStore(new StringBuffer(String.valueOf(recordStoreName)).append(selectedSlot).toString());
                        } catch (RecordStoreException recordStoreException) {
                        }

                        slotUsed[selectedSlot] = false;
                        PagedText.clearPages(false);
                        slotMenuState = 0;
                    } else if (iDeleteGrade == 2) {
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
                int iNotice;
                if ((iNotice = dialog.drawTwoChoiceDialog("Tham gia hướng dẫn chơi?", "Đồng ý", "Không")) == 1) {
                    PagedText.clearPages(false);
                    slotMenuState = 0;
                    levelId = 901;
                } else {
                    if (iNotice != 0x2) {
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

    private static void drawLoadingDots(int dotCount) {
        switch (animationTick % 12) {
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
        if (inBattle) {
            try {
                RecordStore recordStore = lib.RecordStore.apenRecordStore(
                        new StringBuffer(String.valueOf(recordStoreName)).append(idx).toString(), false);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                slotInfo[idx][0] = dataInputStream.readUTF();
                slotInfo[idx][1] = dataInputStream.readUTF();
                slotInfo[idx][2] = dataInputStream.readUTF();
                slotInfo[idx][3] = dataInputStream.readUTF();
                slotInfo[idx][4] = dataInputStream.readUTF();
                slotInfo[idx][5] = dataInputStream.readUTF();
                recordStore.closeRecordStore();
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
                inBattle = false;
                System.out.println("ffffffffffff" + exception);
            }
        }
        inBattle = false;
        return false;
    }

    // 声音开关提示
    private void drawSoundPrompt() {
        if (menuImages == null) {
            menuImages = new Image[2];
            for (int idx = 0x0; idx < menuImages.length; idx++) {
                menuImages[idx] = ImageLoader.loadImage(new StringBuffer("/menu/menu").append(idx).append(".png").toString());
            }
        }
        switch (soundPromptState) {
            case 0:
                soundPromptState = 0x1;
                return;
            case 1:
                Transition.fillScreen(GameState.screenGraphics, 0x000000);
                GameState.screenGraphics.drawImage(menuImages[0], 0x0, 0x0, 0x14);
                Transition.fillRectColor(GameState.screenGraphics, 0x0, 0x140 - (Constants.FONT_HEIGHT << 0x1) - 0x1E, 0xF0, (Constants.FONT_HEIGHT << 0x1) + 0x1E, 0x88000000);
                PagedText.drawCenteredText(screenGraphics, "Tắt âm thanh", -1, 0x140 - (Constants.FONT_HEIGHT << 0x1) - 0x14, 0xFFE45F, 0x0, 0x14);
                PagedText.drawCenteredText(screenGraphics, "Mở âm thanh?", -1, 0x140 - Constants.FONT_HEIGHT - 0xA, 0xFFE45F, 0x0, 0x14);
                PagedText.drawLabels(GameState.screenGraphics, "Có", "Không", 0xF0, 0x140, 0x0);
                if ((sceneState & 0x8000) != 0) {
                    gameMode = 0x6;
                    soundPlayer.play("menu", false, 0x1);
                    saved = true;
                    soundPromptState = 2;
                    return;
                }
                if ((sceneState & 0x10000) != 0) {
                    gameMode = 0x6;
                    saved = false;
                    soundPromptState = 0;
                    return;
                }
                break;
            case 2:
                Transition.fillScreen(GameState.screenGraphics, 0x000000);
                GameState.screenGraphics.drawImage(menuImages[0], 0x0, 0x0, 0x14);
                break;
        }
    }

    private void drawOverlay() {
        if (Cutscene.playing) {
            return;
        }

        for (int i = 0; i < speechLines.length; i++) {
            if (speechLines[i][0] == 0x1) {
                GameState.screenGraphics.setClip(0, 0xC8, 0xF0, 0x78);
                GameState.screenGraphics.setColor(0x0);
                GameState.screenGraphics.setFont(Constants.FONT);
                GameState.screenGraphics.drawString(speechTexts[i], 0x3, speechLines[i][1], 20);

                speechLines[i][1] -= 0x2;
                if (speechLines[i][1] < 0xB4) {
                    speechLines[i][0] = 0;
                }
            }
        }

        int baseX = 0x50;
        int baseY = 0x8C;

        if (digitImages == null) {
            digitImages = new Image[3];
            digitImages[0] = ImageLoader.loadImage("/effect/sum1.png");
            digitImages[1] = ImageLoader.loadImage("/effect/sum2.png");
            digitImages[2] = ImageLoader.loadImage("/effect/sum3.png");
        }
        if (flashActive) {
            if (flashFrame / 6 == 1) {
                Transition.drawImageAt(screenGraphics, effectBackgroundBright, 0, 0);
            } else {
                Transition.drawImageAt(screenGraphics, effectBackground, 0, 0);
            }
            int rise = flashFrame * 3;
            switch (flashFrame / 6) {
                case 0:
                    Transition.drawClippedCenter(screenGraphics, effectSheet, 120, 160 - rise, 69, 0, 72, 47, 3);
                    break;
                case 1:
                    Transition.drawClippedCenter(screenGraphics, effectSheet, 120, 160 - rise, 141, 0, 71, 47, 3);
                    break;
                case 2:
                    Transition.drawClippedCenter(screenGraphics, effectSheet, 120, 160 - rise, 212, 0, 38, 27, 3);
                    break;
            }
            if (flashFrame++ > 0x12) {
                flashFrame = 0x0;
                flashActive = false;
            }
        }
        if (comboCount >= 0x1) {
            Transition.drawClippedImageOffset(screenGraphics, comboBarImage, 100, 100, 140, 26, 0, 0);
            Transition.drawClippedImageOffset(screenGraphics, comboBarImage, 145, 116, 86 * comboTimer / comboDuration, 7, 0, 27);
            Transition.drawClippedImageOffset(screenGraphics, effectSheet, 160, 73, 69, 40, 0, 0);
            if (comboCount / 10 > 0x0) {
                Transition.drawDigits8(screenGraphics, digitImages[2],
                        comboCount / 0xA, 120, 76, 32, 32, 0x1, 0x0);
            }
            switch (comboDigitFrames) {
                case 0:
                case 1:
                    Transition.drawDigits8(screenGraphics, digitImages[2],
                            comboCount % 0xA, 120, 76, 32, 32, 0x0, 0x0);
                    comboDigitFrames++;
                    break;
                default:
                    Transition.drawDigits8(screenGraphics, digitImages[2],
                            comboCount % 0xA, 120, 76, 32, 32, 0x0, 0x0);
                    break;
            }
            if (--comboTimer == 0) {
                comboCount = 0x0;
                comboActive = false;
            }
        }
        // 跳过
        if (levelId == 100) {
            PagedText.drawLabels(screenGraphics, null, "Bỏ qua", 240, 320, 0x0);
            if (isKeyPressed(0x10000)) {
                openMainMenu();
            }
        }
        if (!loadError && !smsActive && levelId != 100) {
            if (levelId != 901) {
                PagedText.drawLabels(screenGraphics, "Menu", "Cửa hiệu SMS", 0xF0, 0x140, 0x0);
            }
            if (!hudSuppressed && !storyActive && gameMode == 7 && !screenLocked) {
                if (hudImages == null) {
                    hudImages = new Image[0x2];
                    hudImages[0x0] = ImageLoader.loadImage("/menu/blood0.png");
                    hudImages[0x1] = ImageLoader.loadImage("/menu/blood1.png");
                }
                if (uiImage == null) {
                    uiImage = ImageLoader.loadImage("/menu/ui1.png");
                }
                Transition.drawClippedImageOffset(screenGraphics, hudImages[0x1], 0x1, 0x1, 0x1B, 0x22, 0x4F, 0x0);
                Transition.fillRectClipped(screenGraphics, 0x0, 0x1, 0x1, 0x1B, 0x22 - 0x22 * PlayerData.powerPercent / 0x64);
                Transition.drawImageAt(screenGraphics, hudImages[0x0], 0x0, 0x0);
                Transition.drawDigits8(screenGraphics, hudImages[0x1], PlayerData.getLevel(0),
                        0xE, 0x2A, 0x6, 0x7, 0x2, 0x25);
                Transition.fillRectClipped(screenGraphics, 0xFF0000, 0x43,
                        0x10, 0x35 * PlayerData.getHp(0) / PlayerData.getMaxHp(0), 0x6);
                Transition.fillRectClipped(screenGraphics, 0xFF, 0x43,
                        0x19, 0x2F * PlayerData.getMp(0) / PlayerData.getMaxMp(0), 0x4);
                Transition.fillRectClipped(screenGraphics, 0xFFFF00, 0x42,
                        0x20, 0x29 * PlayerData.getExp(0) / PlayerData.getMaxExp(0), 0x3);
                Transition.drawClippedImageOffset(screenGraphics, hudImages[0x1], 0x51, 0x11B, 0x4E, 0x25, 0x0, 0x0);
                if (lastMenuTarget != -1) {
                    Transition.drawClippedImageOffset(screenGraphics, uiImage, 0x5A, 0x124, 0x19, 0x19,
                            0x9B + lastMenuTarget % 4 * 0x19, lastMenuTarget / 0x4 * 0x19);
                    int[] dropItem;
                    if (isKeyPressed(0x40000) && (dropItem = PlayerData.findItems(0, PlayerData.getEntry(0, PlayerData.itemTable), PlayerData.itemTable)).length > 0) {
                        for (int i = 0; i < dropItem.length; i++) {
                            if (PlayerData.getItemType(dropItem[i]) <= 5 && PlayerData.getItemType(dropItem[i]) >= 3) {
                                PlayerData.useItem(dropItem[i], 0x1);
                            }
                        }
                    }
                }
                if (fontIndex != -1) {
                    Transition.drawClippedImageOffset(screenGraphics, uiImage, 0x7D, 0x124, 0x19, 0x19, 0x9B + fontIndex % 4 * 0x19, fontIndex / 0x4 * 0x19);
                    int[] dropItem;
                    if (isKeyPressed(0x80000) && (dropItem = PlayerData.findItems(0, PlayerData.getEntry(0, PlayerData.itemTable), PlayerData.itemTable)).length > 0) {
                        for (int i = 0; i < dropItem.length; i++) {
                            if (PlayerData.getItemType(dropItem[i]) <= 0x2) {
                                PlayerData.useItem(dropItem[i], 0x1);
                            }
                        }
                    }
                }
                if (isKeyPressed(0x10000)) {
                    Transition.fillRectColor(screenGraphics, 0, 0, 0xF0, 0x140, 0x55000000);
                    PagedText.clearPages(false);
                    hasSave = false;
                    gameMode = 17;
                    return;
                }
                if (isKeyPressed(0x8000)) {
                    hasSave = false;
                    gameMode = 9;
                    worldIndex = 0x1;
                    activeStageStates = stageStates;
                    openStageCount = 0x0;
                    for (int i = 0x1; i <= activeStageStates.length - 0x3; i++) {
                        if ((activeStageStates[i] & 0x20000) == 0x0) {
                            openStageCount++;
                        }
                    }
                    // 跳到第一个可选的关卡
                    if (openStageCount > 0) {
                        while ((activeStageStates[worldIndex] & 0x20000) != 0) {
                            if (++worldIndex > activeStageStates.length - 0x3) {
                                worldIndex = 0x1;
                            }
                        }
                    }
                    stageScroll = 0x0;
                    selectedEntry = -1;
                    stageIndex = 0x0;
                    soundPlayer.stop();
                    return;
                }
                if (hasSave) {
                    gameMode = 22;
                }
            }
        }
    }

    // 按键提示
    public static void setKeyHelp(int keyID, int processedType) {
        if (keyID < 0x0) {
            keyHelpKeys[0x0] = keyID;
            keyHelpKeys[0x1] = keyID;
            keyHelpKeys[0x2] = keyID;
            keyHelpKeys[0x3] = keyID;
            keyHelpVisible = false;
            return;
        }
        keyHelpTarget = 0x0;
        keyHelpKeys[0x0] = keyID % 0xE;
        keyHelpKeys[0x1] = keyID / 0xE % 0xE;
        keyHelpKeys[0x2] = keyID / 0x64 % 0xE;
        keyHelpKeys[0x3] = keyID / 0x3E8 % 0xE;
        keyHelpVisible = true;
    }

    private void drawKeyHelp() {
        if (keyHelpVisible && gameMode == 7) {
            if (keyHelpImage == null) {
                keyHelpImage = ImageLoader.loadImage("/menu/keyhelp.png");
            }
            int posX = (GameState.objects[keyHelpTarget].posX >> 0x8) -
                    GameState.offsetX - 0x9;
            int posY = (GameState.objects[keyHelpTarget].posY >> 0x8) -
                    GameState.offsetY - 0x12;
            int step = 0x0;
            int variable = 0x0;
            for (int i = 0; i < keyHelpKeys.length; i++) {
                if (keyHelpKeys[i] > 0x0) {
                    int num;
                    int var;
                    if (keyHelpTarget == 0x0) {
                        switch (keyHelpKeys[i]) {
                            case 1:
                                num = posX;
                                var = posY - 0x12 + GameState.objects[0x0].bounds[0x1];
                                break;
                            case 2:
                                num = posX - 0x12;
                                var = posY - 0xE;
                                break;
                            case 4:
                                num = posX + 0x12;
                                var = posY - 0xE;
                                break;
                            default:
                                num = posX;
                                var = posY + GameState.objects[0x0].bounds[0x1] - 0x14;
                                break;
                        }
                    } else {
                        num = posX;
                        var = posY + GameState.objects[keyHelpTarget].bounds[0x1] - 0x14;
                    }
                    Transition.drawClippedImageOffset(GameState.screenGraphics, keyHelpImage, num - 0xA, var - 0xA, 38, 38, 133, 0x0);
                    GameState.screenGraphics.setClip(num, var, 0x13, 0x13);
                    // 闪烁：两种按键图交替显示
                    if (keyHelpTick % 6 < 3) {
                        GameState.screenGraphics.drawImage(keyHelpImage, num - 0x72, var - 0x13, 20);
                        drawKeyIconBlinkOn(num, var, keyHelpKeys[i]);
                    } else {
                        GameState.screenGraphics.drawImage(keyHelpImage, num, var, 20);
                        drawKeyIconBlinkOff(num, var, keyHelpKeys[i]);
                    }
                }
            }
            keyHelpTick++;
            return;
        }
    }

    private static void drawKeyIconBlinkOn(int x, int y, int key) {
        screenGraphics.setClip(x, y, 19, 19);
        screenGraphics.drawImage(keyHelpImage, x - key % 7 * 19, y - key / 7 * 19, 20);
    }

    private static void drawKeyIconBlinkOff(int x, int y, int key) {
        screenGraphics.setClip(x, y, 19, 19);
        screenGraphics.drawImage(keyHelpImage, x - key % 7 * 19, y - key / 7 * 19, 20);
    }

    // 滚动提示文字
    public static void addSpeech(String taskText) {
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

    private void drawOptions(String[] options, int selIndex, boolean drawField, boolean inDialog, int param5, int param6) {
        int index, gridHeight, startY;
        gridHeight = 140 / options.length;
        startY = ((320 - (options.length * gridHeight)) >> 1);
        for (index = 0; index < options.length; index++) {
            if (selIndex == index) {
                PagedText.drawCenteredText(screenGraphics, options[index],
                        -1, startY + (index * gridHeight) + (22 - Constants.FONT_HEIGHT >> 1), 0xFF0000, 0x59002C, 20);
            } else {
                PagedText.drawCenteredText(screenGraphics, options[index],
                        -1, startY + (index * gridHeight) + (22 - Constants.FONT_HEIGHT >> 1), 0xFFFFFF, 0x59002C, 20);
            }
        }
    }

    private void openMainMenu() {
        unloadImages(true);
        stageIndex = 0;
        worldIndex = 1;
        dialogActive = false;
        selectedEntry = -1;
        menuCursor = 0;
        if (saved) {
            soundPlayer.play("menu", true, 1);
        } else {
            soundPlayer.stop();
        }
        gameMode = 5;
    }
}
