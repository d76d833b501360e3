package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Constants;
import unnamed.ImageLoader;
import unnamed.PagedText;
import unnamed.RandomHelper;
import unnamed.SoundPlayer;
import unnamed.TileMap;
import unnamed.Transition;

public final class MenuScreen extends GameState implements Constants {
	public static short stageCode;
	public static boolean gameOverPrompt;
	public static boolean initialized;
	private static byte sealState;
	public static byte difficulty3;
	public static byte selectedIndex;
	private static byte focusIndex;
	private static byte focusNext;
	public static byte defeatState;
	private static int sequenceState;
	public static int frameCount;
	private long startTime2 = 0L;
	public SoundPlayer drawable = new SoundPlayer();
	private static CloneRegistrySlot0 battle;
	public static MenuRenderer dialog;
	public static Image[] sprites2;
	private static int downKeys;
	private static int lineScrollOffset;
	public static boolean wasLoaded;
	static Image spriteSheet;
	private static Image backdropA;
	private static Image backdropB;
	private static Image bannerImage;
	private static Image effect4Image;
	public static Image bannerImage2;
	public static Image portrait;
	public static Image backgroundImage;
	private Image head2Image;
	public static Image[] animFrames;
	private static Image[] bodyFrames;
	static String statusText;
	private static int messageItemIndex;
	private boolean[] keyPressed = new boolean[3];
	private static Image boxImage;
	private static Image kingImage;
	private static Image bottomBar;
	private static Image dialogBox1;
	static boolean dialogActive;
	private static int currentNode;
	static boolean hintVisible;
	static boolean menuVisible;
	static int stageTimer;
	private static int lastCursor;
	public static boolean menuLocked;
	private static int hintIndex;
	private static byte confirmState;
	private static int elapsedTicks;
	public static EffectLayer activeCanvas;
	private int cursor2;
	private int itemY;
	static boolean messageMode;
	private int listPage;
	private String[] equipMenuItems;
	static boolean statusOverlay;
	private int menuSelection;
	private String[] cellNames;
	private static String[] menuItems;
	private static boolean levelCleared;
	static boolean isSaving;
	public static boolean fadeInPending;
	public static boolean choiceActive;
	public static boolean exiting;
	private static byte choiceStep;
	private static int pendingSelect;
	private String[] choiceLabels;
	private int animFrame;
	private boolean focusDirty;
	private static int elapsedTimer;
	public static byte[] stageFlags;
	public static boolean hasEffect;
	public static int effectId;
	private byte dragState;
	public static byte difficulty4;
	public static int effectX;
	public static int effectY;

