/*
 * Menu and mini-game drawing for the game canvas, with most of its state kept in static fields.
 * initSlots sets up an eight-slot key sequence. drawKeyHelp then draws and checks that sequence
 * once per frame, and moves stage actors when the sequence is matched or its 250-frame timer runs
 * out. drawMenuFrame, updateMenuInput, drawPanel and the bar helpers share menu images that load
 * on first use and are dropped by releaseImages. The bar and number helpers read iconImage without
 * loading it, so drawMenuFrame must run first. Small helpers turn tick counts into hours, minutes
 * and seconds, and drawSunRays animates a looping light effect.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.Animator;
import unnamed.Draw;
import unnamed.ImageLoader;
import unnamed.RandomSource;
import unnamed.Screen;

/**
 * Most fields are static, so every instance and the static helpers share the same images, menu
 * cursors and mini-game progress.
 */
public final class DialogScreen extends GameCanvas implements Screen {
    public static short bonusFlag = 0;
    public static boolean endDialogOpen = false;
    public static boolean savePending = false;
    private static byte actionState = -1;
    public static byte cursorIndex = 0;
    public static byte pageIndex = 0;
    /**
     * After initSlots this holds three rows of eight. Row 0 holds the target key codes and row 1 a
     * copy of them. Row 2 holds per-slot progress, where -1 means not yet matched and 0 means
     * matched.
     */
    private static short[][] slotValues = null;
    /**
     * Index of the slot the key mini-game is checking, or -1 before the first key of a round.
     * pendingEffectB holds the code of the last key read, or -1 when there is none.
     */
    private static byte pendingEffectA = -1;
    private static byte pendingEffectB = -1;
    public static byte introPhase = -1;
    /**
     * Frame counter of the key mini-game, and the round times out when it reaches 250. Starting at
     * -1 gives a timer bar of width zero on the first frame, since -79 / 250 is 0 in integer
     * division.
     */
    private static int animFrame = -1;
    public static byte helpActorIndex = -1;
    public static byte targetSlot = -1;
    public static byte targetType = -1;
    public static int targetValue = -1;
    public static int targetTimer = -1;
    private long lastTime = 0L;
    private static EffectPool effectPool = new EffectPool();
    public Animator animator = new Animator();
    private static HudPanel hudPanel;
    public static MenuRes menuRes;
    public static Image[] iconList;
    private static int tickCount;
    private static int frameTotal;
    private static int stepCount;
    public static boolean resourcesLoaded;
    static Image screenImage;
    private static Image titleImage;
    private static Image logoImage;
    private static Image frameImage;
    private static Image cursorImage;
    private static Image[] sunImages;
    public static Image hudImage;
    private static Image panelImage;
    public static Image iconImage;
    private static Image barSprite;
    public static Image markImage;
    private Image[] arrowImages = null;
    private Image bannerImage;
    public static Image[] tileImages;
    private static Image[] faceImages;
    private static Image[] itemImages;
    private static Image[] effectImages;
    private static Image[] numberImages;
    /**
     * Selected row of the seven-entry menu in updateMenuInput, from 0 to 6.
     */
    private int listCursor = 0;
    static String currentText;
    private static int recordIndex;
    private static int recordSlot;
    private static boolean saving;
    private static boolean loading;
    private boolean[] chapterDone = new boolean[3];
    private static ByteArrayInputStream byteInput;
    private static DataInputStream dataInput;
    private static ByteArrayOutputStream byteOutput;
    private static DataOutputStream dataOutput;
    private static RecordStore recordStore;
    private static byte[] recordData;
    private static int recordSize;
    private static boolean firstRun;
    private static TimeZone timeZone;
    private static Calendar calendar;
    private static String[][] recordTexts;
    /**
     * 0 while sunOffset climbs toward 20, and 1 while it falls back to 0.
     */
    private int sunPhase;
    private int sunOffset;
    private int scrollY = 0;
    private int selectedRow = -1;
    private static Image boxImage;
    private static Image headImage;
    private static Image iconShield;
    private static Image iconBomb;
    private static Image keyHelpImage;
    static boolean helpShown;
    private static int helpPage;
    private static int[] helpFrames;
    static boolean tutorialOn;
    private static int tutorialStep;
    static boolean tutorialDone;
    static int tutorialTimer;
    private static int offsetX;
    private static int offsetY;
    private static int offsetTimer;
    private static int offsetStep;
    public static boolean showHud;
    private static int[] scoreDigits;
    private static int scoreX;
    private static int scoreY;
    private static byte menuState;
    private static int menuTimer;
    private static boolean menuLocked;
    public static MapEntry mapEntry;
    private int dragX;
    private int dragY;
    private static int elapsedFrames;
    private static long startTime;
    private static long pauseTime;
    public static boolean timerRunning;
    public static byte selectedCountry;
    private static String countryStoreName;
    private byte choiceRow;
    private byte choiceColumn;
    static boolean gridVisible;
    private int delay;
    private int cursor;
    private int[][] grid;
    private short gridValue;
    private String[] gridLabels;
    static boolean gridReady;
    private static String[] nameList;
    private int buyIndex;
    private int buyCount;
    private int buyPrice;
    private int optionIndex;
    /**
     * Index of the first visible menu row. updateMenuInput keeps listCursor within listSel to
     * listSel + 3.
     */
    private int listSel;
    private int listSize;
    /**
     * Cycles through 0 to 5 in updateMenuInput. Divided by 4, it bobs the scroll arrows by one
     * pixel.
     */
    private int animFrame3;
    private boolean listChanged;
    /**
     * Source rectangles {x, y, w, h} on iconImage, indexed by frame number. drawMenuFrame reads
     * entries up to index 21, so the array must hold at least 22 of them.
     */
    private int[][] frameRects;
    private int[][] frameData;
    private String[] itemNames;
    public static int keyLeft;
    public static int keyRight;
    public static int keyUp;
    public static int keyDown;
    public static int keyFire;
    public static int keySoft;
    public static int footerY;
    public static int keyMenu;
    private static boolean helpVisible;
    private int pageIndex2;
    private static String[] helpTexts;
    private static boolean inputLocked;
    static boolean paused;
    public static boolean exitRequested;
    public static boolean restartRequested;
    public static boolean helpRequested;
    private static byte transitionPhase;
    private int headerY;
    private static int[] digitSlots;
    private static int bubbleCount;
    private static int[][] bubbleStates;
    private static String[] bubbleTexts;
    private static int bubbleIndex;
    private static int bubbleTimer;
    private String[] labels;
    private int listCursor2;
    private boolean labelsReady;
    private static int textX;
    private static int textY;
    private static int textWidth;
    private static String[] textLines;
    private boolean textDone;
    private boolean textSkip;
    public static byte[] keyMasks;
    public static boolean bannerVisible;
    public static int bannerX;
    private byte textSpeed;
    public static byte headPhase;
    public static int headX;
    public static int headY;

