/*
 * Runs the game's overlay screens: a timed keypad-sequence minigame, a scrolling paged menu inside
 * a framed panel, and helpers for bordered panels, tiled bars and digit rows. initKeySequence must
 * run before updateKeySequence, which reads slotData every frame. When the sequence is finished or
 * times out, updateKeySequence moves actors through GameState and GameData. drawMenuFrame loads
 * the shared iconOff and fontSheet sheets on first use. drawBarH, drawBarC and drawNumber draw
 * from those sheets, so they depend on an earlier frame call, and releaseImages drops both sheets
 * when the menu is left.
 */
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
import teldetec.microedition.lcdui.MIDhack;
import unnamed.InputHandler;
import unnamed.Layout;
import unnamed.RandomHelper;
import unnamed.ResourceLoader;
import unnamed.TextPager;
import unnamed.TileMap;
import unnamed.TransitionEffects;

/**
 * Almost all fields are static, so every instance shares them and they keep their values when
 * screens change.
 */
public final class GameMenu extends GameState implements Layout {
    public static short frameDelay = 0;
    public static boolean isPaused = false;
    public static boolean savePending = false;
    static byte lastDirection = -1;
    public static byte sealIndex = 0;
    public static byte keyState = 0;
    /**
     * Stays null until initKeySequence first runs; updateKeySequence reads it with no null check.
     */
    private static short[][] slotData = null;
    /**
     * Index of the most recently checked sequence slot, where -1 means nothing has been entered
     * yet; each key press increments it before the comparison.
     */
    private static byte sequencePos = -1;
    /**
     * Digit of the last keypad press seen by updateKeySequence, or -1 when there is none.
     */
    private static byte pressedKey = -1;
    public static byte battleState = -1;
    /**
     * Frame counter for the key sequence. It drives the blink phase (value mod 6), the progress
     * bar width and the 150-frame timeout; starting at -1 makes the first frame count as 0.
     */
    private static int sequenceTimer = -1;
    public static byte targetActor = -1;
    public static byte hotkeyStar = -1;
    public static byte hotkeyHash = -1;
    public static int spawnX = -1;
    public static int spawnY = -1;
    private long loadStartTime = 0L;
    public InputHandler input = new InputHandler();
    public static MenuPanel menu = new MenuPanel();
    public static Image[] frames;
    private static int panelY = 0;
    private static int timer = 0;
    private static int animTick = 0;
    public static boolean inGame = false;
    static Image bgImage;
    private static Image barImage = null;
    private static Image barCapImage = null;
    public static Image iconOn = null;
    public static Image iconOff = null;
    private static Image fontSheet = null;
    private Image[] menuImages = null;
    private Image headImage;
    public static Image[] iconImages = null;
    private static Image[] mainMenuImages = null;
    private static Image[] mapImages = null;
    private static Image[] loadingImages = null;
    private static Image[] bloodImages = null;
    private int pageIndex = 0;
    static String pendingMessage;
    private static int slotCursor = 0;
    /**
     * Save slot that the end screen passes to loadState; -1 restarts from level 301 instead.
     */
    private static int lastSlot = -1;
    /**
     * When set, drawSaveSlots draws an overlay and calls saveState instead of handling input.
     * Cleared by saveState on the call that finishes the record.
     */
    private static boolean saving = false;
    private static boolean dataChanged = false;
    private boolean[] flags = new boolean[3];
    private static ByteArrayInputStream inStream = null;
    private static DataInputStream dataIn = null;
    private static ByteArrayOutputStream outBytes = null;
    private static DataOutputStream dataOut = null;
    private static RecordStore recordStore = null;
    private static byte[] buffer = null;
    private static int bufferLen = 0;
    private static boolean isFirst = true;
    private static TimeZone timeZone = TimeZone.getDefault();
    private static Calendar calendar = Calendar.getInstance(timeZone);
    /**
     * Three rows of six empty strings, one row for each entry in the three-row slot layout.
     */
    private static String[][] labels = new String[][]{{"", "", "", "", "", ""}, {"", "", "", "", "", ""}, {"", "", "", "", "", ""}};
    private int menuState = 0;
    private int lastRow = -1;
    private static Image boxImage;
    private static Image extraImage;
    private static Image keyHelpImage;
    static boolean targetFocused = false;
    private static int effectCount;
    private static int[] itemIds = new int[]{39, 1, 2, 3, 4, 5, 35, 36};
    public static boolean effectActive = false;
    static int comboCount;
    private static int attackCooldown = 0;
    private static int comboTimeLeft = 0;
    private static int comboTimeMax = 0;
    private static int bestCombo = 0;
    public static boolean helpOpen = true;
    private static int[] levelBonus;
    private static int selectedCommand;
    private static int enabledCount;
    private static byte subMenuMode;
    private static int loadProgress;
    private static boolean isLocked = false;
    private int loadStep;
    private int cursorPos;
    private static int scoreValue = 0;
    private static long startTime = 0L;
    private static long elapsedTime = 0L;
    public static boolean confirmed = false;
    public static byte currentTab = -1;
    private static String recordStorePrefix = "III_Country";
    private byte animState;
    private byte cursorRow;
    static boolean confirmOpen = false;
    private int shopState;
    private int menuCounter;
    private int[][] itemList;
    private short currentTurn;
    private String[] menuItems;
    static boolean busy = false;
    private static String[] menuLabels = new String[10];
    private int menuChoice;
    private int scrollOffset;
    private int scrollY;
    private int mouseAnchor;
    private int frameTimer;
    private int cursorTick;
    private int arrowOffset;
    private boolean actionLatched;
    private int[][] itemRects;
    private int[][] frameRects;
    private String[] extraLabels;
    /**
     * Static initializers run in textual order, so panelX and padding must stay above the fields
     * derived from them: itemWidth is 4 + 30 = 34, innerPadding is 8 and panelHeight is 180 - 20 =
     * 160.
     */
    public static int panelX = 30;
    public static int padding = 10;
    public static int itemWidth = 4 + panelX;
    public static int innerPadding = padding - 2;
    public static int itemHeight = 80;
    public static int panelHeight = 180 - 2 * padding;
    public static int rowHeight = 60;
    public static int titleHeight = 27;
    private static boolean isReady = true;
    private int menuStage;
    /**
     * The four pause-menu labels, in Vietnamese.
     */
    private static String[] menuTexts = new String[]{"Quay lại trò chơi", "Quay lại Menu", "Âm thanh", "Trợ giúp"};
    private static boolean flagCt;
    static boolean dialogOpen;
    public static boolean scriptFade = false;
    public static boolean scriptTextScreen = false;
    public static boolean scriptTransition = false;
    private static byte textScreenStep = 0;
    private int blinkTick;
    private static int[] keyHelpSlots = new int[4];
    private static int keyHelpSprite = 0;
    private static int[][] messageSlots = new int[10][2];
    private static String[] messageTexts = new String[10];
    private static int lastMessageIndex;
    private static int scrollDelta;
    private String[] mainMenuItems;
    private int animFrame;
    private boolean cancelRequested;
    private static int lastMenu;
    private static int loadingFrame;
    private static int loadingType;
    private static String[] helpTexts;
    /**
     * Ten slots, all starting at -1.
     */
    public static byte[] keys = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static boolean slotsChanged = false;
    public static int slotCount = 0;
    private byte selectedSlot;
    public static byte introState = -1;
    public static int actionX = -1;
    public static int actionY = -1;

    // Row 0 holds the random key sequence (1..9), row 1 a copy, row 2 the hit state of each key.
    public static void initKeySequence() {
        // Allocated only once; later calls reuse the same 3x4 array and just refill it.
        if (slotData == null) {
            slotData = new short[3][4];
        }
        if (slotData != null) {
            for (int i = 0; i < slotData[0].length; i++) {
                slotData[0][i] = (short) (RandomHelper.randomBelow(9) + 1);
            }
            // Row 1 keeps the sequence as generated, because the reset in updateKeySequence only
            // rewrites row 2.
            for (int i = 0; i < slotData[0].length; i++) {
                slotData[1][i] = slotData[0][i];
            }
            // Setting every hit entry to -1 marks all keys as not yet matched; the sequence counts
            // as complete only when no -1 remains.
            for (int i = 0; i < slotData[0].length; i++) {
                slotData[2][i] = -1;
            }
        }
    }

    /**
     * Called once per frame while the sequence is active. It draws the keys and progress bar,
     * reads keypad input, and ends the sequence either on timeout or when every key has been
     * matched.
     */
    private void updateKeySequence() {
        // The key-help sheet is loaded once and then kept in keyHelpImage for later calls.
        if (keyHelpImage == null) {
            keyHelpImage = ResourceLoader.loadImage("/menu/keyhelp.png");
        }
        // Splits the 176-pixel width into five gaps; with four keys the spacing is 35, so the key
        // cells start at x = 25, 60, 95 and 130.
        int spacing = 176 / (slotData[0].length + 1);
        for (int i = 0; i < slotData[0].length; i++) {
            TransitionEffects.drawImageOffset(GameState.screenGraphics, keyHelpImage, spacing * (i + 1) - 10 - 10, 90, 38, 38, 133, 0);
            // The clip limits the sheet drawn next to one 19x19 key cell, so the sheet offset
            // decides which glyph shows.
            GameState.screenGraphics.setClip(spacing * (i + 1) - 10, 100, 19, 19);
            // Keys not hit yet alternate between two frames
            if (slotData[2][i] != 0 && sequenceTimer % 6 < 3) {
                // Shifting the sheet 114 pixels further left and 19 pixels up puts the lit glyph
                // inside the clip. Unmatched keys show it on timer values 0-2 of every 6 and the
                // plain glyph on 3-5.
                GameState.screenGraphics.drawImage(keyHelpImage, spacing * (i + 1) - 114 - 10, 81, Graphics.LEFT | Graphics.TOP);
                drawKeyIcon(spacing * (i + 1) - 10, 100, slotData[0][i]);
            } else {
                GameState.screenGraphics.drawImage(keyHelpImage, spacing * (i + 1) - 10, 100, Graphics.LEFT | Graphics.TOP);
                drawKeyIconShadow(spacing * (i + 1) - 10, 100, slotData[0][i]);
            }
        }
        TransitionEffects.resetClip(GameState.screenGraphics);
        GameState.screenGraphics.setColor(465143);
        GameState.screenGraphics.drawRect(48, 80, 80, 5);
        // The bar width is sequenceTimer * 79 / 250, so at the 150-frame timeout it has reached 47
        // of its 79 pixels.
        TransitionEffects.fillRect(GameState.screenGraphics, 16711680, 49, 81, sequenceTimer * 79 / 250, 4);
        // Timeout: all sequence state is cleared, the player actor returns to state 0, and on the
        // listed stages the opposing actor starts action 9.
        if (++sequenceTimer >= 150) {
            GameState.gameOver = false;
            sequenceTimer = 0;
            battleState = -1;
            sequencePos = -1;
            pressedKey = -1;
            GameState.sprites[0].changeKind(0, 0);
            switch (GameState.currentScreen) {
                case 105:
                case 306:
                case 408:
                case 609:
                case 809:
                    GameState.sprites[ScriptRunner.tableSize].setAction(9, 1);
                    break;
                case 707:
                    // Stage 707 uses the actor stored in targetActor instead of
                    // StageData.npcIndex.
                    GameState.sprites[targetActor].setAction(9, 1);
                    break;
                default:
                    break;
            }
        }
        // The keys are checked in the order 1,3,7,9,5,4,6,2,8. If several register in one frame,
        // sequencePos advances once per key, but only the last digit checked stays in pressedKey.
        if (isKey1Pressed(true)) {
            pressedKey = 1;
            sequencePos++;
        }
        if (isKey3Pressed(true)) {
            pressedKey = 3;
            sequencePos++;
        }
        if (isKey7Pressed(true)) {
            pressedKey = 7;
            sequencePos++;
        }
        if (isKey9Pressed(true)) {
            pressedKey = 9;
            sequencePos++;
        }
        if (isFireKeyPressed(true)) {
            pressedKey = 5;
            sequencePos++;
        }
        if (isLeftKeyPressed(true)) {
            pressedKey = 4;
            sequencePos++;
        }
        if (isRightKeyPressed(true)) {
            pressedKey = 6;
            sequencePos++;
        }
        if (isUpKeyPressed(true)) {
            pressedKey = 2;
            sequencePos++;
        }
        if (isDownKeyPressed(true)) {
            pressedKey = 8;
            sequencePos++;
        }
        // Example with the sequence 4,7,2,9: pressing 4 sets position 0 and marks it hit; pressing
        // 5 next moves to position 1, does not match 7, clears every hit and resets to -1, so the
        // player must start again from the first key.
        if (sequencePos != -1 && pressedKey != -1) {
            if (pressedKey != slotData[0][sequencePos]) {
                for (int i = 0; i < slotData[0].length; i++) {
                    slotData[2][i] = -1;
                }
                sequencePos = -1;
                pressedKey = -1;
            } else {
                // pressedKey is not cleared after a correct press, so on later frames the same
                // slot is compared again and marked hit again until the next press.
                slotData[2][sequencePos] = 0;
            }
            // The completion scan runs after every comparison; after a mismatch every entry is -1,
            // so it always finds the sequence incomplete.
            boolean complete = true;
            for (int i = 0; i < slotData[0].length; i++) {
                if (slotData[2][i] == -1) {
                    complete = false;
                    break;
                }
            }
            // Success: actor positions are stored scaled by 256 (shifted left 8 bits) and are
            // placed relative to the camera. The opponent goes to (cameraX + 136, cameraY + 144)
            // and a companion actor is flagged and placed at (cameraX + 88, cameraY + 104).
            if (complete) {
                switch (GameState.currentScreen) {
                    case 105:
                    case 306:
                    case 408:
                    case 609:
                        GameState.sprites[ScriptRunner.tableSize].xPos = (GameState.mapOffsetX + 176 - 40) << 8;
                        GameState.sprites[ScriptRunner.tableSize].yPos = (GameState.mapOffsetY + 104 + 40) << 8;
                        GameState.sprites[ScriptRunner.tableSize].setAction(21, 1);
                        GameState.sprites[ScriptRunner.tableSize].setFacing(false);
                        GameState.sprites[ScriptRunner.tableSize + 2].flags[3] = true;
                        GameState.sprites[ScriptRunner.tableSize + 2].xPos = (GameState.mapOffsetX + 88) << 8;
                        GameState.sprites[ScriptRunner.tableSize + 2].yPos = (GameState.mapOffsetY + 104) << 8;
                        GameState.sprites[ScriptRunner.tableSize + 2].setFacing(false);
                        break;
                    case 707:
                        GameState.sprites[targetActor].xPos = (GameState.mapOffsetX + 176 - 40) << 8;
                        GameState.sprites[targetActor].yPos = (GameState.mapOffsetY + 104 + 40) << 8;
                        GameState.sprites[targetActor].setAction(21, 1);
                        GameState.sprites[targetActor].setFacing(false);
                        GameState.sprites[ScriptRunner.tableSize + 4].flags[3] = true;
                        GameState.sprites[ScriptRunner.tableSize + 4].xPos = (GameState.mapOffsetX + 88) << 8;
                        GameState.sprites[ScriptRunner.tableSize + 4].yPos = (GameState.mapOffsetY + 104) << 8;
                        break;
                    case 809:
                        GameState.sprites[ScriptRunner.tableSize].xPos = (GameState.mapOffsetX + 176 - 40) << 8;
                        GameState.sprites[ScriptRunner.tableSize].yPos = (GameState.mapOffsetY + 104 + 40) << 8;
                        GameState.sprites[ScriptRunner.tableSize].setAction(21, 1);
                        GameState.sprites[ScriptRunner.tableSize].setFacing(false);
                        GameState.sprites[ScriptRunner.tableSize + 4].flags[3] = true;
                        GameState.sprites[ScriptRunner.tableSize + 4].xPos = (GameState.mapOffsetX + 88) << 8;
                        GameState.sprites[ScriptRunner.tableSize + 4].yPos = (GameState.mapOffsetY + 104) << 8;
                        break;
                    default:
                        break;
                }
                // The player is placed 30 pixels right of the camera, facing the opponent.
                // battleState becomes 1 and the timer goes back to -1, so the next sequence starts
                // from frame 0.
                GameState.sprites[0].xPos = (GameState.mapOffsetX + 30) << 8;
                GameState.sprites[0].yPos = (GameState.mapOffsetY + 104 + 40) << 8;
                GameState.sprites[0].setFacing(true);
                battleState = 1;
                sequencePos = -1;
                pressedKey = -1;
                sequenceTimer = -1;
                GameData.unlockQuest(4);
            }
        }
    }

    // The counter runs at 50 per second.
    private static int getHours(long ticks) {
        // 2 * ticks / 100 is ticks / 50 whole seconds in long arithmetic; for example ticks =
        // 180000 gives 3600 seconds, which is 1 hour.
        return (int)(2 * ticks / 100 / 3600);
    }

    private static int getMinutes(long ticks) {
        // Takes the seconds left over after whole hours and divides by 60; for example ticks = 9000
        // gives 180 seconds, which is 3 minutes.
        return (int)(2 * ticks / 100 % 3600) / 60;
    }

    private static int getSeconds(long ticks) {
        // For example ticks = 3100 gives 62 seconds, which is 2 after the modulo.
        return (int)(2 * ticks / 100 % 60);
    }

    /**
     * Clears both menu sheets so the next drawMenuFrame reloads them, and asks the VM to collect
     * the freed memory.
     */
    private static void releaseImages() {
        iconOff = null;
        fontSheet = null;
        System.gc();
    }

    /**
     * Draws the value at (x, y) with drawLargeDigits on the iconOff sheet, so drawMenuFrame
     * must have loaded that sheet first.
     */
    private static void drawTinyNumber(int x, int y, int value, int digits) {
        TransitionEffects.drawLargeDigits(GameState.screenGraphics, iconOff, value, x, y, 6, 7, 0, 91);
    }

    /**
     * The larger digit variant from iconOff; drawMenuFrame uses it to show GameData.gold at (68,
     * 188).
     */
    private static void drawNumber(int x, int y, int value) {
        TransitionEffects.drawLargeDigits(GameState.screenGraphics, iconOff, value, x, y, 7, 10, 0, 98);
    }

    private static void drawResultDigits(Image image, int x, int y, int value, int digits) {
        TransitionEffects.drawSmallDigits(GameState.screenGraphics, image, value, x, y, 12, 19, 2, 194);
    }

    /**
     * The x argument is ignored; the value is always drawn at x = 123 with the large-digit
     * routine.
     */
    private static void drawResultNumber(Image image, int x, int y, int value, int digits) {
        TransitionEffects.drawLargeDigits(GameState.screenGraphics, image, value, 123, y, 12, 19, 2, 194);
    }

    /**
     * lookup maps a slot number to a pair of label indices for drawLabelPair; for example slot 2
     * gives {18, 25}. Only mode 0 draws anything, as a 100-wide bar at (38, 26) with the labels at
     * y = 23.
     */
    private void drawSlotRow(int slot, int x, int yOffset, int mode) {
        int[][] lookup = new int[][]{{21, 22}, {23, 25}, {18, 25}, {17, 0}, {9, 2}, {9, 10}, {17, 1}, {7, 3}, {9, 20}, {25, 13}, {25, 11}, {25, 12}};
        switch(mode) {
            case 0: {
                GameMenu.drawBarH(38, 26, 100);
                GameMenu.drawPair(GameMenu.fontSheet, this.frameRects, x, 23, lookup[slot][0], lookup[slot][1], 2, 0);
            }
        }
    }

