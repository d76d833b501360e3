package main;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

import lib.Canvas;
import unnamed.Constants;
import unnamed.ImageLoader;
import unnamed.ScreenCache;
import unnamed.SoundPlayer;
import unnamed.Transition;

public final class MenuScreen
        extends GameState
        implements Constants {

    public static boolean hasSave;

    public static int currentLevel;
    private static int frameCounter;
    private static int scrollOffset;
    static Image effect4Image;
    private static Image titleImage;
    private static Image logoImage;
    private static Image background;
    private static Image bannerImage;
    private static Image effectImages[];
    public static Image backgroundImage;
    public static Image animFrames[];
    private static Image faceFrames[];
    private static Image arrowImages[];
    private static Image armFrames[];
    private static int imageIndex;
    private boolean keyPressed[] = new boolean[3];
    private int effectDelay = 0;
    private int effectIndex = -1;
    private static Image boxImage;
    private static Image kingImage;
    private static Image bottomBar;
    private static Image keyHelpImage;
    static boolean isAttackState;
    static int highestTurn;
    private static int turnTimer;
    private static int turnLimit;
    private static int turnTimeLeft;
    private static int bestTurn;

    private static void drawFrame(Image effectImage,int x,int y,int width,int height,int pos,int frame){
        for (int i = 1; i < width/20-1; i++) {
            Transition.drawClippedLeftBottom(screenGraphics,effectImage,x+(20*i),y+20,20+frame*60,0,20,20,36);
            Transition.drawClippedLeftBottom(screenGraphics,effectImage,x+(20*i),y+height,20+frame*60,40,20,20,36);
        }

        for (int i = 1; i < height/20-1; i++) {
            Transition.drawClippedLeftBottom(screenGraphics,effectImage,x,y+20+(20*i),0+frame*60,20,20,20,36);
            Transition.drawClippedLeftBottom(screenGraphics,effectImage,x+width-20,y+20+(20*i),40+frame*60,20,20,20,36);
        }


        Transition.drawClippedLeftBottom(screenGraphics,effectImage,x,y+20,0+frame*60,0,20,20,36);//top left
        Transition.drawClippedLeftBottom(screenGraphics,effectImage,x,y+height,0+frame*60,40,20,20,36);//bottom left

        Transition.drawClippedLeftBottom(screenGraphics,effectImage,x+width-20,y+20,40+frame*60,0,20,20,36);//top right
        Transition.drawClippedLeftBottom(screenGraphics,effectImage,x+width-20,y+height,40+frame*60,40,20,20,36);//bottom right


    }

    private static void drawPanelSprites(Image panelData,int[][] data,int x,int y,int indexLeft,int indexRight,int type,int offsetY)
    {
        switch(type)
        {
            default:
                break;

            case 1: //left-aligned at x, second piece beside the first
                if(indexRight == -1)
                {
                    Transition.drawClippedLeftBottom(screenGraphics, panelData, x, y, data[indexLeft][0], data[indexLeft][1]+ offsetY, data[indexLeft][2], data[indexLeft][3], 36);
                }
                else
                {
                    Transition.drawClippedLeftBottom(screenGraphics, panelData, x, y, data[indexLeft][0], data[indexLeft][1]+ offsetY, data[indexLeft][2], data[indexLeft][3], 36);
                    Transition.drawClippedLeftBottom(screenGraphics, panelData, x + data[indexLeft][2] + 2, y, data[indexRight][0], data[indexRight][1]+ offsetY, data[indexRight][2], data[indexRight][3], 36);
                }

                break;

            case 2: //centered on x
                if(indexRight == -1)
                {
                    Transition.drawClippedLeftBottom(screenGraphics, panelData, x - (data[indexLeft][2]/2), y,data[indexLeft][0], data[indexLeft][1] + offsetY, data[indexLeft][2], data[indexLeft][3], 36);
                }
                else
                {
                    Transition.drawClippedLeftBottom(screenGraphics, panelData, x - data[indexLeft][2] - 1, y, data[indexLeft][0], data[indexLeft][1]+ offsetY, data[indexLeft][2], data[indexLeft][3], 36);
                    Transition.drawClippedLeftBottom(screenGraphics, panelData, x + 1, y, data[indexRight][0], data[indexRight][1]+ offsetY, data[indexRight][2], data[indexRight][3], 36);
                }
                break;
        }
    }

    public final void leaveGame() {
        if( GameState.levelId / 100 >= 2)//open next world
        {
            if(Session.levelStates[(GameState.levelId / 100)-2] == -1)
                Session.levelStates[(GameState.levelId / 100)-2] = 0;
        }
        unloadImages(true);
        drawable.stop();
        LeafEffect.effectImage = null;
        activeCanvas.particles = null;
        ScreenCache.dirty = true;
        gameMode = 19;
    }

    private static boolean isMapOpen(int mapIndex){
        if(Session.levelStates[mapIndex] < 0)
            return false;
        else
            return true;
    }

    private void updateMapMenu()
    {
        if(faceFrames == null){
            faceFrames = new Image[3];
            faceFrames[0] = ImageLoader.load("/menu/map0.png");
            faceFrames[1] = ImageLoader.load("/menu/map1.png");
            faceFrames[2] = ImageLoader.load("/menu/map2.png");

            if( levelId / 100 >= 3)
                scrollOffset =(levelId / 100)-3;
            LeafEffect.effectImage = null;
            activeCanvas.initParticles();
        }

        activeCanvas.update();


        if(arrowImages == null){
            arrowImages = new Image[4];
            for (int i = 0; i < arrowImages.length; i++){
                arrowImages[i] = ImageLoader.load("/menu/load"+i+".png");
            }
        }

        if(effectDelay == 0){
            Transition.drawImageAt(screenGraphics, faceFrames[0], 0, 0);
            for (int i = 0; i < 6; i++) {
                if(!isMapOpen(i)){
                    Transition.drawClippedImageOffset(screenGraphics,faceFrames[2],Session.slotPositions[i][0],Session.slotPositions[i][1],90,24,(i%3)*90,(i/3)*24);
                }
            }

            if(frameCounter++ > 8)
                frameCounter = 0;

            if((frameCounter / 4) % 2 == 1)
                Transition.drawClippedHCenterBottom(screenGraphics,faceFrames[1],Session.mapPositions[scrollOffset][0],Session.mapPositions[scrollOffset][1],0,0,28,35,33);
            else
                Transition.drawClippedHCenterBottom(screenGraphics,faceFrames[1],Session.mapPositions[scrollOffset][0],Session.mapPositions[scrollOffset][1]+1,28,0,28,35,33);

            activeCanvas.draw(1);

            if(isKeyPressed(5140)) {
                scrollOffset--;
                if(scrollOffset < 0){
                    scrollOffset = 0;
                }
            } else if(isKeyPressed(10560)){
                scrollOffset++;
                if(scrollOffset > Session.levelStates.length-1){
                    scrollOffset = Session.levelStates.length-1;
                }
            } else if(isKeyPressed(49184))
            {
                if(isMapOpen(scrollOffset)){
                    effectIndex = new int[]{301,401,501,601,701,801}[scrollOffset];
                    frameCounter = 0;
                    effectDelay = 1;
                }

                //offset 0: slot 3, so +3

            }
        } else if(effectDelay == 1){
            //loading screen
            Transition.fillScreen(screenGraphics,0x0);

            int frameCounterScale = frameCounter / 6;

            if(frameCounterScale <= 5){//close animation

                int imageFrameIndex = 5;
                if(frameCounterScale <= 2)
                    imageFrameIndex = 5;
                else if(frameCounterScale <= 4)
                    imageFrameIndex = 4;
                else
                    imageFrameIndex = 3;

                Transition.drawClippedCenter(screenGraphics,arrowImages[0],120,160,Session.frameRects[imageFrameIndex][0], Session.frameRects[imageFrameIndex][1],Session.frameRects[imageFrameIndex][2], Session.frameRects[imageFrameIndex][3],3);
            } else {//open animation
                int imageFrameIndex = 3;

                if(frameCounterScale == 6)
                    imageFrameIndex = 3;
                else if(frameCounterScale == 7)
                    imageFrameIndex = 2;
                else
                    imageFrameIndex = 1;


                Transition.drawClippedCenter(screenGraphics,arrowImages[0],120,160,Session.frameRects[imageFrameIndex-1][0], Session.frameRects[imageFrameIndex-1][1],Session.frameRects[imageFrameIndex-1][2], Session.frameRects[imageFrameIndex-1][3],3);

                switch(frameCounterScale){
                    case 6:
                        Transition.drawClippedCenter(screenGraphics,arrowImages[3],120,160,((effectIndex/100)-3)*11,0,11,105,3);
                        break;
                    case 7:
                        Transition.drawClippedCenter(screenGraphics,arrowImages[2],120,160,((effectIndex/100)-3)*31,0,31,105,3);
                        break;
                    case 8:
                    case 9:
                    case 10:
                        Transition.drawClippedCenter(screenGraphics,arrowImages[1],120,160,((effectIndex/100)-3)*39,0,39,105,3);
                        break;
                }
            }

            if(frameCounter++ > 60) {

                if(saveFlags[5] >= 0)
                {
                    if(levelId == 501)
                        levelId = 502;
                } else if(saveFlags[8] >= 0)
                {
                    if(levelId == 801)
                        levelId = 802;
                }

                DataLoader.changeLevel(effectIndex);
                arrowImages = faceFrames = null;
                effectDelay = frameCounter = 0;
            }
        }
    }

    public static void countAttack(int value)
    {
        isAttackState = true;
        if(++highestTurn >= 50)
            Session.unlockReward(1);
        if(bestTurn < highestTurn)
            bestTurn = highestTurn;
        turnTimer = 0;

        if(highestTurn / 5 > 1) {
            turnLimit = 85;
            turnTimeLeft = 85;
            return;
        }
        if(highestTurn / 5 > 2) {
            turnLimit = 80;
            turnTimeLeft = 80;
            return;
        }
        if(highestTurn / 5 > 3) {
            turnLimit = 75;
            turnTimeLeft = 75;
            return;
        }
        if(highestTurn / 5 > 4) {
            turnLimit = 70;
            turnTimeLeft = 70;
            return;
        }
        if(highestTurn / 5 > 5) {
            turnLimit = 65;
            turnTimeLeft = 65;
            return;
        }
        if(highestTurn / 5 > 6) {
            turnLimit = 60;
            turnTimeLeft = 60;
            return;
        }
        if(highestTurn / 5 > 7) {
            turnLimit = 55;
            turnTimeLeft = 55;
            return;
        }
        if(highestTurn / 5 > 8) {
            turnLimit = 50;
            turnTimeLeft = 50;
            return;
        }
        if(highestTurn / 5 > 9) {
            turnLimit = 45;
            turnTimeLeft = 45;
            return;
        }
        if(highestTurn / 5 > 10) {
            turnLimit = 40;
            turnTimeLeft = 40;
            return;
        }
        if(highestTurn / 5 > 11) {
            turnLimit = 35;
            turnTimeLeft = 35;
            return;
        }
        if(highestTurn / 5 > 12) {
            turnLimit = 30;
            turnTimeLeft = 30;
            return;
        }
        turnLimit = 90;
        turnTimeLeft = 90;
    }

    public static LeafEffect activeCanvas;
    private int itemY;
    private byte animState;
    private byte prevTouchState;
    private short quantity;
    private String shopMenuItems[];
    private int documentLoadState;
    private int loadQueue;
    private int menuScroll;
    private int cursorCol;
    private int cursorRow;
    private int listOffset;
    private int animFrame2;
    private boolean animFlip;
    private int barData[][];
    private int spriteData[][];
    private String spriteNames[];
    private int introState;

    private int focusCount;
    private String childItems[];
    private int menuFocused;
    private boolean focusNeedsAnim;
    private boolean isMainVisible;
    private boolean isHelpVisible;
    private byte focused;

    public MenuScreen() {
        byte as[] = {
                1, 2, 3, 5, 5, 6, 7,
                8
        };
        itemY = 0;
        animState = 0;
        prevTouchState = 0;
        quantity = 1;
        shopMenuItems = (new String[]{
                "Trang b\u1ecb L\u00ean c\u1ea5p \u0111\u1ed9", "Mua trang b\u1ecb", "B\u00e1n trang b\u1ecb", "R\u1eddi kh\u1ecfi c\u1eeda h\u00e0ng"
        });
        documentLoadState = 0;
        loadQueue = 53;
        menuScroll = 0;
        cursorCol = 0;
        cursorRow = 0;
        listOffset = 0;
        animFrame2 = 0;
        animFlip = false;
        barData = (new int[][]{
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
        spriteData = new int[][]{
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
        spriteNames = (new String[]{
                "Mua c\u00f4ng c\u1ee5", "B\u00e1n c\u00f4ng c\u1ee5", "Mua V\u00e0ng", "Mua ph\u00e1p thu\u1eadt"
        });
        introState = 0;
        focusCount = 0;
        childItems = (new String[]{
                "B\u1eaft \u0111\u1ea7u ch\u01a1i", "L\u1ef1a ch\u1ecdn", "Tr\u1ee3 gi\u00fap", "Th\u00f4ng tin", "Tho\u00e1t"
        });
        menuFocused = 0;
        focusNeedsAnim = false;
        isMainVisible = false;
        isHelpVisible = false;
        focused = 0;
        activeCanvas = new LeafEffect(this);
        new DataLoader(this);
        drawable.play("menu", true, 1);
        MenuScreen gameState = this;
        try {
            effects = new AnimData[114];
            sprites2 = new Image[114];
            for (int i = 0; i < 114; i++) {
                DataInputStream dis = new DataInputStream(gameState.getClass().getResourceAsStream("/anim/" + i + ".anim"));
                AnimData e = new AnimData();
                effects[i] = e;
                e.load(dis, i);
                dis.close();
            }
        } catch (Exception e) {
            System.out.println("Anim_err");
        }
        for (int z = 0; z < keyPressed.length; z++) {
            keyPressed[z] = hasRecord(z);
        }
    }

    public static Image[] sprites2;

    private long startTime2 = 0L;
    public SoundPlayer drawable = new SoundPlayer();

    private static void loadSpriteImages()
    {

        if(levelId == 100)
        {
            sprites2[110] = ImageLoader.load("/m_s_image/" + 110 + ".png");
            sprites2[112] = ImageLoader.load("/m_s_image/" + 112 + ".png");
            sprites2[22] = ImageLoader.load("/m_s_image/" + 22 + ".png");
            sprites2[25] = ImageLoader.load("/m_s_image/" + 25 + ".png");
            sprites2[26] = ImageLoader.load("/m_s_image/" + 26 + ".png");
            sprites2[24] = ImageLoader.load("/m_s_image/" + 24 + ".png");
            return;
        }


        for (int i = 0; i < levelData.length; i += fadeLevel) {
            if ((levelData[i + 2] & 64) == 0) {
                if(sprites2[levelData[i]] == null)
                    if (levelData[i] >= 36 && levelData[i] <= 41)
                        sprites2[36] = ImageLoader.load("/m_s_image/" + 36+".png");
                    else if (levelData[i] >= 31 && levelData[i] <= 33)
                        sprites2[31] = ImageLoader.load("/m_s_image/" + 31+".png");
                    else if (levelData[i] == 0 || levelData[i] == 5 || levelData[i] == 44 || levelData[i] == 48 || levelData[i] == 49 || levelData[i] == 113 || levelData[i] == 11)
                        sprites2[0] = ImageLoader.load("/m_s_image/" + 0+".png");
                    else if (levelData[i] == 1 || levelData[i] == 6)
                        sprites2[1] = ImageLoader.load("/m_s_image/" + 1+".png");
                    else if (levelData[i] == 7 || levelData[i] == 8)
                        sprites2[7] = ImageLoader.load("/m_s_image/" + 7+".png");
                    else if (levelData[i] == 9 || levelData[i] == 10)
                        sprites2[9] = ImageLoader.load("/m_s_image/" + 9+".png");
                    else if (levelData[i] == 20 || levelData[i] == 22)
                        sprites2[22] = ImageLoader.load("/m_s_image/" + 22+".png");
                    else
                        sprites2[levelData[i]] = ImageLoader.load("/m_s_image/" + levelData[i]+".png");
            }
        }
    }

    public static byte[] saveFlags;
    private void unloadImages(boolean clearAnims)
    {
        releaseImages();

        animFrames = null;
        titleImage = null;
        logoImage = null;
        background = bannerImage = effect4Image = null;
        armFrames = null;
        effectImages = null;
        System.gc();

        for (int i = 0; i < sprites2.length; i++)
            sprites2[i] = null;

        backgroundImage = null;
        bottomBar = null;
        keyHelpImage = null;

        if(!clearAnims)
        {
            for (int i = 0; i < effects.length; i++)
                effects[i].frameImage = null;
        }
        else {
            Actor.clear();
        }

        ScreenCache.reset();
        System.gc();
    }

    public final void gameLoop() {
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
            if(!soundOn)
            {
                if(menuIndex > 0)
                    menuIndex--;

                currentTime = System.currentTimeMillis();


                if((gameMode == 7) &&
                        (!hidden) &&
                        ((levelId == 105) ||
                                (levelId == 306) ||
                                (levelId == 408) ||
                                (levelId == 508) ||
                                (levelId == 609) ||
                                (levelId == 707))) {
                    startTime2 += 1L;
                }

                ((Canvas) cMIDlet.canvas).repaint();
                ((Canvas) cMIDlet.canvas).serviceRepaints();

                if(!musicOn)
                {
                    long elapsed;
                    do
                    {
                        Thread.yield();
                        // wait out the rest of the 60 ms frame
                    } while (((elapsed = System.currentTimeMillis() - currentTime) < 60L) && (elapsed > 0L));
                }
            }
        }
    }
}