    static {
        new Vector<>(1, 1);
        hudPanel = new HudPanel();
        menuRes = new MenuRes();
        tickCount = 0;
        frameTotal = 0;
        stepCount = 0;
        resourcesLoaded = false;
        titleImage = null;
        logoImage = null;
        frameImage = null;
        cursorImage = null;
        sunImages = null;
        hudImage = null;
        panelImage = null;
        iconImage = null;
        barSprite = null;
        markImage = null;
        tileImages = null;
        faceImages = null;
        itemImages = null;
        effectImages = null;
        numberImages = null;
        recordIndex = 0;
        recordSlot = -1;
        saving = false;
        loading = false;
        byteInput = null;
        dataInput = null;
        byteOutput = null;
        dataOutput = null;
        recordStore = null;
        recordData = null;
        recordSize = 0;
        firstRun = true;
        // The calendar and time zone come from the device default when the class loads.
        calendar = Calendar.getInstance(timeZone = TimeZone.getDefault());
        recordTexts = new String[][]{{"", "", "", "", "", ""}, {"", "", "", "", "", ""}, {"", "", "", "", "", ""}};
        int[][] panelRects = new int[6][];
        int[] rect0 = new int[4];
        rect0[2] = 74;
        rect0[3] = 126;
        panelRects[0] = rect0;
        int[] rect1 = new int[4];
        rect1[0] = 75;
        rect1[2] = 55;
        rect1[3] = 126;
        panelRects[1] = rect1;
        int[] rect2 = new int[4];
        rect2[0] = 131;
        rect2[2] = 22;
        rect2[3] = 126;
        panelRects[2] = rect2;
        panelRects[3] = new int[]{131, 127, 22, 126};
        panelRects[4] = new int[]{75, 127, 55, 126};
        int[] rect5 = new int[4];
        rect5[1] = 127;
        rect5[2] = 74;
        rect5[3] = 126;
        panelRects[5] = rect5;
        helpShown = false;
        helpFrames = new int[]{39, 1, 2, 3, 4, 5, 35, 36};
        tutorialOn = false;
        tutorialStep = 0;
        tutorialDone = false;
        offsetX = 0;
        offsetY = 0;
        offsetTimer = 0;
        offsetStep = 0;
        showHud = true;
        menuLocked = false;
        mapEntry = null;
        elapsedFrames = 0;
        startTime = 0L;
        pauseTime = 0L;
        timerRunning = false;
        selectedCountry = -1;
        countryStoreName = "III_Country";
        gridVisible = false;
        gridReady = false;
        nameList = new String[10];
        // These layout values build on each other: keyUp is 20 + 30 = 50, keyDown is 10 + 70 = 80
        // and keySoft is 180 - 20 = 160.
        keyLeft = 30;
        keyRight = 10;
        keyUp = 20 + keyLeft;
        keyDown = keyRight + 70;
        keyFire = 80;
        keySoft = 180 - 2 * keyRight;
        footerY = 60;
        keyMenu = 27;
        helpVisible = true;
        helpTexts = new String[]{"Quay l\u1ea1i tr\u00f2 ch\u01a1i", "Quay l\u1ea1i Menu", "\u00c2m thanh",
                "Tr\u1ee3 gi\u00fap"};
        exitRequested = false;
        restartRequested = false;
        helpRequested = false;
        transitionPhase = 0;
        digitSlots = new int[4];
        bubbleCount = 0;
        bubbleStates = new int[10][2];
        bubbleTexts = new String[10];
        keyMasks = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        bannerVisible = false;
        bannerX = 0;
        headPhase = -1;
        headX = -1;
        headY = -1;
    }

