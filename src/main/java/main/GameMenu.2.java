/*
 * Holds the menu and level state for the game as mostly static fields that other code reads and
 * changes directly. The constructor reads the animation data, and `gameLoop` then repaints the
 * canvas frame after frame and never returns. `drawWorldMap` draws one frame per call. It moves a
 * marker over the stage map, and once a stage is confirmed it plays a loading animation and passes
 * the chosen stage id to `ScriptRunner.loadLevel`. `loadLevelImages` fills the shared `frames`
 * array from `scriptTable`, and `leaveLevel` opens the next stage and releases images through
 * `unloadAssets`. `registerHit` keeps the hit chain counters.
 */
package main;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import unnamed.InputHandler;
import unnamed.Layout;
import unnamed.Painter;
import unnamed.ResourceLoader;
import unnamed.TileMap;

public final class GameMenu extends GameState implements Layout {
    /**
     * Image slots that share their index with `effects`; the constructor sizes this array to 114
     * but loads no images into it, so `loadLevelImages` fills it and `unloadAssets` clears it.
     */
    public static Image[] frames;
    public static Image[] iconImages;
    // State flags
    public static boolean isPaused = false;
    public static boolean busy2 = false;
    static Image bgImage;
    static boolean isLoading;
    public static int selectedIndex = -1;
    /**
     * Read at indexes 5 and 8 when a stage finishes loading; a value of zero or more there changes
     * `currentScreen` 501 to 502 or 801 to 802.
     */
    public static byte[] keys;
    /**
     * Length of the current hit chain; `registerHit` adds one per hit.
     */
    static int battleTimer;
    /**
     * Frame counter shared by both phases of `drawWorldMap`; it is reset to 0 whenever the phase
     * changes so each phase starts its animation from the beginning.
     */
    private static int animTick2;
    /**
     * Index of the stage the map marker is on, from 0 to `GameData.stageStatus.length - 1`; it
     * also selects the row of `GameData.mapMarkerPos`.
     */
    private static int fadeTimer;
    private static Image barImage;
    private static Image barCapImage;
    private static Image[] imgGroup2;
    private static Image[] imgGroup3;
    private static Image[] bloodImages;
    private static DataOutputStream dataOut;
    private static Image boxImage;
    private static Image imgExtra2;
    private static Image cachedImage;
    private static int attackCooldown;
    /**
     * Set together with `dimJ` by `registerHit`: 90 for a short chain and lower values as the
     * chain grows.
     */
    private static int dimI;
    private static int dimJ;
    /**
     * Longest chain seen so far; it only grows, because `registerHit` copies `battleTimer` into it
     * only when `battleTimer` is larger.
     */
    private static int bestBattleTimer;
    /**
     * Counts frames, not milliseconds: `gameLoop` adds one per unpaused frame while `screenState`
     * is 7, no script is running and `currentScreen` is one of six listed screens.
     */
    private long loadStartTime = 0L;
    public InputHandler input = new InputHandler();
    /**
     * One entry per save slot, filled by `hasSavedState` in the constructor.
     */
    private boolean[] flags = new boolean[3];
    /**
     * Phase of `drawWorldMap`: 0 shows the stage map, 1 plays the loading animation and then loads
     * the stage.
     */
    private int menuState = 0;
    /**
     * Screen id of the stage chosen on the map (301 for stage 0, 401 for stage 1, and so on); it
     * is passed to `ScriptRunner.loadLevel`.
     */
    private int lastRow = -1;
    private int cursorPos;
    private byte animState;
    private byte cursorRow;
    private short currentTurn;
    private String[] storeItems;
    private byte cooldown;
    private int menuChoice;
    private int scrollOffset;
    private int scrollY;
    private int mouseAnchor;
    private int frameTimer;
    private int cursorTick;
    private int animCl;
    private boolean actionLatched;
    /**
     * Source rectangles as {x, y, width, height}, the layout `drawPair` reads; entries 1, 2, 4 and
     * 5 are empty arrays.
     */
    private int[][] itemRects;
    /**
     * 35 rectangles in rows of a sheet: rows at y 0, 12 and 24 hold 24-by-12 cells with x stepping
     * by about 26, and the row at y 36 holds 25-by-13 cells.
     */
    private int[][] frameRects;
    private String[] labels2;
    private int menuStage;
    private int animTick3;
    private String[] mainMenuItems;
    private int animFrame;
    private boolean cancelRequested;

