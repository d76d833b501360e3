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
import unnamed.PagedText;
import unnamed.SoundPlayer;
import unnamed.Transition;

public final class MenuScreen extends GameState implements Constants
{
	public static short pendingIndex;
	public static boolean battleActive;
	public static boolean hasSave;
	private static byte confirmState;
	public static byte difficulty3;
	public static byte selectedIndex;
	private static short[][] mapTiles;
	private static byte prevSelection;
	private static byte lastSelection;
	public static byte focusIndex2;
	private static int animTick;
	public static byte colorIndex;
	public static byte lastMenuTarget;
	public static byte fontIndex;
	public static int lastSelection2;
	public static int currentLevel;
	private static GameSettings gameMenu;
	public SoundPlayer drawable = new SoundPlayer();
	private static Battle battle;
	public static Dialog dialog;
	public static Image[] sprites2;
	private static int frameCounter;
	private static int frameY;
	private static int scrollOffset;
	public static boolean isLoaded;
	static Image background;
	private static Image backdropA;
	private static Image backdropB;
	private static Image bannerImage;
	private static Image effect4Image;
	private static Image[] effectImages;
	public static Image bannerImage2;
	private static Image dialogFrame;
	public static Image portrait;
	private static Image backgroundImage;
	public static Image frameImage;
	private Image head2Image;
	public static Image[] animFrames;
	private static Image[] bodyFrames;
	private static Image[] faceFrames;
	private static Image[] arrowImages;
	private static Image[] armFrames;
	static String currentText;
	private static int menuCursor;
	private static int lastPage;
	private static boolean saving;
	private static boolean exitFlag;
	private static ByteArrayInputStream inStream;
	private static DataInputStream dataIn;
	private static ByteArrayOutputStream byteOut;
	private static DataOutputStream dataOut;
	private static RecordStore recordStore;
	private static byte[] recordBuffer;
	private static int animTick2;
	private static boolean firstRun;
	private static TimeZone timeZone;
	private static Calendar calendar;
	private static String[][] labels;
	private static Image boxImage, kingImage, bottomBar, dialogBox1, keyHelpImage;
	static boolean blocked;
	private static int choiceCount;
	private static int[] choiceIds;
	static boolean choiceMade;
	private static int effectTimer;
	static boolean countdownActive;
	static int cursorIndex2;
	private static int comboTimer;
	private static int barRemaining;
	private static int barMax;
	private static int lastCursor;
	public static boolean dialogActive;
	private static int[] flags;
	private static int currentNode;
	private static int levelBest;
	private static byte pendingState;
	private static int elapsedTicks;
	private static boolean finished2;
	public static LeafEffect activeCanvas;
	private int cursor2;
	private static int frameCount;
	private static long lastTime;
	private static long currentTime;
	public static boolean gameOver;
	public static byte lastScreen;
	private static String countryCode;
	static boolean debugMode;
	static boolean hasSound;
	private static String[] menuItems2;
	public static int panelX;
	public static int panelY;
	public static int buttonHeight;
	public static int buttonWidth;
	public static int panelHeight;
	public static int panelWidth;
	public static int baseY;
	public static int panelY2;
	private static boolean inBattle;
	private static String[] menuItems;
	private static boolean soundMenu;
	static boolean isSaving;
	public static boolean helpMenu;
	public static boolean isSelecting;
	public static boolean exitMenu;
	private static byte focusIndex;
	private int focusCount;
	private static int[] flags2;
	private static int cursorX;
	private static int[][] focusTable;
	private static String[] focusNames;
	private static int delayTicks;
	private static int focusNext;
	private boolean focusDirty;
	private static int hintIndex;
	private static int hintCount;
	private static int hintTotal;
	private static String[] hintTexts;
	private boolean confirming;
	private boolean cancelled;
	public static byte[] slotIds;
	public static boolean hasEffect;
	public static int effectId;
	private byte modeFlag;
	public static byte difficulty4;
	public static int effectX;
	public static int effectY;
	
	private void resetState()
	{
		GameState.levelId = 101;
		focusIndex2 = -1;
		prevSelection = lastSelection = -1;
		focusCount = 0;
		GameState.visible = true;
		difficulty3 = 0;
		soundMenu = false;
		GameState.finished = false;
		GameState.loaded = false;
		GameState.cursor = cursor2 = 0;
		hasSound = false;
		finished2 = false;
		ItemData.clearItems();
		ItemData.clearSlots();
		ItemData.selected = 0;
		int i1 = 0;
		
		for(; i1 < slotIds.length; slotIds[i1++] = -1)
			;
		
		ItemData.selected = 0;
		lastSelection2 = -1;
		currentLevel = -1;
		
		for(i1 = 0; i1 < ItemData.unlocked.length; i1++)
			if(i1 != 0)
				ItemData.unlocked[i1] = false;
		
		ItemData.count = 0;
		ItemData.refresh();
		GameSettings.reset();
	}
	