    /**
     * Starts a new round of the key mini-game. It must run before drawKeyHelp, which indexes
     * slotValues without a null check. The array is allocated on the first call and reused
     * afterwards.
     */
    public static void initSlots() {
        if (slotValues == null) {
            slotValues = new short[3][8];
        }

        if (slotValues != null) {
            // Each target is RandomSource.nextInt(9) + 1.
            for (int i = 0; i < slotValues[0].length; i++) {
                slotValues[0][i] = (short) (RandomSource.nextInt(9) + 1);
            }

            for (int i = 0; i < slotValues[0].length; i++) {
                slotValues[1][i] = slotValues[0][i];
            }

            // Clearing row 2 to -1 wipes any progress from an earlier round.
            for (int i = 0; i < slotValues[0].length; i++) {
                slotValues[2][i] = -1;
            }
        }
    }

    /**
     * Mini-game nhập chuỗi phím số theo đúng thứ tự trước khi hết thời gian
     */
    private void drawKeyHelp() {
        // The image loads once and stays in a static field for later rounds.
        if (keyHelpImage == null) {
            keyHelpImage = ImageLoader.load("/menu/keyhelp.png");
        }

        // With eight slots the spacing is 320 / 9 = 35. Slot i sits at x = 35 * (i + 1) - 10, from
        // 25 for slot 0 to 270 for slot 7.
        int slotSize = 320 / (slotValues[0].length + 1); // khoảng cách giữa các ô

        for (int i = 0; i < slotValues[0].length; i++) {
            // Each slot first gets a 38 by 38 frame drawn 10 pixels left of and 10 pixels above
            // its 19 by 19 cell.
            Draw.drawFrame(GameCanvas.graphics, keyHelpImage, slotSize * (i + 1) - 10 - 10, 90, 38, 38, 133, 0);

            // The clip limits the whole image to the 19 by 19 cell, so where the image is placed
            // picks which part of it shows.
            GameCanvas.graphics.setClip(slotSize * (i + 1) - 10, 100, 19, 19);

            // An unmatched slot alternates every three frames between two looks, and a matched
            // slot stays on the second one. Drawing at x - 114, y 81 shows the image area from
            // (114, 19), while drawing at the cell corner shows the area from (0, 0).
            if (slotValues[2][i] != 0 && animFrame % 6 < 3) {
                GameCanvas.graphics.drawImage(keyHelpImage, slotSize * (i + 1) - 114 - 10, 81, 20);
                drawKeySprite(slotSize * (i + 1) - 10, 100, slotValues[0][i]);
            } else {
                GameCanvas.graphics.drawImage(keyHelpImage, slotSize * (i + 1) - 10, 100, 20);
                drawKeySpriteFlipped(slotSize * (i + 1) - 10, 100, slotValues[0][i]);
            }
        }

        // The clip must be reset before the timer bar is drawn, since the bar lies outside every
        // cell.
        Draw.resetClip(GameCanvas.graphics);

        // The outline spans x 120 to 200. The red fill inside starts at 121 and grows by 79 / 250
        // pixel per frame, so it is 39 pixels wide at frame 125 and 78 at frame 249.
        GameCanvas.graphics.setColor(0x0718F7);
        GameCanvas.graphics.drawRect(120, 80, 80, 5);

        // Thanh thời gian còn lại
        Draw.fillRect(GameCanvas.graphics, 0xFF0000, 121, 81, animFrame * 79 / 250, 4);

        animFrame++;

        // At 250 frames the round times out. The mini-game is hidden, both progress indices reset,
        // actor 0 returns to state 0 and the stage's helper actor gets animation 9. Row 2 keeps
        // its marks, and key input below is still read in this same frame.
        if (animFrame >= 250) {
            GameCanvas.keyHelpVisible = false;
            animFrame = 0;
            introPhase = -1;
            pendingEffectA = -1;
            pendingEffectB = -1;

            GameCanvas.actors[0].setState(0);

            // Stages 105, 306, 408, 609 and 809 use the actor at Engine.actorBase. Stage 707 uses
            // the actor chosen by helpActorIndex, and other stages change no helper.
            switch (GameCanvas.stageId) {
                case 105:
                case 306:
                case 408:
                case 609:
                case 809:
                    GameCanvas.actors[Engine.actorBase].setAnimation(9, 1);
                    break;
                case 707:
                    GameCanvas.actors[helpActorIndex].setAnimation(9, 1);
                    break;
                default:
                    break;
            }
        }

        byte firstSlot = pendingEffectA;
        // Each test below writes a fixed key code into pendingEffectB, which is later matched
        // against row 0. Fire gives 5, left 4, right 6, up 2 and down 8.
        if (isKeyTwoHeld(true)) {
            pendingEffectB = 1;
            pendingEffectA = (byte) (firstSlot + 1);
        }
        if (isKey3Held(true)) {
            pendingEffectB = 3;
            pendingEffectA = (byte) (firstSlot + 1);
        }
        if (isKey7Held(true)) {
            pendingEffectB = 7;
            pendingEffectA = (byte) (firstSlot + 1);
        }
        if (isKey9Held(true)) {
            pendingEffectB = 9;
            pendingEffectA = (byte) (firstSlot + 1);
        }

        if (isActionKeyHeld(true)) {
            pendingEffectB = 5;
            pendingEffectA = (byte) (firstSlot + 1);
        }
        if (isLeftKeyHeld(true)) {
            pendingEffectB = 4;
            pendingEffectA = (byte) (firstSlot + 1);
        }
        if (isRightKeyHeld(true)) {
            pendingEffectB = 6;
            pendingEffectA = (byte) (firstSlot + 1);
        }
        if (isUpKeyHeld(true)) {
            pendingEffectB = 2;
            pendingEffectA = (byte) (firstSlot + 1);
        }

        if (isDownKeyHeld(true)) {
            pendingEffectB = 8;
            pendingEffectA = (byte) (firstSlot + 1);
        }

        // A frame with a held key moves pendingEffectA on by one slot. The first key of a round
        // moves it from -1 to slot 0, and the next key checks slot 1. If several keys are held in
        // the same frame, the index still advances once while pendingEffectB keeps only the last
        // one.
        if (pendingEffectA != -1 && pendingEffectB != -1) {
            // Chờ nhập phím đúng thứ tự
            if (pendingEffectB != slotValues[0][pendingEffectA]) {
                // Sai thứ tự thì reset trạng thái đã nhập
                for (int i = 0; i < slotValues[0].length; i++) {
                    // A wrong key clears every matched slot, so the whole sequence must be entered
                    // again.
                    slotValues[2][i] = -1;
                }

                // Resetting both values to -1 makes the next key check slot 0 again.
                pendingEffectA = -1;
                pendingEffectB = -1;
            } else {
                // Đánh dấu đã nhập đúng tại indexA
                slotValues[2][pendingEffectA] = 0;
            }

            // Kiểm tra xem đã nhập đủ tất cả phím chưa
            boolean inputComplete = true;

            // After a correct key, pendingEffectB keeps its value. On later frames with no key
            // held, the same slot is checked again and stays matched. The round is complete only
            // when no slot in row 2 is still -1.
            for (int i = 0; i < slotValues[0].length; i++) {
                if (slotValues[2][i] == -1) {
                    inputComplete = false;
                    break;
                }
            }

            if (inputComplete) {
                switch (GameCanvas.stageId) {
                    case 105:
                    case 306:
                    case 408:
                    case 609:
                        // Positions are fixed point with 8 fractional bits. The shift binds looser
                        // than the additions, so with cameraX 0 this gives (0 + 200) << 8 = 51200.
                        GameCanvas.actors[Engine.actorBase].posX = GameCanvas.cameraX + 240 - 40 << 8;
                        GameCanvas.actors[Engine.actorBase].posY = GameCanvas.cameraY + 120 + 40 << 8;
                        GameCanvas.actors[Engine.actorBase].setAnimation(21, 1);
                        GameCanvas.actors[Engine.actorBase].setFacing(false);

                        // The second helper actor gets flags[3] set and is placed at camera offset
                        // (160, 120).
                        GameCanvas.actors[Engine.actorBase + 2].flags[3] = true;
                        GameCanvas.actors[Engine.actorBase + 2].posX = GameCanvas.cameraX + 160 << 8;
                        GameCanvas.actors[Engine.actorBase + 2].posY = GameCanvas.cameraY + 120 << 8;
                        GameCanvas.actors[Engine.actorBase + 2].setFacing(false);
                        break;
                    // Stage 707 moves the helpActorIndex actor. It uses the actor four past
                    // Engine.actorBase as the second one and leaves that actor's facing unchanged.
                    case 707:
                        GameCanvas.actors[helpActorIndex].posX = GameCanvas.cameraX + 240 - 40 << 8;
                        GameCanvas.actors[helpActorIndex].posY = GameCanvas.cameraY + 120 + 40 << 8;
                        GameCanvas.actors[helpActorIndex].setAnimation(21, 1);
                        GameCanvas.actors[helpActorIndex].setFacing(false);

                        GameCanvas.actors[Engine.actorBase + 4].flags[3] = true;
                        GameCanvas.actors[Engine.actorBase + 4].posX = GameCanvas.cameraX + 160 << 8;
                        GameCanvas.actors[Engine.actorBase + 4].posY = GameCanvas.cameraY + 120 << 8;
                        break;
                    case 809:
                        GameCanvas.actors[Engine.actorBase].posX = GameCanvas.cameraX + 240 - 40 << 8;
                        GameCanvas.actors[Engine.actorBase].posY = GameCanvas.cameraY + 120 + 40 << 8;
                        GameCanvas.actors[Engine.actorBase].setAnimation(21, 1);
                        GameCanvas.actors[Engine.actorBase].setFacing(false);

                        GameCanvas.actors[Engine.actorBase + 4].flags[3] = true;
                        GameCanvas.actors[Engine.actorBase + 4].posX = GameCanvas.cameraX + 160 << 8;
                        GameCanvas.actors[Engine.actorBase + 4].posY = GameCanvas.cameraY + 120 << 8;
                        break;
                    default:
                        break;
                }

                // Actor 0 is placed 30 pixels right of the camera and 160 down, with
                // setFacing(true) where the helper got false.
                GameCanvas.actors[0].posX = GameCanvas.cameraX + 30 << 8;
                GameCanvas.actors[0].posY = GameCanvas.cameraY + 120 + 40 << 8;
                GameCanvas.actors[0].setFacing(true);

                // introPhase becomes 1 on success, whereas a timeout sets it to -1. animFrame -1
                // restarts the timer for the next round, and sound 4 plays once.
                introPhase = 1;
                pendingEffectA = -1;
                pendingEffectB = -1;
                animFrame = -1;

                GameData.playSound(4);
            }

            return;
        }
    }