	// Draws the current game mode and handles its input for one frame.
	public final void paintFrame(Graphics g) {
		tick = ~lastTick & pauseTimer;
		lastTick = pauseTimer;
		screenGraphics = g;
		Transition.clipRect(g, 0, 0, 240, 320);
		try {
			if (PurchaseManager.updatePurchase()) {
				if (keyResetPending != 0) {
					pauseTimer = 0;
				}
				keyResetPending = 0;
				screenGraphics = null;
				return;
			}
			if (gameMode != 20) {
				difficulty = gameMode;
			}
			switch (gameMode) {
				case 0 :
					cMIDlet.instance.destroyApp(true);
					break;
				case 1 :
					++stageIndex;
					if (stageIndex < 20) {
						screenGraphics.setColor(0xffffff);
						screenGraphics.fillRect(0, 0, 240, 320);
						if (boxImage != null) {
							screenGraphics.drawImage(boxImage, 120, 160, 3);
						}
					} else if (stageIndex < 40) {
						screenGraphics.setColor(0xffffff);
						screenGraphics.fillRect(0, 0, 240, 320);
						if (kingImage != null) {
							screenGraphics.drawImage(kingImage, 120, 160, 3);
						}
					} else {
						gameMode = 8;
						stageIndex = 0;
						currentNode = 0;
					}
					break;
				case 2 :
					// level loading runs in steps, one per frame
					if (cursor2 == 0) {
						startTime2 = 0L;
						lastCursor = 0;
						messageMode = false;
						defeatState = -1;
						focusIndex = -1;
						focusNext = -1;
						sequenceState = 0;
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (cursor2 * 10), -1, 275,
								0xffffff, 0, 20);
						drawable.stop();
						coinCount = 0;
						wasLoaded = false;
						gameOverPrompt = false;
						dialogActive = false;
						bonusGrid = null;
						bonusCount = 0;
						hidden = false;
						lives = 0;
						elapsedTimer = -1;
						isSaving = true;
						levelCleared = false;
						locked = false;
						TileMap.dirty = false;
						visible = true;
						stageTimer = 0;
						setKeyHelp(-1, -1);
						PagedText.clearPages(false);
						CloneRegistrySlot0.reset(0, 0);
						stageFlags[0] = -1;
						stageFlags[1] = -1;
						stageFlags[2] = -1;
						if (stageIndex == 0) {
							stageIndex = 1;
						}
						unloadImages(true);
						activeCanvas.particles = null;
						EffectLayer.sharedParticles = null;
						Transition.resetEffect();
						cursor2 = 1;
					} else if (cursor2 == 1) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (cursor2 * 10), -1, 275,
								0xffffff, 0, 20);
						cursor2 = 2;
					} else if (cursor2 == 2) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (cursor2 * 10), -1, 275,
								0xffffff, 0, 20);
						PagedText.drawAllLines(screenGraphics,
								CloneRegistrySlot4.messages[RandomHelper.randomIndex(9)], 0xff0000, 10,
								320 - Constants.lineHeight * 3 >> 1, 220, Constants.lineHeight * 3);
						PagedText.showFullPage();
						cursor2 = 3;
					} else if (cursor2 == 3) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (cursor2 * 10), -1, 275,
								0xffffff, 0, 20);
						CloneRegistrySlot2.reset();
						if (levelId != 100) {
							CloneRegistrySlot2.loadEvents(levelId);
						}
						int levelNumber = levelId;
						if (bannerImage2 == null) {
							bannerImage2 = ImageLoader.loadImage("/effect/shade.png");
						}
						if (bottomBar == null) {
							bottomBar = ImageLoader.loadImage("/dalog.png");
						}
						if (dialogBox1 == null) {
							dialogBox1 = ImageLoader.loadImage("/dalog1.png");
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
						if (portrait == null) {
							portrait = ImageLoader.loadImage("/menu/ui1.png");
						}
						if (backgroundImage == null) {
							backgroundImage = ImageLoader.loadImage("/menu/ui3.png");
						}
						int tileSet = 0;
						int mapIndex = 0;
						switch (levelNumber / 100) {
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
						battle.load();
						cursor2 = 6;
					} else if (cursor2 == 6) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (cursor2 * 10), -1, 275,
								0xffffff, 0, 20);
						battle.setActive(true);
						cursor2 = 7;
					} else if (cursor2 == 7) {
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (cursor2 * 10), -1, 275,
								0xffffff, 0, 20);
						activeCanvas.particles = null;
						activeCanvas.initParticles();
						battle.setActive(true);
						Transition.startEffect();
						CloneRegistrySlot0.enter(true, objects[lives]);
						cursor2 = 8;
					} else if (cursor2 == 8) {
						if (!isSpecialScreen()) {
							TileMap.draw(offsetX, offsetY, screenGraphics);
							battle.draw();
						}
						if (levelId != 100 && levelId != 102 && levelId != 103 && levelId != 104 && levelId != 105
								&& levelId != 202 && levelId != 407 && levelId != 403 && levelId != 603
								&& levelId != 702 && levelId != 705 && levelId != 806 && levelId != 305) {
							switch (levelId) {
								case 306 :
									if (stageFlags[3] == 0) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[3] = 1;
									}
									break;
								case 408 :
									if (stageFlags[4] == 0) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[4] = 1;
									}
									break;
								case 502 :
									if (stageFlags[5] == 0) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[5] = 1;
									}
									break;
								case 508 :
									if (stageFlags[5] == 1) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[5] = 2;
									}
									break;
								case 609 :
									if (stageFlags[6] == 0) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[6] = 1;
									}
									break;
								case 707 :
									if (stageFlags[7] == 0) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[7] = 1;
									}
									break;
								case 802 :
									if (stageFlags[8] == 0) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[8] = 1;
									}
									break;
								case 809 :
									if (stageFlags[8] == 1) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[8] = 2;
									}
									break;
								default :
									break;
							}
						} else {
							CloneRegistrySlot2.triggerEvent(levelId);
						}

						if (!Transition.stepEffect(screenGraphics)) {
							cursor2 = 9;
						}
						Transition.fillScreen(screenGraphics, 0);
						PagedText.drawCenteredText(screenGraphics, "Xin chờ..." + (cursor2 * 10), -1, 275,
								0xffffff, 0, 20);
					} else if (cursor2 == 9) {
						cursor2 = 0;
						PagedText.clearPages(false);
						stageIndex = 0;
						if (saved) {
							if (levelId == 100) {
								drawable.play("menu", true, 1);
							} else {
								drawable.play("gate", true, 1);
							}
						}
						if (levelId == 100) {
							TileMap.dirty = false;
						} else if (isSpecialScreen()) {
							gameMode = 21;
							Transition.startFixedEffect(7);
							break;
						}
						gameMode = 7;
					}
					break;
				case 5 :
					if (bodyFrames == null) {
						bodyFrames = new Image[2];
						for (int i = 0; i < bodyFrames.length; i++) {
							bodyFrames[i] = ImageLoader.loadImage("/menu/menu" + i + ".png");
						}
					}
					Transition.fillScreen(screenGraphics, 0xff0000);
					Transition.clipRect(screenGraphics, 0, 0, 240, 320);
					screenGraphics.drawImage(bodyFrames[0], 0, 0, 20);
					Transition.drawClippedImageOffset(screenGraphics, bodyFrames[1],
							28 - animFrame / 3 % 3, 287, 13, 20, 0, 0);
					Transition.drawClippedImageOffset(screenGraphics, bodyFrames[1],
							203 + animFrame / 3 % 3, 287, 13, 20, 13, 0);
					animFrame++;
					animFrame %= 12;
					PagedText.drawCenteredText(screenGraphics, choiceLabels[worldIndex - 1], -1, 290,
							15597476, 6764371, 20);
					if (isKeyPressed(49184)) {
						switch (worldIndex) {
							case 1 :
								for (int i = 0; i < keyPressed.length; i++) {
									keyPressed[i] = hasRecord(i);
								}
								gameMode = 18;
								bodyFrames = null;
								break;
							case 2 :
							case 3 :
							case 4 : {
								int option = worldIndex + 1;
								stageIndex = 0;
								confirmState = (byte) (option - 1);
								gameMode = 11;
								break;
							}
							case 5 :
								gameMode = 0;
								break;
							default :
								break;
						}
						stageIndex = 0;
						currentNode = 0;
					}
					if (isKeyPressed(5140)) {
						if (--worldIndex < 1) {
							worldIndex = choiceLabels.length;
						}
					} else if (isKeyPressed(10560)) {
						if (++worldIndex > choiceLabels.length) {
							worldIndex = 1;
						}
					}
					break;
				case 6 : {
					Transition.fillScreen(screenGraphics, 0);
					PagedText.drawCenteredText(screenGraphics, "Xin chờ...", -1, 275, 0xffffff, 0, 20);
					int barLength = 240 * elapsedTicks / 16;
					screenGraphics.setColor(0xff0000);
					screenGraphics.drawLine(0, 319, 240, 319);
					screenGraphics.setColor(0xffffff);
					screenGraphics.drawLine(0, 319, barLength, 319);
					if (elapsedTicks != 0) {
						if (elapsedTicks == 1) {
							boxImage = null;
							kingImage = null;
							System.gc();
						} else if (elapsedTicks != 2) {
							if (elapsedTicks != 3) {
								stageIndex = 1;
								openMainMenu();
								gameMode = 2;
								break;
							}
							levelId = 100;
						}
					}
					elapsedTicks++;
					break;
				}
				case 7 : {
					boolean flashing;
					if (dragState == 0) {
						flashing = false;
					} else {
						if (dragState % 2 == 0) {
							Transition.fillScreen(screenGraphics, 16711680);
						} else if (dragState % 2 == 1) {
							Transition.fillScreen(screenGraphics, 16777215);
						}
						dragState--;
						flashing = true;
					}
					if (flashing) {
						break;
					}
					if (defeatState >= 0) {
						battle.setActive(true);
						Transition.fillScreen(screenGraphics, 0);
						CloneRegistrySlot0.drawScene();
						if (defeatState == 0) {
							playDeathSequence();
							break;
						}
						if (defeatState == 1 && downKeys++ > 20) {
							downKeys = 0;
							defeatState = 2;
							objects[0].setAnimation(3, 5);
						}
						break;
					}
					if (difficulty4 >= 0) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						activeCanvas.draw(0);
						boolean done = false;
						switch (difficulty4) {
							case 0 :
								if (head2Image == null) {
									head2Image = ImageLoader.loadImage("/h_image/head2.png");
								}
								Transition.drawImageAt(screenGraphics, head2Image, effectX - downKeys, effectY);
								downKeys += 10;
								if (downKeys > head2Image.getWidth()) {
									downKeys = 0;
									difficulty4 = -1;
									done = true;
								}
								break;
							default :
								break;
						}
						if (done) {
							difficulty4 = -1;
							CloneRegistrySlot2.endEvent();
						}
						PagedText.drawLabels(screenGraphics, null, "Bỏ qua", 240, 320, 0);
						break;
					}
					if (fadeInPending) {
						if (Transition.updateFade(screenGraphics, true, 2, 1)) {
							fadeInPending = false;
							CloneRegistrySlot2.endEvent();
						}
						break;
					}
					if (choiceActive) {
						switch (choiceStep) {
							case 0 :
								if (Transition.updateFade(screenGraphics, true, 2, 1)) {
									choiceStep = 1;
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
					if (exiting) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						activeCanvas.draw(0);
						if (!Transition.stepEffect(screenGraphics)) {
							exiting = false;
							CloneRegistrySlot2.endEvent();
						}
						break;
					}
					if (finished) {
						unloadImages(true);
						if (saved) {
							drawable.play("menu", true, 1);
						}
						CloneRegistrySlot2.playTrack(CloneRegistrySlot4.labels[1]);
						playerIndex = 5;
						break;
					}
					if (loaded) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						activeCanvas.draw(0);
						drawOverlay();
						drawDialog();
						break;
					}
					if (statusOverlay) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						drawOverlay();
						drawStatusBar();
						break;
					}
					if (gameOverPrompt) {
						battle.setActive(true);
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						drawStatusBar();
						Graphics promptGraphics = screenGraphics;
						if (PagedText.isFinished2(promptGraphics)) {
							PagedText.drawCenteredText(promptGraphics, "Kết thúc", -1, 160, 6362880, 15597476, 0);
							PagedText.drawLabels(screenGraphics, "Thoát", "Tiếp tục", 180, 260, 30);
						}
						if (PagedText.isFinished()) {
							if (downKeys == 1) {
								if (loadRecord(messageItemIndex)) {
									gameOverPrompt = false;
									lineScrollOffset = 0;
									PagedText.clearFinished();
									PagedText.nextPage();
									downKeys = 0;
								}
								break;
							} else if (downKeys == 0) {
								if (isKeyPressed(32768)) {
									if (messageItemIndex != -1) {
										downKeys = 1;
										resetState();
										PagedText.clearPages(false);
									} else {
										lineScrollOffset = 0;
										PagedText.clearFinished();
										PagedText.nextPage();
										resetState();
										downKeys = 0;
										PagedText.clearPages(false);
										gameOverPrompt = false;
										levelId = 301;
										gameMode = 2;
									}
								} else if (isKeyPressed(65536)) {
									resetState();
									openMainMenu();
									PagedText.clearPages(false);
									gameMode = 5;
									gameOverPrompt = false;
									bodyFrames = null;
									lineScrollOffset = 0;
									PagedText.clearFinished();
									PagedText.nextPage();
								}
							}
						}
						break;
					}
					if (sealState != -1) {
						TileMap.draw(offsetX, offsetY, screenGraphics);
						battle.draw();
						switch (sealState) {
							case 0 : {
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
								if (CloneRegistrySlot4.findFree() >= 0) {
									sealState = -1;
									difficulty3 = (byte) (selectedIndex + 1);
									CloneRegistrySlot4.assign(CloneRegistrySlot4.findFree(), 1);
									CloneRegistrySlot4.grant(1, selectedIndex + 13, 1);
									CloneRegistrySlot4.equip(selectedIndex + 13);
									enqueueMessage("Thành công,nhận được "
											+ CloneRegistrySlot4.nameOf(selectedIndex + 13) + "!Trang bị sẵn sàng!");
									objects[0].setState(0);
									break;
								}
								sealState = 2;
								enqueueMessage("Không có đá tập hợp, không thể giải trừ phong ấn.");
								enqueueMessage("Hãy mua đá tập hợp trong cửa hiệu SMS.");
								break;
							case 2 :
								gameMode = 17;
								menuSelection = 1;
								sealState = -1;
								break;
							default :
								break;
						}
						break;
					}
					CloneRegistrySlot2.endEvent();
					battle.setActive(true);
					CloneRegistrySlot2.startEvent();
					dialog.updateParticles();
					activeCanvas.update();
					TileMap.draw(offsetX, offsetY, screenGraphics);
					if (gameMode == 7) {
						if (locked) {
							Transition.fillScreen(screenGraphics, 0);
						}
						if (hasEffect) {
							Transition.fillScreen(screenGraphics, effectId);
						}
						battle.draw();
						updateKeyHelp();
						drawOverlay();
						dialog.drawParticles();
						activeCanvas.draw(0);
						drawEffects();
					}
					screenGraphics.setClip(0, 0, 240, 320);
					screenGraphics.setColor(16711680);
					break;
				}
				case 8 :
					drawSoundPrompt();
					break;
				case 9 :
					if (stageIndex == 0) {
						PagedText.drawLabels(screenGraphics, "Đồng ý", "Quay trở lại", 180, 260, 30);
						stageIndex++;
					}
					TileMap.draw(offsetX, offsetY, screenGraphics);
					battle.draw();
					PagedText.drawLabels(screenGraphics, "Danh sách", "Di chuyển", 240, 320, 0);
					if (!focusDirty) {
						menuItems[2] = saved ? "Âm thanh：Mở" : "Âm thanh：Đóng";
						drawOptions(menuItems, worldIndex - 1, false, false, -1, 140);
						handleInput();
						if (pendingSelect > 0) {
							handleMenuKey(hintIndex);
							stageIndex = 0;
							pendingSelect = 0;
						}
					} else {
						Transition.drawFramedRect(screenGraphics, -1, 130, 240, 60, 0xff0000, 0xffffff);
						PagedText.drawCenteredText(screenGraphics, "Quay lại Menu chính", -1, 135, 0, -1, 20);
						PagedText.drawCenteredText(screenGraphics, "Đồng ý", 2, 188, 0, -1, 36);
						PagedText.drawCenteredText(screenGraphics, "Quay trở lại", 238, 188, 0, -1, 40);
						if (isKeyPressed(65536)) {
							focusDirty = false;
						} else if (isKeyPressed(32768)) {
							openMainMenu();
							focusDirty = false;
						}
					}
					break;
				case 11 :
					if ((tick & 0x10000) != 0) {
						if (!isSaving) {
							gameMode = 5;
						} else {
							stageIndex = 0;
							gameMode = 9;
							TileMap.dirty = false;
						}
						PagedText.resetListPage();
						break;
					}
					drawMenuFrame(false, false);
					if (confirmState == 2) {
						String string = saved ? "Game âm thanh：Mở" : "Game âm thanh:Đóng";
						PagedText.drawCenteredText(screenGraphics, string,
								240 - Constants.font.stringWidth(string) >> 1, 160, 0, 16777215, 20);
						PagedText.drawLabels(screenGraphics, "Thay đổi", "Quay trở lại", 180, 260, 30);
						if (isKeyPressed(49184)) {
							if (saved = !saved) {
								drawable.play("menu", true, 1);
							} else {
								drawable.stop();
							}
						}
					} else if (confirmState == 4) {
						PagedText.drawListPage(screenGraphics, CloneRegistrySlot4.menuPages, 120, 50, null, null);
						if (isKeyPressed(5140)) {
							PagedText.prevListPage();
						}
						if (isKeyPressed(10560)) {
							PagedText.nextListPage();
						}
					} else if (confirmState == 3) {
						PagedText.drawListPage(screenGraphics, CloneRegistrySlot4.infoPages, 120, 50, null, null);
						if (isKeyPressed(5140)) {
							PagedText.prevListPage();
						}
						if (isKeyPressed(10560)) {
							PagedText.nextListPage();
						}
					}
					break;
				case 14 :
					switch (listPage) {
						case 0 :
							drawOptionList(equipMenuItems);
							break;
						default :
							break;
					}
					break;
				case 16 :
					if (PagedText.drawCredits(screenGraphics)) {
						if (playerIndex == 5) {
							isSaving = false;
						}
						gameMode = playerIndex;
					} else if (isKeyPressed(65536)) {
						PagedText.beginFadeOut();
					}
					break;
				case 17 :
					TileMap.draw(offsetX, offsetY, screenGraphics);
					battle.draw();
					activeCanvas.draw(0);
					switch (menuSelection) {
						case 0 :
							updateListMenu();
							break;
						case 1 :
							drawMenu(cellNames);
							break;
						case 3 :
							drawSaveSlots(1);
							break;
						case 4 :
							drawShopScene();
							break;
						case 5 :
							drawTaskPanel();
							handleTabs();
							break;
						case 6 :
							drawTaskPanel();
							break;
						case 7 :
							drawItemDetail(2);
							break;
						case 8 :
							drawMenuFrame(true, false);
							drawStatusPanel();
							break;
						case 10 :
							drawItemDetail(1);
							break;
						case 13 :
							drawItemDetail(0);
							break;
						case 50 :
							drawItemList(CloneRegistrySlot4.itemTable.length / 3);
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
					Transition.fillScreen(screenGraphics, 0);
					PagedText.drawText(screenGraphics, "Tạm dừng", 120, 160, 0xffffff, 0);
					PagedText.drawText(screenGraphics, "Quay trở lại", 238, 318, 0xffffff, 40);
					if (isKeyPressed(65536)) {
						if (difficulty == 7 && levelId == 202) {
							gameMode = 19;
						} else {
							gameMode = difficulty;
						}
						if (saved) {
							if (gameMode != 7 && gameMode != 17 && !isSaving || levelId == 100) {
								CloneRegistrySlot2.playMusic("menu", true, 1);
							} else {
								CloneRegistrySlot2.playMusic("gate", true, 1);
							}
						}
					}
					break;
				case 21 : {
					TileMap.draw(offsetX, offsetY, screenGraphics);
					battle.draw();
					String[] chapterNames = {"Chương 1:Chiến binh", "Chương 2:Sự bất ngờ", "Chương 3:Trương Phi",
							"Chương 4:Quan Vũ", "Chương 5:Đổng Trác", "Chương 6:Sự dũng cảm",
							"Chương 7:Tam Anh chiến Lã Bố", "Chương cuối:Sự nỗ lực", "Sự truyền đạt:Sự truyền đạt"};
					switch (itemY) {
						case 0 :
							Transition.fillScreen(screenGraphics, 0);
							PagedText.drawText(screenGraphics, chapterNames[levelId / 100 - 1], 120, 160,
									0xffffff, 33);
							if (Transition.updateFade(screenGraphics, true, 0, 1)) {
								itemY = 1;
							}
							break;
						case 1 :
							Transition.fillScreen(screenGraphics, 0);
							switch (levelId) {
								case 101 :
								case 301 :
								case 401 :
								case 501 :
								case 601 :
								case 701 :
								case 801 :
								case 901 :
									itemY = 2;
									break;
								case 201 :
									PagedText.drawText(screenGraphics, "Thời gian đang trôi qua", 120, 160, 625629,
											33);
									if (Transition.updateFade(screenGraphics, true, 0, 1)) {
										itemY = 2;
										lives = CloneRegistrySlot2.nextLives;
										battle.setActive(true);
										CloneRegistrySlot0.enter(true, objects[lives]);
									}
									break;
								default :
									break;
							}
							break;
						case 2 :
							if (!Transition.stepEffect(screenGraphics)) {
								itemY = 3;
							}
							break;
						case 3 :
							switch (levelId) {
								case 101 :
									CloneRegistrySlot2.triggerEvent(levelId);
									break;
								case 201 :
									CloneRegistrySlot2.triggerEvent(levelId);
									break;
								case 301 :
									if (stageFlags[3] == -1) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[3] = 0;
									}
									break;
								case 401 :
									if (stageFlags[4] == -1) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[4] = 0;
									}
									break;
								case 501 :
									if (stageFlags[5] == -1) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[5] = 0;
									}
									break;
								case 601 :
									if (stageFlags[6] == -1) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[6] = 0;
									}
									break;
								case 701 :
									if (stageFlags[7] == -1) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[7] = 0;
									}
									break;
								case 801 :
									if (stageFlags[8] == -1) {
										CloneRegistrySlot2.triggerEvent(levelId);
										stageFlags[8] = 0;
									}
									break;
								case 901 :
									CloneRegistrySlot2.triggerEvent(levelId);
									break;
								default :
									break;
							}
							gameMode = 7;
							itemY = 0;
							break;
						default :
							break;
					}
					break;
				}
				case 22 :
					drawSaveSlots(2);
					break;
				case 23 :
					drawAboutScreen();
					break;
				default :
					break;
			}
			if (keyResetPending != 0) {
				pauseTimer = 0;
			}
			keyResetPending = 0;
			screenGraphics = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