    /**
     * Loads the two menu sheets if they are missing and dims the whole 176x208 screen. It then
     * draws two nested bordered panels, a title row chosen by screenState and menuChoice, and, if
     * requested, the corner soft-key icons (first flag) and the gold line (second flag).
     */
    private void drawMenuFrame(boolean withSoftKeys, boolean withGold) {
        int r0;
        if (iconOff == null) {
            iconOff = ResourceLoader.loadImage("/menu/ui1.png");
        }
        if (fontSheet == null) {
            fontSheet = ResourceLoader.loadImage("/menu/ui2.png");
        }
        TransitionEffects.fillRectAlpha(screenGraphics, 0, 0, 176, 208, -2013265920);
        int r1 = 200;
        int r2 = 180;
        int r3 = 0;
        int r4 = 0;
        TransitionEffects.fillBorderedRect(screenGraphics, r3 - 2, r4 + 4, r2, r1, 10164982, 16710107);
        // The compound assignments shrink the sizes in place, so the inner panel is 178x198 and is
        // drawn one pixel in from the outer 180x200 panel.
        TransitionEffects.fillBorderedRect(screenGraphics, r3 - 1, r4 + 5, (r2 -= 2), (r1 -= 2), 10164982, 16710107);
        switch (GameState.screenState) {
            case 17: {
                // When shopState is 0, case 1 falls through to default and draws slot 0.
                // Otherwise default uses menuChoice - 1; for example menuChoice 3 draws slot 2.
                switch (menuChoice) {
                    case 7: 
                    case 10: 
                    case 13: {
                        drawRowButtons(38, 19, 50, new int[][]{{7, -1}, {8, -1}, {19, -1}}, 40, mouseAnchor);
                        break;
                    }
                    case 5: 
                    case 50: {
                        drawRowButtons(48, 19, 80, new int[][]{{9, 2}, {34, 2}}, 88 - 10 - 8, mouseAnchor);
                        break;
                    }
                    case 1: {
                        if (shopState != 0) {
                            drawRowButtons(38, 19, 50, new int[][]{{19, -1}, {8, -1}, {7, -1}}, 40, menu.getTab());
                            break;
                        }
                    }
                    default: {
                        this.drawSlotRow(menuChoice - 1, 88, 19, 0);
                        break;
                    }
                    case 0: {
                        break;
                    }
                    case 8: {
                        this.drawSlotRow(8, 88, 19, 0);
                        break;
                    }
                }
                break;
            }
            case 11: {
                this.drawSlotRow(subMenuMode + 7, 88, 19, 0);
                break;
            }
            case 3: {
                r0 = 0;
                // shopState values 1, 10 and 100 give variant 1, values 2, 20 and 200 give
                // variant 2, and anything else gives 0; the variant selects slot 3, 4 or 5.
                if (shopState == 1 || shopState == 10 || shopState == 100) {
                    r0 = 1;
                } else if (shopState == 2 || shopState == 20 || shopState == 200) {
                    r0 = 2;
                }
                this.drawSlotRow(r0 + 3, 176, 19, 1);
                break;
            }
            case 18: {
                this.drawSlotRow(2, 88, 19, 0);
                break;
            }
        }
        if (withSoftKeys) {
            // Requires itemRects to hold at least rows 3, 6 and 7. Row 6 is drawn at the left
            // corner and row 7 is right-aligned 3 pixels from x = 178, both at y = 201.
            TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, 1, 181 + 20, itemRects[6][0], itemRects[6][1], itemRects[6][2], itemRects[6][3], 36);
            TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, 178 - itemRects[7][2] - 3, 181 + 20, itemRects[7][0], itemRects[7][1], itemRects[7][2], itemRects[7][3], 36);
        }
        if (withGold) {
            TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, 88 - itemRects[3][2] / 2, 221 - 20, itemRects[3][0], itemRects[3][1], itemRects[3][2], itemRects[3][3], 36);
            TextPager.drawText(screenGraphics, "Tiền", 48, 221 - 20, 16711680, 33);
            GameMenu.drawNumber(68, 188, GameData.gold);
        }
    }

    /**
     * Tiles a bar from 10-pixel pieces of iconOff: a left cap, middle tiles, then a right cap.
     * With panelW = 100 the middle tiles run from x + 10 to x + 80 and the cap sits at x + 90,
     * covering exactly 100 pixels.
     */
    private static void drawBarH(int x, int y, int panelW) {
        int r2 = 1;
        while (r2 < panelW / 10 - 1) {
            TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, x + r2 * 10, y, 107, 72, 10, 17, 36);
            ++r2;
        }
        TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, x, y, 98, 72, 10, 17, 36);
        TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, x + panelW - 10, y, 118, 72, 10, 17, 36);
    }

    /**
     * Draws the same layout as drawBarH but uses the sheet row at y = 55 instead of 72; updateMenu
     * uses it to highlight the selected entry.
     */
    private static void drawBarC(int x, int y, int panelW) {
        int r2 = 1;
        while (r2 < panelW / 10 - 1) {
            TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, x + r2 * 10, y, 107, 55, 10, 17, 36);
            ++r2;
        }
        TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, x, y, 98, 55, 10, 17, 36);
        TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, x + panelW - 10, y, 118, 55, 10, 17, 36);
    }

    /**
     * Draws a seven-entry list scrolled by frameTimer, with up and down arrows, and handles the
     * exit, confirm and move keys. Only one key is handled per frame, because each branch returns.
     */
    private void updateMenu() {
        int[][] pageData;
        this.drawMenuFrame(true, false);
        int[][] arrn = new int[][]{{21, 22}, {18, 25}, {17, 0}, {17, 2}, {9, 10}, {19, 1}, {9, 20}};
        int r1 = 0;
        while (r1 < (pageData = arrn).length) {
            int r7;
            // Row y is 67 + 25 * (row - frameTimer), and only rows between 67 and 142 are drawn,
            // so four are visible. With frameTimer 1, rows 1-4 appear and row 5 at y = 167 is
            // hidden.
            if ((r7 = 67 + r1 * 25 - this.frameTimer * 25) >= 67 && r7 <= 142) {
                if (r1 == this.pageIndex) {
                    GameMenu.drawBarC(38, 67 + r1 * 25 - this.frameTimer * 25, 100);
                } else {
                    GameMenu.drawBarH(38, 67 + r1 * 25 - this.frameTimer * 25, 100);
                }
                GameMenu.drawPair(GameMenu.fontSheet, this.frameRects, 88, 67 - 3 + r1 * 25 - this.frameTimer * 25, pageData[r1][0], pageData[r1][1], 2, 0);
            }
            ++r1;
        }
        int r3 = pageData.length;
        int r5 = 67;
        if (this.pageIndex > 0) {
            TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, 88, r5 - 30 - this.arrowOffset / 4, this.itemRects[18][0], this.itemRects[18][1], this.itemRects[18][2], this.itemRects[18][3], 33);
        }
        if (this.pageIndex < r3 - 1) {
            TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, 88, 190 - 45 + 21 + this.arrowOffset / 4, this.itemRects[17][0], this.itemRects[17][1], this.itemRects[17][2], this.itemRects[17][3], 33);
        }
        // The post-increment cycles arrowOffset through 0-5, so the arrows bob by arrowOffset / 4,
        // which is 0 or 1 pixel.
        if (this.arrowOffset++ > 4) {
            this.arrowOffset = 0;
        }
        // Leaving the menu resets every paging field and frees the sheets, so the next visit
        // starts at the top and reloads the images.
        if (isKeyHeld(65536)) {
            TextPager.clearPages(false);
            GameMenu.releaseImages();
            this.pageIndex = 0;
            this.menuChoice = 0;
            this.shopState = 0;
            this.menuCounter = 0;
            this.frameTimer = 0;
            GameState.screenState = 7;
            return;
        }
        // Turns the page into menuChoice: page 0 gives 1 and any page n of 1 or more gives n + 2,
        // so page 3 gives 5. The method returns and leaves the choice for drawMenuFrame.
        if (isKeyHeld(49184)) {
            if (this.pageIndex >= 1) {
                this.menuChoice = this.pageIndex + 2;
            } else if (this.pageIndex == 6) {
                this.menuChoice = this.pageIndex + 3;
            } else {
                this.menuChoice = this.pageIndex + 1;
            }
            return;
        }
        // Moves to the previous entry and scrolls one row when the selection goes above the top
        // visible row.
        if (isKeyHeld(1028)) {
            if (this.pageIndex > 0) {
                --this.pageIndex;
                if (this.pageIndex - this.frameTimer < 0) {
                    --this.frameTimer;
                }
            }
            TextPager.clearPages(false);
            return;
        }
        // Moves to the next entry, up to the last index 6, and scrolls once the selection is more
        // than three rows below the top. For example, pageIndex 4 with frameTimer 0 sets
        // frameTimer to 1.
        if (isKeyHeld(2304)) {
            if (this.pageIndex < arrn.length - 1) {
                ++this.pageIndex;
                if (this.pageIndex > 3 && this.pageIndex - this.frameTimer > 3) {
                    ++this.frameTimer;
                }
            }
            TextPager.clearPages(false);
        }
    }

    /**
     * Uses the same -2/+4 offset as the outer panel in drawMenuFrame, so panels drawn with the
     * same arguments line up with it.
     */
    public static void drawPanelBlue(int x, int y, int width, int height) {
        x -= 2;
        y += 4;
        TransitionEffects.fillBorderedRect(screenGraphics, x, y, width, height, 3614230, 16769201);
    }

    public static void drawPanelDark(int x, int y, int width, int height) {
        y += 4;
        // The x and width arguments are ignored: this panel always spans x = 8 to 168 at the
        // shifted y.
        TransitionEffects.fillBorderedRect(screenGraphics, 8, y, 160, height, 5061169, 16777215);
    }

    /**
     * Same offsets as drawPanelBlue, with a different pair of fill and border colours.
     */
    public static void drawPanelLight(int x, int y, int width, int height) {
        x -= 2;
        y += 4;
        TransitionEffects.fillBorderedRect(screenGraphics, x, y, width, height, 7100481, 15653832);
    }
    /*
     * Holds the menu and level state for the game as mostly static fields that other code reads and
     * changes directly. The constructor reads the animation data, and `gameLoop` then repaints the
     * canvas frame after frame and never returns. `drawWorldMap` draws one frame per call. It moves a
     * marker over the stage map, and once a stage is confirmed it plays a loading animation and passes
     * the chosen stage id to `ScriptRunner.loadLevel`. `loadLevelImages` fills the shared `frames`
     * array from `scriptTable`, and `leaveLevel` opens the next stage and releases images through
     * `unloadAssets`. `registerHit` keeps the hit chain counters.
     */

    static boolean isLoading;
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
    private static Image logoImage;
    private byte cooldown;
    private int arrowBob;
    private String[] shopLabels;
    private int animTick3;

    // align 1 draws left-aligned from x, align 2 centres on x; second == -1 draws only the first rect
    private static void drawPair(Image image, int[][] rects, int x, int y, int first, int second, int align, int style) {
        switch (align) {
            case 1:
                if (second == -1) {
                    TransitionEffects.drawImageBottomLeft(screenGraphics, image, x, y, rects[first][0], rects[first][1], rects[first][2], rects[first][3], 36);
                    return;
                }
                TransitionEffects.drawImageBottomLeft(screenGraphics, image, x, y, rects[first][0], rects[first][1], rects[first][2], rects[first][3], 36);
                // The second region starts 2 pixels after the right edge of the first; for
                // example, with x 10 and a first width of 24 it is drawn at x 36.
                TransitionEffects.drawImageBottomLeft(screenGraphics, image, x + rects[first][2] + 2, y, rects[second][0], rects[second][1], rects[second][2], rects[second][3], 36);
                return;
            case 2:
                if (second == -1) {
                    TransitionEffects.drawImageBottomLeft(screenGraphics, image, x - rects[first][2] / 2, y, rects[first][0], rects[first][1], rects[first][2], rects[first][3], 36);
                    return;
                }
                // The pair sits around x with a 2-pixel gap: the first ends 1 pixel left of x and
                // the second starts 1 pixel right of it.
                TransitionEffects.drawImageBottomLeft(screenGraphics, image, x - rects[first][2] - 1, y, rects[first][0], rects[first][1], rects[first][2], rects[first][3], 36);
                TransitionEffects.drawImageBottomLeft(screenGraphics, image, x + 1, y, rects[second][0], rects[second][1], rects[second][2], rects[second][3], 36);
                break;
            default:
                break;
        }
    }

    public final void leaveLevel() {
        // Stage index k is entered through screen ids (k+3)xx, so `currentScreen / 100 - 2` is the
        // index of the following stage. For example, leaving 405 gives index 2, and a status of -1
        // there (closed, see `isStageOpen`) becomes 0, opening it on the map. Leaving 8xx, the last,
        // opens none.
        if (currentScreen / 100 >= 2 && currentScreen / 100 - 2 < GameData.itemSlots.length && GameData.itemSlots[currentScreen / 100 - 2] == -1) {
            GameData.itemSlots[currentScreen / 100 - 2] = 0;
        }
        // Passing true clears the sprite data through `SpriteManager.resetSprites`, not just the
        // sprite images.
        unloadAssets(true);
        input.reset();
        TileMap.unloading = true;
        // Switches the shared `screenState` to 19 once the assets are released.
        screenState = 19;
    }

    /**
     * A stage counts as open when its status is zero or more; any negative status keeps it locked
     * on the map.
     */
    private static boolean isStageOpen(int stage) {
        if (GameData.itemSlots[stage] < 0) {
            return false;
        }
        return true;
    }

    // Stage selection map, followed by the loading animation of the chosen stage
    private void drawWorldMap() {
        // Map images are loaded only on the first call after they were set to null. On that call
        // the marker starts on the stage of the current screen when `currentScreen` is 300 or
        // more; for example, 512 gives index 2.
        if (mapImages == null) {
            (mapImages = new Image[3])[0] = ResourceLoader.loadImage("/menu/map0.png");
            mapImages[1] = ResourceLoader.loadImage("/menu/map1.png");
            mapImages[2] = ResourceLoader.loadImage("/menu/map2.png");
            if (currentScreen / 100 >= 3) {
                fadeTimer = currentScreen / 100 - 3;
            }
        }
        if (loadingImages == null) {
            loadingImages = new Image[4];
            for (int i = 0; i < loadingImages.length; i++) {
                loadingImages[i] = ResourceLoader.loadImage(new StringBuffer("/menu/load").append(i).append(".png").toString());
            }
        }
        if (menuState == 0) {
            TransitionEffects.drawImageClipped(screenGraphics, mapImages[0], 0, 0);
            // Each locked stage gets a 90-by-24 cover cut from a grid of three columns in
            // `mapImages[2]`; stage 4 uses the cell at x 90, y 24.
            for (int i = 0; i < 6; i++) {
                if (!isStageOpen(i)) {
                    TransitionEffects.drawImageOffset(screenGraphics, mapImages[2], GameData.menuTargets[i][0], GameData.menuTargets[i][1], 90, 24, i % 3 * 90, i / 3 * 24);
                }
            }
            // The comparison uses the value before the increment, so the counter runs 0 to 9 and
            // resets after 9. Values 4 to 7 draw the first marker frame, and the others draw the
            // second one a pixel lower, which makes the marker bob.
            if (animTick2++ > 8) {
                animTick2 = 0;
            }
            if (animTick2 / 4 % 2 == 1) {
                TransitionEffects.drawImageAlignedTop(screenGraphics, mapImages[1], GameData.menuPositions[fadeTimer][0], GameData.menuPositions[fadeTimer][1], 0, 0, 28, 35, 33);
            } else {
                TransitionEffects.drawImageAlignedTop(screenGraphics, mapImages[1], GameData.menuPositions[fadeTimer][0], GameData.menuPositions[fadeTimer][1] + 1, 28, 0, 28, 35, 33);
            }
            // One key mask moves the marker back and the other moves it forward; both stop at the
            // ends of the stage list, and each handled key ends the frame at once.
            if (isKeyHeld(5140)) {
                if (--fadeTimer < 0) {
                    fadeTimer = 0;
                    return;
                }
                return;
            }
            if (isKeyHeld(10560)) {
                if (++fadeTimer > GameData.itemSlots.length - 1) {
                    fadeTimer = GameData.itemSlots.length - 1;
                    return;
                }
                return;
            }
            // Confirming a locked stage does nothing, so the map stays on screen.
            if (isKeyHeld(49184) && isStageOpen(fadeTimer)) {
                lastRow = (new int[]{301, 401, 501, 601, 701, 801})[fadeTimer];
                animTick2 = 0;
                menuState = 1;
                return;
            }
            return;
        }
        if (menuState == 1) {
            TransitionEffects.fillScreen(screenGraphics, 0);
            int step;
            // `step` goes up every 6 frames. Steps 0 to 2 show loading frame 5, steps 3 to 4 frame
            // 4 and step 5 frame 3. From step 6 on, frames 2, 1 and 0 follow, each with an overlay
            // strip.
            if ((step = animTick2 / 6) <= 5) {
                int frame = step <= 2 ? 5 : step <= 4 ? 4 : 3;
                TransitionEffects.drawImageCentered(screenGraphics, loadingImages[0], 88, 104, GameData.hitBoxes[frame][0], GameData.hitBoxes[frame][1], GameData.hitBoxes[frame][2], GameData.hitBoxes[frame][3], 3);
            } else {
                int frame = step == 6 ? 3 : step == 7 ? 2 : 1;
                TransitionEffects.drawImageCentered(screenGraphics, loadingImages[0], 88, 104, GameData.hitBoxes[frame - 1][0], GameData.hitBoxes[frame - 1][1], GameData.hitBoxes[frame - 1][2], GameData.hitBoxes[frame - 1][3], 3);
                switch (step) {
                    case 6:
                        // Each overlay sheet has one column per stage, chosen by `lastRow / 100 -
                        // 3`; stage 501 uses column 2, which starts at x 22 in this 11-pixel-wide
                        // sheet.
                        TransitionEffects.drawImageCentered(screenGraphics, loadingImages[3], 88, 104, (lastRow / 100 - 3) * 11, 0, 11, 105, 3);
                        break;
                    case 7:
                        TransitionEffects.drawImageCentered(screenGraphics, loadingImages[2], 88, 104, (lastRow / 100 - 3) * 31, 0, 31, 105, 3);
                        break;
                    case 8:
                    case 9:
                    case 10:
                        TransitionEffects.drawImageCentered(screenGraphics, loadingImages[1], 88, 104, (lastRow / 100 - 3) * 39, 0, 39, 105, 3);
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
                }
                if (keys[8] >= 0 && currentScreen == 801) {
                    currentScreen = 802;
                }
                // The map and loading images are dropped after the call so that the next visit to
                // the map loads them again; `menuState` and `animTick2` are reset so it opens in
                // map mode.
                ScriptRunner.loadLevel(lastRow);
                loadingImages = null;
                mapImages = null;
                menuState = 0;
                animTick2 = 0;
            }
        }
    }

    // Counts a hit in the current chain and shortens the timers as the chain grows
    public static void registerHit(int value) {
        // Every hit from the 50th in a chain on calls `GameData.unlockQuest(1)` again, not just the
        // first one.
        isLoading = true;
        if (++comboCount >= 50) {
            GameData.unlockQuest(1);
        }
        if (bestCombo < comboCount) {
            bestCombo = comboCount;
        }
        // Each hit resets `attackCooldown` to 0.
        attackCooldown = 0;
        // Each five hits from the 10th on shorten both values by 5: 10 to 14 hits set 85, 15 to 19
        // set 80, and so on down to 30 from 65 hits; shorter chains reach the end and set 90.
        if (comboCount / 5 == 2) {
            comboTimeLeft = 85;
            comboTimeMax = 85;
            return;
        }
        if (comboCount / 5 == 3) {
            comboTimeLeft = 80;
            comboTimeMax = 80;
            return;
        }
        if (comboCount / 5 == 4) {
            comboTimeLeft = 75;
            comboTimeMax = 75;
            return;
        }
        if (comboCount / 5 == 5) {
            comboTimeLeft = 70;
            comboTimeMax = 70;
            return;
        }
        if (comboCount / 5 == 6) {
            comboTimeLeft = 65;
            comboTimeMax = 65;
            return;
        }
        if (comboCount / 5 == 7) {
            comboTimeLeft = 60;
            comboTimeMax = 60;
            return;
        }
        if (comboCount / 5 == 8) {
            comboTimeLeft = 55;
            comboTimeMax = 55;
            return;
        }
        if (comboCount / 5 == 9) {
            comboTimeLeft = 50;
            comboTimeMax = 50;
            return;
        }
        if (comboCount / 5 == 10) {
            comboTimeLeft = 45;
            comboTimeMax = 45;
            return;
        }
        if (comboCount / 5 == 11) {
            comboTimeLeft = 40;
            comboTimeMax = 40;
            return;
        }
        if (comboCount / 5 == 12) {
            comboTimeLeft = 35;
            comboTimeMax = 35;
            return;
        }
        if (comboCount / 5 > 12) {
            comboTimeLeft = 30;
            comboTimeMax = 30;
            return;
        }
        comboTimeLeft = 90;
        comboTimeMax = 90;
    }

    public GameMenu() {
        // Source rectangles are built here once per instance; the store and menu labels are fixed
        // strings.
        byte[] values = new byte[]{1, 2, 3, 5, 5, 6, 7, 8};
        this.cursorPos = 0;
        this.animState = 0;
        this.cursorRow = 0;
        this.currentTurn = 1;
        this.menuItems = new String[]{"Thi\u1ebft b\u1ecb n\u00e2ng c\u1ea5p", "Mua thi\u1ebft b\u1ecb", "B\u00e1n thi\u1ebft b\u1ecb", "Tho\u00e1t Store"};
        this.menuChoice = 0;
        this.scrollOffset = 53;
        this.scrollY = 0;
        this.mouseAnchor = 0;
        this.frameTimer = 0;
        this.cursorTick = 0;
        this.arrowBob = 0;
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
        this.shopLabels = new String[]{"Mua c\u00f4ng c\u1ee5", "B\u00e1n c\u00f4ng c\u1ee5", "Mua V\u00e0ng", "Mua ph\u00e1p thu\u1eadt"};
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
        keyHelpImage = null;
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
                logoImage = Image.createImage("/king86.png");
            } catch (Exception ex) {
            }
        }

        while (true) {
            Thread.yield();
            // While paused the loop only yields, so no frame is drawn and no counter moves.
            if (!paused) {
                // `keyLockFrames` counts down by one each frame and stops at 0.
                if (keyLockFrames > 0) {
                    --keyLockFrames;
                }
                startTime = System.currentTimeMillis();
                if (screenState == 7 && !scriptRunning && (currentScreen == 105 || currentScreen == 306 || currentScreen == 408 || currentScreen == 508 || currentScreen == 609 || currentScreen == 707)) {
                    loadStartTime += 1L;
                }
                cMIDlet.canvas.repaint();
                cMIDlet.canvas.serviceRepaints();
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



    /*
     * The game screen controller: a single paint method drives all screens, and the static fields
     * below carry screen progress from one frame to the next.
     */

    private static SpriteManager spriteManager = new SpriteManager();
    public static Image[] extraImages;
    private static int countF;
    static boolean optionFlag;
    public static boolean activeFlag;
    public static boolean pendingFlag;
    public static byte subMode;
    public static boolean flashScreen;
    public static int flashColor;

    /**
     * Paints one frame. It computes the input bits that are new this frame, lets the purchase
     * screen take over if it is active, runs the current screen's step, and then resets the
     * per-frame input and graphics state.
     */
    public final void paint(Graphics g) {
        // newKeys keeps only the bits of heldKeys that were not in the previous frame's value.
        // For example, if the previous value was 0 and the current one is 65536, then newKeys is
        // 65536 this frame but becomes 0 on the next frame if the bit stays set. Screen 11 uses
        // this to react once per press.
        int held = heldKeys;
        newKeys = ~frameKeys & held;
        frameKeys = held;
        // The Graphics object is stored in a shared field so helper methods can draw without
        // taking it as an argument. It is cleared again at the end of the frame.
        screenGraphics = g;

        // 176 by 208 is the full screen, so 88 and 104 below are its centre.
        TransitionEffects.resetClipWithArgs(screenGraphics, 0, 0, 176, 208);
        try {
            // While the purchase screen is active it owns the whole frame. The same end-of-frame
            // input reset is still done before returning, so a press it consumed does not leak
            // into the next screen.
            if (Inventory.update()) {
                if (tappedKeys != 0) {
                    heldKeys = 0;
                }
                tappedKeys = 0;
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
                        if (logoImage != null)
                            screenGraphics.drawImage(logoImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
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

                        if (GameState.currentScreen != 100) {
                            headImage = null;
                        }

                        bestCombo = 0;
                        confirmOpen = false;
                        battleState = -1;
                        sequencePos = -1;
                        pressedKey = -1;
                        sequenceTimer = 0;
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        // The progress figure is loadStep times 10, so it shows 0, 10, 20, 30,
                        // then 60, 70, 80, because steps 4 and 5 are never used.
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                        // Music stops during loading; step 9 starts the track for the new level if
                        // sound is on.
                        input.stop();

                        // Reset to initial status
                        tick = 0;
                        inGame = false;
                        isPaused = false;
                        targetFocused = false;
                        scriptCode = null;
                        scriptPos = 0;
                        scriptRunning = false;
                        cameraSlot = 0;

                        lastMenu = -1;
                        dialogOpen = true;
                        flagCt = false;
                        pauseMenu = false;
                        TileMap.unloading = false;
                        keyEnabled = true;
                        comboCount = 0;
                        setKeyHelp(-1, -1);
                        TextPager.clearPages(false);
                        SpriteManager.startShake(0, 0);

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
                        if (GameState.currentScreen != 100)
                            ScriptRunner.loadMapData(GameState.currentScreen);

                        int screen = GameState.currentScreen;

                        // These shared images are loaded only once and kept for all later levels.
                        if (iconOn == null)
                            iconOn = ResourceLoader.loadImage("/effect/shade.png");

                        if (barImage == null)
                            barImage = ResourceLoader.loadImage("/effect/effect3.png");

                        if (barCapImage == null)
                            barCapImage = ResourceLoader.loadImage("/effect/effect4.png");

                        if (iconOff == null)
                            iconOff = ResourceLoader.loadImage("/menu/ui1.png");

                        int tileNumber = 0;
                        int mapNumber = 0;
                        // Picks the tile set and map image from the chapter number level / 100.
                        // For example, level 301 gives chapter 3, so it loads level2_tile.png,
                        // level2_0_tile.png and map3.png. A chapter not listed, such as 0, leaves
                        // both numbers at 0.
                        switch (screen / 100) {
                            case 1:
                            case 6:
                                mapNumber = 1;
                                tileNumber = 1;
                                break;
                            case 2:
                            case 3:
                            case 9:
                                mapNumber = 3;
                                tileNumber = 2;
                                break;
                            case 4:
                            case 7:
                                mapNumber = 4;
                                tileNumber = 4;
                                break;
                            case 5:
                                mapNumber = 5;
                                tileNumber = 5;
                                break;
                            case 8:
                                mapNumber = 8;
                                tileNumber = 8;
                                break;
                        }

                        if (GameState.currentScreen != 100) {
                            TileMap.loadTileImages(
                                    "/m_image/level" + tileNumber + "_tile.png",
                                    "/m_image/level" + tileNumber + "_0_tile.png",
                                    "/m_image/map" + mapNumber + ".png");
                        }
                        loadLevelImages();
                        // prepare must run after the level images are loaded, and steps 6 and 7
                        // then scroll the sprite manager into place.
                        spriteManager.update();

                        loadStep = 6;
                    } else if (loadStep == 6) {
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                        spriteManager.scroll(true);

                        loadStep = 7;
                    } else if (loadStep == 7) {
                        TransitionEffects.fillScreen(screenGraphics, 0);
                        TextPager.drawCenteredText(screenGraphics, "Nạp trong..." + loadStep * 10, -1, 163, 0xFFFFFF, 0, 20);
                        spriteManager.scroll(true);

                        TransitionEffects.reloadPreset();
                        // After the transition preset is reloaded, the camera is placed on the
                        // sprite at cameraSlot, which step 0 reset to 0.
                        SpriteManager.moveCameraToSprite(true, GameState.sprites[cameraSlot]);

                        loadStep = 8;
                    } else if (loadStep == 8) {

                        // This step repeats every frame until the transition ends, because
                        // loadStep becomes 9 only once updateTransition returns false.
                        if (!isLevelScreen()) {
                            TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                            spriteManager.drawHealthBars();
                        }

                        // Levels in this list load their script on every pass. Other levels load a
                        // script only when their chapter's keys entry has the value expected at
                        // that point in the story, and then advance it. For example, level 502
                        // needs keys[5] to be 0 and sets it to 1, and level 508 then needs 1 and
                        // sets it to 2.
                        if (GameState.currentScreen != 100 && GameState.currentScreen != 102 && GameState.currentScreen != 103
                                && GameState.currentScreen != 104 && GameState.currentScreen != 105 && GameState.currentScreen != 202
                                && GameState.currentScreen != 407 && GameState.currentScreen != 403 && GameState.currentScreen != 603
                                && GameState.currentScreen != 702 && GameState.currentScreen != 705 && GameState.currentScreen != 806
                                && GameState.currentScreen != 305) {
                            switch (GameState.currentScreen) {
                                case 502:
                                    if (keys[5] == 0) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[5] = 1;
                                    }
                                    break;
                                case 508:
                                    if (keys[5] == 1) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[5] = 2;
                                    }

                                    break;
                                case 306:
                                    if (keys[3] == 0) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[3] = 1;
                                    }
                                    break;
                                case 408:
                                    if (keys[4] == 0) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[4] = 1;
                                    }

                                    break;
                                case 609:
                                    if (keys[6] == 0) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[6] = 1;
                                    }
                                    break;
                                case 802:
                                    if (keys[8] == 0) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[8] = 1;
                                    }
                                    break;
                                case 809:
                                    if (keys[8] == 1) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[8] = 2;
                                    }
                                    break;
                            }
                        } else {
                            ScriptRunner.loadScript(GameState.currentScreen);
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
                            if (GameState.currentScreen == 100)
                                input.play("menu", true, 1);
                            else
                                input.play("gate", true, 1);
                        if (GameState.currentScreen == 100) {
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
                    if (mainMenuImages == null) {
                        mainMenuImages = new Image[2];
                        for (int i = 0; i < mainMenuImages.length; i++)
                            mainMenuImages[i] = ResourceLoader.loadImage("/menu/menu" + i + ".png");
                    }
                    // Draw background
                    TransitionEffects.fillScreen(screenGraphics, 0xFF0000);
                    TransitionEffects.resetClipWithArgs(screenGraphics, 0, 0, 176, 208);
                    screenGraphics.drawImage(mainMenuImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
                    TransitionEffects.drawImageOffset(screenGraphics, mainMenuImages[1], 10 + (animFrame / 3) % 3, 183, 13, 20, 0, 0);
                    TransitionEffects.drawImageOffset(screenGraphics, mainMenuImages[1], 153 + (animFrame / 3) % 3, 183, 13, 20, 13, 0);
                    // animFrame cycles from 0 to 11, and (animFrame / 3) % 3 gives
                    // 0,0,0,1,1,1,2,2,2,0,0,0, so the two side images shift right by 0 to 2
                    // pixels.
                    animFrame++;
                    animFrame %= 12;

                    // menuCursor counts from 1, so it is shifted down by one to index
                    // mainMenuItems.
                    TextPager.drawCenteredText(screenGraphics, mainMenuItems[GameState.level - 1], -1, 203, 0xEDFFA4, 0x673753, 36);

                    if (isKeyHeld(49184)) {
                        switch (GameState.level) {
                            case 1:
                                for (int i = 0; i < flags.length; i++)
                                    flags[i] = hasSavedState(i);
                                screenState = 18;
                                mainMenuImages = null;
                                break;
                            case 2:
                            case 3:
                            case 4: {
                                // menuOption - 1 is just menuCursor, so choice 2 opens the sound
                                // toggle, 3 the help and 4 the credits in screen 11.
                                int menuOption = GameState.level + 1;
                                frame = 0;
                                subMenuMode = (byte) (menuOption - 1);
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
                        if (--GameState.level < 1)
                            GameState.level = mainMenuItems.length;
                    } else if (isKeyHeld(10560) && ++GameState.level > mainMenuItems.length) {
                        GameState.level = 1;
                    }
                    break;

                case 6: {
                    TransitionEffects.fillScreen(screenGraphics, 0);
                    TextPager.drawCenteredText(screenGraphics, "Đang tải...", -1, 163, 0xFFFFFF, 0, 20);
                    // Progress bar width in pixels out of 16 steps. loadProgress reaches only 4
                    // here, so the white line grows 0, 11, 22, 33 and 44 pixels over the red line.
                    int barWidth = 176 * loadProgress / 16;
                    screenGraphics.setColor(0xFF0000);
                    screenGraphics.drawLine(0, 207, 176, 207);
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(0, 207, barWidth, 207);

                    if (loadProgress == 0)
                        ;
                    else if (loadProgress == 1) {
                        boxImage = null;
                        logoImage = null;
                        System.gc();
                    } else if (loadProgress != 2) {
                        // Step 3 selects level 100, which is the level the level loader opens
                        // next.
                        if (loadProgress == 3) {
                            GameState.currentScreen = 100;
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
                            spriteManager.scroll(true);
                            TransitionEffects.fillScreen(screenGraphics, 0);
                            SpriteManager.drawSprites();

                            if (battleState == 0)
                                updateKeySequence();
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
                            spriteManager.drawHealthBars();

                            boolean finished = false;
                            switch (introState) {
                                case 0:
                                    if (headImage == null)
                                        headImage = ResourceLoader.loadImage("/h_image/head2.png");
                                    // The portrait slides left by 10 pixels each frame. For an
                                    // image 60 pixels wide, it finishes after 7 frames, when
                                    // animTick2 reaches 70.
                                    TransitionEffects.drawImageClipped(screenGraphics, headImage, actionX - animTick2, actionY);
                                    animTick2 += 10;
                                    if (animTick2 > headImage.getWidth()) {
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
                        } else if (scriptFade) {
                            // The fade runs once and the script resumes when it reports
                            // completion; scriptFade is cleared first so this branch does not run
                            // again.
                            if (TransitionEffects.updateFade(screenGraphics, true, 2, 1)) {
                                scriptFade = false;
                                ScriptRunner.runScript();
                            }
                        } else if (scriptTextScreen) {
                            switch (textScreenStep) {
                                case 0:
                                    if (TransitionEffects.updateFade(screenGraphics, true, 2, 1))
                                        textScreenStep = 1;
                                    break;
                                case 1:
                                    this.updateLoading();
                                    break;
                            }
                        } else if (scriptTransition) {
                            TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                            spriteManager.drawHealthBars();

                            // The map is drawn under the transition, and the script resumes only
                            // when the transition reports it is done.
                            if (!TransitionEffects.updateTransition(screenGraphics)) {
                                scriptTransition = false;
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
                            spriteManager.drawHealthBars();
                            this.drawHudOverlay();
                            this.updateLoading();
                        } else {
                            if (busy) {
                                TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                                spriteManager.drawHealthBars();
                                this.drawHudOverlay();
                                drawMessages();
                            } else if (isPaused) {
                                spriteManager.scroll(true);
                                TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                                spriteManager.drawHealthBars();
                                drawMessages();

                                Graphics graphics2 = screenGraphics;
                                // The end-screen labels are drawn only on frames where drawFadeOut
                                // returns true, and the keys are read only after isFadeDone.
                                if (TextPager.drawFadeOut(graphics2)) {
                                    TextPager.drawCenteredText(graphics2, "Kết thúc", -1, 104, 0x611700, 0xEDFFA4, 0);
                                    TextPager.drawCenteredText(graphics2, "Tiếp tục", 0, 208, 0x611700, 0xEDFFA4, 36);
                                    TextPager.drawCenteredText(graphics2, "Thoát", 176, 208, 0x611700, 0xEDFFA4, 40);
                                }

                                if (TextPager.isFadeDone()) {
                                    // animTick2 of 1 means a save load is in progress; loadState
                                    // is called again each frame until it returns true, and only
                                    // then are the end-screen flags cleared.
                                    if (animTick2 == 1) {
                                        if (loadState(lastSlot)) {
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
                                            if (lastSlot == -1) {
                                                fadeTimer = 0;
                                                TextPager.resetFade();
                                                TextPager.clearFadeDone();
                                                resetGameState();
                                                animTick2 = 0;
                                                TextPager.clearPages(false);
                                                isPaused = false;
                                                GameState.currentScreen = 301;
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
                                            mainMenuImages = null;
                                            fadeTimer = 0;
                                            TextPager.resetFade();
                                            TextPager.clearFadeDone();
                                        }
                                    }
                                }
                            } else {
                                if (lastDirection != -1) {
                                    TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                                    spriteManager.drawHealthBars();

                                    switch (lastDirection) {
                                        case 0:
                                            // The confirm dialog returns 1 for the first choice
                                            // and 2 for the second, and any other value keeps the
                                            // dialog open for the next frame.
                                            int answer = menu.showConfirmDialog(
                                                    "Cần" + (sealIndex + 1) + "Nhiều Lingshi，Hóa giải phong ấn?",
                                                    "Đồng ý", "Không");
                                            if (answer == 1) {
                                                TextPager.clearPages(false);
                                                lastDirection = 1;
                                            } else if (answer == 2) {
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
                                                    : GameData.findSpecialItem()) >= sealIndex + 1) {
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
                                    spriteManager.scroll(true);

                                    ScriptRunner.idle();
                                    menu.updateEffects();
                                    TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                                    // The HUD is drawn only if the screen is still 7 after the
                                    // script has run, so a screen change does not leave the play
                                    // overlay on top of the new screen.
                                    if (screenState == 7) {
                                        if (pauseMenu) {
                                            // pauseMenu blacks out the map, and flashScreen fills
                                            // it with the colour held in flashColor, both under the
                                            // health bars and HUD.
                                            TransitionEffects.fillScreen(screenGraphics, 0);
                                        }
                                        if (flashScreen) {
                                            TransitionEffects.fillScreen(screenGraphics, flashColor);
                                        }
                                        spriteManager.drawHealthBars();
                                        drawKeyHelp();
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
                    spriteManager.drawHealthBars();

                    TextPager.drawLabels(screenGraphics, "Danh sách", "Di chuyển", 176, 208, 0);

                    if (!cancelRequested) {
                        // The sound entry is rewritten every frame so its text always matches the
                        // loading switch.
                        menuTexts[2] = loading ? "Âm thanh：Mở" : "Âm thanh：Đóng";
                        drawMenuItems(menuTexts, GameState.level - 1, false, false, -1, 140);
                        handleMenuSelection();

                        if (scrollDelta > 0) {
                            handleKeyAction(selectedCommand);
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
                    if ((newKeys & 65536) != 0) {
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

                    if (subMenuMode == 2) {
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
                    } else if (subMenuMode == 4) {
                        // Credits and help share the paged list, so both use the same keys to turn
                        // pages.
                        TextPager.drawPagedList(screenGraphics, GameData.creditsText, 88, 50, null, null);
                        if (isKeyHeld(5140))
                            TextPager.prevListPage();
                        if (isKeyHeld(10560))
                            TextPager.nextListPage();
                    } else if (subMenuMode == 3) {

                        TextPager.drawPagedList(screenGraphics, GameData.helpTexts, 88, 50, null, null);
                        if (isKeyHeld(5140))
                            TextPager.prevListPage();
                        if (isKeyHeld(10560))
                            TextPager.nextListPage();
                    }

                    break;

                case 14:
                    switch (shopState) {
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
                    spriteManager.drawHealthBars();

                    switch (menuChoice) {
                        case 0:
                            updateMenu();
                            break;
                        case 1:
                            updateTextMenu(shopLabels);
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
                    drawWorldMap();
                    break;

                case 20:
                    // Pause screen
                    TransitionEffects.fillScreen(screenGraphics, 0);
                    TextPager.drawText(screenGraphics, "Đình chỉ", 88, 104, 0xFFFFFF, 0);
                    TextPager.drawText(screenGraphics, "Quay lại", 174, 206, 0xFFFFFF, 40);

                    if (isKeyHeld(65536)) {
                        // Resuming from play on level 202 goes to map select in screen 19 in place
                        // of play.
                        if (lastScreen == 7 && GameState.currentScreen == 202) {
                            screenState = 19;
                        } else {
                            screenState = lastScreen;
                        }
                        if (loading) {
                            // Menu music plays for menu screens and level 100, and level music
                            // plays during play, menu 17 or an open dialog.
                            if (screenState != 7 && screenState != 17 && !dialogOpen
                                    || GameState.currentScreen == 100) {
                                ScriptRunner.playTrack("menu", true, 1);
                            } else {
                                ScriptRunner.playTrack("gate", true, 1);
                            }
                        }
                    }
                    break;

                case 21: {
                    TileMap.drawMap(GameState.mapOffsetX, GameState.mapOffsetY, screenGraphics);
                    spriteManager.drawHealthBars();

                    // Titles are indexed by chapter minus one: level 401 shows index 3, and
                    // chapter 9 shows the last entry.
                    String[] labels3 = {"Chương 1: Chiến binh", "Chương 2: Sự bất ngờ",
                            "Chương 3: Trương Phi", "Chương 4: Quan Vũ", "Chương 5: Đổng Trác",
                            "Chương 6: Sự dũng cảm", "Chương 7: Tam Anh chiến Lã Bố", "Chương cuối: Sự nỗ lực", "Hướng dẫn chơi"};

                    switch (cursorPos) {
                        case 0: // Chapter title
                            TransitionEffects.fillScreen(screenGraphics, 0);
                            TextPager.drawText(screenGraphics, labels3[GameState.currentScreen / 100 - 1], 88, 104, 0xFFFFFF, 33);

                            // The title stays up until the fade reports it is done.
                            if (TransitionEffects.updateFade(screenGraphics, true, 0, 1)) {
                                cursorPos = 1;
                            }
                            break;
                        case 1:
                            TransitionEffects.fillScreen(screenGraphics, 0);
                            switch (GameState.currentScreen) {
                                // Level 201 shows an extra line, then moves the camera to the
                                // sprite at ScriptRunner.tableSize before the transition.
                                case 201:
                                    TextPager.drawText(screenGraphics, "Quay ngược đồng hồ", 88, 104, 0x098BDD, 33);
                                    if (TransitionEffects.updateFade(screenGraphics, true, 0, 1)) {
                                        cursorPos = 2;

                                        cameraSlot = ScriptRunner.tableSize;
                                        spriteManager.scroll(true);
                                        SpriteManager.moveCameraToSprite(true, GameState.sprites[cameraSlot]);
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
                            switch (GameState.currentScreen) {
                                case 201:
                                    ScriptRunner.loadScript(GameState.currentScreen);
                                    break;
                                case 101:
                                    ScriptRunner.loadScript(GameState.currentScreen);
                                    break;
                                case 301:
                                    if (keys[3] == -1) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[3] = 0;
                                    }

                                    break;
                                case 401:
                                    if (keys[4] == -1) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[4] = 0;
                                    }
                                    break;
                                case 501:
                                    if (keys[5] == -1) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[5] = 0;
                                    }
                                    break;
                                case 601:
                                    if (keys[6] == -1) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[6] = 0;
                                    }
                                    break;
                                case 701:
                                    if (keys[7] == -1) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[7] = 0;
                                    }
                                    break;
                                case 801:
                                    if (keys[8] == -1) {
                                        ScriptRunner.loadScript(GameState.currentScreen);
                                        keys[8] = 0;
                                    }
                                    break;
                                case 901:
                                    ScriptRunner.loadScript(GameState.currentScreen);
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
            if (tappedKeys != 0) {
                heldKeys = 0;
            }
            tappedKeys = 0;

            screenGraphics = null;
        } catch (Exception ex) {
            // Exceptions are printed and swallowed, so one failing frame does not stop later paint
            // calls.
            ex.printStackTrace();
        }
    }
    /*
     * Turns device key codes into bit masks, answers per-key queries against the masks held in
     * GameState.newKeys and frameKeys, and saves or loads one game slot through a MIDP RecordStore.
     * Saving and loading are spread over many calls: each call to saveState or loadState handles one
     * field, and progress is kept in the shared buffer flags and the isFirst switch. Both methods
     * share recordStore, buffer and isFirst, so a save or load must run to its end before the other
     * starts. The record has no field tags or lengths, so loadState must read fields in exactly the
     * order and sizes saveState writes them.
     */


    /*
     * GameMenu — key input polling and save/load persistence via RecordStore.
     */

    /**
     * previousPressTime and lastPressTime hold the times of the two most recent updateKeys calls.
     */
    private static long previousPressTime;
    private static long lastPressTime;

    /**
     * True only for screens 101, 201 and so on up to 901. For example, 301 gives true and 300
     * gives false.
     */
    private static boolean isLevelScreen() {
        return currentScreen == 101 || currentScreen == 201
                || currentScreen == 301 || currentScreen == 401
                || currentScreen == 501 || currentScreen == 601
                || currentScreen == 701 || currentScreen == 801
                || currentScreen == 901;
    }

    /**
     * Stops the track through ScriptRunner, sets GameState.soundOn and paused, and moves
     * screenState to 20. resumeGame clears the same two flags but leaves screenState as it
     * is.
     */
    public static void pauseGame() {
        ScriptRunner.stopTrack();
        GameState.soundOn = true;
        GameState.paused = true;
        GameState.screenState = 20;
    }

    public static void resumeGame() {
        GameState.paused = false;
        GameState.soundOn = false;
    }

    /**
     * Moves the value into keyLockFrames and zeroes the three key masks, so a press made before the
     * call is not seen after it.
     */
    public static void lockKeys(int lockFrames) {
        GameState.keyLockFrames = lockFrames;
        GameState.frameKeys = 0;
        GameState.newKeys = 0;
        GameState.heldKeys = 0;
    }

    /**
     * Each negative code shares a bit with a digit key. For example, -5 gives 0x4020, which
     * contains 0x20, the bit for '5', so isFireKeyPressed accepts either key. Codes not listed
     * give 0 and match no query.
     */
    public static int keyToMask(int keyCode) {
        switch (keyCode) {
            case -22:
            case -7:
                return 0x10000;
            case -21:
            case -6:
                return 0x8000;
            case -5:
                return 0x4020;
            case -4:
                return 0x2040;
            case -3:
                return 0x1010;
            case -2:
                return 0x900;
            case -1:
                return 0x404;
            case '*':
                return 0x40000;
            case '#':
                return 0x80000;

            case '0':
                return 0x0001;
            case '1':
                return 0x0002;
            case '2':
                return 0x0004;
            case '3':
                return 0x0008;
            case '4':
                return 0x0010;
            case '5':
                return 0x0020;
            case '6':
                return 0x0040;
            case '7':
                return 0x0080;
            case '8':
                return 0x0100;
            case '9':
                return 0x0200;
            default:
                return 0;
        }
    }

    // Sets confirmed when the same direction is pressed again within 300 ms.
    public static void updateKeys() {
        // Shifts the last call time into previousPressTime before recording now, so the gap
        // measured is the one between consecutive calls.
        previousPressTime = lastPressTime;
        lastPressTime = System.currentTimeMillis();

        // A gap over 300 ms always clears confirmed. For calls at 1000 and 1250 ms, the gap is
        // 250, so the direction checks below run.
        if (lastPressTime - previousPressTime > 300L) {
            confirmed = false;
        } else {
            // Directions map to tabs as left 0, right 1, up 2, down 3, and all of them read the
            // frameKeys mask. When several directions are set, the last matching check wins. When
            // none is set, confirmed keeps its old value.
            if (isLeftKeyPressed(false)) {
                if (currentTab != 0) {
                    confirmed = false;
                } else {
                    confirmed = true;
                }
            }
            if (isRightKeyPressed(false)) {
                if (currentTab != 1) {
                    confirmed = false;
                } else {
                    confirmed = true;
                }
            }
            if (isUpKeyPressed(false)) {
                if (currentTab != 2) {
                    confirmed = false;
                } else {
                    confirmed = true;
                }
            }
            if (isDownKeyPressed(false)) {
                if (currentTab != 3) {
                    confirmed = false;
                } else {
                    confirmed = true;
                }
            }
        }
    }

    /**
     * Tests any bit of the given mask against newKeys, with no dirty or targetFocused check.
     */
    public static boolean isKeyHeld(int mask) {
        return (newKeys & mask) != 0;
    }

    /**
     * With edge true it reads newKeys, otherwise frameKeys. The mask 0x4020 matches the -5 code or
     * '5'. It returns false whenever dirty or targetFocused is set; the same holds for the four
     * direction queries below.
     */
    static boolean isFireKeyPressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = edge ? newKeys : frameKeys;
        return (mask & 0x4020) != 0;
    }

    /**
     * The mask 0x900 matches the -2 code or '8'.
     */
    static boolean isDownKeyPressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = edge ? newKeys : frameKeys;
        return (mask & 0x900) != 0;
    }

    /**
     * The mask 0x404 matches the -1 code or '2'.
     */
    static boolean isUpKeyPressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = edge ? newKeys : frameKeys;
        return (mask & 0x404) != 0;
    }

    /**
     * The mask 0x1010 matches the -3 code or '4'.
     */
    static boolean isLeftKeyPressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = edge ? newKeys : frameKeys;
        return (mask & 0x1010) != 0;
    }

    /**
     * The mask 0x2040 matches the -4 code or '6'.
     */
    static boolean isRightKeyPressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = edge ? newKeys : frameKeys;
        return (mask & 0x2040) != 0;
    }

    /**
     * Reads newKeys whatever edge is. Bit 0x2 is the one keyToMask gives the '1' key.
     */
    static boolean isKey1Pressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = newKeys;
        return (mask & 0x2) != 0;
    }

    /**
     * Reads newKeys whatever edge is. Bit 0x8 is the one keyToMask gives the '3' key.
     */
    static boolean isKey3Pressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = newKeys;
        return (mask & 0x8) != 0;
    }

    /**
     * Reads newKeys whatever edge is. Bit 0x80 is the one keyToMask gives the '7' key.
     */
    static boolean isKey7Pressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = newKeys;
        return (mask & 0x80) != 0;
    }

    /**
     * Reads newKeys whatever edge is. Bit 0x200 is the one keyToMask gives the '9' key.
     */
    static boolean isKey9Pressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = newKeys;
        return (mask & 0x200) != 0;
    }

    /**
     * Reads newKeys whatever edge is. Bit 0x1 is the one keyToMask gives the '0' key.
     */
    static boolean isKey0Pressed(boolean edge) {
        if (dirty || targetFocused) return false;
        int mask = newKeys;
        return (mask & 0x1) != 0;
    }

    // Writes one field per call; after the last field the record is stored.
    private static void saveState(int slot) {
        // The Calendar constants 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
        // HOUR_OF_DAY, MINUTE and SECOND. MONTH is zero-based, hence the +1. The time is read
        // fresh on every call, so each part of the timestamp comes from the call that writes it.
        String year = String.valueOf((calendar = Calendar.getInstance(timeZone)).get(1));
        String month = String.valueOf(calendar.get(2) + 1);
        String day = String.valueOf(calendar.get(5));
        String hour = String.valueOf(calendar.get(11));
        String minutes = String.valueOf(calendar.get(12));
        String seconds = String.valueOf(calendar.get(13));

        // Only the first step of a save allocates the flags, the output stream and the store.
        if (isFirst) {
            recordStore = null;
            outBytes = null;
            dataOut = null;
            buffer = null;
            // All flags start at -1 so that the first pending field is index 0.
            buffer = new byte[35];
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = -1;
            }

            isFirst = false;

            outBytes = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(outBytes);

            try {
                // The true argument creates the store if it does not exist. On failure the error
                // is printed and recordStore stays null.
                recordStore = RecordStore.openRecordStore(recordStorePrefix + slot, true);
            } catch (Exception e) {
                System.out.println("open error = " + e);
            }
        }

        byte[] data = null;
        try {
            // Each block writes one field, marks its flag, and returns, so a full save takes 22
            // calls that write fields plus one more that stores the record.
            if (buffer[0] < 0) {
                dataOut.writeUTF(year);
                buffer[0] = 0;
                bufferLen++;
                return;
            }

            if (buffer[1] < 0) {
                dataOut.writeUTF(month);
                buffer[1] = 0;
                bufferLen++;
                return;
            }

            if (buffer[2] < 0) {
                dataOut.writeUTF(day);
                buffer[2] = 0;
                bufferLen++;
                return;
            }

            if (buffer[3] < 0) {
                dataOut.writeUTF(hour);
                buffer[3] = 0;
                bufferLen++;
                return;
            }

            if (buffer[4] < 0) {
                dataOut.writeUTF(minutes);
                buffer[4] = 0;
                bufferLen++;
                return;
            }

            if (buffer[5] < 0) {
                dataOut.writeUTF(seconds);
                buffer[5] = 0;
                bufferLen++;
                return;
            }

            if (buffer[6] < 0) {
                // From here on, game values follow the six UTF timestamp strings.
                dataOut.writeInt(currentScreen);
                buffer[6] = 0;
                bufferLen++;
                return;
            }

            if (buffer[7] < 0) {
                dataOut.writeInt(GameData.currentHp[0]);
                buffer[7] = 0;
                bufferLen++;
                return;
            }

            if (buffer[8] < 0) {
                dataOut.writeInt(GameData.currentMp[0]);
                buffer[8] = 0;
                bufferLen++;
                return;
            }

            if (buffer[9] < 0) {
                dataOut.writeInt(GameData.currentExp[0]);
                buffer[9] = 0;
                bufferLen++;
                return;
            }

            if (buffer[10] < 0) {
                dataOut.writeInt(GameData.level[0]);
                buffer[10] = 0;
                bufferLen++;
                return;
            }

            if (buffer[11] < 0) {
                dataOut.writeInt(GameData.activeCharacter);
                buffer[11] = 0;
                bufferLen++;
                return;
            }

            if (buffer[12] < 0) {
                // Writes one byte per element of keys.
                for (int i = 0; i < keys.length; i++) {
                    dataOut.writeByte(keys[i]);
                }

                buffer[12] = 0;
                bufferLen++;
                return;
            }

            if (buffer[13] < 0) {
                for (int i = 0; i < GameData.statBonuses.length; i++) {
                    // Written row by row, using the length of row 0 for every row, so all rows are
                    // assumed to be as long as the first.
                    for (int j = 0; j < GameData.statBonuses[0].length; j++) {
                        dataOut.writeInt(GameData.statBonuses[i][j]);
                    }
                }

                buffer[13] = 0;
                bufferLen++;
                return;
            }

            if (buffer[14] < 0) {
                for (int i = 0; i < GameData.itemSlots.length; i++) {
                    dataOut.writeInt(GameData.itemSlots[i]);
                }

                buffer[14] = 0;
                bufferLen++;
                return;
            }

            if (buffer[15] < 0) {
                // Same row-by-row layout as statBonuses, with each row sized by row 0.
                for (int i = 0; i < GameData.inventory.length; i++) {
                    for (int j = 0; j < GameData.inventory[0].length; j++) {
                        dataOut.writeInt(GameData.inventory[i][j]);
                    }
                }

                buffer[15] = 0;
                bufferLen++;
                return;
            }

            if (buffer[16] < 0) {
                dataOut.writeByte(keyState);
                buffer[16] = 0;
                bufferLen++;
                return;
            }

            if (buffer[17] < 0) {
                dataOut.writeInt(spawnX);
                buffer[17] = 0;
                bufferLen++;
                return;
            }

            if (buffer[18] < 0) {
                dataOut.writeInt(spawnY);
                buffer[18] = 0;
                bufferLen++;
                return;
            }

            if (buffer[19] < 0) {
                // One boolean byte per quest flag, written in array order.
                for (int i = 0; i < GameData.questCompleted.length; i++) {
                    dataOut.writeBoolean(GameData.questCompleted[i]);
                }

                buffer[19] = 0;
                bufferLen++;
                return;
            }

            if (buffer[20] < 0) {
                dataOut.writeInt(GameData.currentCharIndex);
                buffer[20] = 0;
                bufferLen++;
                return;
            }

            if (buffer[21] < 0) {
                dataOut.writeInt(lastSlot);
                buffer[21] = 0;
                bufferLen++;
                return;
            }

            // Reached only after all 22 flags are done. It resets isFirst so the next save starts
            // fresh.
            isFirst = true;
            saving = false;
            Inventory.save();

            // The finished bytes are taken before the streams are closed. If any write threw, data
            // stays null and the store step below fails inside its own catch.
            data = outBytes.toByteArray();
            outBytes.close();
            dataOut.close();
        } catch (Exception e) {
        }

        // Only the completing call reaches this point. It overwrites record 1 when the store
        // already has a record, otherwise it adds the first one. The store is opened again: the
        // slot screen's hasSavedState calls close it between the save's frames on hosts that do
        // not count opens.
        try {
            recordStore = RecordStore.openRecordStore(recordStorePrefix + slot, true);
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, data, 0, data.length);
            } else {
                recordStore.addRecord(data, 0, data.length);
            }

            // The store is closed and released so the next save reopens it.
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (Exception e) {
        }

        // PurchaseMenu.save runs here as well, so the completing call invokes it twice.
        Inventory.save();
    }

    /**
     * Opens the slot's store with create set to true, so checking a new slot leaves an empty store
     * behind. It reports true only when at least one record exists, and any exception gives false.
     */
    private static boolean hasSavedState(int slot) {
        RecordStore store = null;

        try {
            if ((store = RecordStore.openRecordStore(recordStorePrefix + slot, true)).getNumRecords() > 0) {
                store.closeRecordStore();
                return true;
            }

            store.closeRecordStore();
        } catch (Exception e) {
        }

        return false;
    }

    // Reads one field per call; returns true once the whole record is loaded.
    private static boolean loadState(int slot) {
        // These timestamp strings are placeholders. The saved date parts are read into them below
        // only to move the stream forward.
        String year = String.valueOf((calendar = Calendar.getInstance(timeZone)).get(1));
        String month = String.valueOf(calendar.get(2) + 1);
        String day = String.valueOf(calendar.get(5));
        String hour = String.valueOf(calendar.get(11));
        String minutes = String.valueOf(calendar.get(12));
        String seconds = String.valueOf(calendar.get(13));

        // The first call opens the store, resets all flags to -1 and wraps record 1 in a
        // DataInputStream.
        if (isFirst) {
            recordStore = null;
            inStream = null;
            dataIn = null;

            try {
                recordStore = RecordStore.openRecordStore(recordStorePrefix + slot, true);
            } catch (Exception e) {
                System.out.println("open error = " + e);
            }

            if (buffer != null) {
                buffer = null;
            }

            buffer = new byte[35];
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = -1;
            }

            isFirst = false;

            try {
                // getRecord(1) throws when the store is empty. The error is printed and dataIn is
                // left null, but the record count check below then skips every read.
                inStream = new ByteArrayInputStream(recordStore.getRecord(1));
                dataIn = new DataInputStream(inStream);
            } catch (Exception e) {
                System.out.println("读取错误" + e);
            }
        }

        try {
            // Opened again each call: the slot screen's hasSavedState calls close it between the
            // load's frames on hosts that do not count opens.
            recordStore = RecordStore.openRecordStore(recordStorePrefix + slot, true);
            if (recordStore.getNumRecords() > 0) {
                // Like saving, each block reads one field and returns false, so the caller keeps
                // calling until true comes back.
                if (buffer[0] < 0) {
                    year = dataIn.readUTF();
                    System.out.println("year = " + year);
                    buffer[0] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[1] < 0) {
                    month = dataIn.readUTF();
                    buffer[1] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[2] < 0) {
                    day = dataIn.readUTF();
                    buffer[2] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[3] < 0) {
                    hour = dataIn.readUTF();
                    buffer[3] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[4] < 0) {
                    minutes = dataIn.readUTF();
                    buffer[4] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[5] < 0) {
                    seconds = dataIn.readUTF();
                    buffer[5] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[6] < 0) {
                    // Restores the screen that was active at save time.
                    currentScreen = dataIn.readInt();
                    buffer[6] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[7] < 0) {
                    GameData.currentHp[0] = dataIn.readInt();
                    buffer[7] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[8] < 0) {
                    GameData.currentMp[0] = dataIn.readInt();
                    buffer[8] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[9] < 0) {
                    GameData.currentExp[0] = dataIn.readInt();
                    buffer[9] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[10] < 0) {
                    GameData.level[0] = dataIn.readInt();
                    buffer[10] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[11] < 0) {
                    GameData.activeCharacter = dataIn.readInt();
                    buffer[11] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[12] < 0) {
                    // Fills the existing keys array in place, so its length must equal the one
                    // used when saving.
                    for (int i = 0; i < keys.length; i++) {
                        keys[i] = dataIn.readByte();
                    }

                    buffer[12] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[13] < 0) {
                    for (int i = 0; i < GameData.statBonuses.length; i++) {
                        // Reads rows sized by row 0, matching the layout saveState wrote.
                        for (int j = 0; j < GameData.statBonuses[0].length; j++) {
                            GameData.statBonuses[i][j] = dataIn.readInt();
                        }
                    }

                    buffer[13] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[14] < 0) {
                    for (int i = 0; i < GameData.itemSlots.length; i++) {
                        GameData.itemSlots[i] = dataIn.readInt();
                    }

                    buffer[14] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[15] < 0) {
                    for (int i = 0; i < GameData.inventory.length; i++) {
                        for (int j = 0; j < GameData.inventory[0].length; j++) {
                            GameData.inventory[i][j] = dataIn.readInt();
                        }
                    }

                    buffer[15] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[16] < 0) {
                    keyState = dataIn.readByte();
                    buffer[16] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[17] < 0) {
                    spawnX = dataIn.readInt();
                    buffer[17] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[18] < 0) {
                    spawnY = dataIn.readInt();
                    buffer[18] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[19] < 0) {
                    for (int i = 0; i < GameData.questCompleted.length; i++) {
                        GameData.questCompleted[i] = dataIn.readBoolean();
                    }

                    buffer[19] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[20] < 0) {
                    GameData.currentCharIndex = dataIn.readInt();
                    buffer[20] = 0;
                    bufferLen++;
                    return false;
                }

                if (buffer[21] < 0) {
                    lastSlot = dataIn.readInt();
                    buffer[21] = 0;
                    bufferLen++;
                    return false;
                }

                // All fields are read. PurchaseMenu.load runs, isFirst is reset, screenState is
                // set to 2, and the streams and store are closed before true is returned.
                Inventory.load();
                isFirst = true;
                screenState = 2;
                inStream.close();
                dataIn.close();
                recordStore.closeRecordStore();
                recordStore = null;
                return true;
            }

            // With no record to read, the store is closed and the method returns false; the next
            // load or save starts from its first step again.
            recordStore.closeRecordStore();
            recordStore = null;
            isFirst = true;
        } catch (Exception e) {
        }

        // A caught exception also lands here, so a failure returns the same false as a step still
        // in progress.
        return false;
    }
    /*
     * Runs a screen that steps through a results animation and then a paged option menu leading to
     * buy, sell and item panels, drawn each frame through the shared screenGraphics. drawSpinAnimation
     * is a per-frame state machine driven by animState and animTick2; it ranks the result into
     * cursorRow and hands control back through screenState or ScriptRunner. The shop flow is coded in
     * shopState: the option menu sets a list state, the quantity selector multiplies it by 10, and
     * the confirmation step multiplies it by 10 again. Dividing by 10 or 100 steps back. A small
     * static message queue, read by drawMessages and filled by addMessage, raises busy while any text
     * is waiting.
     */

    private static int resultScaleStep;

    /**
     * Shows the first queued message; the confirm key pages through it and
     * drops it from the queue once the last page has been shown.
     */
    private static void drawMessages() {
        // Only the first queued text is drawn each frame; the return at the end of the loop body
        // keeps later texts waiting until this slot is cleared.
        for (int i = 0; i < menuLabels.length; i++) {
            if (menuLabels[i] != null) {
                int boxY = 89;
                int boxH = 30;
                int boxW = 176;
                int index = i;
                TransitionEffects.fillBorderedRect(screenGraphics, 0, boxY, boxW, boxH, 16756737, 16354824);
                TransitionEffects.fillBorderedRect(screenGraphics, 3, boxY + 3, boxW - 6, boxH - 6, 16354824, 9324073);
                TextPager.drawPage(screenGraphics, menuLabels[index], 16777215, 176 - (174 - charWidth) + 4 >> 1,
                        94 + (20 - lineHeight >> 1), 176 - charWidth, lineHeight * (24 / lineHeight));
                // A first press completes a page that is still being revealed; only a press on a
                // fully shown page advances. When there is no next page, the slot is freed so the
                // next queued text shows on the following frame.
                if (isKeyHeld(49184)) {
                    if (TextPager.isPageRevealed()) {
                        if (!TextPager.nextPage()) {
                            TextPager.clearPages(false);
                            menuLabels[index] = null;
                            return;
                        }
                    } else {
                        TextPager.showFullPage();
                    }
                }
                return;
            }
        }
        // Reached only when every slot is null, so busy stays true until the whole queue has been
        // read.
        busy = false;
    }

    /** Queues a message in the first free slot. */
    public static void addMessage(String text) {
        // When every slot is taken, the text is not stored and busy is left as it was.
        for (int i = 0; i < menuLabels.length; i++) {
            if (menuLabels[i] == null) {
                menuLabels[i] = text;
                busy = true;
                return;
            }
        }
    }

    /**
     * nextId is not used; leaving always unloads assets with the same argument.
     */
    public final void exitScreen(int nextId) {
        unloadAssets(false);
    }

    /**
     * Loads the six menu images on first use and keeps them until phase 5 sets menuImages to null,
     * so each run reloads them. menuImages[0] is the sheet for the background and digits, and 1 to
     * 5 are the result images indexed by cursorRow.
     */
    private void drawSpinAnimation() {
        if (menuImages == null) {
            menuImages = new Image[6];
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = ResourceLoader.loadImage(new StringBuffer("/menu/g").append(i).append(".png").toString());
            }
        }
        TransitionEffects.fillScreen(screenGraphics, 0);
        switch (animState) {
            case 0:
                TransitionEffects.drawImageCentered(screenGraphics, menuImages[0], 88, 104, 0, 0, 194, 194, 3);
                screenGraphics.setColor(0);
                // The black arc covers 360 - animTick2 degrees from the bottom, so the picture is
                // uncovered 10 degrees per frame; after 36 frames animTick2 reaches 360 and phase
                // 1 starts.
                screenGraphics.fillArc(-66, -50, 308, 308, -90, 360 - animTick2);
                animTick2 += 10;
                if (animTick2 >= 360) {
                    animTick2 = 0;
                    animState = 1;
                }
                break;
            case 1:
                TransitionEffects.drawImageCentered(screenGraphics, menuImages[0], 88, 104, 0, 0, 194, 194, 3);
                drawResultNumber(menuImages[0], 123, 28, GameData.getHp(0), 2);
                animTick2++;
                if (animTick2 >= 20) {
                    animTick2 = 0;
                    animState = 2;
                }
                break;
            case 2:
                TransitionEffects.drawImageCentered(screenGraphics, menuImages[0], 88, 104, 0, 0, 194, 194, 3);
                drawResultNumber(menuImages[0], 123, 28, GameData.getHp(0), 2);
                drawResultNumber(menuImages[0], 123, 56, bestCombo, 2);
                animTick2++;
                if (animTick2 >= 20) {
                    animTick2 = 0;
                    animState = 3;
                }
                break;
            case 3:
                TransitionEffects.drawImageCentered(screenGraphics, menuImages[0], 88, 104, 0, 0, 194, 194, 3);
                drawResultNumber(menuImages[0], 123, 28, GameData.getHp(0), 2);
                drawResultNumber(menuImages[0], 123, 56, bestCombo, 2);
                // Digits roll randomly until they settle one after the other
                if (animTick2 > 20 && animTick2 < 40) {
                    // Ticks 21 to 39 fix the seconds, ticks 40 to 59 add the minutes, and ticks 60
                    // to 79 add the hours. Tick 20 itself still falls into the all-random branch
                    // below because of the <= 20 test.
                    drawResultDigits(menuImages[0], 100, 89, RandomHelper.randomBelow(100), 2);
                    drawResultDigits(menuImages[0], 136, 89, RandomHelper.randomBelow(100), 2);
                    drawResultDigits(menuImages[0], 167, 89, getSeconds(loadStartTime), 2);
                } else if (animTick2 >= 40 && animTick2 < 60) {
                    drawResultDigits(menuImages[0], 100, 89, RandomHelper.randomBelow(100), 2);
                    drawResultDigits(menuImages[0], 136, 89, getMinutes(loadStartTime), 2);
                    drawResultDigits(menuImages[0], 167, 89, getSeconds(loadStartTime), 2);
                } else if (animTick2 >= 60 && animTick2 < 80) {
                    drawResultDigits(menuImages[0], 100, 89, getHours(loadStartTime), 2);
                    drawResultDigits(menuImages[0], 136, 89, getMinutes(loadStartTime), 2);
                    drawResultDigits(menuImages[0], 167, 89, getSeconds(loadStartTime), 2);
                } else if (animTick2 <= 20) {
                    drawResultDigits(menuImages[0], 100, 89, RandomHelper.randomBelow(100), 2);
                    drawResultDigits(menuImages[0], 136, 89, RandomHelper.randomBelow(100), 2);
                    drawResultDigits(menuImages[0], 167, 89, RandomHelper.randomBelow(100), 2);
                }
                animTick2++;
                if (animTick2 >= 80) {
                    animTick2 = 0;
                    animState = 4;
                    // The rank checks run from best to worst and the first match wins. For
                    // example, with maxHp 200, hp 150, bestCombo 12 and confirmOpen true:
                    // 150 < 180 fails the 90% test, 150 >= 140 passes, so cursorRow becomes 2.
                    // Percentages use integer division, so maxHp 55 gives a 90% threshold of 49.
                    int preSelect = RandomHelper.randomBelow(5) + 1;
                    cursorRow = (byte) preSelect;
                    if (GameData.getHp(0) == GameData.getMaxHp(0) && bestCombo >= 15 && confirmOpen) {
                        cursorRow = 5;
                        return;
                    } else if (GameData.getHp(0) >= GameData.getMaxHp(0) * 90 / 100 && bestCombo >= 15 && confirmOpen) {
                        cursorRow = 1;
                        return;
                    } else if (GameData.getHp(0) >= GameData.getMaxHp(0) * 70 / 100 && bestCombo >= 11 && confirmOpen) {
                        cursorRow = 2;
                        return;
                    } else if (GameData.getHp(0) >= GameData.getMaxHp(0) * 50 / 100 && bestCombo >= 11 && confirmOpen) {
                        cursorRow = 3;
                        return;
                    } else {
                        cursorRow = 4;
                        return;
                    }
                }
                break;
            case 4:
                TransitionEffects.drawImageCentered(screenGraphics, menuImages[0], 88, 104 + fadeTimer, 0, 0, 194, 194, 3);
                // With fadeTimer at 0, each offset here works out to the fixed positions of phase
                // 5: 104 - 98 + 22 = 28, and 104 - 97 + 82 = 89.
                drawResultNumber(menuImages[0], 123, 104 + fadeTimer - 98 + 22, GameData.getHp(0), 2);
                drawResultNumber(menuImages[0], 123, 104 + fadeTimer - 98 + 50, bestCombo, 2);
                int tmpList = 97;
                drawResultDigits(menuImages[0], 100, 104 + fadeTimer - tmpList + 82, getHours(loadStartTime), 2);
                drawResultDigits(menuImages[0], 136, 104 + fadeTimer - tmpList + 82, getMinutes(loadStartTime), 2);
                drawResultDigits(menuImages[0], 167, 104 + fadeTimer - tmpList + 82, getSeconds(loadStartTime), 2);
                if (confirmOpen) {
                    int tmpListY = 114 - 1;
                    TransitionEffects.drawImageOffset(screenGraphics, menuImages[0], 101, 104 + fadeTimer - 98 + tmpListY, 25, 24, 128, 195);
                } else {
                    int tmpListY2 = 115;
                    TransitionEffects.drawImageOffset(screenGraphics, menuImages[0], 133, 104 + fadeTimer - 98 + tmpListY2, 28, 23, 157, 196);
                }
                // The result image starts at five times its size. From tick 20, resultScaleStep
                // goes 2 and then 4, so the scale goes 5, 3 and 1. The next step would be 6, which
                // is clamped back to 4, and the jump of animTick2 to 40 ends the zoom.
                int scaleFactor = 5 - resultScaleStep;
                Image scaledImg = TransitionEffects.scaleImage(menuImages[cursorRow], menuImages[cursorRow].getWidth() * scaleFactor, menuImages[cursorRow].getHeight() * scaleFactor);
                screenGraphics.drawImage(scaledImg, 128, 104 + fadeTimer - 98 + 155, Graphics.HCENTER | Graphics.VCENTER);
                animTick2++;
                if (animTick2 >= 20 && animTick2 <= 30) {
                    resultScaleStep += 2;
                    if (resultScaleStep > 4) {
                        resultScaleStep = 4;
                        animTick2 = 40;
                    }
                } else if (animTick2 >= 40 && animTick2 <= 60) {
                    // From tick 41 to tick 60, fadeTimer alternates between 10 and 0, shaking the
                    // layout. That is twenty frames, an even count, so it ends at 0 and phase 5
                    // and the next run start unshifted. Phase 5 begins at tick 61, because tick 60
                    // still matches this branch.
                    fadeTimer += 10;
                    if (fadeTimer > 10) {
                        fadeTimer = 0;
                    }
                } else if (animTick2 >= 60) {
                    animState = 5;
                    animTick2 = 0;
                }
                break;
            case 5:
                TransitionEffects.drawImageCentered(screenGraphics, menuImages[0], 88, 104, 0, 0, 194, 194, 3);
                drawResultNumber(menuImages[0], 123, 28, GameData.getHp(0), 2);
                drawResultNumber(menuImages[0], 123, 56, bestCombo, 2);
                drawResultDigits(menuImages[0], 100, 89, getHours(loadStartTime), 2);
                drawResultDigits(menuImages[0], 136, 89, getMinutes(loadStartTime), 2);
                drawResultDigits(menuImages[0], 167, 89, getSeconds(loadStartTime), 2);
                if (confirmOpen) {
                    int dropListX = 101;
                    int dropListY = 119;
                    TransitionEffects.drawImageOffset(screenGraphics, menuImages[0], dropListX, dropListY, 25, 24, 128, 195);
                } else {
                    int listYOffset = 121;
                    int dropListHeight = 23;
                    int dropListWidth = 28;
                    TransitionEffects.drawImageOffset(screenGraphics, menuImages[0], 133, listYOffset, dropListWidth, dropListHeight, 157, 196);
                }
                Image currentMenuImg = menuImages[cursorRow];
                // Scaling to the image's own width and height draws it at natural size, matching
                // the last zoom frame of phase 4.
                screenGraphics.drawImage(TransitionEffects.scaleImage(currentMenuImg, currentMenuImg.getWidth(), currentMenuImg.getHeight()), 128, 161, Graphics.HCENTER | Graphics.VCENTER);
                animTick2++;
                // After 20 still frames, every animation field is reset so the next call starts
                // again from phase 0. Control then goes to ScriptRunner when the current screen is
                // 707, and otherwise to screen state 7.
                if (animTick2 >= 20) {
                    if (cursorRow == 5) {
                        GameData.unlockQuest(3);
                    }
                    confirmOpen = false;
                    pauseMenu = false;
                    animTick2 = 0;
                    resultScaleStep = 0;
                    loadStartTime = 0L;
                    animState = 0;
                    cursorRow = 0;
                    menuImages = null;
                    if (currentScreen == 707) {
                        ScriptRunner.openScreen(-1);
                    } else {
                        screenState = 7;
                    }
                    SpriteManager.resetBounds();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rows share a 110-pixel band starting at y 135; with 4 options each row is 110 / 4 = 27
     * pixels tall. The highlighted row uses a different text colour. Choosing the last option
     * leaves the menu, and any other choice moves shopState to that option's index plus 1.
     */
    private void drawOptionMenu(String[] options) {
        int availablePages = menuCounter;
        int booked = 110;
        int top = 135;
        int listTop = 0;
        int listHeight = 0;
        int userChoice = availablePages;

        String[] optionList2 = options;
        final GameMenu baseMenu = this;

        int listHeight2 = booked / optionList2.length;
        for (int curOpt = 0; curOpt < optionList2.length; curOpt++) {
            if (userChoice == curOpt) {
                TextPager.drawCenteredText(screenGraphics, optionList2[curOpt], -1,
                        135 + curOpt * listHeight2 + (22 - lineHeight >> 1), 16711680, 5832748, 20);
            } else {
                TextPager.drawCenteredText(screenGraphics, optionList2[curOpt], -1,
                        135 + curOpt * listHeight2 + (22 - lineHeight >> 1), 16777215, 5832748, 20);
            }
        }

        if (isKeyHeld(49184)) {
            if (menuCounter == options.length - 1) {
                releaseImages();
                // Every entry of GameState.effects is reset before screenState moves to 7, so no
                // effect carries over to the next screen.
                for (int i = 0; i < GameState.effects.length; i++) {
                    GameState.effects[i].reset();
                }
                screenState = 7;
                return;
            } else {
                shopState = menuCounter + 1;
                return;
            }
        } else if (isKeyHeld(5140)) {
            menuCounter--;
            if (menuCounter < 0) {
                menuCounter = options.length - 1;
                return;
            }
        } else if (isKeyHeld(10560)) {
            menuCounter++;
            if (menuCounter >= options.length) {
                menuCounter = 0;
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Theme 0 lists the inventory for the given kind. While still at list level (shopState < 10),
     * it describes the item under the cursor: indicesOfKind maps cursor positions in the tab to
     * rows of itemList, and column 1 of that row is the item id passed to describeItem.
     */
    private void drawItemPanel(int theme, int idCurrent) {
        if (theme == 0) {
            itemList = GameData.getInventory();
            menu.drawList(itemList, false, idCurrent);
            if (itemList.length > 0 && shopState < 10) {
                int[] indexItems = GameData.indicesOfKind(idCurrent, GameData.countItemsOfKind(idCurrent, itemList), itemList);
                if (indexItems.length > 0) {
                    int index = menu.getCursor();
                    menu.drawTitledBox(GameData.describeItem(itemList[indexItems[index]][1], 0), panelHeight - 10, rowHeight, itemWidth + itemHeight + 10);
                }
                menu.updateTab();
                return;
            }
        } else if (theme == 1) {
            menu.drawList(itemList, true, idCurrent);
            if (itemList.length > 0 && shopState < 10) {
                int[] indexItems = GameData.indicesOfKind(idCurrent, GameData.countItemsOfKind(idCurrent, itemList), itemList);
                if (indexItems.length > 0)
                    menu.drawTitledBox(GameData.describeItem(itemList[indexItems[menu.getCursor()]][1], 1), panelHeight - 10, rowHeight, itemWidth + itemHeight + 10);
            }
        }
    }

    /**
     * Shop counterpart of the inventory panel. It lists GameData.getItemList() and checks that the
     * current tab has entries before using the cursor to index into them, so an empty tab draws no
     * description.
     */
    private void drawBuyPanel(int listState, int tab) {
        if (listState == 0) {
            itemList = GameData.buildSkillTable();
            menu.drawList(itemList, true, tab);
            if (itemList.length > 0 && shopState < 10) {
                int[] indexItems = GameData.indicesOfKind(menu.getTab(), GameData.countItemsOfKind(menu.getTab(), itemList), itemList);
                if (indexItems.length > 0) {
                    int index = menu.getCursor();
                    menu.drawTitledBox(GameData.describeItem(itemList[indexItems[index]][1], 0), panelHeight - 10, rowHeight, itemWidth + itemHeight + 10);
                }
                menu.updateTab();
            }
        }
    }

    /**
     * The back key divides shopState by 10, returning to the list, but the rest of this frame is
     * still drawn. The total shown is the unit price times currentTurn; for example, a price of 45
     * with quantity 3 shows 135. Confirm multiplies shopState by 10 to reach the confirmation
     * step.
     */
    private void drawQuantitySelector(int listState, int tab) {
        if (isKeyHeld(65536)) {
            TextPager.clearPages(false);
            currentTurn = 1;
            shopState /= 10;
        }
        if (itemList.length <= 0) {
            return;
        }
        int offsetY = 74;
        int dialogWidth = 176;
        int panelHeight = 60;
        TransitionEffects.fillBorderedRect(screenGraphics, 0, offsetY, dialogWidth, panelHeight, 6907220, 15580812);
        TransitionEffects.fillBorderedRect(screenGraphics, 2, offsetY + 2, dialogWidth - 4, panelHeight - 4, 15580812, 16707534);
        screenGraphics.setColor(13549230);
        int btnWidth = 64;
        int btnX = 4;
        int btnY = offsetY + 8;
        int btnHeight = 20;
        int initY = btnY;
        screenGraphics.fillRect(btnX, initY, btnWidth, btnHeight);
        int valWidth = 101;
        int centerX = 69;
        screenGraphics.fillRect(centerX, initY, valWidth, btnHeight);
        String text1 = "S\u1ed1 l\u01b0\u1ee3ng";
        int textW1 = font.stringWidth(text1);
        TextPager.drawCenteredText(screenGraphics, text1, btnX + (btnWidth - textW1 >> 1), initY + (btnHeight - lineHeight >> 1), 15597476, 7366729, 20);
        String valText = new StringBuffer("< ").append(String.valueOf(currentTurn)).append(" >").toString();
        int textW2 = font.stringWidth(valText);
        TextPager.drawCenteredText(screenGraphics, valText, centerX + (valWidth - textW2 >> 1), initY + (btnHeight - lineHeight >> 1), 15597476, 6895186, 20);
        int[] indexItems = GameData.indicesOfKind(tab, GameData.countItemsOfKind(tab, itemList), itemList);
        int index = menu.getCursor();
        if (listState == 0) {
            String buyText = new StringBuffer("T\u1ed5ng s\u1ed1").append(GameData.getBuyPrice(itemList[indexItems[index]][1]) * currentTurn).append("V\u00e0ng").toString();
            TextPager.drawCenteredText(screenGraphics, buyText, -1, 112, 15597476, 6895186, 20);
        } else if (listState == 1) {
            String sellText = new StringBuffer("T\u1ed5ng s\u1ed1").append(GameData.getSellPrice(itemList[indexItems[index]][1]) * currentTurn).append("V\u00e0ng").toString();
            TextPager.drawCenteredText(screenGraphics, sellText, -1, 112, 15597476, 6895186, 20);
        }
        if (isKeyHeld(49184)) {
            TextPager.clearPages(false);
            shopState *= 10;
        } else if (isKeyHeld(6416)) {
            // The quantity never drops below 1. Buying has no upper limit, while selling stops at
            // the quantity held for that inventory entry.
            if (currentTurn > 1) {
                currentTurn--;
            }
        } else if (isKeyHeld(9284)) {
            if (listState == 0) {
                currentTurn++;
            } else if (listState == 1 && currentTurn < GameData.getItemQuantity(indexItems[menu.getCursor()])) {
                currentTurn++;
            }
        }
    }

    /**
     * While dirty is set, only the message box is serviced; once showBox reports it closed,
     * shopState drops two levels back to the list. A confirm result of 1 means yes and 2 means
     * no. Any other result leaves everything unchanged, so the dialog is asked again on the next
     * frame.
     */
    private void handleTransaction(int listState, int tab) {
        if (dirty) {
            if (MenuPanel.showBox(180, 1)) {
                shopState /= 100;
                currentTurn = 1;
            }
            return;
        }
        if (itemList.length <= 0) {
            return;
        }
        int[] indexItems = GameData.indicesOfKind(tab, GameData.countItemsOfKind(tab, itemList), itemList);
        int totalPrice = 0;
        int result;
        if (listState == 0) {
            result = menu.showConfirmDialog(new StringBuffer("B\u1ea1n c\u00f3 mu\u1ed1n mua n\u00f3\uff1a").append(GameData.getItemName(itemList[indexItems[menu.getCursor()]][1])).append("\uff1f").toString(), "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
            switch (result) {
                case 1:
                    totalPrice = GameData.getBuyPrice(itemList[indexItems[menu.getCursor()]][1]) * currentTurn;
                    // Character 6 buys at a 10% discount
                    if (GameData.currentCharIndex == 6) {
                        totalPrice = totalPrice * 90 / 100;
                    }
                    if (GameData.hasGold(totalPrice)) {
                        GameData.spendGold(totalPrice);
                        // Item ids below 6 go into category 0 and all others into category 1.
                        // shopState is not changed on this path, so the flow stays at the
                        // confirmation level.
                        GameData.addItem(itemList[indexItems[menu.getCursor()]][1] < 6 ? 0 : 1, itemList[indexItems[menu.getCursor()]][1], currentTurn);
                        MenuPanel.showMessage(new StringBuffer("Th\u00e0nh c\u00f4ngNh\u1eadn").append(GameData.getItemName(itemList[indexItems[menu.getCursor()]][1])).append("x").append(currentTurn).toString());
                    } else if (Inventory.enabled) {
                        MenuPanel.showMessage("Th\u1ea5t b\u1ea1i,kh\u00f4ng \u0111\u1ee7 V\u00e0ng.H\u00e3y mua th\u00eam th\u00eam V\u00e0ng trong c\u1eeda hi\u1ec7u SMS.");
                    } else {
                        MenuPanel.showMessage("Th\u1ea5t b\u1ea1i, kh\u00f4ng \u0111\u1ee7 V\u00e0ng");
                    }
                    currentTurn = 1;
                    return;
                case 2:
                    shopState /= 100;
                    currentTurn = 1;
                    TextPager.clearPages(false);
                    return;
            }
            return;
        }
        if (listState == 1) {
            result = menu.showConfirmDialog(new StringBuffer("B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n n\u00f3").append(GameData.getItemName(itemList[indexItems[menu.getCursor()]][1])).append("\uff1f").toString(), "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
            switch (result) {
                case 1:
                    totalPrice = GameData.getSellPrice(itemList[indexItems[menu.getCursor()]][1]) * currentTurn;
                    // A sale is refused when the total is not positive or the item is marked
                    // untradable, and also when column 3 of its inventory row equals 2. On a
                    // refusal, no gold or items change.
                    if (totalPrice <= 0 || GameData.getItemTradable(itemList[indexItems[menu.getCursor()]][1]) == 0) {
                        MenuPanel.showMessage("Kh\u00f4ng th\u1ec3 b\u00e1n");
                        currentTurn = 1;
                        return;
                    } else if (itemList[indexItems[menu.getCursor()]][3] == 2) {
                        MenuPanel.showMessage("\u0110ang s\u1eed d\u1ee5ng");
                        currentTurn = 1;
                        return;
                    } else {
                        GameData.gainGold(totalPrice);
                        // consumeItem takes the inventory index rather than the item id, and
                        // resetScroll runs afterwards because the list may have lost that row.
                        GameData.consumeItem(indexItems[menu.getCursor()], currentTurn);
                        menu.resetScroll();
                        MenuPanel.showMessage(new StringBuffer("Success, get").append(totalPrice).append("GOLD.").toString());
                        currentTurn = 1;
                        return;
                    }
                case 2:
                    shopState /= 100;
                    currentTurn = 1;
                    TextPager.clearPages(false);
                    return;
            }
        }
    }
    /*
     * Draws and drives several in-game menu screens: a pannable level-select map, a text option list
     * that leads into tabbed item and buy panels with quantity and transaction steps, and a stats
     * panel. Each draw method renders one frame to screenGraphics and then polls held keys with
     * isKeyHeld, so a key press only changes fields such as shopState, menuChoice, mouseAnchor,
     * scrollY and counterCa, and the next call reads them. Every sprite is cut from the iconOff sheet
     * using rows of itemRects, and labels come from fontSheet using frameRects. The shared MenuPanel
     * menu holds the tab and scroll state of the panels, and the back key in each screen zeroes
     * menuChoice or shopState to step out.
     */


    /*
     * Implements Layout, whose lineHeight sets the row spacing of the text option list.
     */


	/**
	 * The hundreds of currentScreen pick the map layout, and currentScreen % 100 − 1 picks the
	 * highlighted node. For example, 503 selects layout 5 and node index 2, which sits at offset
	 * {66,0}. Layouts other than 1 and 3–8 draw only the frame and arrows.
	 */
	private void drawLevelSelect()
	{
		switch (currentScreen/100)
		{
		case 1:
			// Each step of mouseAnchor or scrollY moves the map by a fixed number of pixels, which
			// differs per layout: 15 px here, 20 px horizontally and 5 px vertically in layout 3,
			// and 20 px in the rest.
			int posX2 = 64 + (mouseAnchor*15);
			int posY2 = 88 + (scrollY*15);
			
			// A colour-0 bar joins the nodes. The nodes are 33 px apart and are drawn over the bar
			// afterwards.
			TransitionEffects.fillRect(screenGraphics, 0, posX2 -2 + 19, posY2+ 4+ 9, 125, 2);
			
			for (int i=0; i<5; i++)
			{
				// The current node uses the itemRects row 11 sprite with the row 13 marker centred
				// half its height lower. Every other node uses row 10.
				if (i == (currentScreen % 100)-1) 
				{
					TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX2 - 2) + (((i) * 33)),  posY2+ 4, itemRects[11][2], itemRects[11][3], itemRects[11][0], itemRects[11][1]);
					TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, (posX2 - 2) + (((i) * 33)),  posY2+ 4 +itemRects[11][3]/2, itemRects[13][0], itemRects[13][1], itemRects[13][2], itemRects[13][3], 33);
				}
				else TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX2 - 2) + (((i) * 33)),  posY2+ 4, itemRects[10][2], itemRects[10][3], itemRects[10][0], itemRects[10][1]);
			}
			// The row 12 goal sprite sits on the last node: 132 = 4 × 33 for five nodes here, and
			// 165 = 6 × 33 … wait, it is 5 × 33 for the sixth node in layout 3.
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX2-2)+132 + (itemRects[11][2]/2)),  posY2+ 4 + (itemRects[12][3]/2),  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);
			break;
		case 3:
			int posX4 = 64 + (mouseAnchor*20);
			int posY4 = 88 + (scrollY*5);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX4 -2 + 19, posY4+ 4+ 9, 150, 2);
			
			for (int i=0; i<6; i++)
			{
				if (i == (currentScreen % 100)-1) 
				{
					TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX4 - 2) + (((i) * 33)),  posY4+ 4, itemRects[11][2], itemRects[11][3], itemRects[11][0], itemRects[11][1]);
					TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, (posX4 - 2) + (((i) * 33)),  posY4+ 4 +itemRects[11][3]/2, itemRects[13][0], itemRects[13][1], itemRects[13][2], itemRects[13][3], 33);
				}
				else TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX4 - 2) + (((i) * 33)),  posY4+ 4, itemRects[10][2], itemRects[10][3], itemRects[10][0], itemRects[10][1]);
			}
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX4-2)+165 + (itemRects[11][2]/2)),  posY4+ 4 + (itemRects[12][3]/2),  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);
			break;
		case 4:
			int posX5 = 36 + (mouseAnchor*20);
			int posY5 = 80 + (scrollY*20);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 20, posY5+ 4+ 9, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 53, posY5+ 4+ 42, 46, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 119, posY5+ 4+ 108, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 42, posY5+ 4+ 20, 2, 13);
			TransitionEffects.fillRect(screenGraphics, 0, posX5 - 2 + 108, posY5+ 4+ 53, 2, 46);
								
			// Node offsets in path order. The entry at index (currentScreen % 100) − 1 is the
			// highlighted one.
			int[][] posLevel = {
						{0,0},
						{33,0},
						{33,33},
						{66,33},
						{99,33},
						{99,66},
						{99,99},
						{132,99}
			};
			drawItemRow(posLevel, posX5, posY5);
 
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX5-2)+132 + (itemRects[11][2]/2)),  posY5+ 4 + (itemRects[12][3]/2) + 99,  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);
			
			break;
		case 5:
			int posX7 = 36 + (mouseAnchor*20);
			int posY7 = 80 + (scrollY*20);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 20, posY7+ 4+ 9, 46, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 53, posY7+ 4+ 75, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 53, posY7+ 4+ 108, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 75, posY7+ 4+ 20, 2, 13);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 108 - 33, posY7+ 4+ 53, 2, 13);
			TransitionEffects.fillRect(screenGraphics, 0, posX7 - 2 + 42, posY7+ 4+ 86, 2, 13);
								
			int[][] posLevel7 = {
						{0,0},
						{33,0},
						{66,0},
						{66,33},
						{66,66},
						{33,66},
						{33,99},
						{66,99}
			};
			drawItemRow(posLevel7, posX7, posY7);
 
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX7-2)+66 + (itemRects[11][2]/2)),  posY7+ 4 + (itemRects[12][3]/2) + 99,  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);
			
			break;
		// Layouts 6 and 8 share one drawing but differ in scroll limits below. This layout starts
		// 70 px higher than the others (y base 10), and its path runs from the bottom left to the
		// top right.
		case 6:
		case 8:
			int posX10 = 36 + (mouseAnchor*20);
			int posY10 = 10 + (scrollY*20);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 53, posY10+ 4+ 42, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 86, posY10+ 4+ 75, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 20, posY10+ 4+ 108, 13, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 75, posY10+ 4+ 53, 2, 13);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 108, posY10+ 4+ 20, 2, 46);
			TransitionEffects.fillRect(screenGraphics, 0, posX10 - 2 + 42, posY10+ 4+ 53, 2, 46);
									
			int[][] posLevel10 = {
						{0,99},
						{33,99},
						{33,66},
						{33,33},
						{66,33},
						{66,66},
						{99,66},
						{99,33},
						{99,0}
			};
			drawItemRow(posLevel10, posX10, posY10);
			
			// Here the goal sits on the last node {99,0}. Layout 5 places it at {66,99} and layout
			// 7 at {33,33}, so each goal offset must be kept in step with the last entry of its
			// table.
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX10-2)+99 + (itemRects[11][2]/2)), posY10 + 4 + (itemRects[12][3]/2),  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);

			break;
		case 7:
			int posX9 = 36 + (mouseAnchor*20);
			int posY9 = 80 + (scrollY*20);
			
			TransitionEffects.fillRect(screenGraphics, 0, posX9 - 2 + 20, posY9+ 4+ 9, 79, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX9 - 2 + 20 + 33, posY9+ 4+ 42, 66, 2);
			TransitionEffects.fillRect(screenGraphics, 0, posX9 - 2 + 108, posY9+ 4+ 20, 2, 13);

			int[][] posLevel9 = {
						{0,0},
						{33,0},
						{66,0},
						{99,0},
						{99,33},
						{66,33},
						{33,33}
			};
			
			drawItemRow(posLevel9, posX9, posY9);
			
			TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, ((posX9-2)+33 + (itemRects[11][2]/2)), posY9+ 4 + (itemRects[12][3]/2)+33,  itemRects[12][0], itemRects[12][1], itemRects[12][2], itemRects[12][3], 33);

			break;
		default:
			break;
		}
		
		// Four translucent strips cover everything around the 144×130 window at (16,40), hiding
		// the map wherever it has been panned outside the window.
		TransitionEffects.fillRectAlpha(screenGraphics, 16, 4, 144, 36, 0x88000000);
		TransitionEffects.fillRectAlpha(screenGraphics, 16, 170, 144, 34, 0x88000000);
		TransitionEffects.fillRectAlpha(screenGraphics, -2, 4, 18, 200, 0x88000000);
		TransitionEffects.fillRectAlpha(screenGraphics, 160, 4, 18, 200, 0x88000000);
		
		TransitionEffects.drawPanel(screenGraphics, 16, 40, 144, 130, 0x885517);
		
		// Row 8 arrows appear on both sides, the left one mirrored. Rows 18 and 17 are the top and
		// bottom arrows. All of them bob by arrowBob / 4.
		TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, 162 + (arrowBob/4), 118, itemRects[8][0], itemRects[8][1], itemRects[8][2], itemRects[8][3], 12+24);
		TransitionEffects.drawImageMirrored(screenGraphics, iconOff, 5 + (arrowBob/4), 118, itemRects[8][0], itemRects[8][1], itemRects[8][2], itemRects[8][3], 12+24);
		
		TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, 88, 39 + (arrowBob/4),  itemRects[18][0], itemRects[18][1], itemRects[18][2], itemRects[18][3], 33);
		
		TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, 88, 181 + (arrowBob/4),  itemRects[17][0], itemRects[17][1], itemRects[17][2], itemRects[17][3], 33);

		// The counter runs 0 to 5 and then wraps: at 5 the test 5 > 4 passes and it is reset.
		// arrowBob / 4 is therefore 1 on two frames out of six, so the arrows shift 1 px.
		if (arrowBob++ > 4) arrowBob = 0;
		
		// The back key clears the text pages, leaves the screen through menuChoice 0 and recentres
		// the pan.
		if (isKeyHeld(65536)) 
		{
			TextPager.clearPages(false);
			menuChoice = 0; 
			mouseAnchor = 0; 
			scrollY = 0;
		} 
		else if (isKeyHeld(4112)) 
		{
			// mouseAnchor stays within −5..0.
			if (mouseAnchor > -5)
				mouseAnchor -= 1;
		} 
		else if (isKeyHeld(8256)) 
		{
			if (mouseAnchor < 0) mouseAnchor += 1;
		} 
		else if (isKeyHeld(1028)) 
		{
			// Layouts 6 and 8, drawn from the top, clamp scrollY to 0..5. Every other layout clamps
			// it to −5..0.
			if ((currentScreen/100) == 6 || (currentScreen/100) ==8) 
			{
				if (scrollY > 0) scrollY -= 1;
			}
			else
			{
				if (scrollY > -5) scrollY -= 1;
			}
 			
		} 
		else if (isKeyHeld(2304)) 
		{
			if ((currentScreen/100) == 6 || (currentScreen/100) ==8) 
			{
				if (scrollY < 5) {
					scrollY += 1;
				}
			}
			else
			{
				if (scrollY < 0) scrollY += 1;
			}

		}
	}
	
	/**
	 * Draws the nodes of a path table at its offsets from (posX − 2, posY + 4), highlighting the
	 * same index rule used by drawLevelSelect.
	 */
	private void drawItemRow(int[][] posLevel, int posX, int posY)
	{
		for (int i=0; i< posLevel.length; i++)
		{
			if (i == (currentScreen % 100)-1) 
			{
				TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX -2 + posLevel[i][0]),  posY+ 4 + posLevel[i][1], itemRects[11][2], itemRects[11][3], itemRects[11][0], itemRects[11][1]);
				TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, (posX -2 + posLevel[i][0]),  posY+ 4 + posLevel[i][1]+itemRects[11][3]/2, itemRects[13][0], itemRects[13][1], itemRects[13][2], itemRects[13][3], 33);
			}
			else 
				TransitionEffects.drawImageOffset(screenGraphics, iconOff, (posX -2 +posLevel[i][0]),  posY+ 4 + posLevel[i][1], itemRects[10][2], itemRects[10][3], itemRects[10][0], itemRects[10][1]);
		}
	}
	
	/**
	 * a holds the rows of the option list, drawn only in state 0. Rows 0 and 1 open the buy and
	 * sell (item) tabs, and later rows go through PurchaseMenu.
	 */
	private void updateTextMenu(String a[]) {

		switch (shopState) {
			case 0:
			
				drawMenuFrame(true, true);
				
				// The block height is (lineHeight + 20) × shopLabels.length, which is spread over
				// a.length rows and centred in 208 px. With lineHeight 14 and 4 rows of each, h =
				// 34 and the top is 36.
				int posInternal = (Layout.lineHeight+20)*shopLabels.length;
				int h = ((posInternal)/a.length);
				posInternal = ((208-(posInternal))/2);
				int posInternal2 = posInternal;
				// If the block is taller than 208, the top is recomputed from a.length × h and
				// halved with a shift, giving a negative start that keeps the list centred.
				if (posInternal < 0) 
				{
					posInternal2 = 208-(a.length*h);
					posInternal2>>=1;
				}
				
				for (int i = 0; i < a.length; i++) 
				{
					if (menuCounter == i)
						TextPager.drawCenteredText(screenGraphics, a[i], -1, posInternal2 + (i*h) + ((22-Layout.lineHeight)>>1), 0xFF0000, -1, 20);  // highlight if selected                			
					else if (i <= 1)
						TextPager.drawCenteredText(screenGraphics, a[i], -1, posInternal2 + (i*h) + ((22-Layout.lineHeight)>>1), 0x00, -1, 20);
					else
						TextPager.drawCenteredText(screenGraphics, a[i], -1, posInternal2 + (i*h) + ((22-Layout.lineHeight)>>1), 0xF27AF9, -1, 20);  // show normal
				}
				// Confirm on row 0 moves to state 1 and on row 1 to state 4. Both branches end the
				// frame.
				if (isKeyHeld(49184))
				{
					
					if (menuCounter <= 1) 
					{
						if (menuCounter == 0)
						{
							shopState = 1;
						}
						else if (menuCounter == 1)
						{
							shopState = 4;
						}
						if (!actionLatched) 
						{
							actionLatched = true;
							return;
						}
					}
					else
					{
						// Row 2 calls PurchaseMenu.select(3) and row 3 calls select(2). Rows 2 and
						// above do nothing while PurchaseMenu.enabled is false.
						if (Inventory.enabled)
						{
							switch (menuCounter)
							{
								case 2:
									Inventory.select(3);
									return;
								case 3:
									Inventory.select(2);
									return;
								default:
									break;
							}
							return;
						}
					}
					
					
				} 
				else if (isKeyHeld(65536))
				{
					// Back from the list also resets the row cursor and the panel tab, so the next
					// visit starts at the top.
					TextPager.clearPages(false);
					menuChoice = 0;
					shopState = 0;
					menuCounter = 0;
					menu.resetTab();
					return;
				}
				else if (isKeyHeld(1028)) //scroll menu
				{
					// The cursor wraps in both directions. For example, moving up from 0 jumps to
					// a.length − 1.
					menuCounter--;
					if (menuCounter < 0) 
					{
						menuCounter = a.length-1;
						return;
					}
				} 
				else if (isKeyHeld(2304)) 
				{
					menuCounter++;
					if (menuCounter >= a.length) 
					{
						menuCounter = 0;
						return;
					}
				}
				
				break;
			case 1:
			case 2: 
			case 3:
				drawMenuFrame(true, true);
				
				// The state is rederived from the panel tab every frame, so the tab requests made
				// below switch between states 1–3 on the next call.
				shopState = menu.getTab()+1;

				drawBuyPanel(0 + 0, shopState-1);

				// Back returns to the list, clearing the scroll, TileMap.unloading, the latch and
				// itemList.
				if (isKeyHeld(65536)) 
				{
					TextPager.clearPages(false);
					menu.resetScroll();
					TileMap.unloading = false;
					shopState = 0;
					if (actionLatched) 
						actionLatched = false;
					menu.resetTab();
					itemList = null;
				} 
				else if (isKeyHeld(49184))
				{
					TextPager.clearPages(false);
					// Confirm multiplies the state by ten, so state 2 becomes 20, the quantity
					// step for tab index 1.
					shopState *= 10;
				} 
				else if (isKeyHeld(1028)) //scroll menu
				{
					TextPager.clearPages(false);
					menu.requestScrollUp();
				} 
				else if (isKeyHeld(2304)) 
				{
					TextPager.clearPages(false);
					menu.requestScrollDown();
				} 
				else if (isKeyHeld(4112))
				{
					TextPager.clearPages(false);
					menu.requestPrevTab();
				}
				else if (isKeyHeld(8256))
				{
					TextPager.clearPages(false);
					menu.requestNextTab();
				}
				
				break;
			case 4:
			case 5:
			case 6:
				drawMenuFrame(true, true);
				
				// Same scheme for the sell tabs: tabs 0–2 map to states 4–6.
				shopState = menu.getTab()+4;

				drawItemPanel(0 + 0, shopState-4);
										
				if (isKeyHeld(65536)) 
				{
					menu.resetTab();
					TextPager.clearPages(false);
					menu.resetScroll();
					TileMap.unloading = false;
					shopState = 0;
					if (actionLatched) 
						actionLatched = false;
					itemList = null;
				} 
				else if (isKeyHeld(49184))
				{
					// Confirm here reads itemList.length, so itemList must be non-null at this
					// point. An empty list blocks entry to the quantity step.
					if (itemList.length > 0)
					{
						TextPager.clearPages(false);
						shopState *= 10;
					}
				} 
				else if (isKeyHeld(1028)) //scroll menu
				{
					TextPager.clearPages(false);
					menu.requestScrollUp();
				} 
				else if (isKeyHeld(2304)) 
				{
					TextPager.clearPages(false);
					menu.requestScrollDown();
				} 
				else if (isKeyHeld(4112))
				{
					TextPager.clearPages(false);
					menu.requestPrevTab();
				}
				else if (isKeyHeld(8256))
				{
					TextPager.clearPages(false);
					menu.requestNextTab();
				}
				
				break;
				
			case 10:
			case 20:
			case 30:
				drawMenuFrame(true, true);
				
				// Dividing by ten recovers the tab, for example 20 / 10 − 1 = 1. The first
				// argument of drawQuantitySelector is 0 for item panels and 1 for buy panels.
				drawBuyPanel(0, shopState/10 - 1);
				drawQuantitySelector(0, shopState/10 - 1);
				
				break;
				
			case 40:
			case 50:
			case 60:
				drawMenuFrame(true, true);
				
				drawItemPanel(0, shopState/10 - 4);
				drawQuantitySelector(1, shopState/10 - 4);
				
				break;
			
			// The transaction states recover the tab with a division by a hundred, for example 300
			// / 100 − 1 = 2, and pass the same 0 or 1 panel kind to handleTransaction.
			case 100:
			case 200:
			case 300:
				drawMenuFrame(true, true);
				
				drawBuyPanel(0 + 0, shopState/100-1);
				handleTransaction(0, shopState/100-1);
				
				break;
			case 400:
			case 500:
			case 600:
				drawMenuFrame(true, true);
				
				drawItemPanel(0 + 0, shopState/100-4);
				handleTransaction(1, shopState/100-4);
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Counts decimal digits by testing each power of ten. For a positive v every set flag implies
	 * the lower ones, so the sum is the count: 4521 sets a, h and k and returns 4. Zero and
	 * negative values return 1, and the result never exceeds 7.
	 */
	private static int countDigits(int v)
	{
		int 
			a 	= v/10 > 0 ? 1:0,
			h 	= v/100 > 0 ? 1:0,
			k 	= v/1000 > 0 ? 1:0, 
			d 	= v/10000 > 0 ? 1:0,
			b 	= v/100000 > 0 ? 1:0,
			c 	= v/1000000 > 0 ? 1:0;
		
		if (c > 0) // 7digit
			return 1+a+h+k+d+b+c;
		
		if (b > 0) // 6digit
			return 1+a+h+k+d+b;
		
		if (d > 0) // 5digit
			return 1+a+h+k+d;
		
		if (k > 0) // 4digit
			return 1+a+h+k;
		
		if (h > 0) // 3digit
			return 1+a+h;
		
		if (a > 0) // 2digit
			return 1+a;
		
		return 1;  // 1digit
	}
	
	private void drawStatsPanel()
	{
		drawMenuFrame(true, true);
		
		TransitionEffects.drawImageAlignedTop(screenGraphics, iconOff, 88, 81,  itemRects[0][0], itemRects[0][1], itemRects[0][2], itemRects[0][3], 33);
		
		// Prints HP as value, separator glyph and maximum, with 6 px per digit. HP 45 gives a = 2,
		// so the separator lands at x 110 and the maximum at 116.
		int a = countDigits(GameData.getHp(0));
		drawTinyNumber(98, 36, GameData.getHp(0), 0);
		TransitionEffects.drawImageOffset(screenGraphics, iconOff, 98+a*6, 36, 6, 7, 60, 91);
		drawTinyNumber(98+(a+1)*6, 36, GameData.getMaxHp(0), 0);
		// cover the missing part of the bar
		TransitionEffects.fillRect(screenGraphics, 0, 87 + 71*GameData.getHp(0)/GameData.getMaxHp(0), 45, 71 - 71*GameData.getHp(0)/GameData.getMaxHp(0), 6);
		TransitionEffects.resetClip(screenGraphics);
		
		a = countDigits(GameData.getMp(0));
		drawTinyNumber(98, 57, GameData.getMp(0), 0);
		TransitionEffects.drawImageOffset(screenGraphics, iconOff, 98+a*6, 57, 6, 7, 60, 91);
		drawTinyNumber(98+(a+1)*6, 57, GameData.getMaxMp(0), 0);
		// The bar is 71 px wide from x 87, and colour 0 covers the missing share. MP 30 of 60
		// covers from 87 + 35 = 122 with width 36.
		TransitionEffects.fillRect(screenGraphics, 0, 87 + 71*GameData.getMp(0)/GameData.getMaxMp(0), 66, 71 - 71*GameData.getMp(0)/GameData.getMaxMp(0), 6);
		TransitionEffects.resetClip(screenGraphics);

		int borderX = 10, 
			borderY = 78;
		// Five white rows 18 px apart, starting at 89, each pairing a frameRects label with a
		// value drawn 7 px per digit.
		drawPanelBlue(borderX, borderY, 160, 100);
		
		for (int i=0;i<5;i++)
		{
			int posInternal = borderY+ 11 + (i*18);
			TransitionEffects.fillRect(screenGraphics, 0xFFFFFF, borderX+3, posInternal, 150, 16);
			switch (i)
			{
			case 0:
				drawPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 26, 33, 1, 0);
				drawNumber(51+7, posInternal+4, GameData.getLevel(0));
				break;
			case 1:
				drawPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 27, 33, 1, 0);
				// The EXP row prints current/needed. The separator is placed after a digits of the
				// current value, and the needed value one slot further.
				a = countDigits(GameData.getExp(0));
				drawNumber(51+7, posInternal+4, GameData.getExp(0));
				TransitionEffects.drawImageOffset(screenGraphics, iconOff, 51+7+a*7, posInternal+4, 6, 10, 70, 98);
				drawNumber(51+7+(a+1)*7, posInternal+4, GameData.getExpNeeded(0));
				break;
			case 2:
				drawPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 28, 33, 1, 0);
				drawNumber(51+7, posInternal+4, GameData.getAttack(0));
				break;
			case 3:
				drawPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 30, 33, 1, 0);
				drawNumber(51+7, posInternal+4, GameData.getDefense(0));
				break;
			case 4:
				drawPair(fontSheet, frameRects, 18, posInternal + 16 -(1), 31, 33, 1, 0);
				drawNumber(51+7, posInternal+4, GameData.getCritRate(0));
				break;
			default:
				break;
			}
		}
		// Back leaves the stats panel through menuChoice 0.
		if (isKeyHeld(65536)) 
		{
			TextPager.clearPages(false);
			menuChoice = 0;
		} 
		
	}
	
	/**
	 * Each button is centred on x2 + spacingX × i, with its bar starting half of frameSizeH to the
	 * left. The button at highlightIndex uses drawBarC instead of drawBarH. Each row of
	 * buttonsWidth supplies the two indices passed to drawLabelPair.
	 */
	private void drawRowButtons(int x2, int y2, int spacingX, int[][] buttonsWidth, int frameSizeH, int highlightIndex)
	{
		for (int i = 0; i < buttonsWidth.length; i++)
		{
			if (i == highlightIndex)
			{
				drawBarC(x2+spacingX*i - (frameSizeH)/2, 26, frameSizeH); //highlight button
			}
			else
				drawBarH(x2+spacingX*i - (frameSizeH)/2, 26, frameSizeH);
			
			drawPair(fontSheet, frameRects, x2+spacingX*i, 23, buttonsWidth[i][0], buttonsWidth[i][1], 2, 0);
		}
	}
	
	private void handleCursorInput() {
		    int bt = 0;
		    // bt is the number of columns for the current menuChoice: three for 1, 7, 10 and 13,
		    // two for 5 and 50, and zero otherwise.
		    switch (menuChoice) {
		        case 1:
		        case 7:
		        case 10:
		        case 13:    bt = 3; break;
		        case 5:
		        case 50:    bt = 2; break;
		        default:
		        		break;
		    }
		    // The column cursor wraps: moving left from 0 with three columns gives 2. Changing
		    // column also resets cursorTick, scrollY and the text pages.
		    if (isKeyHeld(4112)) {
		         mouseAnchor -= 1;
		        if (mouseAnchor < 0)
		            mouseAnchor = bt - 1;
		        cursorTick = 0;
		        scrollY = 0;
		        TextPager.clearPages(false);
		    } else if (isKeyHeld(8256)) {
		        mouseAnchor += 1;
		        if (mouseAnchor > bt - 1)
		            mouseAnchor = 0;
		        cursorTick = 0;
		        scrollY = 0;
		        TextPager.clearPages(false);
		    }
		    // map the submenus right
		    switch (menuChoice) {
		        case 5:
		        case 50:    
		        	// menuChoice itself encodes the column: column 0 maps to 5 and column 1 to 50.
		        	menuChoice = 5 + ((mouseAnchor) * 45);
		        	break;
		        case 7:
		        case 10:
		        case 13:       
		        	// Columns 0, 1 and 2 map to 7, 10 and 13. Choice 1 has three columns but keeps
		        	// its value.
		        	menuChoice = 7 + (mouseAnchor * 3);
		        	break;
		        default:
		        		break;
		    }
	}
    /*
     * Draws the menu's sub-screens and runs each one as a state machine that advances once per frame.
     * The sub-screens are a selectable list built from GameData.questCompleted, an inventory list
     * filtered by kind with use, upgrade, drop and shortcut actions, a status or quest text panel, and
     * three save slots. Each draw method paints its panels through TransitionEffects and TextPager,
     * then reads held key masks and moves the shared static dialogState, where 0 means browsing and
     * higher values are dialogs run through the static MenuPanel. scrollY is the highlighted row and
     * cursorTick the first visible row; both reset whenever a screen goes back to menuChoice 0. Save
     * slots are RecordStore stores named recordStorePrefix plus the slot number, and the loading and
     * saving flags hand the slot screen over to loadState and saveState on later frames.
     */

    /**
     * Step of whichever sub-screen is active; it is static, so every screen shares one step value
     * and each must return it to 0 when it leaves a dialog.
     */
    private static int dialogState;

    /**
     * Lists the indices selected from GameData.questCompleted, describes the highlighted one, and
     * on confirmation stores it as GameData.currentCharIndex.
     */
    private void drawItemList(int menuChoice)
    {
        this.drawMenuFrame(true, false);
        int panY = panelX;
        int panX = padding;
        int listY = itemWidth;
        int textX = innerPadding;
        int panH = itemHeight;
        int panW = panelHeight;
        int descH = rowHeight;
        int rowStep = titleHeight;

        drawPanelLight(panX, panY, panW, panH);
        drawPanelBlue(panX, panY + panH + 5, panW, descH);

        String lineText1 = null;
        String lineText2 = null;
        int[] citys;
        int cityCount;
        // countSet gives the array size indicesSet needs, so citys holds the selected indices and
        // cityCount bounds the downward scroll.
        cityCount = (citys = GameData.indicesSet(GameData.countSet(GameData.questCompleted), GameData.questCompleted)).length;

        for(int index = 0; index < citys.length; ++index)
        {
            int rowY2;
            // A row is drawn only if its shifted y falls inside the list panel. Example: listY 40,
            // rowStep 25, cursorTick 1 gives row 0 a y of 15, so it is hidden, while row 1 lands
            // at 40 and is drawn.
            if((rowY2 = listY + index * rowStep - cursorTick * rowStep) >= listY && rowY2 <= listY + panH - 10)
            {
                // Switches on the field this.menuChoice rather than the parameter; only 5 and 50
                // fill the two texts, and any other value leaves them null.
                switch(this.menuChoice)
                {
                    case 5:
                    case 50:
                        // The description depends on scrollY, not on the row index, so while the
                        // first row is highlighted the box shows the fixed text instead of status
                        // texts 1 and 2.
                        if(scrollY == 0)
                        {
                            lineText1 = "Danh sách trống";
                        }
                        else
                        {
                            lineText1 = (new StringBuffer(String.valueOf(GameData.getStatusText(citys[index], 1)))).append("，").append(GameData.getStatusText(citys[index], 2)).toString();
                        }

                        // The row label is status text 0 followed by "V" for the entry equal to
                        // currentCharIndex and "X" for all others.
                        lineText2 = (new StringBuffer(String.valueOf(GameData.getStatusText(citys[index], 0)))).append("：").append(citys[index] == GameData.currentCharIndex ? "V" : "X").toString();
                        break;
                    default:
                        break;
                }

                if(index == scrollY)
                {
                    // The bar has width panW - 10 and is centred on x 88. For example, panW 150
                    // gives a bar from x 18 to x 158.
                    TransitionEffects.fillRect(GameState.screenGraphics, 13955323, 88 - (panW - 10) / 2, listY + 5 + index * rowStep - cursorTick * rowStep, panW - 10, 20);

                    // The description box is drawn only while browsing, so it does not sit under a
                    // confirm dialog.
                    if(dialogState == 0)
                    {
                        this.menu.drawTitledBox(lineText1, panW - 10, descH, listY + panH + 10);
                    }
                }
                else
                {
                    TransitionEffects.fillRect(GameState.screenGraphics, 16777215, 88 - (panW - 10) / 2, listY + 5 + index * rowStep - cursorTick * rowStep, panW - 10, 20);
                }

                // The text is placed 18 pixels below the top of its 20-pixel bar, which is 5
                // pixels under the row origin.
                TextPager.drawCenteredText(GameState.screenGraphics, lineText2, textX + 10, listY + 5 + index * rowStep + 20 - 2 - cursorTick * rowStep, 7557940, -1, 36);
            }
        }

        switch(dialogState)
        {
            case 0:
                // Mask 65536 leaves the list, clearing the choice and every scroll value so the
                // next list opens at the top.
                if(this.isKeyHeld(65536))
                {
                    TextPager.clearPages(false);
                    this.menuChoice = 0;
                    cursorTick = 0;
                    this.scrollY = 0;
                    this.mouseAnchor = 0;
                }
                else if(this.isKeyHeld(49184))
                {
                    // Mask 49184 opens the confirm step; the text pager is cleared each time the
                    // step or the highlight changes.
                    dialogState = 1;
                    TextPager.clearPages(false);
                }
                else if(this.isKeyHeld(1028))
                {
                    // Moving up stops at row 0. The window follows only when the highlight would
                    // go above the first visible row.
                    if(scrollY > 0)
                    {
                        --scrollY;

                        if(scrollY - cursorTick < 0)
                        {
                            --cursorTick;
                        }
                    }

                    TextPager.clearPages(false);
                }
                else if(this.isKeyHeld(2304))
                {
                    if(scrollY < cityCount - 1)
                    {
                        ++scrollY;

                        // The window scrolls once the highlight would sit more than 2 rows below
                        // the first visible row. Example: scrollY going from 2 to 3 with
                        // cursorTick 0 gives 3 - 0 > 2, so cursorTick becomes 1.
                        if(scrollY > 2 && scrollY - cursorTick > 2)
                        {
                            ++cursorTick;
                        }
                    }

                    TextPager.clearPages(false);
                }

                // Called after the key checks on every browsing frame; the return skips the dialog
                // steps.
                this.handleCursorInput();
                return;
            case 1:
                int choice;
                if((choice = this.menu.showConfirmDialog("Trang bị？", "Đồng ý", "Không")) == 1)
                {
                    TextPager.clearPages(false);
                    GameData.currentCharIndex = citys[scrollY];
                    dialogState = 0;
                }
                else if(choice == 2)
                {
                    dialogState = 0;
                    TextPager.clearPages(false);
                }

                // Mask 32768 also drops back to browsing without a choice.
                if(this.isKeyHeld(32768))
                {
                    dialogState = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lists inventory entries of the kind given by menuChoice and runs use, upgrade, drop and
     * shortcut dialogs on the highlighted one. Kind 0 offers shortcuts; other kinds offer
     * upgrades.
     */
    private void drawSubMenu(int menuChoice)
    {
        this.drawMenuFrame(true, true);
        switch(dialogState)
        {
            case 0:
                // This back check runs before any drawing, so leaving costs no paint work that
                // frame. The later check in the same step repeats it.
                if(this.isKeyHeld(65536))
                {
                    TextPager.clearPages(false);
                    this.menuChoice = 0;
                    cursorTick = 0;
                    this.scrollY = 0;
                    this.mouseAnchor = 0;
                    return;
                }
                break;
            default:
                break;
        }

        int panY = panelX;
        int panX = padding;
        int listY = itemWidth;
        int panH = itemHeight;
        int panW = panelHeight;
        int descH = rowHeight;
        int rowStep = titleHeight;
        drawPanelLight(panX, panY, panW, panH);
        drawPanelBlue(panX, panY + panH + 5, panW, descH);

        // Three blank row backgrounds are always painted, so short or empty lists still show the
        // row frames.
        for(int row = 0; row < 3; ++row)
        {
            TransitionEffects.fillRect(GameState.screenGraphics, 16777215, 88 - (panW - 10) / 2, listY + 5 + row * rowStep, panW - 10, 20);
        }

        // citys maps visible rows to inventory row indices of the requested kind, sized by
        // countItemsOfKind.
        int[] citys = GameData.indicesOfKind(menuChoice, GameData.countItemsOfKind(menuChoice, GameData.inventory), GameData.inventory);
        String lineText1 = null;
        String lineText2 = null;
        int itemId = 0;
        // With an empty list nothing is drawn, and itemId stays 0 for the dialogs.
        if(citys.length > 0)
        {
            for(int index = 0; index < citys.length; ++index)
            {
                int rowY2;
                if((rowY2 = listY + index * rowStep - cursorTick * rowStep) >= listY && rowY2 <= listY + panH - 10)
                {
                    // Row text is built only when the field menuChoice is 7, 10 or 13, whatever
                    // kind the parameter selected.
                    switch(this.menuChoice)
                    {
                        case 7:
                        case 10:
                        case 13:
                            int id;
                            lineText1 = GameData.describeItem(id = GameData.getItemId(citys[index]), GameData.getUseCount(citys[index]));
                            // An entry whose flag is 2 gets the equipped suffix after its name.
                            // Step 4 uses the same value in column 3 to refuse a drop.
                            lineText2 = (new StringBuffer(String.valueOf(GameData.getItemName(id)))).append(GameData.getItemFlag(citys[index]) == 2 ? "Được trang bị" : "").toString();
                            break;
                        default:
                            break;
                    }

                    if(index == scrollY)
                    {
                        TransitionEffects.fillRect(GameState.screenGraphics, 13955323, 88 - (panW - 10) / 2, listY + 5 + index * rowStep - cursorTick * rowStep, panW - 10, 20);
                        if(dialogState == 0)
                        {
                            this.menu.drawTitledBox(lineText1, panW - 10, descH, listY + panH + 10);
                        }
                    }

                    int itemType = GameData.getItemType(GameData.getItemId(citys[index]));
                    // Entries of type 1 get a quantity suffix, so a stack of 3 reads as the name
                    // followed by "*3".
                    TextPager.drawCenteredText(GameState.screenGraphics, (new StringBuffer(String.valueOf(lineText2))).append(itemType == 1 ? (new StringBuffer("*")).append(GameData.getItemQuantity(citys[index])).toString() : "").toString(), 88, listY + 5 + index * rowStep + 20 - 2 - cursorTick * rowStep, 7557940, -1, 33);
                }
            }

            // itemId always comes from the highlighted row. This needs scrollY below citys.length,
            // which the scroll clamps and the post-removal step keep true.
            itemId = GameData.getItemId(citys[scrollY]);
        }

        switch(dialogState)
        {
            case 0:
                if(this.isKeyHeld(65536))
                {
                    TextPager.clearPages(false);
                    this.menuChoice = 0;
                    cursorTick = 0;
                    this.scrollY = 0;
                    this.mouseAnchor = 0;
                }
                else if(this.isKeyHeld(49184))
                {
                    // The action list opens only when there is something to act on.
                    if(citys.length > 0)
                    {
                        dialogState = 1;
                        TextPager.clearPages(false);
                    }
                }
                else if(this.isKeyHeld(1028))
                {
                    if(scrollY > 0)
                    {
                        --scrollY;

                        if(scrollY - cursorTick < 0)
                        {
                            --cursorTick;
                        }
                    }

                    TextPager.clearPages(false);
                }
                else if(this.isKeyHeld(2304))
                {
                    if(scrollY < citys.length - 1)
                    {
                        ++scrollY;

                        if(scrollY > 2 && scrollY - cursorTick > 2)
                        {
                            ++cursorTick;
                        }
                    }

                    TextPager.clearPages(false);
                }

                this.handleCursorInput();
                return;
            case 1:
                String[] options = null;
                // Kind 0 offers a shortcut as the second option and other kinds an upgrade; the
                // second button routes to step 6 or step 3 to match.
                if(menuChoice == 0)
                {
                    options = new String[] {"Sử dụng", "Phím tắt", "Rớt"};
                }
                else
                {
                    options = new String[] {"Sử dụng", "Tăng cấp độ", "Rớt"};
                }

                int choice;
                // Button 1 goes to the use step 2, button 2 to shortcut or upgrade, and button 3
                // to the drop step 4.
                if((choice = this.menu.showOptionList(options)) == 1)
                {
                    dialogState = 2;
                    TextPager.clearPages(false);
                }
                else if(choice == 2)
                {
                    if(menuChoice == 0)
                    {
                        TextPager.clearPages(false);
                        dialogState = 6;
                    }
                    else
                    {
                        TextPager.clearPages(false);
                        dialogState = 3;
                    }
                }
                else if(choice == 3)
                {
                    TextPager.clearPages(false);
                    dialogState = 4;
                }

                if(this.isKeyHeld(65536))
                {
                    dialogState = 0;
                    return;
                }
                break;
            case 2:
                // Step 2 is also where messages land. While GameState.dirty is set it only shows
                // the box, and it returns to browsing once showBox reports true.
                if(GameState.dirty)
                {
                    if(MenuPanel.showBox(180, 1))
                    {
                        dialogState = 0;
                    }

                    return;
                }

                if((choice = this.menu.showConfirmDialog("Sử dụng?" + GameData.getItemName(itemId) + "?", "Đồng ý", "Không")) == 1)
                {
                    // Kind 0 entries are consumed through applyItemEffect, and the message appears
                    // only when that call returns true.
                    if(menuChoice == 0)
                    {
                        if(GameData.applyItemEffect(citys[scrollY], 1))
                        {
                            if(scrollY > 0)
                            {
                                // When column 2 of the used inventory row reaches zero or less,
                                // the highlight moves up one row so it stays inside the shorter
                                // list.
                                if(GameData.getInventory()[citys[scrollY]][2] <= 0)
                                {
                                    --scrollY;
                                }
                            }
                            else
                            {
                                scrollY = 0;
                            }

                            TextPager.clearPages(false);
                            MenuPanel.showMessage((new StringBuffer(String.valueOf(GameData.getItemName(itemId)))).append("Được sử dụng").toString());
                            return;
                        }
                    }
                    else if(menuChoice == 1 || menuChoice == 2)
                    {
                        // For kinds 1 and 2 the result of applyItemEffect is not checked, and the
                        // message is always shown.
                        GameData.applyItemEffect(citys[scrollY], 1);
                        MenuPanel.showMessage((new StringBuffer()).append(GameData.getItemName(itemId)).append("OK").toString());
                    }

                    // dialogState is left at 2, so the following frames go through the message
                    // check at the top of this step.
                    TextPager.clearPages(false);
                    return;
                }
                else if(choice == 2)
                {
                    dialogState = 0;
                    TextPager.clearPages(false);
                    return;
                }
                break;
            case 3:
                // Confirming only advances to step 5, which shows the gold cost before anything is
                // spent.
                if((choice = this.menu.showConfirmDialog("Cấp độ cao:" + GameData.getItemName(itemId) + "?", "Đồng ý", "Không")) == 1)
                {
                    dialogState = 5;
                    TextPager.clearPages(false);
                    return;
                }
                else if(choice == 2)
                {
                    dialogState = 0;
                    TextPager.clearPages(false);
                    return;
                }
                break;
            case 4:
                if((choice = this.menu.showConfirmDialog("Rơi" + GameData.getItemName(itemId) + "?", "Đồng ý", "Không")) == 1)
                {
                    boolean canRemove = false;
                    // Kind 0 can always be dropped, and kinds 1 and 2 unless equipped. For any
                    // other kind canRemove stays false and the step returns without change.
                    if(menuChoice != 0)
                    {
                        if(menuChoice == 1 || menuChoice == 2)
                        {
                            // equipped items cannot be dropped
                            if(GameData.getInventory()[citys[scrollY]][3] == 2)
                            {
                                // Setting step 2 before showMessage routes the refusal through the
                                // message wait in step 2.
                                dialogState = 2;
                                TextPager.clearPages(false);
                                MenuPanel.showMessage("Không thể bán.");
                            }
                            else
                            {
                                canRemove = true;
                            }
                        }
                    }
                    else
                    {
                        canRemove = true;
                    }

                    if(canRemove)
                    {
                        // After removal the highlight moves up one row. Example: with 3 entries
                        // and scrollY 2, removing gives scrollY 1, which is the last of the 2
                        // left.
                        GameData.removeItem(citys[scrollY]);
                        if(scrollY > 0)
                        {
                            --scrollY;
                        }
                        else
                        {
                            scrollY = 0;
                        }

                        dialogState = 0;
                        TextPager.clearPages(false);
                    }

                    return;
                }
                else if(choice == 2)
                {
                    dialogState = 0;
                    TextPager.clearPages(false);
                    return;
                }
                break;
            case 5:
                // The cost shown is getExpForLevel of the entry's use count, and the same value is
                // recomputed below when the player agrees.
                if((choice = this.menu.showConfirmDialog("Cấp độ cao cần có Vàng:" + GameData.getExpForLevel(GameData.getUseCount(citys[scrollY])) + "。", "Đồng ý", "Không")) == 1)
                {
                    dialogState = 2;
                    TextPager.clearPages(false);
                    int cost;
                    // Gold is checked before it is spent, and the use count is only raised after
                    // payment, so a failed check changes nothing.
                    if(GameData.hasGold(cost = GameData.getExpForLevel(GameData.getUseCount(citys[scrollY]))))
                    {
                        GameData.spendGold(cost);
                        GameData.incrementUseCount(citys[scrollY]);
                        MenuPanel.showMessage("Tăng cấp độ thành công.");
                        return;
                    }

                    // When PurchaseMenu.enabled is set, the failure message also points to the
                    // in-game purchase shop.
                    if(Inventory.enabled)
                    {
                        MenuPanel.showMessage("Thất bại,không đủ Vàng.Hãy mua thêm vàng trong cửa hiệu SMS.");
                        return;
                    }

                    MenuPanel.showMessage("Thất bại,không đủ Vàng.");
                    return;
                }
                else if(choice == 2)
                {
                    dialogState = 0;
                    TextPager.clearPages(false);
                    return;
                }
                break;
            case 6:
                // items 0..2 go to the '#' shortcut, items 3..5 to the '*' shortcut
                int shortcutKind = 0;
                if(itemId <= 2)
                {
                    shortcutKind = 1;
                }
                else if(itemId <= 5 && itemId >= 3)
                {
                    shortcutKind = 2;
                }

                // Ids above 5 leave shortcutKind at 0; the prompt then shows '*', but agreeing
                // reports that no shortcut can be set.
                if((choice = this.menu.showConfirmDialog("Thiết lập phím tắt:" + (shortcutKind == 1 ? "#" : "*") + ".", "Có", "không")) == 1)
                {
                    if(shortcutKind == 1)
                    {
                        hotkeyHash = (byte)itemId;
                        MenuPanel.showMessage("Thành công.");
                    }
                    else if(shortcutKind == 2)
                    {
                        hotkeyStar = (byte)itemId;
                        MenuPanel.showMessage("Thành công.");
                    }
                    else
                    {
                        MenuPanel.showMessage("Không thể thiết lập");
                    }

                    // Every outcome goes to step 2, so the result message is waited on there.
                    dialogState = 2;
                    TextPager.clearPages(false);
                    return;
                }
                else if(choice == 2)
                {
                    dialogState = 0;
                    TextPager.clearPages(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows either the current entry's status texts (menuChoice 5) or the current quest text from
     * StoryText (menuChoice 6) until the back mask is held.
     */
    private void drawInfoPanel()
    {
        this.drawMenuFrame(true, false);
        int panY = panelX;
        int panX = padding;
        int textY = itemWidth;
        // The list panel is 20 pixels shorter and the description 20 taller than in the list
        // screens, so their total height is unchanged.
        int panH = itemHeight - 20;
        int panW = panelHeight;
        int descH = rowHeight + 20;
        if(this.menuChoice == 5)
        {
            drawPanelLight(panX, panY, panW, panH);
            drawPanelBlue(panX, panY + panH + 5, panW, descH);
            TextPager.drawCenteredText(GameState.screenGraphics, GameData.getStatusText(GameData.currentCharIndex, 0), -1, textY + panH / 2, 7557940, -1, 36);
            // Index 0 shows the fixed empty-list text instead of status texts 1 and 2.
            this.menu.drawTitledBox(GameData.currentCharIndex == 0 ? "Danh sách nhiệm vụ trống" : (new StringBuffer(String.valueOf(GameData.getStatusText(GameData.currentCharIndex, 1)))).append("，").append(GameData.getStatusText(GameData.currentCharIndex, 2)).toString(), panW - 10, descH, textY + panH + 10);
        }
        else if(this.menuChoice == 6)
        {
            // Quest mode merges both panels into one blue box starting 5 pixels below the panel
            // top.
            drawPanelBlue(panX, panY + 5, panW, descH + panH);
            // The box shows element [2][0] and then [1][0] of the quest selected by
            // StoryText.counter, on separate lines.
            this.menu.drawTitledBox((new StringBuffer(String.valueOf(StoryText.quests[StoryText.counter][2][0]))).append("\n").append(StoryText.quests[StoryText.counter][1][0]).toString(), panW - 10, descH + panH, textY + 10);
        }

        if(this.isKeyHeld(65536))
        {
            TextPager.clearPages(false);
            this.menuChoice = 0;
            cursorTick = 0;
            this.scrollY = 0;
            this.mouseAnchor = 0;
        }
    }

    /**
     * Draws the three save slots and runs load (menuMode 1) or save (menuMode 2) plus deletion.
     * Once loading or saving is set it draws the overlay and performs the work instead of reading
     * keys.
     */
    private void drawSaveSlots(int menuMode)
    {
        this.drawMenuFrame(true, false);
        int slotY = itemWidth;
        int slotW = panelHeight;

        // Each slot is a 45-pixel bordered box placed 48 pixels apart, with a 41-pixel inner box
        // inset by 2 whose fill marks the slot cursor.
        for(int slot = 0; slot < 3; ++slot)
        {
            TransitionEffects.fillBorderedRect(GameState.screenGraphics, -1, slotY + slot * 48, panelHeight, 45, 3614230, 16777215);
            if(slotCursor == slot)
            {
                TransitionEffects.fillBorderedRect(GameState.screenGraphics, -1, slotY + 2 + slot * 48, panelHeight - 4, 41, 16777215, 13955323);
            }
            else
            {
                TransitionEffects.fillBorderedRect(GameState.screenGraphics, -1, slotY + 2 + slot * 48, panelHeight - 4, 41, 16777215, 16769201);
            }

            if(this.flags[slot])
            {
                // loadRecord is called on every frame for each occupied slot, and its text is
                // drawn only when it succeeds.
                if(loadRecord(slot))
                {
                    int textW = slotW;
                    int textY = slotY + 4 + slot * 48;
                    int idx = slot;
                    GameState.screenGraphics.setColor(43263);
                    if(labels[idx][0] != null)
                    {
                        TextPager.drawCenteredText(GameState.screenGraphics, (new StringBuffer("lục ")).append(idx + 1).append(" ：").toString(), 88 - textW / 2 + 4, textY, 3278869, -1, 20);
                        // The second line joins labels 1 to 5 as "a/b，c:d:e。" after a leading
                        // space.
                        TextPager.drawCenteredText(GameState.screenGraphics, (new StringBuffer(" ")).append(labels[idx][1]).append("/").append(labels[idx][2]).append("，").append(labels[idx][3]).append(":").append(labels[idx][4]).append(":").append(labels[idx][5]).append("。").toString(), 88 - textW / 2 + 4, textY + (Layout.lineHeight + 2), 3278869, -1, 20);
                    }
                }
            }
            else
            {
                // The empty-slot text is centred in the inner box. For example, lineHeight 15
                // gives (41 - 15) >> 1 = 13 pixels below its top.
                TextPager.drawCenteredText(GameState.screenGraphics, "Không ghi lại", -1, slotY + 2 + (41 - Layout.lineHeight >> 1) + slot * 48, 0, 16777215, 20);
            }
        }

        if(dataChanged)
        {
            TransitionEffects.drawRoundBox(GameState.screenGraphics, 58, 34, 60, 140, 20, 30, 16769201, 16777215);
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.drawString("Đang", 88, 44, Graphics.HCENTER | Graphics.TOP);
            GameState.screenGraphics.drawString("tải", 88, 64, Graphics.HCENTER | Graphics.TOP);
            GameState.screenGraphics.drawString("", 88, 84, Graphics.HCENTER | Graphics.TOP);
            drawLoadingDots(70);

            // loadState is retried on each frame until it returns true, and only then are the busy
            // flag, choice, page and phase counters reset.
            if(loadState(slotCursor))
            {
                dataChanged = false;
                savePending = false;
                this.menuChoice = 0;
                this.pageIndex = 0;
                this.shopState = 0;
                this.menuCounter = 0;
                this.frameTimer = 0;
            }

            // Slot flags are refreshed on every loading frame, so the slot list is current when
            // the overlay goes away.
            for(int slot = 0; slot < this.flags.length; ++slot)
            {
                this.flags[slot] = hasSavedState(slot);
            }

            return;
        }

        if(saving)
        {
            TransitionEffects.drawRoundBox(GameState.screenGraphics, 58, 44, 60, 120, 20, 30, 16769201, 16777215);
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.drawString("Đang", 88, 54, Graphics.HCENTER | Graphics.TOP);
            GameState.screenGraphics.drawString("lưu", 88, 74, Graphics.HCENTER | Graphics.TOP);
            GameState.screenGraphics.drawString("", 88, 94, Graphics.HCENTER | Graphics.TOP);
            drawLoadingDots(70);
            // lastSlot records which slot was written, and the list selections are reset after the
            // write.
            lastSlot = slotCursor;
            saveState(slotCursor);
            spawnX = -1;
            spawnY = -1;

            for(int slot = 0; slot < this.flags.length; ++slot)
            {
                this.flags[slot] = hasSavedState(slot);
            }

            return;
        }

        switch(dialogState)
        {
            case 0:
                if(this.isKeyHeld(49184))
                {
                    // An occupied slot opens the load-or-save versus delete choice. An empty slot
                    // opens the save step in save mode, or the tutorial prompt in load mode.
                    if(this.flags[slotCursor])
                    {
                        TextPager.clearPages(false);
                        dialogState = 1;
                    }
                    else if(menuMode == 1)
                    {
                        if(GameState.screenState != 17)
                        {
                            // In load mode an empty slot resets the game state and offers the
                            // tutorial, except in screenState 17.
                            resetGameState();
                            TextPager.clearPages(false);
                            dialogState = 3;
                        }
                    }
                    else if(menuMode == 2)
                    {
                        dialogState = 1;
                    }
                }
                else if(this.isKeyHeld(65536))
                {
                    // Back goes to screenState 5 from 18 and to 7 from 22, frees the images, and
                    // clears menuBusy when returning to the game. Otherwise it only returns to the
                    // top menu.
                    if(GameState.screenState == 18)
                    {
                        GameState.screenState = 5;
                        releaseImages();
                    }
                    else if(GameState.screenState == 22)
                    {
                        GameState.screenState = 7;
                        savePending = false;
                        releaseImages();
                    }
                    else if(GameState.screenState == 7 && isPaused)
                    {
                        savePending = false;
                        releaseImages();
                    }
                    else
                    {
                        this.menuChoice = 0;
                    }
                }

                // The slot cursor wraps, so moving up from slot 0 lands on slot 2 and moving down
                // from 2 lands on 0.
                if(this.isKeyHeld(5140))
                {
                    --slotCursor;
                    if(slotCursor < 0)
                    {
                        slotCursor = 2;
                        return;
                    }
                }
                else if(this.isKeyHeld(10560))
                {
                    ++slotCursor;
                    if(slotCursor > 2)
                    {
                        slotCursor = 0;
                        return;
                    }
                }
                break;
            case 1:
                {
                    // The first button is the load or save action for this mode and the second is
                    // delete; 1 and 2 are returned as picks.
                    int choice = this.menu.showTwoButtons(menuMode == 1 ? "Tải" : "Lưu", "Xóa");
                    if(this.isKeyHeld(65536))
                    {
                        dialogState = 0;
                    }

                    if(this.isKeyHeld(32768))
                    {
                        // Mask 32768 turns the panel's current highlight into a pick (0 becomes
                        // button 1, anything else button 2) and resets that highlight.
                        if(this.menu.getChoice() == 0)
                        {
                            choice = 1;
                        }
                        else
                        {
                            choice = 2;
                        }

                        this.menu.resetChoice();
                    }

                    if(choice == 1)
                    {
                        if(menuMode == 1)
                        {
                            // The game state is reset before loading is set, so the load on later
                            // frames starts from a reset state.
                            resetGameState();
                            dataChanged = true;
                        }
                        else if(menuMode == 2)
                        {
                            saving = true;
                        }

                        dialogState = 0;
                        TextPager.clearPages(false);
                        return;
                    }

                    if(choice == 2)
                    {
                        TextPager.clearPages(false);
                        // Delete always passes through step 2, which re-checks that the slot is
                        // occupied.
                        dialogState = 2;
                        spawnX = -1;
                        spawnY = -1;
                        return;
                    }
                    break;
                }
            case 2:
                if(this.flags[slotCursor])
                {
                    int choice;
                    if((choice = this.menu.showConfirmDialog("Xóa kỷ lục" + (slotCursor + 1) + "?", "Đồng ý", "Quay lại")) == 1)
                    {
                        try
                        {
                            // A failed delete is ignored, and the slot is still marked empty
                            // afterwards.
                            RecordStore.deleteRecordStore((new StringBuffer(String.valueOf(recordStorePrefix))).append(slotCursor).toString());
                        }
                        catch(RecordStoreException ex)
                        {
                        }

                        this.flags[slotCursor] = false;
                        TextPager.clearPages(false);
                        dialogState = 0;
                    }
                    else if(choice == 2)
                    {
                        dialogState = 0;
                        TextPager.clearPages(false);
                    }

                    // Back cancels the delete prompt, and mask 32768 returns before the break
                    // without further action.
                    if(this.isKeyHeld(65536))
                    {
                        dialogState = 0;
                    }

                    if(this.isKeyHeld(32768))
                    {
                        return;
                    }
                    break;
                }

                // An empty slot has nothing to delete, so the step goes straight back to browsing.
                dialogState = 0;
                TextPager.clearPages(false);
                return;
            case 3:
                {
                    int choice;
                    // A yes sets currentScreen to 901. Both yes and no then fall to screenState 2,
                    // except a no while paused in screenState 7, which stays on the slots.
                    if((choice = this.menu.showConfirmDialog("Tham gia hướng dẫn chơi?", "Đồng ý", "Không")) == 1)
                    {
                        TextPager.clearPages(false);
                        dialogState = 0;
                        GameState.currentScreen = 901;
                    }
                    else
                    {
                        // No pick yet keeps the prompt open on the next frame.
                        if(choice != 2)
                        {
                            break;
                        }

                        dialogState = 0;
                        TextPager.clearPages(false);
                        if(isPaused && GameState.screenState == 7)
                        {
                            break;
                        }
                    }

                    GameState.screenState = 2;
                    break;
                }
            default:
                break;
        }
    }
    /*
     * Runs the front-end sound prompt and the in-game overlay drawn over the map. The overlay scrolls
     * short pickup messages, draws the portrait and stat bars, applies hotkey items, opens the command
     * menu and counts down a timed bar. It also floats key-help icons above a sprite and pages through
     * story, quest and tutorial text. Nearly all state is static and shared with GameState, GameData
     * and StoryText. Input arrives as bitmasks in GameState.newKeys or through isKeyHeld, and
     * screens change by writing GameState.screenState. Text flows one way: loadTextScreen picks the
     * pages and sets GameState.dirty, then updateLoading draws one page per frame and, after the
     * last page, clears dirty and runs a follow-up.
     */


    /*
     * Shares GameState's static fields (screenGraphics, screenState, newKeys, level, frame, dirty)
     * directly instead of through instances, and takes lineHeight and font from Layout.
     */

    private Image dialogImage;
    /**
     * Blink counter for key help: values with tick % 6 below 3 use one frame, the rest the other.
     */
    private int keyHelpTick;
    /**
     * Pages of the text being shown, with loadingFrame as the index; nulled when the last page is
     * passed.
     */
    private static String[] textPages;

    /**
     * Shows zero to three dots in a three-step cycle: for example bufferLen 7 gives 7 % 12 = 7 and
     * two dots, and 11 gives three. Dots stack at x 88 at y 109, 129 and 149, and anchor 17 is TOP
     * | HCENTER.
     */
    private static void drawLoadingDots(int n) {
        switch (bufferLen % 12) {
            case 0: 
            case 1: 
            case 2: {
                break;
            }
            case 3: 
            case 4: 
            case 5: {
                GameState.screenGraphics.drawString(".", 88, 109, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 6: 
            case 7: 
            case 8: {
                GameState.screenGraphics.drawString(".", 88, 109, Graphics.HCENTER | Graphics.TOP);
                GameState.screenGraphics.drawString(".", 88, 129, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 9: 
            case 10: 
            case 11: {
                GameState.screenGraphics.drawString(".", 88, 109, Graphics.HCENTER | Graphics.TOP);
                GameState.screenGraphics.drawString(".", 88, 129, Graphics.HCENTER | Graphics.TOP);
                GameState.screenGraphics.drawString(".", 88, 149, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
    }

    /**
     * Reads a slot's summary from the record store named prefix + slot, opened without creating it.
     * Record 1 must start with exactly six UTF strings, read in order into labels[slot]. Any
     * exception empties that row and clears isReady, and the method returns false.
     */
    private static boolean loadRecord(int slot) {
        if (isReady) {
            try {
                // The false argument means a slot that was never saved throws here and takes the
                // failure path rather than creating an empty store.
                RecordStore recordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(recordStorePrefix)).append(slot).toString(), false);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                labels[slot][0] = dataInputStream.readUTF();
                labels[slot][1] = dataInputStream.readUTF();
                labels[slot][2] = dataInputStream.readUTF();
                labels[slot][3] = dataInputStream.readUTF();
                labels[slot][4] = dataInputStream.readUTF();
                labels[slot][5] = dataInputStream.readUTF();
                recordStore.closeRecordStore();
                byteArrayInputStream.close();
                dataInputStream.close();
                return true;
            }
            catch (Exception exception) {
                labels[slot][0] = null;
                labels[slot][1] = null;
                labels[slot][2] = null;
                labels[slot][3] = null;
                labels[slot][4] = null;
                labels[slot][5] = null;
                isReady = false;
                System.out.println(new StringBuffer("ffffffffffff").append(exception).toString());
            }
        }
        isReady = false;
        return false;
    }

    /**
     * Called every frame before play starts. Menu images load once, the first frame only moves to
     * stage 1, and stage 1 draws the prompt and polls newKeys for an answer.
     */
    private void drawSoundPrompt() {
        if (mainMenuImages == null) {
            mainMenuImages = new Image[2];
            for (int i = 0; i < mainMenuImages.length; ++i) {
                GameMenu.mainMenuImages[i] = ResourceLoader.loadImage(new StringBuffer("/menu/menu").append(i).append(".png").toString());
            }
        }
        switch (this.menuStage) {
            case 0: {
                this.menuStage = 1;
                return;
            }
            case 1: {
                TransitionEffects.fillScreen(GameState.screenGraphics, 0);
                GameState.screenGraphics.drawImage(mainMenuImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
                // The translucent strip holds two text lines plus 30 px of padding at the bottom
                // of the 208-px screen; for example, with lineHeight 14 it starts at y 150 and is
                // 58 px tall.
                TransitionEffects.fillRectAlpha(GameState.screenGraphics, 0, 208 - (Layout.lineHeight << 1) - 30, 176, (Layout.lineHeight << 1) + 30, -2013265920);
                TextPager.drawCenteredText(GameState.screenGraphics, "T\u1eaft \u00e2m thanh", -1, 208 - (Layout.lineHeight << 1) - 20, 16770143, 0, 20);
                TextPager.drawCenteredText(GameState.screenGraphics, "M\u1edf \u00e2m thanh?", -1, 208 - Layout.lineHeight - 10, 16770143, 0, 20);
                TextPager.drawLabels(GameState.screenGraphics, "C\u00f3", "Kh\u00f4ng", 176, 208, 0);
                // Bit 0x8000 accepts: music starts and GameState.loading records the choice.
                // startNewRound and handleKeyAction later play or stop music based on that flag.
                if ((GameState.newKeys & 0x8000) != 0) {
                    GameState.screenState = 6;
                    this.input.play("menu", false, 1);
                    GameState.loading = true;
                    this.menuStage = 2;
                    return;
                }
                // Bit 0x10000 declines: the flag is cleared and the stage drops back to 0 rather
                // than 2.
                if ((GameState.newKeys & 0x10000) != 0) {
                    GameState.screenState = 6;
                    GameState.loading = false;
                    this.menuStage = 0;
                    return;
                }
                break;
            }
            case 2: {
                TransitionEffects.fillScreen(GameState.screenGraphics, 0);
                GameState.screenGraphics.drawImage(mainMenuImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);
                break;
            }
        }
    }

    /**
     * Per-frame overlay that draws after the map. It draws and scrolls queued messages, then the
     * soft keys and status panel when no text page is open, handles the panel's keys, and finally
     * the timed bar.
     */
    private void drawHudOverlay() {
        if (TileMap.unloading) {
            return;
        }
        // scroll active messages upwards and retire them once they leave the area
        for (int i = 0; i < GameMenu.messageSlots.length; ++i) {
            // Each active message moves up 2 px per frame inside a clip from y 88 down to the
            // screen bottom. One starting at 148 is drawn 41 times, down to y 68, and is freed
            // when its y reaches 66.
            if (GameMenu.messageSlots[i][0] != 1) continue;
            GameState.screenGraphics.setClip(0, 88, 176, 120);
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.setFont(Layout.font);
            GameState.screenGraphics.drawString(GameMenu.messageTexts[i], 3, GameMenu.messageSlots[i][1], Graphics.LEFT | Graphics.TOP);
            GameMenu.messageSlots[i][1] = GameMenu.messageSlots[i][1] - 2;
            if (GameMenu.messageSlots[i][1] >= 68) continue;
            GameMenu.messageSlots[i][0] = 0;
        }
        GameMenu menu = this;
        // Screen 100 gets only a skip label, and the held key masked by 65536 leaves it through
        // startNewRound.
        if (GameState.currentScreen == 100) {
            TextPager.drawLabels(GameState.screenGraphics, null, "B\u1ecf qua", 176, 208, 0);
            if (this.isKeyHeld(65536)) {
                menu.startNewRound();
            }
        }
        // Soft keys and the status panel are skipped while a text page is open (dirty) or busy is
        // set, so text input and panel input never overlap.
        if (!GameState.dirty && !GameMenu.busy && GameState.currentScreen != 100) {
            if (GameState.currentScreen != 901) {
                TextPager.drawSoftKeys(GameState.screenGraphics, "Menu", "C\u1eeda hi\u1ec7u SMS");
            }
            // The panel and its hotkeys work only in screen state 7 with no script, pause menu or
            // hidden HUD; images load on first use.
            if (!GameMenu.targetFocused && !GameState.scriptRunning && GameState.screenState == 7 && !GameState.pauseMenu) {
                if (GameMenu.bloodImages == null) {
                    GameMenu.bloodImages = new Image[2];
                    GameMenu.bloodImages[0] = ResourceLoader.loadImage("/menu/blood0.png");
                    GameMenu.bloodImages[1] = ResourceLoader.loadImage("/menu/blood1.png");
                }
                if (GameMenu.iconOff == null) {
                    GameMenu.iconOff = ResourceLoader.loadImage("/menu/ui1.png");
                }
                TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.bloodImages[1], 1, 1, 27, 34, 79, 0);
                // Covers the portrait from the top by a share of 34 px that shrinks as
                // GameData.cursor rises to 100; for example, cursor 25 leaves a cover 34 - 850 /
                // 100 = 26 px tall.
                TransitionEffects.fillRect(GameState.screenGraphics, 0, 1, 1, 27, 34 - 34 * GameData.cursor / 100);
                TransitionEffects.drawImageClipped(GameState.screenGraphics, GameMenu.bloodImages[0], 0, 0);
                TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.bloodImages[1], GameData.getLevel(0), 14, 42, 6, 7, 2, 37);
                // Bars scale current over maximum with integer division: HP 30 of 60 gives 53 * 30
                // / 60 = 26 px, and the MP and experience bars follow the same rule with widths 47
                // and 41.
                TransitionEffects.fillRect(GameState.screenGraphics, 16711680, 67, 16, 53 * GameData.getHp(0) / GameData.getMaxHp(0), 6);
                TransitionEffects.fillRect(GameState.screenGraphics, 255, 67, 25, 47 * GameData.getMp(0) / GameData.getMaxMp(0), 4);
                TransitionEffects.fillRect(GameState.screenGraphics, 16776960, 66, 32, 41 * GameData.getExp(0) / GameData.getExpNeeded(0), 3);
                TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.bloodImages[1], 49, 171, 78, 37, 0, 0);
                if (GameMenu.hotkeyStar != -1) {
                    TextPager.drawText(GameState.screenGraphics, "HP", 60, 182, 16777215, 0);
                    if (this.isKeyHeld(262144)) {
                        // Every kind-0 inventory slot whose item id is 3 to 5 is used on the same
                        // key press, not only the first match.
                        int[] slots = GameData.indicesOfKind(0, GameData.countItemsOfKind(0, GameData.inventory), GameData.inventory);
                        if (slots.length > 0) {
                            int i = 0;
                            while (i < slots.length) {
                                if (GameData.getItemId(slots[i]) <= 5 && GameData.getItemId(slots[i]) >= 3) {
                                    GameData.applyItemEffect(slots[i], 1);
                                }
                                ++i;
                            }
                        }
                    }
                }
                if (GameMenu.hotkeyHash != -1) {
                    TextPager.drawText(GameState.screenGraphics, "MP", 95, 182, 16777215, 0);
                    if (this.isKeyHeld(524288)) {
                        int[] slots = GameData.indicesOfKind(0, GameData.countItemsOfKind(0, GameData.inventory), GameData.inventory);
                        if (slots.length > 0) {
                            int i = 0;
                            while (i < slots.length) {
                                // The MP hotkey uses kind-0 items with id 2 or less, again all
                                // matching slots at once.
                                if (GameData.getItemId(slots[i]) <= 2) {
                                    GameData.applyItemEffect(slots[i], 1);
                                }
                                ++i;
                            }
                        }
                    }
                }
                if (this.isKeyHeld(65536)) {
                    // Dims the whole screen before switching to state 17, so the frame left behind
                    // reads as paused.
                    TransitionEffects.fillRectAlpha(GameState.screenGraphics, 0, 0, 176, 208, 1426063360);
                    TextPager.clearPages(false);
                    GameMenu.savePending = false;
                    menu = this;
                    GameState.screenState = 17;
                } else if (this.isKeyHeld(32768)) {
                    GameMenu.savePending = false;
                    menu = this;
                    GameState.screenState = 9;
                    GameState.level = 1;
                    // Opens the command menu in state 9: levelBonus now shares itemIds, enabled
                    // entries are counted, and level starts at 1.
                    GameMenu.levelBonus = GameMenu.itemIds;
                    GameMenu.enabledCount = 0;
                    int i = 1;
                    while (i <= GameMenu.levelBonus.length - 3) {
                        if ((GameMenu.levelBonus[i] & 131072) == 0) {
                            ++GameMenu.enabledCount;
                        }
                        ++i;
                    }
                    // skip over disabled entries
                    if (GameMenu.enabledCount > 0) {
                        while ((GameMenu.levelBonus[GameState.level] & 131072) != 0) {
                            if (++GameState.level <= GameMenu.levelBonus.length - 3) continue;
                            // Wraps back to 1 after index length-3, so the search covers only the
                            // counted range.
                            GameState.level = 1;
                        }
                    }
                    GameMenu.scrollDelta = 0;
                    GameMenu.selectedCommand = -1;
                    GameState.frame = 0;
                    this.input.stop();
                } else if (GameMenu.savePending) {
                    GameState.screenState = 22;
                }
            }
        }
        // Effect images load once; the third sheet holds the 19-px digits for the countdown.
        if (GameMenu.iconImages == null) {
            GameMenu.iconImages = new Image[3];
            GameMenu.iconImages[0] = ResourceLoader.loadImage("/effect/sum1.png");
            GameMenu.iconImages[1] = ResourceLoader.loadImage("/effect/sum2.png");
            GameMenu.iconImages[2] = ResourceLoader.loadImage("/effect/sum3.png");
        }
        if (GameMenu.comboCount >= 1) {
            TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.barImage, 98, 80, 78, 14, 0, 0);
            // Bar width is 49 * comboTimeLeft / comboTimeMax; for example, 50 of 100 gives 24 px,
            // shrinking by one step per frame.
            TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.barImage, 123, 89, 49 * GameMenu.comboTimeLeft / GameMenu.comboTimeMax, 4, 0, 15);
            TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.barCapImage, 130, 53, 43, 25, 0, 0);
            // The tens digit is drawn only from 10 up; for example, 37 shows 3 and then 7, while 7
            // shows only the ones digit.
            if (GameMenu.comboCount / 10 > 0) {
                TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.iconImages[2], GameMenu.comboCount / 10, 100, 56, 19, 19, 1, 0);
            }
            switch (GameMenu.attackCooldown) {
                case 0: 
                case 1: {
                    TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.iconImages[2], GameMenu.comboCount % 10, 100, 56, 19, 19, 0, 0);
                    ++GameMenu.attackCooldown;
                    break;
                }
                default: {
                    TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.iconImages[2], GameMenu.comboCount % 10, 100, 56, 19, 19, 0, 0);
                }
            }
            // When the bar empties, the timer and effectActive turn off together, which hides the
            // panel from the next frame.
            if (--GameMenu.comboTimeLeft == 0) {
                GameMenu.comboCount = 0;
                GameMenu.effectActive = false;
            }
        }
    }

    // a negative code clears the key help, otherwise each slot takes one packed key icon
    public static void setKeyHelp(int codes, int unused) {
        if (codes < 0) {
            GameMenu.keyHelpSlots[0] = codes;
            GameMenu.keyHelpSlots[1] = codes;
            GameMenu.keyHelpSlots[2] = codes;
            GameMenu.keyHelpSlots[3] = codes;
            GameMenu.isLocked = false;
            return;
        }
        // Codes are unpacked as base-14 digits, lowest first; for example, 2775 gives 3, 2, 0
        // and 1, and the slot holding 0 is not drawn.
        GameMenu.keyHelpSprite = 0;
        GameMenu.keyHelpSlots[0] = codes % 14;
        GameMenu.keyHelpSlots[1] = codes / 14 % 14;
        GameMenu.keyHelpSlots[2] = codes / 196 % 14;
        GameMenu.keyHelpSlots[3] = codes / 2744 % 14;
        GameMenu.isLocked = true;
    }

    /**
     * Floats up to four key icons over the chosen sprite while key help is locked in screen state
     * 7, alternating between two frames every three calls.
     */
    private void drawKeyHelp() {
        int iconX;
        int iconY;
        if (!GameMenu.isLocked || GameState.screenState != 7) {
            return;
        }
        if (GameMenu.keyHelpImage == null) {
            GameMenu.keyHelpImage = ResourceLoader.loadImage("/menu/keyhelp.png");
        }
        // Sprite positions are fixed point with 8 fraction bits; for example, posX 10240 gives 40,
        // then the map scroll and 9 px are subtracted to centre the icon.
        int spriteX = (GameState.sprites[GameMenu.keyHelpSprite].xPos >> 8) - GameState.mapOffsetX - 9;
        int spriteY = (GameState.sprites[GameMenu.keyHelpSprite].yPos >> 8) - GameState.mapOffsetY - 18;
        int slot = 0;
        while (slot < GameMenu.keyHelpSlots.length) {
            if (GameMenu.keyHelpSlots[slot] > 0) {
                // Over sprite 0, code 1 sits above the head, 4 to the right, 2 to the left, and
                // any other code just above the head; other sprites always use the above-head
                // spot.
                if (GameMenu.keyHelpSprite == 0) {
                    switch (GameMenu.keyHelpSlots[slot]) {
                        case 1: {
                            iconX = spriteX;
                            iconY = spriteY - 18 + GameState.sprites[0].bounds[1];
                            break;
                        }
                        case 4: {
                            iconX = spriteX + 18;
                            iconY = spriteY - 14;
                            break;
                        }
                        case 2: {
                            iconX = spriteX - 18;
                            iconY = spriteY - 14;
                            break;
                        }
                        default: {
                            iconX = spriteX;
                            iconY = spriteY + GameState.sprites[0].bounds[1] - 20;
                            break;
                        }
                    }
                } else {
                    iconX = spriteX;
                    iconY = spriteY + GameState.sprites[GameMenu.keyHelpSprite].bounds[1] - 20;
                }
                // A 38-px backing frame is drawn centred on the 19-px icon cell before the clip
                // narrows to that cell.
                TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.keyHelpImage, iconX - 10, iconY - 10, 38, 38, 133, 0);
                GameState.screenGraphics.setClip(iconX, iconY, 19, 19);
                if (this.keyHelpTick % 6 < 3) {
                    GameState.screenGraphics.drawImage(GameMenu.keyHelpImage, iconX - 114, iconY - 19, Graphics.LEFT | Graphics.TOP);
                    GameMenu.drawKeyIcon(iconX, iconY, GameMenu.keyHelpSlots[slot]);
                } else {
                    GameState.screenGraphics.drawImage(GameMenu.keyHelpImage, iconX, iconY, Graphics.LEFT | Graphics.TOP);
                    GameMenu.drawKeyIconShadow(iconX, iconY, GameMenu.keyHelpSlots[slot]);
                }
            }
            ++slot;
        }
        ++this.keyHelpTick;
    }

    /**
     * The sheet is a grid 7 cells wide of 19-px cells; code 9 picks column 2, row 1, so the image
     * is shifted 38 px left and 19 px up under a 19-px clip.
     */
    private static void drawKeyIcon(int x, int y, int code) {
        GameState.screenGraphics.setClip(x, y, 19, 19);
        GameState.screenGraphics.drawImage(GameMenu.keyHelpImage, x - code % 7 * 19, y - code / 7 * 19, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Uses the same sheet layout as drawKeyIcon, so the code maps to the same cell.
     */
    private static void drawKeyIconShadow(int x, int y, int code) {
        GameState.screenGraphics.setClip(x, y, 19, 19);
        GameState.screenGraphics.drawImage(GameMenu.keyHelpImage, x - code % 7 * 19, y - code / 7 * 19, Graphics.LEFT | Graphics.TOP);
    }

    // puts the text into a free slot, spaced below the previously added message
    public static void enqueueMessage(String string) {
        int i = 0;
        while (i < GameMenu.messageSlots.length) {
            if (GameMenu.messageSlots[i][0] == 0) {
                GameMenu.messageTexts[i] = string;
                GameMenu.messageSlots[i][0] = 1;
                GameMenu.messageSlots[i][1] = 148;
                // If the newest message has moved less than 20 px from 148, the new one starts 20
                // px below it; for example, newest at 140 gives 168 - 8 = 160. When every slot is
                // busy the text is not added.
                if (148 - GameMenu.messageSlots[GameMenu.lastMessageIndex][1] <= 20) {
                    GameMenu.messageSlots[i][1] = 168 - (148 - GameMenu.messageSlots[GameMenu.lastMessageIndex][1]);
                }
                GameMenu.lastMessageIndex = i;
                return;
            }
            ++i;
        }
    }

    /**
     * Spaces the rows over 140 px and centres the block on the 208-px screen, drawing the row at
     * index n in a different colour from the rest.
     */
    private void drawMenuItems(String[] stringArray, int selected, boolean bl, boolean bl2, int n2, int n3) {
        int spacing = 140 / stringArray.length;
        // Shift binds looser than minus, so this is (208 - rows * spacing) / 2; for example, 4
        // rows give spacing 35 and a top of 34.
        int top = 208 - stringArray.length * spacing >> 1;
        int row = 0;
        while (row < stringArray.length) {
            if (selected == row) {
                TextPager.drawCenteredText(GameState.screenGraphics, stringArray[row], -1, top + row * spacing + (22 - Layout.lineHeight >> 1), 16711680, 5832748, 20);
            } else {
                TextPager.drawCenteredText(GameState.screenGraphics, stringArray[row], -1, top + row * spacing + (22 - Layout.lineHeight >> 1), 16777215, 5832748, 20);
            }
            ++row;
        }
    }

    /**
     * Leaves the skip screen: it unloads assets, clears menu and dialog selection, starts or stops
     * the menu music from GameState.loading, and switches to state 5.
     */
    private void startNewRound() {
        this.unloadAssets(true);
        GameState.frame = 0;
        GameState.level = 1;
        GameMenu.dialogOpen = false;
        GameMenu.selectedCommand = -1;
        this.loadStep = 0;
        if (GameState.loading) {
            this.input.play("menu", true, 1);
        } else {
            this.input.stop();
        }
        GameState.screenState = 5;
    }

    /**
     * Prepares a fresh game. It resets input, dialog and key-help flags, starts GameData's new
     * game with an empty inventory and no gold, and clears hotkey slots and quest flags except
     * index 0. It ends with stat reset and Inventory.load.
     */
    private void resetGameState() {
        GameState.currentScreen = 101;
        GameMenu.battleState = -1;
        GameMenu.sequencePos = -1;
        GameMenu.pressedKey = -1;
        this.keyHelpTick = 0;
        GameState.keyEnabled = true;
        GameMenu.keyState = 0;
        GameMenu.flagCt = false;
        GameState.needsRedraw = false;
        GameState.dirty = false;
        GameState.lastKey = 0;
        this.loadStep = 0;
        GameMenu.busy = false;
        GameMenu.isLocked = false;
        GameData.startNewGame();
        GameData.clearInventory();
        GameData.gold = 0;
        int i = 0;
        while (i < keys.length) {
            keys[i] = -1;
            ++i;
        }
        GameData.gold = 0;
        spawnX = -1;
        spawnY = -1;
        i = 0;
        while (i < GameData.questCompleted.length) {
            if (i != 0) {
                GameData.questCompleted[i] = false;
            }
            ++i;
        }
        GameData.currentCharIndex = 0;
        GameData.resetPlayerStats();
        Inventory.load();
    }

    /**
     * Acts only in menu state 9. Commands keep the disable bit above the low 16 bits, so the mask
     * leaves the action number: 1 or 36 resume play, 2 requests cancel, 3 toggles sound, 4 opens
     * sub-menu 3 and 5 goes to state 0.
     */
    private void handleKeyAction(int command) {
        switch (GameState.screenState) {
            case 9: {
                switch (command & 0xFFFF) {
                    case 36: 
                    case 1: {
                        GameState.screenState = 7;
                        GameState.frame = 0;
                        // Released images and reset effects make the map start clean when play
                        // resumes in state 7.
                        GameMenu.releaseImages();
                        int i = 0;
                        while (i < GameState.effects.length) {
                            GameState.effects[i].reset();
                            ++i;
                        }
                        if (GameState.loading) {
                            this.input.play("gate", true, 1);
                            break;
                        }
                        this.input.stop();
                        break;
                    }
                    case 2: {
                        this.cancelRequested = true;
                        break;
                    }
                    case 3: {
                        GameState.loading = !GameState.loading;
                        break;
                    }
                    case 4: {
                        GameState.screenState = 11;
                        GameMenu.subMenuMode = 3;
                        break;
                    }
                    case 5: {
                        GameState.screenState = 0;
                    }
                }
            }
        }
    }

    /**
     * Moves the menu cursor (GameState.level) and picks a command. With two or more enabled
     * entries, masks 5140 and 10560 step backward or forward, wrapping and skipping disabled
     * entries, and masks 16416 or 32768 pick the current one.
     */
    private void handleMenuSelection() {
        if (GameMenu.enabledCount > 1) {
            if ((GameState.newKeys & 5140) != 0) {
                do {
                    if (--GameState.level <= 0) {
                        GameState.level = GameMenu.levelBonus.length - 4;
                    }
                } while ((GameMenu.levelBonus[GameState.level] & 131072) != 0);
                GameState.frame = 0;
            } else if ((GameState.newKeys & 10560) != 0) {
                do {
                    if (++GameState.level <= GameMenu.levelBonus.length - 4) continue;
                    GameState.level = 1;
                } while ((GameMenu.levelBonus[GameState.level] & 131072) != 0);
                GameState.frame = 0;
            }
            if (((GameState.newKeys & 16416) != 0 || (GameState.newKeys & 32768) != 0) && GameMenu.enabledCount > 1) {
                GameMenu.selectedCommand = GameMenu.levelBonus[GameState.level];
                GameMenu.scrollDelta = 3;
            }
        } else {
            // With one or no enabled entry the last element is taken directly, and with none it
            // runs at once through handleKeyAction.
            GameMenu.selectedCommand = GameMenu.levelBonus[GameMenu.levelBonus.length - 1];
            GameMenu.scrollDelta = 3;
            if (GameMenu.enabledCount == 0) {
                this.handleKeyAction(GameMenu.selectedCommand);
            }
        }
    }

    /**
     * Asks for a text to be paged. Repeating the same id and type is ignored, and so is any
     * request while a text is already open. The ones digit selects dialogues, quest info, quest
     * title or tutorial pages; for example, type 13 loads tutorial pages.
     */
    public static void loadTextScreen(int textId, int textType) {
        if (textId == GameMenu.lastMenu && GameMenu.loadingType == textType) {
            return;
        }
        if (!GameState.dirty) {
            GameMenu.loadingType = textType;
            GameMenu.loadingFrame = 0;
            GameMenu.lastMenu = textId;
            GameState.dirty = true;
            TextPager.clearPages(false);
            switch (GameMenu.loadingType % 10) {
                case 0: {
                    GameMenu.textPages = StoryText.dialogues[GameMenu.lastMenu];
                    break;
                }
                case 1: {
                    GameMenu.textPages = StoryText.getQuestInfo(GameMenu.lastMenu);
                    break;
                }
                case 2: {
                    GameMenu.textPages = StoryText.getQuestTitle(GameMenu.lastMenu);
                    break;
                }
                case 3: {
                    GameMenu.textPages = StoryText.getTutorial(GameMenu.lastMenu);
                    break;
                }
                case 4: {
                    GameMenu.textPages = StoryText.getTutorial(GameMenu.lastMenu);
                    break;
                }
            }
        }
    }

    /**
     * Draws the current page each frame while GameState.dirty is set. The tens digit of
     * loadingType picks the layout: 0 is a 71-px box at the bottom, 4 is a black full screen, and
     * other values give a box at y 68. Text sits vertically centred in a two-line band.
     */
    private void updateLoading() {
        if (!GameState.dirty) {
            return;
        }
        if (GameMenu.loadingType / 10 == 0) {
            TransitionEffects.fillRect(GameState.screenGraphics, 0, 0, 137, 176, 71);
            TextPager.drawPage(GameState.screenGraphics, textPages[GameMenu.loadingFrame], 16777215, 14, (71 - (Layout.lineHeight << 1) >> 1) + 208 - 71, 156, Layout.lineHeight << 1);
        } else if (GameMenu.loadingType / 10 == 4) {
            TransitionEffects.fillScreen(GameState.screenGraphics, 0);
            TextPager.drawPage(GameState.screenGraphics, textPages[GameMenu.loadingFrame], 8640226, 23, (71 - (Layout.lineHeight << 1) >> 1) + 68, 136, Layout.lineHeight << 1);
        } else if (GameMenu.loadingType / 10 >= 1) {
            TransitionEffects.fillRect(GameState.screenGraphics, 0, 0, 68, 176, 71);
            TextPager.drawPage(GameState.screenGraphics, textPages[GameMenu.loadingFrame], 16777215, 23, (71 - (Layout.lineHeight << 1) >> 1) + 68, 136, Layout.lineHeight << 1);
        }
        // Moves to the next page only when a key in mask 49184 is held and TextPager reports the
        // page done; the dialog image is dropped and memory collected between pages.
        if (this.isKeyHeld(49184) && TextPager.advance()) {
            TextPager.clearPages(false);
            ++GameMenu.loadingFrame;
            this.dialogImage = null;
            System.gc();
            // last page shown: close the text and run the follow-up for this text
            if (GameMenu.loadingFrame >= GameMenu.textPages.length) {
                GameMenu.loadingFrame = 0;
                // dirty is cleared before the follow-ups, so the chained loadTextScreen calls
                // below are accepted instead of ignored.
                GameState.dirty = false;
                GameMenu.scriptTextScreen = false;
                GameMenu.textScreenStep = 0;
                GameMenu.textPages = null;
                switch (GameMenu.loadingType % 10) {
                    case 0: {
                        switch (GameMenu.lastMenu) {
                            case 3: {
                                // Resetting id, page and type to -1 lets the same text be shown
                                // again later; ids 8, 11 and 15 keep them, so repeating those
                                // requests does nothing.
                                GameMenu.lastMenu = -1;
                                GameMenu.loadingFrame = -1;
                                GameMenu.loadingType = -1;
                                lockKeys(25);
                                break;
                            }
                            case 4: {
                                GameMenu.lastMenu = -1;
                                GameMenu.loadingFrame = -1;
                                GameMenu.loadingType = -1;
                                break;
                            }
                            case 6: 
                            case 18: {
                                GameMenu.lastMenu = -1;
                                GameMenu.loadingFrame = -1;
                                GameMenu.loadingType = -1;
                                break;
                            }
                            case 8: {
                                break;
                            }
                            case 11: {
                                break;
                            }
                            case 15: {
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // A finished quest title stores its id in StoryText.counter.
                        StoryText.counter = GameMenu.lastMenu;
                        break;
                    }
                    case 1: {
                        break;
                    }
                    case 3: 
                    case 4: {
                        switch (GameMenu.lastMenu) {
                            case 39: {
                                GameMenu.lastMenu = -1;
                                GameMenu.loadingFrame = -1;
                                GameMenu.loadingType = -1;
                                ScriptRunner.openScreen(GameState.currentScreen);
                                break;
                            }
                            case 40: {
                                // Text 40 chains straight into text 41 as type 13, and text 34
                                // below into 31; the next frame draws the new pages.
                                GameMenu.loadTextScreen(41, 13);
                                break;
                            }
                            case 34: {
                                GameMenu.loadTextScreen(31, 13);
                                break;
                            }
                            case 32: {
                                GameMenu.lastMenu = -1;
                                GameMenu.loadingFrame = -1;
                                GameMenu.loadingType = -1;
                                // Text 32 finishes by opening screen 706, while text 39 reopens
                                // the current screen.
                                ScriptRunner.openScreen(706);
                                break;
                            }
                            case 0: 
                            case 1: 
                            case 7: 
                            case 8: 
                            case 33: {
                                GameMenu.lastMenu = -1;
                                GameMenu.loadingFrame = -1;
                                GameMenu.loadingType = -1;
                                break;
                            }
                            case 41: 
                            case 42: 
                            case 43: 
                            case 44: 
                            case 45: {
                                GameMenu.lastMenu = -1;
                                GameMenu.loadingFrame = -1;
                                GameMenu.loadingType = -1;
                                GameMenu.lastDirection = 0;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets cooldown to 8 whatever its current value is.
     */
    final void setCooldown() {
        this.cooldown = 8;
    }
}