    /**
     * The three helpers treat 50 ticks as one second, since 2 * tick / 100 gives whole seconds.
     * For tick 4575 that is 91 seconds, which gives 0 hours, 1 minute and 31 seconds. Hours are
     * not wrapped at 24.
     */
    private static int hoursOf(long tick) {
        return (int) ((2 * tick / 100) / 3600);
    }

    /**
     * The remainder by 3600 drops whole hours before the division into minutes, so the result
     * stays within 0 to 59.
     */
    private static int minutesOf(long tick) {
        return (int) ((2 * tick / 100) % 3600) / 60;
    }

    private static int secondsOf(long tick) {
        return (int) ((2 * tick / 100) % 60);
    }

    /**
     * Drops the three menu images. drawMenuFrame reloads all three on its next call, and drawPanel
     * reloads panelImage. System.gc only requests a collection.
     */
    private static void releaseImages() {
        panelImage = null;
        iconImage = null;
        barSprite = null;
        System.gc();
    }

    /**
     * Hiệu ứng tia nắng dao động lên xuống
     */
    private void drawSunRays() {
        // Stage 100 shows no rays.
        if (GameCanvas.stageId == 100) {
            return;
        }

        // The three ray images load on first use and are kept.
        if (sunImages == null) {
            Image[] images = new Image[3];
            for (int i = 0; i < images.length; i++) {
                images[i] = ImageLoader.load(new StringBuffer("/effect/suny").append(i + 1).append(".png").toString());
            }
            sunImages = images;
        }

        // The four layers move by the same offset, at full or half rate and in opposite
        // directions. With sunOffset 20, their y values are 200, 150, 160 and 140.
        Draw.drawImage(GameCanvas.graphics, sunImages[0], 0, 180 + sunOffset);
        Draw.drawImage(GameCanvas.graphics, sunImages[1], 0, 140 + sunOffset / 2);
        Draw.drawImage(GameCanvas.graphics, sunImages[1], 0, 170 - sunOffset / 2);
        Draw.drawImage(GameCanvas.graphics, sunImages[2], 0, 160 - sunOffset);

        // sunOffset rises by one per frame to 20 and then falls back to 0, a 40-frame cycle.
        switch (sunPhase) {
            case 0:
                sunOffset++;
                if (sunOffset >= 20) {
                    sunPhase = 1;
                    return;
                }
                break;
            case 1:
                sunOffset--;
                if (sunOffset == 0) {
                    sunPhase = 0;
                }
                break;
            default:
                break;
        }
    }