    // align 1 draws left-aligned from x, align 2 centres on x; second == -1 draws only the first rect
    private static void drawPair(Image image, int[][] rects, int x, int y, int first, int second, int align, int style) {
        switch (align) {
            case 1:
                if (second == -1) {
                    Painter.drawRegion(graphics, image, x, y, rects[first][0], rects[first][1], rects[first][2], rects[first][3], 36);
                    return;
                }
                Painter.drawRegion(graphics, image, x, y, rects[first][0], rects[first][1], rects[first][2], rects[first][3], 36);
                // The second region starts 2 pixels after the right edge of the first; for
                // example, with x 10 and a first width of 24 it is drawn at x 36.
                Painter.drawRegion(graphics, image, x + rects[first][2] + 2, y, rects[second][0], rects[second][1], rects[second][2], rects[second][3], 36);
                return;
            case 2:
                if (second == -1) {
                    Painter.drawRegion(graphics, image, x - rects[first][2] / 2, y, rects[first][0], rects[first][1], rects[first][2], rects[first][3], 36);
                    return;
                }
                // The pair sits around x with a 2-pixel gap: the first ends 1 pixel left of x and
                // the second starts 1 pixel right of it.
                Painter.drawRegion(graphics, image, x - rects[first][2] - 1, y, rects[first][0], rects[first][1], rects[first][2], rects[first][3], 36);
                Painter.drawRegion(graphics, image, x + 1, y, rects[second][0], rects[second][1], rects[second][2], rects[second][3], 36);
                break;
            default:
                break;
        }
    }

    public final void leaveLevel() {
        // Stage index k is entered through screen ids (k+3)xx, so `currentScreen / 100 - 2` is the
        // index of the following stage. For example, leaving 405 gives index 2, and a status of -1
        // there (closed, see `isStageOpen`) becomes 0, opening it on the map.
        if (currentScreen / 100 >= 2 && GameData.stageStatus[currentScreen / 100 - 2] == -1) {
            GameData.stageStatus[currentScreen / 100 - 2] = 0;
        }
        // Passing true clears the sprite data through `SpriteManager.resetSprites`, not just the
        // sprite images.
        unloadAssets(true);
        input.reset();
        TileMap.reloadNeeded = true;
        // Switches the shared `screenState` to 19 once the assets are released.
        screenState = 19;
    }

    /**
     * A stage counts as open when its status is zero or more; any negative status keeps it locked
     * on the map.
     */
    private static boolean isStageOpen(int stage) {
        if (GameData.stageStatus[stage] < 0) {
            return false;
        }
        return true;
    }

