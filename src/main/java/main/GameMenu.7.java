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
package main;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import unnamed.Layout;
import unnamed.TextPager;
import unnamed.TransitionEffects;

public final class GameMenu extends GameState implements Layout
{
    /**
     * Read together with screenState 7 to decide where the back key and the tutorial prompt lead
     * from the slot screen.
     */
    public static boolean isPaused = false;
    /**
     * Cleared once a load completes, or when backing out of the slot screen in screenState 22, or
     * in screenState 7 while paused.
     */
    public static boolean menuBusy = false;
    /**
     * Item ids bound to the '*' and '#' shortcuts by step 6 of drawSubMenu; they start at -1 and
     * are only written there.
     */
    public static byte hotkeyStar = -1;
    public static byte hotkeyHash = -1;

    /**
     * Both are set back to -1 after a save frame and when the slot delete step opens.
     */
    public static int cursorIndex = -1;
    public static int selectedIndex = -1;
    /**
     * Shared panel that draws description boxes and runs the confirm, option and two-button
     * dialogs. Callers act on a return of 1, 2 or 3 as the picked button and leave the state
     * unchanged for any other value.
     */
    public static MenuPanel menu;

    public static boolean inGame;
    public static Image iconOn;
    public static Image iconOff;
    public static Image[] iconImages;
    /**
     * Only reset to 0 here, after a load completes.
     */
    private int pageIndex = 0;

    /**
     * Highlighted save slot, kept in 0..2 by wrapping in drawSaveSlots.
     */
    private static int slotCursor;
    private static int lastSlot;
    /**
     * When set, drawSaveSlots draws an overlay and calls saveState instead of handling input.
     */
    private static boolean saving;
    private static boolean loading;
    /**
     * One entry per save slot, true when hasSavedState reported a stored game. It is refreshed on
     * every load or save frame and cleared right after a delete.
     */
    private boolean[] flags = new boolean[3];
    /**
     * Per-slot strings read at [slot][0..5] after loadRecord(slot) succeeds; a null [slot][0]
     * suppresses the slot's text.
     */
    private static String[][] labels;
    /**
     * Step of whichever sub-screen is active; it is static, so every screen shares one step value
     * and each must return it to 0 when it leaves a dialog.
     */
    private static int dialogState;

    public static boolean helpOpen;

    /**
     * The slot number is appended to this to form the record store name that is deleted.
     */
    private static String recordStorePrefix;

    /**
     * Selects the sub-screen; setting it to 0 is how every screen returns to the top level.
     */
    private int menuPhase;
    private int menuCounter;
    private int menuChoice;
    /**
     * Index of the highlighted row in the current list, moved by the up and down masks and clamped
     * to the list length.
     */
    private int scrollY;
    /**
     * Reset to 0 together with the scroll values.
     */
    private int mouseAnchor;
    private int frameTimer;
    /**
     * Index of the first visible row, so row i is drawn (i - cursorTick) row steps below the list
     * top.
     */
    private int cursorTick;

    /**
     * panelX is read as the list panel's top y and itemWidth as the first row's y. itemHeight is
     * the list panel height, detailHeight the description panel height and rowHeight the pitch
     * between rows. The description panel always sits 5 pixels under the list panel.
     */
    public static int panelX;
    public static int panelLeft;
    public static int itemWidth;
    public static int textLeft;
    public static int itemHeight;
    public static int panelWidth;
    public static int detailHeight;
    public static int rowHeight;

    /**
     * Lists the indices selected from GameData.questCompleted, describes the highlighted one, and
     * on confirmation stores it as GameData.currentCharIndex.
     */
    private void drawItemList(int menuChoice)
    {
        this.drawMenuFrame(true, false);
        int panY = panelX;
        int panX = panelLeft;
        int listY = itemWidth;
        int textX = textLeft;
        int panH = itemHeight;
        int panW = panelWidth;
        int descH = detailHeight;
        int rowStep = rowHeight;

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
        int panX = panelLeft;
        int listY = itemWidth;
        int panH = itemHeight;
        int panW = panelWidth;
        int descH = detailHeight;
        int rowStep = rowHeight;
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
                    if(PurchaseMenu.enabled)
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
        int panX = panelLeft;
        int textY = itemWidth;
        // The list panel is 20 pixels shorter and the description 20 taller than in the list
        // screens, so their total height is unchanged.
        int panH = itemHeight - 20;
        int panW = panelWidth;
        int descH = detailHeight + 20;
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
        int slotW = panelWidth;

        // Each slot is a 45-pixel bordered box placed 48 pixels apart, with a 41-pixel inner box
        // inset by 2 whose fill marks the slot cursor.
        for(int slot = 0; slot < 3; ++slot)
        {
            TransitionEffects.fillBorderedRect(GameState.screenGraphics, -1, slotY + slot * 48, panelWidth, 45, 3614230, 16777215);
            if(slotCursor == slot)
            {
                TransitionEffects.fillBorderedRect(GameState.screenGraphics, -1, slotY + 2 + slot * 48, panelWidth - 4, 41, 16777215, 13955323);
            }
            else
            {
                TransitionEffects.fillBorderedRect(GameState.screenGraphics, -1, slotY + 2 + slot * 48, panelWidth - 4, 41, 16777215, 16769201);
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

        if(loading)
        {
            TransitionEffects.drawImageAlignedTop(GameState.screenGraphics, 58, 34, 60, 140, 20, 30, 16769201, 16777215);
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.drawString("Đang", 88, 44, 17);
            GameState.screenGraphics.drawString("tải", 88, 64, 17);
            GameState.screenGraphics.drawString("", 88, 84, 17);
            drawLoadingDots(70);

            // loadState is retried on each frame until it returns true, and only then are the busy
            // flag, choice, page and phase counters reset.
            if(loadState(slotCursor))
            {
                loading = false;
                menuBusy = false;
                this.menuChoice = 0;
                this.pageIndex = 0;
                this.menuPhase = 0;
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
            TransitionEffects.drawImageAlignedTop(GameState.screenGraphics, 58, 44, 60, 120, 20, 30, 16769201, 16777215);
            GameState.screenGraphics.setColor(0);
            GameState.screenGraphics.drawString("Đang", 88, 54, 17);
            GameState.screenGraphics.drawString("lưu", 88, 74, 17);
            GameState.screenGraphics.drawString("", 88, 94, 17);
            drawLoadingDots(70);
            // lastSlot records which slot was written, and the list selections are reset after the
            // write.
            lastSlot = slotCursor;
            saveState(slotCursor);
            cursorIndex = -1;
            selectedIndex = -1;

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
                        menuBusy = false;
                        releaseImages();
                    }
                    else if(GameState.screenState == 7 && isPaused)
                    {
                        menuBusy = false;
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
                            loading = true;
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
                        cursorIndex = -1;
                        selectedIndex = -1;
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

}
