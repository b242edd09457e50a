/*
 * Runs one frame per call. drawScreen first works out which keys were newly pressed. It then lets
 * the purchase flow take the whole frame if that flow is active. Otherwise it dispatches on
 * GameCanvas.state to draw and advance the splash, main menu, option and text pages, pause
 * screens, stage loading, chapter titles, gameplay and in-game menus. Most screens are small state
 * machines whose step counters live in fields such as cursorPos, drawMajorSize, sealState,
 * endFadeStep and animStep, so one sequence spans several frames. Screens hand over by writing
 * GameCanvas.state, and the new screen runs on the next call. GameCanvas.screenGraphics points at
 * the frame's Graphics only during a call.
 */
package main;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BackgroundRenderer;
import unnamed.Draw;
import unnamed.ImageLoader;
import unnamed.RandomSource;
import unnamed.ResourceCache;
import unnamed.Screen;
import unnamed.TextRenderer;

/**
 * Screen logic and shared state for the whole game loop. Most fields are static, so their values
 * persist across screens and stage loads unless the loading step resets them.
 */
public final class DialogScreen extends GameCanvas implements Screen {

    public static short stateCode = 0;
    public static boolean showEndPanel = false;
    public static boolean bonusFlag = false;
    /**
     * Seal prompt step: -1 means no prompt. 0 asks the yes/no question, 1 checks the gem count,
     * and 2 opens the text menu of state 17.
     */
    private static byte sealState = -1;
    public static byte sealLevel = 0;
    public static byte sealIndex = 0;
    private static byte introStep = -1;
    private static byte cutsceneStep = -1;
    /**
     * Any value of 0 or more makes state 7 run the tutorial instead of normal play. 0 shows the
     * key help, 1 waits about 22 frames and then becomes 2. Loading step 0 sets it back to -1.
     */
    public static byte tutorialPhase = -1;
    private static int eventTimer = -1;
    public static int level = -1;
    private long elapsedTime = 0L;
    public ResourceCache cache = new ResourceCache();
    private static Cache world;
    public static DialogBox dialog;
    /**
     * Frame counter shared by the tutorial wait, the portrait slide and the end panel's sub-step.
     * Each of these paths sets it back to 0 when it finishes, so only one of them can use it at a
     * time.
     */
    private static int animStep;
    private static int panelTimer;
    public static boolean stageFlag;
    static Image iconOrb;
    private static Image iconBomb;
    private static Image iconAttack;
    private static Image tex1;
    private static Image tex2;
    public static Image tex3;
    public static Image tex4;
    public static Image bg;
    private Image headImage;
    public static Image[] sharedImages;
    private static Image[] menuImages;
    static String statusText;
    private static int textIndex;
    /**
     * One flag per save slot. They are filled from recordExists(0), (1) and (2) when the first
     * main-menu entry is chosen, just before the save-slot screen opens.
     */
    private boolean[] hasEffect = new boolean[3];
    private static Image effectImages2;
    private static Image effectImages1;
    private static Image dialogImage;
    private static Image dialogImage1;
    static boolean overlayVisible;
    private static int fadeFrame;
    static boolean optionFlag;
    static boolean waitingInput;
    static int levelTimer;
    private static int lastLevelTimer;
    public static boolean extraMode;
    /**
     * When pendingCount is positive, the pause menu runs handleKey with this value once and then
     * clears pendingCount.
     */
    private static int pendingAction;
    /**
     * Page shown by state 11: 2 is the sound toggle, 3 the about text and 4 the help text. It is
     * copied from the main-menu index.
     */
    private static byte selectionIndex;
    /**
     * Step counter of state 6. It also sets the progress bar length, which is 320 * count / 16
     * pixels.
     */
    private static int bottomMenuFadeCount;
    public static Menu currentDialog;
    /**
     * Step of stage loading in state 2. It runs through 0, 1, 2, 3, 6, 7, 8 and 9, then goes back
     * to 0 for the next load. The shown label is this value times 10.
     */
    private int cursorPos;
    /**
     * Step of the chapter title sequence in state 21, from 0 to 3.
     */
    private int drawMajorSize;
    static boolean drawMajorId;
    /**
     * State 14 runs the option menu only while this is 0.
     */
    private int hpPercent;
    private String[] menuItems;
    static boolean showImgEffect;
    /**
     * Selects which panel state 17 draws. Values with no matching case show only the scene and
     * dialog.
     */
    private int rowsPerPage;
    private String[] menuElementNodes;
    private static String[] pauseMenuItems;
    private static boolean confirmPending;
    static boolean inGame;
    public static boolean scriptFadePending;
    public static boolean endFadePending;
    public static boolean mapFadePending;
    private static byte endFadeStep;
    private static int pendingCount;
    /**
     * Main menu labels. Index is GameCanvas.menuIndex - 1, because menuIndex runs from 1 to the
     * array length.
     */
    private String[] levelItems;
    /**
     * Cycles 0..11, one step per frame in state 5, to make the two side arrows jiggle.
     */
    private int selectedOption;
    /**
     * True while the pause menu shows its return-to-main-menu confirmation box instead of the
     * option list.
     */
    private boolean selectMenuStatus;
    private static int levelHold;
    /**
     * Script progress per chapter, where slot n belongs to chapter n. The chapter title moves a
     * slot from -1 to 0, and later stages move it to 1 and, in chapters 5 and 8, to 2. This is how
     * each one-off stage script starts only once. Loading resets only slots 0..2.
     */
    public static byte[] stagePositions;
    public static boolean tintEnabled;
    /**
     * Besides its name, this is used as the colour of the full-screen tint drawn in state 7 while
     * tintEnabled is set.
     */
    public static int bossWarningX;
    /**
     * Remaining frames of the full-screen flash in state 7. Counting down from an even number
     * gives red, white, red, white.
     */
    private byte hideMenuFrames;
    /**
     * 0 runs the sliding head-portrait animation in state 7. Other values of 0 or more keep the
     * portrait mode drawing the scene without sliding, and -1 turns the mode off.
     */
    public static byte portraitStep;
    public static int bossMoveX;
    public static int bossMoveY;

