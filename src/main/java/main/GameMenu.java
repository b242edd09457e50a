/*
 * Runs the game's overlay screens: a timed keypad-sequence minigame, a scrolling paged menu inside
 * a framed panel, and helpers for bordered panels, tiled bars and digit rows. initKeySequence must
 * run before updateKeySequence, which reads slotData every frame. When the sequence is finished or
 * times out, updateKeySequence moves actors through GameState and GameData. drawMenuFrame loads
 * the shared iconOff and fontSheet sheets on first use. drawBarH, drawBarC and drawIconSmall draw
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
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.InputHandler;
import unnamed.Layout;
import unnamed.RandomHelper;
import unnamed.ResourceLoader;
import unnamed.TextPager;
import unnamed.TransitionEffects;

/**
 * Almost all fields are static, so every instance shares them and they keep their values when
 * screens change.
 */
public final class GameMenu extends GameState implements Layout {
    public static short frameDelay = 0;
    public static boolean isPaused = false;
    public static boolean resumeRequested = false;
    private static byte lastDirection = -1;
    public static byte sealIndex = 0;
    public static byte sealLevel = 0;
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
    public static int cursorIndex = -1;
    public static int selectedIndex = -1;
    private long loadStartTime = 0L;
    private static PurchaseMenu store = new PurchaseMenu();
    public InputHandler inputHandler = new InputHandler();
    private static DialogBox dialogBox = new DialogBox();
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
    private Image cachedImage2;
    public static Image[] iconImages = null;
    private static Image[] imgGroup1 = null;
    private static Image[] imgGroup2 = null;
    private static Image[] imgGroup3 = null;
    private static Image[] bloodImages = null;
    private int pageIndex = 0;
    static String pendingMessage;
    private static int itemCount = 0;
    private static int selectedItem = -1;
    private static boolean dataLoaded = false;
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
    private static String[][] slotTexts = new String[][]{{"", "", "", "", "", ""}, {"", "", "", "", "", ""}, {"", "", "", "", "", ""}};
    private int menuState = 0;
    private int lastRow = -1;
    private static Image boxImage;
    private static Image extraImage;
    private static Image cachedImage;
    static boolean showEffect = false;
    private static int effectCount;
    private static int[] itemIds = new int[]{39, 1, 2, 3, 4, 5, 35, 36};
    static boolean effectActive = false;
    static int battleTimer;
    private static int attackCooldown = 0;
    private static int gridWidth = 0;
    private static int gridHeight = 0;
    private static int bestBattleTimer = 0;
    public static boolean helpOpen = true;
    private static int[] levelBonus;
    private static int rewardCount;
    private static int rewardIndex;
    private static byte dialogMode;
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
    private int menuState2;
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
    private static boolean pauseShown;
    static boolean dialogOpen;
    public static boolean pauseRequested = false;
    public static boolean helpRequested = false;
    public static boolean soundRequested = false;
    private static byte pauseState = 0;
    private int blinkTick;
    private static int[] keyHelpSlots = new int[4];
    private static int messageCount = 0;
    private static int[][] messagePositions = new int[10][2];
    private static String[] messages = new String[10];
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
    public static byte[] inventorySlots = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static boolean slotsChanged = false;
    public static int slotCount = 0;
    private byte selectedSlot;
    public static byte pendingAction = -1;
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
                slotData[0][i] = (short) (RandomHelper.nextInt(9) + 1);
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
        // The key-help sheet is loaded once and then kept in cachedImage for later calls.
        if (cachedImage == null) {
            cachedImage = ResourceLoader.loadImage("/menu/keyhelp.png");
        }
        // Splits the 176-pixel width into five gaps; with four keys the spacing is 35, so the key
        // cells start at x = 25, 60, 95 and 130.
        int spacing = 176 / (slotData[0].length + 1);
        for (int i = 0; i < slotData[0].length; i++) {
            TransitionEffects.drawRegion(GameState.screenGraphics, cachedImage, spacing * (i + 1) - 10 - 10, 90, 38, 38, 133, 0);
            // The clip limits the sheet drawn next to one 19x19 key cell, so the sheet offset
            // decides which glyph shows.
            GameState.screenGraphics.setClip(spacing * (i + 1) - 10, 100, 19, 19);
            // Keys not hit yet alternate between two frames
            if (slotData[2][i] != 0 && sequenceTimer % 6 < 3) {
                // Shifting the sheet 114 pixels further left and 19 pixels up puts the lit glyph
                // inside the clip. Unmatched keys show it on timer values 0-2 of every 6 and the
                // plain glyph on 3-5.
                GameState.screenGraphics.drawImage(cachedImage, spacing * (i + 1) - 114 - 10, 81, 20);
                drawSequenceDigitLit(spacing * (i + 1) - 10, 100, slotData[0][i]);
            } else {
                GameState.screenGraphics.drawImage(cachedImage, spacing * (i + 1) - 10, 100, 20);
                drawSequenceDigit(spacing * (i + 1) - 10, 100, slotData[0][i]);
            }
        }
        TransitionEffects.resetClip(GameState.screenGraphics);
        GameState.screenGraphics.setColor(465143);
        GameState.screenGraphics.drawRect(48, 80, 80, 5);
        // The bar width is sequenceTimer * 79 / 250, so at the 150-frame timeout it has reached 47
        // of its 79 pixels.
        TransitionEffects.fillColorRect(GameState.screenGraphics, 16711680, 49, 81, sequenceTimer * 79 / 250, 4);
        // Timeout: all sequence state is cleared, the player actor returns to state 0, and on the
        // listed stages the opposing actor starts action 9.
        if (++sequenceTimer >= 150) {
            GameState.keySequenceActive = false;
            sequenceTimer = 0;
            battleState = -1;
            sequencePos = -1;
            pressedKey = -1;
            GameState.actors[0].setState(0, 0);
            switch (GameState.stageId) {
                case 105:
                case 306:
                case 408:
                case 609:
                case 809:
                    GameState.actors[StageData.npcIndex].startAction(9, 1);
                    break;
                case 707:
                    // Stage 707 uses the actor stored in targetActor instead of
                    // StageData.npcIndex.
                    GameState.actors[targetActor].startAction(9, 1);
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
        if (isKey5Pressed(true)) {
            pressedKey = 5;
            sequencePos++;
        }
        if (isKey4Pressed(true)) {
            pressedKey = 4;
            sequencePos++;
        }
        if (isKey6Pressed(true)) {
            pressedKey = 6;
            sequencePos++;
        }
        if (isKey2Pressed(true)) {
            pressedKey = 2;
            sequencePos++;
        }
        if (isKey8Pressed(true)) {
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
                switch (GameState.stageId) {
                    case 105:
                    case 306:
                    case 408:
                    case 609:
                        GameState.actors[StageData.npcIndex].posX = (GameState.cameraX + 176 - 40) << 8;
                        GameState.actors[StageData.npcIndex].posY = (GameState.cameraY + 104 + 40) << 8;
                        GameState.actors[StageData.npcIndex].startAction(21, 1);
                        GameState.actors[StageData.npcIndex].setFacing(false);
                        GameState.actors[StageData.npcIndex + 2].statusFlags[3] = true;
                        GameState.actors[StageData.npcIndex + 2].posX = (GameState.cameraX + 88) << 8;
                        GameState.actors[StageData.npcIndex + 2].posY = (GameState.cameraY + 104) << 8;
                        GameState.actors[StageData.npcIndex + 2].setFacing(false);
                        break;
                    case 707:
                        GameState.actors[targetActor].posX = (GameState.cameraX + 176 - 40) << 8;
                        GameState.actors[targetActor].posY = (GameState.cameraY + 104 + 40) << 8;
                        GameState.actors[targetActor].startAction(21, 1);
                        GameState.actors[targetActor].setFacing(false);
                        GameState.actors[StageData.npcIndex + 4].statusFlags[3] = true;
                        GameState.actors[StageData.npcIndex + 4].posX = (GameState.cameraX + 88) << 8;
                        GameState.actors[StageData.npcIndex + 4].posY = (GameState.cameraY + 104) << 8;
                        break;
                    case 809:
                        GameState.actors[StageData.npcIndex].posX = (GameState.cameraX + 176 - 40) << 8;
                        GameState.actors[StageData.npcIndex].posY = (GameState.cameraY + 104 + 40) << 8;
                        GameState.actors[StageData.npcIndex].startAction(21, 1);
                        GameState.actors[StageData.npcIndex].setFacing(false);
                        GameState.actors[StageData.npcIndex + 4].statusFlags[3] = true;
                        GameState.actors[StageData.npcIndex + 4].posX = (GameState.cameraX + 88) << 8;
                        GameState.actors[StageData.npcIndex + 4].posY = (GameState.cameraY + 104) << 8;
                        break;
                    default:
                        break;
                }
                // The player is placed 30 pixels right of the camera, facing the opponent.
                // battleState becomes 1 and the timer goes back to -1, so the next sequence starts
                // from frame 0.
                GameState.actors[0].posX = (GameState.cameraX + 30) << 8;
                GameState.actors[0].posY = (GameState.cameraY + 104 + 40) << 8;
                GameState.actors[0].setFacing(true);
                battleState = 1;
                sequencePos = -1;
                pressedKey = -1;
                sequenceTimer = -1;
                GameData.setPhase(4);
            }
        }
    }

