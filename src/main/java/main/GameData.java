/*
 * Holds the game's shared static state: the 100-row inventory, the item and quest tables, gold,
 * and one character's level, HP, MP and experience. It also holds the rules that act on that
 * state. Inventory rows store item ids that index itemTable and itemDescriptions, and they mark
 * stack sizes, the equipped entry of each type and level counters; the stat getters read these
 * back to derive max HP, attack and defense. Gold, turn and spending counters feed unlockQuest,
 * which flags each quest once and posts a message through GameMenu. Experience goes through
 * showExpGain into levelUp, which checks GameState.currentScreen and recurses to apply several
 * levels.
 */
package main;

import unnamed.RandomHelper;

public final class GameData {
    static String[] screenNames = {"cg", "gate", "menu"};
    static String[] creditsText = {"Giới thiệu:", "Tên trò chơi: ", "Phượng Thiên Họa Kích", "Nhà phát hành: ", " Example Games ", "Studio", " Hỗ trợ Yahoo:", "game_support", "@mail.example"};
    static String[] helpTexts = {"Con đường xưa ngập", "trong cát bụi", "Thành quách xưa hóa", " cảnh hoang tàn", "Năm tháng oai hùng ", "thành lịch sử", "Bao chiến công tên ", "tuổi còn vang", "Sự đời vần vũ như mây gió", "Đổi thời gian, đổi", "cả không gian", "Tụ tán nhờ có duyên,", " ly hợp vốn do tình", "Trả món nợ non sông ", "trước mắt", "Mặc đời sau thiên ", "hạ luận bình", "Phượng Thiên Họa Kích", "Nhân trung Lã Bố,", " Mã trung Xích Thố", "Anh hùng và Mỹ nhân", "Chiến trường ở ", "khắp mọi nơi", "", "Điều khiển/Kiểm soát", "Phím chọn trái: Xác nhận", "Phím chọn phải: ", "Quay trở lại", "Phím lên: ", "Di chuyển lên", "Xuống: Di chuyển xuống", "Trái: Di chuyển sang trái", "Phải: Di chuyển phải", "Phím Ok: Tấn công", "Phím số 3: ", "Sử dụng kỹ ", "năng Dao Găm", "Phím số 9/nhấn 2 lần", "trái và phải", "Sử dụng kỹ năng Đâm", "Phím số 0", "Sử dụng kỹ năng tăng XP"};
    static String[] storyText = {"Sau khi hộ tống Đổng Trác về Vương Cung Lã Bố vẫn chưa nhận được bất cứ tin tức gì của Điêu Thuyền. Nhưng Đổng Trác vẫn giữ lời hứa của mình khi chỉ đỉnh Lã Bố trở thành hầu tướng của ông. Lã Bố là một người bất khả chiến bại, và chính vì thế mà mọi người gọi ông là Thần Chiến Tranh. Đổng Trác cảm thấy rất hãnh diện vì điều đó và ông đã nhận Lã Bố làm con nuôi của mình. Quân Khăn Vàng bị đánh bại. Trương Giác đã tập hợp tất cả các chiến binh của mình lại để chiến đấu cho trận chiến cuối cùng. Đổng Trác đã giao cho Lã Bố, và huynh ấy đã đánh bại đội quân Khăn Vàng.",
                             "Cuối cùng, Lã Bố đã tìm được Điêu Thuyền, nhưng đấy có phải là điều đúng đắn cho huynh ấy? Điêu Thuyền đã không đổ lỗi cho Lã Bố vì huynh ấy tìm ra Điêu Thuyền quá muộn. Và rồi Lã Bố cùng Điêu Thuyền sống một cuộc sống hạnh phúc đến cuối đời."};
    static String[] tipTexts = {"“Nhấn phím số 3 để sử dụng kỹ năng Chém", "Kỹ năng sử dụng XP có thể giết tất cả kẻ thù.", "Muốn sử dụng thuốc, nhấn * để sử dụng", "Mặc áo giáp để bảo vệ có thể nâng cấp DEF", " Bạn có thể vào cửa hàng SMS mua đồ trong khi chơi ", " Trong khi chơi bạn có thể thay thế tên để nâng cao giá trị tài sản của mình ", " Trong khi chơi bạn cũng có thể xem bản đồ đường đi ", " Nâng cấp vũ khí ", " Chú ý vào giọng nói khi bạn đi bộ trên đường"};
    public static int[] itemSlots = new int[]{0, -1, -1, -1, -1, -1};
    public static int[][] menuPositions = {{34, 156}, {153, 156}, {74, 119}, {142, 75}, {62, 41}, {152, 22}};
    public static int[][] menuTargets = {{-1, 161}, {111, 161}, {41, 122}, {90, 77}, {16, 45}, {99, 24}};
    public static int[][] hitBoxes = {{0, 0, 114, 172}, {114, 0, 66, 172}, {180, 0, 16, 172}, {198, 0, 16, 172}, {214, 0, 64, 172}, {278, 0, 114, 172}};
    public static int[] tierIdsA = new int[]{7, 8, 9, 10, 11};
    public static int[] tierIdsB = new int[]{12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
    public static int[] tierIdsC = new int[]{23, 24, 25, 26, 27, 28, 29, 30, 31};
    public static int[] shuffleOrder = new int[]{1, 2, 5, 8, 4, 3, 10, 9, 6, 11, 15, 16};
    public static int[] slotIndexes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
    private static int reserved = 0;
    /**
     * Running total for spendGold's quest 6 threshold; it is reset to 0 each time it reaches
     * 100000.
     */
    private static int spentGold = 0;
    /**
     * Counts advanceTurn calls and runs from 0 to 6.
     */
    private static int turnCounter = 0;
    /**
     * One flag per quest, indexed like the rows of three in statusTexts; quest 0 starts set.
     */
    public static boolean[] questCompleted = new boolean[]{true, false, false, false, false, false, false, false, false};
    /**
     * Three entries per quest: getStatusText reads index column + quest * 3, and unlockQuest shows
     * column 0.
     */
    public static String[] statusTexts = {"Trống", "", "", "Mãnh tướng", "ATT+10", "NhânTới 30 lần.", "Thảm họar", "ATT+30", "Tiêu diệt 100 kẻ địch.", "Chủ soái", "Maxp HP+100", "Đánh giá kẻ địch trong trận chiến S.", "Đẫm máu", "Có thể mất tới 20% máu từ cuộc tấn công", "Tiêu diệt Boss của trận đánh với đòn tức thì.", "Giàu", "DEF+20", "Tiền kiếm được tới 100K.", "Khách hàng vip", "Giảm giá 10% khi mua đồ", "Mua đồ với số tiền 100k ", "Nhân vật bí hiểm ", "Nhấn phím số 1 có thể xóa bỏ được giọng nói ", "Xóa bỏ 5 giọng nói.", "Vô giá trị ", "DEF+30", "Tiền có thể kiếmđược là 500K."};
    /**
     * 54 entries, read by getBonus as nine rows of six stat slots (stat + index * 6); row 0 is all
     * zeros.
     */
    private static short[] bonusTable = new short[]{0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 30, 0, 0, 0, 0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 80, 0, 0, 0, 0, 0, 0, 100, 0, 0, 30, 0, 0, 0};
    /**
     * Selects the bonusTable row added to max HP, attack and defense.
     */
    static int currentCharIndex = 0;
    /**
     * Row layout: column 0 is 0 when occupied and -1 when cleared; column 1 is the item id (-1
     * when empty); column 2 is the quantity (-1 for unstacked entries, 0 once equipped); column 3
     * is the equipped flag (2 when equipped); column 4 is the level counter read through
     * getUseCount.
     */
    public static int[][] inventory = new int[100][5];
    /**
     * The row index equals the item id in column 0. Columns: 1 is the sell price, 2 the buy price,
     * 4 HP restore, 5 MP restore, 6 attack, 7 defense, 8 type and 9 the tradable flag; -1 means
     * none.
     */
    private static int[][] itemTable = {{0, 30, 60, -1, -1, 20, -1, -1, 1, -1}, {1, 150, 300, -1, -1, 110, -1, -1, 1, -1}, {2, 250, 500, -1, -1, 220, -1, -1, 1, -1}, {3, 25, 50, -1, 50, -1, -1, -1, 1, -1}, {4, 100, 200, -1, 200, -1, -1, -1, 1, -1}, {5, 250, 500, -1, 500, -1, -1, -1, 1, -1}, {6, 250, 500, -1, -1, -1, -1, 25, 2, -1}, {7, 615, 1230, -1, -1, -1, -1, 50, 2, -1}, {8, 1250, 2500, -1, -1, -1, -1, 100, 2, -1}, {9, 250, 500, -1, -1, -1, -1, 25, 4, -1}, {10, 615, 1230, -1, -1, -1, -1, 50, 4, -1}, {11, 1250, 2500, -1, -1, -1, -1, 100, 4, -1}, {12, 50, 100, -1, -1, -1, 10, -1, 3, -1}, {13, 10000, -1, -1, -1, -1, 150, -1, 3, -1}, {14, 10000, -1, -1, -1, -1, 300, -1, 3, -1}, {15, 10000, -1, -1, -1, -1, 450, -1, 3, -1}, {16, 10000, -1, -1, -1, -1, 600, -1, 3, -1}, {17, 10000, -1, -1, -1, -1, 1000, -1, 3, -1}, {18, 4000, 4000, -1, -1, -1, -1, -1, 1, -1}};
    /**
     * Two entries per item id: the name at 2 * id and the description at 2 * id + 1.
     */
    private static String[] itemDescriptions = {"Mức MP thấp", "Có sức mạnh đặc biệt và có thể làm tăng một lượng MP.", "Mức MP Trung Bình", "Có sức mạnh phép thuật,có thể làm tăng khá nhiều MP.", "Mức MP cao cấp", "Có sức mạnh mãnh liệt,có khả năng làm tăng rất nhiều MP.", "Mức MP thấp", "Có sức mạnh đặc biệt và có thể làm tăng một lượng MP.", "Mức MP trung bình ", "Có sức mạnh phép thuật,có thể làm tăng khá nhiều MP.", "Mức MP cao cấp ", "Có sức mạnh mãnh liệt,có khả năng làm tăng rất nhiều MP.", "Áo giáp mây ", "Được làm bằng cây mây,có khả năng bảo vệ khá tốt nhưng cũng dễ cháy khi gặp lửa.", "Áo giáp bằng thép đen ", "được làm bằng thép đen,bảo vệ rất tốt nhưng lại rất nặng.", "Áo giáp hình cánh cung", "Dễ dàng cho việc di chuyển.", "Giầy ", "Rất thoải mái và dễ dàng khi đi chúng.", "Giầy thép tối màu ", "Làm bằng thép đen,bảo vệ rất tốt nhưng lại rất nặng.", "Ủng hình cánh cung ", "Dễ dàng cho việc di chuyển.", "Kích sắt ", "Một vũ khí từ xa xưa.", "Kích bạc ", "Được làm bằng bạc,có thể phát sáng.", "Kích hình lưỡi liềm ", "Một trong những loại kích khá lợi hại,có hình lưỡi liềm và có màu xanh.", "Kích vàng", "Vũ khí được làm bằng vàng,chính vì thế mà nó là một vũ khí vô giá trị ", "Kích Thanh Long", "nhân loại đều biết đến thanh gươm Thanh Long,nhưng họ lại không hề biết rằng có một vũ khí lợi hại như Kích Thanh Long.", "Phượng thiên họa Kích", "Phượng thiên họa Kích là vũ khí riêng của Lã Bố.", "Tập hợp các loại đá", "có thể tập hợp quân"};
    /**
     * Scratch index used only inside addItem mode 0, and set back to -1 before that branch
     * returns.
     */
    private static int selectedSlot = -1;
    /**
     * Raised by gainGold, lowered by spendGold and reset by resetPlayerStats.
     */
    static int gold = 0;
    static boolean paused = false;
    /**
     * HP, MP, exp and level are kept for one character only: each array has a single entry, index
     * 0.
     */
    public static int[] currentHp = new int[1];
    public static int[] currentMp = new int[1];
    public static int[] currentExp = new int[1];
    public static int cursor = 0;
    public static int[] level = new int[1];
    /**
     * Three rows of extra stats. Column 0 adds to max HP, 1 to max MP, 2 to attack, 3 to defense
     * and 4 to crit rate. Defense always reads row 0.
     */
    public static int[][] statBonuses = new int[3][6];
    public static int activeCharacter = 1;

    static {
        int[] seqA = {32, 33, 34, 35, 36, 37, 38};
        int[] seqB = {41, 42, 43};
        int[][] skillPanels = {
            {0, 0, 0, 0},
            {1, 2, 30, 16},
            {33, 2, 62, 16},
            {96, 2, 61, 16},
            {159, 4, 71, 13},
            {1, 19, 61, 16},
            {63, 19, 51, 17},
            {114, 19, 56, 18},
            {171, 20, 46, 16}
        };
        String[] names = {"", "", "", "", "", ""};
    }

    /**
     * Gives the starting weapon, id 12 (type 3, attack 10), as one unstacked entry, then equips
     * slot 0. The inventory must have been emptied with clearInventory first, so that free rows
     * read as -1 and the new entry lands in slot 0.
     */
    public static void startNewGame() {
        addItem(1, 12, 1);
        applyItemEffect(0, 1);
    }

    /**
     * Clears the quantity and the equipped flag in column 3 on every weapon-type row, then flags
     * the first row holding itemId with 2, which findEquippedIndex looks for. If itemId is not
     * held, no weapon stays equipped. Unlike applyItemEffect, this leaves GameMenu.keyState and
     * the player sprite as they are.
     */
    public static void equipWeapon(int itemId) {
        int slot;
        for (slot = 0; slot < inventory.length; ++slot) {
            if (getItemType(inventory[slot][1]) == 3) {
                inventory[slot][2] = 0;
                inventory[slot][3] = 0;
            }
        }

        for (slot = 0; slot < inventory.length; ++slot) {
            if (getItemType(inventory[slot][1]) == 3 && inventory[slot][1] == itemId) {
                inventory[slot][2] = 0;
                inventory[slot][3] = 2;
                break;
            }
        }

    }

    public static void doNothing() {
    }

    /**
     * On every seventh call the counter returns to 0 and quest 7 is offered: calls 1 to 6 do
     * nothing and call 7 unlocks it.
     */
    public static void advanceTurn() {
        ++turnCounter;
        if (turnCounter >= 7) {
            turnCounter = 0;
            unlockQuest(7);
        }

    }

    /**
     * Marks a quest done at most once and announces it with the first of its three statusTexts
     * entries (index quest * 3, so quest 5 reads entry 15). Quest 0 and repeat calls are ignored
     * with no message. Indexes outside 0 to 8 run past questCompleted.
     */
    public static void unlockQuest(int quest) {
        if (quest > 0) {
            if (!questCompleted[quest]) {
                questCompleted[quest] = true;
                GameMenu.enqueueMessage((new StringBuffer("Nhận nhiệm vụ :")).append(getStatusText(quest, 0)).toString());
            }
        }
    }

    /**
     * Pairs with indicesSet: pass this count as that method's size.
     */
    public static int countSet(boolean[] flags) {
        int count = 0;

        for (int index = 0; index < flags.length; ++index) {
            if (flags[index]) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Collects the positions of true flags in order. Size must be at least the number of true
     * flags or the write runs past the array; extra trailing entries stay 0. Example: {true,
     * false, true} with size 2 gives {0, 2}.
     */
    public static int[] indicesSet(int size, boolean[] flags) {
        int[] result = new int[size];
        int count = 0;

        for (int index = 0; index < flags.length; ++index) {
            if (flags[index]) {
                result[count] = index;
                ++count;
            }
        }

        return result;
    }

    /**
     * statusTexts holds three strings per quest, and column picks one of them.
     */
    static String getStatusText(int quest, int column) {
        return statusTexts[column + quest * 3];
    }

    /**
     * Stat 0 feeds max HP, 1 attack and 2 defense in this class. A negative character index gives
     * no bonus.
     */
    private static int getBonus(int charIndex, int stat) {
        if (charIndex < 0) {
            return 0;
        }
        return bonusTable[stat + charIndex * 6];
    }

    /**
     * The level must be set before the HP and MP lines because both maxima are computed from it;
     * at level 1 max HP is 100 and max MP is 30, plus bonuses. HP is filled and then healed, and
     * MP starts at 0 and is then healed, so both end clamped at their maxima.
     */
    static void resetPlayerStats() {
        gold = 0;
        fillArray(level, 1);
        fillArray(currentHp, getMaxHp(0));
        healHp(0, getMaxHp(0));
        fillArray(currentMp, 0);
        healMp(0, getMaxMp(0));
        fillArray(currentExp, 0);
        fillArray(statBonuses[0], 0);
        fillArray(statBonuses[1], 0);
        fillArray(statBonuses[2], 0);
    }

    /**
     * Restores HP and MP to their current maxima; healHp and healMp clamp, so neither overshoots.
     */
    static void refreshStats() {
        healHp(0, getMaxHp(0));
        healMp(0, getMaxMp(0));
    }

    private static void fillArray(int[] array, int value) {
        for (int index = 0; index < array.length; ++index) {
            array[index] = value;
        }
    }

    /**
     * Names sit at even indexes, so id 3 reads entry 6.
     */
    public static String getItemName(int itemId) {
        return itemDescriptions[itemId << 1];
    }

    /**
     * Column 8 gives 1 for consumables, 3 for weapons, and 2 or 4 for the defense pieces read by
     * getDefense. A negative id, such as an empty row's -1, gives -1, so empty rows match none of
     * these types.
     */
    static int getItemType(int itemId) {
        if (itemId < 0) {
            return -1;
        }
        return itemTable[itemId][8];
    }

    static int getItemTradable(int itemId) {
        if (itemId < 0) {
            return -1;
        }
        return itemTable[itemId][9];
    }

    private static int getHpRestore(int itemId) {
        if (itemId < 0) {
            return -1;
        }
        return itemTable[itemId][4];
    }

    private static int getMpRestore(int itemId) {
        if (itemId < 0) {
            return -1;
        }
        return itemTable[itemId][5];
    }

    private static int getAttackBonus(int itemId) {
        if (itemId < 0) {
            return -1;
        }
        return itemTable[itemId][6];
    }

    private static int getDefenseBonus(int itemId) {
        if (itemId < 0) {
            return -1;
        }
        return itemTable[itemId][7];
    }

    /**
     * Column 2 is the buy price and column 1 the sell price. A stored -1 marks a price that
     * describeItem leaves out.
     */
    static int getBuyPrice(int itemId) {
        if (itemId < 0) {
            return -1;
        }
        return itemTable[itemId][2];
    }

    static int getSellPrice(int itemId) {
        if (itemId < 0) {
            return -1;
        }
        return itemTable[itemId][1];
    }

    // Each upgrade level above 1 adds 5% of the previous value plus 5.
    private static int scaleByLevel(int value, int upgradeLevel) {
        // Example: value 100 at level 3 gives 110 at level 2 (100 + 5 + 5), then 120 at level 3
        // (110 + 110 * 5 / 100, which is 5 by integer division, + 5). Negative values, such as the
        // -1 stored for a missing bonus, count as 0. Levels 0 and 1 return the value unchanged.
        if (value < 0) {
            return 0;
        }
        value = Math.abs(value);
        if (upgradeLevel > 1) {
            int previous = scaleByLevel(value, upgradeLevel - 1);
            return previous + previous * 5 / 100 + 5;
        }
        return value;
    }

    /**
     * Builds one line from the name, an optional level tag, each positive stat and price, and
     * finally the description text. Only attack and defense are scaled by upgradeLevel; HP and MP
     * restores and the prices are shown as stored. Example: id 12 at level 1 gives its name,
     * ATT+10, a buy price of 100 and a sell price of 50, then its text.
     */
    static String describeItem(int itemId, int upgradeLevel) {
        String description = null;
        if (itemId < 0) {
            description = "Không có đồ nào";
            return description;
        } else {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append((new StringBuffer(String.valueOf(itemDescriptions[itemId << 1]))).append("：").toString());
            String part;
            if (upgradeLevel > 0) {
                part = (new StringBuffer("Lv")).append(upgradeLevel).append(" ，").toString();
                buffer.append(part);
            }

            if (getHpRestore(itemId) > 0) {
                part = (new StringBuffer("Khôi phục HP")).append(getHpRestore(itemId)).append("。").toString();
                buffer.append(part);
            }

            if (getMpRestore(itemId) > 0) {
                part = (new StringBuffer("Khôi phục MP")).append(getMpRestore(itemId)).append("。").toString();
                buffer.append(part);
            }

            if (getAttackBonus(itemId) > 0) {
                part = (new StringBuffer("ATT+")).append(scaleByLevel(getAttackBonus(itemId), upgradeLevel)).append("。").toString();
                buffer.append(part);
            }

            if (getDefenseBonus(itemId) > 0) {
                part = (new StringBuffer("DEF+")).append(scaleByLevel(getDefenseBonus(itemId), upgradeLevel)).append("。").toString();
                buffer.append(part);
            }

            if (getBuyPrice(itemId) > 0) {
                part = (new StringBuffer("Mua trị giá:")).append(getBuyPrice(itemId)).append("，").toString();
                buffer.append(part);
            }

            if (getSellPrice(itemId) > 0) {
                part = (new StringBuffer("Bán trị giá:")).append(getSellPrice(itemId)).append("。").toString();
                buffer.append(part);
            }

            // Only an explicit 0 in column 9 adds the not-tradable note; -1 does not.
            if (getItemTradable(itemId) == 0) {
                buffer.append("Không thể để mua và bán");
            }

            buffer.append(itemDescriptions[(itemId << 1) + 1]);
            description = buffer.toString();
            return description;
        }
    }

    public static int[][] getInventory() {
        return inventory;
    }

    /**
     * Marks every row empty by setting columns 0 and 1 to -1 and the counters to 0. addItem and
     * removeItem rely on -1 to recognise free rows; a freshly allocated inventory holds zeros
     * instead.
     */
    public static void clearInventory() {
        for (int slot = 0; slot < inventory.length; ++slot) {
            inventory[slot][0] = -1;
            inventory[slot][1] = -1;
            inventory[slot][2] = 0;
            inventory[slot][3] = 0;
            inventory[slot][4] = 0;
        }

    }

    /**
     * Returns a new array on each call in the inventory row layout (column 0 is 0 for occupied,
     * column 1 is the item id), so countItemsOfKind and indicesOfKind accept it. Its ids, 0 to 12
     * and 18, are exactly the itemTable rows with a positive buy price.
     */
    public static int[][] buildSkillTable() {
        int[][] table = new int[][]{{0, 0, 1, 1, 1}, {0, 1, 1, 1, 1}, {0, 2, 1, 1, 1}, {0, 3, 1, 1, 1}, {0, 4, 1, 1, 1}, {0, 5, 1, 1, 1}, {0, 6, 1, 1, 1}, {0, 7, 1, 1, 1}, {0, 8, 1, 1, 1}, {0, 9, 1, 1, 1}, {0, 10, 1, 1, 1}, {0, 11, 1, 1, 1}, {0, 12, 1, 1, 1}, {0, 18, 1, 1, 1}};
        return table;
    }

    /**
     * Column 4 is stored one below the level it stands for: 0 reads as 1 and -1 reads as 0.
     * getEquippedLevel feeds this value into scaleByLevel, so a new item is unscaled and each
     * incrementUseCount adds one scaling step.
     */
    public static int getUseCount(int slot) {
        return inventory[slot][4] == -1 ? 0 : inventory[slot][4] + 1;
    }

    public static void incrementUseCount(int slot) {
        ++inventory[slot][4];
    }

    public static int getItemId(int slot) {
        return inventory[slot][1];
    }

    /**
     * Column 3 is 2 for the equipped entry of its type and 0 otherwise.
     */
    public static int getItemFlag(int slot) {
        return inventory[slot][3];
    }

    public static int getItemQuantity(int slot) {
        return inventory[slot][2];
    }

    /**
     * Returns the first slot holding id 18, or -1 if there is none; slot numbers up to 99 fit in a
     * byte.
     */
    public static byte findSpecialItem() {
        for (int slot = 0; slot < inventory.length; ++slot) {
            if (inventory[slot][1] == 18) {
                return (byte) slot;
            }
        }

        return -1;
    }

    /**
     * Zeroes the quantity of every row holding id 18 and leaves the rows themselves in place.
     */
    public static void resetSpecialItem() {
        for (int slot = 0; slot < inventory.length; ++slot) {
            if (inventory[slot][1] == 18) {
                inventory[slot][2] = 0;
            }
        }

    }

    /**
     * Mode 0 stacks: the scan stops at the first row that already holds itemId or at the first
     * free row, whichever comes first, and adds count to that row's quantity. Because removeItem
     * keeps occupied rows packed at the front, an existing stack is reached before any free row.
     * Mode 1 creates count separate rows with quantity -1, one per free row, and drops any unit
     * that finds no free row. Other modes do nothing.
     */
    public static void addItem(int mode, int itemId, int count) {
        switch (mode) {
            case 0:
                boolean found = false;
                for (int slot = 0; slot < inventory.length; ++slot) {
                    if (inventory[slot][1] == itemId) {
                        found = true;
                        selectedSlot = slot;
                        break;
                    }

                    if (inventory[slot][1] == -1) {
                        found = false;
                        selectedSlot = slot;
                        break;
                    }
                }

                if (found) {
                    inventory[selectedSlot][2] += count;
                    selectedSlot = -1;
                    return;
                }

                // For a new stack the quantity starts from the cleared 0, so it ends equal to
                // count.
                inventory[selectedSlot][0] = 0;
                inventory[selectedSlot][1] = itemId;
                inventory[selectedSlot][2] += count;
                inventory[selectedSlot][3] = 0;
                inventory[selectedSlot][4] = 0;
                selectedSlot = -1;
                return;
            case 1:
                for (int added = 0; added < count; added++) {
                    for (int slot = 0; slot < inventory.length; slot++) {
                        if (inventory[slot][1] == -1) {
                            inventory[slot][0] = 0;
                            inventory[slot][1] = itemId;
                            inventory[slot][2] = -1;
                            inventory[slot][3] = 0;
                            inventory[slot][4] = 0;
                            break;
                        }
                    }
                }
                break;
        }

    }

    /**
     * Only consumables (type 1) are counted down, and the row is removed once the quantity would
     * reach 0 or less; for example, 3 minus 3 removes it. Any other type is removed outright,
     * whatever the amount.
     */
    static void consumeItem(int slot, int amount) {
        if (getItemType(inventory[slot][1]) == 1) {
            if (inventory[slot][2] - amount > 0) {
                inventory[slot][2] -= amount;
            } else {
                removeItem(slot);
            }
        } else {
            removeItem(slot);
        }

    }

    /**
     * After the row is cleared, the remaining occupied rows (column 0 not -1) are copied in order
     * to the front and the rest are cleared. Every row after slot therefore moves up one place,
     * and slot indexes taken before the call now point at other entries.
     */
    static void removeItem(int slot) {
        inventory[slot][0] = -1;
        inventory[slot][1] = -1;
        inventory[slot][2] = 0;
        inventory[slot][3] = 0;
        inventory[slot][4] = 0;
        // Move the remaining entries to the front of the inventory.
        int[][] compacted = new int[100][5];
        int count = 0;
        for (int index = 0; index < inventory.length; ++index) {
            if (inventory[index][0] != -1) {
                compacted[count][0] = inventory[index][0];
                compacted[count][1] = inventory[index][1];
                compacted[count][2] = inventory[index][2];
                compacted[count][3] = inventory[index][3];
                compacted[count][4] = inventory[index][4];
                ++count;
            }
        }

        clearInventory();

        for (int index = 0; index < count; ++index) {
            for (int column = 0; column < inventory[0].length; ++column) {
                if (compacted[index][0] != -1) {
                    inventory[index][column] = compacted[index][column];
                }
            }
        }

    }

    /**
     * Consumables restore a stat and lose one unit, and anything else is equipped. The method
     * returns true only for consumables.
     */
    static boolean applyItemEffect(int slot, int option) {
        int itemType = getItemType(inventory[slot][1]);
        boolean consumed = false;

        if (itemType == 1) {
            // Ids 0 to 2 restore MP from column 5 (20, 110, 220) and ids 3 to 5 restore HP from
            // column 4 (50, 200, 500). Other consumables, such as id 18, only lose a unit.
            switch (inventory[slot][1]) {
                case 0:
                case 1:
                case 2:
                    healMp(0, itemTable[inventory[slot][1]][5]);
                    break;
                case 3:
                case 4:
                case 5:
                    healHp(0, itemTable[inventory[slot][1]][4]);
            }

            if (inventory[slot][2] - 1 > 0) {
                inventory[slot][2]--;
            } else {
                // The id is saved first because removeItem shifts the rows. When the last unit
                // goes, the hotkey for that group is reset: hotkeyHash for the MP ids and
                // hotkeyStar for the HP ids.
                int usedId = inventory[slot][1];
                removeItem(slot);
                if (usedId <= 2) {
                    GameMenu.hotkeyHash = -1;
                } else if (usedId <= 5) {
                    GameMenu.hotkeyStar = -1;
                }
            }

            consumed = true;
        } else {
            // Unequips every row of the same type, including this one, before flagging this row
            // with 2, so at most one item per type stays equipped.
            for (int index = 0; index < inventory.length; index++) {
                if (getItemType(inventory[slot][1]) == getItemType(inventory[index][1])) {
                    inventory[index][2] = 0;
                    inventory[index][3] = 0;
                }
            }
            inventory[slot][2] = 0;
            inventory[slot][3] = 2;
            if (getItemType(inventory[slot][1]) == 3) {
                // Weapon ids 12 to 17 map to keyState values 0 to 5. The player sprite is only
                // changed once GameState.sprites exists.
                GameMenu.keyState = (byte) (inventory[slot][1] - 12);
                if (GameState.sprites != null) {
                    Actor player = GameState.sprites[0];
                    byte kind = 0;
                    player.changeKind(kind, 0);
                }
            }
        }

        return consumed;
    }

    /**
     * For types 2, 3 and 4, returns the first row of that type flagged 2. Any other type finds
     * nothing and gives -1.
     */
    private static int findEquippedIndex(int itemType) {
        for (int slot = 0; slot < inventory.length; ++slot) {
            switch (itemType) {
                case 2:
                    if (getItemType(inventory[slot][1]) == 2 && inventory[slot][3] == 2) {
                        return slot;
                    }
                    break;
                case 3:
                    if (getItemType(inventory[slot][1]) == 3 && inventory[slot][3] == 2) {
                        return slot;
                    }
                    break;
                case 4:
                    if (getItemType(inventory[slot][1]) == 4 && inventory[slot][3] == 2) {
                        return slot;
                    }
            }
        }

        return -1;
    }

    /**
     * Reads the column 7 defense of the row's item; slot -1 means no item and gives 0.
     */
    private static int getEquipDefense(int slot) {
        return slot == -1 ? 0 : itemTable[inventory[slot][1]][7];
    }

    /**
     * Kind 0 counts consumables, kind 1 the defense types 2 and 4, and kind 2 weapons. Only rows
     * whose column 0 is 0 are considered, so cleared rows (-1) are skipped. Pairs with
     * indicesOfKind, whose size should be this count.
     */
    public static int countItemsOfKind(int kind, int[][] items) {
        int count = 0;

        for (int index = 0; index < items.length; ++index) {
            if (items[index][0] == 0) {
                switch (kind) {
                    case 0:
                        if (getItemType(items[index][1]) == 1) {
                            ++count;
                        }
                        break;
                    case 1:
                        if (getItemType(items[index][1]) == 2 || getItemType(items[index][1]) == 4) {
                            ++count;
                        }
                        break;
                    case 2:
                        if (getItemType(items[index][1]) == 3) {
                            ++count;
                        }
                }
            }
        }

        return count;
    }

    /**
     * Uses the same filter as countItemsOfKind. A size below the matching count runs past the
     * result array, and a larger size leaves trailing zeros.
     */
    public static int[] indicesOfKind(int kind, int size, int[][] items) {
        int[] result = new int[size];
        int count = 0;

        for (int index = 0; index < items.length; ++index) {
            if (items[index][0] == 0) {
                switch (kind) {
                    case 0:
                        if (getItemType(items[index][1]) == 1) {
                            result[count] = index;
                            ++count;
                        }
                        break;
                    case 1:
                        if (getItemType(items[index][1]) == 2 || getItemType(items[index][1]) == 4) {
                            result[count] = index;
                            ++count;
                        }
                        break;
                    case 2:
                        if (getItemType(items[index][1]) == 3) {
                            result[count] = index;
                            ++count;
                        }
                }
            }
        }

        return result;
    }

    /**
     * Posts the gain, then checks both thresholds on every call. unlockQuest ignores repeats, so
     * crossing 100000 offers quest 5 once and crossing 500000 offers quest 8 once.
     */
    static void gainGold(int amount) {
        GameMenu.enqueueMessage((new StringBuffer("Nhận :Vàng ")).append(amount).toString());
        gold += amount;
        if (gold >= 100000) {
            unlockQuest(5);
        }
        if (gold >= 500000) {
            unlockQuest(8);
        }

    }

    /**
     * Gold drops below 0 if amount exceeds it; hasGold answers that test. spentGold accumulates
     * and resets to 0 once it reaches 100000, discarding the excess: spending 60000 twice gives
     * 120000, unlocks quest 6 and restarts the count from 0.
     */
    static void spendGold(int amount) {
        gold -= amount;
        spentGold += amount;
        if (spentGold >= 100000) {
            spentGold = 0;
            unlockQuest(6);
        }

    }

    static boolean hasGold(int amount) {
        return gold >= amount;
    }

    /**
     * Gives 0 when nothing of that type is equipped, otherwise the equipped row's level from
     * getUseCount.
     */
    static int getEquippedLevel(int itemType) {
        return findEquippedIndex(itemType) == -1 ? 0 : getUseCount(findEquippedIndex(itemType));
    }

    /**
     * Equals targetLevel * 500, for example 1500 for level 3; levelUp uses getExpNeeded instead.
     */
    static int getExpForLevel(int targetLevel) {
        return (targetLevel - 1) * 500 + 500;
    }

    /**
     * The state arrays hold one entry, so these getters read entry 0 for whichever character is
     * asked for.
     */
    public static int getHp(int character) {
        return currentHp[0];
    }

    static int getExp(int character) {
        return currentExp[0];
    }

    static int getLevel(int character) {
        return level[0];
    }

    /**
     * Clamps to the value of getMaxHp(0), so any overheal is lost.
     */
    static void healHp(int character, int amount) {
        currentHp[0] += amount;
        if (currentHp[0] > getMaxHp(0)) {
            currentHp[0] = getMaxHp(0);
        }
    }

    static void damageHp(int character, int amount) {
        currentHp[0] -= amount;
        if (currentHp[0] < 0) {
            currentHp[0] = 0;
        }

    }

    static int getMp(int character) {
        return currentMp[0];
    }

    private static void healMp(int character, int amount) {
        currentMp[0] += amount;
        if (currentMp[0] > getMaxMp(0)) {
            currentMp[0] = getMaxMp(0);
        }
    }

    /**
     * Does nothing on screens numbered below 300 (currentScreen / 100 at most 2). Otherwise the
     * cost is taken only when MP covers it in full; with too little MP nothing is deducted and the
     * caller gets no signal.
     */
    static void spendMp(int character, int amount) {
        if (GameState.currentScreen / 100 <= 2) {
            return;
        }
        if (currentMp[0] >= amount) {
            currentMp[0] -= amount;
        }

    }

    static int getAttackBase(int character) {
        return level[0] + 9;
    }

    static int getDefenseBase(int character) {
        return (level[0] << 1) + 8;
    }

    /**
     * Level 1 needs 100, level 2 needs 130 and level 5 needs 340.
     */
    static int getExpNeeded(int character) {
        return level[character] * level[character] * 10 + 90;
    }

    /**
     * Skipped on screens 100 to 199. Each level gained subtracts its cost, raises the level and
     * refills HP and MP to the new maxima. Outside screens 403, 603 and 702 it also places sprite
     * 39 on the player and calls GameMenu.lockKeys(25). The recursive call repeats this while
     * enough exp remains: 250 exp at level 1 spends 100 and then 130 to reach level 3 with 20
     * left, short of the 180 needed for the next level.
     */
    private static void levelUp(int character) {
        if (GameState.currentScreen / 100 == 1) {
            return;
        }

        if (currentExp[character] >= getExpNeeded(character)) {
            currentExp[character] = currentExp[character] - getExpNeeded(character);
            ++level[character];
            currentHp[character] = getMaxHp(character);
            currentMp[character] = getMaxMp(character);
            if (GameState.currentScreen != 403 && GameState.currentScreen != 603 && GameState.currentScreen != 702) {
                GameState.sprites[39].flags[3] = true;
                GameState.sprites[39].xPos = GameState.sprites[0].xPos;
                GameState.sprites[39].yPos = GameState.sprites[0].yPos;
                GameMenu.inGame = true;
                GameMenu.targetFocused = true;
                GameMenu.lockKeys(25);
            }

            levelUp(character);
        }

    }

    /**
     * Only character 0 has a level-based base, (level + 1) * 50: level 1 gives 100 and level 4
     * gives 250. The bonusTable row of currentCharIndex and statBonuses column 0 are added on top.
     */
    static int getMaxHp(int character) {
        int base = 0;
        switch (character) {
            case 0:
                base = (level[character] + 1) * 50;
                break;
        }

        return base + getBonus(currentCharIndex, 0) + statBonuses[character][0];
    }

    /**
     * The base is level * 10 + 20, for example 30 at level 1, plus statBonuses column 1; no
     * bonusTable entry applies.
     */
    static int getMaxMp(int character) {
        int base = 0;
        switch (character) {
            case 0:
                base = level[character] * 10 + 20;
                break;
        }

        return base + statBonuses[character][1];
    }

    /**
     * Adds the equipped weapon's column 6 attack, scaled by its level. Example: level 1 with item
     * 12 equipped at use count 1 gives 40 + 10 = 50 before bonuses. With no weapon the weapon part
     * is 0.
     */
    static int getAttack(int character) {
        int base = 0;
        switch (character) {
            case 0:
                base = (level[character] << 1) + 38;
                break;
        }
        int weaponSlot = findEquippedIndex(3);
        int weaponAttack = weaponSlot == -1 ? 0 : itemTable[inventory[weaponSlot][1]][6];

        return base + scaleByLevel(weaponAttack, getEquippedLevel(3)) + getBonus(currentCharIndex, 1) + statBonuses[character][2];
    }

    /**
     * Doubles the attack when RandomHelper.randomBelow(100) is at most getCritRate(0); at level 5
     * with no bonus the rate is 5.
     */
    static int getCriticalDamage(int character) {
        int multiplier = RandomHelper.randomBelow(100) <= getCritRate(0) ? 2 : 1;
        return getAttack(0) * multiplier;
    }

    /**
     * Computed for character 0 whatever is passed. Both defense pieces, types 2 and 4, are scaled
     * by their own levels, and a missing piece adds 0. Example: level 1 with item 6 equipped at
     * use count 1 gives 2 + 25 = 27 before bonuses.
     */
    static int getDefense(int character) {
        int player = 0;
        int base = 0;
        switch (player) {
            case 0:
                base = level[player] << 1;
                break;
        }

        return base + scaleByLevel(getEquipDefense(findEquippedIndex(2)), getEquippedLevel(2)) + scaleByLevel(getEquipDefense(findEquippedIndex(4)), getEquippedLevel(4)) + getBonus(currentCharIndex, 2) + statBonuses[0][3];
    }

    /**
     * Level plus statBonuses column 4, capped at 100.
     */
    static int getCritRate(int character) {
        int rate = 0;
        switch (character) {
            case 0:
                rate = level[character];
                break;
        }

        rate += statBonuses[character][4];
        if (rate > 100) {
            rate = 100;
        }

        return rate;
    }

    /**
     * Value 3 gives 9 * 100 + 400 = 1300.
     */
    static int expForLevel(int value, boolean enabled) {
        return value * value * 100 + 400;
    }

    /**
     * Value 2 gives 4 * 3 - 2 = 10, and value 0 gives -2.
     */
    static int mpGainForLevel(int value, boolean enabled) {
        return value * value * 3 - 2;
    }

    /**
     * 30 plus 3 per unit when enabled, so value 2 gives 36; 0 when not enabled.
     */
    static int critBonusForLevel(int value, boolean enabled) {
        int bonus = 0;
        if (enabled) {
            bonus = value * 3 + 30;
        }

        return bonus;
    }

    /**
     * Example: value 2 gives raw 80, and 80 / 5 + 28 = 44 exp. The enabled argument is not read.
     */
    static void gainExp(int value, boolean enabled) {
        int raw = value * value * 15 + 20;
        int amount = raw / 5 + 28;
        // Leaves the message, the level cap and any level-ups to showExpGain.
        showExpGain(amount);
    }

    static int goldRewardForLevel(int value, boolean enabled) {
        // Value 4 gives 20.
        return value * 5;
    }

    /**
     * The message is posted on every screen, but exp is only added outside screens 100 to 199. At
     * level 50 or above, exp is pinned at the next level's cost and levelUp is not called, so the
     * level stops there. Below that, the amount is added and levelUp applies any levels it pays
     * for.
     */
    static void showExpGain(int amount) {
        GameMenu.enqueueMessage((new StringBuffer("Nhận :Exp ")).append(amount).toString());
        byte character = 0;
        if (GameState.currentScreen / 100 != 1) {
            if (level[character] >= 50) {
                currentExp[character] = getExpNeeded(character);
                return;
            }

            currentExp[character] += amount;
            levelUp(character);
        }
    }
}
