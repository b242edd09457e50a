/*
 * Draws every screen of the game from one paint call and moves between screens by changing the
 * shared screenState. Each call first works out which input bits are newly set since the last
 * frame. It then runs one step of the current screen's state machine: splash logos, sound prompt,
 * main menu, options, a start-up loader, a level loader that works in several steps, chapter
 * titles, in-game play with its overlays, pause, menus and save slots. Most state is static and
 * shared with GameState, ScriptRunner and the helper classes. Many screens therefore finish only
 * after several frames, keeping their progress in counters such as loadStep, loadProgress,
 * cursorPos and animTick2.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import teldetec.microedition.lcdui.MIDhack;
import unnamed.InputHandler;
import unnamed.Layout;
import unnamed.RandomHelper;
import unnamed.ResourceLoader;
import unnamed.TextPager;
import unnamed.TileMap;
import unnamed.TransitionEffects;

/**
 * The game screen controller: a single paint method drives all screens, and the static fields
 * below carry screen progress from one frame to the next.
 */
public final class GameMenu extends GameState implements Layout {

    public static short frameDelay = 0;
    /**
     * Set while the end-of-game screen inside screen 7 is shown; that screen offers a restart or a
     * return to the main menu.
     */
    public static boolean isPaused = false;
    public static boolean confirmed = false;
    /**
     * Step of the seal-unlock dialog in screen 7: 0 asks the player, 1 checks and pays, 2 opens
     * menu 17, and -1 means no dialog is open.
     */
    private static byte lastDirection = -1;
    public static byte keyState = 0;
    /**
     * Seal being unlocked; unlocking seal n costs n + 1 and grants item n + 13.
     */
    public static byte sealIndex = 0;
    private static byte lastKey2 = -1;
    private static byte prevSelection = -1;
    /**
     * Battle overlay state in screen 7; -1 turns it off, and a value of 0 or more draws sprites in
     * place of the map.
     */
    public static byte battleState = -1;
    private static int animTick = -1;
    public static int selectedIndex = -1;
    /**
     * Cleared at the start of each level load.
     */
    private long loadStartTime = 0L;
    public InputHandler input = new InputHandler();
    private static SpriteManager cache;
    public static MenuPanel menu;
    /**
     * Frame counter shared by several screen 7 effects: the battle delay, the sliding intro image,
     * and the end-screen mode (1 while a save is loading).
     */
    private static int animTick2;
    private static int fadeTimer;
    public static boolean inGame;
    static Image bgImage;
    private static Image barImage;
    private static Image barCapImage;
    public static Image iconOn;
    public static Image iconOff;
    private Image cachedImage2;
    public static Image[] extraImages;
    private static Image[] imgGroup1;
    static String pendingMessage;
    /**
     * Save slot that the end screen passes to loadState; -1 restarts from level 301 instead.
     */
    private static int indexB;
    /**
     * One entry per save slot, filled from hasSavedState just before the save slot screen opens.
     */
    private boolean flags[] = new boolean[3];
    private static Image boxImage;
    private static Image imgExtra2;
    static boolean flagU;
    private static int countF;
    static boolean optionFlag;
    /**
     * Cleared on each level load.
     */
    static int battleTimer;
    private static int bestBattleTimer;
    public static boolean activeFlag;
    private static int countM;
    /**
     * Main-menu choice that screen 11 shows: 2 is the sound toggle, 3 is help, 4 is credits.
     */
    private static byte modeO;
    /**
     * Step of the start-up loader in screen 6; each frame moves it on by one until it reaches 4.
     */
    private static int loadProgress;
    /**
     * Step of the level loader in screen 2; it runs 0, 1, 2, 3, 6, 7, 8, 9 and then returns to 0
     * for the next load.
     */
    private int loadStep;
    /**
     * Step of the chapter intro in screen 21: title fade, optional subtitle, transition, then
     * script start.
     */
    private int cursorPos;
    public static boolean pendingFlag;
    public static byte subMode;
    static boolean confirmOpen;
    private int menuState2;
    private String menuItems[]; // option menu entries
    static boolean busy;
    private int menuChoice;
    private String labels2[];	// sub-menu labels
    private static String menuTexts[]; // in-game menu entries
    private static boolean flagCt;
    static boolean dialogOpen;
    public static boolean flagL;
    public static boolean flagM2;
    public static boolean flagN2;
    /**
     * Step of the flagM2 branch in screen 7: 0 fades, 1 runs updateLoading each frame.
     */
    private static byte stateCu;
    /**
     * A value above zero makes the in-game menu run handleKeyAction(countM) once, after which it
     * is cleared.
     */
    private static int scrollDelta;
    private String mainMenuItems[];
    private int animFrame;
    /**
     * Set when the in-game menu shows its exit confirmation popup in place of the item list.
     */
    private boolean cancelRequested;
    private static int lastMenu;
    /**
     * Per-chapter script progress indexed by chapter number. -1 means the chapter has not started,
     * and each value after it marks one more one-shot script as loaded.
     */
    public static byte[] keys;
    public static boolean flagP;
    public static int countQ;
    /**
     * Frames left of the red and white screen flash that plays before screen 7 draws anything
     * else.
     */
    private byte cooldown;
    /**
     * Intro animation state in screen 7; 0 slides a portrait image across the map, -1 means none.
     */
    public static byte introState;
    /**
     * Position where the intro portrait is drawn; the x value is reduced by animTick2 as the image
     * slides.
     */
    public static int actionX;
    public static int actionY;

