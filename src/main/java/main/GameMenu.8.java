/*
 * Runs the front-end sound prompt and the in-game overlay drawn over the map. The overlay scrolls
 * short pickup messages, draws the portrait and stat bars, applies hotkey items, opens the command
 * menu and counts down a timed bar. It also floats key-help icons above a sprite and pages through
 * story, quest and tutorial text. Nearly all state is static and shared with GameState, GameData
 * and StoryText. Input arrives as bitmasks in GameState.offsetX or through isKeyHeld, and screens
 * change by writing GameState.screenState. Text flows one way: loadTextScreen picks the pages and
 * sets GameState.dirty, then updateLoading draws one page per frame and, after the last page,
 * clears dirty and runs a follow-up.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import unnamed.InputHandler;
import unnamed.Layout;
import unnamed.ResourceLoader;
import unnamed.TextPager;
import unnamed.TileMap;
import unnamed.TransitionEffects;

/**
 * Shares GameState's static fields (screenGraphics, screenState, offsetX, level, frame, dirty)
 * directly instead of through instances, and takes lineHeight and font from Layout.
 */
public final class GameMenu
extends GameState
implements Layout {
    public static boolean isPaused = false;
    public static boolean busy2 = false;
    /**
     * Set to 0 only when one of texts 41 to 45 finishes in updateLoading; otherwise keeps its -1
     * start.
     */
    private static byte lastDirection = -1;
    public static byte keyState = 0;
    private static byte lastKey2 = -1;
    private static byte prevSelection = -1;
    public static byte battleState = -1;
    /**
     * -1 hides the HP label and ignores its hotkey; any other value enables both in
     * drawHudOverlay.
     */
    public static byte hotkeyStar = -1;
    /**
     * Same rule as hotkeyStar, for the MP label and its hotkey.
     */
    public static byte hotkeyHash = -1;
    public static int cursorIndex = -1;
    public static int selectedIndex = -1;
    public InputHandler input = new InputHandler();
    public static boolean inGame;
    static Image bgImage;
    private static Image barImage;
    private static Image barCapImage;
    public static Image iconOff;
    private Image dialogImage;
    public static Image[] iconImages;
    private static Image[] menuImages;
    private static Image[] bloodImages;
    static String pendingMessage;
    /**
     * Only its value modulo 12 matters to drawLoadingDots, which shows one more dot every three
     * steps.
     */
    private static int bufferLen;
    /**
     * One row per save slot, each holding the six strings loadRecord reads from that slot's
     * record.
     */
    private static String[][] labels;
    private static Image keyHelpImage;
    static boolean hudHidden;
    /**
     * Becomes the command table when the menu opens; the assignment makes levelBonus the same
     * array, not a copy.
     */
    private static int[] itemIds;
    static boolean effectActive;
    /**
     * Countdown number drawn while it is at least 1; it is zeroed when timerBarValue runs out, not
     * by counting down itself.
     */
    static int battleTimer;
    /**
     * Climbs from 0 to 2 while the timer shows, then stops, because only cases 0 and 1 increment
     * it.
     */
    private static int attackCooldown;
    /**
     * Decremented once per overlay frame while the timer shows; its ratio to timerBarMax sets the
     * bar width.
     */
    private static int timerBarValue;
    private static int timerBarMax;
    public static boolean helpOpen;
    /**
     * Command codes for the menu: index 0 is never visited, bit 131072 marks an entry as disabled,
     * and the last element is used when at most one entry is enabled.
     */
    private static int[] levelBonus;
    /**
     * -1 means no command chosen yet; otherwise holds a raw entry from levelBonus, disable bit
     * included.
     */
    private static int selectedCommand;
    /**
     * Number of entries in levelBonus[1..length-3] without the disable bit, counted when the menu
     * opens.
     */
    private static int enabledCount;
    private static byte subMenuMode;
    /**
     * True while key-help icons are set; drawKeyHelp2 draws nothing without it.
     */
    private static boolean isLocked;
    private int loadStep;
    public static boolean confirmed;
    public static byte currentTab;
    /**
     * Record stores are named this prefix followed by the slot number.
     */
    private static String recordStorePrefix;
    static boolean busy;
    /**
     * loadRecord reads only while this is true; any failed or skipped load clears it, so later
     * loads return false until it is set again.
     */
    private static boolean isReady;
    /**
     * 0 arms the sound prompt, 1 shows it and waits for an answer, 2 only draws the background.
     */
    private int menuStage;
    private static boolean eventFlag;
    static boolean dialogOpen;
    public static boolean storyPending;
    private static byte dialogState;
    /**
     * Blink counter for key help: values with tick % 6 below 3 use one frame, the rest the other.
     */
    private int keyHelpTick;
    /**
     * Four packed key-icon codes; only positive codes are drawn, and negative values mean cleared.
     */
    private static int[] keyHelpSlots;
    /**
     * Index into GameState.sprites that the key help floats over; setKeyHelp always resets it to
     * 0.
     */
    private static int keyHelpSprite;
    /**
     * Each row is {active flag, y}: 1 means the slot is scrolling and 0 means free, and y is the
     * message's current top.
     */
    private static int[][] messageSlots;
    private static String[] messageTexts;
    /**
     * Slot of the newest message, used by enqueueMessage to keep new text from overlapping it.
     */
    private static int lastMessageIndex;
    /**
     * Set to 0 when the command menu opens and to 3 once a command is chosen.
     */
    private static int scrollDelta;
    private boolean cancelRequested;
    /**
     * Id of the open or last finished text; -1 after completion lets the same text be requested
     * again.
     */
    private static int lastMenu;
    private static int loadingFrame;
    /**
     * Ones digit picks the text source, tens digit picks the page layout; for example 13 means
     * tutorial text in the upper box.
     */
    private static int loadingType;
    /**
     * Pages of the text being shown, with loadingFrame as the index; nulled when the last page is
     * passed.
     */
    private static String[] textPages;
    /**
     * Every entry is reset to -1 when a new game starts.
     */
    public static byte[] keys;
    private byte cooldown;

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
                GameState.screenGraphics.drawString(".", 88, 109, 17);
                break;
            }
            case 6: 
            case 7: 
            case 8: {
                GameState.screenGraphics.drawString(".", 88, 109, 17);
                GameState.screenGraphics.drawString(".", 88, 129, 17);
                break;
            }
            case 9: 
            case 10: 
            case 11: {
                GameState.screenGraphics.drawString(".", 88, 109, 17);
                GameState.screenGraphics.drawString(".", 88, 129, 17);
                GameState.screenGraphics.drawString(".", 88, 149, 17);
                break;
            }
        }
    }

    /**
     * Reads slot n's summary from the record store named prefix + n, opened without creating it.
     * Record 1 must start with exactly six UTF strings, read in order into labels[n]. Any
     * exception empties that row and clears isReady, and the method returns false.
     */
    private static boolean loadRecord(int n) {
        if (isReady) {
            try {
                // The false argument means a slot that was never saved throws here and takes the
                // failure path rather than creating an empty store.
                RecordStore recordStore = RecordStore.openRecordStore(new StringBuffer(String.valueOf(recordStorePrefix)).append(n).toString(), false);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                labels[n][0] = dataInputStream.readUTF();
                labels[n][1] = dataInputStream.readUTF();
                labels[n][2] = dataInputStream.readUTF();
                labels[n][3] = dataInputStream.readUTF();
                labels[n][4] = dataInputStream.readUTF();
                labels[n][5] = dataInputStream.readUTF();
                recordStore.closeRecordStore();
                byteArrayInputStream.close();
                dataInputStream.close();
                return true;
            }
            catch (Exception exception) {
                labels[n][0] = null;
                labels[n][1] = null;
                labels[n][2] = null;
                labels[n][3] = null;
                labels[n][4] = null;
                labels[n][5] = null;
                isReady = false;
                System.out.println(new StringBuffer("ffffffffffff").append(exception).toString());
            }
        }
        isReady = false;
        return false;
    }

    /**
     * Called every frame before play starts. Menu images load once, the first frame only moves to
     * stage 1, and stage 1 draws the prompt and polls offsetX for an answer.
     */
    private void drawSoundPrompt() {
        if (menuImages == null) {
            menuImages = new Image[2];
            for (int i2 = 0; i2 < menuImages.length; ++i2) {
                GameMenu.menuImages[i2] = ResourceLoader.loadImage(new StringBuffer("/menu/menu").append(i2).append(".png").toString());
            }
        }
        switch (this.menuStage) {
            case 0: {
                this.menuStage = 1;
                return;
            }
            case 1: {
                TransitionEffects.fillScreen(GameState.screenGraphics, 0);
                GameState.screenGraphics.drawImage(menuImages[0], 0, 0, 20);
                // The translucent strip holds two text lines plus 30 px of padding at the bottom
                // of the 208-px screen; for example, with lineHeight 14 it starts at y 150 and is
                // 58 px tall.
                TransitionEffects.fillRectAlpha(GameState.screenGraphics, 0, 208 - (Layout.lineHeight << 1) - 30, 176, (Layout.lineHeight << 1) + 30, -2013265920);
                TextPager.drawCenteredText(GameState.screenGraphics, "T\u1eaft \u00e2m thanh", -1, 208 - (Layout.lineHeight << 1) - 20, 16770143, 0, 20);
                TextPager.drawCenteredText(GameState.screenGraphics, "M\u1edf \u00e2m thanh?", -1, 208 - Layout.lineHeight - 10, 16770143, 0, 20);
                TextPager.drawLabels(GameState.screenGraphics, "C\u00f3", "Kh\u00f4ng", 176, 208, 0);
                // Bit 0x8000 accepts: music starts and GameState.loading records the choice.
                // startNewRound and handleKeyAction later play or stop music based on that flag.
                if ((GameState.offsetX & 0x8000) != 0) {
                    GameState.screenState = 6;
                    this.input.play("menu", false, 1);
                    GameState.loading = true;
                    this.menuStage = 2;
                    return;
                }
                // Bit 0x10000 declines: the flag is cleared and the stage drops back to 0 rather
                // than 2.
                if ((GameState.offsetX & 0x10000) != 0) {
                    GameState.screenState = 6;
                    GameState.loading = false;
                    this.menuStage = 0;
                    return;
                }
                break;
            }
            case 2: {
                TransitionEffects.fillScreen(GameState.screenGraphics, 0);
                GameState.screenGraphics.drawImage(menuImages[0], 0, 0, 20);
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
        for (int i2 = 0; i2 < GameMenu.messageSlots.length; ++i2) {
            // Each active message moves up 2 px per frame inside a clip from y 88 down to the
            // screen bottom. One starting at 148 is drawn 41 times, down to y 68, and is freed
            // when its y reaches 66.
            if (GameMenu.messageSlots[i2][0] != 1) continue;
            GameState.screenGraphics.setClip(0, 88, 176, 120);
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.setFont(Layout.font);
            GameState.screenGraphics.drawString(GameMenu.messageTexts[i2], 3, GameMenu.messageSlots[i2][1], 20);
            GameMenu.messageSlots[i2][1] = GameMenu.messageSlots[i2][1] - 2;
            if (GameMenu.messageSlots[i2][1] >= 68) continue;
            GameMenu.messageSlots[i2][0] = 0;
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
            if (!GameMenu.hudHidden && !GameState.scriptRunning && GameState.screenState == 7 && !GameState.pauseMenu) {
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
                TransitionEffects.drawImage2(GameState.screenGraphics, GameMenu.bloodImages[0], 0, 0);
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
                            int n = 0;
                            while (n < slots.length) {
                                if (GameData.getItemId(slots[n]) <= 5 && GameData.getItemId(slots[n]) >= 3) {
                                    GameData.applyItemEffect(slots[n], 1);
                                }
                                ++n;
                            }
                        }
                    }
                }
                if (GameMenu.hotkeyHash != -1) {
                    TextPager.drawText(GameState.screenGraphics, "MP", 95, 182, 16777215, 0);
                    if (this.isKeyHeld(524288)) {
                        int[] slots = GameData.indicesOfKind(0, GameData.countItemsOfKind(0, GameData.inventory), GameData.inventory);
                        if (slots.length > 0) {
                            int n = 0;
                            while (n < slots.length) {
                                // The MP hotkey uses kind-0 items with id 2 or less, again all
                                // matching slots at once.
                                if (GameData.getItemId(slots[n]) <= 2) {
                                    GameData.applyItemEffect(slots[n], 1);
                                }
                                ++n;
                            }
                        }
                    }
                }
                if (this.isKeyHeld(65536)) {
                    // Dims the whole screen before switching to state 17, so the frame left behind
                    // reads as paused.
                    TransitionEffects.fillRectAlpha(GameState.screenGraphics, 0, 0, 176, 208, 1426063360);
                    TextPager.clearPages(false);
                    GameMenu.busy2 = false;
                    menu = this;
                    GameState.screenState = 17;
                } else if (this.isKeyHeld(32768)) {
                    GameMenu.busy2 = false;
                    menu = this;
                    GameState.screenState = 9;
                    GameState.level = 1;
                    // Opens the command menu in state 9: levelBonus now shares itemIds, enabled
                    // entries are counted, and level starts at 1.
                    GameMenu.levelBonus = GameMenu.itemIds;
                    GameMenu.enabledCount = 0;
                    int n = 1;
                    while (n <= GameMenu.levelBonus.length - 3) {
                        if ((GameMenu.levelBonus[n] & 131072) == 0) {
                            ++GameMenu.enabledCount;
                        }
                        ++n;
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
                } else if (GameMenu.busy2) {
                    GameState.screenState = 22;
                }
            }
        }
        int n4 = 60;
        int n5 = 110;
        // Effect images load once; the third sheet holds the 19-px digits for the countdown.
        if (GameMenu.iconImages == null) {
            GameMenu.iconImages = new Image[3];
            GameMenu.iconImages[0] = ResourceLoader.loadImage("/effect/sum1.png");
            GameMenu.iconImages[1] = ResourceLoader.loadImage("/effect/sum2.png");
            GameMenu.iconImages[2] = ResourceLoader.loadImage("/effect/sum3.png");
        }
        if (GameMenu.battleTimer >= 1) {
            TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.barImage, 98, 80, 78, 14, 0, 0);
            // Bar width is 49 * timerBarValue / timerBarMax; for example, 50 of 100 gives 24 px,
            // shrinking by one step per frame.
            TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.barImage, 123, 89, 49 * GameMenu.timerBarValue / GameMenu.timerBarMax, 4, 0, 15);
            TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.barCapImage, 130, 53, 43, 25, 0, 0);
            // The tens digit is drawn only from 10 up; for example, 37 shows 3 and then 7, while 7
            // shows only the ones digit.
            if (GameMenu.battleTimer / 10 > 0) {
                TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.iconImages[2], GameMenu.battleTimer / 10, 100, 56, 19, 19, 1, 0);
            }
            switch (GameMenu.attackCooldown) {
                case 0: 
                case 1: {
                    TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.iconImages[2], GameMenu.battleTimer % 10, 100, 56, 19, 19, 0, 0);
                    ++GameMenu.attackCooldown;
                    break;
                }
                default: {
                    TransitionEffects.drawLargeDigits(GameState.screenGraphics, GameMenu.iconImages[2], GameMenu.battleTimer % 10, 100, 56, 19, 19, 0, 0);
                }
            }
            // When the bar empties, the timer and effectActive turn off together, which hides the
            // panel from the next frame.
            if (--GameMenu.timerBarValue == 0) {
                GameMenu.battleTimer = 0;
                GameMenu.effectActive = false;
            }
        }
    }

    // a negative code clears the key help, otherwise each slot takes one packed key icon
    public static void setKeyHelp(int n, int n2) {
        if (n < 0) {
            GameMenu.keyHelpSlots[0] = n;
            GameMenu.keyHelpSlots[1] = n;
            GameMenu.keyHelpSlots[2] = n;
            GameMenu.keyHelpSlots[3] = n;
            GameMenu.isLocked = false;
            return;
        }
        // Codes are unpacked as n % 14, n / 14 % 14, n / 100 % 14 and n / 1000 % 14; for example,
        // 1403 gives 3, 2, 0 and 1, and the slot holding 0 is not drawn.
        GameMenu.keyHelpSprite = 0;
        GameMenu.keyHelpSlots[0] = n % 14;
        GameMenu.keyHelpSlots[1] = n / 14 % 14;
        GameMenu.keyHelpSlots[2] = n / 100 % 14;
        GameMenu.keyHelpSlots[3] = n / 1000 % 14;
        GameMenu.isLocked = true;
    }

    /**
     * Floats up to four key icons over the chosen sprite while key help is locked in screen state
     * 7, alternating between two frames every three calls.
     */
    private void drawKeyHelp2() {
        int n;
        int n2;
        if (!GameMenu.isLocked || GameState.screenState != 7) {
            return;
        }
        if (GameMenu.keyHelpImage == null) {
            GameMenu.keyHelpImage = ResourceLoader.loadImage("/menu/keyhelp.png");
        }
        // Sprite positions are fixed point with 8 fraction bits; for example, posX 10240 gives 40,
        // then the map scroll and 9 px are subtracted to centre the icon.
        int n3 = (GameState.sprites[GameMenu.keyHelpSprite].posX >> 8) - GameState.mapOffsetX - 9;
        int n4 = (GameState.sprites[GameMenu.keyHelpSprite].posY >> 8) - GameState.mapOffsetY - 18;
        int n5 = 0;
        int n6 = 0;
        int n7 = 0;
        while (n7 < GameMenu.keyHelpSlots.length) {
            if (GameMenu.keyHelpSlots[n7] > 0) {
                // Over sprite 0, code 1 sits above the head, 4 to the right, 2 to the left, and
                // any other code just above the head; other sprites always use the above-head
                // spot.
                if (GameMenu.keyHelpSprite == 0) {
                    switch (GameMenu.keyHelpSlots[n7]) {
                        case 1: {
                            n = n3;
                            n2 = n4 - 18 + GameState.sprites[0].offsets[1];
                            break;
                        }
                        case 4: {
                            n = n3 + 18;
                            n2 = n4 - 14;
                            break;
                        }
                        case 2: {
                            n = n3 - 18;
                            n2 = n4 - 14;
                            break;
                        }
                        default: {
                            n = n3;
                            n2 = n4 + GameState.sprites[0].offsets[1] - 20;
                            break;
                        }
                    }
                } else {
                    n = n3;
                    n2 = n4 + GameState.sprites[GameMenu.keyHelpSprite].offsets[1] - 20;
                }
                // A 38-px backing frame is drawn centred on the 19-px icon cell before the clip
                // narrows to that cell.
                TransitionEffects.drawImageOffset(GameState.screenGraphics, GameMenu.keyHelpImage, n - 10, n2 - 10, 38, 38, 133, 0);
                GameState.screenGraphics.setClip(n, n2, 19, 19);
                if (this.keyHelpTick % 6 < 3) {
                    GameState.screenGraphics.drawImage(GameMenu.keyHelpImage, n - 114, n2 - 19, 20);
                    GameMenu.drawKeyIcon(n, n2, GameMenu.keyHelpSlots[n7]);
                } else {
                    GameState.screenGraphics.drawImage(GameMenu.keyHelpImage, n, n2, 20);
                    GameMenu.drawKeyIconShadow(n, n2, GameMenu.keyHelpSlots[n7]);
                }
            }
            ++n7;
        }
        ++this.keyHelpTick;
    }

    /**
     * The sheet is a grid 7 cells wide of 19-px cells; code 9 picks column 2, row 1, so the image
     * is shifted 38 px left and 19 px up under a 19-px clip.
     */
    private static void drawKeyIcon(int n, int n2, int n3) {
        GameState.screenGraphics.setClip(n, n2, 19, 19);
        GameState.screenGraphics.drawImage(GameMenu.keyHelpImage, n - n3 % 7 * 19, n2 - n3 / 7 * 19, 20);
    }

    /**
     * Uses the same sheet layout as drawKeyIcon, so the code maps to the same cell.
     */
    private static void drawKeyIconShadow(int n, int n2, int n3) {
        GameState.screenGraphics.setClip(n, n2, 19, 19);
        GameState.screenGraphics.drawImage(GameMenu.keyHelpImage, n - n3 % 7 * 19, n2 - n3 / 7 * 19, 20);
    }

    // puts the text into a free slot, spaced below the previously added message
    public static void enqueueMessage(String string) {
        int n = 0;
        while (n < GameMenu.messageSlots.length) {
            if (GameMenu.messageSlots[n][0] == 0) {
                GameMenu.messageTexts[n] = string;
                GameMenu.messageSlots[n][0] = 1;
                GameMenu.messageSlots[n][1] = 148;
                // If the newest message has moved less than 20 px from 148, the new one starts 20
                // px below it; for example, newest at 140 gives 168 - 8 = 160. When every slot is
                // busy the text is not added.
                if (148 - GameMenu.messageSlots[GameMenu.lastMessageIndex][1] <= 20) {
                    GameMenu.messageSlots[n][1] = 168 - (148 - GameMenu.messageSlots[GameMenu.lastMessageIndex][1]);
                }
                GameMenu.lastMessageIndex = n;
                return;
            }
            ++n;
        }
    }

    /**
     * Spaces the rows over 140 px and centres the block on the 208-px screen, drawing the row at
     * index n in a different colour from the rest.
     */
    private void drawMenuItems(String[] stringArray, int n, boolean bl, boolean bl2, int n2, int n3) {
        int n4 = 140 / stringArray.length;
        // Shift binds looser than minus, so this is (208 - rows * spacing) / 2; for example, 4
        // rows give spacing 35 and a top of 34.
        int n5 = 208 - stringArray.length * n4 >> 1;
        int n6 = 0;
        while (n6 < stringArray.length) {
            if (n == n6) {
                TextPager.drawCenteredText(GameState.screenGraphics, stringArray[n6], -1, n5 + n6 * n4 + (22 - Layout.lineHeight >> 1), 16711680, 5832748, 20);
            } else {
                TextPager.drawCenteredText(GameState.screenGraphics, stringArray[n6], -1, n5 + n6 * n4 + (22 - Layout.lineHeight >> 1), 16777215, 5832748, 20);
            }
            ++n6;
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
     * index 0. It ends with stat reset and PurchaseMenu.load.
     */
    private void resetGameState() {
        GameState.currentScreen = 101;
        GameMenu.battleState = -1;
        GameMenu.lastKey2 = -1;
        GameMenu.prevSelection = -1;
        this.keyHelpTick = 0;
        GameState.keyEnabled = true;
        GameMenu.keyState = 0;
        GameMenu.eventFlag = false;
        GameState.needsRedraw = false;
        GameState.dirty = false;
        GameState.lastKey = 0;
        this.loadStep = 0;
        GameMenu.busy = false;
        GameMenu.isLocked = false;
        GameData.startNewGame();
        GameData.clearInventory();
        GameData.gold = 0;
        int n = 0;
        while (n < keys.length) {
            keys[n] = -1;
            ++n;
        }
        GameData.gold = 0;
        cursorIndex = -1;
        selectedIndex = -1;
        n = 0;
        while (n < GameData.questCompleted.length) {
            if (n != 0) {
                GameData.questCompleted[n] = false;
            }
            ++n;
        }
        GameData.currentCharIndex = 0;
        GameData.resetPlayerStats();
        PurchaseMenu.load();
    }

    /**
     * Acts only in menu state 9. Commands keep the disable bit above the low 16 bits, so the mask
     * leaves the action number: 1 or 36 resume play, 2 requests cancel, 3 toggles sound, 4 opens
     * sub-menu 3 and 5 goes to state 0.
     */
    private void handleKeyAction(int n) {
        switch (GameState.screenState) {
            case 9: {
                switch (n & 0xFFFF) {
                    case 36: 
                    case 1: {
                        GameState.screenState = 7;
                        GameState.frame = 0;
                        // Released images and reset effects make the map start clean when play
                        // resumes in state 7.
                        GameMenu.releaseImages();
                        int n2 = 0;
                        while (n2 < GameState.effects.length) {
                            GameState.effects[n2].reset();
                            ++n2;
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
            if ((GameState.offsetX & 5140) != 0) {
                do {
                    if (--GameState.level <= 0) {
                        GameState.level = GameMenu.levelBonus.length - 4;
                    }
                } while ((GameMenu.levelBonus[GameState.level] & 131072) != 0);
                GameState.frame = 0;
            } else if ((GameState.offsetX & 10560) != 0) {
                do {
                    if (++GameState.level <= GameMenu.levelBonus.length - 4) continue;
                    GameState.level = 1;
                } while ((GameMenu.levelBonus[GameState.level] & 131072) != 0);
                GameState.frame = 0;
            }
            if (((GameState.offsetX & 16416) != 0 || (GameState.offsetX & 32768) != 0) && GameMenu.enabledCount > 1) {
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
    public static void loadTextScreen(int n, int n2) {
        if (n == GameMenu.lastMenu && GameMenu.loadingType == n2) {
            return;
        }
        if (!GameState.dirty) {
            GameMenu.loadingType = n2;
            GameMenu.loadingFrame = 0;
            GameMenu.lastMenu = n;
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
        int n = 16777215;
        if (GameMenu.loadingType / 10 == 0) {
            TransitionEffects.fillRect(GameState.screenGraphics, 0, 0, 137, 176, 71);
            TextPager.drawPage(GameState.screenGraphics, textPages[GameMenu.loadingFrame], n, 14, (71 - (Layout.lineHeight << 1) >> 1) + 208 - 71, 156, Layout.lineHeight << 1);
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
                GameMenu.storyPending = false;
                GameMenu.dialogState = 0;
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
                                setStage(25);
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