    private static void drawButtonFrame(int baseX, int baseY, int value, int state) {
        Draw.drawNumber(GameCanvas.graphics, iconImage, value, baseX, baseY, 6, 7, 0, 91);
    }

    /**
     * drawMenuFrame uses this to show GameData.soundLevel next to the centred icons.
     */
    private static void drawSmallButton(int baseX, int baseY, int state) {
        Draw.drawNumber(GameCanvas.graphics, iconImage, state, baseX, baseY, 7, 10, 0, 98);
    }

    private static void drawBarImage(Image image, int bigX, int bigY, int centerX, int anchor) {
        Draw.drawNumberCentered(GameCanvas.graphics, image, centerX, bigX, bigY, 12, 19, 2, 194);
    }

    private static void drawBarImageMirror(Image image, int bigX, int bigY, int centerX, int anchor) {
        Draw.drawNumber(GameCanvas.graphics, image, centerX, 195, bigY, 12, 19, 2, 194);
    }

    /**
     * Maps itemIndex 0 to 11 to a pair of sprite frame numbers, so 3 maps to {17, 0}. Only style 0
     * draws anything: a 100-wide bar at (110, 42), with the pair drawn from barSprite at baseX and
     * y 39. Any other style returns without drawing.
     */
    private void drawItemIcon(int itemIndex, int baseX, int baseY, int style) {
        final int[][] frameIndices = {
                {21, 22}, {23, 25}, {18, 25}, {17, 0}, {9, 2},
                {9, 10}, {17, 1}, {7, 3}, {9, 20}, {25, 13}, {25, 11}, {25, 12}
        };

        switch (style) {
            case 0:
                drawHorizontalBar(110, 42, 100);
                drawAlignedSprites(barSprite, frameData, baseX, 39, frameIndices[itemIndex][0], frameIndices[itemIndex][1], 2, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the shared dialog frame. It loads the three menu images if needed, darkens the screen,
     * fills and tiles the panel, then picks a header from GameCanvas.gameState and buyIndex. Last
     * come the optional soft-key icons.
     */
    private void drawMenuFrame(boolean showLeft, boolean showRight) {
        if (panelImage == null) {
            panelImage = ImageLoader.load("/menu/ui0.png");
        }

        if (iconImage == null) {
            iconImage = ImageLoader.load("/menu/ui1.png");
        }

        if (barSprite == null) {
            barSprite = ImageLoader.load("/menu/ui2.png");
        }

        // 0x88000000 is black with alpha 0x88, so the game stays partly visible behind the panel.
        Draw.fillAlphaRect(GameCanvas.graphics, 0, 0, 320, 240, 0x88000000);

        int panelWidth = 200;
        int panelHeight = 180;
        int panelX = 0;
        int panelY = 0;

        if (panelImage == null) {
            panelImage = ImageLoader.load("/menu/ui0.png");
        }

        // The fill at (90, 40), 140 by 160, is the inside of the 180 by 200 frame at (70, 20)
        // after a 20-pixel border on each side.
        Draw.fillRect(GameCanvas.graphics, 0xFEF9DB, 90, 40, 140, 160);

        drawPanelTiles(panelImage, 70, 20, 180, 200, 20, 0);

        switch (GameCanvas.gameState) {
            case 3:
                int iconIndex = 0;
                // delay 1, 10 or 100 picks header item 4. delay 2, 20 or 200 picks item 5. Any
                // other value picks item 3.
                if (delay == 1 || delay == 10 || delay == 100) {
                    iconIndex = 1;
                } else if (delay == 2 || delay == 20 || delay == 200) {
                    iconIndex = 2;
                }

                drawItemIcon(3 + iconIndex, 320, 19, 1);
                break;

            case 11:
                // The header is item 7 + menuState, so menuState must stay within 0 to 4 to stay
                // inside the 12-entry table.
                drawItemIcon(7 + menuState, 160, 19, 0);
                break;

            case 17:
                // In state 17, buyIndex picks the header. 0 shows none, 7, 10 and 13 a
                // three-option row, and 5 and 50 a two-option row. 1 shows an option row when
                // delay is nonzero and item 0 otherwise. Any other value shows item buyIndex - 1,
                // which needs buyIndex at most 12.
                switch (buyIndex) {
                    case 7:
                    case 10:
                    case 13:
                        drawSlots(110, 19, 50, new int[][]{{7, -1}, {8, -1}, {19, -1}}, 40, optionIndex);
                        break;

                    case 8:
                        drawItemIcon(8, 160, 19, 0);
                        break;

                    case 5:
                    case 50:
                        drawSlots(120, 19, 80, new int[][]{{9, 2}, {34, 2}}, 70, optionIndex);
                        break;

                    case 1:
                        if (delay != 0) {
                            drawSlots(110, 19, 50, new int[][]{{19, -1}, {8, -1}, {7, -1}}, 40, menuRes.getSelection());
                        } else {
                            drawItemIcon(buyIndex - 1, 160, 19, 0);
                        }
                        break;

                    case 0:
                        break;

                    default:
                        drawItemIcon(buyIndex - 1, 160, 19, 0);
                        break;
                }
                break;

            case 18:
                drawItemIcon(2, 160, 19, 0);
                break;

            default:
                break;
        }

        if (showLeft) {
            // showLeft puts two icons on the line at y 217: frameRects[6] at x 73, and
            // frameRects[7] ending 3 pixels before x 250.
            Draw.drawRegion(GameCanvas.graphics, iconImage, 73, 217, frameRects[6][0], frameRects[6][1], frameRects[6][2], frameRects[6][3], 36);
            Draw.drawRegion(GameCanvas.graphics, iconImage, 250 - frameRects[7][2] - 3, 217, frameRects[7][0], frameRects[7][1], frameRects[7][2], frameRects[7][3], 36);
        }

        if (showRight) {
            // showRight centres frameRects[3] on x 160. It then adds frameRects[21] 10 pixels to
            // the right, and the sound level number 30 pixels right and 13 pixels higher.
            Draw.drawRegion(GameCanvas.graphics, iconImage, 160 - frameRects[3][2] / 2, 217, frameRects[3][0], frameRects[3][1], frameRects[3][2], frameRects[3][3], 36);
            Draw.drawRegion(GameCanvas.graphics, iconImage, 160 - frameRects[3][2] / 2 + 10, 217, frameRects[21][0], frameRects[21][1], frameRects[21][2], frameRects[21][3], 36);
            drawSmallButton(160 - frameRects[3][2] / 2 + 30, 217 - 13, GameData.soundLevel);
        }
    }

    /**
     * Builds a bar from 10-pixel pieces of iconImage, all 17 high at source y 71: a left cap from
     * source x 98, a repeated middle from 107 and a right cap from 118. For width 100, len is 9,
     * the middle pieces cover x + 10 to x + 89 and the right cap sits at x + 90.
     */
    private static void drawHorizontalBar(int baseX, int baseY, int width) {
        int segmentWidth = 10;
        int len = (width / segmentWidth) - 1;

        for (int i = 1; i < len; i++) {
            Draw.drawRegion(GameCanvas.graphics, iconImage, baseX + i * segmentWidth, baseY, 107, 71, 10, 17, 36);
        }

        Draw.drawRegion(GameCanvas.graphics, iconImage, baseX, baseY, 98, 71, 10, 17, 36);
        Draw.drawRegion(GameCanvas.graphics, iconImage, baseX + width - segmentWidth, baseY, 118, 71, 10, 17, 36);
    }


    /**
     * Same layout as drawHorizontalBar but taken from source row y 54. updateMenuInput uses it for
     * the selected row.
     */
    private static void drawHorizontalBarAlt(int baseX, int baseY, int width) {
        int segmentWidth = 10;
        int len = (width / segmentWidth) - 1;

        for (int i = 1; i < len; i++) {
            Draw.drawRegion(GameCanvas.graphics, iconImage, baseX + i * segmentWidth, baseY, 107, 54, 10, 17, 36);
        }

        Draw.drawRegion(GameCanvas.graphics, iconImage, baseX, baseY, 98, 54, 10, 17, 36);
        Draw.drawRegion(GameCanvas.graphics, iconImage, baseX + width - segmentWidth, baseY, 118, 54, 10, 17, 36);
    }

    /**
     * Runs one frame of the seven-entry scrolling menu. It draws the frame, the visible rows and
     * the scroll arrows, then handles at most one key action.
     */
    private void updateMenuInput() {
        drawMenuFrame(true, false);

        final int[][] menuItems = {
                {21, 22}, {18, 25}, {17, 0}, {17, 2}, {9, 10},
                {19, 1}, {9, 20}
        };

        final int itemHeight = 25;
        final int topY = 83;
        final int bottomY = 158;
        final int baseXBar = 110;
        final int baseYBase = 83;
        final int baseXText = 160;
        final int baseYText = 80;

        for (int i = 0; i < menuItems.length; i++) {
            int y;
            // Rows are 25 pixels apart and shifted up by listSel rows, and only y from 83 to 158
            // is drawn, which fits four rows. With listSel 2, rows 2 to 5 land at 83 to 158, and
            // row 6 at 183 is skipped.
            if ((y = baseYBase + i * itemHeight - listSel * itemHeight) < topY || y > bottomY) {
                continue;
            }

            // The selected row gets the alternate bar and anchor 0x24 for its label, and other
            // rows use anchor 0.
            if (i == listCursor) {
                drawHorizontalBarAlt(baseXBar, baseYBase + i * itemHeight - listSel * itemHeight, 100);
                drawAlignedSprites(barSprite, frameData, baseXText, baseYText + i * itemHeight - listSel * itemHeight, menuItems[i][0], menuItems[i][1], 2, 0x24);
            } else {
                drawHorizontalBar(baseXBar, baseYBase + i * itemHeight - listSel * itemHeight, 100);
                drawAlignedSprites(barSprite, frameData, baseXText, baseYText + i * itemHeight - listSel * itemHeight, menuItems[i][0], menuItems[i][1], 2, 0x00);
            }
        }

        // Mũi tên cuộn lên/xuống
        int arrowY = topY - 30;
        int arrowBottomY = bottomY + 24;
        int modCounter = animFrame3 / 4;

        // The up arrow at y 53 shows unless row 0 is selected, and the down arrow at y 182 unless
        // the last row is. Both move 1 pixel away from the list while animFrame3 is 4 or 5.
        if (listCursor > 0) {
            Draw.drawImageRegion(GameCanvas.graphics, iconImage, baseXText, arrowY - modCounter, frameRects[18][0], frameRects[18][1], frameRects[18][2], frameRects[18][3], 0x21);
        }

        if (listCursor < menuItems.length - 1) {
            Draw.drawImageRegion(GameCanvas.graphics, iconImage, baseXText, arrowBottomY + modCounter, frameRects[17][0], frameRects[17][1], frameRects[17][2], frameRects[17][3], 0x21);
        }

        // Post-increment means the test passes when the old value is 5, and the counter then
        // restarts, so it cycles through 0 to 5.
        if (animFrame3++ > 4) {
            animFrame3 = 0;
        }

        // Key mask 65536 leaves the menu. Images are released, the cursors, buyIndex and delay
        // reset, and gameState is set to 7.
        if (isKeyPressed(65536)) {
            unnamed.DialogBox.refresh(false);
            releaseImages();

            listCursor = 0;
            buyIndex = 0;
            listSel = 0;
            cursor = 0;
            delay = 0;

            GameCanvas.gameState = 7;
            return;
        }

        // Key mask 49184 turns the cursor into buyIndex. Row 0 gives 1 and rows 1 to 6 give cursor
        // + 2, so row 3 gives 5.
        if (isKeyPressed(49184)) {
            if (listCursor >= 1) {
                buyIndex = listCursor + 2;
            } else if (listCursor == 6) {
                buyIndex = listCursor + 3;
            } else {
                buyIndex = listCursor + 1;
            }
            return;
        }

        if (isKeyPressed(1028)) {
            // Moving above the first visible row scrolls the window up by one. At row 0 the key
            // does nothing but still refreshes the dialog box.
            if (listCursor > 0) {
                listCursor--;

                if (listCursor - listSel < 0) {
                    listSel--;
                }
            }

            unnamed.DialogBox.refresh(false);
        } else if (isKeyPressed(2304)) {
            // Moving down scrolls once the cursor is more than three rows below listSel, which
            // keeps the window at four rows. Going from row 3 to row 4 with listSel 0 makes
            // listSel 1.
            if (listCursor < menuItems.length - 1) {
                listCursor++;

                if (listCursor > 3 && listCursor - listSel > 3) {
                    listSel++;
                }
            }

            unnamed.DialogBox.refresh(false);
        }
    }

    /**
     * Draws a framed panel with a light fill. The coordinates are shifted by (70, 20) first, and
     * the fill is inset 20 pixels inside the tiled border on each side. drawPanel(0, 0, 180, 200)
     * fills (90, 40) at 140 by 160, the same area drawMenuFrame fills.
     */
    public static void drawPanel(int baseX, int baseY, int width, int height) {
        if (panelImage == null) {
            panelImage = ImageLoader.load("/menu/ui0.png");
        }

        baseX += 70;
        baseY += 20;

        int x = baseX + 20;
        int y = baseY + 20;
        int w = width - 40;
        int h = height - 40;
        Draw.fillRect(GameCanvas.graphics, 0xFFE0B1, x, y, w, h);
        drawPanelTiles(panelImage, baseX, baseY, width, height, 20, 2);
    }

    /**
     * A white-filled variant with border style 3 at a fixed horizontal place. The frame spans x 80
     * to 240 and the fill x 100 to 220. baseY moves down 20, and height sets both the frame and
     * fill heights.
     */
    public static void drawPanelWide(int baseX, int baseY, int width, int height) {
        if (panelImage == null) {
            panelImage = ImageLoader.load("/menu/ui0.png");
        }

        baseY += 20;

        Draw.fillRect(GameCanvas.graphics, 0xFFFFFF, 100, baseY + 20, 120, height - 40);
        drawPanelTiles(panelImage, 80, baseY, 160, height, 20, 3);
    }
}