    /**
     * Called once per painted frame with the frame's Graphics. Everything the screens draw goes
     * through GameCanvas.screenGraphics, which is set here and cleared at the end.
     */
    public final void drawScreen(Graphics g2) {
        // keys that went down since the previous frame
        GameCanvas.keysPressed = ~GameCanvas.previousKeys & GameCanvas.keyState;
        // previousKeys must be stored after keysPressed is computed, or the next frame would see
        // held keys as new presses. Example: if key bits 1 and 4 are down now and bit 4 was down
        // last frame, only bit 1 counts as pressed.
        GameCanvas.previousKeys = GameCanvas.keyState;
        GameCanvas.screenGraphics = g2;
        Draw.setClip(g2, 0, 0, 320, 240);
        
        // Any exception is printed and dropped. In that case the key reset and the clearing of
        // screenGraphics at the end of the switch are skipped for that frame.
        try {
            // While the purchase flow reports it handled the frame, no screen runs. The
            // end-of-frame key reset is repeated here because of the early return.
            if (PurchaseFlow.update()) {
                if (GameCanvas.keyResetFlag != 0) {
                    GameCanvas.keyState = 0;
                }
                GameCanvas.keyResetFlag = 0;
                GameCanvas.screenGraphics = null;
                return;
            }
            
            // previousState is not overwritten while paused (state 20). That way the pause screen
            // can go back to the state that was running before it.
            if (GameCanvas.state != 20) {
                GameCanvas.previousState = GameCanvas.state;
            }
            
            switch (GameCanvas.state) {
                case 1:
                    // The counter is incremented before the test, so frames 1..19 show the first
                    // splash image and frames 20..39 the second. On the 40th frame it moves to
                    // state 8. Anchor 3 centres each image at (160,120), the middle of the 320x240
                    // screen.
                    GameCanvas.frameCounter++;
                    if (GameCanvas.frameCounter < 20) {
                        GameCanvas.screenGraphics.setColor(16777215);
                        GameCanvas.screenGraphics.fillRect(0, 0, 320, 240);
                        if (effectImages2 != null) {
                            GameCanvas.screenGraphics.drawImage(effectImages2, 160, 120, 3);
                        }
                    } else if (GameCanvas.frameCounter < 40) {
                        GameCanvas.screenGraphics.setColor(16777215);
                        GameCanvas.screenGraphics.fillRect(0, 0, 320, 240);
                        if (effectImages1 != null) {
                            GameCanvas.screenGraphics.drawImage(effectImages1, 160, 120, 3);
                        }
                    } else {
                        GameCanvas.state = 8;
                        GameCanvas.frameCounter = 0;
                        fadeFrame = 0;
                    }
                    break;

                case 23:
                    drawSpinner();
                    break;

                case 5:
                    // The two menu images load lazily and are dropped by setting menuImages to
                    // null when leaving for the save slots or back from the end panel. The next
                    // visit to state 5 then reloads them.
                    if (menuImages == null) {
                        menuImages = new Image[2];
                        for (int i = 0; i < menuImages.length; i++) {
                            menuImages[i] = ImageLoader.load("/menu/menu" + i + ".png");
                        }
                    }
                    
                    Draw.fillScreen(GameCanvas.screenGraphics, 16711680);
                    Draw.setClip(GameCanvas.screenGraphics, 0, 0, 320, 240);
                    GameCanvas.screenGraphics.drawImage(menuImages[0], 0, 0, 20);
                    // (selectedOption / 3) % 3 shifts each arrow by 0, 1, 2, then 0 pixels,
                    // changing every three frames. Example: selectedOption 7 gives 7 / 3 = 2, so
                    // the left arrow is drawn at x 42.
                    Draw.drawRegion(GameCanvas.screenGraphics, menuImages[1], 40 + (selectedOption / 3) % 3, 204, 13, 20, 0, 0);
                    Draw.drawRegion(GameCanvas.screenGraphics, menuImages[1], 267 + (selectedOption / 3) % 3, 204, 13, 20, 13, 0);
                    selectedOption++;
                    selectedOption %= 12;
                    TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, levelItems[GameCanvas.menuIndex - 1], -1, 224, 15597476, 6764371, 36);
                    
                    // Confirm acts on the current 1-based menuIndex. The frame counters are reset
                    // after any choice, so the next screen starts its own timing from 0.
                    if (isKeyPressed(49184)) {
                        switch (GameCanvas.menuIndex) {
                            case 1:
                                for (int i = 0; i < hasEffect.length; i++) {
                                    hasEffect[i] = recordExists(i);
                                }
                                GameCanvas.state = 18;
                                menuImages = null;
                                break;

                            case 2:
                            case 3:
                            case 4: {
                                // menuIndex 2, 3 and 4 make selectionIndex 2, 3 and 4. These are
                                // the sound, about and help pages that state 11 tests for.
                                int nextPage = GameCanvas.menuIndex + 1;
                                GameCanvas.frameCounter = 0;
                                selectionIndex = (byte)(nextPage - 1);
                                GameCanvas.state = 11;
                                break;
                            }

                            // Resources are released before the MIDlet asks to be destroyed.
                            case 5:
                                AppCleanup.shutdown();
                                ((MIDlet)cMIDlet.instance).notifyDestroyed();
                                break;

                            case 6:
                                GameCanvas.state = 0;
                        }
                        GameCanvas.frameCounter = 0;
                        fadeFrame = 0;
                    }

                    if (isKeyPressed(5140)) {
                        // Up and down wrap around. Going up from 1 jumps to the last item, and
                        // going down from the last item returns to 1.
                        GameCanvas.menuIndex--;
                        if (GameCanvas.menuIndex < 1) GameCanvas.menuIndex = levelItems.length;
                    } else if (isKeyPressed(10560)) {
                        GameCanvas.menuIndex++;
                        if (GameCanvas.menuIndex > levelItems.length) GameCanvas.menuIndex = 1;
                    }
                    break;

                case 11:
                    // Back leaves the page. It returns to the main menu when no stage is loaded,
                    // or to the pause menu when a game is running. closeText is called in both
                    // cases so a scrolled text page does not stay open.
                    if ((GameCanvas.keysPressed & 65536) != 0) {
                        if (!inGame) {
                            GameCanvas.state = 5;
                        } else {
                            GameCanvas.frameCounter = 0;
                            GameCanvas.state = 9;
                            BackgroundRenderer.autoScroll = false;
                        }
                        TextRenderer.closeText();
                    } else {
                        drawMenuFrame(false, false);
                        
                        if (selectionIndex == 2) {
                            String soundLabel = GameCanvas.soundEnabled ? "Game âm thanh：Mở" : "Game âm thanh:Đóng";
                            // Subtraction binds before the shift, so x = (320 - width) / 2.
                            // Example: a label 120 pixels wide is drawn at x 100.
                            TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, soundLabel, 320 - Screen.font.stringWidth(soundLabel) >> 1, 120, 0, 16777215, 20);
                            TextRenderer.drawSoftKeys(GameCanvas.screenGraphics, "Thay đổi", "Quay trở lại", 180, 220, 70);
                            
                            if (isKeyPressed(49184)) {
                                // The toggle takes effect at once, starting the menu music or
                                // stopping the sound cache.
                                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                                if (GameCanvas.soundEnabled) {
                                    cache.play("menu", true, 1);
                                } else {
                                    cache.stop();
                                }
                            }
                        } else if (selectionIndex == 4) {
                            // Help and about share the same text-page renderer. Up and down scroll
                            // it, and the two branches differ only in which text they pass.
                            TextRenderer.drawTextPage(GameCanvas.screenGraphics, GameData.helpText, 160, 50, null, null);
                            if (isKeyPressed(5140)) {
                                TextRenderer.scrollUp();
                            }
                            if (isKeyPressed(10560)) {
                                TextRenderer.scrollDown();
                            }
                        } else if (selectionIndex == 3) {
                            TextRenderer.drawTextPage(GameCanvas.screenGraphics, GameData.aboutText, 160, 50, null, null);
                            if (isKeyPressed(5140)) {
                                TextRenderer.scrollUp();
                            }
                            if (isKeyPressed(10560)) {
                                TextRenderer.scrollDown();
                            }
                        }
                    }
                    break;

                case 9:
                    // frameCounter is 0 only on the first pause-menu frame after entering, so this
                    // first set of soft keys is drawn once per visit.
                    if (GameCanvas.frameCounter == 0) {
                        TextRenderer.drawSoftKeys(GameCanvas.screenGraphics, "Đồng ý", "Quay trở lại", 180, 220, 70);
                        GameCanvas.frameCounter++;
                    }
                    
                    BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                    world.draw();
                    TextRenderer.drawSoftKeys(GameCanvas.screenGraphics, "Danh sách", "Di chuyển", 320, 240, 0);
                    
                    if (!selectMenuStatus) {
                        // The sound entry is rebuilt every frame so it follows
                        // GameCanvas.soundEnabled after a toggle.
                        pauseMenuItems[2] = GameCanvas.soundEnabled ? "Âm thanh：Mở" : "Âm thanh：Đóng";
                        drawMenuOptions(pauseMenuItems, GameCanvas.menuIndex - 1, false, false, -1, 140);
                        updateNodeSelection();
                        
                        if (pendingCount > 0) {
                            handleKey(pendingAction);
                            GameCanvas.frameCounter = 0;
                            pendingCount = 0;
                        }
                    } else {
                        // Confirmation box: back (65536) dismisses it and leaves the pause menu as
                        // it was, while the other key (32768) calls startGame before closing the
                        // box.
                        Draw.drawBox(GameCanvas.screenGraphics, -1, 90, 320, 60, 16711680, 16777215);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Quay lại Menu chính", -1, 95, 0, -1, 20);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đồng ý", 2, 148, 0, -1, 36);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Quay trở lại", 318, 148, 0, -1, 40);
                        
                        if (isKeyPressed(65536)) {
                            selectMenuStatus = false;
                        } else if (isKeyPressed(32768)) {
                            startGame();
                            selectMenuStatus = false;
                        }
                    }
                    break;

