/*
 * Draws and drives the in-game menu pages on the MIDP canvas: a quest list, a per-category item
 * list with use, shortcut, upgrade and drop steps, a quest or help info page, and a three-slot
 * save and load screen backed by RMS record stores. Each handler runs once per frame. It draws its
 * panels from the static layout numbers, reads key masks through isKeyPressed, and advances a
 * small step machine kept in menuTimer. buyIndex chooses the open page. Setting it back to 0,
 * together with scrollOffset, actionResult and columnIndex, closes the page. Confirm and choice
 * prompts go through the shared DialogBox in dialog; the code acts on a return of 1 or 2 and
 * leaves the step unchanged for any other value.
 */
package main;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Extends Game and calls its inherited helpers such as drawMenuFrame, drawPanel, isKeyPressed and
 * resetGame. Most page state is static, so it is shared by all instances, while the list cursor
 * fields belong to each instance.
 */
public final class DialogScreen extends Game implements unnamed.Screen {

    /**
     * keyLeft through keyMenu are read by every page as layout numbers, not keys. keyLeft and
     * keyRight are the two leading drawPanel arguments, keyUp is the top of the list, keyDown is
     * the x base for row text, keyFire is the list panel's vertical extent, keySoft is the panel
     * width, footerY is the text panel height and keyMenu is the row pitch.
     */
    public static int keyLeft;

    public static int keyRight;

    public static int keyUp;

    public static int keyDown;

    public static int keyFire;

    public static int keySoft;

    public static int footerY;

    public static int keyMenu;

    /**
     * Set to -1 after a save is written and when the delete action is chosen.
     */
    public static int keyIndex = -1;

    public static int currentLevel = -1;

    /**
     * Item type bound to the '*' shortcut, -1 while unset; step 6 of handleItemActions sets it for
     * types 3 to 5.
     */
    public static byte quickSlot1 = -1;

    /**
     * Item type bound to the '#' shortcut, -1 while unset; step 6 of handleItemActions sets it for
     * types 0 to 2.
     */
    public static byte hashKeySlot = -1;

    /**
     * Index of the highlighted row in the current list; the up and down keys keep it between 0 and
     * the list length minus 1.
     */
    private int actionResult;

    /**
     * cursor, delay, listCursor and listSel are only zeroed here, after a save slot finishes
     * loading.
     */
    private int cursor;

    private int delay;

    private int columnIndex;

    private int listSel;

    /**
     * Open page selector: the quest list checks 5 and 50, the item list 7, 10 and 13, and the info
     * page 5 and 6. Every exit path sets it to 0.
     */
    private int buyIndex;

    private int listCursor = 0;

    /**
     * Index of the first visible row; row i is drawn at keyUp + (i - scrollOffset) * row pitch.
     */
    private int scrollOffset;

    /**
     * While true, handleSaveSlots shows the saving popup and calls writeSave on every frame.
     */
    private static boolean saving;

    /**
     * While true, handleSaveSlots shows the loading popup and retries readSave each frame until it
     * returns true.
     */
    private static boolean bannerDirty;

    /**
     * One row of strings per save slot. A null in column 0 hides the slot label; columns 1 to 5
     * are printed as its second line.
     */
    private static String[][] labelTable;

    /**
     * When set in Game.state 7, the back key on the slot screen only clears savePending, and
     * declining the tutorial prompt does not change Game.state.
     */
    public static boolean endDialogOpen = false;

    /**
     * Highlighted save slot, 0 to 2, wrapping at both ends.
     */
    private static int saveSlotCursor;

    /**
     * Holds the slot number most recently written by the saving branch.
     */
    private static int bannerY;

    /**
     * Prefix of the record store names; slot n is stored under countryCode followed by n.
     */
    private static String countryCode;

    static int currentLevel2;

    /**
     * Step number within the open page, not a time. Because it is static, every page starts in
     * whichever step the last page left; leaving from step 0 keeps it at 0.
     */
    private static int menuTimer;

    /**
     * Whether each of the three save slots has a record. recordExists refreshes it after loading
     * or saving, and deleting a slot clears its flag.
     */
    private boolean[] chapterDone = new boolean[3];

    /**
     * Its value modulo 12 picks how many loading dots drawLoadingDots draws.
     */
    private static int animTick;

    public static boolean savePending = false;

    /**
     * Shared box used for confirm, choose and chooseAction prompts and for wrapped description
     * text.
     */
    public static DialogBox dialog;

    public static Image iconShield;

    /**
     * Icon sheet for items, cut into 25-pixel cells that start at x 155.
     */
    public static Image iconImage;

    public static Image[] iconList;