    // Stage selection map, followed by the loading animation of the chosen stage
    private void drawWorldMap() {
        // Map images are loaded only on the first call after they were set to null. On that call
        // the marker starts on the stage of the current screen when `currentScreen` is 300 or
        // more; for example, 512 gives index 2.
        if (imgGroup2 == null) {
            (imgGroup2 = new Image[3])[0] = ResourceLoader.loadImage("/menu/map0.png");
            imgGroup2[1] = ResourceLoader.loadImage("/menu/map1.png");
            imgGroup2[2] = ResourceLoader.loadImage("/menu/map2.png");
            if (currentScreen / 100 >= 3) {
                fadeTimer = currentScreen / 100 - 3;
            }
        }
        if (imgGroup3 == null) {
            imgGroup3 = new Image[4];
            for (int i = 0; i < imgGroup3.length; i++) {
                imgGroup3[i] = ResourceLoader.loadImage(new StringBuffer("/menu/load").append(i).append(".png").toString());
            }
        }
        if (menuState == 0) {
            Painter.drawImage(graphics, imgGroup2[0], 0, 0);
            // Each locked stage gets a 90-by-24 cover cut from a grid of three columns in
            // `imgGroup2[2]`; stage 4 uses the cell at x 90, y 24.
            for (int i = 0; i < 6; i++) {
                if (!isStageOpen(i)) {
                    Painter.drawTile(graphics, imgGroup2[2], GameData.lockedTilePos[i][0], GameData.lockedTilePos[i][1], 90, 24, i % 3 * 90, i / 3 * 24);
                }
            }
            // The comparison uses the value before the increment, so the counter runs 0 to 9 and
            // resets after 9. Values 4 to 7 draw the first marker frame, and the others draw the
            // second one a pixel lower, which makes the marker bob.
            if (animTick2++ > 8) {
                animTick2 = 0;
            }
            if (animTick2 / 4 % 2 == 1) {
                Painter.drawFrame(graphics, imgGroup2[1], GameData.mapMarkerPos[fadeTimer][0], GameData.mapMarkerPos[fadeTimer][1], 0, 0, 28, 35, 33);
            } else {
                Painter.drawFrame(graphics, imgGroup2[1], GameData.mapMarkerPos[fadeTimer][0], GameData.mapMarkerPos[fadeTimer][1] + 1, 28, 0, 28, 35, 33);
            }
            // One key mask moves the marker back and the other moves it forward; both stop at the
            // ends of the stage list, and each handled key ends the frame at once.
            if (isKeyPressed(5140)) {
                if (--fadeTimer < 0) {
                    fadeTimer = 0;
                    return;
                }
                return;
            }
            if (isKeyPressed(10560)) {
                if (++fadeTimer > GameData.stageStatus.length - 1) {
                    fadeTimer = GameData.stageStatus.length - 1;
                    return;
                }
                return;
            }
            // Confirming a locked stage does nothing, so the map stays on screen.
            if (isKeyPressed(49184) && isStageOpen(fadeTimer)) {
                lastRow = (new int[]{301, 401, 501, 601, 701, 801})[fadeTimer];
                animTick2 = 0;
                menuState = 1;
                return;
            }
            return;
        }
        if (menuState == 1) {
            Painter.fillColor(graphics, 0);
            int step;
            // `step` goes up every 6 frames. Steps 0 to 2 show loading frame 5, steps 3 to 4 frame
            // 4 and step 5 frame 3. From step 6 on, frames 2, 1 and 0 follow, each with an overlay
            // strip.
            if ((step = animTick2 / 6) <= 5) {
                int frame = step <= 2 ? 5 : step <= 4 ? 4 : 3;
                Painter.drawSprite(graphics, imgGroup3[0], 88, 104, GameData.loadingFrames[frame][0], GameData.loadingFrames[frame][1], GameData.loadingFrames[frame][2], GameData.loadingFrames[frame][3], 3);
            } else {
                int frame = step == 6 ? 3 : step == 7 ? 2 : 1;
                Painter.drawSprite(graphics, imgGroup3[0], 88, 104, GameData.loadingFrames[frame - 1][0], GameData.loadingFrames[frame - 1][1], GameData.loadingFrames[frame - 1][2], GameData.loadingFrames[frame - 1][3], 3);
                switch (step) {
                    case 6:
                        // Each overlay sheet has one column per stage, chosen by `lastRow / 100 -
                        // 3`; stage 501 uses column 2, which starts at x 22 in this 11-pixel-wide
                        // sheet.
                        Painter.drawSprite(graphics, imgGroup3[3], 88, 104, (lastRow / 100 - 3) * 11, 0, 11, 105, 3);
                        break;
                    case 7:
                        Painter.drawSprite(graphics, imgGroup3[2], 88, 104, (lastRow / 100 - 3) * 31, 0, 31, 105, 3);
                        break;
                    case 8:
                    case 9:
                    case 10:
                        Painter.drawSprite(graphics, imgGroup3[1], 88, 104, (lastRow / 100 - 3) * 39, 0, 39, 105, 3);
                        break;
                    default:
                        break;
                }
            }
            // The load starts on the tick where the counter was 61, which is step 10 and after all
            // overlay steps have been drawn.
            if (animTick2++ > 60) {
                if (keys[5] >= 0) {
                    if (currentScreen == 501) {
                        currentScreen = 502;
                    }
                } else if (keys[8] >= 0 && currentScreen == 801) {
                    currentScreen = 802;
                }
                // The map and loading images are dropped after the call so that the next visit to
                // the map loads them again; `menuState` and `animTick2` are reset so it opens in
                // map mode.
                ScriptRunner.loadLevel(lastRow);
                imgGroup3 = null;
                imgGroup2 = null;
                menuState = 0;
                animTick2 = 0;
            }
        }
    }