                case 6:
                    Draw.fillScreen(GameCanvas.screenGraphics, 0);
                    TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đang tải...", -1, 195, 16777215, 0, 20);
                    int barWidth = 320 * bottomMenuFadeCount / 16;
                    GameCanvas.screenGraphics.setColor(16711680);
                    GameCanvas.screenGraphics.drawLine(0, 239, 320, 239);
                    GameCanvas.screenGraphics.setColor(16777215);
                    GameCanvas.screenGraphics.drawLine(0, 239, barWidth, 239);
                    
                    // Step 0 only draws. Step 1 frees the two splash images and asks for garbage
                    // collection. Step 2 only draws, and step 3 selects level 100. From step 4 the
                    // game starts and control passes to state 2.
                    if (bottomMenuFadeCount != 0) {
                        if (bottomMenuFadeCount == 1) {
                            effectImages2 = null;
                            effectImages1 = null;
                            System.gc();
                        } else if (bottomMenuFadeCount != 2) {
                            if (bottomMenuFadeCount != 3) {
                                GameCanvas.frameCounter = 1;
                                startGame();
                                GameCanvas.state = 2;
                                // This break leaves the state switch, so the counter is not
                                // incremented on the step that hands over to loading.
                                break;
                            }
                            GameCanvas.levelId = 100;
                        }
                    }

