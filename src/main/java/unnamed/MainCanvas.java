/*
 * Drives the whole game on one full-screen canvas. run() repaints about every 80 ms, and paint()
 * dispatches on currentScreen to an update method and then to the matching draw method, but only
 * if the update did not switch screens. setScreen is where screens change: it calls the old
 * screen's leave method and the new screen's enter method, so images and boxes are loaded and
 * dropped in pairs. Level loading runs on its own thread while the paint loop shows a percentage.
 * Actors occupy a fixed pool of 80 slots linked into active and free lists, and nearly all state
 * is static and shared across these paths.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import game.CMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MainCanvas extends Canvas
    implements Runnable
{

    /**
     * The single Player object. createActors creates it only when it is still null and always
     * stores it in actors[0], so it survives level reloads.
     */
    public static Player player;
    /**
     * Set by drawMainMenu once the intro text has scrolled past. updateMainMenu treats it like a
     * confirm press and clears it on the normal menu path.
     */
    public static boolean scrollDone;
    /**
     * Screen id that paint and setScreen switch on. Write it through setScreen so that leave and
     * enter methods stay paired.
     */
    public static int currentScreen;
    /**
     * Screen that was current before the last setScreen call. Help, about and the more-games
     * screens go back to it when the user backs out.
     */
    public static int previousScreen;
    /**
     * Refreshed on every paint that reaches the screen dispatch. enterChoice reads its font
     * height, so a choice can only be entered after paint has run at least once.
     */
    public static Graphics currentGraphics;
    public static DirectGraphics directGraphics;
    public static boolean auxFlag;
    public static boolean auxFlagCleared = false;
    /**
     * Per-screen tick, reset to 0 by every setScreen call. The intro scroll, the logo stages and
     * the camera pan each read it as their own timer.
     */
    public static int frameCounter;
    public static Manager manager = ManagerFactory.create();
    public static GameData gameData = GameData.getInstance();
    public static WorldMap worldMap;
    /**
     * Filled by loadTextResources. enterHelp and enterAbout wrap only element 0 of their arrays.
     */
    public static String helpStrings[];
    public static String aboutStrings[];
    public static String helpAboutPath = "/bin/help_about.bin";
    public static MainCanvas instance;
    private static Image coverImage;
    private static Image menuLayer1;
    private static Image menuLayer2;
    private static Image menuLayer3;
    private static Image menuLayer4;
    private static Image menuLayer5;
    private static int itemPositionsFive[][] = {
        {112, 162}, {102, 187}, {88, 210}, {102, 237}, {112, 262}
    };
    private static int itemPositionsSixLeft[][] = {
        {116, 144}, {106, 169}, {96, 194}, {92, 219}, {102, 244}, {112, 269}
    };
    private static int itemPositionsSixRight[][] = {
        {112, 155}, {102, 180}, {92, 205}, {96, 230}, {106, 255}, {116, 280}
    };
    private static int lastMenuDirection = 0;
    private static int menuOffset = 0;
    public static final String SHOP_ITEMS[] = {
        "\u8d2d\u4e70\u5206\u6570", "\u53cc\u500d\u7ecf\u9a8c", "\u9000\u51fa\u5546\u5e97"
    };
    public static String mainMenuItems[] = {
        "\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u6e38\u620f\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f", null
    };
    public static final String PAUSE_MENU_ITEMS[] = {
        "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u9000\u51fa\u6e38\u620f"
    };
    /**
     * Cursor shared by the main menu, the pause menu and the shop drawing. enterMainMenu and
     * enterPauseMenu reset it to 0; the shop draws with whatever value it already holds.
     */
    public static int menuIndex;
    /**
     * While true, the main menu shows the no-save message, and the next key only dismisses it.
     */
    public static boolean showNoSave;
    public static String noSaveMessage = "\u6ca1 \u6709 \u5b58 \u6863\u3002";
    /**
     * Raised when a new game is chosen while a save exists. Until it is answered, moveMenuCursor
     * ignores keys on the main menu and selectMainMenu waits only for confirm or cancel.
     */
    public static boolean confirmNewGame;
    public static boolean showingIntro;
    public static String overwriteMessage = "\u65b0\u6e38\u620f\u5c06\u5220\u9664\u5b58\u6863!";
    /**
     * Step counter advanced by the loading thread from 0 up to 200. The real work happens only at
     * steps 1, 15, 25, 59 and 80.
     */
    private static int loadProgress;
    /**
     * Percentage shown on the loading screen. It rises by one per frame and is capped at 100,
     * independently of loadProgress.
     */
    private static int displayedProgress;
    /**
     * Camera pan speed in fixed point with 8 fractional bits: 1280 >> 8 is 5 pixels per frame.
     */
    public static int moveSpeed = 1280;
    /**
     * Per-frame pan step in the same 8.8 fixed point, computed once by enterCameraPan from the
     * angle to the target.
     */
    public static int moveStepX;
    public static int moveStepY;
    /**
     * Pan destination in 8.8 fixed point. It must already be set when screen 17 is entered,
     * because enterCameraPan reads it immediately.
     */
    public static int moveTargetX;
    public static int moveTargetY;
    /**
     * Current pan position in 8.8 fixed point. Its integer part (>> 8) is what Camera.moveTo
     * receives.
     */
    public static int moveX;
    public static int moveY;
    /**
     * Frames left in the current camera pan. When it reaches 0, updateCameraPan hands control to
     * the event screen.
     */
    public static int moveSteps;
    /**
     * Selects what finishLoading does. 0 starts a new game, 1 restores the saved record, and 2
     * places the player at the spawn data given to changeLevel.
     */
    public static byte loadMode;
    /**
     * Level-data actor that resetWorld always activates with force before activating the player.
     */
    private static int startActorIndex = 0;
    public static Image loadingImage1;
    public static Image loadingImage2;
    public static Image loadingImage3;
    private static int loadingFrame = 0;
    /**
     * Wrapped lines for the help, about and intro text. drawTextPage shows seven of them per page.
     */
    public static String textLines[];
    /**
     * Computed by drawTextPage on every draw, so updateHelp and updateAbout page using the count
     * from the previous frame.
     */
    private static int pageCount;
    /**
     * Shared by the help/about pager and the logo animation, which uses it as its row index.
     * releaseLogo sets it back to 0 when the logo ends.
     */
    public static int pageIndex = 0;
    public static int textTop = 30;
    private static Image pauseMenuImage;
    /**
     * Vertical shift applied when the pause menu image and rows are drawn. The touch rows use
     * pauseMenuTouchTop instead.
     */
    public static int pauseMenuOffset = -30;
    /**
     * While set, the game screen draws noticeText in a message box, and any key closes it and
     * opens the attributes screen.
     */
    public static boolean showNotice = false;
    public static String noticeText = null;
    private static final int PALETTE[] = {
        255, 255, 65280, 16711680, 16777215
    };
    private static final Font FONTS[] = {
        FontSet.regular, FontSet.emphasis, FontSet.large
    };
    private static final int FONT_SLOTS[] = {
        0, 1, 2
    };
    private static final int COLOR_SLOTS[] = {
        0, 1, 2
    };
    private static final int STYLE_SLOTS[] = {
        0, 1, 2
    };
    /**
     * Dialog layout. In enterDialog, 0, 2 and 3 share the bottom box and 1 uses a smaller centred
     * box. updateDialog also advances type 2 on a timer.
     */
    public static short dialogType;
    public static short dialogActorId;
    /**
     * 0 places the portrait at x 30. 1 moves it to x 136, and drawDialog flips it for any value
     * other than 0.
     */
    public static short portraitSide;
    /**
     * -1 means no portrait; createPopup returns without creating one.
     */
    public static short portraitId;
    public static short dialogTextId;
    public static Actor dialogActor;
    private static String dialogText;
    private static int dialogMarkerCount;
    private static short dialogMarkers[];
    /**
     * Colour the next text page starts in. updateDialog copies lastColor into it, so a style
     * marker that spans a page break stays in effect.
     */
    private static int textColor;
    private static int lastColor;
    /**
     * Current page of the dialog or choice text, as the half-open range [textStart, textEnd). The
     * draw methods shrink textEnd when the box is full and set it to the text length once the last
     * character is drawn.
     */
    private static int textStart;
    private static int textEnd;
    private static int previousTextStart;
    private static int optionBoxes[][];
    /**
     * Text rectangle as {0, x, y, width, height}. The draw methods read only indices 1 to 4.
     */
    private static int textBox[];
    private static int choiceBox[];
    private static int autoAdvanceTimer;
    public static int choiceValue;
    private static int optionRect[];
    /**
     * Index of the highlighted option, counted from the first option, not from the first visible
     * row.
     */
    private static int choiceIndex;
    private static String choiceOptions[];
    private static short choiceOptionMarkers[][];
    private static String choiceText;
    public static byte choiceId;
    private static short choiceTextMarkers[];
    /**
     * Number of option rows drawn at once. choiceScroll is the index of the first drawn row.
     */
    private static byte visibleChoices;
    private static byte choiceCount;
    private static byte choiceScroll;
    public static Portrait portrait;
    /**
     * When set, paint shows only the warning text, and a confirm press exits the application.
     */
    public static boolean showPiracyWarning = false;
    /**
     * Checked by paint before any screen runs. If the previous screen was the pause menu, the
     * level is released fully before exiting.
     */
    public static boolean exitRequested;
    /**
     * Set by hideNotify. While true, paint shows only the pause image until key mask 8192 is
     * pressed.
     */
    public static boolean paused;
    private static Image pauseImage;
    private static Image shopImage;
    /**
     * drawShop replaces the shop menu with a message while this flag or scoreLimitReached is set.
     */
    public static boolean doubleExpBought = false;
    public static boolean scoreLimitReached = false;
    /**
     * Raw device code of the last key press, stored before mapping.
     */
    public static int lastKeyCode = 0;
    /**
     * When set, keyPressed and keyReleased ignore everything. This includes the synthetic presses
     * the pointer handlers send through keyPressed.
     */
    public static boolean inputLocked;
    public static int heldKeyCode;
    public static int pointerX;
    public static int pointerY;
    // Touch rectangles as {left, top, right, bottom, flag}
    public static final short TOUCH_AREAS[][] = {
        {0, 280, 60, 320, 0}, {200, 280, 240, 320, 0}, {62, 280, 90, 295, 0},
        {92, 280, 146, 295, 0}, {148, 280, 176, 295, 0}, {100, 106, 139, 123, 0}, {98, 130, 142, 143, 1},
        {85, 296, 120, 311, 0}, {123, 297, 150, 314, 1}, {11, 94, 42, 210, 0}, {196, 94, 230, 210, 0}
    };
    /**
     * Y coordinate where the first pause-menu touch row begins.
     */
    private static int pauseMenuTouchTop = 107;
    private static long frameStartTime;
    /**
     * Cleared to stop the frame loop. paint draws nothing once it is false, and run() destroys the
     * application after its loop ends.
     */
    private static boolean running = true;
    public static int delayMillis = 2500;
    /**
     * Wall-clock start of the current frame, set by run() before the 80 ms deadline is computed.
     */
    public static long lastFrameTime = 0L;
    /**
     * Animation ids of the current level, looked up at load step 25 and loaded at step 59.
     */
    private static int animationIds[];
    private static int sharedAnimationIds[];
    /**
     * Stays -1 until the first loadLevel call. Load step 1 reloads the previous level's shared
     * sprites only when it is not -1.
     */
    public static int previousLevel = -1;
    public static int currentLevel = 0;
    /**
     * Links of two doubly linked lists over the 80 actor slots. Each slot is on either the active
     * list headed by firstActive or the free list headed by firstFree, and -1 ends a list.
     */
    public static int nextActor[];
    public static int prevActor[];
    public static int firstActive;
    public static int firstFree;
    /**
     * Per-frame draw order, rebuilt by drawActors in ascending depth.
     */
    public static int drawNext[];
    /**
     * Saved next-slot pointer. Loops store it before calling into an actor, so that actor can be
     * deactivated and its links rewritten without breaking the walk.
     */
    public static int actorCursor;
    /**
     * Indexed by level-data actor id: the slot the actor occupies, or -1 while it is inactive.
     */
    public static short actorSlots[];
    /**
     * Indexed by level-data actor id: the cellMask of the actor's stored bounds. It is computed
     * once in resetWorld and tested against the camera's mask every frame.
     */
    public static long actorCellMasks[];
    /**
     * Slot objects. createActorShell replaces the object in a slot with one of the right class
     * each time the slot is activated.
     */
    public static Actor actors[] = new Actor[80];
    /**
     * Class id for the next actor created without a level-data id. createActorShell consumes it
     * and resets it to -1.
     */
    public static int pendingClassId;
    /**
     * Asks worldMap.update for a full redraw. updateScene and updateCutscene clear it after one
     * update.
     */
    public static boolean mapFullRedraw;
    /**
     * Running script, as an index into the GameData script tables, or -1 when none is running.
     * scriptStep stays -1 until startScript has run the first frame.
     */
    public static int scriptId;
    public static int scriptStep;
    public static int scriptTick;
    public static int scriptActorId;
    public static Actor scriptActor;
    /**
     * Spawn data carried from changeLevel to the level-change branch of finishLoading.
     */
    private static int spawnX;
    private static int spawnY;
    private static int spawnAction;
    /**
     * When true, finishLoading returns to the event screen after a level change instead of to the
     * game screen.
     */
    private static boolean resumeEvent;
    /**
     * Monster kills needed before changeLevel allows entry to level 3.
     */
    private static int killsRequired;
    private static boolean showKillHint;
    /**
     * Per-level actor and tile states that outlive level loads. Keys are decimal strings of
     * stateKey; values are short arrays.
     */
    private static Hashtable savedStates;
    public static Image hudImages[];
    public static Image borderImages[];
    public static Image digitImages[];
    public static Image eventImage;
    public static int menuTick;
    public static final int LAYOUT_RECT[];
    /**
     * Remaining time in milliseconds. drawTimer subtracts 70 on each drawn frame while the timer
     * is not paused.
     */
    public static long timeLimit;
    public static boolean timerActive;
    public static boolean timerPaused;
    public static Image attributeImage;
    public static Image attributeImage2;
    public static int attributeIndex;
    /**
     * Fill levels of the three attribute bars. Reaching 100 raises a stat and keeps the remainder.
     */
    public static int attributeProgress[];
    public static int blinkCounter;
    /**
     * Twelve {x, y} points. The first six place the labels and the last six the values, and the
     * bars are drawn relative to entries 8, 9 and 10.
     */
    public static int attributePositions[][];
    /**
     * Set by readSwitchFlag. When it is true and isEmulator also returns true, new game and
     * continue are refused.
     */
    public static boolean restrictedBuild;
    public static Image moreGameImage;
    public static boolean moreGameHidden;
    public static boolean moreGameConfirm;
    public static int moreGameHeight;
    public static boolean moreGameShown;
    public static String moreGameText;
    /**
     * Default target of platformRequest. loadLogo replaces it with the midlet-url application
     * property when that property is present.
     */
    private static String portalUrl;
    /**
     * 1 shows the static game logo; 3 plays logoAnimation.
     */
    private static byte logoStage;
    private static Image logoBackground;
    private static Image logoFrames[];
    private static Image starImage;
    /**
     * Defaults to 3. loadLogo overwrites it with the midlet-star property when that property is
     * present.
     */
    private static int starCount;
    private static Image gameLogo;
    private static Image logoImage;
    private static Image logoFrame51;
    private static Image logoFrame52;
    public long lastTick = 0L;
    /**
     * Value placed at index 6 of most logoAnimation rows.
     */
    private static int frameDelay;
    /**
     * X centres of the three logo columns.
     */
    public static int columnX[];
    /**
     * Offsets copied into logoAnimation by value in the static initialiser, so changing this array
     * later does not change the table.
     */
    public static int riseOffsets[];
    public static int dropOffsets[];
    /**
     * Offsets for image 5. drawLogoAnimation compares a row's offset with these values to choose a
     * frame, not to move the image.
     */
    public static int swingOffsets[];
    public int margin = 72;
    public static int logoAnimation[][];

    /**
     * Runs once when the class loads. It sizes the link arrays for the 80-slot pool, initialises
     * WorldMap statics and builds the logo table. The offset arrays must be assigned before
     * logoAnimation in this block, because the table copies their values.
     */
    static 
    {
        nextActor = new int[80];
        prevActor = new int[80];
        drawNext = new int[80];
        WorldMap.init();
        pendingClassId = -1;
        mapFullRedraw = true;
        killsRequired = 50;
        showKillHint = false;
        savedStates = new Hashtable();
        menuTick = 0;
        LAYOUT_RECT = new int[] {
            29, 213, 176, 76
        };
        timeLimit = 0L;
        timerActive = false;
        timerPaused = false;
        attributeProgress = new int[3];
        attributePositions = new int[][] {
            {29, 30}, {29, 58}, {29, 85}, {29, 113}, {29, 140}, {29, 168}, {88, 30}, {88, 58}, {88, 85},
            {88, 113}, {88, 140}, {88, 168}
        };
        restrictedBuild = false;
        moreGameImage = null;
        moreGameHidden = false;
        moreGameConfirm = false;
        moreGameHeight = 165;
        moreGameShown = false;
        moreGameText = null;
        portalUrl = "http://games.example/go/portal";
        logoStage = 0;
        starCount = 3;
        frameDelay = 30;
        columnX = new int[] {
            35, 88, 140
        };
        riseOffsets = new int[] {
            16, 14, 5, 1, -3, -2, 2
        };
        dropOffsets = new int[] {
            16, 12, 2, -8, -12
        };
        swingOffsets = new int[] {
            18, 15, -2, 0
        };
        // Each row: {image, offset} for three columns, then the frame delay
        logoAnimation = new int[][] {
            {2, riseOffsets[6], 0, riseOffsets[6], 1, riseOffsets[6], 300}, {2, riseOffsets[2], 0, riseOffsets[2], 1, riseOffsets[2], frameDelay},
            {2, riseOffsets[1], 0, riseOffsets[1], 1, riseOffsets[1], frameDelay}, {2, riseOffsets[0], 0, riseOffsets[0], 1, riseOffsets[0], frameDelay, 2},
            {-1, swingOffsets[0], -1, swingOffsets[0], -1, swingOffsets[0], frameDelay}, {-1, swingOffsets[0], 5, swingOffsets[0], -1, swingOffsets[0], frameDelay},
            {-1, swingOffsets[0], 5, swingOffsets[1], -1, swingOffsets[0], frameDelay}, {-1, swingOffsets[0], 5, swingOffsets[2], -1, swingOffsets[0], frameDelay},
            {-1, swingOffsets[0], 5, swingOffsets[3], -1, swingOffsets[0], frameDelay}, {-1, swingOffsets[0], 5, swingOffsets[0], -1, swingOffsets[0], frameDelay},
            {-1, swingOffsets[0], 5, swingOffsets[1], 5, swingOffsets[0], frameDelay, 1}, {-1, swingOffsets[0], 5, swingOffsets[2], 5, swingOffsets[1], frameDelay},
            {5, swingOffsets[0], 5, swingOffsets[3], 5, swingOffsets[2], frameDelay}, {5, swingOffsets[1], 5, swingOffsets[0], 5, swingOffsets[3], frameDelay},
            {5, swingOffsets[2], 5, swingOffsets[1], 5, swingOffsets[0], frameDelay}, {5, swingOffsets[3], 5, swingOffsets[2], 5, swingOffsets[1], frameDelay},
            {5, swingOffsets[0], 5, swingOffsets[3], 5, swingOffsets[2], frameDelay}, {5, swingOffsets[1], 5, swingOffsets[0], 5, swingOffsets[3], frameDelay},
            {5, swingOffsets[2], 2, riseOffsets[0], 5, swingOffsets[0], frameDelay}, {5, swingOffsets[3], 2, riseOffsets[1], 5, swingOffsets[1], frameDelay},
            {5, swingOffsets[0], 2, riseOffsets[2], 5, swingOffsets[2], frameDelay}, {5, swingOffsets[1], 2, riseOffsets[3], 5, swingOffsets[3], frameDelay},
            {5, swingOffsets[2], 2, riseOffsets[4], 5, swingOffsets[0], frameDelay}, {5, swingOffsets[3], 2, riseOffsets[5], 5, swingOffsets[1], frameDelay},
            {3, riseOffsets[0], 2, riseOffsets[6], 5, swingOffsets[2], frameDelay}, {3, riseOffsets[1], 2, riseOffsets[6], 5, swingOffsets[3], frameDelay},
            {3, riseOffsets[2], 2, riseOffsets[6], 5, swingOffsets[0], frameDelay}, {3, riseOffsets[3], 2, riseOffsets[6], 5, swingOffsets[1], frameDelay},
            {3, riseOffsets[4], 2, riseOffsets[6], 5, swingOffsets[2], frameDelay}, {3, riseOffsets[5], 2, riseOffsets[6], 5, swingOffsets[3], frameDelay},
            {4, riseOffsets[0], 2, riseOffsets[6], 3, riseOffsets[6], frameDelay}, {4, riseOffsets[1], 2, riseOffsets[6], 3, riseOffsets[6], frameDelay},
            {4, riseOffsets[2], 2, riseOffsets[6], 3, riseOffsets[6], frameDelay}, {4, riseOffsets[6], 2, riseOffsets[6], 3, riseOffsets[6], 800}
        };
    }

    /**
     * Reads /bin/help_about.bin as an int count followed by that many UTF strings for help, then a
     * second count and its strings for about. Any failure prints the stack trace and leaves the
     * arrays holding whatever had been read. A missing resource fails at the first readInt.
     */
    public void loadTextResources()
    {
        DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream(helpAboutPath));
        try
        {
            int i = datainputstream.readInt();
            helpStrings = new String[i];
            for(int j = 0; j < i; j++)
                helpStrings[j] = datainputstream.readUTF();

            int k = datainputstream.readInt();
            aboutStrings = new String[k];
            for(int l = 0; l < k; l++)
                aboutStrings[l] = datainputstream.readUTF();

            datainputstream.close();
            datainputstream = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Sets instance first, because the static pointer handlers route synthetic key presses through
     * it. The frame thread starts before loadTextResources and readSwitchFlag run, so the first
     * frames draw the logo while the help text and the restriction flag are still being read.
     */
    public MainCanvas()
    {
        instance = this;
        setFullScreenMode(true);
        gameData.prepare();
        // currentScreen is still 0 here, so this runs the empty leaveLogo and then enterLogo,
        // which loads the logo images.
        setScreen(0);
        Party.init();
        gameData.loadResources();
        gameData.loadConfig();
        new Splash();
        Initializer.init();
        (new Thread(this)).start();
        loadTextResources();
        readSwitchFlag();
    }

    /**
     * Leaves the current screen, records it in previousScreen, resets frameCounter and enters
     * screen i. Calling it with the current id runs leave and enter again, which reloads that
     * screen's images. Ids without a case only change currentScreen. Example: from the main menu,
     * setScreen(9) drops the cover in leaveMainMenu and wraps the help text in enterHelp. Backing
     * out then calls setScreen(2), which loads the cover again.
     */
    public static void setScreen(int i)
    {
        previousScreen = currentScreen;
        frameCounter = 0;
        switch(previousScreen)
        {
        case 0:
            leaveLogo();
            break;

        case 2:
            leaveMainMenu();
            break;

        case 3:
            leaveLoading();
            break;

        case 4:
            leaveGame();
            break;

        case 7:
            leavePauseMenu();
            break;

        case 8:
            leaveMoreGames();
            break;

        case 10:
            leaveAbout();
            break;

        case 15:
            leaveDialog();
            break;

        case 16:
            leaveEvent();
            break;

        case 17:
            leaveCameraPan();
            break;

        case 18:
            leaveChoice();
            break;

        case 20:
            leaveSubScreen();
            break;

        case 26:
            releaseShopImage();
            break;

        case 30:
            leaveAttributes();
            break;

        default:
            break;
        }
        // Assigned between the two switches, so the enter methods already see the new id.
        currentScreen = i;
        switch(i)
        {
        case 0:
            enterLogo();
            break;

        case 2:
            enterMainMenu();
            break;

        case 3:
            enterLoading();
            break;

        case 4:
            enterGame();
            break;

        case 7:
            enterPauseMenu();
            break;

        case 8:
            enterMoreGames();
            break;

        case 9:
            enterHelp();
            break;

        case 10:
            enterAbout();
            break;

        case 15:
            enterDialog();
            break;

        case 16:
            enterEvent();
            break;

        case 17:
            enterCameraPan();
            break;

        case 18:
            enterChoice();
            break;

        case 20:
            enterSubScreen();
            break;

        case 21:
            enterReturnPrompt();
            break;

        case 26:
            loadShopImage();
            break;

        case 30:
            enterAttributes();
            break;

        default:
            break;
        }
    }

    /**
     * Loads the cover art and resets the cursor on every entry. leaveMainMenu drops the images, so
     * they are not kept during play.
     */
    private static void enterMainMenu()
    {
        menuIndex = 0;
        coverImage = Draw.loadImage("fengmian");
        confirmNewGame = false;
    }

    private static void leaveMainMenu()
    {
        menuLayer1 = null;
        menuLayer2 = null;
        menuLayer3 = null;
        menuLayer4 = null;
        menuLayer5 = null;
        coverImage = null;
        confirmNewGame = false;
        showingIntro = false;
    }

    /**
     * In intro mode, adds 2 to frameCounter per frame, and starts level 0 as a new game on confirm
     * or once drawMainMenu reports the text gone. Otherwise it runs cursor movement and then
     * selection.
     */
    private static void updateMainMenu()
    {
        if(showingIntro)
        {
            frameCounter += 2;
            if(KeyInput.isPressed(20480) || scrollDone)
            {
                KeyInput.clear();
                loadMode = 0;
                loadLevel(0);
                showingIntro = false;
                return;
            }
        } else
        {
            moveMenuCursor(mainMenuItems.length, 0);
            selectMainMenu(menuIndex);
            scrollDone = false;
        }
    }

    /**
     * The intro text starts at y 220 and rises by twice frameCounter. The end test assumes 20
     * units per line: 10 lines finish when frameCounter reaches 210, which is 105 frames at 2 per
     * frame.
     */
    private static void drawMainMenu(Graphics g)
    {
        if(showingIntro)
        {
            clearScreen(g, 0);
            if(textLines != null)
                Draw.drawLines(textLines, 88, 220 - frameCounter * 2, 16764023, -1, 33);
            if(frameCounter * 2 - 220 >= textLines.length * 20)
            {
                frameCounter = 0;
                scrollDone = true;
            }
            drawSoftKeys(g, "\u8df3\u8fc7", "");
            return;
        }
        if(coverImage != null)
            g.drawImage(coverImage, 0, 0, 20);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Only the selected item is drawn, with entry 2 in its own colour. The confirm and no-save
        // boxes are drawn over it.
        int i = 65280;
        if(menuIndex == 2)
            i = 15073327;
        Draw.drawText(g, mainMenuItems[menuIndex], 88, 185, 17, i, 16777215);
        if(showNoSave)
            Draw.drawMessageBox(g, noSaveMessage, null, null, 16764023, 0);
        if(confirmNewGame)
            Draw.drawMessageBox(g, overwriteMessage, "\u786e\u5b9a", "\u53d6\u6d88", 16764023, 0);
    }

    /**
     * Moves menuIndex within a menu of i entries and returns true only when key test 5 decremented
     * it; key test 10 increments and returns false. Mode 0 is the main menu, which steps over null
     * entries: with mainMenuItems[6] null, the cursor wraps between 0 and 5, and if entry 2 were
     * null, 3 would go to 1 and 1 to 3. Mode 1 wraps plainly, e.g. 0 goes to 3 in a 4-item menu.
     */
    public static boolean moveMenuCursor(int i, int j)
    {
        // Keeps the cursor still while the overwrite question or the no-save message is open on
        // the main menu.
        if((confirmNewGame || showNoSave) && currentScreen == 2)
            return false;
        if(KeyInput.isPressed(5))
        {
            if(j == 0)
            {
                if(mainMenuItems[2] == null && menuIndex == 3)
                    menuIndex -= 2;
                else
                if(mainMenuItems[6] == null && menuIndex == 0)
                    menuIndex = 5;
                else
                    menuIndex = menuIndex != 0 ? menuIndex - 1 : i - 1;
            } else
            {
                menuIndex = menuIndex != 0 ? menuIndex - 1 : i - 1;
            }
            lastMenuDirection = 1;
            return true;
        }
        if(KeyInput.isPressed(10))
        {
            if(j == 0)
            {
                if(mainMenuItems[2] == null && menuIndex == 1)
                    menuIndex += 2;
                else
                if(mainMenuItems[6] == null && menuIndex == 5)
                    menuIndex = 0;
                else
                    menuIndex = menuIndex != i - 1 ? menuIndex + 1 : 0;
            } else
            {
                menuIndex = menuIndex != i - 1 ? menuIndex + 1 : 0;
            }
            lastMenuDirection = 2;
        }
        return false;
    }

    /**
     * Handles main-menu confirm in priority order. A pending no-save message consumes any key. A
     * pending overwrite question accepts only confirm, which starts level 0 as a new game, or
     * cancel. Only after both is entry i acted on. Every acting path clears KeyInput, so the next
     * screen does not see the same press.
     */
    public static void selectMainMenu(int i)
    {
        if(showNoSave)
        {
            if(KeyInput.anyKeyPressed())
            {
                KeyInput.clear();
                showNoSave = false;
            }
            return;
        }
        if(confirmNewGame)
        {
            if(KeyInput.isPressed(20480))
            {
                KeyInput.clear();
                loadMode = 0;
                loadLevel(0);
                frameCounter = 0;
                resetProgress();
                confirmNewGame = false;
            } else
            if(KeyInput.isPressed(40960))
            {
                KeyInput.clear();
                confirmNewGame = false;
            }
            return;
        }
        if(KeyInput.isPressed(20480))
        {
            KeyInput.clear();
            switch(i)
            {
            case -5:
                setScreen(21);
                break;

            case 0:
                // The request is refused, with only a console message, when the build flag and the
                // environment check are both true.
                if(isEmulator() && restrictedBuild)
                {
                    System.out.println("\u4e0d\u80fd\u5728\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                    return;
                }
                // An existing save needs confirmation first. Without a save, progress is reset and
                // level 0 loads directly.
                if(SaveData.exists())
                {
                    confirmNewGame = true;
                } else
                {
                    resetProgress();
                    loadMode = 0;
                    loadLevel(0);
                    frameCounter = 0;
                }
                return;

            case 1:
                if(isEmulator() && restrictedBuild)
                {
                    System.out.println("\u4e0d\u80fd\u5728\u6a21\u62df\u5668\u4e0a\u8fd0\u884c");
                    return;
                }
                // Loads the main record and, only if that succeeds, the money record. It then
                // reloads currentLevel in loadMode 1 with the timer cleared. A failed load shows
                // the no-save message instead.
                if(SaveData.load(" suihu_GAME", 1))
                {
                    SaveData.load("money", 1);
                    timeLimit = 0L;
                    timerActive = false;
                    loadMode = 1;
                    loadLevel(currentLevel);
                    break;
                }
                showNoSave = true;
                return;

            case 2:
                setScreen(55);
                break;

            case 3:
                setScreen(9);
                break;

            case 4:
                setScreen(10);
                break;

            case 5:
                setScreen(8);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Draws the left label at (2, 215) and the right label at (174, 215), anchored bottom-left
     * (36) and bottom-right (40) as defined by MIDP Graphics.
     */
    public static void drawSoftKeys(Graphics g, String s, String s1)
    {
        Draw.drawText(g, s, 2, 215, 36, 16764023, 0);
        Draw.drawText(g, s1, 174, 215, 40, 16764023, 0);
    }

    /**
     * Runs the load steps on a separate thread, so the paint loop keeps updating the percentage.
     * The thread calls nextLoadStep until loadProgress reaches 200. If a step throws, the stack
     * trace is printed, the thread ends and loadProgress stays where it stopped.
     */
    private static void startLoadingThread()
    {
        new Thread() {

            public void run()
            {
                try
                {
                    while(MainCanvas.getLoadStep() < 200) 
                        MainCanvas.nextLoadStep();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Starts the pan at the screen centre, i.e. the camera position plus (88, 110), in 8.8 fixed
     * point; the shift binds after the addition. moveSteps is the pixel distance divided by whole
     * pixels per frame. For example, 200 pixels at speed 1280 (5 pixels) gives 40 frames.
     */
    private static void enterCameraPan()
    {
        moveX = Camera.x + 88 << 8;
        moveY = Camera.y + 110 << 8;
        int i = Draw.angle(moveTargetX - moveX, moveTargetY - moveY);
        moveStepX = Draw.stepX(moveSpeed, i);
        moveStepY = Draw.stepY(moveSpeed, i);
        // Guards the division below against a zero or negative speed.
        if(moveSpeed <= 0)
            moveSpeed = 1280;
        moveSteps = Draw.distance(Math.abs(moveX - moveTargetX) >> 8, Math.abs(moveY - moveTargetY) >> 8) / (moveSpeed >> 8);
    }

    private static void leaveCameraPan()
    {
    }

    /**
     * Advances one fixed-point step per frame, re-centres the camera on the integer position and
     * updates the scene. Once moveSteps reaches 0, it switches to the event screen instead of
     * moving.
     */
    private void updateCameraPan()
    {
        if(moveSteps == 0)
        {
            setScreen(16);
            return;
        }
        moveSteps--;
        moveX += moveStepX;
        moveY += moveStepY;
        Camera.moveTo(moveX >> 8, moveY >> 8);
        updateScene();
    }

    private void drawCameraPan(Graphics g)
    {
        drawWorld(g);
    }

    /**
     * Rebuilds the actor pool for a freshly loaded level: new slot objects, all slots on the free
     * list, and every level actor marked inactive with its cell mask precomputed. It must run
     * after load step 15, because cellMask reads the size of worldMap's layer. It then activates
     * the start actor and the player, focuses the camera and forces one full map update.
     */
    public static void resetWorld()
    {
        createActors();
        resetActorLists();
        for(int i = 0; i < GameData.actorCount; i++)
        {
            actorSlots[i] = -1;
            getActorBounds(i, Actor.tempBounds);
            actorCellMasks[i] = cellMask(Actor.tempBounds);
        }

        MenuBox.clear();
        // Forced activation (true) skips the flag-bit-2 check in createActorShell.
        activateActor(startActorIndex, true);
        player.activate();
        Actor.counter = 0;
        Party.active = false;
        player.focusCamera();
        Camera.follow(false);
        Party.moveCount = 0;
        Party.actionCount = 0;
        mapFullRedraw = true;
        MenuBox.offsetX = 0;
        MenuBox.offsetY = 0;
        KeyInput.clear();
        worldMap.update(Camera.x, Camera.y, mapFullRedraw);
        System.gc();
        SubScreen.player = player;
    }

    /**
     * Called from updateLoading once both progress counters reach 100. Every load mode resets the
     * world and then sets up the player from one of three sources: a new game, the saved record,
     * or the spawn data from changeLevel. Mode 2 reapplies saved states only after
     * updateActorsInView has activated the actors in view of the spawn point, because
     * restoreStates finds live actors through actorSlots.
     */
    public static void finishLoading()
    {
        switch(loadMode)
        {
        case 0:
            resetWorld();
            player.newGame();
            setScreen(4);
            SaveData.save(" suihu_GAME", 1);
            break;

        case 1:
            resetWorld();
            player.loadFrom(SaveData.record);
            player.focusCamera();
            Camera.follow(false);
            setScreen(4);
            break;

        case 2:
            resetWorld();
            player.setPosition(spawnX, spawnY);
            player.setAction(player.actionFor(spawnAction));
            player.setAnimation(0, -1, true);
            player.focusCamera();
            Camera.follow(false);
            updateActorsInView();
            restoreStates(currentLevel);
            if(resumeEvent)
            {
                setScreen(16);
                break;
            }
            setScreen(4);
            break;

        default:
            break;
        }
        // Party flags whose type is 2 are cleared on every level load.
        for(int i = 0; i < Party.flags.length; i++)
            if(Party.flagTypes[i] == 2)
                Party.flags[i] = 0;

        KeyInput.clear();
        Camera.follow(false);
        // Both save records are written after every load, including a level change.
        SaveData.save(" suihu_GAME", 1);
        SaveData.save("money", 1);
        // Level 9 starts the player in animation 46.
        if(currentLevel == 9)
            player.setAnimation(46, -1, true);
    }

    /**
     * Prepares the player and the HUD images and zeroes both counters before the loading thread
     * starts, so the thread never sees a count left over from the previous load.
     */
    private static void enterLoading()
    {
        Player.initialized = false;
        Player.prepare();
        loadHudImages();
        loadProgress = 0;
        displayedProgress = 0;
        loadingFrame = 0;
        startLoadingThread();
    }

    private static void leaveLoading()
    {
        MenuBox.reset();
        loadingImage1 = null;
        loadingImage2 = null;
        loadingImage3 = null;
    }

    /**
     * The shown percentage rises by one per frame whatever the real progress. A load therefore
     * lasts at least 100 frames, about 8 seconds at the 80 ms frame period.
     */
    private static void updateLoading()
    {
        displayedProgress++;
        if(displayedProgress > 100)
            displayedProgress = 100;
        if(displayedProgress >= 100 && loadProgress >= 100)
        {
            displayedProgress = 0;
            finishLoading();
        }
    }

    private static void drawProgress(Graphics g)
    {
        g.setColor(16777215);
        g.drawString(displayedProgress + "%", 88, 190, 0);
        loadingFrame++;
    }

    private static void drawLoading(Graphics g)
    {
        clearScreen(g, 0);
        drawProgress(g);
    }

    /**
     * Wraps the first help string to 146 pixels of the regular font and starts on page 0.
     */
    public static void enterHelp()
    {
        textLines = Draw.wrapText(helpStrings[0], FontSet.regular, 146);
        pageIndex = 0;
    }

    /**
     * Mask 40960 returns to the screen that opened help. Keys 8 and 4 page forward and back within
     * pageCount, as drawTextPage computed it on the previous frame.
     */
    public static void updateHelp()
    {
        if(KeyInput.isPressed(40960))
        {
            KeyInput.clear();
            setScreen(previousScreen);
        }
        if(KeyInput.isPressed(8))
        {
            if(pageIndex < pageCount - 1)
                pageIndex++;
        } else
        if(KeyInput.isPressed(4) && pageIndex > 0)
            pageIndex--;
    }

    public static void drawHelp(Graphics g)
    {
        clearScreen(g, 0);
        drawTextPage(g);
        drawSoftKeys(g, "", FontSet.softKeyLabels[1]);
    }

    // Draws one page of seven lines from textLines
    private static void drawTextPage(Graphics g)
    {
        // Seven lines per page, rounded up. 15 lines give 14 / 7 + 1 = 3 pages, and an empty list
        // still gives 1, because -1 / 7 is 0 in Java.
        pageCount = (textLines.length - 1) / 7 + 1;
        // Folds an out-of-range index back with a modulo; for example, 4 with 3 pages becomes 1.
        if(pageIndex >= pageCount || pageIndex < 0)
            pageIndex = (pageIndex + pageCount) % pageCount;
        int i = pageIndex * 7;
        // Lines are spaced lineHeight + 3 apart from textTop. The second bound stops early on a
        // short last page.
        for(int j = 0; j < 7 && i + j < textLines.length; j++)
            Draw.drawText(g, textLines[i + j], 88, textTop + (FontSet.lineHeight + 3) * j, 33, 16764023, -1);

        // The arrows appear only in directions where another page exists.
        if(pageIndex != 0)
            Draw.drawText(g, "<<", 73, 195, 17, 8421504, 16777215);
        if(pageIndex != pageCount - 1)
            Draw.drawText(g, ">>", 103, 195, 17, 8421504, 16777215);
    }

    /**
     * Same as enterHelp, but wraps to 166 pixels.
     */
    public static void enterAbout()
    {
        textLines = Draw.wrapText(aboutStrings[0], FontSet.regular, 166);
        pageIndex = 0;
    }

    /**
     * Drops the wrapped text. Help has no leave method, so after help, textLines keeps its lines
     * until the next wrap.
     */
    public static void leaveAbout()
    {
        textLines = null;
        pageIndex = 0;
    }

    /**
     * Same paging and back-key handling as updateHelp, over the shared pageIndex and pageCount.
     */
    public static void updateAbout()
    {
        if(KeyInput.isPressed(40960))
        {
            KeyInput.clear();
            setScreen(previousScreen);
        }
        if(KeyInput.isPressed(8))
        {
            if(pageIndex < pageCount - 1)
                pageIndex++;
        } else
        if(KeyInput.isPressed(4) && pageIndex > 0)
            pageIndex--;
    }

    public static void drawAbout(Graphics g)
    {
        clearScreen(g, 0);
        drawTextPage(g);
        drawSoftKeys(g, "", FontSet.softKeyLabels[1]);
    }

    /**
     * Loads the pause menu image and puts the cursor on the first item.
     */
    public static void enterPauseMenu()
    {
        pauseMenuImage = Draw.loadImage("gamemenu");
        menuIndex = 0;
    }

    public static void leavePauseMenu()
    {
        pauseMenuImage = null;
    }

    /**
     * Moves the cursor with plain wrapping (mode 1) over the four items. On confirm, 0 resumes the
     * game, 1 opens help, 2 opens the return-to-menu prompt and 3 opens the more-games exit
     * screen. None of these releases the level here.
     */
    public static void updatePauseMenu()
    {
        moveMenuCursor(PAUSE_MENU_ITEMS.length, 1);
        if(KeyInput.isPressed(20480))
        {
            KeyInput.clear();
            switch(menuIndex)
            {
            case -3:
                setScreen(21);
                break;

            case -1:
                setScreen(26);
                break;

            case 0:
                setScreen(4);
                break;

            case 1:
                setScreen(9);
                break;

            case 2:
                setScreen(21);
                break;

            case 3:
                setScreen(8);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Draws the frozen world under a translucent full-screen fill and the menu image. It then
     * draws every item in the normal colours, with item 0 in its own pair, and finally redraws the
     * selected item on top in the highlight colours. Rows are lineHeight + 5 apart, starting at 73
     * + pauseMenuOffset.
     */
    public static void drawPauseMenu(Graphics g)
    {
        drawScene(g);
        Draw.fillTranslucent(g, 0, 0, 176, 220, 1614823488);
        if(pauseMenuImage != null)
            g.drawImage(pauseMenuImage, 88, 61 + pauseMenuOffset, 17);
        for(int i = 0; i < PAUSE_MENU_ITEMS.length; i++)
            if(i != 0)
                Draw.drawText(g, PAUSE_MENU_ITEMS[i], 88, 73 + (FontSet.lineHeight + 5) * i + pauseMenuOffset, 17, 8421504, 16777215);
            else
                Draw.drawText(g, PAUSE_MENU_ITEMS[i], 88, 73 + (FontSet.lineHeight + 5) * i + pauseMenuOffset, 17, 65280, 16711680);

        Draw.drawText(g, PAUSE_MENU_ITEMS[menuIndex], 88, 73 + (FontSet.lineHeight + 5) * menuIndex + pauseMenuOffset, 17, 65280, 16777215);
        g.drawString("\u786e\u5b9a", 2, 215, 36);
    }

    /**
     * Any key returns to the main menu. The level is not released on this path.
     */
    private static void updateGameOver()
    {
        if(KeyInput.anyKeyPressed())
            setScreen(2);
    }

    private static void drawGameOver(Graphics g)
    {
        clearScreen(g, 0);
        Draw.drawText(g, "\u4f60\u5df2\u7ecf\u6b7b\u4ea1\u3002", 88, 110, 33, 16777215, 8421504);
    }

    private static void enterReturnPrompt()
    {
    }

    /**
     * Refreshes animations each time the game screen is entered, including returns from the pause
     * and attributes screens.
     */
    private static void enterGame()
    {
        SpriteLoader.refresh(GameData.animations);
    }

    private static void leaveGame()
    {
    }

    /**
     * Records whether a script was running before updateScene, so the skip key acts only on a
     * script that was already active at the start of this frame.
     */
    private static void updateWorld()
    {
        boolean flag = scriptId >= 0;
        updateScene();
        checkSkipScript(flag);
    }

    /**
     * Key 8192 opens the pause menu and key 4096 opens the attributes screen. After the pause
     * switch, the world still updates once in the same frame; paint then skips drawGame, because
     * currentScreen has changed.
     */
    private static void updateGame()
    {
        if(KeyInput.isPressed(8192))
        {
            KeyInput.clear();
            setScreen(7);
        }
        updateWorld();
        if(KeyInput.isPressed(4096))
        {
            KeyInput.clear();
            setScreen(30);
        }
        if(showNotice && KeyInput.anyKeyPressed())
        {
            showNotice = false;
            setScreen(30);
            KeyInput.clear();
        }
    }

    private static void drawGame(Graphics g)
    {
        drawWorld(g);
        g.setColor(16711680);
        g.drawString("\u5c5e\u6027", 2, 215, 36);
        g.drawString("\u83dc\u5355", 174, 215, 40);
        if(showNotice)
            Draw.drawMessageBox(g, noticeText, null, null, 16764023, 0);
        // Shows the kills still needed for level 3. For example, 50 required with 38 kills shows
        // 12. At zero, the second text is shown instead.
        if(showKillHint)
            if(killsRequired - Monster.killCount > 0)
                g.drawString("\u8fd8\u9700\u6d88\u706d" + String.valueOf(killsRequired - Monster.killCount) + "\u53ea\u602a", 2, 25, 20);
            else
                g.drawString("\u5173\u5361\u5df2\u7ecf\u5f00\u653e", 2, 25, 20);
    }

    /**
     * Shared by every in-world screen. MenuBox advances inside this draw call and the timer counts
     * down in drawTimer, so both only progress on screens that draw the world.
     */
    public static final void drawWorld(Graphics g)
    {
        clearScreen(g, 0);
        MenuBox.update();
        drawScene(g);
        MenuBox.drawBoxes(g);
        if(timerActive)
            drawTimer(g);
        MenuBox.drawOverlay(g);
    }

    /**
     * Screen 19. Like updateScene, but it always runs the script and never calls Camera.follow.
     * updateScript returns to previousScreen when the script ends.
     */
    private void updateCutscene()
    {
        updateActorsInView();
        updateScript();
        worldMap.update(Camera.x, Camera.y, mapFullRedraw);
        mapFullRedraw = false;
    }

    private void drawCutscene(Graphics g)
    {
        drawWorld(g);
    }

    /**
     * Loads the question text and options for choiceId and lays out two boxes. The text box is 156
     * by 55 at x 10, y 220 - 55 - 10 = 155. The option box is 76 wide, three lines plus 8 tall but
     * at least 44, and centred on y 110; with a 16-pixel font it is 56 tall at y 82. Three rows
     * are visible when there are three or more options, otherwise two.
     */
    private static void enterChoice()
    {
        choiceText = GameData.choiceTexts[choiceId];
        choiceTextMarkers = GameData.choiceMarkers[choiceId];
        choiceOptions = GameData.choiceOptions[choiceId];
        choiceOptionMarkers = GameData.choiceOptionMarkers[choiceId];
        textStart = 0;
        textEnd = choiceText.length();
        if(choiceOptions.length >= 3)
            resetChoiceScroll((byte)3, (byte)choiceOptions.length);
        else
            resetChoiceScroll((byte)2, (byte)choiceOptions.length);
        int width = 156;
        int height = 55;
        int x = 10;
        int y = 220 - height - 10;
        MenuBox.textBox = MenuBox.create(x, y, width, height, 6, MenuBox.style, 3);
        textBox = new int[] {
            0, x, y, width, height
        };
        int optionsWidth = 76;
        int optionsHeight = Math.max(currentGraphics.getFont().getHeight() * 3 + 8, 44);
        int optionsX = 50;
        int optionsY = 110 - optionsHeight / 2;
        MenuBox.choiceBox = MenuBox.create(optionsX, optionsY, optionsWidth, optionsHeight, 6, MenuBox.style, 3);
        choiceBox = new int[] {
            0, optionsX, optionsY, optionsWidth, optionsHeight
        };
        KeyInput.clear();
    }

    /**
     * Clears keys and releases both boxes created in enterChoice.
     */
    private static void leaveChoice()
    {
        KeyInput.clear();
        MenuBox.release(MenuBox.textBox);
        MenuBox.release(MenuBox.choiceBox);
    }

    private static void resetChoiceScroll(byte visible, byte count)
    {
        visibleChoices = visible;
        choiceCount = count;
        choiceIndex = 0;
        choiceScroll = 0;
    }

    /**
     * Keeps actors animating but takes no input until MenuBox.ready is set. Moving down scrolls
     * once the cursor passes the visible window, then wraps to the top after the last option. With
     * five options and three visible, index 3 sets scroll 1, index 4 sets scroll 2, and the next
     * step returns to index 0 with scroll 0. Confirm stores the index in
     * GameData.choiceResults[choiceId] and returns to the event screen.
     */
    private static void updateChoice()
    {
        updateActors();
        if(!MenuBox.ready)
            return;
        if(!KeyInput.isPressed(1) && !KeyInput.isHeld(1))
        {
            if(KeyInput.isPressed(2) || KeyInput.isHeld(2))
            {
                choiceIndex++;
                if(choiceIndex >= visibleChoices && choiceIndex <= choiceCount && choiceScroll + visibleChoices < choiceCount)
                    choiceScroll++;
                if(choiceIndex == choiceOptions.length)
                {
                    choiceIndex = 0;
                    choiceScroll = 0;
                }
                KeyInput.clear();
            }
        } else
        {
            choiceIndex--;
            if(choiceIndex < choiceScroll)
                choiceScroll--;
            if(choiceIndex == -1)
            {
                choiceIndex = choiceOptions.length - 1;
                choiceScroll = (byte)(choiceCount - visibleChoices);
            }
            KeyInput.clear();
        }
        if(KeyInput.isPressed(8))
        {
            // Key 8 pages the question: once the whole text has been shown it restarts at the
            // beginning; otherwise the next page starts where drawing stopped.
            if(textEnd == choiceText.length())
            {
                textStart = 0;
                textEnd = choiceText.length();
            } else
            {
                previousTextStart = textStart;
                textStart = textEnd;
                textEnd = choiceText.length();
            }
            KeyInput.clear();
        }
        if(KeyInput.isPressed(16384))
        {
            GameData.choiceResults[choiceId] = choiceIndex;
            setScreen(16);
            KeyInput.clear();
        }
    }

    private static void drawChoice(Graphics g)
    {
        drawWorld(g);
        if(MenuBox.ready)
        {
            drawMarkedText(g, choiceText, choiceTextMarkers, 4, textBox, 65535);
            drawChoiceOptions(g, choiceBox, 65535, 11010048);
        }
    }

    /**
     * Draws visibleChoices rows starting from choiceScroll, one lineHeight apart, 3 pixels below
     * the box top. The selected row uses colour 126 in place of color.
     */
    private static void drawChoiceOptions(Graphics g, int box[], int color, int outlineColor)
    {
        int x = box[1];
        int y = box[2] + 3;
        int width = box[3];
        for(int row = choiceScroll; row < visibleChoices + choiceScroll; row++)
            if(choiceIndex == row)
                Draw.drawTextLine(g, choiceOptions[row], x, y + FontSet.lineHeight * (row - choiceScroll), width, FontSet.lineHeight, 126, outlineColor);
            else
                Draw.drawTextLine(g, choiceOptions[row], x, y + FontSet.lineHeight * (row - choiceScroll), width, FontSet.lineHeight, color, outlineColor);

    }

    // Markers come in triples {char index, kind, argument}: kind 0 breaks the line, 2 sets a style, 3 resets it
    private static void drawMarkedText(Graphics g, String text, short markers[], int maxLines, int box[], int outlineColor)
    {
        // Draws the page [textStart, textEnd) of text inside box, with at most maxLines lines and
        // outlineColor when it is not negative. For each character, all markers are scanned and only
        // the first one at that index applies. A line wraps on a break marker or when the glyph
        // would pass box[1] + box[3], e.g. x 160 plus a 10-pixel glyph in a box starting at 10, 156
        // wide. On the maxLines-th wrap, textEnd becomes the current index, which ends the loop and
        // leaves the rest for the next page.
        int x = box[1];
        int y = box[2] + 3;
        int lines = 0;
        g.setColor(textColor);
        g.setFont(FontSet.regular);
        for(int index = textStart; index < textEnd; index++)
        {
            boolean lineBreak = false;
            int offset = 0;
            int marker = 0;
            while(marker < markers.length / 3) 
            {
                if(index != markers[offset + 0])
                {
                    offset += 3;
                    marker++;
                    continue;
                }
                switch(markers[offset + 1])
                {
                case 0:
                    lineBreak = true;
                    break;

                case 2:
                    short style = markers[offset + 2];
                    g.setColor(markerColor(style));
                    g.setFont(markerFont(style));
                    break;

                case 3:
                    g.setColor(markerColor(0));
                    g.setFont(markerFont(0));
                    break;

                default:
                    break;
                }
                break;
            }
            char c = text.charAt(index);
            if(lineBreak || x + g.getFont().charWidth(c) > box[1] + box[3])
            {
                lines++;
                x = box[1];
                y += FontSet.lineHeight;
                if(lines >= maxLines)
                {
                    textEnd = index;
                    continue;
                }
            }
            // Saves the marker colour before the outline pass changes the pen, so it can be
            // restored for the glyph and kept for the next page.
            lastColor = g.getColor();
            // Four copies offset by one pixel in outlineColor form the outline under the glyph.
            if(outlineColor >= 0)
            {
                g.setColor(outlineColor);
                g.drawChar(c, x + 1, y, 20);
                g.drawChar(c, x - 1, y, 20);
                g.drawChar(c, x, y + 1, 20);
                g.drawChar(c, x, y - 1, 20);
            }
            g.setColor(lastColor);
            g.drawChar(c, x, y, 20);
            x += g.getFont().charWidth(c);
            // Reaching the last character marks the text as complete, which the update methods
            // test to decide between paging and finishing.
            if(index == text.length() - 1)
                textEnd = text.length();
        }

    }

    /**
     * Creates the dialog portrait for id from the portrait sprite at (30, 162), or at (136, 162)
     * when portraitSide is 1. -1 means no portrait. An existing portrait is kept until leaveDialog
     * releases it.
     */
    public static void createPopup(int id)
    {
        if(id == -1)
            return;
        int x = 30;
        int y = 162;
        if(portraitSide == 1)
            x = 136;
        if(portrait == null)
            portrait = new Portrait(GameData.sprites[GameData.portraitSprite], x, y, id);
    }

    /**
     * Loads the speaker, text and markers for the current ids from Party, then builds the text
     * box. Types 0, 2 and 3 use a 156 by 44 box at x 10, y 220 - 44 - 10 - 4 = 162. Type 1 uses a
     * 136 by 36 box at x 20, y 110 - 18 = 92. Text always starts at its beginning in white.
     */
    private static void enterDialog()
    {
        dialogActor = Party.getActor(dialogActorId);
        dialogText = Party.texts[dialogTextId];
        dialogMarkers = Party.textMarkers[dialogTextId];
        dialogMarkerCount = dialogMarkers.length / 3;
        createPopup(portraitId);
        textStart = 0;
        textEnd = dialogText.length();
        textColor = 16777215;
        switch(dialogType)
        {
        case 0:
        case 2:
        case 3:
        {
            int width = 156;
            int height = 44;
            int x = 10;
            int y = 220 - height - 10 - 4;
            MenuBox.textBox = MenuBox.create(x, y, width, height, 6, MenuBox.style, 3);
            textBox = new int[] {
                0, x, y, width, height
            };
            break;
        }

        case 1:
        {
            int width = 136;
            int height = 36;
            int x = 20;
            int y = 110 - height / 2;
            MenuBox.textBox = MenuBox.create(x, y, width, height, 6, MenuBox.style, 3);
            textBox = new int[] {
                0, x, y, width, height
            };
            break;
        }

        default:
            break;
        }
    }

    /**
     * Drops all dialog state and releases the portrait, so the next dialog's createPopup builds a
     * fresh one for its own id.
     */
    private static void leaveDialog()
    {
        if(dialogActor != null)
            dialogActor = null;
        dialogText = null;
        dialogMarkerCount = 0;
        dialogMarkers = null;
        optionBoxes = null;
        textBox = null;
        optionRect = null;
        if(portrait != null)
        {
            portrait.release();
            portrait = null;
        }
    }

    /**
     * Animates every active actor without thinking or moving. The dialog and choice screens use it
     * so the scene stays alive while input is modal. The next link is saved in actorCursor first,
     * so the walk survives a deactivation inside animate.
     */
    public static void updateActors()
    {
        for(int i = firstActive; i >= 0; i = actorCursor)
        {
            actorCursor = nextActor[i];
            actors[i].animate();
        }

    }

    private static void updateDialog()
    {
        updateActors();
        if(!MenuBox.ready)
            return;
        switch(dialogType)
        {
        case 2:
            // Auto-advance this dialog type after a short delay
            if(KeyInput.isPressed(16384))
            {
                autoAdvanceTimer = 0;
                break;
            }
            // Counts only while confirm is not pressed. After 19 frames, about 1.5 seconds at 80
            // ms, it sets bit 0x4000 in KeyInput.state, the same value as the 16384 tested below.
            autoAdvanceTimer++;
            if(autoAdvanceTimer > 18)
            {
                autoAdvanceTimer = 0;
                KeyInput.state |= 0x4000;
            }
            break;

        default:
            break;
        }
        // Confirm either closes the box and returns to the event screen once all the text has been
        // shown, or moves to the next page. lastColor is carried over, so a style started on this
        // page continues.
        if(KeyInput.isPressed(16384))
        {
            if(textEnd == dialogText.length())
            {
                MenuBox.close(MenuBox.textBox);
                setScreen(16);
            } else
            {
                textStart = textEnd;
                textEnd = dialogText.length();
                textColor = lastColor;
            }
            KeyInput.clear();
        }
    }

    /**
     * Types 0 and 3 draw the portrait and then two lines of text with a grey outline; any
     * portraitSide other than 0 is flipped with setFlip(-1) first. Type 1 draws text only. Nothing
     * is drawn in the box until MenuBox.ready.
     */
    private static void drawDialog(Graphics g)
    {
        drawWorld(g);
        switch(dialogType)
        {
        case 0:
        case 3:
            if(portraitSide == 0)
            {
                if(MenuBox.ready)
                {
                    drawPortrait(g, portrait);
                    drawDialogText(g, 2, -1, textBox, 8421504);
                }
                break;
            }
            if(MenuBox.ready)
            {
                portrait.setFlip(-1);
                drawPortrait(g, portrait);
                drawDialogText(g, 2, -1, textBox, 8421504);
            }
            break;

        case 1:
            if(MenuBox.ready)
                drawDialogText(g, 2, -1, textBox, 8421504);
            break;

        default:
            break;
        }
    }

    /**
     * Uses the same page logic as drawMarkedText for the current dialog, with 4 pixels of padding
     * and a highlightRow when it is positive. Marker kind 1 sets the speaker's expression to its
     * argument minus 1. The final lastColor is kept so updateDialog can start the next page in it.
     */
    public static void drawDialogText(Graphics g, int maxLines, int highlightRow, int box[], int outlineColor)
    {
        int x = box[1] + 4;
        int y = box[2] + 4;
        int lines = 0;
        if(highlightRow > 0)
        {
            g.setColor(16711680);
            g.fillRect(x, y + highlightRow * FontSet.lineHeight, box[3], FontSet.lineHeight);
        }
        g.setColor(textColor);
        g.setFont(FontSet.regular);
        for(int index = textStart; index < textEnd; index++)
        {
            boolean lineBreak = false;
            int offset = 0;
            int marker = 0;
            while(marker < dialogMarkers.length / 3) 
            {
                if(index != dialogMarkers[offset + 0])
                {
                    offset += 3;
                    marker++;
                    continue;
                }
                switch(dialogMarkers[offset + 1])
                {
                case 0:
                    lineBreak = true;
                    break;

                case 1:
                    if(dialogActor != null)
                        dialogActor.setExpression(dialogMarkers[offset + 2] - 1);
                    break;

                case 2:
                    short style = dialogMarkers[offset + 2];
                    g.setColor(markerColor(style));
                    g.setFont(markerFont(style));
                    break;

                case 3:
                    g.setColor(markerColor(0));
                    g.setFont(markerFont(0));
                    break;

                default:
                    break;
                }
                break;
            }
            char c = dialogText.charAt(index);
            if(lineBreak || x + g.getFont().charWidth(c) > box[1] + box[3])
            {
                lines++;
                x = box[1] + 4;
                y += FontSet.lineHeight;
                if(lines >= maxLines)
                {
                    textEnd = index;
                    continue;
                }
            }
            lastColor = g.getColor();
            if(outlineColor >= 0)
            {
                g.setColor(outlineColor);
                g.drawChar(c, x + 1, y, 20);
                g.drawChar(c, x - 1, y, 20);
                g.drawChar(c, x, y + 1, 20);
                g.drawChar(c, x, y - 1, 20);
            }
            g.setColor(lastColor);
            g.drawChar(c, x, y, 20);
            x += g.getFont().charWidth(c);
            if(index == dialogText.length() - 1)
                textEnd = dialogText.length();
        }

        lastColor = g.getColor();
    }

    /**
     * Maps column 1 of a GameData.textStyles row to one of the three FontSet fonts, falling back
     * to regular for other values. Row 0 is the style restored by marker kind 3.
     */
    public static Font markerFont(int i)
    {
        switch(GameData.textStyles[i][1])
        {
        case 0:
            return FontSet.regular;

        case 1:
            return FontSet.emphasis;

        case 2:
            return FontSet.large;

        default:
            return FontSet.regular;
        }
    }

    /**
     * Column 0 of the style row: 0 gives white (16777215), and any other value indexes
     * FontSet.colors.
     */
    public static int markerColor(int style)
    {
        short colorIndex = GameData.textStyles[style][0];
        switch(colorIndex)
        {
        case 0:
            return 16777215;

        default:
            return FontSet.colors[colorIndex];
        }
    }

    public static int markerAnchor(int i)
    {
        switch(i)
        {
        case 0:
            return 20;

        default:
            return FontSet.anchors[i];
        }
    }

    /**
     * Advances the portrait, draws it and returns true once it is at stage 4. A null portrait
     * gives false.
     */
    public static boolean drawPortraitFinished(Graphics g, Portrait speaker)
    {
        if(speaker == null)
            return false;
        speaker.update();
        speaker.drawWith(g, null);
        return speaker.isAtStage(4);
    }

    /**
     * Refreshes the shared animations before every draw, then draws and advances the portrait, the
     * opposite order from drawPortraitFinished.
     */
    public static void drawPortrait(Graphics g, Portrait speaker)
    {
        SpriteLoader.refresh(GameData.animations);
        if(speaker == null)
        {
            return;
        } else
        {
            speaker.draw(g);
            speaker.update();
            return;
        }
    }

    private static void enterEvent()
    {
    }

    /**
     * Marks the party event inactive and drops pending keys, so a press that ended the event does
     * not reach the next screen.
     */
    private static void leaveEvent()
    {
        Party.active = false;
        KeyInput.clear();
    }

    /**
     * Screen 16 hands the whole frame to Party.update. Dialogs, choices and camera pans all switch
     * back to this screen when they finish.
     */
    private static void updateEvent()
    {
        Party.update();
    }

    private static void drawEvent(Graphics g)
    {
        drawWorld(g);
    }

    /**
     * Runs one frame. Overlays are checked first and return early: the pause image, which also
     * handles its own resume key, the piracy warning and a pending exit. Otherwise the current
     * screen is updated and then drawn only if the update left currentScreen unchanged, so a
     * screen never draws state its update has just handed to another screen.
     */
    public void paint(Graphics g)
    {
        if(!running)
            return;
        if(paused)
        {
            clearScreen(g, 0);
            // The first paused frame only loads the image; it is drawn from the next frame on.
            if(pauseImage == null)
            {
                pauseImage = Draw.loadImage("pause");
            } else
            {
                g.drawImage(pauseImage, 88, 110, 3);
                g.setColor(39679);
                g.drawString("\u8fd4\u56de", 174, 215, 40);
            }
            if(KeyInput.isPressed(8192))
            {
                KeyInput.clear();
                paused = false;
            }
            return;
        }
        if(showPiracyWarning)
        {
            clearScreen(g, 0);
            g.setColor(255, 0, 0);
            g.drawString("\u8bf7\u4f7f\u7528\u6b63\u7248\uff01", 88, 110, 65);
            if(KeyInput.isPressed(20480))
                exitApp();
            return;
        }
        if(exitRequested)
        {
            if(previousScreen == 7)
                releaseLevel(true);
            exitApp();
            return;
        }
        g.setFont(FontSet.regular);
        // Cached for enterChoice, which needs a font height outside paint. The DirectGraphics
        // wrapper is obtained again each frame for the current Graphics.
        currentGraphics = g;
        directGraphics = DirectUtils.getDirectGraphics(g);
        MenuBox.tick = MenuBox.nextTick();
        switch(currentScreen)
        {
        case 0:
            updateLogo();
            if(currentScreen == 0)
                drawLogoScreen(g);
            break;

        case 2:
            updateMainMenu();
            if(currentScreen == 2)
                drawMainMenu(g);
            break;

        case 3:
            updateLoading();
            if(currentScreen == 3)
                drawLoading(g);
            break;

        case 4:
            updateGame();
            if(currentScreen == 4)
                drawGame(g);
            break;

        case 7:
            updatePauseMenu();
            if(currentScreen == 7)
                drawPauseMenu(g);
            break;

        case 8:
            updateMoreGames();
            if(currentScreen == 8)
                drawMoreGames(g);
            break;

        case 9:
            updateHelp();
            if(currentScreen == 9)
                drawHelp(g);
            break;

        case 10:
            updateAbout();
            if(currentScreen == 10)
                drawAbout(g);
            break;

        case 15:
            updateDialog();
            if(currentScreen == 15)
                drawDialog(g);
            break;

        case 16:
            updateEvent();
            if(currentScreen == 16)
                drawEvent(g);
            break;

        case 17:
            updateCameraPan();
            if(currentScreen == 17)
                drawCameraPan(g);
            break;

        case 18:
            updateChoice();
            if(currentScreen == 18)
                drawChoice(g);
            break;

        case 19:
            updateCutscene();
            if(currentScreen == 19)
                drawCutscene(g);
            break;

        case 20:
            updateSubScreen();
            if(currentScreen == 20)
                drawSubScreen(g);
            break;

        case 21:
            updateReturnPrompt();
            if(currentScreen == 21)
                drawReturnPrompt(g);
            break;

        // Screen 22 has no content of its own and goes straight to the main menu.
        case 22:
            setScreen(2);
            break;

        case 23:
            // Stops the camera while the game-over screen is shown.
            Camera.active = false;
            updateGameOver();
            if(currentScreen == 23)
                drawGameOver(g);
            break;

        case 24:
            updatePiracyScreen();
            if(currentScreen == 24)
                drawPiracyScreen(g);
            break;

        case 26:
            if(currentScreen == 26)
                drawShop(g);
            break;

        case 30:
            updateAttributes();
            if(currentScreen == 30)
                drawAttributes(g);
            break;

        case 55:
            updatePortalPrompt();
            if(currentScreen == 55)
                drawPortalPrompt(g);
            break;

        default:
            break;
        }
    }

    private static void releaseShopImage()
    {
        shopImage = null;
    }

    private static void loadShopImage()
    {
        shopImage = Draw.loadImage("gameshop");
    }

    /**
     * Draws the shop items over the dimmed world, like the pause menu. When the score-limit or
     * double-experience flag is set, the screen is cleared and only that message box is shown.
     */
    private void drawShop(Graphics g)
    {
        drawScene(g);
        Draw.fillTranslucent(g, 0, 0, 176, 220, 1614823488);
        if(shopImage != null)
            g.drawImage(shopImage, 88, 61, 17);
        for(int i = 0; i < SHOP_ITEMS.length; i++)
            Draw.drawText(g, SHOP_ITEMS[i], 88, 73 + (FontSet.lineHeight + 5) * i, 17, 8421504, 16777215);

        Draw.drawText(g, SHOP_ITEMS[menuIndex], 88, 73 + (FontSet.lineHeight + 5) * menuIndex, 17, 65280, 16777215);
        if(scoreLimitReached)
        {
            clearScreen(g, 0);
            Draw.drawMessageBox(g, "\u4f60\u8d2d\u4e70\u7684\u5206\u6570\u5df2\u7ecf\u8d85\u8fc730000\u3002", null, null, 16764023, 0);
        } else
        if(doubleExpBought)
        {
            clearScreen(g, 0);
            Draw.drawMessageBox(g, "\u4f60\u5df2\u7ecf\u8d2d\u4e70\u4e86\u53cc\u500d\u7ecf\u9a8c\u3002", null, null, 16764023, 0);
        }
    }

    /**
     * Shows the same warning as paint for screen 24; a confirm press exits.
     */
    private void drawPiracyScreen(Graphics g)
    {
        if(showPiracyWarning)
        {
            clearScreen(g, 0);
            g.setColor(255, 0, 0);
            g.drawString("\u8bf7\u4f7f\u7528\u6b63\u7248\uff01", 88, 110, 65);
            if(KeyInput.isPressed(20480))
                exitApp();
            return;
        } else
        {
            return;
        }
    }

    private void updatePiracyScreen()
    {
    }

    /**
     * Converts a device key code to a KeyInput bit through mapKey and sets it. The pointer
     * handlers call this with small numbers, which go through the same mapping as hardware codes.
     */
    public void keyPressed(int i)
    {
        if(inputLocked)
        {
            return;
        } else
        {
            lastKeyCode = i;
            int j = KeyInput.mapKey(i);
            heldKeyCode = i;
            pressKey(j);
            return;
        }
    }

    /**
     * ORs the bit into KeyInput.state and passes the whole state to setState. releaseKey does the
     * reverse with AND-NOT.
     */
    public static void pressKey(int i)
    {
        KeyInput.state |= i;
        if(Debug.logKeys)
            System.out.print("press -----> ");
        KeyInput.setState(KeyInput.state);
    }

    /**
     * Clears the mapped bit and the held code. Ignored while inputLocked is set, like presses.
     */
    public void keyReleased(int i)
    {
        if(inputLocked)
        {
            return;
        } else
        {
            int j = KeyInput.mapKey(i);
            heldKeyCode = 0;
            releaseKey(j);
            return;
        }
    }

    /**
     * On the choice screen, a tap above y 145 targets option 0 and a tap below targets option 1;
     * tapping the already selected option sends key 5. Afterwards, unless paused, the world screens
     * (game, event, dialog, choice) pass the tap to the player, screen 24 ignores it, and all other
     * screens go through handlePointer.
     */
    public void pointerPressed(int i, int j)
    {
        pointerX = i;
        pointerY = j;
        if(currentScreen == 18)
            if(j < 145)
            {
                if(choiceIndex != 0)
                    choiceIndex = 0;
                else
                    instance.keyPressed(5);
            } else
            if(choiceIndex != 1)
                choiceIndex = 1;
            else
                instance.keyPressed(5);
        if(currentScreen != 24)
            if(paused || currentScreen != 4 && currentScreen != 16 && currentScreen != 15 && currentScreen != 18)
                handlePointer(i, j);
            else
                player.onPointer(i, j);
    }

    /**
     * Inclusive test against {left, top, right, bottom}. The fifth entry of a touch area is not
     * read.
     */
    public static boolean isInsideBox(int x, int y, short box[])
    {
        return x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
    }

    /**
     * Turns taps into synthetic key presses. Modal states are checked first, each ending the
     * handling: the pause overlay, where a bottom-left tap resumes, the no-save message, and the
     * overwrite question. Screen-specific areas follow. On list menus, a tap on the selected row
     * presses key 5 and a tap on another row only moves the cursor.
     */
    public static void handlePointer(int i, int j)
    {
        if(paused)
        {
            if(i < 60 && j > 160)
            {
                instance.keyPressed(7);
            }
            return;
        }
        if(showNoSave)
        {
            instance.keyPressed(5);
            KeyInput.clear();
            showNoSave = false;
            return;
        }
        if(confirmNewGame)
        {
            if(isInsideBox(i, j, TOUCH_AREAS[9]))
                instance.keyPressed(6);
            else
            if(isInsideBox(i, j, TOUCH_AREAS[10]))
                instance.keyPressed(7);
            return;
        }
        // Bottom-corner soft-key areas for the text and prompt screens.
        if(currentScreen == 22 || currentScreen == 10 || currentScreen == 9 || currentScreen == 21 || currentScreen == 8 || currentScreen == 55 || currentScreen == 21)
            if(isInsideBox(i, j, TOUCH_AREAS[0]))
                instance.keyPressed(6);
            else
            if(isInsideBox(i, j, TOUCH_AREAS[1]))
                instance.keyPressed(7);
        if(currentScreen == 2)
            if(isInsideBox(i, j, TOUCH_AREAS[2]))
                instance.keyPressed(1);
            else
            if(isInsideBox(i, j, TOUCH_AREAS[3]))
                instance.keyPressed(5);
            else
            if(isInsideBox(i, j, TOUCH_AREAS[4]))
                instance.keyPressed(2);
        if(currentScreen == 9)
            if(isInsideBox(i, j, TOUCH_AREAS[7]))
                instance.keyPressed(3);
            else
            if(isInsideBox(i, j, TOUCH_AREAS[8]))
                instance.keyPressed(4);
        if(currentScreen == 7)
        {
            // A lower-right tap presses key 7. Otherwise rows are lineHeight + 5 tall from
            // pauseMenuTouchTop; with a 12-pixel line, row 1 spans 124 to 141.
            for(int k = 0; k < PAUSE_MENU_ITEMS.length; k++)
                if(i > 116 && j > 160)
                    instance.keyPressed(7);
                else
                if(j > pauseMenuTouchTop + (FontSet.lineHeight + 5) * k && j < pauseMenuTouchTop + (FontSet.lineHeight + 5) * (k + 1))
                    if(menuIndex == k)
                        instance.keyPressed(5);
                    else
                        menuIndex = k;

        }
        if(currentScreen == 30)
        {
            if(i < 75 && j > 160)
                instance.keyPressed(6);
            for(int l = 0; l < 3; l++)
                if(j > 131 + 27 * l && j < 154 + 27 * l)
                    if(attributeIndex == l)
                        instance.keyPressed(5);
                    else
                        attributeIndex = l;

        } else
        if(currentScreen == 23)
            instance.keyPressed(5);
    }

    /**
     * Clears all keys, so a key synthesised by a tap stays pressed only until the touch ends.
     */
    public void pointerReleased(int i, int j)
    {
        pointerX = i;
        pointerY = j;
        KeyInput.clear();
    }

    public static void releaseKey(int i)
    {
        KeyInput.state &= ~i;
        if(Debug.logKeys)
            System.out.print("release <----- ");
        KeyInput.setState(KeyInput.state);
    }

    /**
     * Frame loop on its own thread. Each pass sets an 80 ms deadline, polls KeyInput, repaints and
     * waits for paint through serviceRepaints, then yields until the deadline. A slow paint is not
     * made up for, so frames can only get longer. When running is cleared, the loop ends and the
     * application is destroyed.
     */
    public void run()
    {
        while(running) 
        {
            lastFrameTime = System.currentTimeMillis();
            long deadline = lastFrameTime + 80L;
            frameStartTime = System.currentTimeMillis();
            KeyInput.update();
            repaint();
            serviceRepaints();
            while(deadline > System.currentTimeMillis()) 
                Thread.yield();
        }
        if(!running)
            exitApp();
    }

    /**
     * Destroys the application through CMIDlet.instance.destroyApp(true).
     */
    public static void exitApp()
    {
        CMIDlet.instance.destroyApp(true);
    }

    /**
     * Fills the 176 by 220 screen with colour i and resets the clip to the full screen, discarding
     * any clip set earlier in the frame.
     */
    public static void clearScreen(Graphics g, int i)
    {
        g.setColor(i);
        g.setClip(0, 0, 176, 220);
        g.fillRect(0, 0, 176, 220);
    }

    // One step of level loading; the work is spread over the step numbers below
    private static int advanceLoadStep()
    {
        // Five step numbers do work: 1 releases the old level and reloads the sprite set that
        // getSharedIds returns for previousLevel, 15 loads the map, 25 looks up animation ids, 59
        // loads those animations, and 80 loads party and level data. All of it is done by step 80,
        // before the 100 that updateLoading waits for; later steps only count.
        if(loadProgress == 1)
        {
            // false leaves the releaseSprites work undone, so sprites and animations stay loaded
            // for the shared reload below.
            releaseLevel(false);
            if(previousLevel != -1)
            {
                sharedAnimationIds = SpriteLoader.getSharedIds(previousLevel);
                SpriteLoader.loadShared(sharedAnimationIds, GameData.sprites, GameData.animations);
            }
        } else
        if(loadProgress == 15)
        {
            Runtime.getRuntime().freeMemory();
            MapLoader maploader = MapLoader.getInstance();
            maploader.load(currentLevel, "/bin/map.bin");
            worldMap = new WorldMap(maploader);
        } else
        if(loadProgress == 25)
            animationIds = SpriteLoader.getLevelIds(currentLevel);
        else
        if(loadProgress == 59)
        {
            Runtime.getRuntime().freeMemory();
            SpriteLoader.load("/bin/animation.bin", animationIds, GameData.sprites, GameData.animations);
            SpriteLoader.refresh(GameData.animations);
            loadProgress = 59;
        } else
        if(loadProgress == 80)
        {
            Runtime.getRuntime().freeMemory();
            Party.loadLevel(currentLevel);
            gameData.loadLevel(currentLevel);
        } else
        if(loadProgress == 100)
        {
        }
        loadProgress++;
        return loadProgress;
    }

    /**
     * Drops level data, the map layer, the script tables and the event texts, and resets the
     * script state. With flag true, it also releases every sprite and animation and the map cache;
     * this is used when returning to the menu or exiting.
     */
    public static void releaseLevel(boolean flag)
    {
        GameData.actorData = null;
        GameData.actorOffsets = null;
        actorSlots = null;
        actorCellMasks = null;
        if(worldMap != null)
            worldMap.layer.release(flag);
        releaseSprites(flag);
        GameData.scriptLengths = null;
        GameData.scriptActorCounts = null;
        GameData.scriptActors = null;
        GameData.scriptCommands = null;
        scriptId = -1;
        scriptStep = -1;
        scriptActorId = -1;
        Party.scriptData = null;
        Party.scriptExtra = null;
        Party.texts = null;
        if(SubScreen.popup != null)
        {
            SubScreen.popup.release();
            SubScreen.popup = null;
        }
        System.gc();
    }

    /**
     * Releases only when flag is true: each loaded sprite and animation is released and its slot
     * nulled, then the map cache is dropped.
     */
    public static void releaseSprites(boolean flag)
    {
        if(flag)
        {
            for(int i = 0; i < GameData.spriteCount; i++)
                if(GameData.sprites[i] != null)
                {
                    GameData.sprites[i].release();
                    GameData.sprites[i] = null;
                }

            for(int j = 0; j < GameData.animations.length; j++)
                if(GameData.animations[j] != null)
                {
                    GameData.animations[j].release();
                    GameData.animations[j] = null;
                }

            MapLoader.cache = null;
        }
    }

    /**
     * Returns the first short of the actor's record in GameData.actorData, or -1 for a negative
     * id. Other fields are read at fixed offsets: 2 flags, 3 action, 7 facing, 8 and 9 position,
     * 10 to 13 bounds.
     */
    public static short actorTypeOf(int i)
    {
        if(i < 0)
            return -1;
        else
            return GameData.actorData[0 + GameData.actorOffsets[i]];
    }

    /**
     * Stores the class of data actor i, so the next actor created without a level id is built with
     * it.
     */
    public static void setPendingClass(int i)
    {
        pendingClassId = GameData.classIds[actorTypeOf(i)];
    }

    /**
     * Takes the head of the free list, gives it a fresh object of the right class and initialises
     * it for data id, which is negative for an actor without a level record. On success, the
     * slot moves to the front of the active list and actorSlots records it. If init fails, the
     * slot stays free and null is returned.
     */
    public static Actor activateActor(int id, boolean force)
    {
        Debug.check(firstFree >= 0, "No available actor shells!");
        Debug.check(id < 0 || actorSlots[id] < 0, "actor #" + id + " has been already activated.");
        short slot = (short)firstFree;
        createActorShell(id, slot, force);
        if(slot < 0)
            return null;
        if(actors[slot].init(slot, id, force))
        {
            if(id >= 0)
                actorSlots[id] = slot;
            firstFree = nextActor[slot];
            if(firstFree >= 0)
                prevActor[firstFree] = -1;
            // Pushing at the front means a newly activated actor is visited first in the next walk
            // of the active list.
            nextActor[slot] = firstActive;
            if(firstActive >= 0)
                prevActor[firstActive] = slot;
            firstActive = slot;
            Debug.countActivation();
            return actors[slot];
        } else
        {
            return null;
        }
    }

    /**
     * Picks the class for slot from the class id of data actor id, or from pendingClassId when id
     * is negative. Without force, it leaves negative ids alone, as well as level actors whose
     * flags have bit 2 set. An unknown class id is logged and the old object stays in the slot.
     * The default branch keeps the Player object in its slot instead of replacing it.
     */
    public static final void createActorShell(int id, int slot, boolean force)
    {
        if(id < 0 && !force)
            return;
        int classId;
        if(id >= 0)
        {
            if((GameData.actorData[2 + GameData.actorOffsets[id]] & 2) != 0 && !force)
                return;
            short type = GameData.actorData[0 + GameData.actorOffsets[id]];
            classId = GameData.classIds[type];
        } else
        {
            classId = pendingClassId;
        }
        if(classId < 0)
        {
            Debug.log("ClassID \u4e0d\u5b58\u5728 ");
            return;
        }
        switch(classId)
        {
        case 2:
            actors[slot] = new UniqueActor();
            break;

        case 3:
        case 4:
        case 18:
        case 19:
        case 23:
        case 36:
        case 40:
        case 48:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55:
            actors[slot] = new SceneActor();
            break;

        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            actors[slot] = new Monster();
            break;

        default:
            if(actors[slot] != player)
                actors[slot] = new Actor();
            break;
        }
        actors[slot].linkId = -1;
        if(pendingClassId >= 0)
            pendingClassId = -1;
    }

    /**
     * Only if dispose agrees does the slot leave the active list, patching its neighbours or
     * firstActive, and join the front of the free list. actorSlots for its data id then becomes
     * -1. Returns the disposed actor, or null.
     */
    public static Actor deactivateActor(int i)
    {
        int j = actors[i].dataId;
        Debug.check(j < 0 || actorSlots[j] >= 0, "actor " + j + " has not been activated yet.");
        if(actors[i].dispose())
        {
            if(j >= 0)
                actorSlots[j] = -1;
            if(prevActor[i] >= 0)
                nextActor[prevActor[i]] = nextActor[i];
            else
                firstActive = nextActor[i];
            if(nextActor[i] >= 0)
                prevActor[nextActor[i]] = prevActor[i];
            prevActor[i] = -1;
            nextActor[i] = firstFree;
            if(firstFree >= 0)
                prevActor[firstFree] = i;
            firstFree = i;
            Debug.activeCount--;
            if(Debug.logActors)
                Debug.log(" -- _active_actors_count " + Debug.activeCount);
            return actors[i];
        } else
        {
            return null;
        }
    }

    /**
     * Returns the actor for data id i. If the actor is not active, it is first activated with
     * force and its activate method is called, even when it is out of view.
     */
    public static Actor getActor(int i)
    {
        if(actorSlots[i] < 0)
            activateActor(i, true).activate();
        return actors[actorSlots[i]];
    }

    /**
     * Map first, then actors in depth order, then the HUD on top.
     */
    public static void drawScene(Graphics g)
    {
        worldMap.draw(g, Camera.x, Camera.y);
        drawActors(g);
        drawHud(g);
    }

    // Sorts visible actors by depth into the drawNext list, then draws them
    public static void drawActors(Graphics g)
    {
        // Builds a singly linked list through drawNext, inserting each eligible actor before the
        // first one whose depth is not smaller, so smaller depths are drawn first. An actor with
        // equal depth goes before earlier ones: depths 5, 3, 5 seen as A, B, C give the order B,
        // C, A. Only actors with a non-negative depth that pass the hasFlags test are drawn.
        int first = -1;
        for(int slot = firstActive; slot >= 0; slot = nextActor[slot])
        {
            int depth = actors[slot].depth;
            if(depth >= 0 && actors[slot].hasFlags(-2147483640))
            {
                int next = first;
                int previous = -1;
                for(; next >= 0 && actors[next].depth < depth; next = drawNext[next])
                    previous = next;

                if(previous < 0)
                    first = slot;
                else
                    drawNext[previous] = slot;
                drawNext[slot] = next;
            }
        }

        actorCursor = first;
        while(actorCursor >= 0) 
        {
            actors[actorCursor].draw(g);
            actorCursor = drawNext[actorCursor];
        }
    }

    /**
     * Updates actors, then either advances the running script or calls Camera.follow: false during
     * a camera pan, true otherwise. It then updates the map, doing a full redraw at most once
     * after mapFullRedraw was set.
     */
    public static void updateScene()
    {
        updateActorsInView();
        if(scriptId >= 0)
            updateScript();
        else
        if(currentScreen == 17)
            Camera.follow(false);
        else
            Camera.follow(true);
        worldMap.update(Camera.x, Camera.y, mapFullRedraw);
        mapFullRedraw = false;
    }

    /**
     * Creates fresh Actor objects for all 80 slots, then overwrites slot 0 with the single Player,
     * created on first use, with its effect dropped.
     */
    private static void createActors()
    {
        for(int i = 0; i < actors.length; i++)
        {
            actors[i] = new Actor();
            if(actors[i].effect != null)
            {
                actors[i].effect.release();
                actors[i].effect = null;
            }
        }

        if(player == null)
            player = new Player();
        player.effect = null;
        actors[0] = player;
    }

    /**
     * Chains slots 0 to 79 into the free list in order and empties the active list, so
     * activateActor hands out slots from 0 upward.
     */
    private static void resetActorLists()
    {
        if(Debug.logActors)
            Debug.activeCount = 0;
        for(int i = 0; i < 80; i++)
        {
            nextActor[i] = i + 1;
            prevActor[i] = i - 1;
            actors[i].linkId = -1;
        }

        prevActor[0] = -1;
        nextActor[79] = -1;
        firstActive = -1;
        firstFree = 0;
    }

    // Activates actors that come into view, drops those that leave it, then updates the active ones
    private static void updateActorsInView()
    {
        // The camera's cell mask is a cheap pre-test. An actor counts as in view only if it shares
        // a cell with the camera and its bounds intersect the view, unless flag bit 4 keeps it
        // active everywhere. Data actors are visited from the highest id down.
        long viewMask = cellMask(Camera.viewRect);
        for(int i = GameData.actorCount - 1; i >= 0; i--)
        {
            short dataFlags = GameData.actorData[2 + GameData.actorOffsets[i]];
            boolean alwaysActive = (dataFlags & 4) == 4;
            boolean sharesCell = (actorCellMasks[i] & viewMask) != 0L;
            boolean overlapsView = Draw.intersects(Camera.viewRect, getActorBounds(i, Actor.tempBounds));
            boolean inView = alwaysActive || sharesCell && overlapsView;
            short slot = actorSlots[i];
            if(inView)
            {
                Actor actor;
                if(slot < 0 && (actor = activateActor(i, false)) != null)
                    try
                    {
                        actor.activate();
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
            } else
            {
                Actor deactivated;
                if(slot >= 0 && (deactivated = deactivateActor(slot)) != null)
                    deactivated.onDeactivate();
                // An actor leaving view with flag bits 0x40 and 0x02 both set has bit 2 cleared in
                // its data, so createActorShell will build it again when it next enters view.
                if((dataFlags & 0x42) == 66)
                    Actor.setData(i, (short)2, dataFlags & ~2);
            }
        }

        // The second pass updates active actors in priority order: script participants, then
        // queued party actions, then queued moves, then normal think and move. Several branches
        // return early and leave the remaining actors without an update this frame. One example is
        // a queued action finishing with waitFlag set, which hands control to the event screen.
        boolean scriptRunning = scriptStep >= 0 && scriptId >= 0;
        for(int j = firstActive; j >= 0; j = actorCursor)
        {
            actorCursor = nextActor[j];
            Actor actor = actors[j];
            if(scriptRunning && actor.scriptIndex >= 0)
            {
                actor.animate();
                actor.runScript();
            } else
            if(Party.actionCount > 0 && actor.inAction && currentScreen != 19)
            {
                actor.animate();
                actor.updateAction();
                if(!Party.advanceActions() && Party.currentActor != null && Party.currentActor.waitFlag)
                {
                    setScreen(16);
                    return;
                }
            } else
            if(Party.moveCount > 0 && actor.inMove && currentScreen != 19)
            {
                actor.updateMove();
                if(!Party.advanceMoves() && Party.currentActor != null && Party.currentActor.waitFlag)
                {
                    setScreen(16);
                    return;
                }
            } else
            {
                actor.animate();
                // During a camera pan, the player stands still while the other actors keep
                // thinking and moving.
                if(currentScreen == 17)
                {
                    if(actor != player)
                    {
                        actor.think();
                        actor.move();
                    }
                } else
                {
                    if((Party.moveCount > 0 || Party.actionCount > 0) && actor == player)
                        return;
                    actor.think();
                    actor.move();
                    if(currentScreen == 16)
                        return;
                    // After each normal actor, the camera is re-aimed at Camera.target if one is
                    // set, otherwise at the player when the player was the actor just moved.
                    if(Camera.target != null)
                        Camera.target.focusCamera();
                    else
                    if(player == actor)
                        player.focusCamera();
                }
            }
        }

    }

    // Bit mask of the map cells (256 units each) covered by the rectangle {left, top, right, bottom}
    public static long cellMask(short rect[])
    {
        // The bit index is row * columns + column, with the grid taken from the map layer size and
        // the rectangle clamped to the map. A 1024 by 512 map has 4 columns and 2 rows; {300, 100,
        // 600, 300} covers columns 1 to 2 and rows 0 to 1, setting bits 1, 2, 5 and 6 for mask
        // 0x66. Java masks long shift counts to six bits, so maps with more than 64 cells reuse
        // the low bits.
        long mask = 0L;
        int lastColumn = worldMap.layer.width - 1 >> 8;
        int lastRow = worldMap.layer.height - 1 >> 8;
        int right = rect[2] >> 8;
        if(right > lastColumn)
            right = lastColumn;
        int bottom = rect[3] >> 8;
        if(bottom > lastRow)
            bottom = lastRow;
        int row = rect[1] >> 8;
        if(row < 0)
            row = 0;
        int left = rect[0] >> 8;
        if(left < 0)
            left = 0;
        int columns = lastColumn + 1;
        long rowBit = 1L << row * columns;
        for(; row <= bottom; row++)
        {
            for(int column = left; column <= right; column++)
                mask |= rowBit << column;

            rowBit <<= columns;
        }

        return mask;
    }

    /**
     * Copies the four bounds shorts at offset 10 into as and returns it. Callers pass the shared
     * Actor.tempBounds, so the result must be used before the next call.
     */
    public static short[] getActorBounds(int i, short as[])
    {
        System.arraycopy(GameData.actorData, GameData.actorOffsets[i] + 10, as, 0, 4);
        return as;
    }

    /**
     * Returns the first script whose actor list contains data id i, or -1 when no script lists it.
     */
    public static int findScript(int i)
    {
        for(int j = 0; j < GameData.scriptCount; j++)
        {
            for(int k = 0; k < GameData.scriptActorCounts[j]; k++)
                if(GameData.scriptActors[j][k] == i)
                    return j;

        }

        return -1;
    }

    /**
     * Clears script membership on every active actor, then activates each listed actor through
     * getActor, even off-screen. Each actor gets its position in the list and runs its first
     * script frame. scriptActor must be set before this runs. A property 16399 of 0 or 1 switches
     * MenuBox to mode 0; endScript restores mode 3.
     */
    public static void startScript()
    {
        for(int i = firstActive; i >= 0; i = nextActor[i])
            actors[i].scriptIndex = -1;

        scriptStep = 0;
        scriptTick = 0;
        for(int j = 0; j < GameData.scriptActorCounts[scriptId]; j++)
        {
            Actor actor = getActor(GameData.scriptActors[scriptId][j]);
            actor.scriptIndex = j;
            actor.scriptFrame = 0;
            actor.runScript();
        }

        if(scriptActor.getProperty(16399) == 0 || scriptActor.getProperty(16399) == 1)
            MenuBox.setMode(0);
    }

    /**
     * Resets all script state and stops the script on the script actor if it still holds a slot.
     * If the player took part, it leaves the script, returns to animation 0, keeps only flag bits
     * 0x300000ff and gets a fixed state value.
     */
    public static void endScript()
    {
        scriptId = -1;
        scriptStep = -1;
        scriptTick = -1;
        short slot = actorSlots[scriptActorId];
        if(slot >= 0)
            actors[slot].stopScript(false);
        scriptActorId = -1;
        scriptActor = null;
        MenuBox.setMode(3);
        if(player.scriptIndex >= 0)
        {
            player.leaveScript();
            player.setAnimation(0, -1, true);
            player.flags &= 0x300000ff;
            player.setState(1077936128);
        }
    }

    /**
     * Runs whole scene updates without drawing until the script ends, so the world ends up as if
     * the script had played through. The keys are then consumed, so the 4096 press that skipped
     * does not also open the attributes screen in updateGame.
     */
    public static void skipScript()
    {
        while(scriptId >= 0 && scriptStep >= 0) 
            updateScene();
        KeyInput.clear();
    }

    /**
     * A skip needs property 16399 to be 0, a script that was running at the start of the frame,
     * and a 4096 press.
     */
    public static void checkSkipScript(boolean flag)
    {
        if(scriptActor != null && scriptActor.getProperty(16399) == 0 && flag && KeyInput.isPressed(4096))
            skipScript();
    }

    /**
     * The first call starts the script. Later calls advance scriptStep every frame, or every third
     * frame in MenuBox slow mode, so a 30-step script takes 30 frames normally and 90 slowly. At
     * scriptLengths[scriptId] the script ends, and the cutscene screen returns to previousScreen.
     * Property values other than 1 and 2 aim the camera at scriptActor's position shifted from 8.8
     * to pixels; 1 focuses on the player.
     */
    public static void updateScript()
    {
        if(scriptStep < 0)
        {
            startScript();
        } else
        {
            if(MenuBox.slowMode)
            {
                scriptTick++;
                if(scriptTick % 3 == 0)
                    scriptStep++;
            } else
            {
                scriptTick += 3;
                scriptStep++;
            }
            if(scriptStep >= GameData.scriptLengths[scriptId])
            {
                endScript();
                if(currentScreen == 19)
                    setScreen(previousScreen);
            } else
            if(scriptActor.getProperty(16399) != 2 && scriptActor.getProperty(16399) != 1)
            {
                Camera.targetX = scriptActor.posX >> 8;
                Camera.targetY = scriptActor.posY >> 8;
                if(scriptActor.scriptFrame == 0)
                    Camera.follow(true);
                else
                    Camera.follow(false);
            } else
            {
                Camera.follow(true);
                if(scriptActor.getProperty(16399) == 1)
                    player.focusCamera();
            }
        }
    }

    /**
     * Refuses level 3 and shows the kill hint until Monster.killCount reaches killsRequired.
     * Otherwise it records the spawn data and the states of active actors, then loads level i in
     * mode 2.
     */
    public static void changeLevel(int i, int x, int y, int action, boolean resume)
    {
        if(i == 3 && Monster.killCount < killsRequired)
        {
            showKillHint = true;
            setScreen(4);
            return;
        }
        // Entering any level from 3 up hides the kill hint.
        if(i >= 3)
            showKillHint = false;
        spawnX = x;
        spawnY = y;
        spawnAction = action;
        resumeEvent = resume;
        saveActorStates();
        saveActorExtras(currentLevel);
        loadMode = 2;
        loadLevel(i);
    }

    /**
     * previousLevel must be recorded before the switch, because load step 1 reloads that level's
     * shared sprites.
     */
    private static void loadLevel(int i)
    {
        previousLevel = currentLevel;
        currentLevel = i;
        setScreen(3);
    }

    /**
     * For each active actor passing the hasFlags mask, writes flags, position in whole pixels (8.8
     * shifted right by 8), facing and action into its level-data record.
     */
    private static final void saveActorStates()
    {
        for(int i = firstActive; i >= 0; i = nextActor[i])
        {
            Actor actor = actors[i];
            if(actor != null && actor.hasFlags(-2147483628))
            {
                Actor.setData(actor.dataId, (short)2, actor.flags);
                Actor.setData(actor.dataId, (short)8, actor.posX >> 8);
                Actor.setData(actor.dataId, (short)9, actor.posY >> 8);
                Actor.setData(actor.dataId, (short)7, actor.facing);
                Actor.setData(actor.dataId, (short)3, actor.action);
            }
        }

    }

    /**
     * getSaveSpec returns two index lists, properties then stats. Their values are packed in that
     * order into one short array and stored under kind 0 for this level and the actor's data id. A
     * spec whose length is not 2 is skipped, and a null list contributes nothing.
     */
    private static final void saveActorExtras(int level)
    {
        for(int j = firstActive; j >= 0; j = nextActor[j])
        {
            Actor actor = actors[j];
            if(actor != null && actor.hasFlags(-2147483628))
            {
                byte spec[][] = actor.getSaveSpec();
                if(spec != null)
                {
                    if(spec.length != 2)
                        continue;
                    int propertyCount = spec[0] != null ? spec[0].length : 0;
                    int statCount = spec[1] != null ? spec[1].length : 0;
                    short values[] = new short[propertyCount + statCount];
                    int next = 0;
                    if(spec[0] != null)
                    {
                        for(int k = 0; k < propertyCount; k++)
                            values[next++] = actor.getProperty(spec[0][k]);

                    }
                    if(spec[1] != null)
                    {
                        for(int k = 0; k < statCount; k++)
                            values[next++] = actor.stats[spec[1][k]];

                    }
                    putState(0, level, actor.dataId, values);
                }
            }
        }

    }

    // Packs kind (2 bits), level (6 bits) and id (24 bits) into one key
    public static final int stateKey(int i, int j, int k)
    {
        // Example: kind 0, level 5, id 12 gives 5 << 24 | 12 = 83886092. Level and id are masked
        // to 6 and 24 bits, so level 69 maps to the same key as level 5.
        return (i & 3) << 30 | (j & 0x3f) << 24 | k & 0xffffff;
    }

    /**
     * A later put for the same kind, level and id replaces the earlier array.
     */
    public static final void putState(int i, int j, int k, short as[])
    {
        savedStates.put(String.valueOf(stateKey(i, j, k)), as);
    }

    /**
     * Walks every saved key and keeps those whose level field equals level. Kind 0 writes the saved
     * property values back through Actor.setData and mirrors flags, position (pixels shifted back
     * to 8.8), facing and action into the live actor. It then restores stats, unless the actor's
     * flags pass the second mask. Kind 1 sets one map tile, using an id made of two 12-bit fields.
     * Values are read in the order saveActorExtras packed them.
     */
    private static final void restoreStates(int level)
    {
        Enumeration enumeration = savedStates.keys();
        while(enumeration.hasMoreElements()) 
        {
            String key = (String)enumeration.nextElement();
            int packed = Integer.parseInt(key);
            if(level == (packed >> 24 & 0x3f))
            {
                int kind = packed >> 30 & 3;
                int id = packed & 0xffffff;
                short values[] = (short[])savedStates.get(key);
                switch(kind)
                {
                case 0:
                {
                    if(actorSlots[id] < 0)
                        continue;
                    Actor actor = actors[actorSlots[id]];
                    if(actor != null && actor.hasFlags(-2147483628))
                    {
                        byte spec[][] = actor.getSaveSpec();
                        if(spec != null)
                        {
                            int next = 0;
                            if(spec[0] != null)
                            {
                                int propertyCount = spec[0].length;
                                for(int k = 0; k < propertyCount; k++)
                                {
                                    short value = values[next++];
                                    Actor.setData(actor.dataId, spec[0][k], value);
                                    if(spec[0][k] == 2)
                                        actor.flags = value;
                                    else
                                    if(spec[0][k] == 8)
                                        actor.posX = value << 8;
                                    else
                                    if(spec[0][k] == 9)
                                        actor.posY = value << 8;
                                    else
                                    if(spec[0][k] == 7)
                                    {
                                        actor.facing = value;
                                        actor.applyFacing(actor.facing);
                                    } else
                                    if(spec[0][k] == 3)
                                    {
                                        actor.action = value;
                                        actor.applyAction(actor.action);
                                    }
                                }

                            }
                            if(actor.hasFlags(-2147483520) || spec[1] == null)
                                continue;
                            int statCount = spec[1].length;
                            for(int k = 0; k < statCount; k++)
                                actor.stats[spec[1][k]] = values[next++];

                        }
                    }
                    continue;
                }

                case 1:
                    worldMap.layer.setTile(values[0], id >> 12 & 0xfff, id & 0xfff, values[1]);
                    continue;

                default:
                    continue;
                }
            }
        }
    }

    /**
     * Loads HUD images only into empty slots, so repeated calls reuse them. The border gets three
     * rotated variants using MIDP 2.0 Sprite transforms. The second digit image
     * is the same object as the first.
     */
    public static void loadHudImages()
    {
        if(hudImages == null)
            hudImages = new Image[6];
        if(hudImages[0] == null)
            hudImages[0] = Draw.loadImage("face");
        if(hudImages[1] == null)
            hudImages[1] = Draw.loadImage("money");
        if(hudImages[2] == null)
            hudImages[2] = Draw.loadImage("hp");
        if(borderImages == null)
            borderImages = new Image[4];
        if(borderImages[0] == null)
        {
            borderImages[0] = Draw.loadImage("border");
            int i = borderImages[0].getWidth();
            int j = borderImages[0].getHeight();
            borderImages[1] = Image.createImage(borderImages[0], 0, 0, i, j, Sprite.TRANS_ROT270);
            borderImages[2] = Image.createImage(borderImages[0], 0, 0, i, j, Sprite.TRANS_ROT90);
            borderImages[3] = Image.createImage(borderImages[0], 0, 0, i, j, Sprite.TRANS_MIRROR_ROT90);
        }
        if(digitImages == null)
            digitImages = new Image[2];
        if(digitImages[0] == null)
            digitImages[0] = Draw.loadImage("num1");
        if(digitImages[1] == null)
            digitImages[1] = digitImages[0];
    }

    /**
     * With the face image loaded, draws a vertical bar up to 60 pixels tall, scaled by stats[0]
     * over stats[1]; 30 of 120 gives 15. It then draws a horizontal bar up to 38 pixels wide from
     * stats[35] over stats[15], and puts the frame image over both. Without the face image, a
     * 48-pixel labelled bar is drawn, but only while stats[0] is positive.
     */
    public static void drawHud(Graphics g)
    {
        Actor actor = player;
        if(hudImages[0] != null)
        {
            g.setColor(255, 50, 34);
            g.fillRect(6, 32, 8, (player.stats[0] * 60) / player.stats[1]);
            g.setColor(226, 213, 143);
            g.fillRect(15, 32, 5, 28);
            g.setColor(255, 186, 0);
            g.fillRect(25, 6, (player.stats[35] * 38) / player.stats[15], 5);
            g.drawImage(hudImages[0], 0, 0, 20);
        } else
        {
            int x = 45;
            int height = 6;
            int y = 10;
            int width = 48;
            if(actor.stats[0] > 0)
            {
                Draw.drawText(g, "\u751f\u547d:", x - 2, y + height + 6, 40, 0, 65292);
                g.setColor(16466191);
                g.fillRect(x, y, (width * actor.stats[0]) / actor.stats[1], height);
                g.setColor(65292);
                g.drawRect(x - 1, y - 1, width + 2, height + 1);
            }
        }
    }

    /**
     * Zeroes all party flags and values and forgets every saved per-level state, so a new game
     * starts with no carried-over actor or tile changes.
     */
    public static void resetProgress()
    {
        for(int i = 0; i < Party.flags.length; i++)
            Party.flags[i] = 0;

        for(int j = 0; j < Party.values.length; j++)
            Party.values[j] = 0;

        savedStates.clear();
    }

    private static void leaveSubScreen()
    {
        eventImage = null;
        System.gc();
    }

    private static void updateSubScreen()
    {
        SubScreen.update();
    }

    private static void drawSubScreen(Graphics g)
    {
        SubScreen.draw(g);
    }

    private static void enterSubScreen()
    {
    }

    public void showNotify()
    {
    }

    /**
     * Draws the remaining time and, unless the timer is paused, takes 70 ms off it per drawn
     * frame. Below zero, the timer stops and the game-over screen follows.
     */
    private static void drawTimer(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        g.setColor(16711680);
        g.drawString(formatTime(timeLimit), 50, 50, 0);
        if(!timerPaused)
            timeLimit -= 70L;
        if(timeLimit < 0L)
        {
            timerActive = false;
            setScreen(23);
        }
    }

    /**
     * Formats whole seconds as hours, minutes and seconds, leaving out hours or minutes when they
     * are zero. 3725000 ms gives 1 hour, 2 minutes, 5 seconds; 59999 ms gives 59 seconds.
     */
    private static String formatTime(long millis)
    {
        String text = "";
        long seconds = millis / 1000L;
        if(seconds / 3600L > 0L)
        {
            text = text + (seconds / 3600L) + "\u5c0f\u65f6";
            seconds %= 3600L;
        }
        if(seconds / 60L > 0L)
        {
            text = text + (seconds / 60L) + "\u5206";
            seconds %= 60L;
        }
        return text + seconds + "\u79d2";
    }

    public static void enterAttributes()
    {
        if(attributeImage == null)
            attributeImage = Draw.loadImage("pro");
        attributeIndex = 0;
    }

    public static void leaveAttributes()
    {
        attributeImage = null;
        attributeImage2 = null;
    }

    /**
     * Key 8192 returns to the game, and keys 1 and 2 move between the three bars, clamped to 0 and
     * 2.
     */
    public static void updateAttributes()
    {
        if(KeyInput.isPressed(8192))
        {
            KeyInput.clear();
            setScreen(4);
        }
        if(KeyInput.isPressed(1) && attributeIndex > 0)
            attributeIndex--;
        else
        if(KeyInput.isPressed(2) && attributeIndex < 2)
            attributeIndex++;
        if(KeyInput.isHeld(16384) || KeyInput.isHeld(128))
        {
            // Points from stats[14] fill the selected bar; a full bar raises the attribute
            if(player.stats[14] >= 20)
            {
                // Each frame the key is held spends 20 points for 25 progress, or spends the rest
                // at one progress per point; from 50 points, the bar gains 25, 25 and then 10.
                // Reaching 100 keeps the excess and raises stats[1] by 20, stats[4] by 1 or
                // stats[5] by 1 for bars 0, 1 and 2.
                attributeProgress[attributeIndex] += 25;
                player.stats[14] -= 20;
            } else
            {
                attributeProgress[attributeIndex] = attributeProgress[attributeIndex] + player.stats[14];
                player.stats[14] = 0;
            }
            if(attributeProgress[attributeIndex] >= 100)
            {
                attributeProgress[attributeIndex] -= 100;
                switch(attributeIndex)
                {
                case -1:
                    player.stats[3] += 20;
                    break;

                case 0:
                    player.stats[1] += 20;
                    break;

                case 1:
                    player.stats[4]++;
                    break;

                case 2:
                    player.stats[5]++;
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Draws the background image, or text labels if it is missing, then three bars 56 pixels wide
     * scaled by attributeProgress; 60 gives 33 pixels. The selected bar's frame cycles through
     * three sizes with blinkCounter modulo 3, and the counter wraps at 100. Values from
     * player.stats fill the six value positions.
     */
    public static void drawAttributes(Graphics g)
    {
        clearScreen(g, 0);
        blinkCounter++;
        if(blinkCounter == 100)
            blinkCounter = 0;
        if(attributeImage != null)
        {
            g.drawImage(attributeImage, 88, 110, 3);
        } else
        {
            g.setColor(16711935);
            g.drawString("\u7b49\u7ea7", attributePositions[0][0], attributePositions[0][1], 33);
            g.drawString("\u7ecf\u9a8c", attributePositions[1][0], attributePositions[1][1], 33);
            g.drawString("\u751f\u547d", attributePositions[2][0], attributePositions[2][1], 33);
            g.drawString("\u653b\u51fb", attributePositions[3][0], attributePositions[3][1], 33);
            g.drawString("\u9632\u5fa1", attributePositions[4][0], attributePositions[4][1], 33);
            g.drawString("\u5206\u6570", attributePositions[5][0], attributePositions[5][1], 33);
        }
        g.setColor(-2132401064);
        g.fillRect(attributePositions[8][0] - 28, attributePositions[2][1] - 15 - 2, (attributeProgress[0] * 56) / 100, 15);
        g.drawRect(attributePositions[8][0] - 28, attributePositions[2][1] - 15 - 2, 56, 15);
        g.setColor(-2139500050);
        g.fillRect(attributePositions[9][0] - 28, attributePositions[3][1] - 15 - 2, (attributeProgress[1] * 56) / 100, 15);
        g.drawRect(attributePositions[9][0] - 28, attributePositions[3][1] - 15 - 2, 56, 15);
        g.setColor(33, 71, 102);
        g.fillRect(attributePositions[10][0] - 28, attributePositions[4][1] - 15 - 2, (attributeProgress[2] * 56) / 100, 15);
        g.drawRect(attributePositions[10][0] - 28, attributePositions[4][1] - 15 - 2, 56, 15);
        switch(attributeIndex)
        {
        case 0:
            g.setColor(-2132401064);
            if(blinkCounter % 3 == 0)
            {
                g.drawRect(attributePositions[8][0] - 28 - 1, attributePositions[2][1] - 15 - 1, 58, 15);
                break;
            }
            if(blinkCounter % 3 == 1)
            {
                g.drawRect(attributePositions[8][0] - 28 - 2, attributePositions[2][1] - 15 - 3, 60, 19);
                break;
            }
            if(blinkCounter % 3 == 2)
                g.drawRect(attributePositions[8][0] - 28 - 3, attributePositions[2][1] - 15 - 5, 62, 21);
            break;

        case 1:
            g.setColor(-2139500050);
            if(blinkCounter % 3 == 0)
            {
                g.drawRect(attributePositions[9][0] - 28 - 1, attributePositions[3][1] - 15 - 1, 58, 15);
                break;
            }
            if(blinkCounter % 3 == 1)
            {
                g.drawRect(attributePositions[9][0] - 28 - 2, attributePositions[3][1] - 15 - 3, 60, 19);
                break;
            }
            if(blinkCounter % 3 == 2)
                g.drawRect(attributePositions[9][0] - 28 - 3, attributePositions[3][1] - 15 - 5, 62, 21);
            break;

        case 2:
            g.setColor(40, 116, 115);
            if(blinkCounter % 3 == 0)
            {
                g.drawRect(attributePositions[10][0] - 28 - 1, attributePositions[4][1] - 15 - 1, 58, 15);
                break;
            }
            if(blinkCounter % 3 == 1)
            {
                g.drawRect(attributePositions[10][0] - 28 - 2, attributePositions[4][1] - 15 - 3, 60, 19);
                break;
            }
            if(blinkCounter % 3 == 2)
                g.drawRect(attributePositions[10][0] - 28 - 3, attributePositions[4][1] - 15 - 5, 62, 21);
            break;

        case 3:
            g.setColor(145, 227, 157);
            if(blinkCounter % 3 == 0)
            {
                g.drawRect(attributePositions[12][0] - 28 - 1, attributePositions[5][1] - 15 - 1, 58, 15);
                break;
            }
            if(blinkCounter % 3 == 1)
            {
                g.drawRect(attributePositions[12][0] - 28 - 2, attributePositions[5][1] - 15 - 3, 60, 19);
                break;
            }
            if(blinkCounter % 3 == 2)
                g.drawRect(attributePositions[12][0] - 28 - 3, attributePositions[5][1] - 15 - 5, 62, 21);
            break;

        default:
            break;
        }
        g.setColor(16777215);
        g.drawString(player.stats[19] + "", attributePositions[6][0], attributePositions[6][1], 33);
        g.drawString(player.stats[35] + "", attributePositions[7][0], attributePositions[7][1], 33);
        g.drawString(player.stats[0] + "/" + player.stats[1], attributePositions[8][0], attributePositions[8][1], 33);
        g.drawString(player.stats[4] + "", attributePositions[9][0], attributePositions[9][1], 33);
        g.drawString(player.stats[5] + "", attributePositions[10][0], attributePositions[10][1], 33);
        g.drawString(player.stats[14] + "", attributePositions[11][0], attributePositions[11][1], 33);
        g.drawString("\u8fd4\u56de", 174, 215, 40);
    }

    /**
     * Called when the canvas is hidden. It drops held keys, stands the player still on the game
     * screen and sets paused, so paint shows the pause image until the player resumes.
     */
    public void hideNotify()
    {
        KeyInput.clear();
        if(!running)
            exitApp();
        if(player != null && currentScreen == 4)
            player.setAnimation(0, -1, true);
        paused = true;
    }

    /**
     * Returns true when either of two classes, named by the byte arrays, can be loaded, or when
     * the runtime reports a total memory of exactly 8000000 bytes.
     */
    public static final boolean isEmulator()
    {
        boolean flag = false;
        try
        {
            if(!flag && Class.forName(new String(new byte[] {
    106, 97, 118, 97, 46, 97, 112, 112, 108, 101, 
    116, 46, 65, 112, 112, 108, 101, 116
})) != null)
                flag = true;
        }
        catch(ClassNotFoundException classnotfoundexception) { }
        try
        {
            if(!flag && Class.forName(new String(new byte[] {
    101, 109, 117, 108, 97, 116, 111, 114, 46, 69, 
    109, 117, 108, 97, 116, 111, 114
})) != null)
                flag = true;
        }
        catch(ClassNotFoundException classnotfoundexception1) { }
        if(!flag && Runtime.getRuntime().totalMemory() == 8000000L)
            flag = true;
        return flag;
    }

    /**
     * restrictedBuild becomes true unless the first byte of /bin/switch.bin is 57. If the file
     * cannot be read, it stays false.
     */
    public static final void readSwitchFlag()
    {
        try
        {
            restrictedBuild = (new DataInputStream("".getClass().getResourceAsStream("/bin/switch.bin"))).readByte() != 57;
        }
        catch(Exception exception) { }
    }

    /**
     * Loads the image on first draw and ignores a load failure; moreGameHidden suppresses drawing
     * entirely. Before confirm, it shows a centred prompt with two corner labels. After confirm,
     * it shows the image with three outlined lines spaced lineHeight + 9 around moreGameHeight /
     * 2.
     */
    private static void drawMoreGames(Graphics g)
    {
        try
        {
            if(moreGameImage == null)
                moreGameImage = Image.createImage("/bin/sp/moreGame.png");
        }
        catch(IOException ioexception) { }
        if(moreGameHidden)
            return;
        g.setClip(0, 0, 176, 220);
        clearScreen(g, 0);
        if(moreGameConfirm)
        {
            g.drawImage(moreGameImage, 88, 110, 3);
            g.setColor(16777215);
            drawOutlinedText(g, " \u66f4\u591a\u7cbe\u5f69\u6e38\u620f", 88, moreGameHeight / 2 - FontSet.lineHeight - 9, 17, 16711680, 16777215);
            drawOutlinedText(g, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", 88, moreGameHeight / 2, 17, 16711680, 16777215);
            drawOutlinedText(g, " wap.games.example", 88, moreGameHeight / 2 + FontSet.lineHeight + 9, 17, 16711680, 16777215);
            drawShadowText(g, "\u786e\u8ba4", 20, 200, 0, 16711680, 36);
            drawShadowText(g, "\u9000\u51fa", 156, 200, 0, 65280, 40);
            return;
        } else
        {
            clearScreen(g, 0);
            drawShadowText(g, "\u786e\u8ba4\u9000\u51fa", 88, 110, 0, 16777215, 33);
            drawShadowText(g, "\u662f", 174, 215, 0, 16711680, 40);
            drawShadowText(g, "\u5426", 2, 215, 0, 65280, 36);
            return;
        }
    }

    private static void enterMoreGames()
    {
    }

    private static void leaveMoreGames()
    {
        moreGameImage = null;
    }

    /**
     * First stage: 8192 or 16384 moves to the second stage, releasing the level if the user came
     * from the pause menu, and 4096 goes back. Second stage: 8192 exits, and 4096 asks the
     * platform to open portalUrl and then exits. running is cleared before platformRequest, so
     * even if the request throws, the frame loop stops and run() destroys the application.
     */
    private static void updateMoreGames()
    {
        if(!moreGameConfirm)
        {
            if(!KeyInput.isPressed(8192) && !KeyInput.isPressed(16384))
            {
                if(KeyInput.isPressed(4096))
                {
                    KeyInput.clear();
                    setScreen(previousScreen);
                }
            } else
            {
                KeyInput.clear();
                moreGameConfirm = true;
                try
                {
                    if(previousScreen == 7)
                        releaseLevel(true);
                }
                catch(Exception exception) { }
            }
        } else
        if(moreGameConfirm)
            if(KeyInput.isPressed(8192))
            {
                KeyInput.clear();
                running = false;
                exitApp();
            } else
            if(KeyInput.isPressed(4096))
            {
                KeyInput.clear();
                try
                {
                    running = false;
                    CMIDlet.instance.platformRequest(portalUrl);
                    exitApp();
                }
                catch(ConnectionNotFoundException connectionnotfoundexception) { }
            }
    }

    /**
     * Screen 55, reached from main menu entry 2. 4096 or 16384 opens portalUrl and exits in the
     * same way as the more-games screen; 8192 goes back.
     */
    public static void updatePortalPrompt()
    {
        if(!KeyInput.isPressed(4096) && !KeyInput.isPressed(16384))
        {
            if(KeyInput.isPressed(8192))
            {
                KeyInput.clear();
                setScreen(previousScreen);
            }
        } else
        {
            KeyInput.clear();
            try
            {
                running = false;
                CMIDlet.instance.platformRequest(portalUrl);
                exitApp();
            }
            catch(ConnectionNotFoundException connectionnotfoundexception) { }
        }
    }

    /**
     * Loads the image on first draw, then draws it with three outlined lines around moreGameHeight
     * / 2 and two soft-key labels just above the bottom edge.
     */
    public static void drawPortalPrompt(Graphics g)
    {
        clearScreen(g, 0);
        if(moreGameImage == null)
            moreGameImage = Draw.loadImage("sp/moreGame");
        g.drawImage(moreGameImage, 88, 110, 3);
        g.setColor(65280);
        drawOutlinedText(g, " \u4f60\u786e\u5b9a\u8bbf\u95ee", 88, moreGameHeight / 2 - FontSet.lineHeight - 9, 17, 16711680, 16777215);
        drawOutlinedText(g, "\u6e38\u620f\u9891\u9053", 88, moreGameHeight / 2, 17, 16711680, 16777215);
        drawOutlinedText(g, " \u5e76\u9000\u51fa\u6e38\u620f?", 88, moreGameHeight / 2 + FontSet.lineHeight + 9, 17, 16711680, 16777215);
        g.setColor(65280);
        g.drawString("\u786e\u5b9a", 2, 220 - FontSet.lineHeight - 3, 36);
        g.drawString("\u8fd4\u56de", 174, 220 - FontSet.lineHeight - 3, 40);
    }

    /**
     * An x of -1 centres the string on the 176-pixel screen using the regular font's width; a
     * 100-pixel string starts at 38. A non-negative outlineColor draws a one-pixel outline first,
     * then the text is drawn in color.
     */
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor)
    {
        if(x == -1)
            x = (176 - FontSet.regular.stringWidth(text)) / 2;
        if(outlineColor >= 0)
        {
            g.setColor(outlineColor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x, y - 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Stage 1 shows the static logo. In stage 3, once frameCounter passes 16, each frame moves to
     * the next logoAnimation row; after the last row, the logo is released and the main menu
     * opens. updateLogo also increments frameCounter, so in stage 3 it rises by two per frame.
     */
    private static void drawLogo(Graphics g)
    {
        clearScreen(g, 0);
        switch(logoStage)
        {
        case 1:
            drawGameLogo(g);
            break;

        case 3:
            drawLogoAnimation(g);
            if(frameCounter++ > 16 && ++pageIndex >= logoAnimation.length)
            {
                releaseLogo();
                setScreen(2);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Centres the logo in the upper part of the screen using (176 - width) >> 1 and (110 - height)
     * >> 1; the shifts bind after the subtractions. After 10 frames it switches to stage 3 with
     * frameCounter reset.
     */
    private static void drawGameLogo(Graphics g)
    {
        g.drawImage(gameLogo, 176 - gameLogo.getWidth() >> 1, 110 - gameLogo.getHeight() >> 1, 20);
        drawStars(g, starCount);
        if(frameCounter >= 10)
        {
            frameCounter = 0;
            logoStage = 3;
            return;
        } else
        {
            return;
        }
    }

    /**
     * For each of three columns, reads an image index and an offset from the current row; -1
     * leaves the column empty. Images 3 and 4 are drawn at the first and third column x. Image 5
     * stays fixed: its offset picks logoFrame51, logoFrames[5] or logoFrame52 for swingOffsets 0,
     * 1 and 2, and nothing for 3. Other images are drawn centred at y 110 plus the offset. Only
     * the first six entries of a row are read here.
     */
    private static void drawLogoAnimation(Graphics g)
    {
        g.drawImage(logoBackground, 88, 110, 3);
        for(int i = 0; i < 3; i++)
        {
            if(logoAnimation[pageIndex][i * 2] == -1)
                continue;
            int x = columnX[i];
            if(logoAnimation[pageIndex][i * 2] == 3)
                x = columnX[0];
            else
            if(logoAnimation[pageIndex][i * 2] == 4)
                x = columnX[2];
            if(logoAnimation[pageIndex][i * 2] == 5)
            {
                int shift[] = {
                    0, -1, -1
                };
                if(logoAnimation[pageIndex][i * 2 + 1] == swingOffsets[0])
                    g.drawImage(logoFrame51, x + shift[i], 110, Graphics.HCENTER | Graphics.VCENTER);
                else
                if(logoAnimation[pageIndex][i * 2 + 1] == swingOffsets[1])
                    g.drawImage(logoFrames[logoAnimation[pageIndex][i * 2]], x, 110, 3);
                else
                if(logoAnimation[pageIndex][i * 2 + 1] == swingOffsets[2])
                    g.drawImage(logoFrame52, x + shift[i], 110, Graphics.HCENTER | Graphics.VCENTER);
            } else
            {
                g.drawImage(logoFrames[logoAnimation[pageIndex][i * 2]], x, 110 + logoAnimation[pageIndex][i * 2 + 1], 3);
            }
        }

    }

    /**
     * Draws logoFrames[2] centred horizontally, 15 pixels below the bottom edge of a frame of the
     * same height centred on y 110, anchored at its left side and vertical centre.
     */
    private static void drawStars(Graphics g, int i)
    {
        int j = (176 - logoFrames[2].getWidth()) / 2;
        int k = 110 + logoFrames[2].getHeight() / 2 + 15;
        g.drawImage(logoFrames[2], j, k, 6);
    }

    /**
     * Reads the midlet-url and midlet-star application properties over the defaults, then loads
     * the logo images. A failed image load is swallowed, leaving that image and the ones after it
     * unloaded.
     */
    private static void loadLogo()
    {
        String s = CMIDlet.instance.getAppProperty("midlet-url");
        portalUrl = s != null ? s : portalUrl;
        String s1 = CMIDlet.instance.getAppProperty("midlet-star");
        starCount = s1 != null ? Integer.parseInt(s1) : starCount;
        logoStage = 1;
        try
        {
            starImage = Draw.loadImage("sp/star");
            gameLogo = Draw.loadImage("sp/gameLogo");
            logoBackground = Draw.loadImage("sp/bg");
            logoFrame51 = Draw.loadImage("sp/logo51");
            logoFrame52 = Draw.loadImage("sp/logo52");
            logoFrames = new Image[6];
            for(int i = 0; i < logoFrames.length; i++)
                logoFrames[i] = Draw.loadImage("sp/logo" + i);

        }
        catch(Exception exception) { }
    }

    /**
     * Drops all logo images, resets pageIndex for the help pager, and sleeps 600 ms on the paint
     * thread before the menu appears.
     */
    private static void releaseLogo()
    {
        gameLogo = null;
        logoImage = null;
        starImage = null;
        logoBackground = null;
        logoFrame51 = null;
        logoFrame52 = null;
        for(int i = 0; i < logoFrames.length; i++)
            logoFrames[i] = null;

        logoFrames = null;
        pageIndex = 0;
        try
        {
            Thread.sleep(600L);
        }
        catch(InterruptedException interruptedexception) { }
    }

    private static void updateLogo()
    {
        frameCounter++;
    }

    private static void drawLogoScreen(Graphics g)
    {
        clearScreen(g, 0);
        drawLogo(g);
    }

    private static void enterLogo()
    {
        loadLogo();
    }

    private static void leaveLogo()
    {
    }

    /**
     * 4096 releases the level fully and goes to the main menu; 8192 returns to the pause menu.
     */
    private void updateReturnPrompt()
    {
        if(KeyInput.isPressed(4096))
        {
            releaseLevel(true);
            setScreen(2);
        }
        if(KeyInput.isPressed(8192))
            setScreen(7);
    }

    private void drawReturnPrompt(Graphics g)
    {
        clearScreen(g, 0);
        Draw.drawText(g, "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355", 88, 110, 33, 240895, -1);
        g.drawString("\u786e\u5b9a", 2, 215, 36);
        g.drawString("\u8fd4\u56de", 174, 215, 40);
    }

    /**
     * Like drawOutlinedText, but the outline is always drawn, in outlineColor, and the anchor comes
     * last.
     */
    private static void drawShadowText(Graphics g, String text, int x, int y, int outlineColor, int color, int anchor)
    {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Read by the loading thread's loop to decide when to stop calling nextLoadStep.
     */
    public static int getLoadStep()
    {
        return loadProgress;
    }

    public static int nextLoadStep()
    {
        return advanceLoadStep();
    }

}