    // The counter runs at 50 per second.
    private static int getHours(long l) {
        // 2 * l / 100 is l / 50 whole seconds in long arithmetic; for example l = 180000 gives
        // 3600 seconds, which is 1 hour.
        return (int)(2 * l / 100 / 3600);
    }

    private static int getMinutes(long l) {
        // Takes the seconds left over after whole hours and divides by 60; for example l = 9000
        // gives 180 seconds, which is 3 minutes.
        return (int)(2 * l / 100 % 3600) / 60;
    }

    private static int getSeconds(long l) {
        // For example l = 3100 gives 62 seconds, which is 2 after the modulo.
        return (int)(2 * l / 100 % 60);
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
     * Draws the value n3 at (n, n2) with drawLargeDigits on the iconOff sheet, so drawMenuFrame
     * must have loaded that sheet first.
     */
    private static void drawIconAt(int n, int n2, int n3, int n4) {
        TransitionEffects.drawLargeDigits(GameState.screenGraphics, iconOff, n3, n, n2, 6, 7, 0, 91);
    }

    /**
     * The larger digit variant from iconOff; drawMenuFrame uses it to show GameData.gold at (68,
     * 188).
     */
    private static void drawIconSmall(int n, int n2, int n3) {
        TransitionEffects.drawLargeDigits(GameState.screenGraphics, iconOff, n3, n, n2, 7, 10, 0, 98);
    }

    private static void drawImagePart(Image image, int n, int n2, int n3, int n4) {
        TransitionEffects.drawSmallDigits(GameState.screenGraphics, image, n3, n, n2, 12, 19, 2, 194);
    }

    /**
     * The x argument is ignored; the value is always drawn at x = 123 with the large-digit
     * routine.
     */
    private static void drawImageRow(Image image, int n, int n2, int n3, int n4) {
        TransitionEffects.drawLargeDigits(GameState.screenGraphics, image, n3, 123, n2, 12, 19, 2, 194);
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
                GameMenu.drawLabelPair(GameMenu.fontSheet, this.frameRects, x, 23, lookup[slot][0], lookup[slot][1], 2, 0);
            }
        }
    }

    /**
     * Loads the two menu sheets if they are missing and dims the whole 176x208 screen. It then
     * draws two nested bordered panels, a title row chosen by screenState and menuChoice, and, if
     * requested, the corner soft-key icons (first flag) and the gold line (second flag).
     */
    private void drawMenuFrame(boolean bl, boolean bl2) {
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
                // When menuState2 is 0, case 1 falls through to default and draws slot 0.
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
                        if (menuState2 != 0) {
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
                this.drawSlotRow(dialogMode + 7, 88, 19, 0);
                break;
            }
            case 3: {
                r0 = 0;
                // menuState2 values 1, 10 and 100 give variant 1, values 2, 20 and 200 give
                // variant 2, and anything else gives 0; the variant selects slot 3, 4 or 5.
                if (menuState2 == 1 || menuState2 == 10 || menuState2 == 100) {
                    r0 = 1;
                } else if (menuState2 == 2 || menuState2 == 20 || menuState2 == 200) {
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
        if (bl) {
            // Requires itemRects to hold at least rows 3, 6 and 7. Row 6 is drawn at the left
            // corner and row 7 is right-aligned 3 pixels from x = 178, both at y = 201.
            TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, 1, 181 + 20, itemRects[6][0], itemRects[6][1], itemRects[6][2], itemRects[6][3], 36);
            TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, 178 - itemRects[7][2] - 3, 181 + 20, itemRects[7][0], itemRects[7][1], itemRects[7][2], itemRects[7][3], 36);
        }
        if (bl2) {
            TransitionEffects.drawImageBottomLeft(screenGraphics, iconOff, 88 - itemRects[3][2] / 2, 221 - 20, itemRects[3][0], itemRects[3][1], itemRects[3][2], itemRects[3][3], 36);
            TextPager.drawText(screenGraphics, "Tiền", 48, 221 - 20, 16711680, 33);
            GameMenu.drawIconSmall(68, 188, GameData.gold);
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
                GameMenu.drawLabelPair(GameMenu.fontSheet, this.frameRects, 88, 67 - 3 + r1 * 25 - this.frameTimer * 25, pageData[r1][0], pageData[r1][1], 2, 0);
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
            this.menuState2 = 0;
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
}