                    bottomMenuFadeCount++;
                    break;

                case 7:
                    // screen flash
                    if (hideMenuFrames != 0) {
                        // Only even and odd values are tested. Each frame paints one solid colour
                        // and counts down, and the rest of state 7 is skipped until the count
                        // reaches 0.
                        if (hideMenuFrames % 2 == 0) {
                            Draw.fillScreen(GameCanvas.screenGraphics, 16711680);
                        } else if (hideMenuFrames % 2 == 1) {
                            Draw.fillScreen(GameCanvas.screenGraphics, 16777215);
                        }
                        hideMenuFrames--;
                        break;
                    }
                    
                    // The modes of state 7 are tested in a fixed order, each ending with break.
                    // Only the first active one runs in a frame, so the tutorial hides the
                    // portrait, fades, end panel and seal prompt, and those in turn hide normal
                    // play.
                    if (tutorialPhase >= 0) {
                        world.update(true);
                        Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        Cache.drawAll();
                        
                        if (tutorialPhase != 0) {
                            if (tutorialPhase == 1) {
                                // Post-increment means the test first passes when animStep was 21,
                                // so phase 1 lasts 22 frames before the player action is set and
                                // phase 2 begins.
                                if (animStep++ > 20) {
                                    animStep = 0;
                                    tutorialPhase = 2;
                                    GameCanvas.players[0].setAction(3, 5);
                                }
                            }
                        } else {
                            drawKeyHelp();
                        }
                        break;
                    }
                    
                    if (portraitStep >= 0) {
                        BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                        world.draw();
                        currentDialog.draw(0);
                        byte finished;
                        if (portraitStep != 0) {
                            finished = 0;
                        } else {
                            if (headImage == null) {
                                headImage = ImageLoader.load("/h_image/head2.png");
                            }
                            // The portrait slides left 10 pixels per frame from bossMoveX. Once
                            // the offset passes the image width, the script ends. Example: a
                            // 95-pixel head finishes when animStep reaches 100, after 10 frames.
                            Draw.drawImage(GameCanvas.screenGraphics, headImage, bossMoveX - animStep, bossMoveY);
                            animStep += 10;
                            if (animStep > headImage.getWidth()) {
                                animStep = 0;
                                portraitStep = -1;
                                finished = 1;
                            } else {
                                finished = 0;
                            }
                        }

                        if (finished != 0) {
                            portraitStep = -1;
                            Engine.endScript();
                        }

                        TextRenderer.drawSoftKeys(GameCanvas.screenGraphics, null, "Bỏ qua", 320, 240, 0);
                        break;
                    }
                    
                    if (scriptFadePending) {
                        // The transition is drawn each frame until it reports completion. Then the
                        // flag is cleared and the running script is ended, so play resumes on the
                        // next frame.
                        if (Draw.transition(GameCanvas.screenGraphics, true, 2, 1)) {
                            scriptFadePending = false;
                            Engine.endScript();
                        }
                        break;
                    }
                    
                    if (endFadePending) {
                        // Step 0 plays the transition. Step 1 then calls resetLevelState on every
                        // frame while endFadePending stays set, and neither endFadeStep nor
                        // endFadePending is cleared in this method.
                        switch (endFadeStep) {
                            case 0:
                                if (Draw.transition(GameCanvas.screenGraphics, true, 2, 1)) {
                                    endFadeStep = 1;
                                }
                                break;
                            case 1:
                                resetLevelState();
                        }
                        break;
                    }
                    
                    if (mapFadePending) {
                        BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                        world.draw();
                        currentDialog.draw(0);
                        // fadeIn returns true while it is still fading. The scene is drawn beneath
                        // it each frame, and the script ends only once it returns false.
                        if (!Draw.fadeIn(GameCanvas.screenGraphics)) {
                            mapFadePending = false;
                            Engine.endScript();
                        }
                        break;
                    }
                    
                    // Frees stage resources, switches to menu music and starts the second ending
                    // script. returnState 5 is the value the message-box state 16 later uses to
                    // reach the main menu and clear inGame.
                    if (GameCanvas.returnToMenu) {
                        releaseResources(true);
                        if (GameCanvas.soundEnabled) {
                            cache.play("menu", true, 1);
                        }
                        Engine.startScript(GameData.endingScripts[1]);
                        GameCanvas.returnState = 5;
                        break;
                    }
                    
                    if (GameCanvas.stageEnding) {
                        BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                        world.draw();
                        currentDialog.draw(0);
                        drawHud();
                        resetLevelState();
                        break;
                    }
                    
                    // While an image effect is shown, the world is drawn but not updated, so play
                    // is frozen behind the messages.
                    if (showImgEffect) {
                        BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                        world.draw();
                        drawHud();
                        drawMessages();
                        break;
                    }
                    