    // Counts a hit in the current chain and shortens the timers as the chain grows
    public static void registerHit(int value) {
        // Every hit from the 50th in a chain on calls `GameData.addAward(1)` again, not just the
        // first one.
        isLoading = true;
        if (++battleTimer >= 50) {
            GameData.addAward(1);
        }
        if (bestBattleTimer < battleTimer) {
            bestBattleTimer = battleTimer;
        }
        // Each hit resets `attackCooldown` to 0.
        attackCooldown = 0;
        // `battleTimer / 5 > 1` holds from 10 hits on, so chains of 10 or more set both values to
        // 85, and shorter chains reach the end and set 90.
        if (battleTimer / 5 > 1) {
            dimI = 85;
            dimJ = 85;
            return;
        }
        if (battleTimer / 5 > 2) {
            dimI = 80;
            dimJ = 80;
            return;
        }
        if (battleTimer / 5 > 3) {
            dimI = 75;
            dimJ = 75;
            return;
        }
        if (battleTimer / 5 > 4) {
            dimI = 70;
            dimJ = 70;
            return;
        }
        if (battleTimer / 5 > 5) {
            dimI = 65;
            dimJ = 65;
            return;
        }
        if (battleTimer / 5 > 6) {
            dimI = 60;
            dimJ = 60;
            return;
        }
        if (battleTimer / 5 > 7) {
            dimI = 55;
            dimJ = 55;
            return;
        }
        if (battleTimer / 5 > 8) {
            dimI = 50;
            dimJ = 50;
            return;
        }
        if (battleTimer / 5 > 9) {
            dimI = 45;
            dimJ = 45;
            return;
        }
        if (battleTimer / 5 > 10) {
            dimI = 40;
            dimJ = 40;
            return;
        }
        if (battleTimer / 5 > 11) {
            dimI = 35;
            dimJ = 35;
            return;
        }
        if (battleTimer / 5 > 12) {
            dimI = 30;
            dimJ = 30;
            return;
        }
        dimI = 90;
        dimJ = 90;
    }