	private void handleMenuKey(int key)
	{
		switch(GameState.gameMode)
		{
		case 9:
			switch(key & 0xffff)
			{
			case 1:
			case 36:
				GameState.gameMode = 7;
				GameState.stageIndex = 0;
				releaseImages();
				
				for(int i = 0; i < GameState.effects.length; i++)
					GameState.effects[i].reset();
				
				if(GameState.saved)
					drawable.play("gate", true, 1);
				else
					drawable.stop();
				
				break;
			case 2:
				focusDirty = true;
				break;
			case 3:
				GameState.saved = !GameState.saved;
				break;
			case 4:
				GameState.gameMode = 11;
				pendingState = 3;
				break;
			case 5:
				GameState.gameMode = 0;
			default:
				break;
			}
		}
	}
	
	private void handleInput()
	{
		if(levelBest > 1)
		{
			if((GameState.sceneState & 0x1414) != 0)
			{
				do
					if(--GameState.worldIndex <= 0)
						GameState.worldIndex = flags.length - 4;
				while((flags[GameState.worldIndex] & 0x20000) != 0);
				
				GameState.stageIndex = 0;
			}
			else if((GameState.sceneState & 0x2940) != 0)
			{
				do
					if(++GameState.worldIndex > flags.length - 4)
						GameState.worldIndex = 1;
				while((flags[GameState.worldIndex] & 0x20000) != 0);
				
				GameState.stageIndex = 0;
			}
			
			if((GameState.sceneState & 0x4020) != 0 || (GameState.sceneState & 0x8000) != 0)
			{
				if(levelBest > 1)
				{
					currentNode = flags[GameState.worldIndex];
					focusNext = 3;
					return;
				}
			}
		}
		else
		{
			currentNode = flags[flags.length - 1];
			focusNext = 3;
			
			if(levelBest == 0)
			{
				handleMenuKey(currentNode);
				return;
			}
		}
	}
	
	public static void setScene(int sceneId, int subCode)
	{
		if(sceneId == hintIndex && hintTotal == subCode)
			return;
		
		if(!GameState.loaded)
		{
			hintTotal = subCode;
			hintCount = 0;
			hintIndex = sceneId;
			GameState.loaded = true;
			PagedText.clearPages(false);
			
			switch(hintTotal % 10)
			{
			case 0:
				hintTexts = CloneRegistrySlot5.texts[hintIndex];
				return;
			case 1:
				hintTexts = CloneRegistrySlot5.getEventTexts(hintIndex);
				return;
			case 2:
				hintTexts = CloneRegistrySlot5.getTaskTexts(hintIndex);
				return;
			case 4:
			case 3:
				hintTexts = CloneRegistrySlot5.getStoryTexts(hintIndex);
			default:
				return;
			}
		}
	}
	