                    if (showEndPanel) {
                        // The world keeps updating behind the end panel. The three captions are
                        // drawn only while drawPanel reports that the panel is showing.
                        world.update(true);
                        BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                        world.draw();
                        drawMessages();
                        
                        Graphics panelGraphics = GameCanvas.screenGraphics;
                        if (TextRenderer.drawPanel(panelGraphics)) {
                            TextRenderer.drawOutlinedText(panelGraphics, "Kết thúc", -1, 120, 6362880, 15597476, 0);
                            TextRenderer.drawOutlinedText(panelGraphics, "Tiếp tục", 0, 240, 6362880, 15597476, 36);
                            TextRenderer.drawOutlinedText(panelGraphics, "Thoát", 320, 240, 6362880, 15597476, 40);
                        }

                        if (TextRenderer.isPanelReady()) {
                            // animStep is a sub-step here: 0 waits for a key, and 1 polls readSave
                            // for slot textIndex each frame until it returns true, then closes the
                            // panel.
                            if (animStep == 1) {
                                if (readSave(textIndex)) {
                                    showEndPanel = false;
                                    panelTimer = 0;
                                    TextRenderer.closePanel();
                                    TextRenderer.clearPanel();
                                    animStep = 0;
                                }
                            } else if (animStep == 0) {
                                if (isKeyPressed(32768)) {
                                    // textIndex of -1 means there is no slot to read. In that case
                                    // the panel closes and loading of level 301 starts through
                                    // state 2.
                                    if (textIndex != -1) {
                                        animStep = 1;
                                        updateMenuInput();
                                        TextRenderer.setVisible(false);
                                        break;
                                    }
                                    
                                    panelTimer = 0;
                                    TextRenderer.closePanel();
                                    TextRenderer.clearPanel();
                                    updateMenuInput();
                                    animStep = 0;
                                    TextRenderer.setVisible(false);
                                    showEndPanel = false;
                                    GameCanvas.levelId = 301;
                                    GameCanvas.state = 2;
                                } else if (isKeyPressed(65536)) {
                                    updateMenuInput();
                                    startGame();
                                    TextRenderer.setVisible(false);
                                    GameCanvas.state = 5;
                                    showEndPanel = false;
                                    menuImages = null;
                                    panelTimer = 0;
                                    TextRenderer.closePanel();
                                    TextRenderer.clearPanel();
                                }
                            }
                        }
                        break;
                    }
                    
                    if (sealState != -1) {
                        BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                        world.draw();
                        
                        switch (sealState) {
                            case 0: {
                                int answer;
                                // ask returns 1 for the first choice and 2 for the second. Any
                                // other value leaves sealState at 0, so the question is asked
                                // again next frame.
                                if ((answer = dialog.ask("Hóa giải phong ấn？", "Đồng ý", "Không")) == 1) {
                                    TextRenderer.setVisible(false);
                                    sealState = 1;
                                } else if (answer == 2) {
                                    sealState = -1;
                                    TextRenderer.setVisible(false);
                                }
                                break;
                            }
                            case 1:
                                // A profile id of -1 is read as profile 0. The gem count must
                                // reach sealIndex + 1. Example: sealIndex 2 needs 3 gems, then
                                // sets sealLevel 3 and adds and equips item 15 (sealIndex + 13).
                                if (GameData.getGemCount(GameData.getProfileId() == -1 ? 0 : (int) GameData.getProfileId()) >= sealIndex + 1) {
                                    sealState = -1;
                                    sealLevel = (byte)(sealIndex + 1);
                                    GameData.setSealLevel(GameData.getProfileId(), sealLevel);
                                    GameData.addItem(1, sealIndex + 13, 1);
                                    GameData.equipItem(sealIndex + 13);
                                    addMessage("Thành công,nhận được " + GameData.getItemName(sealIndex + 13) + "!Trang bị sẵn sàng!");
                                    GameCanvas.players[0].setMode(0);
                                } else {
                                    sealState = 2;
                                    addMessage("Không có đá tập hợp, không thể giải trừ phong ấn.");
                                    addMessage("Hãy mua đá tập hợp trong cửa hiệu SMS.");
                                }
                                break;
                            case 2:
                                // Entered the frame after a failed check. It opens the in-game
                                // menu with panel 1, the text menu of menuElementNodes.
                                GameCanvas.state = 17;
                                rowsPerPage = 1;
                                sealState = -1;
                        }
                        break;
                    }
                    