    /**
     * Paints one frame. It computes the input bits that are new this frame, lets the purchase
     * screen take over if it is active, runs the current screen's step, and then resets the
     * per-frame input and graphics state.
     */
    public final void paint(Graphics g) {
        // offsetX keeps only the bits of frameCount that were not in the previous frame's value.
        // For example, if the previous value was 0 and the current one is 65536, then offsetX is
        // 65536 this frame but becomes 0 on the next frame if the bit stays set. Screen 11 uses
        // this to react once per press.
        int crop = frameCount;
        offsetX = ~offsetY & crop;
        offsetY = crop;
        // The Graphics object is stored in a shared field so helper methods can draw without
        // taking it as an argument. It is cleared again at the end of the frame.
        screenGraphics = g;

        // 176 by 208 is the full screen, so 88 and 104 below are its centre.
        TransitionEffects.resetClipWithArgs(screenGraphics, 0, 0, 176, 208);
        try {
            // While the purchase screen is active it owns the whole frame. The same end-of-frame
            // input reset is still done before returning, so a press it consumed does not leak
            // into the next screen.
            if (PurchaseMenu.update()) {
                if (clipX != 0) {
                    frameCount = 0;
                }
                clipX = 0;
                screenGraphics = null;
                return;
            }

            // Screen 20 is the pause screen, so lastScreen keeps the screen that was showing
            // before the pause and resume can go back to it.
            if (screenState != 20)
                lastScreen = screenState;

            switch (screenState) {
                case 1:
                    // Splash logos, shown one after the other
                    if (++frame < 20) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.fillRect(0, 0, 176, 208);
                        // Both logos are drawn only if they are loaded; screen 6 sets them to null
                        // to free memory, and the white background is drawn either way.
                        if (boxImage != null)
                            screenGraphics.drawImage(boxImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    }
                    if (frame < 40) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.fillRect(0, 0, 176, 208);
                        if (imgExtra2 != null)
                            screenGraphics.drawImage(imgExtra2, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    }
                    screenState = 8;
                    frame = 0;
                    countF = 0;
                    break;

                case 2:
                    // Level loading, one step per frame
                    if (loadStep == 0) {
                        loadStartTime = 0;

                        if (GameState.level != 100) {
                            cachedImage2 = null;
                        }

                        bestBattleTimer = 0;
                        confirmOpen = false;
                        battleState = -1;
                        lastKey2 = -1;
                        prevSelection = -1;
                        animTick = 0;
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        // The progress figure is loadStep times 10, so it shows 0, 10, 20, 30,
                        // then 60, 70, 80, because steps 4 and 5 are never used.
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                        // Music stops during loading; step 9 starts the track for the new level if
                        // sound is on.
                        input.stop();

                        // Reset to initial status
                        tickCounter = 0;
                        inGame = false;
                        isPaused = false;
                        flagU = false;
                        scriptCode = null;
                        scriptPos = 0;
                        scriptRunning = false;
                        menuIndex = 0;

                        lastMenu = -1;
                        dialogOpen = true;
                        flagCt = false;
                        pauseMenu = false;
                        TileMap.unloading = false;
                        keyEnabled = true;
                        battleTimer = 0;
                        setKeyHelp(-1, -1);
                        TextPager.clearPages(false);
                        SpriteManager.setScrollTarget(0, 0);

                        // Only the first three progress entries are reset; the chapter entries
                        // from 3 up keep their values across loads, so one-shot chapter scripts do
                        // not replay.
                        keys[0] = keys[1] = keys[2] = -1;
                        // frame is forced to be non-zero here.
                        if (frame == 0)
                            frame = 1;

                        // Assets of the previous level are released before step 3 loads the new
                        // ones.
                        unloadAssets(true);

                        TransitionEffects.pickRandomPreset();

                        loadStep = 1;
                    } else if (loadStep == 1) {
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                        loadStep = 2;
                    } else if (loadStep == 2) {
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                        // Shows one of nine loading tips picked at random. It is centred
                        // vertically: with scale 10, the block is 30 pixels high and starts at
                        // (208 - 30) / 2 = 89.
                        TextPager.drawPageLines(screenGraphics, GameData.tipTexts[RandomHelper.randomBelow(9)],
                                0xFF0000, 10, (208 - scale * 3) >> 1, 156, scale * 3);
                        TextPager.showFullPage();
                        loadStep = 3;
                    } else if (loadStep == 3) {
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);

                        // Script tables are built before the map data and images so the later
                        // steps can use them; level 100 has no map data to load.
                        ScriptRunner.buildTables();
                        if (GameState.level != 100)
                            ScriptRunner.loadMapData(GameState.level);

                        int tmp3 = GameState.level;

                        // These shared images are loaded only once and kept for all later levels.
                        if (iconOn == null)
                            iconOn = ResourceLoader.loadImage("/effect/shade.png");

                        if (barImage == null)
                            barImage = ResourceLoader.loadImage("/effect/effect3.png");

                        if (barCapImage == null)
                            barCapImage = ResourceLoader.loadImage("/effect/effect4.png");

                        if (iconOff == null)
                            iconOff = ResourceLoader.loadImage("/menu/ui1.png");

                        int tmp4 = 0;
                        int tmp2 = 0;
                        // Picks the tile set and map image from the chapter number level / 100.
                        // For example, level 301 gives chapter 3, so it loads level2_tile.png,
                        // level2_0_tile.png and map3.png. A chapter not listed, such as 0, leaves
                        // both numbers at 0.
                        switch (tmp3 / 100) {
                            case 1:
                            case 6:
                                tmp2 = 1;
                                tmp4 = 1;
                                break;
                            case 2:
                            case 3:
                            case 9:
                                tmp2 = 3;
                                tmp4 = 2;
                                break;
                            case 4:
                            case 7:
                                tmp2 = 4;
                                tmp4 = 4;
                                break;
                            case 5:
                                tmp2 = 5;
                                tmp4 = 5;
                                break;
                            case 8:
                                tmp2 = 8;
                                tmp4 = 8;
                                break;
                        }

                        if (GameState.level != 100) {
                            TileMap.loadTileImages(
                                    "/m_image/level" + tmp4 + "_tile.png",
                                    "/m_image/level" + tmp4 + "_0_tile.png",
                                    "/m_image/map" + tmp2 + ".png");
                        }
                        loadLevelImages();
                        // prepare must run after the level images are loaded, and steps 6 and 7
                        // then scroll the sprite cache into place.
                        cache.prepare();

                        loadStep = 6;
                    } else if (loadStep == 6) {
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                        cache.scroll(true);

                        loadStep = 7;
                    } else if (loadStep == 7) {
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                        cache.scroll(true);

                        TransitionEffects.reloadPreset();
                        // After the transition preset is reloaded, the camera is placed on the
                        // sprite at menuIndex, which step 0 reset to 0.
                        SpriteManager.moveCameraToSprite(true, GameState.sprites[menuIndex]);

                        loadStep = 8;
                    } else if (loadStep == 8) {

                        // This step repeats every frame until the transition ends, because
                        // loadStep becomes 9 only once updateTransition returns false.
                        if (!isLevelScreen()) {
                            TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                            cache.drawHealthBars();
                        }

                        // Levels in this list load their script on every pass. Other levels load a
                        // script only when their chapter's keys entry has the value expected at
                        // that point in the story, and then advance it. For example, level 502
                        // needs keys[5] to be 0 and sets it to 1, and level 508 then needs 1 and
                        // sets it to 2.
                        if (GameState.level != 100 && GameState.level != 102 && GameState.level != 103
                                && GameState.level != 104 && GameState.level != 105 && GameState.level != 202
                                && GameState.level != 407 && GameState.level != 403 && GameState.level != 603
                                && GameState.level != 702 && GameState.level != 705 && GameState.level != 806
                                && GameState.level != 305) {
                            switch (GameState.level) {
                                case 502:
                                    if (keys[5] == 0) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[5] = 1;
                                    }
                                    break;
                                case 508:
                                    if (keys[5] == 1) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[5] = 2;
                                    }

                                    break;
                                case 306:
                                    if (keys[3] == 0) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[3] = 1;
                                    }
                                    break;
                                case 408:
                                    if (keys[4] == 0) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[4] = 1;
                                    }

                                    break;
                                case 609:
                                    if (keys[6] == 0) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[6] = 1;
                                    }
                                    break;
                                case 802:
                                    if (keys[8] == 0) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[8] = 1;
                                    }
                                    break;
                                case 809:
                                    keys[8] = 1;
                                    if (keys[8] == 1) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[8] = 2;
                                    }
                                    break;
                            }
                        } else {
                            ScriptRunner.loadScript(GameState.level);
                        }

                        if (!TransitionEffects.updateTransition(screenGraphics))
                            loadStep = 9;

                        TransitionEffects.fillScreen(screenGraphics, 0);
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                    } else if (loadStep == 9) {
                        // loadStep goes back to 0 so the next level load starts from a clean
                        // reset.
                        loadStep = 0;
                        TextPager.clearPages(false);
                        frame = 0;
                        // loading is the sound switch: screen 11 flips it, and music plays only
                        // while it is set.
                        if (loading)
                            if (GameState.level == 100)
                                input.play("menu", true, 1);
                            else
                                input.play("gate", true, 1);
                        if (GameState.level == 100) {
                            TileMap.unloading = false;
                        } else if (isLevelScreen()) {
                            screenState = 21;
                            TransitionEffects.setupPresetSeven(7);
                            break;
                        }
                        screenState = 7;
                    }
                    break;

                case 5:
                    // Main menu
                    if (imgGroup1 == null) {
                        imgGroup1 = new Image[2];
                        for (int i = 0; i < imgGroup1.length; i++)
                            imgGroup1[i] = ResourceLoader.loadImage("/menu/menu" + i + ".png");
                    }
                    // Draw background
                    TransitionEffects.fillScreen(screenGraphics, 0xFF0000);
                    TransitionEffects.resetClipWithArgs(screenGraphics, 0, 0, 176, 208);
                    screenGraphics.drawImage(imgGroup1[0], 0, 0, Graphics.LEFT | Graphics.TOP);
                    TransitionEffects.drawImageOffset(screenGraphics, imgGroup1[1], 10 + (animFrame / 3) % 3, 183, 13, 20, 0, 0);
                    TransitionEffects.drawImageOffset(screenGraphics, imgGroup1[1], 153 + (animFrame / 3) % 3, 183, 13, 20, 13, 0);
                    // animFrame cycles from 0 to 11, and (animFrame / 3) % 3 gives
                    // 0,0,0,1,1,1,2,2,2,0,0,0, so the two side images shift right by 0 to 2
                    // pixels.
                    animFrame++;
                    animFrame %= 12;

                    // menuCursor counts from 1, so it is shifted down by one to index
                    // mainMenuItems.
                    TextPager.drawCenteredText(screenGraphics, mainMenuItems[menuCursor - 1], -1, 203, 0xEDFFA4, 0x673753, 36);

                    if (isKeyHeld(49184)) {
                        switch (menuCursor) {
                            case 1:
                                for (int i = 0; i < flags.length; i++)
                                    flags[i] = hasSavedState(i);
                                screenState = 18;
                                imgGroup1 = null;
                                break;
                            case 2:
                            case 3:
                            case 4: {
                                // menuOption - 1 is just menuCursor, so choice 2 opens the sound
                                // toggle, 3 the help and 4 the credits in screen 11.
                                int menuOption = menuCursor + 1;
                                frame = 0;
                                modeO = (byte) (menuOption - 1);
                                screenState = 11;
                                break;
                            }
                            case 5:
                                // The display is cleared before the MIDlet tells the platform it
                                // is finished.
                                GameCanvas.clearDisplay();
                                ((MIDhack) cMIDlet.instance).notifyDestroyed();
                                break;
                            case 6:
                                screenState = 0;
                                break;
                        }

                        // Any choice restarts the frame counters for the screen it opens.
                        frame = 0;
                        countF = 0;
                    }
                    // The cursor wraps at both ends: moving up from 1 goes to the last item, and
                    // moving down from the last goes to 1.
                    if (isKeyHeld(5140)) {
                        if (--menuCursor < 1)
                            menuCursor = mainMenuItems.length;
                    } else if (isKeyHeld(10560) && ++menuCursor > mainMenuItems.length) {
                        menuCursor = 1;
                    }
                    break;

                case 6: {
                    TransitionEffects.fillScreen(screenGraphics, 0);
                    TextPager.drawCenteredText(screenGraphics, "Đang tải...", -1, 163, 0xFFFFFF, 0, 20);
                    // Progress bar width in pixels out of 16 steps. loadProgress reaches only 4
                    // here, so the white line grows 0, 11, 22, 33 and 44 pixels over the red line.
                    int tmp = 176 * loadProgress / 16;
                    screenGraphics.setColor(0xFF0000);
                    screenGraphics.drawLine(0, 207, 176, 207);
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(0, 207, tmp, 207);

                    if (loadProgress == 0)
                        ;
                    else if (loadProgress == 1) {
                        boxImage = null;
                        imgExtra2 = null;
                        System.gc();
                    } else if (loadProgress != 2) {
                        // Step 3 selects level 100, which is the level the level loader opens
                        // next.
                        if (loadProgress == 3) {
                            GameState.level = 100;
                        } else {
                            // Start game
                            frame = 1;
                            // Step 4 hands over to the level loader in screen 2 and leaves the
                            // method at once, so loadProgress stays at 4.
                            startNewRound();
                            screenState = 2;
                            break;
                        }
                    }

                    loadProgress++;
                    break;
                }

                case 7: {
                    int state7;
                    // While cooldown is non-zero, the frame shows only the flash, and the screen
                    // is filled red on even counts and white on odd counts. The branches below are
                    // tried in order and only the first match runs, so the battle overlay comes
                    // first and normal play comes last.
                    if (cooldown == 0)
                        state7 = 0;
                    else {
                        // Lam nhap nhay song doi mau
                        if (cooldown % 2 == 0)
                            TransitionEffects.fillScreen(screenGraphics, 0xFF0000);
                        else if (cooldown % 2 == 1)
                            TransitionEffects.fillScreen(screenGraphics, 0xFFFFFF);
                        cooldown--;
                        state7 = 1;
                    }
                    if (state7 == 0) {
                        if (battleState >= 0) {
                            cache.scroll(true);
                            TransitionEffects.fillScreen(screenGraphics, 0);
                            SpriteManager.drawSprites();

                            if (battleState == 0)
                                drawKeyHelp();
                            else if (battleState == 1) {
                                // Post-increment makes the check use the old value, so the switch
                                // to battle state 2 happens on the 22nd frame, when the old value
                                // is 21.
                                if (animTick2++ > 20) {
                                    animTick2 = 0;
                                    battleState = 2;
                                    GameState.sprites[0].changeKind(3, 5);
                                }
                            }
                        } else if (introState >= 0) {
                            TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                            cache.drawHealthBars();

                            boolean finished = false;
                            switch (introState) {
                                case 0:
                                    if (cachedImage2 == null)
                                        cachedImage2 = ResourceLoader.loadImage("/h_image/head2.png");
                                    // The portrait slides left by 10 pixels each frame. For an
                                    // image 60 pixels wide, it finishes after 7 frames, when
                                    // animTick2 reaches 70.
                                    TransitionEffects.drawImage2(screenGraphics, cachedImage2, actionX - animTick2, actionY);
                                    animTick2 += 10;
                                    if (animTick2 > cachedImage2.getWidth()) {
                                        animTick2 = 0;
                                        introState = -1;
                                        finished = true;
                                    }
                                    break;
                            }

                            // The script resumes only after the animation has finished.
                            if (finished) {
                                introState = -1;
                                ScriptRunner.runScript();
                            }

                            TextPager.drawLabels(screenGraphics, null, "Bỏ qua", 176, 208, 0);
                        } else if (flagL) {
                            // The fade runs once and the script resumes when it reports
                            // completion; flagL is cleared first so this branch does not run
                            // again.
                            if (TransitionEffects.updateFade(screenGraphics, true, 2, 1)) {
                                flagL = false;
                                ScriptRunner.runScript();
                            }
                        } else if (flagM2) {
                            switch (stateCu) {
                                case 0:
                                    if (TransitionEffects.updateFade(screenGraphics, true, 2, 1))
                                        stateCu = 1;
                                    break;
                                case 1:
                                    this.updateLoading();
                                    break;
                            }
                        } else if (flagN2) {
                            TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                            cache.drawHealthBars();

                            // The map is drawn under the transition, and the script resumes only
                            // when the transition reports it is done.
                            if (!TransitionEffects.updateTransition(screenGraphics)) {
                                flagN2 = false;
                                ScriptRunner.runScript();
                            }
                        } else if (needsRedraw) {
                            // Shows the story text and sets selectedItem to 5, the screen that
                            // case 16 switches to once its scroll has finished.
                            unloadAssets(true);
                            if (loading)
                                input.play("menu", true, 1);

                            ScriptRunner.showMessage(GameData.storyText[1]);
                            selectedItem = 5;
                        } else if (dirty) {
                            TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                            cache.drawHealthBars();
                            this.drawHudOverlay();
                            this.updateLoading();
                        } else {
                            if (busy) {
                                TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                                cache.drawHealthBars();
                                this.drawHudOverlay();
                                drawMessages();
                            } else if (isPaused) {
                                cache.scroll(true);
                                TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                                cache.drawHealthBars();
                                drawMessages();

                                Graphics graphics2 = screenGraphics;
                                // The end-screen labels are drawn only on frames where drawFadeOut
                                // returns true, and the keys are read only after isFadeDone.
                                if (TextPager.drawFadeOut(graphics2)) {
                                    TextPager.drawCenteredText(graphics2, "Kết thúc", -1, 104, 0x611700, 0xEDFFA4, 0);
                                    TextPager.drawCenteredText(graphics2, "Thoát", 0, 208, 0x611700, 0xEDFFA4, 36);
                                    TextPager.drawCenteredText(graphics2, "Tiếp tục", 176, 208, 0x611700, 0xEDFFA4, 40);
                                }

                                if (TextPager.isFadeDone()) {
                                    // animTick2 of 1 means a save load is in progress; loadState
                                    // is called again each frame until it returns true, and only
                                    // then are the end-screen flags cleared.
                                    if (animTick2 == 1) {
                                        if (loadState(indexB)) {
                                            isPaused = false;
                                            fadeTimer = 0;
                                            TextPager.resetFade();
                                            TextPager.clearFadeDone();
                                            animTick2 = 0;
                                        }
                                    } else if (animTick2 == 0) {
                                        if (isKeyHeld(32768)) {
                                            // With no save slot chosen, the game is reset and the
                                            // level loader starts at level 301.
                                            if (indexB == -1) {
                                                fadeTimer = 0;
                                                TextPager.resetFade();
                                                TextPager.clearFadeDone();
                                                resetGameState();
                                                animTick2 = 0;
                                                TextPager.clearPages(false);
                                                isPaused = false;
                                                GameState.level = 301;
                                                screenState = 2;
                                            } else {
                                                animTick2 = 1;
                                                resetGameState();
                                                TextPager.clearPages(false);
                                            }
                                        } else if (isKeyHeld(65536)) {
                                            // Returns to the main menu, setting the menu images to
                                            // null so screen 5 loads them again.
                                            resetGameState();
                                            startNewRound();
                                            TextPager.clearPages(false);
                                            screenState = 5;

                                            isPaused = false;
                                            imgGroup1 = null;
                                            fadeTimer = 0;
                                            TextPager.resetFade();
                                            TextPager.clearFadeDone();
                                        }
                                    }
                                }
                            } else {
                                if (lastDirection != -1) {
                                    TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                                    cache.drawHealthBars();

                                    switch (lastDirection) {
                                        case 0:
                                            // The confirm dialog returns 1 for the first choice
                                            // and 2 for the second, and any other value keeps the
                                            // dialog open for the next frame.
                                            int tmp3 = menu.showConfirmDialog(
                                                    "Cần" + (sealIndex + 1) + "Nhiều Lingshi，Hóa giải phong ấn?",
                                                    "Đồng ý", "Không");
                                            if (tmp3 == 1) {
                                                TextPager.clearPages(false);
                                                lastDirection = 1;
                                            } else if (tmp3 == 2) {
                                                lastDirection = -1;
                                                TextPager.clearPages(false);
                                            }
                                            break;
                                        case 1:
                                            // The check uses the equipped level of the special
                                            // item, or of item 0 when findSpecialItem returns -1.
                                            // For example, sealIndex 2 needs a level of 3 or more,
                                            // uses up 3 and grants and equips item 15.
                                            if (GameData.getEquippedLevel(GameData.findSpecialItem() == -1 ? 0
                                                    : (int) GameData.findSpecialItem()) >= sealIndex + 1) {
                                                lastDirection = -1;
                                                keyState = (byte) (sealIndex + 1);
                                                GameData.consumeItem(GameData.findSpecialItem(), keyState);
                                                GameData.addItem(1, sealIndex + 13, 1);
                                                GameData.equipWeapon(sealIndex + 13);
                                                this.addMessage("Thành công， nhận được  "
                                                        + GameData.getItemName(sealIndex + 13)
                                                        + " ! Trang bị sẵn sàng！");
                                                GameState.sprites[0].changeKind(0, 0);
                                            } else {
                                                // On failure the message is queued, and on the next
                                                // frame step 2 opens menu 17 at choice 1.
                                                lastDirection = 2;
                                                this.addMessage("Cần" + (sealIndex + 1) + "Nhiều Lingshi，Không có đá tập hợp, không thể giải trừ phong ấn."
                                                        + "Hãy mua đá tập hợp trong cửa hiệu SMS.");
                                            }

                                            break;
                                        case 2:
                                            screenState = 17;
                                            this.menuChoice = 1;
                                            lastDirection = -1;
                                            break;
                                    }
                                } else {
                                    // Normal play: the script and idle logic run first and may
                                    // change screenState during this frame.
                                    ScriptRunner.runScript();
                                    cache.scroll(true);

                                    ScriptRunner.idle();
                                    menu.updateEffects();
                                    TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                                    // The HUD is drawn only if the screen is still 7 after the
                                    // script has run, so a screen change does not leave the play
                                    // overlay on top of the new screen.
                                    if (screenState == 7) {
                                        if (pauseMenu) {
                                            // pauseMenu blacks out the map, and flagP fills it
                                            // with the colour held in countQ, both under the
                                            // health bars and HUD.
                                            TransitionEffects.fillScreen(screenGraphics, 0);
                                        }
                                        if (flagP) {
                                            TransitionEffects.fillScreen(screenGraphics, countQ);
                                        }
                                        cache.drawHealthBars();
                                        drawKeyHelp2();
                                        this.drawHudOverlay();
                                        menu.drawEffects();
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                case 8:
                    drawSoundPrompt();
                    break;

                case 9:
                    // The soft-key labels are drawn only on the first frame after frame is reset
                    // to 0.
                    if (frame == 0) {
                        TextPager.drawLabels(screenGraphics, "Đồng ý", "Quay trở lại", 180, 204, -2);
                        frame++;
                    }
                    TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                    cache.drawHealthBars();

                    TextPager.drawLabels(screenGraphics, "Danh sách", "Di chuyển", 176, 208, 0);

                    if (!cancelRequested) {
                        // The sound entry is rewritten every frame so its text always matches the
                        // loading switch.
                        menuTexts[2] = loading ? "Âm thanh：Mở" : "Âm thanh：Đóng";
                        drawMenuItems(menuTexts, menuCursor - 1, false, false, -1, 140);
                        handleMenuSelection();

                        if (scrollDelta > 0) {
                            handleKeyAction(countM);
                            frame = 0;
                            scrollDelta = 0;
                        }
                    } else { // Exit popup
                        TransitionEffects.fillBorderedRect(screenGraphics, -1, 74, 176, 60, 0xFF0000, 0xFFFFFF);
                        TextPager.drawCenteredText(screenGraphics, "Quay lại Menu chính", -1, 79, 0, -1, 20);
                        TextPager.drawCenteredText(screenGraphics, "Đồng ý", 2, 132, 0, -1, 36);
                        TextPager.drawCenteredText(screenGraphics, "Quay trở lại", 174, 132, 0, -1, 40);
                        // In the exit popup, one key closes the popup and the other calls
                        // startNewRound before closing it.
                        if (isKeyHeld(65536)) {
                            cancelRequested = false;
                        } else if (isKeyHeld(32768)) {
                            startNewRound();
                            cancelRequested = false;
                        }
                    }
                    break;

                case 11:
                    // Uses the newly set bits from the top of paint, so holding the key does not
                    // leave the screen more than once. dialogOpen decides whether to go back to
                    // the in-game menu in screen 9 or to the main menu.
                    if ((offsetX & 65536) != 0) {
                        if (!dialogOpen)
                            screenState = 5;
                        else {
                            frame = 0;
                            screenState = 9;
                            TileMap.unloading = false;
                        }
                        // The list page is reset so the help or credits open on their first page
                        // next time.
                        TextPager.resetListPage();
                        break;
                    }
                    drawMenuFrame(false, false);

                    if (modeO == 2) {
                        String content = loading ? "Game âm thanh：Mở" : "Game âm thanh:Đóng";
                        // The text is centred by its width: a string 100 pixels wide starts at
                        // (176 - 100) / 2 = 38.
                        TextPager.drawCenteredText(screenGraphics, content, (176 - font.stringWidth(content)) >> 1, 104, 0, 0xFFFFFF, 20);
                        TextPager.drawLabels(screenGraphics, "Thay đổi", "Quay trở lại", 180, 204, -2);

                        // Toggle sound
                        if (isKeyHeld(49184))
                            if (loading = !loading) {
                                input.play("menu", true, 1);
                            } else
                                input.stop();
                    } else if (modeO == 4) {
                        // Credits and help share the paged list, so both use the same keys to turn
                        // pages.
                        TextPager.drawPagedList(screenGraphics, GameData.creditsText, 88, 50, null, null);
                        if (isKeyHeld(5140))
                            TextPager.prevListPage();
                        if (isKeyHeld(10560))
                            TextPager.nextListPage();
                    } else if (modeO == 3) {

                        TextPager.drawPagedList(screenGraphics, GameData.helpTexts, 88, 50, null, null);
                        if (isKeyHeld(5140))
                            TextPager.prevListPage();
                        if (isKeyHeld(10560))
                            TextPager.nextListPage();
                    }

                    break;

                case 14:
                    switch (menuState2) {
                        case 0:
                            drawOptionMenu(menuItems);
                            break;
                    }
                    break;

                case 16:
                    // When the scroll reports it has finished, the screen becomes selectedItem.
                    // Choosing 5 also clears dialogOpen, so backing out of options then returns to
                    // the main menu.
                    if (TextPager.drawScroll(screenGraphics)) {
                        if (selectedItem == 5) {
                            dialogOpen = false;
                        }
                        screenState = selectedItem;
                    } else {
                        // While it scrolls, the key finishes the scroll early in place of leaving.
                        if (isKeyHeld(65536))
                            TextPager.finishScroll();
                    }
                    break;

                case 17:
                    // Every sub-menu of menu 17 is drawn over the current map.
                    TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                    cache.drawHealthBars();

                    switch (menuChoice) {
                        case 0:
                            updateMenu();
                            break;
                        case 1:
                            updateTextMenu(labels2);
                            break;
                        case 3:
                            drawSaveSlots(1);
                            break;
                        case 4:
                            drawStatsPanel();
                            break;
                        case 5:
                            drawInfoPanel();
                            handleCursorInput();
                            break;
                        case 6:
                            drawInfoPanel();
                            break;
                        case 7:
                            drawSubMenu(2);
                            break;
                        case 8:
                            drawMenuFrame(true, false);
                            drawLevelSelect();
                            break;
                        case 10:
                            drawSubMenu(1);
                            break;
                        case 13:
                            drawSubMenu(0);
                            break;
                        case 50:
                            // Each entry of statusTexts uses three strings, so for example 12
                            // strings give 4 items.
                            drawItemList(GameData.statusTexts.length / 3);
                            break;
                    }
                    break;

                case 18:
                    drawSaveSlots(1);
                    break;

                case 19:
                    drawMapSelect();
                    break;

                case 20:
                    // Pause screen
                    TransitionEffects.fillScreen(screenGraphics, 0);
                    TextPager.drawText(screenGraphics, "Đình chỉ", 88, 104, 0xFFFFFF, 0);
                    TextPager.drawText(screenGraphics, "Quay lại", 174, 206, 0xFFFFFF, 40);

                    if (isKeyHeld(65536)) {
                        // Resuming from play on level 202 goes to map select in screen 19 in place
                        // of play.
                        if (lastScreen == 7 && GameState.level == 202) {
                            screenState = 19;
                        } else {
                            screenState = lastScreen;
                        }
                        if (loading) {
                            // Menu music plays for menu screens and level 100, and level music
                            // plays during play, menu 17 or an open dialog.
                            if (screenState != 7 && screenState != 17 && !dialogOpen
                                    || GameState.level == 100) {
                                ScriptRunner.playTrack("menu", true, 1);
                            } else {
                                ScriptRunner.playTrack("gate", true, 1);
                            }
                        }
                    }
                    break;

                case 21: {
                    TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                    cache.drawHealthBars();

                    // Titles are indexed by chapter minus one: level 401 shows index 3, and
                    // chapter 9 shows the last entry.
                    String[] labels3 = {"Chương 1: Chiến binh", "Chương 2: Sự bất ngờ",
                            "Chương 3: Trương Phi", "Chương 4: Quan Vũ", "Chương 5: Đổng Trác",
                            "Chương 6: Sự dũng cảm", "Chương 7: Tam Anh chiến Lã Bố", "Chương cuối: Sự nỗ lực", "Hướng dẫn chơi"};

                    switch (cursorPos) {
                        case 0: // Chapter title
                            TransitionEffects.fillScreen(screenGraphics, 0);
                            TextPager.drawText(screenGraphics, labels3[GameState.level / 100 - 1], 88, 104, 0xFFFFFF, 33);

                            // The title stays up until the fade reports it is done.
                            if (TransitionEffects.updateFade(screenGraphics, true, 0, 1)) {
                                cursorPos = 1;
                            }
                            break;
                        case 1:
                            TransitionEffects.fillScreen(screenGraphics, 0);
                            switch (GameState.level) {
                                // Level 201 shows an extra line, then moves the camera to the
                                // sprite at ScriptRunner.tableSize before the transition.
                                case 201:
                                    TextPager.drawText(screenGraphics, "Quay ngược đồng hồ", 88, 104, 0x098BDD, 33);
                                    if (TransitionEffects.updateFade(screenGraphics, true, 0, 1)) {
                                        cursorPos = 2;

                                        menuIndex = ScriptRunner.tableSize;
                                        cache.scroll(true);
                                        SpriteManager.moveCameraToSprite(true, GameState.sprites[menuIndex]);
                                    }
                                    break;
                                case 101:
                                case 301:
                                case 401:
                                case 501:
                                case 601:
                                case 701:
                                case 801:
                                case 901:
                                    cursorPos = 2;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            if (!TransitionEffects.updateTransition(screenGraphics)) {
                                cursorPos = 3;
                            }
                            break;
                        case 3:
                            // Chapter start scripts are guarded by the chapter's keys entry, so
                            // they run only while the entry is still -1, which is then set to 0.
                            // The intro scripts of levels 101, 201 and 901 have no such guard.
                            switch (GameState.level) {
                                case 201:
                                    ScriptRunner.loadScript(GameState.level);
                                    break;
                                case 101:
                                    ScriptRunner.loadScript(GameState.level);
                                    break;
                                case 301:
                                    if (keys[3] == -1) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[3] = 0;
                                    }

                                    break;
                                case 401:
                                    if (keys[4] == -1) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[4] = 0;
                                    }
                                    break;
                                case 501:
                                    if (keys[5] == -1) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[5] = 0;
                                    }
                                    break;
                                case 601:
                                    if (keys[6] == -1) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[6] = 0;
                                    }
                                    break;
                                case 701:
                                    if (keys[7] == -1) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[7] = 0;
                                    }
                                    break;
                                case 801:
                                    if (keys[8] == -1) {
                                        ScriptRunner.loadScript(GameState.level);
                                        keys[8] = 0;
                                    }
                                    break;
                                case 901:
                                    ScriptRunner.loadScript(GameState.level);
                                    break;
                            }
                            // cursorPos goes back to 0 so the next chapter intro starts with its
                            // title.
                            screenState = 7;
                            cursorPos = 0;
                            break;
                    }

                    break;
                }

                case 22:
                    drawSaveSlots(2);
                    break;

                case 23:
                    this.drawSpinAnimation();
                    break;
            }

            // The input state is cleared at the end of the frame. If an exception skips this,
            // screenGraphics is not reset.
            if (clipX != 0) {
                frameCount = 0;
            }
            clipX = 0;

            screenGraphics = null;
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so one failing frame does not stop later paint
            // calls.
            ex.printStackTrace();
        }
    }

}
