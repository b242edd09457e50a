/*
 * Runs a screen that steps through a results animation and then a paged option menu leading to
 * buy, sell and item panels, drawn each frame through the shared screenGraphics. drawSpinAnimation
 * is a per-frame state machine driven by animState and animTick2; it ranks the result into
 * cursorRow and hands control back through screenState or ScriptRunner. The shop flow is coded in
 * menuState2: the option menu sets a list state, the quantity selector multiplies it by 10, and
 * the confirmation step multiplies it by 10 again. Dividing by 10 or 100 steps back. A small
 * static message queue, read by drawMessages and filled by addMessage, raises busy while any text
 * is waiting.
 */
package main;

import javax.microedition.lcdui.Image;

import unnamed.Layout;
import unnamed.RandomUtil;
import unnamed.ResourceLoader;
import unnamed.TextPager;
import unnamed.TransitionEffects;

public final class GameMenu extends GameState implements Layout {
    public static boolean isPaused = false;
    public static boolean busy2 = false;
    public static int selectedIndex = -1;
    private long loadStartTime = 0L;
    public static MenuPanel menu;
    private static int animTick2;
    private static int offsetY2;
    private static int fadeTimer;
    public static boolean inGame;
    private Image[] menuImages = null;
    /**
     * Threshold input for the ranking in state 3 of drawSpinAnimation, compared against 15 and 11,
     * and drawn as the second row of digits.
     */
    private static int bestBattleTimer;
    /**
     * Phase of drawSpinAnimation, running 0 to 5 and then back to 0; each phase advances after a
     * fixed count of animTick2 frames.
     */
    private byte animState;
    /**
     * Index into menuImages of the result image chosen at the end of phase 3, from 1 to 5; a value
     * of 5 unlocks quest 3 when the animation ends.
     */
    private byte cursorRow;
    /**
     * Required by every rank above 4, and it also picks which stamp region of menuImages[0] is
     * drawn in phases 4 and 5.
     */
    static boolean confirmOpen;
    /**
     * Shop flow state: values below 10 are a list (option index plus 1), times 10 is the quantity
     * selector, and times 100 is the confirmation; for example, 2 becomes 20 and then 200.
     */
    private int menuState2;
    /**
     * Highlighted row in drawOptionMenu; it wraps at both ends.
     */
    private int optionCursor;
    private int[][] itemList;
    /**
     * Quantity being bought or sold. Every exit from the quantity and confirmation steps puts it
     * back to 1.
     */
    private short currentTurn;
    static boolean busy;
    /**
     * Fixed-size message queue; a null slot is free, and drawMessages always shows the lowest
     * non-null slot first.
     */
    private static String[] menuLabels;
    public static int itemWidth;
    public static int itemHeight;
    public static int heightH;
    public static int heightI;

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
                TextPager.drawText(screenGraphics, menuLabels[index], 16777215, 176 - (174 - charWidth) + 4 >> 1,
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
                drawImageRow(menuImages[0], 123, 28, GameData.getHp(0), 2);
                animTick2++;
                if (animTick2 >= 20) {
                    animTick2 = 0;
                    animState = 2;
                }
                break;
            case 2:
                TransitionEffects.drawImageCentered(screenGraphics, menuImages[0], 88, 104, 0, 0, 194, 194, 3);
                drawImageRow(menuImages[0], 123, 28, GameData.getHp(0), 2);
                drawImageRow(menuImages[0], 123, 56, bestBattleTimer, 2);
                animTick2++;
                if (animTick2 >= 20) {
                    animTick2 = 0;
                    animState = 3;
                }
                break;
            case 3:
                TransitionEffects.drawImageCentered(screenGraphics, menuImages[0], 88, 104, 0, 0, 194, 194, 3);
                drawImageRow(menuImages[0], 123, 28, GameData.getHp(0), 2);
                drawImageRow(menuImages[0], 123, 56, bestBattleTimer, 2);
                // Digits roll randomly until they settle one after the other
                if (animTick2 > 20 && animTick2 < 40) {
                    // Ticks 21 to 39 fix the seconds, ticks 40 to 59 add the minutes, and ticks 60
                    // to 79 add the hours. Tick 20 itself still falls into the all-random branch
                    // below because of the <= 20 test.
                    drawImagePart(menuImages[0], 100, 89, RandomUtil.randomBelow(100), 2);
                    drawImagePart(menuImages[0], 136, 89, RandomUtil.randomBelow(100), 2);
                    drawImagePart(menuImages[0], 167, 89, getSeconds(loadStartTime), 2);
                } else if (animTick2 >= 40 && animTick2 < 60) {
                    drawImagePart(menuImages[0], 100, 89, RandomUtil.randomBelow(100), 2);
                    drawImagePart(menuImages[0], 136, 89, getMinutes(loadStartTime), 2);
                    drawImagePart(menuImages[0], 167, 89, getSeconds(loadStartTime), 2);
                } else if (animTick2 >= 60 && animTick2 < 80) {
                    drawImagePart(menuImages[0], 100, 89, getHours(loadStartTime), 2);
                    drawImagePart(menuImages[0], 136, 89, getMinutes(loadStartTime), 2);
                    drawImagePart(menuImages[0], 167, 89, getSeconds(loadStartTime), 2);
                } else if (animTick2 <= 20) {
                    drawImagePart(menuImages[0], 100, 89, RandomUtil.randomBelow(100), 2);
                    drawImagePart(menuImages[0], 136, 89, RandomUtil.randomBelow(100), 2);
                    drawImagePart(menuImages[0], 167, 89, RandomUtil.randomBelow(100), 2);
                }
                animTick2++;
                if (animTick2 >= 80) {
                    animTick2 = 0;
                    animState = 4;
                    // The rank checks run from best to worst and the first match wins. For
                    // example, with maxHp 200, hp 150, bestBattleTimer 12 and confirmOpen true:
                    // 150 < 180 fails the 90% test, 150 >= 140 passes, so cursorRow becomes 2.
                    // Percentages use integer division, so maxHp 55 gives a 90% threshold of 49.
                    int preSelect = RandomUtil.randomBelow(5) + 1;
                    cursorRow = (byte) preSelect;
                    if (GameData.getHp(0) == GameData.getMaxHp(0) && bestBattleTimer >= 15 && confirmOpen) {
                        cursorRow = 5;
                        return;
                    } else if (GameData.getHp(0) >= GameData.getMaxHp(0) * 90 / 100 && bestBattleTimer >= 15 && confirmOpen) {
                        cursorRow = 1;
                        return;
                    } else if (GameData.getHp(0) >= GameData.getMaxHp(0) * 70 / 100 && bestBattleTimer >= 11 && confirmOpen) {
                        cursorRow = 2;
                        return;
                    } else if (GameData.getHp(0) >= GameData.getMaxHp(0) * 50 / 100 && bestBattleTimer >= 11 && confirmOpen) {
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
                drawImageRow(menuImages[0], 123, 104 + fadeTimer - 98 + 22, GameData.getHp(0), 2);
                drawImageRow(menuImages[0], 123, 104 + fadeTimer - 98 + 50, bestBattleTimer, 2);
                int tmpList = 97;
                drawImagePart(menuImages[0], 100, 104 + fadeTimer - tmpList + 82, getHours(loadStartTime), 2);
                drawImagePart(menuImages[0], 136, 104 + fadeTimer - tmpList + 82, getMinutes(loadStartTime), 2);
                drawImagePart(menuImages[0], 167, 104 + fadeTimer - tmpList + 82, getSeconds(loadStartTime), 2);
                if (confirmOpen) {
                    int tmpListY = 114 - 1;
                    TransitionEffects.drawImageOffset(screenGraphics, menuImages[0], 101, 104 + fadeTimer - 98 + tmpListY, 25, 24, 128, 195);
                } else {
                    int tmpListY2 = 115;
                    TransitionEffects.drawImageOffset(screenGraphics, menuImages[0], 133, 104 + fadeTimer - 98 + tmpListY2, 28, 23, 157, 196);
                }
                // The result image starts at five times its size. From tick 20, offsetY2 goes 2
                // and then 4, so the scale goes 5, 3 and 1. The next step would be 6, which is
                // clamped back to 4, and the jump of animTick2 to 40 ends the zoom.
                int scaleFactor = 5 - offsetY2;
                Image scaledImg = TransitionEffects.scaleImage(menuImages[cursorRow], menuImages[cursorRow].getWidth() * scaleFactor, menuImages[cursorRow].getHeight() * scaleFactor);
                screenGraphics.drawImage(scaledImg, 128, 104 + fadeTimer - 98 + 155, 3);
                animTick2++;
                if (animTick2 >= 20 && animTick2 <= 30) {
                    offsetY2 += 2;
                    if (offsetY2 > 4) {
                        offsetY2 = 4;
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
                drawImageRow(menuImages[0], 123, 28, GameData.getHp(0), 2);
                drawImageRow(menuImages[0], 123, 56, bestBattleTimer, 2);
                drawImagePart(menuImages[0], 100, 89, getHours(loadStartTime), 2);
                drawImagePart(menuImages[0], 136, 89, getMinutes(loadStartTime), 2);
                drawImagePart(menuImages[0], 167, 89, getSeconds(loadStartTime), 2);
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
                screenGraphics.drawImage(TransitionEffects.scaleImage(currentMenuImg, currentMenuImg.getWidth(), currentMenuImg.getHeight()), 128, 161, 3);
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
                    offsetY2 = 0;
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
     * leaves the menu, and any other choice moves menuState2 to that option's index plus 1.
     */
    private void drawOptionMenu(String[] options) {
        int availablePages = optionCursor;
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
            if (optionCursor == options.length - 1) {
                releaseImages();
                // Every entry of GameState.effects is reset before screenState moves to 7, so no
                // effect carries over to the next screen.
                for (int i = 0; i < GameState.effects.length; i++) {
                    GameState.effects[i].reset();
                }
                screenState = 7;
                return;
            } else {
                menuState2 = optionCursor + 1;
                return;
            }
        } else if (isKeyHeld(5140)) {
            optionCursor--;
            if (optionCursor < 0) {
                optionCursor = options.length - 1;
                return;
            }
        } else if (isKeyHeld(10560)) {
            optionCursor++;
            if (optionCursor >= options.length) {
                optionCursor = 0;
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Theme 0 lists the inventory for the given kind. While still at list level (menuState2 < 10),
     * it describes the item under the cursor: indicesOfKind maps cursor positions in the tab to
     * rows of itemList, and column 1 of that row is the item id passed to describeItem.
     */
    private void drawItemPanel(int theme, int idCurrent) {
        if (theme == 0) {
            itemList = GameData.getInventory();
            menu.drawList(itemList, true, idCurrent);
            if (itemList.length > 0 && menuState2 < 10) {
                int[] indexItems = GameData.indicesOfKind(idCurrent, GameData.countItemsOfKind(idCurrent, itemList), itemList);
                int index = menu.getCursor();
                menu.drawTitledBox(GameData.describeItem(itemList[indexItems[index]][1], 0), heightH - 10, heightI, itemWidth + itemHeight + 10);
                menu.updateTab();
                return;
            }
        } else if (theme == 1) {
            menu.drawList(null, true, idCurrent);
            if (((Object[]) null).length > 0 && menuState2 < 10) {
                GameData.indicesOfKind(idCurrent, GameData.countItemsOfKind(idCurrent, itemList), itemList);
                menu.drawTitledBox(GameData.describeItem(((int[]) null)[1], 1), heightH - 10, heightI, itemWidth + itemHeight + 10);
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
            itemList = GameData.getItemList();
            menu.drawList(itemList, false, tab);
            if (itemList.length > 0 && menuState2 < 10) {
                int[] indexItems = GameData.indicesOfKind(menu.getTab(), GameData.countItemsOfKind(menu.getTab(), itemList), itemList);
                if (indexItems.length > 0) {
                    int index = menu.getCursor();
                    menu.drawTitledBox(GameData.describeItem(itemList[indexItems[index]][1], 0), heightH - 10, heightI, itemWidth + itemHeight + 10);
                }
                menu.updateTab();
            }
        }
    }

    /**
     * The back key divides menuState2 by 10, returning to the list, but the rest of this frame is
     * still drawn. The total shown is the unit price times currentTurn; for example, a price of 45
     * with quantity 3 shows 135. Confirm multiplies menuState2 by 10 to reach the confirmation
     * step.
     */
    private void drawQuantitySelector(int listState, int tab) {
        if (isKeyHeld(65536)) {
            TextPager.clearPages(false);
            currentTurn = 1;
            menuState2 /= 10;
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
            menuState2 *= 10;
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
     * menuState2 drops two levels back to the list. A confirm result of 1 means yes and 2 means
     * no. Any other result leaves everything unchanged, so the dialog is asked again on the next
     * frame.
     */
    private void handleTransaction(int listState, int tab) {
        if (dirty) {
            if (MenuPanel.showBox(180, 1)) {
                menuState2 /= 100;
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
                        // menuState2 is not changed on this path, so the flow stays at the
                        // confirmation level.
                        GameData.addItem(itemList[indexItems[menu.getCursor()]][1] < 6 ? 0 : 1, itemList[indexItems[menu.getCursor()]][1], currentTurn);
                        MenuPanel.showMessage(new StringBuffer("Th\u00e0nh c\u00f4ngNh\u1eadn").append(GameData.getItemName(itemList[indexItems[menu.getCursor()]][1])).append("x").append(currentTurn).toString());
                    } else if (PurchaseMenu.enabled) {
                        MenuPanel.showMessage("Th\u1ea5t b\u1ea1i,kh\u00f4ng \u0111\u1ee7 V\u00e0ng.H\u00e3y mua th\u00eam th\u00eam V\u00e0ng trong c\u1eeda hi\u1ec7u SMS.");
                    } else {
                        MenuPanel.showMessage("Th\u1ea5t b\u1ea1i, kh\u00f4ng \u0111\u1ee7 V\u00e0ng");
                    }
                    currentTurn = 1;
                    return;
                case 2:
                    menuState2 /= 100;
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
                    menuState2 /= 100;
                    currentTurn = 1;
                    TextPager.clearPages(false);
                    return;
            }
        }
    }
}