    public GameMenu() {
        // Source rectangles are built here once per instance; the store and menu labels are fixed
        // strings.
        byte[] values = new byte[]{1, 2, 3, 5, 5, 6, 7, 8};
        this.cursorPos = 0;
        this.animState = 0;
        this.cursorRow = 0;
        this.currentTurn = (short) 1;
        this.storeItems = new String[]{"Thi\u1ebft b\u1ecb n\u00e2ng c\u1ea5p", "Mua thi\u1ebft b\u1ecb", "B\u00e1n thi\u1ebft b\u1ecb", "Tho\u00e1t Store"};
        this.menuChoice = 0;
        this.scrollOffset = 53;
        this.scrollY = 0;
        this.mouseAnchor = 0;
        this.frameTimer = 0;
        this.cursorTick = 0;
        this.animCl = 0;
        this.actionLatched = false;
        int index = 0;
        int width = 155;
        int count = 22;
        int[][] rects = new int[count][];
        int[] rect = new int[4];
        rect[2] = width;
        rect[3] = 54;
        rects[index] = rect;
        rects[1] = new int[0];
        rects[2] = new int[0];
        rect = new int[4];
        rect[1] = 55;
        rect[2] = 98;
        rect[3] = 18;
        rects[3] = rect;
        rects[4] = new int[0];
        rects[5] = new int[0];
        rects[6] = new int[]{66, 73, 32, 17};
        rects[7] = new int[]{76, 90, 32, 17};
        rect = new int[4];
        rect[1] = 118;
        rect[2] = 10;
        rect[3] = 13;
        rects[8] = rect;
        rects[9] = new int[]{36, 118, 10, 13};
        rects[10] = new int[]{128, 54, 20, 20};
        rects[11] = new int[]{76, 106, 20, 20};
        rects[12] = new int[]{96, 107, 10, 29};
        rects[13] = new int[]{114, 89, 41, 42};
        rect = new int[4];
        rect[1] = 72;
        rect[2] = 20;
        rect[3] = 19;
        rects[14] = rect;
        rects[15] = new int[]{20, 72, 20, 19};
        rects[16] = new int[]{40, 72, 20, 19};
        rects[17] = new int[]{10, 119, 13, 10};
        rects[18] = new int[]{60, 119, 13, 10};
        rects[19] = new int[]{46, 119, 13, 10};
        rects[20] = new int[]{23, 119, 13, 10};
        rects[21] = new int[]{232, 101, 20, 20};
        this.itemRects = rects;
        index = 0;
        count = 35;
        rects = new int[count][];
        rect = new int[4];
        rect[0] = 1;
        rect[2] = 24;
        rect[3] = 12;
        rects[index] = rect;
        rect = new int[4];
        rect[0] = 27;
        rect[2] = 24;
        rect[3] = 12;
        rects[1] = rect;
        rect = new int[4];
        rect[0] = 53;
        rect[2] = 24;
        rect[3] = 12;
        rects[2] = rect;
        rect = new int[4];
        rect[0] = 79;
        rect[2] = 24;
        rect[3] = 12;
        rects[3] = rect;
        rect = new int[4];
        rect[0] = 105;
        rect[2] = 24;
        rect[3] = 12;
        rects[4] = rect;
        rect = new int[4];
        rect[0] = 132;
        rect[2] = 23;
        rect[3] = 12;
        rects[5] = rect;
        rect = new int[4];
        rect[0] = 157;
        rect[2] = 24;
        rect[3] = 12;
        rects[6] = rect;
        rect = new int[4];
        rect[0] = 183;
        rect[2] = 24;
        rect[3] = 12;
        rects[7] = rect;
        rect = new int[4];
        rect[0] = 209;
        rect[2] = 24;
        rect[3] = 12;
        rects[8] = rect;
        rects[9] = new int[]{1, 12, 24, 12};
        rects[10] = new int[]{27, 12, 24, 12};
        rects[11] = new int[]{53, 12, 24, 12};
        rects[12] = new int[]{79, 12, 24, 12};
        rects[13] = new int[]{105, 12, 24, 12};
        rects[14] = new int[]{131, 12, 24, 12};
        rects[15] = new int[]{157, 12, 24, 12};
        rects[16] = new int[]{183, 12, 24, 12};
        rects[17] = new int[]{209, 12, 24, 12};
        rects[18] = new int[]{1, 24, 24, 12};
        rects[19] = new int[]{27, 24, 24, 12};
        rects[20] = new int[]{53, 24, 24, 12};
        rects[21] = new int[]{79, 24, 24, 12};
        rects[22] = new int[]{105, 24, 24, 12};
        rects[23] = new int[]{131, 24, 24, 12};
        rects[24] = new int[]{157, 24, 24, 12};
        rects[25] = new int[]{183, 24, 24, 12};
        rect = new int[4];
        rect[1] = 36;
        rect[2] = 25;
        rect[3] = 13;
        rects[26] = rect;
        rects[27] = new int[]{25, 36, 25, 13};
        rects[28] = new int[]{50, 36, 25, 13};
        rects[29] = new int[]{76, 36, 25, 13};
        rects[30] = new int[]{101, 36, 25, 13};
        rects[31] = new int[]{126, 36, 25, 13};
        rects[32] = new int[]{151, 36, 25, 13};
        rects[33] = new int[]{176, 36, 3, 13};
        rects[34] = new int[]{209, 24, 24, 12};
        this.frameRects = rects;
        this.labels2 = new String[]{"Mua c\u00f4ng c\u1ee5", "B\u00e1n c\u00f4ng c\u1ee5", "Mua V\u00e0ng", "Mua ph\u00e1p thu\u1eadt"};
        this.menuStage = 0;
        this.animTick3 = 0;
        this.mainMenuItems = new String[]{"B\u1eaft \u0111\u1ea7u ch\u01a1i", "L\u1ef1a ch\u1ecdn", "Tr\u1ee3 gi\u00fap", "Th\u00f4ng tin", "Tho\u00e1t"};
        this.animFrame = 0;
        this.cancelRequested = false;
        this.cooldown = 0;
        // `ScriptRunner` receives this menu as its constructor argument.
        new ScriptRunner(this);
        this.input.load("menu", true, 1);

        GameMenu self = this;

        try {
            // Reads 114 animation files in order, from `/anim/0.anim` to `/anim/113.anim`. Any
            // exception stops the loop and prints a message, so the entries after the failing file
            // stay null.
            effects = new SpriteData[114];
            frames = new Image[114];

            for (int i = 0; i < 114; ++i) {
                DataInputStream stream = new DataInputStream(self.getClass().getResourceAsStream(new StringBuffer("/anim/").append(i).append(".anim").toString()));
                SpriteData sprite = new SpriteData();
                effects[i] = sprite;
                sprite.load(stream, i);
                stream.close();
            }
        } catch (Exception ex) {
            System.out.println("Anim_err");
        }

        for (int i = 0; i < flags.length; i++) {
            flags[i] = hasSavedState(i);
        }

    }

