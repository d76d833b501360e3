package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.Constants;
import unnamed.ImageLoader;
import unnamed.RandomHelper;
import unnamed.Transition;

public final class MenuScreen extends GameState implements Constants {

    /** 按键检测 */
    static boolean blocked;
    static boolean choiceMade;
    static int cursorIndex2;
    private static int lastCursor;
    public static boolean dialogActive;
    private static long lastTime;
    private static long currentTime;
    public static boolean gameOver;
    public static byte lastScreen;
    // 存档记录名前缀
    private static String countryCode;
    public static int currentLevel;
    private byte animState;
    private byte prevTouchState;
    public static Image[] sprites2;
    private long startTime2 = 0L;
    private static int frameCounter;
    private static int frameY;
    private static int scrollOffset;
    private Image[] menuImages = null;
    static boolean debugMode;
    static boolean hasSound;
    public static boolean hasSave;

    private static RecordStore recordStore;
    private static byte[] recordBuffer;
    private static int animTick2;
    private static boolean firstRun;
    private static TimeZone timeZone;
    private static Calendar calendar;
    private static int lastPage;
    private static boolean saving;
    private static ByteArrayInputStream inStream;
    private static DataInputStream dataIn;
    private static ByteArrayOutputStream byteOut;
    private static DataOutputStream dataOut;
    public static int panelY;
    public static int buttonHeight;
    public static int buttonWidth;
    public static byte[] rawBytes;
    public static int lastSelection2;
    public static byte difficulty3;

    private static boolean isSpecialScreen() {
        if (levelId != 101 && levelId != 201 && levelId != 301 && levelId != 401 && levelId != 501 && levelId != 601
                && levelId != 701 && levelId != 801 && levelId != 901) {
            return false;
        } else {
            return true;
        }
    }

    public static void enterPlay() {
        CloneRegistrySlot2.reset();
        musicOn = true;
        soundOn = true;
        gameMode = 20;
    }

    public static void leavePlay() {
        soundOn = false;
        musicOn = false;
    }

    public static void setScreen(int idx) {
        menuIndex = idx;
        subState = 0;
        sceneState = 0;
        tick = 0;
    }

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

    public static void updateKeys() {
        // 两次按键间隔在 300ms 内且方向与 lastScreen 相同时置位
        lastTime = currentTime;
        if ((currentTime = System.currentTimeMillis()) - lastTime > 300L) {
            gameOver = false;
        } else {
            if (isDownHeld(false)) {
                if (lastScreen != 0) {
                    gameOver = false;
                } else {
                    gameOver = true;
                }
            }

            if (isAltHeld(false)) {
                if (lastScreen != 1) {
                    gameOver = false;
                } else {
                    gameOver = true;
                }
            }

            if (isRightHeld(false)) {
                if (lastScreen != 2) {
                    gameOver = false;
                } else {
                    gameOver = true;
                }
            }

            if (isLeftHeld(false)) {
                if (lastScreen != 3) {
                    gameOver = false;
                } else {
                    gameOver = true;
                }
            }
        }
    }

    public static boolean isKeyPressed(int action) {
        return (sceneState & action) != 0;
    }