    /**
     * Quest list page. Each visible quest gets a row with its title and a V or X mark for the
     * active quest, and the highlighted quest's text goes into the lower panel. Step 1 asks
     * whether to make the highlighted quest the active one.
     */
    private void handleInventoryList(int selectedSlot) {
        int listX;
        int listY;
        int selectedAreaHeight;
        int itemHeight;
        int footerWidth;
        int footerHeight;
        drawMenuFrame(true, false);
        listX = keyLeft;
        listY = keyRight;
        selectedAreaHeight = keyUp;
        itemHeight = keyDown;
        footerWidth = keyFire;
        footerHeight = keySoft;
        int textAreaHeight = footerY;
        int rowHeight = keyMenu;
        // The list panel comes first; the text panel is placed the list's extent plus 5 further
        // along, so the two do not overlap.
        drawPanel2(listY, listX, footerHeight, footerWidth);
        drawPanel(listY, listX + footerWidth + 5, footerHeight, textAreaHeight);

        String item3Name = null;
        String item3Option = null;
        int row = 0;

        // The ids come from visibleQuests applied to questIds of GameData.quests; itemCount bounds
        // the cursor below.
        int[] inventoryItems = GameData.visibleQuests(GameData.questIds(GameData.quests), GameData.quests);
        int itemCount = inventoryItems.length;

        for (int i = 0; i < inventoryItems.length; i++) {
            // Example: with keyUp 40, keyMenu 30 and scrollOffset 1, row 0 lands at 10 and is
            // skipped, and row 1 lands at 40, the top of the list.
            row = selectedAreaHeight + i * rowHeight - scrollOffset * rowHeight;
            // Only rows inside the visible list area are drawn
            if (row < selectedAreaHeight || row > selectedAreaHeight + footerWidth - 10) {
                continue;
            }
            switch (buyIndex) {
                case 5:
                case 50: {
                    // The description is a fixed message while the cursor is on row 0. Otherwise
                    // it is quest texts 1 and 2 joined by a full-width comma. The row label is
                    // text 0, a full-width colon, then V for GameData.activeQuest or X for any
                    // other quest.
                    item3Name = actionResult == 0 ? "Danh s\u00e1ch tr\u1ed1ng" :
                            new StringBuffer(String.valueOf(GameData.questText(inventoryItems[i], 1))).append("\uff0c").append(GameData.questText(inventoryItems[i], 2)).toString();
                    item3Option = new StringBuffer(String.valueOf(GameData.questText(inventoryItems[i], 0))).append("\uff1a").append(inventoryItems[i] == GameData.activeQuest ? "V" : "X").toString();
                    break;
                }
            }
            // The highlighted row gets a blue box. Its description is drawn only in step 0, so it
            // never sits under the confirm prompt.
            if (i == actionResult) {
                unnamed.Draw.fillBox(Game.graphics, 0xd4f0fb, 160 - (footerHeight - 10) / 2, selectedAreaHeight + 5 + i * rowHeight - scrollOffset * rowHeight, footerHeight - 10, 20);
                if (menuTimer == 0) {
                    dialog.drawWrapped(item3Name, footerHeight - 10, textAreaHeight, selectedAreaHeight + footerWidth + 10);
                }
            } else {
                unnamed.Draw.fillBox(Game.graphics, 0xffffff, 160 - (footerHeight - 10) / 2, selectedAreaHeight + 5 + i * rowHeight - scrollOffset * rowHeight, footerHeight - 10, 20);
            }
            unnamed.TextRenderer.drawText(Game.graphics, item3Option, itemHeight + 10, selectedAreaHeight + 5 + i * rowHeight + 20 - 2 - scrollOffset * rowHeight, 0x735334, -1, 36);
        }

        // Step 0: mask 65536 closes the page, mask 49184 opens the confirm step, and masks 1028
        // and 2304 move the cursor up and down.
        switch (menuTimer) {
            case 0: {
                if (isKeyPressed(65536)) {
                    unnamed.TextRenderer.setScrolling(false);
                    buyIndex = 0;
                    scrollOffset = 0;
                    actionResult = 0;
                    columnIndex = 0;
                } else if (isKeyPressed(49184)) {
                    menuTimer = 1;
                    unnamed.TextRenderer.setScrolling(false);
                } else if (isKeyPressed(1028)) {
                    if (actionResult > 0) {
                        actionResult--;
                        // Scrolls up when the cursor moves above the first visible row.
                        if (actionResult - scrollOffset < 0) {
                            scrollOffset--;
                        }
                    }
                    unnamed.TextRenderer.setScrolling(false);
                } else if (isKeyPressed(2304)) {
                    if (actionResult < itemCount - 1) {
                        actionResult++;
                        // At most three rows fit. From actionResult 2 with scrollOffset 0, moving
                        // down gives 3; since 3 - 0 > 2, scrollOffset becomes 1 and rows 1 to 3
                        // show.
                        if (actionResult > 2 && actionResult - scrollOffset > 2) {
                            scrollOffset++;
                        }
                    }
                    unnamed.TextRenderer.setScrolling(false);
                }
                // Runs every frame in step 0, after the keys are handled.
                handleSelection();
                return;
            }
            case 1: {
                // Step 1: answer 1 makes the highlighted quest active and answer 2 cancels; both
                // return to step 0, and mask 32768 also backs out.
                int selection = dialog.confirm("Trang b\u1ecb?", "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
                if (selection == 1) {
                    unnamed.TextRenderer.setScrolling(false);
                    GameData.activeQuest = inventoryItems[actionResult];
                    menuTimer = 0;
                } else if (selection == 2) {
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                }
                if (isKeyPressed(32768)) {
                    menuTimer = 0;
                }
                break;
            }
        }
    }

    /**
     * Item list page for one category: each row shows an icon, a name and a stack count, and steps
     * 1 to 6 run use, shortcut, upgrade and drop. Category 0 offers the shortcut as its second
     * action; other categories offer an upgrade.
     */
    private void handleItemActions(int categoryIndex) {
        int listX;
        int listY;
        int selectedAreaHeight;
        int itemHeight;
        int footerWidth;
        int footerHeight;
        int itemWidth;
        String item3Option;
        String item3Name;
        drawMenuFrame(true, true);
        switch (menuTimer) {
            case 0: {
                // The leave check runs before the panels and rows are drawn, so nothing but the
                // frame appears on the frame the page closes.
                if (isKeyPressed(65536)) {
                    unnamed.TextRenderer.setScrolling(false);
                    buyIndex = 0;
                    scrollOffset = 0;
                    actionResult = 0;
                    columnIndex = 0;
                    return;
                }
                break;
            }
        }
        listX = keyLeft;
        listY = keyRight;
        selectedAreaHeight = keyUp;
        itemHeight = keyDown;
        footerWidth = keyFire;
        footerHeight = keySoft;
        int textAreaHeight = footerY;
        itemWidth = keyMenu;
        drawPanel2(listY, listX, footerHeight, footerWidth);
        drawPanel(listY, listX + footerWidth + 5, footerHeight, textAreaHeight);
        // Three empty row boxes are always drawn, so the boxes show even when the category holds
        // fewer items.
        for (int i = 0; i < 3; i++) {
            unnamed.Draw.fillBox(Game.graphics, 0xffffff, 160 - (footerHeight - 10) / 2, selectedAreaHeight + 5 + i * itemWidth, footerHeight - 10, 20);
        }
        int selectedItemIndex = 0;
        // itemsInCategory gets the count from countInCategory plus the inventory; each entry is
        // passed on to the GameData item accessors below.
        int[] inventoryItems = GameData.itemsInCategory(categoryIndex, GameData.countInCategory(categoryIndex, GameData.inventory), GameData.inventory);
        item3Name = null;
        item3Option = null;
        if (inventoryItems.length > 0) {
            for (int i = 0; i < inventoryItems.length; i++) {
                int item2X = selectedAreaHeight + i * itemWidth - scrollOffset * itemWidth;
                if (item2X >= selectedAreaHeight && item2X <= selectedAreaHeight + footerWidth - 10) {
                    switch (buyIndex) {
                        case 7:
                        case 10:
                        case 13: {
                            int equipIndex = GameData.itemType(inventoryItems[i]);
                            item3Name = GameData.itemDescription(equipIndex, GameData.itemLevel(inventoryItems[i]));
                            // The label is the type's name, with "OK" appended when itemState is
                            // 2.
                            item3Option = new StringBuffer(String.valueOf(GameData.itemName(equipIndex))).append(GameData.itemState(inventoryItems[i]) == 2 ? "OK" : "").toString();
                            break;
                        }
                    }
                    if (i == actionResult) {
                        unnamed.Draw.fillBox(Game.graphics, 0xd4f0fb, 160 - (footerHeight - 10) / 2, selectedAreaHeight + 5 + i * itemWidth - scrollOffset * itemWidth, footerHeight - 10, 20);
                        if (menuTimer == 0) {
                            dialog.drawWrapped(item3Name, footerHeight - 10, textAreaHeight, selectedAreaHeight + footerWidth + 10);
                        }
                    }
                    // Item icons are laid out four per row in 25x25 cells
                    unnamed.Draw.drawClip(Game.graphics, iconImage, itemHeight + 5, selectedAreaHeight + i * itemWidth - scrollOffset * itemWidth, 25, 25, 155 + GameData.itemType(inventoryItems[i]) % 4 * 25, GameData.itemType(inventoryItems[i]) / 4 * 25);
                    int stackType = GameData.stackType(GameData.itemType(inventoryItems[i]));
                    // Items whose stack type is 1 get '*' and their count appended; label A with
                    // count 3 shows as A*3.
                    unnamed.TextRenderer.drawText(Game.graphics, new StringBuffer(String.valueOf(item3Option)).append(stackType == 1 ? new StringBuffer("*").append(GameData.itemCount(inventoryItems[i])).toString() : "").toString(), 160, selectedAreaHeight + 5 + i * itemWidth + 20 - 2 - scrollOffset * itemWidth, 0x735334, -1, 33);
                }
            }
            // selectedItemIndex is the item type of the highlighted entry, not its position, and
            // it stays 0 for an empty category. Later steps use it for names and for the shortcut
            // rule.
            selectedItemIndex = GameData.itemType(inventoryItems[actionResult]);
        }
        switch (menuTimer) {
            case 0: {
                if (isKeyPressed(65536)) {
                    unnamed.TextRenderer.setScrolling(false);
                    buyIndex = 0;
                    scrollOffset = 0;
                    actionResult = 0;
                    columnIndex = 0;
                } else if (isKeyPressed(49184)) {
                    // The action menu opens only for a non-empty list, so later steps can index
                    // inventoryItems[actionResult].
                    if (inventoryItems.length > 0) {
                        menuTimer = 1;
                        unnamed.TextRenderer.setScrolling(false);
                    }
                } else if (isKeyPressed(1028)) {
                    if (actionResult > 0) {
                        actionResult--;
                        if (actionResult - scrollOffset < 0) {
                            scrollOffset--;
                        }
                    }
                    unnamed.TextRenderer.setScrolling(false);
                } else if (isKeyPressed(2304)) {
                    if (actionResult < inventoryItems.length - 1) {
                        actionResult++;
                        if (actionResult > 2 && actionResult - scrollOffset > 2) {
                            scrollOffset++;
                        }
                    }
                    unnamed.TextRenderer.setScrolling(false);
                }
                handleSelection();
                return;
            }
            case 1: {
                int selection;
                String[] strs = null;
                if (categoryIndex == 0) {
                    String[] options2 = {"S\u1eed d\u1ee5ng", "Ph\u00edm t\u1eaft", "R\u1edbt"};
                    strs = options2;
                } else {
                    String[] options3 = {"S\u1eed d\u1ee5ng", "T\u0103ng c\u1ea5p \u0111\u1ed9", "R\u1edbt"};
                    strs = options3;
                }
                // Answers 1 to 3 follow the option order: use, then shortcut or upgrade depending
                // on the category, then drop.
                selection = dialog.choose(strs);
                if (selection == 1) {
                    menuTimer = 2;
                    unnamed.TextRenderer.setScrolling(false);
                } else if (selection == 2) {
                    if (categoryIndex == 0) {
                        unnamed.TextRenderer.setScrolling(false);
                        menuTimer = 6;
                    } else {
                        unnamed.TextRenderer.setScrolling(false);
                        menuTimer = 3;
                    }
                } else if (selection == 3) {
                    unnamed.TextRenderer.setScrolling(false);
                    menuTimer = 4;
                }
                if (isKeyPressed(65536)) {
                    menuTimer = 0;
                    return;
                }
                break;
            }
            case 2: {
                // A message is on screen: wait until it is dismissed
                if (Game.messageActive) {
                    // updateMessage(180, 1) returning true sends the page back to step 0. The use,
                    // drop-refused, shortcut and upgrade results all reach this wait, because they
                    // leave menuTimer at 2 after showMessage.
                    if (DialogBox.updateMessage(180, 1)) {
                        menuTimer = 0;
                    }
                    return;
                }
                int selection2 = dialog.confirm(new StringBuffer("S\u1eed d\u1ee5ng?").append(GameData.itemName(selectedItemIndex)).append("?").toString(), "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
                if (selection2 == 1) {
                    if (categoryIndex == 0) {
                        // After a successful use in category 0, the cursor moves up one if column
                        // 2 of the item's itemTable row is 0 or less, so it stays on an existing
                        // row.
                        if (GameData.useItem(inventoryItems[actionResult], 1)) {
                            if (actionResult > 0) {
                                if (GameData.itemTable()[inventoryItems[actionResult]][2] <= 0) {
                                    actionResult--;
                                }
                            } else {
                                actionResult = 0;
                            }
                            unnamed.TextRenderer.setScrolling(false);
                            DialogBox.showMessage(new StringBuffer(String.valueOf(GameData.itemName(selectedItemIndex))).append("\u0110\u01b0\u1ee3c s\u1eed d\u1ee5ng").toString());
                            return;
                        }
                    } else if (categoryIndex == 1 || categoryIndex == 2) {
                        // Categories 1 and 2 show the message whatever useItem returns.
                        GameData.useItem(inventoryItems[actionResult], 1);
                        DialogBox.showMessage(new StringBuffer().append(GameData.itemName(selectedItemIndex)).append("OK").toString());
                    }
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                } else if (selection2 == 2) {
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                }
                break;
            }
            case 3: {
                int selection3 = dialog.confirm(new StringBuffer("C\u1ea5p \u0111\u1ed9 cao:").append(GameData.itemName(selectedItemIndex)).append("?").toString(), "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
                if (selection3 == 1) {
                    // A yes moves on to step 5, which shows the gold cost before upgrading.
                    menuTimer = 5;
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                } else if (selection3 == 2) {
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                }
                break;
            }
            case 4: {
                int selection4 = dialog.confirm(new StringBuffer("R\u01a1i").append(GameData.itemName(selectedItemIndex)).append("?").toString(), "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
                if (selection4 == 1) {
                    // Category 0 always drops. Categories 1 and 2 refuse when column 3 of the
                    // item's itemTable row is 2. Any other category neither drops nor refuses and
                    // stays in step 4.
                    boolean isBuyIndex = false;
                    if (categoryIndex != 0) {
                        if (categoryIndex == 1 || categoryIndex == 2) {
                            if (GameData.itemTable()[inventoryItems[actionResult]][3] == 2) {
                                menuTimer = 2;
                                unnamed.TextRenderer.setScrolling(false);
                                DialogBox.showMessage("Kh\u00f4ng th\u1ec3 b\u00e1n");
                            } else {
                                isBuyIndex = true;
                            }
                        }
                    } else {
                        isBuyIndex = true;
                    }
                    if (isBuyIndex) {
                        GameData.dropItem(inventoryItems[actionResult]);
                        // The cursor moves up one after a drop, so dropping row 3 leaves row 2
                        // highlighted.
                        if (actionResult > 0) {
                            actionResult--;
                        } else {
                            actionResult = 0;
                        }
                        menuTimer = 0;
                        unnamed.TextRenderer.setScrolling(false);
                        return;
                    }
                    return;
                } else if (selection4 == 2) {
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                }
                break;
            }
            case 5: {
                int selection5 = dialog.confirm(new StringBuffer("C\u1ea5p \u0111\u1ed9 cao c\u1ea7n c\u00f3 V\u00e0ng:").append(GameData.upgradeCost(GameData.itemLevel(inventoryItems[actionResult]))).append(".").toString(), "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
                if (selection5 == 1) {
                    // The step is set to 2 before the outcome is known, so every message shown
                    // below goes through the wait in step 2.
                    menuTimer = 2;
                    unnamed.TextRenderer.setScrolling(false);
                    // Gold is spent before upgradeItem runs. When there is too little gold, the
                    // longer message pointing to the SMS shop is used only if PurchaseFlow.ready
                    // is set.
                    int cost = GameData.upgradeCost(GameData.itemLevel(inventoryItems[actionResult]));
                    if (GameData.hasGold(cost)) {
                        GameData.spendGold(cost);
                        GameData.upgradeItem(inventoryItems[actionResult]);
                        DialogBox.showMessage("T\u0103ng c\u1ea5p \u0111\u1ed9 th\u00e0nh c\u00f4ng");
                        return;
                    } else if (PurchaseFlow.ready) {
                        DialogBox.showMessage("Th\u1ea5t b\u1ea1i,kh\u00f4ng \u0111\u1ee7 V\u00e0ng.H\u00e3y mua th\u00eam v\u00e0ng trong c\u1eeda hi\u1ec7u SMS.");
                        return;
                    } else {
                        DialogBox.showMessage("Th\u1ea5t b\u1ea1i,kh\u00f4ng \u0111\u1ee7 V\u00e0ng.");
                        return;
                    }
                } else if (selection5 == 2) {
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                }
                break;
            }
            case 6: {
                // Types 0-2 go to the '#' shortcut, types 3-5 to the '*' shortcut
                int kt = 0;
                // A type above 5 leaves kt at 0, and a yes then only shows the cannot-set message.
                if (selectedItemIndex > 2) {
                    if (selectedItemIndex <= 5 && selectedItemIndex >= 3) {
                        kt = 2;
                    }
                } else {
                    kt = 1;
                }
                int selection6 = dialog.confirm(new StringBuffer("Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft:").append(kt == 1 ? "#" : "*").append(".").toString(), "C\u00f3", "kh\u00f4ng");
                if (selection6 == 1) {
                    if (kt == 1) {
                        hashKeySlot = (byte) selectedItemIndex;
                        DialogBox.showMessage("Th\u00e0nh c\u00f4ng.");
                    } else if (kt == 2) {
                        quickSlot1 = (byte) selectedItemIndex;
                        DialogBox.showMessage("Th\u00e0nh c\u00f4ng.");
                    } else {
                        DialogBox.showMessage("Kh\u00f4ng th\u1ec3 thi\u1ebft l\u1eadp");
                    }
                    menuTimer = 2;
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                } else if (selection6 == 2) {
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                }
                break;
            }
        }
    }

    /**
     * Read-only page. buyIndex 5 shows the active quest's title and texts; 6 shows entries [2][0]
     * and [1][0] of the current help page on two lines. The list extent is shrunk by 20 and the
     * text height grown by 20.
     */
    private void drawInfoPanel() {
        drawMenuFrame(true, false);
        int listX = keyLeft;
        int listY = keyRight;
        int selectedAreaHeight = keyUp;
        int itemHeight = keyFire - 20;
        int itemWidth = keySoft;
        int footerHeight = footerY + 20;
        if (buyIndex == 5) {
            drawPanel2(listY, listX, itemWidth, itemHeight);
            drawPanel(listY, listX + itemHeight + 5, itemWidth, footerHeight);
            unnamed.TextRenderer.drawText(Game.graphics, GameData.questText(GameData.activeQuest, 0), -1, selectedAreaHeight + (itemHeight / 2), 0x735334, -1, 36);
            // Quest 0 counts as no active quest and shows a fixed message instead.
            dialog.drawWrapped(GameData.activeQuest == 0 ? "Danh s\u00e1ch nhi\u1ec7m v\u1ee5 tr\u1ed1ng" :
                    new StringBuffer(String.valueOf(GameData.questText(GameData.activeQuest, 1))).append("\uff0c").append(GameData.questText(GameData.activeQuest, 2)).toString(), itemWidth - 10, footerHeight, selectedAreaHeight + itemHeight + 10);
        } else if (buyIndex == 6) {
            // The help page uses one panel spanning both the list and the text heights.
            drawPanel(listY, listX + 5, itemWidth, footerHeight + itemHeight);
            dialog.drawWrapped(new StringBuffer(String.valueOf(HelpText.pages[HelpText.current][2][0])).append("\n").append(HelpText.pages[HelpText.current][1][0]).toString(), itemWidth - 10, footerHeight + itemHeight, selectedAreaHeight + 10);
        }
        if (isKeyPressed(65536)) {
            unnamed.TextRenderer.setScrolling(false);
            buyIndex = 0;
            scrollOffset = 0;
            actionResult = 0;
            columnIndex = 0;
        }
    }

    /**
     * Draws the three save slots and runs load (mode 1, via bannerDirty and readSave) or save
     * (mode 2, via saving and writeSave) on the chosen one. saveSlotCursor is the highlighted slot,
     * 0 to 2, and chapterDone[i] tells whether slot i has a record.
     */
    private void handleSaveSlots(final int mode) {
        int listX;
        int listY;
        int tmpY;
        drawMenuFrame(true, false);
        listX = keyUp;
        listY = keySoft;
        for (int i = 0; i < 3; i++) {
            // Slots sit 48 pixels apart in 45-pixel boxes, leaving a 3-pixel gap, and the inner
            // box is inset 2 pixels; slot 2 starts at keyUp + 96.
            tmpY = listX + i * 3 * 16;
            unnamed.Draw.drawSlot(Game.graphics, -1, tmpY, keySoft, 3 * 15, 0x372616, 0xffffff);
            if (saveSlotCursor == i) {
                unnamed.Draw.drawSlot(Game.graphics, -1, tmpY + 2, keySoft - 4, 3 * 15 - 4, 0xffffff, 0xd4f0fb);
            } else {
                unnamed.Draw.drawSlot(Game.graphics, -1, tmpY + 2, keySoft - 4, 3 * 15 - 4, 0xffffff, 0xffe0b1);
            }
            if (chapterDone[i]) {
                // Labels are drawn only after loadSavedRecord(i) returns true. rowY = keyUp + 4 +
                // i * 48 keeps the same 48-pixel pitch as the boxes.
                if (loadSavedRecord(i)) {
                    int listWidth = listY;
                    int rowY = listX + 2 * 2 + i * 12 * 4;
                    int saveSlot = i;
                    Game.graphics.setColor(0xa8ff);
                    if (labelTable[saveSlot][0] != null) {
                        unnamed.TextRenderer.drawText(Game.graphics, new StringBuffer("l\u1ee5c ").append(saveSlot + 1).append(" \uff1a").toString(), 160 - listWidth / 2 + 4, rowY, 0x320815, -1, 20);
                        // The second line joins columns 1 to 5 with '/', a full-width comma and
                        // two colons, one font height plus 2 below the first line.
                        unnamed.TextRenderer.drawText(Game.graphics, new StringBuffer(" ").append(labelTable[saveSlot][1]).append("/").append(labelTable[saveSlot][2]).append("\uff0c").append(labelTable[saveSlot][3]).append(":").append(labelTable[saveSlot][4]).append(":").append(labelTable[saveSlot][5]).append("\u3002").toString(), 160 - listWidth / 2 + 4, rowY + (unnamed.Screen.FONT_HEIGHT + 2), 0x320815, -1, 20);
                    }
                }
            } else {
                // Because minus binds tighter than >>, this is (41 - FONT_HEIGHT) / 2, which
                // centres the text in the 41-pixel inner box; a 13-pixel font gives an offset of
                // 14.
                unnamed.TextRenderer.drawText(Game.graphics, "Kh\u00f4ng ghi l\u1ea1i", -1, tmpY + 2 + (41 - unnamed.Screen.FONT_HEIGHT >> 1), 0, 0xffffff, 20);
            }
        }

        // Loading in progress: show the popup until the slot is read
        if (bannerDirty) {
            unnamed.Draw.drawPopup(Game.graphics, 130, 50, 60, 140, 20, 30, 0xffe0b1, 0xffffff);
            Game.graphics.setColor(0);
            Game.graphics.drawString("\u0110ang", 160, 60, Graphics.HCENTER | Graphics.TOP);
            Game.graphics.drawString("t\u1ea3i", 160, 80, Graphics.HCENTER | Graphics.TOP);
            Game.graphics.drawString(".", 160, 100, Graphics.HCENTER | Graphics.TOP);
            drawLoadingDots(70);
            // On success the popup flag, savePending and the other pages' cursor fields clear; on
            // failure the popup stays and the read is tried again next frame.
            if (readSave(saveSlotCursor)) {
                bannerDirty = false;
                savePending = false;
                cursor = 0;
                listCursor = 0;
                delay = 0;
                buyIndex = 0;
                listSel = 0;
            }

            // Existence flags are refreshed so the slot boxes match the stores after the load.
            for (int i = 0; i < chapterDone.length; i++) {
                chapterDone[i] = recordExists(i);
            }
            return;
        }

        if (saving) {
            unnamed.Draw.drawPopup(Game.graphics, 130, 60, 60, 120, 20, 30, 0xffe0b1, 0xffffff);
            Game.graphics.setColor(0);
            Game.graphics.drawString("\u0110ang ", 160, 70, Graphics.HCENTER | Graphics.TOP);
            Game.graphics.drawString("l\u01b0u", 160, 90, Graphics.HCENTER | Graphics.TOP);
            Game.graphics.drawString(".", 160, 110, Graphics.HCENTER | Graphics.TOP);
            drawLoadingDots(70);
            // bannerY keeps the slot being written.
            bannerY = saveSlotCursor;
            writeSave(saveSlotCursor);
            keyIndex = -1;
            currentLevel = -1;

            for (int i = 0; i < chapterDone.length; i++) {
                chapterDone[i] = recordExists(i);
            }
            return;
        }

        switch (menuTimer) {
            case 0: {
                if (isKeyPressed(49184)) {
                    // A filled slot opens the action step. An empty slot in load mode starts a new
                    // game and moves to the tutorial prompt in step 3, except in Game.state 17. In
                    // save mode an empty slot goes straight to the action step.
                    if (chapterDone[saveSlotCursor]) {
                        unnamed.TextRenderer.setScrolling(false);
                        menuTimer = 1;
                    } else if (mode == 1) {
                        if (Game.state != 17) {
                            resetGame();
                            unnamed.TextRenderer.setScrolling(false);
                            menuTimer = 3;
                        }
                    } else if (mode == 2) {
                        menuTimer = 1;
                    }
                } else if (isKeyPressed(65536)) {
                    // Back leaves by state: 18 goes to 5, 22 goes to 7 and clears savePending, and
                    // 7 with endDialogOpen clears savePending; each of these releases images. Any
                    // other state only zeroes buyIndex.
                    if (Game.state == 18) {
                        Game.state = 5;
                        releaseImages();
                    } else if (Game.state == 22) {
                        Game.state = 7;
                        savePending = false;
                        releaseImages();
                    } else if (Game.state == 7 && endDialogOpen) {
                        savePending = false;
                        releaseImages();
                    } else {
                        buyIndex = 0;
                    }
                }

                // Cycle through the three save slots
                if (isKeyPressed(5140)) {
                    saveSlotCursor--;
                    // Wraps around: up from slot 0 selects 2, and down from slot 2 selects 0.
                    if (saveSlotCursor < 0) {
                        saveSlotCursor = 2;
                    }
                } else if (isKeyPressed(10560)) {
                    saveSlotCursor++;
                    if (saveSlotCursor > 2) {
                        saveSlotCursor = 0;
                    }
                }
                break;
            }
            case 1: {
                // Offers load or save, depending on mode, plus delete. A press on mask 32768 takes
                // the dialog's highlighted entry instead, 0 meaning the first, and then resets it.
                int choice = dialog.chooseAction(mode == 1 ? "T\u1ea3i" : "L\u01b0u", "X\u00f3a");
                if (isKeyPressed(65536)) {
                    menuTimer = 0;
                }

                if (isKeyPressed(32768)) {
                    if (dialog.selectedIndex() == 0) {
                        choice = 1;
                    } else {
                        choice = 2;
                    }
                    dialog.resetSelection();
                }

                // Load resets the game and raises bannerDirty, and save raises saving; from the
                // next frame the popup branches above take over.
                if (choice == 1) {
                    if (mode == 1) {
                        resetGame();
                        bannerDirty = true;
                    } else if (mode == 2) {
                        saving = true;
                    }
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                } else if (choice == 2) {
                    unnamed.TextRenderer.setScrolling(false);
                    menuTimer = 2;
                    keyIndex = -1;
                    currentLevel = -1;
                }
                break;
            }
            case 2: {
                // Step 2 deletes only a filled slot; on an empty slot it returns to step 0.
                if (chapterDone[saveSlotCursor]) {
                    int deleteChoice = dialog.confirm(new StringBuffer("X\u00f3a k\u1ef7 l\u1ee5c").append(saveSlotCursor + 1).append("?").toString(), "\u0110\u1ed3ng \u00fd", "Quay l\u1ea1i");;
                    if (deleteChoice == 1) {
                        try {
                            // For example, slot 2 uses countryCode followed by "2". A
                            // RecordStoreException is ignored, and the slot is marked empty either
                            // way.
                            RecordStore.deleteRecordStore(new StringBuffer(String.valueOf(countryCode)).append(saveSlotCursor).toString());
                        } catch (RecordStoreException e) {
                        }
                        chapterDone[saveSlotCursor] = false;
                        unnamed.TextRenderer.setScrolling(false);
                        menuTimer = 0;
                    } else if (deleteChoice == 2) {
                        menuTimer = 0;
                        unnamed.TextRenderer.setScrolling(false);
                    }

                    if (isKeyPressed(65536)) {
                        menuTimer = 0;
                    }
                    if (isKeyPressed(32768)) {
                        return;
                    }
                } else {
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                    return;
                }
                break;
            }
            case 3: {
                // Step 3: answer 1 sets Game.pendingState to 901 and Game.state to 2. Answer 2
                // also sets Game.state to 2, unless endDialogOpen is set in state 7. No answer
                // changes nothing.
                int selection = dialog.confirm("Tham gia h\u01b0\u1edbng d\u1eabn ch\u01a1i?", "\u0110\u1ed3ng \u00fd", "Kh\u00f4ng");
                if (selection == 1) {
                    unnamed.TextRenderer.setScrolling(false);
                    menuTimer = 0;
                    Game.pendingState = 901;
                } else if (selection == 2) {
                    menuTimer = 0;
                    unnamed.TextRenderer.setScrolling(false);
                    if (endDialogOpen && Game.state == 7) {
                        return;
                    }
                } else {
                    break;
                }
                Game.state = 2;
                break;
            }
        }
    }

    /**
     * Draws 0 to 3 dots below the popup text at y 125, 145 and 165, one more for every 3 values of
     * animTick % 12; animTick 20 gives 8, which draws two dots.
     */
    private static void drawLoadingDots(int offset) {
        switch (animTick % 12) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
            case 4:
            case 5:
                Game.graphics.drawString(".", 160, 125, Graphics.HCENTER | Graphics.TOP);
                return;
            case 6:
            case 7:
            case 8:
                Game.graphics.drawString(".", 160, 125, Graphics.HCENTER | Graphics.TOP);
                Game.graphics.drawString(".", 160, 145, Graphics.HCENTER | Graphics.TOP);
                return;
            case 9:
            case 10:
            case 11:
                Game.graphics.drawString(".", 160, 125, Graphics.HCENTER | Graphics.TOP);
                Game.graphics.drawString(".", 160, 145, Graphics.HCENTER | Graphics.TOP);
                Game.graphics.drawString(".", 160, 165, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

}