    private static void loadLevelImages() {
        int i;
        // Screen 100 uses a fixed set of six images and never looks at `scriptTable`.
        if (currentScreen == 100) {
            frames[110] = ResourceLoader.loadImage("/m_s_image/110.png");
            frames[112] = ResourceLoader.loadImage("/m_s_image/112.png");
            frames[22] = ResourceLoader.loadImage("/m_s_image/22.png");
            frames[25] = ResourceLoader.loadImage("/m_s_image/25.png");
            frames[26] = ResourceLoader.loadImage("/m_s_image/26.png");
            frames[24] = ResourceLoader.loadImage("/m_s_image/24.png");
            return;
        }

        // `scriptTable` is read in records of `mapSize` values. Value 0 of a record is a frame id,
        // and bit 64 of value 2 excludes the record from loading. An id is skipped when its own
        // slot is already filled.
        for (i = 0; i < scriptTable.length; i += mapSize) {
            if ((scriptTable[i + 2] & 64) == 0 && frames[scriptTable[i]] == null) {
                // Ids that share one image file load it into a single slot: 36 to 41 into slot 36,
                // 31 to 33 into 31, 20 and 22 into 22. Ids 1 and 6 to 10 use slot 1, and ids 0, 5,
                // 11, 44, 48, 49 and 113 use slot 0.
                if (scriptTable[i] >= 36 && scriptTable[i] <= 41) {
                    frames[36] = ResourceLoader.loadImage("/m_s_image/36.png");
                } else if (scriptTable[i] >= 31 && scriptTable[i] <= 33) {
                    frames[31] = ResourceLoader.loadImage("/m_s_image/31.png");
                } else if (scriptTable[i] != 0 && scriptTable[i] != 5 && scriptTable[i] != 44 && scriptTable[i] != 48 && scriptTable[i] != 49 && scriptTable[i] != 113 && scriptTable[i] != 11) {
                    if (scriptTable[i] != 1 && scriptTable[i] != 6 && scriptTable[i] != 7 && scriptTable[i] != 8 && scriptTable[i] != 9 && scriptTable[i] != 10) {
                        if (scriptTable[i] == 20 || scriptTable[i] == 22) {
                            frames[22] = ResourceLoader.loadImage("/m_s_image/22.png");
                        } else {
                            frames[scriptTable[i]] = ResourceLoader.loadImage(new StringBuffer("/m_s_image/").append(scriptTable[i]).append(".png").toString());
                        }
                    } else {
                        frames[1] = ResourceLoader.loadImage("/m_s_image/1.png");
                    }
                } else {
                    frames[0] = ResourceLoader.loadImage("/m_s_image/0.png");
                }
            }
        }

    }

    private void unloadAssets(boolean resetSprites) {
        releaseImages();
        iconImages = null;
        barImage = null;
        barCapImage = null;
        bgImage = null;
        bloodImages = null;
        // The first collection runs after the static image fields are dropped, and the second runs
        // after the frame slots, sprite images and tile images are also released.
        System.gc();
        for (int i = 0; i < frames.length; ++i) {
            frames[i] = null;
        }
        cachedImage = null;
        // With false the sprite data stays and only each `effects[i].image` is cleared; with true
        // `SpriteManager.resetSprites` handles the sprites.
        if (!resetSprites) {
            for (int i = 0; i < effects.length; ++i) {
                effects[i].image = null;
            }
        } else {
            SpriteManager.resetSprites();
        }
        TileMap.unloadImages();
        System.gc();
    }

    public final void gameLoop() {
        Thread.yield();
        // The box and portrait images are loaded only when the loop starts with `screenState` 1; a
        // failed load is ignored and leaves the field null.
        if (screenState == 1) {
            try {
                boxImage = Image.createImage("/box.png");
                imgExtra2 = Image.createImage("/king86.png");
            } catch (Exception ex) {
            }
        }

        while (true) {
            Thread.yield();
            // While paused the loop only yields, so no frame is drawn and no counter moves.
            if (!paused) {
                // `clipY` counts down by one each frame and stops at 0.
                if (clipY > 0) {
                    --clipY;
                }
                startTime = System.currentTimeMillis();
                if (screenState == 7 && !scriptRunning && (currentScreen == 105 || currentScreen == 306 || currentScreen == 408 || currentScreen == 508 || currentScreen == 609 || currentScreen == 707)) {
                    loadStartTime += 1L;
                }
                ((Canvas) cMIDlet.canvas).repaint();
                ((Canvas) cMIDlet.canvas).serviceRepaints();
                // With sound off, each frame waits until 60 ms have passed since `startTime`; the
                // wait also ends when the elapsed time reads zero or less. With sound on there is
                // no wait.
                if (!soundOn) {
                    // wait until 60 ms have passed since the frame started
                    long elapsed;
                    do {
                        Thread.yield();
                    } while ((elapsed = System.currentTimeMillis() - startTime) < 60L && elapsed > 0L);
                }
            }
        }
    }
}