    static boolean isActionHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = subState;
            }

            return (tmp & 0x4020) != 0;
        } else {
            return false;
        }
    }

    static boolean isLeftHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = subState;
            }

            return (tmp & 0x900) != 0;
        } else {
            return false;
        }
    }

    static boolean isRightHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = subState;
            }

            return (tmp & 0x404) != 0;
        } else {
            return false;
        }
    }

    static boolean isDownHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = subState;
            }

            return (tmp & 0x1010) != 0;
        } else {
            return false;
        }
    }

    static boolean isAltHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = subState;
            }

            return (tmp & 0x2040) != 0;
        } else {
            return false;
        }
    }

    static boolean isKeyTwoHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = MenuScreen.sceneState;
            }

            return (tmp & 0x2) != 0;
        } else {
            return false;
        }
    }

    static boolean isKeyEightHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = MenuScreen.sceneState;
            }

            return (tmp & 0x8) != 0;
        } else {
            return false;
        }
    }

    static boolean isKeySevenHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = MenuScreen.sceneState;
            }

            return (tmp & 0x80) != 0;
        } else {
            return false;
        }
    }

    static boolean isKeyNineHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = MenuScreen.sceneState;
            }

            return (tmp & 0x200) != 0;
        } else {
            return false;
        }
    }

    static boolean isKeyOneHeld(boolean sceneState) {
        if (!loaded && !blocked) {
            int tmp;
            if (sceneState) {
                tmp = MenuScreen.sceneState;
            } else {
                tmp = MenuScreen.sceneState;
            }

            return (tmp & 0x1) != 0;
        } else {
            return false;
        }
    }

    // 每次调用只写入一项数据，全部写完后存入记录
    private static void saveRecord(int recordId) {
        calendar = Calendar.getInstance(timeZone);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        if (firstRun) {
            recordStore = null;
            byteOut = null;
            dataOut = null;
            recordBuffer = null;
            byte[] steps = new byte[35];

            for (int i = 0; i < steps.length; ++i) {
                steps[i] = -1;
            }

            recordBuffer = steps;
            firstRun = false;
            animTick2 = 0;
            byteOut = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(byteOut);

            try {
                recordStore = lib.RecordStore.apenRecordStore(String.valueOf(countryCode) + recordId, true);
            } catch (Exception exception) {
                System.out.println(new StringBuffer("open error = ").append(exception).toString());
            }
        }

        byte[] data = null;

        try {
            if (recordBuffer[0] < 0) {
                dataOut.writeUTF(year);
                recordBuffer[0] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[1] < 0) {
                dataOut.writeUTF(month);
                recordBuffer[1] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[2] < 0) {
                dataOut.writeUTF(day);
                recordBuffer[2] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[3] < 0) {
                dataOut.writeUTF(hour);
                recordBuffer[3] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[4] < 0) {
                dataOut.writeUTF(minute);
                recordBuffer[4] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[5] < 0) {
                dataOut.writeUTF(second);
                recordBuffer[5] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[6] < 0) {
                dataOut.writeInt(levelId);
                recordBuffer[6] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[7] < 0) {
                dataOut.writeInt(CloneRegistrySlot4.primaryStats[0]);
                recordBuffer[7] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[8] < 0) {
                dataOut.writeInt(CloneRegistrySlot4.secondaryStats[0]);
                recordBuffer[8] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[9] < 0) {
                dataOut.writeInt(CloneRegistrySlot4.tertiaryStats[0]);
                recordBuffer[9] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[10] < 0) {
                dataOut.writeInt(CloneRegistrySlot4.extraStats[0]);
                recordBuffer[10] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[11] < 0) {
                dataOut.writeInt(CloneRegistrySlot4.savedValue);
                recordBuffer[11] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[12] < 0) {
                for (int i = 0; i < rawBytes.length; ++i) {
                    dataOut.writeByte(rawBytes[i]);
                }

                recordBuffer[12] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[13] < 0) {
                for (int i = 0; i < CloneRegistrySlot4.statTable.length; ++i) {
                    for (int j = 0; j < CloneRegistrySlot4.statTable[0].length; ++j) {
                        dataOut.writeInt(CloneRegistrySlot4.statTable[i][j]);
                    }
                }

                recordBuffer[13] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[14] < 0) {
                for (int i = 0; i < CloneRegistrySlot4.counters.length; ++i) {
                    dataOut.writeInt(CloneRegistrySlot4.counters[i]);
                }

                recordBuffer[14] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[15] < 0) {
                for (int i = 0; i < CloneRegistrySlot4.valueTable.length; ++i) {
                    for (int j = 0; j < CloneRegistrySlot4.valueTable[0].length; ++j) {
                        dataOut.writeInt(CloneRegistrySlot4.valueTable[i][j]);
                    }
                }

                recordBuffer[15] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[16] < 0) {
                dataOut.writeByte(difficulty3);
                recordBuffer[16] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[17] < 0) {
                dataOut.writeInt(lastSelection2);
                recordBuffer[17] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[18] < 0) {
                dataOut.writeInt(currentLevel);
                recordBuffer[18] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[19] < 0) {
                for (int i = 0; i < CloneRegistrySlot4.flags.length; ++i) {
                    dataOut.writeBoolean(CloneRegistrySlot4.flags[i]);
                }

                recordBuffer[19] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[20] < 0) {
                dataOut.writeInt(CloneRegistrySlot4.savedIndex);
                recordBuffer[20] = 0;
                ++animTick2;
                return;
            }

            if (recordBuffer[21] < 0) {
                dataOut.writeInt(lastPage);
                recordBuffer[21] = 0;
                ++animTick2;
                return;
            }

            firstRun = true;
            PurchaseManager.saveData();
            saving = false;
            data = byteOut.toByteArray();
            byteOut.close();
            dataOut.close();
        } catch (Exception exception) {

        }

        try {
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

    private static boolean hasRecord(int recordId) {
        try {
            RecordStore store;
            if ((store = lib.RecordStore.apenRecordStore(String.valueOf(countryCode) + recordId, true))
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
        String.valueOf(calendar.get(Calendar.YEAR));
        String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String.valueOf(calendar.get(Calendar.MINUTE));
        String.valueOf(calendar.get(Calendar.SECOND));
        if (firstRun) {
            recordStore = null;
            inStream = null;
            dataIn = null;

            try {
                recordStore = lib.RecordStore.apenRecordStore(String.valueOf(countryCode) + recordId, true);
            } catch (Exception exception) {
                System.out.println(new StringBuffer("open error = ").append(exception).toString());
            }

            if (recordBuffer != null) {
                recordBuffer = null;
            }

            byte[] steps = new byte[35];

            for (int i = 0; i < steps.length; ++i) {
                steps[i] = -1;
            }

            recordBuffer = steps;
            firstRun = false;
            animTick2 = 0;

            try {
                inStream = new ByteArrayInputStream(recordStore.getRecord(1));
                dataIn = new DataInputStream(inStream);
            } catch (Exception exception) {
                System.out.println(new StringBuffer("读取错误").append(exception).toString());
            }
        }

        try {
            if (recordStore.getNumRecords() > 0) {
                if (recordBuffer[0] < 0) {
                    String year = dataIn.readUTF();
                    System.out.println(new StringBuffer("year = ").append(year).toString());
                    recordBuffer[0] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[1] < 0) {
                    dataIn.readUTF();
                    recordBuffer[1] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[2] < 0) {
                    dataIn.readUTF();
                    recordBuffer[2] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[3] < 0) {
                    dataIn.readUTF();
                    recordBuffer[3] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[4] < 0) {
                    dataIn.readUTF();
                    recordBuffer[4] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[5] < 0) {
                    dataIn.readUTF();
                    recordBuffer[5] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[6] < 0) {
                    levelId = dataIn.readInt();
                    recordBuffer[6] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[7] < 0) {
                    CloneRegistrySlot4.primaryStats[0] = dataIn.readInt();
                    recordBuffer[7] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[8] < 0) {
                    CloneRegistrySlot4.secondaryStats[0] = dataIn.readInt();
                    recordBuffer[8] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[9] < 0) {
                    CloneRegistrySlot4.tertiaryStats[0] = dataIn.readInt();
                    recordBuffer[9] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[10] < 0) {
                    CloneRegistrySlot4.extraStats[0] = dataIn.readInt();
                    recordBuffer[10] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[11] < 0) {
                    CloneRegistrySlot4.savedValue = dataIn.readInt();
                    recordBuffer[11] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[12] < 0) {
                    for (int i = 0; i < rawBytes.length; ++i) {
                        rawBytes[i] = dataIn.readByte();
                    }

                    recordBuffer[12] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[13] < 0) {
                    for (int i = 0; i < CloneRegistrySlot4.statTable.length; ++i) {
                        for (int j = 0; j < CloneRegistrySlot4.statTable[0].length; ++j) {
                            CloneRegistrySlot4.statTable[i][j] = dataIn.readInt();
                        }
                    }

                    recordBuffer[13] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[14] < 0) {
                    for (int i = 0; i < CloneRegistrySlot4.counters.length; ++i) {
                        CloneRegistrySlot4.counters[i] = dataIn.readInt();
                    }

                    recordBuffer[14] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[15] < 0) {
                    for (int i = 0; i < CloneRegistrySlot4.valueTable.length; ++i) {
                        for (int j = 0; j < CloneRegistrySlot4.valueTable[0].length; ++j) {
                            CloneRegistrySlot4.valueTable[i][j] = dataIn.readInt();
                        }
                    }

                    recordBuffer[15] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[16] < 0) {
                    difficulty3 = dataIn.readByte();
                    recordBuffer[16] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[17] < 0) {
                    lastSelection2 = dataIn.readInt();
                    recordBuffer[17] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[18] < 0) {
                    currentLevel = dataIn.readInt();
                    recordBuffer[18] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[19] < 0) {
                    for (int i = 0; i < CloneRegistrySlot4.flags.length; ++i) {
                        CloneRegistrySlot4.flags[i] = dataIn.readBoolean();
                    }

                    recordBuffer[19] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[20] < 0) {
                    CloneRegistrySlot4.savedIndex = dataIn.readInt();
                    recordBuffer[20] = 0;
                    ++animTick2;
                    return false;
                }

                if (recordBuffer[21] < 0) {
                    lastPage = dataIn.readInt();
                    recordBuffer[21] = 0;
                    ++animTick2;
                    return false;
                }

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
            return false;
        }

    }

    private void runResultAnimation() {
        if (menuImages == null) {
            menuImages = new Image[6];
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = ImageLoader.loadImage(new StringBuffer("/menu/g").append(i).append(".png").toString());
            }
        }
        Transition.fillScreen(screenGraphics, 0);

        // 动画流程：
        // 状态0：扇形遮罩展开 → 状态1：显示第一项数值 → 状态2：显示第二项数值 → 状态3：时间数字滚动
        // → 状态4：显示评级并移动 → 状态5：停留后结束
        switch (animState) {
        case 0:
            Transition.drawClippedCenter(screenGraphics, menuImages[0], 120, 160, 0, 0, 194, 194, 3);
            screenGraphics.setColor(0);
            screenGraphics.fillArc(-90, -50, 420, 420, -90, 360 - frameCounter);
            frameCounter += 10;
            if (frameCounter >= 360) {
                frameCounter = 0;
                animState = 1;
            }
            break;

        case 1:
            Transition.drawClippedCenter(screenGraphics, menuImages[0], 120, 160, 0, 0, 194, 194, 3);
            drawIconAlt(menuImages[0], 155, 84, CloneRegistrySlot4.getValue(0), 2);
            if (++frameCounter >= 20) {
                frameCounter = 0;
                animState = 2;
            }
            break;

        case 2:
            Transition.drawClippedCenter(screenGraphics, menuImages[0], 120, 160, 0, 0, 194, 194, 3);
            drawIconAlt(menuImages[0], 155, 84, CloneRegistrySlot4.getValue(0), 2);
            drawIconAlt(menuImages[0], 155, 112, lastCursor, 2);
            if (++frameCounter >= 20) {
                frameCounter = 0;
                animState = 3;
            }
            break;

        case 3:
            Transition.drawClippedCenter(screenGraphics, menuImages[0], 120, 160, 0, 0, 194, 194, 3);
            drawIconAlt(menuImages[0], 155, 84, CloneRegistrySlot4.getValue(0), 2);
            drawIconAlt(menuImages[0], 155, 112, lastCursor, 2);
            if (frameCounter > 20 && frameCounter < 40) {
                drawIcon(menuImages[0], 132, 145, RandomHelper.randomIndex(100), 2);
                drawIcon(menuImages[0], 168, 145, RandomHelper.randomIndex(100), 2);
                drawIcon(menuImages[0], 199, 145, getSeconds(startTime2), 2);
            } else if (frameCounter >= 40 && frameCounter < 60) {
                drawIcon(menuImages[0], 132, 145, RandomHelper.randomIndex(100), 2);
                drawIcon(menuImages[0], 168, 145, getMinutes(startTime2), 2);
                drawIcon(menuImages[0], 199, 145, getSeconds(startTime2), 2);
            } else if (frameCounter >= 60 && frameCounter < 80) {
                drawIcon(menuImages[0], 132, 145, getHours(startTime2), 2);
                drawIcon(menuImages[0], 168, 145, getMinutes(startTime2), 2);
                drawIcon(menuImages[0], 199, 145, getSeconds(startTime2), 2);
            } else if (frameCounter <= 20) {
                drawIcon(menuImages[0], 132, 145, RandomHelper.randomIndex(100), 2);
                drawIcon(menuImages[0], 168, 145, RandomHelper.randomIndex(100), 2);
                drawIcon(menuImages[0], 199, 145, RandomHelper.randomIndex(100), 2);
            }
            // 根据数值与上限的比例决定评级
            if (++frameCounter >= 80) {
                frameCounter = 0;
                animState = 4;
                prevTouchState = (byte) (RandomHelper.randomIndex(5) + 1);
                if (CloneRegistrySlot4.getValue(0) == CloneRegistrySlot4.getMaxValue(0) && lastCursor >= 15
                        && debugMode) {
                    prevTouchState = 5;
                } else if (CloneRegistrySlot4.getValue(0) >= CloneRegistrySlot4.getMaxValue(0) * 90 / 100
                        && lastCursor >= 15 && debugMode) {
                    prevTouchState = 1;
                } else if (CloneRegistrySlot4.getValue(0) >= CloneRegistrySlot4.getMaxValue(0) * 70 / 100
                        && lastCursor >= 11 && debugMode) {
                    prevTouchState = 2;
                } else if (CloneRegistrySlot4.getValue(0) >= CloneRegistrySlot4.getMaxValue(0) * 50 / 100
                        && lastCursor >= 11 && debugMode) {
                    prevTouchState = 3;
                } else {
                    prevTouchState = 4;
                }
            }
            break;

        case 4:
            Transition.drawClippedCenter(screenGraphics, menuImages[0], 120, scrollOffset + 160, 0, 0, 194, 194, 3);
            drawIconAlt(menuImages[0], 155, scrollOffset + 160 - 98 + 22, CloneRegistrySlot4.getValue(0), 2);
            drawIconAlt(menuImages[0], 155, scrollOffset + 160 - 98 + 50, lastCursor, 2);
            drawIcon(menuImages[0], 132, scrollOffset + 160 - 97 + 82, getHours(startTime2), 2);
            drawIcon(menuImages[0], 168, scrollOffset + 160 - 97 + 82, getMinutes(startTime2), 2);
            drawIcon(menuImages[0], 199, scrollOffset + 160 - 97 + 82, getSeconds(startTime2), 2);
            if (debugMode) {
                Transition.drawClippedImageOffset(screenGraphics, menuImages[0], 133,
                        scrollOffset + 160 - 98 + 114 - 1, 25, 24, 128, 195);
            } else {
                Transition.drawClippedImageOffset(screenGraphics, menuImages[0], 165,
                        scrollOffset + 160 - 98 + 115, 28, 23, 157, 196);
            }
            screenGraphics.drawImage(menuImages[prevTouchState], 160, scrollOffset + 160 - 98 + 155, 3);
            // 按帧计数推进：先位移，再上下抖动，最后进入状态5
            if (++frameCounter >= 20 && frameCounter <= 30) {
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
            Transition.drawClippedCenter(screenGraphics, menuImages[0], 120, 160, 0, 0, 194, 194, 3);
            drawIconAlt(menuImages[0], 155, 84, CloneRegistrySlot4.getValue(0), 2);
            drawIconAlt(menuImages[0], 155, 112, lastCursor, 2);
            drawIcon(menuImages[0], 132, 145, getHours(startTime2), 2);
            drawIcon(menuImages[0], 168, 145, getMinutes(startTime2), 2);
            drawIcon(menuImages[0], 199, 145, getSeconds(startTime2), 2);
            if (debugMode) {
                Transition.drawClippedImageOffset(screenGraphics, menuImages[0], 133, 175, 25, 24, 128, 195);
            } else {
                Transition.drawClippedImageOffset(screenGraphics, menuImages[0], 165, 177, 28, 23, 157, 196);
            }
            screenGraphics.drawImage(menuImages[prevTouchState], 160, 217, 3);

            if (++frameCounter >= 20) {
                if (prevTouchState == 5) {
                    CloneRegistrySlot4.addReward(3);
                }
                debugMode = false;
                locked = false;
                frameCounter = 0;
                frameY = 0;
                startTime2 = 0L;
                animState = 0;
                prevTouchState = 0;
                menuImages = null;

                // 关卡 707 走单独的流程
                if (levelId == 707) {
                    CloneRegistrySlot2.open(-1);
                } else {
                    gameMode = 7;
                }
                CloneRegistrySlot0.cleanup();
            }
            break;

        }
    }

}
