/*
 * Draws and drives several menu screens each frame: a pannable map of linked nodes whose layout is
 * chosen by GameCanvas.screenState / 100, a text menu whose steps are held as a numeric code in
 * delay, and a character stats panel. Each drawing method paints first and only then reads one key
 * press, so any change made by input shows on the next frame. In delay, 0 is the top menu, 1..6
 * pick a list tab, and the tab number moved up one or two decimal places marks the quantity and
 * confirm steps. columnIndex and actionResult are shared: drawMenu uses them as pan offsets, and
 * handleSelection uses columnIndex as a tab column.
 */
package main;

import javax.microedition.lcdui.Image;
import unnamed.BackgroundRenderer;
import unnamed.Draw;
import unnamed.Screen;
import unnamed.Ui;

// =============================================================================
// DialogScreen — menu screens, item lists and stats panel
// =============================================================================
public final class DialogScreen extends GameCanvas implements Screen {
    /**
     * Shared list dialog: drawTextMenu reads its current tab every frame, passes arrow keys to it,
     * and closes and resets it when leaving a list.
     */
    public static DialogBox dialog;
    public static short bonusFlag = 0;
    public static Image spriteSheet;
    public static Image iconImage;
    public static Image overlayImage;

    /**
     * Set to true when the top menu opens a list, and cleared when a list is left with the back
     * key.
     */
    private boolean animActive;
    /**
     * Bob counter that drawMenu cycles through 0..5; divided by 4 it gives a 0 or 1 pixel nudge
     * for the edge arrows.
     */
    private int animFrame3;
    /**
     * Highlighted row of the top text menu; up and down wrap it around strArr.length.
     */
    private int cursor;
    /**
     * drawTextMenu sizes the menu block from the length of this array, not from the strings it is
     * given.
     */
    private String[] labels;

    private static Image barSprite;

    /**
     * In drawMenu this is a horizontal pan step limited to -5..0; in handleSelection it is a tab
     * column that wraps within 0..iF-1.
     */
    private int columnIndex;
    /**
     * Vertical pan step: -5..0 for most map layouts and 0..5 for layouts 6 and 8.
     */
    private int actionResult;
    /**
     * Confirming in a buy tab needs this to hold at least one row, so it must not be null at that
     * point; leaving a list sets it back to null.
     */
    private int[][] grid;
    /**
     * Set to 0 by the back key in drawMenu, drawTextMenu and drawStats; handleSelection keeps it
     * inside its group of values.
     */
    private int buyIndex;

    /**
     * Step code for drawTextMenu rather than a timer; the case list in that method gives its
     * meaning.
     */
    private int delay;
    /**
     * Set to zero whenever handleSelection switches to another column.
     */
    private int scrollOffset;

    public static boolean savePending = false;