                    // Normal play: the running script is ended first, then the world, script
                    // engine and both dialogs update before anything is drawn.
                    Engine.endScript();
                    world.update(true);
                    Engine.update();
                    dialog.update();
                    currentDialog.update();
                    BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);

                    // The updates above can change the state, for example by opening a menu. The
                    // play layers are drawn only when the frame is still in state 7.
                    if (GameCanvas.state == 7) {
                        // Each fill covers what was drawn before it: the black fill hides the
                        // background, and the tint uses bossWarningX as its colour. Both sit under
                        // the world, map, HUD, dialogs and effects.
                        if (GameCanvas.blackBackground) {
                            Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        }

                        if (tintEnabled) {
                            Draw.fillScreen(GameCanvas.screenGraphics, bossWarningX);
                        }

                        world.draw();
                        drawMap();
                        drawHud();
                        dialog.draw();
                        currentDialog.draw(0);
                        drawEffects();
                    }
                    
                    break;

                case 8:
                    drawSoundPrompt();
                    break;

                case 18:
                    handleSaveSlots(1);
                    break;

                // In-game menu. The paused scene is redrawn behind whichever panel rowsPerPage
                // selects.
                case 17:
                    BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                    world.draw();
                    currentDialog.draw(0);
                    switch (rowsPerPage) {
                        case 0:
                            handleShopMenu();
                            break;
                        case 1:
                            drawTextMenu(menuElementNodes);
                            break;
                        case 3:
                            handleSaveSlots(1);
                            break;
                        case 4:
                            drawStats();
                            break;
                        case 5:
                            drawInfoPanel();
                            handleSelection();
                            break;
                        case 6:
                            drawInfoPanel();
                            break;
                        case 7:
                            handleItemActions(2);
                            break;
                        case 8:
                            drawMenuFrame(true, false);
                            drawMenu();
                            break;
                        case 10:
                            handleItemActions(1);
                            break;
                        case 13:
                            handleItemActions(0);
                            break;
                        case 50:
                            // One inventory row per three itemTable entries. Example: a 30-entry
                            // table gives 10 rows.
                            handleInventoryList(GameData.itemTable.length / 3);
                    }
                    break;

                case 19:
                    drawMapScreen();
                    break;

                case 16:
                    // Once the message box reports it is finished, control goes to returnState.
                    // Going back to state 5 also marks that no game is running. Back skips the
                    // current message.
                    if (TextRenderer.drawMessageBox(GameCanvas.screenGraphics)) {
                        if (GameCanvas.returnState == 5) {
                            inGame = false;
                        }
                        GameCanvas.state = GameCanvas.returnState;
                    } else if (isKeyPressed(65536)) {
                        TextRenderer.skipMessage();
                    }
                    break;

                case 20:
                    Draw.fillScreen(GameCanvas.screenGraphics, 0);
                    TextRenderer.drawText(GameCanvas.screenGraphics, "Tạm dừng", 160, 120, 16777215, 0);
                    TextRenderer.drawText(GameCanvas.screenGraphics, "Quay trở lại", 318, 238, 16777215, 40);
                    if (isKeyPressed(65536)) {
                        // Level 202 does not resume gameplay directly; it resumes on the map
                        // screen, state 19.
                        if (GameCanvas.previousState == 7 && GameCanvas.levelId == 202) {
                            GameCanvas.state = 19;
                        } else {
                            GameCanvas.state = GameCanvas.previousState;
                        }

                        if (GameCanvas.soundEnabled) {
                            // The && terms bind first. Menu music plays when the resumed state is
                            // neither play (7) nor the in-game menu (17) and no game is running,
                            // or when the level is 100. Otherwise the stage music plays.
                            if (GameCanvas.state != 7 && GameCanvas.state != 17 && !inGame || GameCanvas.levelId == 100) {
                                Engine.playSound("menu", true, 1);
                            } else {
                                Engine.playSound("gate", true, 1);
                            }
                        }
                    }
                    break;

                case 2:
                    // stage loading, one step per frame
                    if (cursorPos == 0) {
                        elapsedTime = 0L;
                        lastLevelTimer = 0;
                        drawMajorId = false;
                        tutorialPhase = -1;
                        introStep = -1;
                        cutsceneStep = -1;
                        eventTimer = 0;
                        Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đang tải..." + (cursorPos * 10), -1, 195, 16777215, 0, 20);
                        cache.stop();
                        GameCanvas.stageTimer = 0;
                        stageFlag = false;
                        showEndPanel = false;
                        overlayVisible = false;
                        GameCanvas.pendingEvent = null;
                        GameCanvas.pendingEventCount = 0;
                        GameCanvas.eventLocked = false;
                        GameCanvas.playerIndex = 0;
                        levelHold = -1;
                        inGame = true;
                        confirmPending = false;
                        GameCanvas.blackBackground = false;
                        BackgroundRenderer.autoScroll = false;
                        GameCanvas.hudVisible = true;
                        levelTimer = 0;
                        setDigitSlots(-1, -1);
                        TextRenderer.setVisible(false);
                        Cache.setCamera(0, 0);
                        stagePositions[0] = -1;
                        stagePositions[1] = -1;
                        stagePositions[2] = -1;
                        // frameCounter is forced to at least 1 during loading. Step 9 sets it back
                        // to 0.
                        if (GameCanvas.frameCounter == 0) {
                            GameCanvas.frameCounter = 1;
                        }
                        releaseResources(true);
                        currentDialog.target = null;
                        Menu.lastTarget = null;
                        Draw.resetEffects();
                        cursorPos = 1;
                        break;
                    } else if (cursorPos == 1) {
                        Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đang tải..." + (cursorPos * 10), -1, 195, 16777215, 0, 20);
                        cursorPos = 2;
                        break;
                    } else if (cursorPos == 2) {
                        Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đang tải..." + (cursorPos * 10), -1, 195, 16777215, 0, 20);
                        // The tip is centred in a three-line box. Example: with a 16-pixel font
                        // the box starts at y (240 - 48) / 2 = 96.
                        TextRenderer.drawWrappedText(GameCanvas.screenGraphics, GameData.loadingTips[RandomSource.nextInt(9)], 16711680, 10, (240 - Screen.fontHeight * 3) >> 1, 300, Screen.fontHeight * 3);
                        TextRenderer.resetTextScroll();
                        cursorPos = 3;
                        break;
                    } else if (cursorPos == 3) {
                        Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đang tải..." + (cursorPos * 10), -1, 195, 16777215, 0, 20);
                        Engine.resetScript();
                        // Level 100 has no stage script and no tile set, so both loads are skipped
                        // for it.
                        if (GameCanvas.levelId != 100) {
                            Engine.loadScript(GameCanvas.levelId);
                        }
                        int stageId = GameCanvas.levelId;
                        
                        // Shared UI and effect images load only when null. They survive later
                        // stage loads unless something else clears them.
                        if (tex3 == null) {
                            tex3 = ImageLoader.load("/effect/shade.png");
                        }
                        if (dialogImage == null) {
                            dialogImage = ImageLoader.load("/dalog.png");
                        }
                        if (dialogImage1 == null) {
                            dialogImage1 = ImageLoader.load("/dalog1.png");
                        }
                        if (iconBomb == null) {
                            iconBomb = ImageLoader.load("/effect/effect1.png");
                        }
                        if (iconAttack == null) {
                            iconAttack = ImageLoader.load("/effect/effect2.png");
                        }
                        if (tex1 == null) {
                            tex1 = ImageLoader.load("/effect/effect3.png");
                        }
                        if (tex2 == null) {
                            tex2 = ImageLoader.load("/effect/effect4.png");
                        }
                        if (tex4 == null) {
                            tex4 = ImageLoader.load("/menu/ui1.png");
                        }
                        if (DialogScreen.bg == null) {
                            DialogScreen.bg = ImageLoader.load("/menu/ui3.png");
                        }

                        int tileLevel = 0;
                        int mapIndex = 0;
                        
                        // The chapter is levelId / 100, and it picks the tile and map files.
                        // Example: 305 is chapter 3, so it loads level2_tile, level2_0_tile and
                        // map3. Chapters without a case keep index 0.
                        switch (stageId / 100) {
                            case 1:
                            case 6:
                                mapIndex = 1;
                                tileLevel = 1;
                                break;
                            case 2:
                            case 3:
                            case 9:
                                mapIndex = 3;
                                tileLevel = 2;
                                break;
                            case 4:
                            case 7:
                                mapIndex = 4;
                                tileLevel = 4;
                                break;
                            case 5:
                                mapIndex = 5;
                                tileLevel = 5;
                                break;
                            case 8:
                                mapIndex = 8;
                                tileLevel = 8;
                                break;
                            default:
                                break;
                        }

                        if (GameCanvas.levelId != 100) {
                            BackgroundRenderer.loadTiles("/m_image/level" + tileLevel + "_tile.png", "/m_image/level" + tileLevel + "_0_tile.png", "/m_image/map" + mapIndex + ".png");
                        }

                        loadImages();
                        world.load();
                        cursorPos = 6;
                        break;
                    } else if (cursorPos == 6) {
                        Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đang tải..." + (cursorPos * 10), -1, 195, 16777215, 0, 20);
                        world.update(true);
                        cursorPos = 7;
                        break;
                    } else if (cursorPos == 7) {
                        Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đang tải..." + (cursorPos * 10), -1, 195, 16777215, 0, 20);
                        currentDialog.target = null;
                        currentDialog.reset();
                        world.update(true);
                        Draw.initEffects();
                        Cache.attachCamera(true, GameCanvas.players[GameCanvas.playerIndex]);
                        cursorPos = 8;
                        break;
                    } else if (cursorPos == 8) {
                        // Step 8 starts the level's opening script and waits for the fade-in. The
                        // black fill and label after the fade are drawn on every frame of this
                        // step.
                        if (!isMenuState()) {
                            BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                            world.draw();
                        }
                        switch (GameCanvas.levelId) {
                            case 100:
                            case 102:
                            case 103:
                            case 104:
                            case 105:
                            case 202:
                            case 305:
                            case 403:
                            case 407:
                            case 603:
                            case 702:
                            case 705:
                            case 806:
                                Engine.startScript(GameCanvas.levelId);
                                break;
                            case 306:
                                // These levels start their script only when the chapter's progress
                                // slot holds the expected value, then advance the slot so the
                                // script does not run again on a reload. Example: 306 runs once
                                // while stagePositions[3] is 0 and sets it to 1.
                                if (stagePositions[3] == 0) {
                                    Engine.startScript(GameCanvas.levelId);
                                    stagePositions[3] = 1;
                                    break;
                                }
                                break;
                            case 408:
                                if (stagePositions[4] == 0) {
                                    Engine.startScript(GameCanvas.levelId);
                                    stagePositions[4] = 1;
                                    break;
                                }
                                break;
                            case 502:
                                if (stagePositions[5] == 0) {
                                    Engine.startScript(GameCanvas.levelId);
                                    stagePositions[5] = 1;
                                    break;
                                }
                                break;
                            case 508:
                                if (stagePositions[5] == 1) {
                                    Engine.startScript(GameCanvas.levelId);
                                    stagePositions[5] = 2;
                                    break;
                                }
                                break;
                            case 609:
                                if (stagePositions[6] == 0) {
                                    Engine.startScript(GameCanvas.levelId);
                                    stagePositions[6] = 1;
                                    break;
                                }
                                break;
                            case 707:
                                if (stagePositions[7] == 0) {
                                    Engine.startScript(GameCanvas.levelId);
                                    stagePositions[7] = 1;
                                    break;
                                }
                                break;
                            case 802:
                                if (stagePositions[8] == 0) {
                                    Engine.startScript(GameCanvas.levelId);
                                    stagePositions[8] = 1;
                                    break;
                                }
                                break;
                            case 809:
                                if (stagePositions[8] == 1) {
                                    Engine.startScript(GameCanvas.levelId);
                                    stagePositions[8] = 2;
                                }
                        }
                        // fadeIn returns false when done. The next frame then runs step 9.
                        if (!Draw.fadeIn(GameCanvas.screenGraphics)) {
                            cursorPos = 9;
                        }
                        Draw.fillScreen(GameCanvas.screenGraphics, 0);
                        TextRenderer.drawOutlinedText(GameCanvas.screenGraphics, "Đang tải..." + (cursorPos * 10), -1, 195, 16777215, 0, 20);
                        break;
                    } else if (cursorPos == 9) {
                        // cursorPos goes back to 0 so the next stage load starts from the reset
                        // step.
                        cursorPos = 0;
                        TextRenderer.setVisible(false);
                        GameCanvas.frameCounter = 0;

                        if (GameCanvas.soundEnabled) {
                            if (GameCanvas.levelId == 100) {
                                cache.play("menu", true, 1);
                            } else {
                                cache.play("gate", true, 1);
                            }
                        }

                        // Level 100 goes straight to play with auto-scroll off. When isMenuState()
                        // holds, the chapter title screen (state 21) runs first after starting a
                        // fade. All other levels enter play directly.
                        if (GameCanvas.levelId == 100) {
                            BackgroundRenderer.autoScroll = false;
                        } else if (isMenuState()) {
                            GameCanvas.state = 21;
                            Draw.startFade(7);
                            break;
                        }
                        GameCanvas.state = 7;
                    }
                    break;

                case 21:
                    BackgroundRenderer.drawBackground(GameCanvas.cameraX, GameCanvas.cameraY, GameCanvas.screenGraphics);
                    world.draw();
                    String[] chapterTitles = {"Chương 1:Chiến binh", "Chương 2:Sự bất ngờ", "Chương 3:Trương Phi", "Chương 4:Quan Vũ", "Chương 5:Đổng Trác", "Chương 6:Sự dũng cảm", "Chương 7:Tam Anh chiến Lã Bố", "Chương cuối:Sự nỗ lực", "Sự truyền đạt:Sự truyền đạt"};
                    
                    switch (drawMajorSize) {
                        case 0:
                            Draw.fillScreen(GameCanvas.screenGraphics, 0);
                            // Title index is chapter - 1. Example: level 305 shows
                            // chapterTitles[2]. There are nine titles, for chapters 1 to 9.
                            TextRenderer.drawText(GameCanvas.screenGraphics, chapterTitles[GameCanvas.levelId / 100 - 1], 160, 120, 16777215, 33);
                            if (Draw.transition(GameCanvas.screenGraphics, true, 0, 1)) {
                                drawMajorSize = 1;
                            }
                            break;
                        case 1:
                            Draw.fillScreen(GameCanvas.screenGraphics, 0);
                            
                            // First stages of chapters skip to the fade-in. Level 201 first shows
                            // an extra caption, then switches the controlled player to
                            // Engine.switchPlayerIndex and re-attaches the camera to that player.
                            // Other levels have no case here and stay at step 1.
                            switch (GameCanvas.levelId) {
                                case 101:
                                case 301:
                                case 401:
                                case 501:
                                case 601:
                                case 701:
                                case 801:
                                case 901:
                                    drawMajorSize = 2;
                                    break;
                                case 201:
                                    TextRenderer.drawText(GameCanvas.screenGraphics, "Thời gian đang trôi qua", 160, 120, 625629, 33);
                                    if (Draw.transition(GameCanvas.screenGraphics, true, 0, 1)) {
                                        drawMajorSize = 2;
                                        GameCanvas.playerIndex = Engine.switchPlayerIndex;
                                        world.update(true);
                                        Cache.attachCamera(true, GameCanvas.players[GameCanvas.playerIndex]);
                                    }
                            }
                            break;
                        case 2:
                            if (!Draw.fadeIn(GameCanvas.screenGraphics)) {
                                drawMajorSize = 3;
                            }
                            break;
                        case 3:
                            // Chapter intro scripts for chapters 3 to 8 run only while their slot
                            // is -1, and starting one sets the slot to 0. Chapters 1, 2 and 9
                            // start their script on every visit. Play then begins and the step
                            // resets for the next title.
                            switch (GameCanvas.levelId) {
                                case 101:
                                case 201:
                                    Engine.startScript(GameCanvas.levelId);
                                    break;
                                case 301:
                                    if (stagePositions[3] == -1) {
                                        Engine.startScript(GameCanvas.levelId);
                                        stagePositions[3] = 0;
                                    }
                                    break;
                                case 401:
                                    if (stagePositions[4] == -1) {
                                        Engine.startScript(GameCanvas.levelId);
                                        stagePositions[4] = 0;
                                    }
                                    break;
                                case 501:
                                    if (stagePositions[5] == -1) {
                                        Engine.startScript(GameCanvas.levelId);
                                        stagePositions[5] = 0;
                                    }
                                    break;
                                case 601:
                                    if (stagePositions[6] == -1) {
                                        Engine.startScript(GameCanvas.levelId);
                                        stagePositions[6] = 0;
                                    }
                                    break;
                                case 701:
                                    if (stagePositions[7] == -1) {
                                        Engine.startScript(GameCanvas.levelId);
                                        stagePositions[7] = 0;
                                    }
                                    break;
                                case 801:
                                    if (stagePositions[8] == -1) {
                                        Engine.startScript(GameCanvas.levelId);
                                        stagePositions[8] = 0;
                                    }
                                    break;
                                case 901:
                                    Engine.startScript(GameCanvas.levelId);
                            }
                            GameCanvas.state = 7;
                            drawMajorSize = 0;
                    }
                    break;

                case 14:
                    // Only hpPercent 0 has a handler. Other values leave state 14 drawing nothing.
                    switch (hpPercent) {
                        case 0:
                            runOptionMenu(menuItems);
                    }
                    break;

                case 22:
                    handleSaveSlots(2);
            }

            // keyResetFlag clears the held-key state after the frame has used it, so the next
            // frame computes presses from a clean state. screenGraphics is cleared so nothing
            // draws outside a paint call.
            if (GameCanvas.keyResetFlag != 0) {
                GameCanvas.keyState = 0;
            }

            GameCanvas.keyResetFlag = 0;
            GameCanvas.screenGraphics = null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