	private void drawDialog()
	{
		if(!GameState.loaded)
			return;
		
		int textColor = 0xFFFFFF;
		int h = bottomBar.getHeight();
		int textW = bottomBar.getWidth() - 20;
		
		if(hintTotal / 10 == 0)
		{
			if(!confirming)
			{
				// speaker name: everything up to and including the full-width colon
				String name = "";
				int n = 0;
				
				do
					name += hintTexts[hintCount].charAt(n);
				
				while(hintTexts[hintCount].charAt(n++) != '\uff1a' && n < hintTexts[hintCount].length());
				
				confirming = true;
				cancelled = false;
				String avatarType = "";
				
				if(name.equals("L\u00e3 B\u1ed1:"))
				{
					avatarType = "head1.png";
					cancelled = true;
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
					confirming = false;
				
				try
				{
					if(confirming)
						head2Image = Image.createImage("/h_image/" + avatarType);
				}
				catch(Exception e) {}
			}
			
			if(confirming)
			{
				if(cancelled)
					Transition.drawImageAt(GameState.screenGraphics, head2Image, 0, 320 - h - head2Image.getHeight());
				else
					Transition.drawImageAt(GameState.screenGraphics, head2Image, 240 - head2Image.getWidth(), 320 - h - head2Image.getHeight());
			}
			
			Transition.drawImageAt(GameState.screenGraphics, bottomBar, 0, 320 - h);
			PagedText.drawPageLines(GameState.screenGraphics, hintTexts[hintCount], textColor,
					(240 - textW >> 1) + 4,
					(h - (FONT_HEIGHT << 1) >> 1) + 320 - h,
					textW,
					FONT_HEIGHT << 1);
		}
		else if(hintTotal / 10 == 4)
		{
			int top = 320 - h >> 1;
			Transition.fillScreen(GameState.screenGraphics, 0);
			PagedText.drawPageLines(GameState.screenGraphics, hintTexts[hintCount],
					0x83d6e2,
					23,
					(h - (FONT_HEIGHT << 1) >> 1) + top,
					200,
					FONT_HEIGHT << 1);
		}
		else if(hintTotal / 10 >= 1)
		{
			int top = 320 - h >> 1;
			Transition.drawImageAt(GameState.screenGraphics, dialogBox1, 0, (320 - dialogBox1.getHeight()) / 2);
			PagedText.drawPageLines(GameState.screenGraphics, hintTexts[hintCount],
					0xFFFFFF,
					23,
					(h - (FONT_HEIGHT << 1) >> 1) + top,
					200,
					FONT_HEIGHT << 1);
		}
		
		if(isKeyPressed(49184))
		{
			if(PagedText.advancePage())
			{
				PagedText.clearPages(false);
				hintCount++;
				head2Image = null;
				confirming = false;
				System.gc();
				
				if(hintCount >= hintTexts.length)
				{
					hintCount = 0;
					GameState.loaded = false;
					isSelecting = false;
					focusIndex = 0;
					hintTexts = null;
					
					switch(hintTotal % 10)
					{
					case 0:
						switch(hintIndex)
						{
						case 3:
							hintTotal = hintCount = hintIndex = -1;
							setScreen(25);
							break;
						case 4:
							hintTotal = hintCount = hintIndex = -1;
							break;
						case 6:
						case 18:
							hintTotal = hintCount = hintIndex = -1;
							break;
						default:
							break;
						}
						break;
					case 1:
						break;
					case 2:
						CloneRegistrySlot5.currentTask = hintIndex;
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
							hintTotal = hintCount = hintIndex = -1;
							break;
						case 32:
							hintTotal = hintCount = hintIndex = -1;
							EventManager.start(706);
							break;
						case 34:
							setScene(31, 13);
							break;
						case 39:
							hintTotal = hintCount = hintIndex = -1;
							EventManager.start(GameState.levelId);
							break;
						case 40:
							setScene(41, 13);
							break;
						case 41:
						case 42:
						case 43:
						case 44:
						case 45:
							hintTotal = hintCount = hintIndex = -1;
							confirmState = 0;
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
	
	final void setModeFlag()
	{
		modeFlag = 8;
	}
	
	public static void clears()
	{
		  pendingIndex = 0;
		  battleActive = false;
		  hasSave = false;
		  confirmState = 0;
		  difficulty3 = 0;
		  selectedIndex = 0;
		  mapTiles = null;
		  prevSelection = 0;
		  lastSelection = 0;
		  focusIndex2 = 0;
		  animTick = 0;
		  colorIndex = 0;
		  lastMenuTarget = 0;
		  fontIndex = 0;
		  lastSelection2 = 0;
		  currentLevel = 0;
		  gameMenu = null;
		  battle = null;
		  dialog = null;
		  sprites2 = null;
		  frameCounter = 0;
		  frameY = 0;
		  scrollOffset = 0;
		  isLoaded = false;
		  background = null;
		  backdropA = null;
		  backdropB = null;
		  bannerImage = null;
		  effect4Image = null;
		  effectImages = null;
		  bannerImage2 = null;
		  dialogFrame = null;
		  portrait = null;
		  backgroundImage = null;
		  frameImage = null;
		  animFrames = null;
		  bodyFrames = null;
		  faceFrames = null;
		  arrowImages = null;
		  armFrames = null;
		  currentText = null;
		  menuCursor = 0;
		  lastPage = 0;
		  saving = false;
		  exitFlag = false;
		  inStream = null;
		  dataIn = null;
		  byteOut = null;
		  dataOut = null;
		  recordStore = null;
		  recordBuffer = null;
		  animTick2 = 0;
		  firstRun = false;
		  timeZone = null;
		  calendar = null;
		  labels = null;
		  boxImage = null;
		  kingImage = null;
		  bottomBar = null;
		  dialogBox1 = null;
		  keyHelpImage = null;
		  blocked = false;
		  choiceCount = 0;
		  choiceIds = null;
		  choiceMade = false;
		  effectTimer = 0;
		  countdownActive = false;
		  cursorIndex2 = 0;
		  comboTimer = 0;
		  barRemaining = 0;
		  barMax = 0;
		  lastCursor = 0;
		  dialogActive = false;
		  flags = null;
		  currentNode = 0;
		  levelBest = 0;
		  pendingState = 0;
		  elapsedTicks = 0;
		  finished2 = false;
		  activeCanvas = null;
		  frameCount = 0;
		  lastTime = 0L;
		  currentTime = 0L;
		  gameOver = false;
		  lastScreen = 0;
		  countryCode = null;
		  debugMode = false;
		  hasSound = false;
		  menuItems2 = null;
		  panelX = 0;
		  panelY = 0;
		  buttonHeight = 0;
		  buttonWidth = 0;
		  panelHeight = 0;
		  panelWidth = 0;
		  baseY = 0;
		  panelY2 = 0;
		  inBattle = false;
		  menuItems = null;
		  soundMenu = false;
		  isSaving = false;
		  helpMenu = false;
		  isSelecting = false;
		  exitMenu = false;
		  focusIndex = 0;
		  flags2 = null;
		  cursorX = 0;
		  focusTable = null;
		  focusNames = null;
		  delayTicks = 0;
		  focusNext = 0;
		  hintIndex = 0;
		  hintCount = 0;
		  hintTotal = 0;
		  hintTexts = null;
		  slotIds = null;
		  hasEffect = false;
		  effectId = 0;
		  difficulty4 = 0;
		  effectX = 0;
		  effectY = 0;
	}
}