    /**
     * Paints the node map for the current layout, frames it, and then applies at most one of back,
     * pan left/right or pan up/down.
     */
    private void drawMenu() {
        int iW = 0;
        int iT = 0;

        // Each case draws connector lines first, so the node icons drawn after them cover the line
        // ends.
        switch (GameCanvas.screenState / 100) {
            case 1:
                // Each pan step moves the map 15 px. For example, columnIndex -5 gives iW = 64 -
                // 75 = -11, so the row is drawn 75 px further left than at rest.
                iW = 64 + columnIndex * 15;
                iT = 88 + actionResult * 15;
                // One line runs behind the five nodes, which sit 33 px apart, from the first
                // node's middle toward the last.
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 19, iT + 20 + 9, 125, 2);
                for (int i = 0; i < 5; i++) {
                    // screenState % 100 is the 1-based number of the lit node; for example, 103
                    // lights index 2, and a remainder of 0 lights none.
                    if (i == GameCanvas.screenState % 100 - 1) {
                        Draw.drawPart(GameCanvas.graphics, iconImage, iW + 70 + i * 33, iT + 20, frameRects[11][2], frameRects[11][3], frameRects[11][0], frameRects[11][1]);
                        Draw.drawSprite(GameCanvas.graphics, iconImage, iW + 70 + i * 33, iT + 20 + frameRects[11][3] / 2, frameRects[13][0], frameRects[13][1], frameRects[13][2], frameRects[13][3], 33);
                    } else {
                        Draw.drawPart(GameCanvas.graphics, iconImage, iW + 70 + i * 33, iT + 20, frameRects[10][2], frameRects[10][3], frameRects[10][0], frameRects[10][1]);
                    }
                }
                // End marker over the fifth node: 132 = 4 * 33, plus half a node width to centre
                // it.
                Draw.drawSprite(GameCanvas.graphics, iconImage, iW + 70 + 132 + frameRects[11][2] / 2, iT + 20 + frameRects[12][3] / 2, frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], 33);
                break;
            case 3:
                // Six nodes here, and the pan steps are 20 px across and only 5 px down.
                iW = 64 + columnIndex * 20;
                iT = 88 + actionResult * 5;
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 19, iT + 20 + 9, 150, 2);
                for (int i = 0; i < 6; i++) {
                    if (i == GameCanvas.screenState % 100 - 1) {
                        Draw.drawPart(GameCanvas.graphics, iconImage, iW + 70 + i * 33, iT + 20, frameRects[11][2], frameRects[11][3], frameRects[11][0], frameRects[11][1]);
                        Draw.drawSprite(GameCanvas.graphics, iconImage, iW + 70 + i * 33, iT + 20 + frameRects[11][3] / 2, frameRects[13][0], frameRects[13][1], frameRects[13][2], frameRects[13][3], 33);
                    } else {
                        Draw.drawPart(GameCanvas.graphics, iconImage, iW + 70 + i * 33, iT + 20, frameRects[10][2], frameRects[10][3], frameRects[10][0], frameRects[10][1]);
                    }
                }
                // 165 = 5 * 33 puts the marker over the sixth node.
                Draw.drawSprite(GameCanvas.graphics, iconImage, iW + 70 + 165 + frameRects[11][2] / 2, iT + 20 + frameRects[12][3] / 2, frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], 33);
                break;
            case 4:
                iW = 36 + columnIndex * 20;
                iT = 80 + actionResult * 20;
                // Connectors join grid cells 33 px apart: horizontal pieces are 2 px tall and
                // vertical pieces are 2 px wide.
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 20, iT + 20 + 9, 13, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 53, iT + 20 + 42, 46, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 119, iT + 20 + 108, 13, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 42, iT + 20 + 20, 2, 13);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 108, iT + 20 + 53, 2, 46);
                // Node offsets in multiples of 33 along the path; the empty first entry new int[2]
                // is cell (0, 0).
                drawOptions(new int[][]{new int[2], {33, 0}, {33, 33}, {66, 33}, {99, 33}, {99, 66}, {99, 99}, {132, 99}}, iW, iT);
                // The marker sits at (132, 99), which is the last cell of the path.
                Draw.drawSprite(GameCanvas.graphics, iconImage, iW + 70 + 132 + frameRects[11][2] / 2, iT + 20 + frameRects[12][3] / 2 + 99, frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], 33);
                break;
            case 5:
                iW = 36 + columnIndex * 20;
                iT = 80 + actionResult * 20;
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 20, iT + 20 + 9, 46, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 53, iT + 20 + 75, 13, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 53, iT + 20 + 108, 13, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 75, iT + 20 + 20, 2, 13);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 108 - 33, iT + 20 + 53, 2, 13);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 42, iT + 20 + 86, 2, 13);
                drawOptions(new int[][]{new int[2], {33, 0}, {66, 0}, {66, 33}, {66, 66}, {33, 66}, {33, 99}, {66, 99}}, iW, iT);
                Draw.drawSprite(GameCanvas.graphics, iconImage, iW + 70 + 66 + frameRects[11][2] / 2, iT + 20 + frameRects[12][3] / 2 + 99, frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], 33);
                break;
            case 6:
            // Case 8 shares the layout of case 6 and its vertical scroll range.
            case 8:
                iW = 36 + columnIndex * 20;
                // The base is 10 instead of 80, with actionResult in 0..5, so this layout starts
                // at the top and scrolls down to iT = 110.
                iT = 10 + actionResult * 20;
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 53, iT + 20 + 42, 13, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 86, iT + 20 + 75, 13, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 20, iT + 20 + 108, 13, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 75, iT + 20 + 53, 2, 13);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 108, iT + 20 + 20, 2, 46);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 42, iT + 20 + 53, 2, 46);
                // Nine nodes here; the path ends at (99, 0), which is where the marker is drawn.
                drawOptions(new int[][]{{0, 99}, {33, 99}, {33, 66}, {33, 33}, {66, 33}, {66, 66}, {99, 66}, {99, 33}, {99, 0}}, iW, iT);
                Draw.drawSprite(GameCanvas.graphics, iconImage, iW + 70 + 99 + frameRects[11][2] / 2, iT + 20 + frameRects[12][3] / 2, frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], 33);
                break;
            case 7:
                iW = 36 + columnIndex * 20;
                iT = 80 + actionResult * 20;
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 20, iT + 20 + 9, 79, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 20 + 33, iT + 20 + 42, 66, 2);
                Draw.fillRect(GameCanvas.graphics, 0, iW + 70 + 108, iT + 20 + 20, 2, 13);
                // Seven nodes; the marker is placed at the last cell, (33, 33).
                drawOptions(new int[][]{new int[2], {33, 0}, {66, 0}, {99, 0}, {99, 33}, {66, 33}, {33, 33}}, iW, iT);
                Draw.drawSprite(GameCanvas.graphics, iconImage, iW + 70 + 33 + frameRects[11][2] / 2, iT + 20 + frameRects[12][3] / 2 + 33, frameRects[12][0], frameRects[12][1], frameRects[12][2], frameRects[12][3], 33);
                break;
        }

        // Four translucent bands frame the central area from x 88 to 232 and from y 56 to 186; the
        // map drawn outside it stays behind the bands.
        Draw.fillTranslucent(GameCanvas.graphics, 88, 20, 144, 36, -2013265920);
        Draw.fillTranslucent(GameCanvas.graphics, 88, 186, 144, 34, -2013265920);
        Draw.fillTranslucent(GameCanvas.graphics, 70, 20, 18, 200, -2013265920);
        Draw.fillTranslucent(GameCanvas.graphics, 232, 20, 18, 200, -2013265920);
        Draw.fillBox(GameCanvas.graphics, 88, 56, 144, 130, 8934679);
        // The side arrows drift across by animFrame3 / 4, and the top and bottom arrows drift down
        // by the same amount.
        Draw.drawSpriteMirrored(GameCanvas.graphics, iconImage, 234 + animFrame3 / 4, 134, frameRects[8][0], frameRects[8][1], frameRects[8][2], frameRects[8][3], 36);
        Draw.drawSpriteFlipped(GameCanvas.graphics, iconImage, 77 + animFrame3 / 4, 134, frameRects[8][0], frameRects[8][1], frameRects[8][2], frameRects[8][3], 36);
        Draw.drawSprite(GameCanvas.graphics, iconImage, 160, 55 + animFrame3 / 4, frameRects[18][0], frameRects[18][1], frameRects[18][2], frameRects[18][3], 33);
        Draw.drawSprite(GameCanvas.graphics, iconImage, 160, 197 + animFrame3 / 4, frameRects[17][0], frameRects[17][1], frameRects[17][2], frameRects[17][3], 33);

        // The counter is tested before the increment, so it shows 0..5: at 5 the test 5 > 4 passes
        // and it goes back to 0.
        if (animFrame3++ > 4) {
            animFrame3 = 0;
        }

        // back
        if (isKeyPressed(65536)) {
            // The pan is reset so the next time the map opens it starts at rest.
            Ui.releaseKeys(false);
            buyIndex = 0;
            columnIndex = 0;
            actionResult = 0;
            return;
        }
        // left
        if (isKeyPressed(4112)) {
            // Left lowers the offset only as far as -5; right (below) stops at 0, so the map pans
            // only one way from its start position.
            if (columnIndex > -5) {
                columnIndex--;
            }
            return;
        }
        // right
        if (isKeyPressed(8256)) {
            if (columnIndex < 0) {
                columnIndex++;
            }
            return;
        }
        // up
        if (isKeyPressed(1028)) {
            // Layouts 6 and 8, drawn from the top, scroll vertically within 0..5; all others within
            // -5..0.
            if (GameCanvas.screenState / 100 == 6 || GameCanvas.screenState / 100 == 8) {
                if (actionResult > 0) {
                    actionResult--;
                }
            } else {
                if (actionResult > -5) {
                    actionResult--;
                }
            }
            return;
        }
        // down
        if (isKeyPressed(2304)) {
            // This uses the same split as up: 0..5 for layouts 6 and 8, and -5..0 for the others.
            if (GameCanvas.screenState / 100 == 6 || GameCanvas.screenState / 100 == 8) {
                if (actionResult < 5) {
                    actionResult++;
                }
                return;
            } else {
                if (actionResult < 0) {
                    actionResult++;
                }
                return;
            }
        }
    }

    /**
     * Draws one node at each offset in iArr, using the same rule as drawMenu for which node is
     * lit: index = screenState % 100 - 1.
     */
    private void drawOptions(int[][] iArr, int iX, int iY) {
        for (int i = 0; i < iArr.length; i++) {
            if (i == GameCanvas.screenState % 100 - 1) {
                Draw.drawPart(GameCanvas.graphics, iconImage, iX + 70 + iArr[i][0], iY + 20 + iArr[i][1], frameRects[11][2], frameRects[11][3], frameRects[11][0], frameRects[11][1]);
                Draw.drawSprite(GameCanvas.graphics, iconImage, iX + 70 + iArr[i][0], iY + 20 + iArr[i][1] + frameRects[11][3] / 2, frameRects[13][0], frameRects[13][1], frameRects[13][2], frameRects[13][3], 33);
            } else {
                Draw.drawPart(GameCanvas.graphics, iconImage, iX + 70 + iArr[i][0], iY + 20 + iArr[i][1], frameRects[10][2], frameRects[10][3], frameRects[10][0], frameRects[10][1]);
            }
        }
    }

    /**
     * Runs one frame of the text menu, the list tabs, and their quantity and confirm steps, chosen
     * by delay. Any value of delay not listed draws nothing.
     */
    private void drawTextMenu(String[] strArr) {

        switch (delay) {
            case 0:
                drawMenuFrame(true, true);
                // The block height comes from labels.length rows of lineHeight + 5 and is centred
                // in 240 px. For example, lineHeight 16 with 4 labels and 4 strings gives iH 84,
                // iY 78, and rows 21 px apart.
                int iH = (Screen.lineHeight + 5) * labels.length;
                int iY = (240 - iH) / 2;
                int iH1 = iH / strArr.length;
                if (iY < 0) {
                    iY = (240 - strArr.length * iH1) >> 1;
                }
                for (int i = 0; i < strArr.length; i++) {
                    if (this.cursor == i) {
                        // (22 - lineHeight) >> 1 centres the text inside a 22 px row.
                        Ui.drawString(graphics, strArr[i], -1, iY + i * iH1 + ((22 - lineHeight) >> 1), 16711680, -1, 20);
                    } else if (i <= 1) {
                        Ui.drawString(graphics, strArr[i], -1, iY + i * iH1 + ((22 - lineHeight) >> 1), 0, -1, 20);
                    } else {
                        Ui.drawString(graphics, strArr[i], -1, iY + i * iH1 + ((22 - lineHeight) >> 1), 15891193, -1, 20);
                    }
                }
                // confirm
                if (isKeyPressed(49184)) {
                    // Rows 0 and 1 open lists: 0 sets delay 1, the first item tab, and 1 sets
                    // delay 4, the first buy tab. The list cases then take the real tab from
                    // dialog.
                    if (this.cursor <= 1) {
                        if (this.cursor == 0) {
                            delay = 1;
                        } else if (this.cursor == 1) {
                            delay = 4;
                        }
                        if (!animActive) {
                            animActive = true;
                        }
                        return;
                    }
                    // Rows 2 and 3 act only while PurchaseFlow.ready is set, and they pass crossed
                    // codes: row 2 selects 3 and row 3 selects 2.
                    if (PurchaseFlow.ready) {
                        switch (cursor) {
                            case 2:
                                PurchaseFlow.select(3);
                                break;
                            case 3:
                                PurchaseFlow.select(2);
                                break;
                        }
                        return;
                    }
                    return;
                }
                // back
                if (isKeyPressed(65536)) {
                    // Back at the top level stays on delay 0 and puts dialog and the cursor back
                    // to their start.
                    Ui.releaseKeys(false);
                    buyIndex = 0;
                    delay = 0;
                    this.cursor = 0;
                    dialog.reset();
                    return;
                }
                // up
                if (isKeyPressed(1028)) {
                    // Wraps around; for example, with 4 entries, up from 0 goes to 3.
                    cursor--;
                    if (cursor < 0) {
                        cursor = strArr.length - 1;
                        return;
                    }
                    return;
                }
                // down
                if (isKeyPressed(2304)) {
                    cursor++;
                    if (cursor >= strArr.length) {
                        cursor = 0;
                        return;
                    }
                    return;
                }
                return;
            case 1:
            case 2:
            case 3:
                drawMenuFrame(true, true);

                // delay is rebuilt from the dialog tab every frame, so moveLeft or moveRight
                // switches lists; for example, tab 2 gives delay 3 and list index 2.
                delay = dialog.getTab() + 1;
                int menuSel = delay - 1;
                showItemList(0, menuSel);

                if (isKeyPressed(65536)) {
                    Ui.releaseKeys(false);
                    // Leaving a list closes the dialog, turns off the background renderer and
                    // returns to the top menu on the next frame.
                    dialog.close();
                    BackgroundRenderer.enabled = false;
                    delay = 0;
                    if (animActive) {
                        animActive = false;
                    }
                    dialog.reset();
                    grid = null;
                } else {
                    if (isKeyPressed(49184)) {
                        Ui.releaseKeys(false);
                        // Moves the tab number up one decimal place; for example, 2 becomes 20,
                        // which case 20 handles next frame as the quantity step.
                        delay = delay * 10;
                    } else {
                        if (isKeyPressed(1028)) {
                            Ui.releaseKeys(false);
                            dialog.moveUp();
                        } else {
                            if (isKeyPressed(2304)) {
                                Ui.releaseKeys(false);
                                dialog.moveDown();
                            } else {
                                if (isKeyPressed(4112)) {
                                    Ui.releaseKeys(false);
                                    dialog.moveLeft();
                                } else {
                                    if (isKeyPressed(8256)) {
                                        Ui.releaseKeys(false);
                                        dialog.moveRight();
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            case 4:
            case 5:
            case 6:
                drawMenuFrame(true, true);

                // Buy tabs are offset by 3 so that they do not share codes with item tabs; for
                // example, tab 1 gives delay 5 and list index 1.
                delay = dialog.getTab() + 1 + 3;
                int menuSel1 = delay - 4;
                showBuyList(0, menuSel1);

                if (isKeyPressed(65536)) {
                    dialog.reset();
                    Ui.releaseKeys(false);
                    dialog.close();
                    BackgroundRenderer.enabled = false;
                    delay = 0;
                    if (animActive) {
                        animActive = false;
                    }
                    grid = null;
                } else {
                    if (isKeyPressed(49184)) {
                        // Confirm does nothing on an empty buy list.
                        if (grid.length > 0) {
                            Ui.releaseKeys(false);
                            delay = delay * 10;
                        }
                    } else {
                        if (isKeyPressed(1028)) {
                            Ui.releaseKeys(false);
                            dialog.moveUp();
                        } else {
                            if (isKeyPressed(2304)) {
                                Ui.releaseKeys(false);
                                dialog.moveDown();
                            } else {
                                if (isKeyPressed(4112)) {
                                    Ui.releaseKeys(false);
                                    dialog.moveLeft();
                                } else {
                                    if (isKeyPressed(8256)) {
                                        Ui.releaseKeys(false);
                                        dialog.moveRight();
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            // The tens digit holds the tab (20 gives list 1), and the list stays drawn behind the
            // quantity control.
            case 10:
            case 20:
            case 30:
                drawMenuFrame(true, true);
                showItemList(0, (delay / 10) - 1);
                // The first argument to adjustQuantity and confirmTrade is 0 for item lists and 1
                // for buy lists.
                adjustQuantity(0, (delay / 10) - 1);
                return;
            case 40:
            case 50:
            case 60:
                drawMenuFrame(true, true);
                showBuyList(0, (delay / 10) - 4);
                adjustQuantity(1, (delay / 10) - 4);
                return;
            // In the hundreds range the tab is read one place further up; for example, 300 gives
            // list 2 and 500 gives buy list 1.
            case 100:
            case 200:
            case 300:
                drawMenuFrame(true, true);
                showItemList(0, (delay / 100) - 1);
                confirmTrade(0, (delay / 100) - 1);
                return;
            case 400:
            case 500:
            case 600:
                drawMenuFrame(true, true);
                showBuyList(0, (delay / 100) - 4);
                confirmTrade(1, (delay / 100) - 4);
                return;
        }
    }

    /**
     * Counts decimal digits for values up to 9,999,999, and any value above that still returns 7.
     * Zero and negatives return 1. For example, 4520: 4520 / 1000 > 0 but 4520 / 10000 is 0, so
     * the result is 4.
     */
    private static int digitCount(int val) {
        boolean f1 = val / 10 > 0;
        boolean f2 = val / 100 > 0;
        boolean f3 = val / 1000 > 0;
        boolean f4 = val / 10000 > 0;
        boolean f5 = val / 100000 > 0;
        boolean f6 = val / 1000000 > 0;
        if (f6) {
            return 7;
        } else {
            if (f5) {
                return 6;
            } else {
                if (f4) {
                    return 5;
                } else {
                    if (f3) {
                        return 4;
                    } else {
                        if (f2) {
                            return 3;
                        } else {
                            if (f1) {
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Regions in iconImage, four numbers per row: nodes use rows 10, 11 and 13, the end marker row
     * 12, the edge arrows rows 8, 17 and 18, and the stats portrait row 0.
     */
    private int[][] frameRects;
    /**
     * Table that drawAlignedSprites reads along with barSprite; the stats rows pick its entries
     * 26, 27, 28, 30 and 31.
     */
    private int[][] frameData;

    /**
     * Paints the portrait, the HP and MP readouts with their gauges, and five stat rows for party
     * slot 0. Back clears buyIndex.
     */
    private void drawStats() {
        drawMenuFrame(true, true);
        Draw.drawSprite(GameCanvas.graphics, iconImage, 160, 97, frameRects[0][0], frameRects[0][1], frameRects[0][2], frameRects[0][3], 33);
        // The digit count places the slash right after the current value, since small digits step
        // 6 px.
        int x = digitCount(GameData.getHp(0));
        drawSmallNumber(170, 52, GameData.getHp(0), 0);
        // For example, HP 85 gives x = 2, so the slash is drawn at 182 and the max value starts at
        // 188.
        Draw.drawPart(GameCanvas.graphics, iconImage, 170 + x * 6, 52, 6, 7, 60, 91);
        drawSmallNumber(170 + (x + 1) * 6, 52, GameData.getMaxHp(0), 0);
        // The gauge is 71 px wide, and black covers the empty part. With HP 30 of 120: 71 * 30 /
        // 120 = 17, so black fills x 176 for 54 px. Multiplying before dividing keeps the fraction
        // from dropping to 0.
        Draw.fillRect(GameCanvas.graphics, 0, 159 + 71 * GameData.getHp(0) / GameData.getMaxHp(0), 61, 71 - 71 * GameData.getHp(0) / GameData.getMaxHp(0), 6);
        Draw.restore(GameCanvas.graphics);
        int x2 = digitCount(GameData.getMp(0));
        drawSmallNumber(170, 73, GameData.getMp(0), 0);
        Draw.drawPart(GameCanvas.graphics, iconImage, 170 + x2 * 6, 73, 6, 7, 60, 91);
        drawSmallNumber(170 + (x2 + 1) * 6, 73, GameData.getMaxMp(0), 0);
        Draw.fillRect(GameCanvas.graphics, 0, 159 + 71 * GameData.getMp(0) / GameData.getMaxMp(0), 82, 71 - 71 * GameData.getMp(0) / GameData.getMaxMp(0), 6);
        Draw.restore(GameCanvas.graphics);

        // The panel below holds five rows 18 px apart; each 16 px white strip leaves a 2 px gap.
        drawPanel(10, 78, 160, 100);
        for (int i = 0; i < 5; i++) {
            int y = 105 + i * 18;
            Draw.fillRect(GameCanvas.graphics, 16777215, 85, y, 150, 16);
            switch (i) {
                case 0:
                    drawAlignedSprites(barSprite, frameData, 90, y + 16 - 1, 26, 33, 1, 0);
                    drawNumber(130, y + 4, GameData.getLevel(0));
                    break;
                case 1:
                    drawAlignedSprites(barSprite, frameData, 90, y + 16 - 1, 27, 33, 1, 0);
                    int x3 = digitCount(GameData.getExp(0));
                    drawNumber(130, y + 4, GameData.getExp(0));
                    // Large digits step 7 px, so the separator and the max EXP are placed with x3
                    // * 7.
                    Draw.drawPart(GameCanvas.graphics, iconImage, 130 + x3 * 7, y + 4, 6, 10, 70, 98);
                    drawNumber(130 + (x3 + 1) * 7, y + 4, GameData.getMaxExp(0));
                    break;
                case 2:
                    drawAlignedSprites(barSprite, frameData, 90, y + 16 - 1, 28, 33, 1, 0);
                    drawNumber(130, y + 4, GameData.getAttack(0));
                    break;
                case 3:
                    drawAlignedSprites(barSprite, frameData, 90, y + 16 - 1, 30, 33, 1, 0);
                    drawNumber(130, y + 4, GameData.getDefense(0));
                    break;
                case 4:
                    drawAlignedSprites(barSprite, frameData, 90, y + 16 - 1, 31, 33, 1, 0);
                    drawNumber(130, y + 4, GameData.getSpeed(0));
                    break;
            }
        }
        if (isKeyPressed(65536)) {
            Ui.releaseKeys(false);
            buyIndex = 0;
        }
    }

    /**
     * Draws a row of slots iW apart, each showing the frame pair from iArr[i]. Slot iC gets the
     * button frame and flag 36, and the others get a plain bar; iH is the background width,
     * centred on each slot.
     */
    private void drawSlots(int iX, int iY, int iW, int[][] iArr, int iH, int iC) {
        for (int i = 0; i < iArr.length; i++) {
            if (i == iC) {
                drawButtonFrame(iX + i * iW - iH / 2, 42, iH);
                drawAlignedSprites(barSprite, frameData, iX + i * iW, 39, iArr[i][0], iArr[i][1], 2, 36);
            } else {
                drawHorizontalBar(iX + i * iW - iH / 2, 42, iH);
                drawAlignedSprites(barSprite, frameData, iX + i * iW, 39, iArr[i][0], iArr[i][1], 2, 0);
            }
        }
    }

    /**
     * Moves columnIndex with left and right keys, wrapping over the iF columns of the current
     * buyIndex group, and then maps the column back into buyIndex.
     */
    private void handleSelection() {
        int iF = 0;
        // Column count by group: 1, 7, 10 and 13 have 3 columns, 5 and 50 have 2, and any other
        // value has 0.
        switch (buyIndex) {
            case 1:
            case 7:
            case 10:
            case 13:
                iF = 3;
                break;
            case 5:
            case 50:
                iF = 2;
                break;
        }
        if (isKeyPressed(4112)) {
            // A switch also clears the scroll and vertical positions, so the new column opens at
            // its top.
            columnIndex--;
            if (columnIndex < 0) {
                columnIndex = iF - 1;
            }
            scrollOffset = 0;
            actionResult = 0;
            Ui.releaseKeys(false);
        } else if (isKeyPressed(8256)) {
            columnIndex++;
            if (columnIndex > iF - 1) {
                columnIndex = 0;
            }
            scrollOffset = 0;
            actionResult = 0;
            Ui.releaseKeys(false);
        }
        // For example, buyIndex 10 has column 1; pressing right gives 2 and buyIndex 13, and
        // pressing right again wraps to 0 and buyIndex 7. Value 1 has columns but is not remapped
        // here.
        switch (buyIndex) {
            case 5:
            case 50:
                // Column 0 gives 5 and column 1 gives 50, so buyIndex stays in its two-value
                // group.
                buyIndex = 5 + columnIndex * 45;
                break;
            case 7:
            case 10:
            case 13:
                buyIndex = 7 + columnIndex * 3;
                break;
        }
    }
}
