/*
 * Static state for the hero's progress, the inventory, gold and titles, plus the fixed tables and
 * texts the menus read, registered in slot 4 and built by cinitclone. The hero's maxima, attack
 * and defence are computed on demand from the level, the equipped title and the worn gear, so
 * changing any of these changes the stats at once with nothing cached to refresh. Inventory rows
 * are plain int arrays that callers get directly and index by slot. Kill, obstacle and gold
 * counters call unlockReward, which unlocks a title once and announces it through
 * MenuScreen.addSpeech.
 */
package main;

import unnamed.Static;

// Registry slot 4: the hero's stats, the inventory, gold, titles, the world-map progress,
// enemy stat formulas, and the texts the menus show (tips, help, about, credits).
public final class ItemData {
    // hero, one entry per party member (only member 0 exists); saved by MenuScreen.writeRecord
    static int[] heroLevel;      // level
    static int[] heroExp;    // exp
    static int[] heroHp;     // hp
    static int[] heroMp;        // mp
    static int gold;          // gold
    static int powerGauge;               // power gauge 0..100, +5 per hit taken

    // inventory rows {category, type, count, state (2 = worn), upgrade level}; count 0 = empty row
    static int[][] itemTable;
    static int[] levelStates;       // world map, worlds 3..8: -1 closed, 0 open
    static int[][] killCounts;      // {{enemies killed, obstacles broken}}
    static boolean[] titleUnlocked;         // titles unlocked
    static int equippedTitle;        // title worn

    static String[] titleTexts;     // 3 per title: name, how to get it, effect
    static int[][] titleRects;       // title badges in /menu/ui3.png
    static int[][] slotPositions;   // world map: "locked" labels
    static int[][] mapPositions;    // world map: marker
    static int[][] frameRects;      // gate frames in /menu/load0.png
    static int[] sparkActions;         // hit-spark action per attack kind 0..8
    static int[] sparkSlots;      // object slots of the hit sparks

    static String[] messages;       // loading tips
    static String[] aboutPages;      // about
    static String[] helpPages;      // help
    static String[][] creditTexts;  // [1] = credits lines
    static String savePointLabel;            // above the save point
    static String rewardA;
    static String rewardB;
    static String rewardC;

    static boolean variantB;        // full game bought
    static int extraValue;

    private static String[] itemNames;
    private static int[] itemKinds;     // 0 consumable, 1 weapon, 2 armour
    private static int[] itemPower;     // amount restored, attack or defence
    private static int[] itemPrices;    // 0 = not sold
    private static int[][] buyList;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public ItemData() {
    }

    /**
     * Rebuilds every array and table, then empties the inventory and resets the hero, so a fresh
     * game always starts from level 1 with full HP and MP.
     */
    public static void cinitclone() {
        heroLevel = new int[1];
        heroExp = new int[1];
        heroHp = new int[1];
        heroMp = new int[1];
        gold = 0;
        itemTable = new int[40][5];
        levelStates = new int[6];
        killCounts = new int[1][2];
        titleUnlocked = new boolean[8];
        // Title 0 is unlocked from the start, so countTitles returns at least 1 and the title list
        // is never empty.
        titleUnlocked[0] = true;
        equippedTitle = 0;
        variantB = false;
        extraValue = 0;

        itemNames = new String[]{"Trà xanh", "Rượu quý", "Tiên đan", "Bánh bao", "Thuốc trị thương", "Linh dược",
                "Kiếm sắt", "Thương dài", "Đại đao", "Giáp da", "Giáp sắt", "Giáp vàng", "Chiến bào",
                "Hỏa Long Kích", "Băng Tuyết Kích", "Lôi Thần Kích", "Cuồng Phong Kích", "Phương Thiên Họa Kích",
                "Đá niêm phong"};
        itemKinds = new int[]{0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 1, 0};
        itemPower = new int[]{30, 80, 200, 200, 800, 2000, 20, 60, 150, 10, 40, 100, 200, 300, 500, 800, 1200, 1800, 0};
        itemPrices = new int[]{50, 150, 400, 80, 300, 800, 300, 1500, 6000, 300, 1500, 6000, 15000, 0, 0, 0, 0, 0, 0};
        // One entry per item type 0..12 (the types with a non-zero price), each shaped like an
        // inventory row with count 1 and state and upgrade level 0.
        buyList = new int[13][];
        for (int i = 0; i < buyList.length; i++) {
            buyList[i] = new int[]{itemKinds[i], i, 1, 0, 0};
        }

        titleTexts = new String[]{
                "Vô danh", "Chưa có danh hiệu", "không hiệu quả",
                "Liên Hoàn", "Đánh liên tiếp 50 đòn", "Công +10%",
                "Bách Trảm", "Hạ 100 kẻ địch", "Thủ +10%",
                "Chiến Thần", "Đạt hạng cao nhất khi thắng trùm", "Công +20%",
                "Huyết Ma", "Kết liễu trùm bằng dãy phím", "hút 20% sát thương thành HP",
                "Thiên Trảm", "Hạ 1000 kẻ địch", "HP tối đa +20%",
                "Phú Hộ", "Có 50000 Vàng", "Cửa hiệu giảm giá 10%",
                "Phá Thạch", "Phá 20 vật cản", "phá vật cản bằng 1 đòn"};
        // Title 0 gets an empty rect; title i sits in a 48x14 strip at y = (i - 1) * 14, so title
        // 3 is drawn from y 28.
        titleRects = new int[8][];
        titleRects[0] = new int[]{0, 0, 0, 0};
        for (int i = 1; i < titleRects.length; i++) {
            titleRects[i] = new int[]{0, (i - 1) * 14, 48, 14};
        }
        slotPositions = new int[][]{{15, 262}, {135, 222}, {15, 182}, {135, 142}, {15, 102}, {135, 62}};
        mapPositions = new int[][]{{60, 258}, {180, 218}, {60, 178}, {180, 138}, {60, 98}, {180, 58}};
        frameRects = new int[6][];
        // Six 240x105 gate frames stacked vertically, frame i starting at y = i * 105.
        for (int i = 0; i < frameRects.length; i++) {
            frameRects[i] = new int[]{0, i * 105, 240, 105};
        }
        // Attack kinds 0..3 use spark action 0, kinds 4..7 use action 1, kind 8 uses action 2.
        sparkActions = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2};
        sparkSlots = new int[]{1, 2, 3, 4, 5, 6};

        messages = new String[]{
                "Đặt phím tắt * và # cho thuốc để dùng nhanh khi đánh.",
                "Vào Cửa hiệu để mua thuốc và trang bị bằng Vàng.",
                "Tăng cấp độ vũ khí và áo giáp để mạnh hơn.",
                "Cần đá niêm phong để hóa giải phong ấn vũ khí thần.",
                "Đến điểm lưu trong màn chơi để lưu trò chơi.",
                "Đánh liên tiếp 50 đòn để nhận danh hiệu Liên Hoàn.",
                "Khi trùm gục, bấm đúng dãy phím để kết liễu.",
                "Nhặt Vàng rơi ra từ kẻ địch bị hạ gục.",
                "Trang bị danh hiệu để nhận thêm sức mạnh."};
        aboutPages = new String[]{
                "Lã Bố",
                "Phượng Thiên Họa Kích",
                "",
                "Thời Tam Quốc, Lã Bố",
                "cầm Họa Kích tung hoành",
                "thiên hạ. Hãy cùng",
                "Lã Bố vượt tám chương",
                "và tìm lại Điêu Thuyền.",
                "",
                "Phiên bản 1.0"};
        helpPages = new String[]{
                "Phím 4/6: trái/phải",
                "Phím 2/8: lên/xuống",
                "Phím 5: đánh, nói chuyện",
                "Phím *: dùng thuốc HP",
                "Phím #: dùng thuốc MP",
                "Phím trái: Menu",
                "Phím phải: Cửa hiệu",
                "Phím 1 ở điểm lưu: lưu",
                "Đá niêm phong hóa giải",
                "phong ấn vũ khí thần.",
                "Vàng dùng để mua đồ",
                "và tăng cấp trang bị."};
        creditTexts = new String[][]{
                {"Lã Bố", "Phượng Thiên Họa Kích"},
                {"Lã Bố", "Phượng Thiên Họa Kích", "", "Họa Kích đã quét sạch", "mọi kẻ thù.",
                        "Điêu Thuyền đã trở về.", "", "Cảm ơn bạn đã chơi!", "", "HẾT"}};
        savePointLabel = "Điểm lưu";
        // These strings read itemNames, so they must be built after that array is filled.
        rewardA = "Nhận được " + itemNames[3];
        rewardB = "Nhận được " + itemNames[4];
        rewardC = "Nhận được " + itemNames[5];

        // clearItems needs itemTable, and resetProgress needs heroLevel, heroHp and heroMp, all
        // allocated above.
        clearItems();
        resetProgress();
    }

    /**
     * Leaves every array null, so any getter or inventory call made before cinitclone runs again
     * throws a NullPointerException.
     */
    public static void clears() {
        heroLevel = null;
        heroExp = null;
        heroHp = null;
        heroMp = null;
        gold = 0;
        powerGauge = 0;
        itemTable = null;
        levelStates = null;
        killCounts = null;
        titleUnlocked = null;
        equippedTitle = 0;
        titleTexts = null;
        titleRects = null;
        slotPositions = null;
        mapPositions = null;
        frameRects = null;
        sparkActions = null;
        sparkSlots = null;
        messages = null;
        aboutPages = null;
        helpPages = null;
        creditTexts = null;
        savePointLabel = null;
        rewardA = null;
        rewardB = null;
        rewardC = null;
        variantB = false;
        extraValue = 0;
        itemNames = null;
        itemKinds = null;
        itemPower = null;
        itemPrices = null;
        buyList = null;
    }

    // ---- new game ----

    static void clearItems() {
        // Marks each of the 40 rows empty: category and type -1, count 0.
        for (int i = 0; i < itemTable.length; i++) {
            clearRow(i);
        }
    }

    // party back to level 1, world map closed, counters zero
    static void resetProgress() {
        for (int i = 0; i < heroLevel.length; i++) {
            heroLevel[i] = 1;
            heroExp[i] = 0;
        }
        // Runs after the levels are reset, so HP and MP are filled to the level-1 maxima.
        resetParty();
        powerGauge = 0;
        for (int i = 0; i < levelStates.length; i++) {
            levelStates[i] = -1;
        }
        killCounts[0][0] = 0;
        killCounts[0][1] = 0;
    }

    // ---- hero ----

    static int getLevel(int i) {
        return heroLevel[i];
    }

    static int getExp(int i) {
        return heroExp[i];
    }

    static int getMaxExp(int i) {
        // Exp needed to leave the current level: level 1 needs 50, level 2 needs 200, level 3
        // needs 450.
        return 50 * heroLevel[i] * heroLevel[i];
    }

    static int getHp(int i) {
        return heroHp[i];
    }

    static int getMaxHp(int i) {
        int l = heroLevel[i];
        // Level 1 gives 150 + 50 + 5 = 205; with title 5 equipped, 205 / 5 = 41 is added, giving
        // 246.
        int hp = 150 + 50 * l + 5 * l * l;
        if (equippedTitle == 5) {
            hp += hp / 5;
        }
        return hp;
    }

    static int getMp(int i) {
        return heroMp[i];
    }

    static int getMaxMp(int i) {
        return 40 + 10 * heroLevel[i];
    }

    static int getAttack(int i) {
        int l = heroLevel[i];
        // Level 1 with no worn weapon gives 15 + 10 + 4 = 29; title 1 adds 29 / 10 = 2 (31), and
        // title 3 adds 29 / 5 = 5 (34).
        int attack = 15 + 10 * l + 4 * l * l + gearBonus(1);
        if (equippedTitle == 1) {
            attack += attack / 10;
        } else if (equippedTitle == 3) {
            attack += attack / 5;
        }
        return attack;
    }

    static int getDefense(int i) {
        int l = heroLevel[i];
        // l * l / 2 is integer division: level 1 adds 0 (defence 8), level 3 adds 4 (defence 5 + 9
        // + 4 = 18).
        int defense = 5 + 3 * l + l * l / 2 + gearBonus(2);
        if (equippedTitle == 2) {
            defense += defense / 10;
        }
        return defense;
    }

    static int getSpeed(int i) {
        return 10 + heroLevel[i];
    }

    // damage taken
    static void takeDamage(int i, int amount) {
        // HP never goes below 0, which is the test Battle uses to start the hero's death.
        heroHp[i] -= amount;
        if (heroHp[i] < 0) {
            heroHp[i] = 0;
        }
    }

    // heal
    static void heal(int i, int amount) {
        // HP may briefly pass the maximum; refreshStats then clamps HP and MP of every member.
        heroHp[i] += amount;
        refreshStats();
    }

    // revive: full HP and MP
    static void resetParty() {
        for (int i = 0; i < heroLevel.length; i++) {
            heroHp[i] = getMaxHp(i);
            heroMp[i] = getMaxMp(i);
        }
    }

    // HP and MP not above their maxima
    static void refreshStats() {
        for (int i = 0; i < heroLevel.length; i++) {
            if (heroHp[i] > getMaxHp(i)) {
                heroHp[i] = getMaxHp(i);
            }
            if (heroMp[i] > getMaxMp(i)) {
                heroMp[i] = getMaxMp(i);
            }
        }
    }

    // exp; each level up refills HP and MP
    static void addExp(int exp) {
        heroExp[0] += exp;
        // Can level up several times in one call: at level 1 with 30 exp, gaining 250 makes 280,
        // then 230 at level 2, then 30 at level 3 (450 needed). Each step refills HP and MP to the
        // new maxima. At level 99 the loop stops and exp keeps growing.
        while (heroExp[0] >= getMaxExp(0) && heroLevel[0] < 99) {
            heroExp[0] -= getMaxExp(0);
            heroLevel[0]++;
            heroHp[0] = getMaxHp(0);
            heroMp[0] = getMaxMp(0);
        }
    }

    // a soldier of tier `tier` killed
    static void soldierKilled(int tier, boolean elite) {
        killCounts[0][0]++;
        // Exp is 10 + 5 * tier * tier, so tier 2 gives 30.
        addExp(10 + 5 * tier * tier);
    }

    // an actor's life ran out (called every frame while it is down): kill titles
    static void checkKillTitles() {
        // Safe to call every frame, because unlockReward acts only the first time a title is
        // unlocked.
        if (killCounts[0][0] >= 100) {
            unlockReward(2);
        }
        if (killCounts[0][0] >= 1000) {
            unlockReward(5);
        }
    }

    // an obstacle was broken
    static void obstacleBroken() {
        killCounts[0][1]++;
        if (killCounts[0][1] >= 20) {
            unlockReward(7);
        }
    }

    // ---- enemies by tier ----

    static int getSoldierHp(int tier, boolean elite) {
        // Tier 3: HP 100 + 360 = 460, attack 40 + 30 + 36 = 106, gold 5 + 27 = 32, obstacle
        // defence 9.
        return 100 + 40 * tier * tier;
    }

    static int getSoldierAttack(int tier, boolean elite) {
        return 40 + 10 * tier + 4 * tier * tier;
    }

    static int getObstacleDefense(int tier, boolean elite) {
        return 3 * tier;
    }

    static int getSoldierGold(int tier, boolean elite) {
        return 5 + 3 * tier * tier;
    }

    // ---- gold ----

    static void awardCoins(int n) {
        gold += n;
        // Reaching 50000 gold unlocks title 6 (checked on every award, announced once).
        if (gold >= 50000) {
            unlockReward(6);
        }
    }

    static void spendGold(int n) {
        // Does not check the balance; hasGold is the check before spending.
        gold -= n;
    }

    static boolean hasGold(int n) {
        return gold >= n;
    }

    // ---- inventory ----

    static int[][] getInventory() {
        return itemTable;
    }

    // rows of `table` in category `category`
    static int matchRows(int category, int[][] table) {
        // Counts only non-empty rows. Callers pass this count to selectRows to size the index
        // array.
        int n = 0;
        for (int i = 0; i < table.length; i++) {
            if (table[i][0] == category && table[i][2] > 0) {
                n++;
            }
        }
        return n;
    }

    // indices of those rows
    static int[] selectRows(int category, int n, int[][] table) {
        // Fills indices in table order and stops after n. If n exceeds the matching rows, the
        // trailing entries stay 0.
        int[] rows = new int[n];
        int k = 0;
        for (int i = 0; i < table.length && k < n; i++) {
            if (table[i][0] == category && table[i][2] > 0) {
                rows[k++] = i;
            }
        }
        return rows;
    }

    static int getItemType(int slot) {
        return itemTable[slot][1];
    }

    static int getItemCount(int slot) {
        return itemTable[slot][2];
    }

    static int getItemStatus(int slot) {
        return itemTable[slot][3];
    }

    static int getItemLevel(int slot) {
        return itemTable[slot][4];
    }

    /**
     * Sums across rows, so pieces granted one row each (mode 1) are all counted.
     */
    static int getOwnedCount(int type) {
        int n = 0;
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][1] == type && itemTable[i][2] > 0) {
                n += itemTable[i][2];
            }
        }
        return n;
    }

    // mode 0: stack on the row of that type; mode 1: one row per piece
    static void grantItem(int mode, int type, int n) {
        if (mode == 0) {
            // Stacks onto the first row of this type; when there is none a new row is taken.
            int i = rowOf(type);
            if (i >= 0) {
                itemTable[i][2] += n;
            } else {
                putRow(type, n);
            }
            return;
        }
        // Each piece gets its own row, so each one can be worn and upgraded separately.
        for (int k = 0; k < n; k++) {
            putRow(type, 1);
        }
    }

    // sets the count of `type` to n (seal stones kept in the purchase record)
    static void applyEffect(int mode, int type, int n) {
        // Only the first row of the type is set; a count of 0 or less clears it, and a missing
        // type is granted only when n > 0.
        int i = rowOf(type);
        if (i < 0) {
            if (n > 0) {
                grantItem(mode, type, n);
            }
        } else if (n > 0) {
            itemTable[i][2] = n;
        } else {
            clearRow(i);
        }
    }

    // consumables: restore HP or MP (false when nothing to restore); equipment: wear it
    static boolean useItem(int slot, int n) {
        int[] row = itemTable[slot];
        if (row[2] <= 0) {
            return false;
        }
        // Gear: clears the worn state of every row in this category, then wears this one. Nothing
        // is used up, and the result is always true.
        if (row[0] != 0) {
            for (int i = 0; i < itemTable.length; i++) {
                if (itemTable[i][0] == row[0]) {
                    itemTable[i][3] = 0;
                }
            }
            row[3] = 2;
            refreshStats();
            return true;
        }
        int type = row[1];
        // Types 0..2 restore MP and types 3..5 restore HP; other category-0 types such as the seal
        // stone (18) return false and are not used up. A full gauge also returns false, so nothing
        // is wasted.
        if (type <= 2) {
            if (heroMp[0] >= getMaxMp(0)) {
                return false;
            }
            heroMp[0] += itemPower[type] * n;
        } else if (type <= 5) {
            if (heroHp[0] >= getMaxHp(0)) {
                return false;
            }
            heroHp[0] += itemPower[type] * n;
        } else {
            return false;
        }
        // Clamps first, so the excess is lost: type 1 (80 MP) at 20/50 MP brings MP to 100, which
        // is clamped to 50, and one is taken away.
        refreshStats();
        takeItem(slot, n);
        return true;
    }

    static void removeItem(int slot) {
        clearRow(slot);
    }

    // take n away from a row
    static void takeItem(int slot, int n) {
        // A row that reaches 0 or below is cleared, so its category and type no longer match any
        // search.
        itemTable[slot][2] -= n;
        if (itemTable[slot][2] <= 0) {
            clearRow(slot);
        }
    }

    static void upgradeItem(int slot) {
        itemTable[slot][4]++;
        refreshStats();
    }

    static void equip(int type) {
        int i = rowOf(type);
        if (i >= 0) {
            // Goes through useItem, so for gear this wears the first row of that type.
            useItem(i, 1);
        }
    }

    // row holding a seal stone, or -1
    static int findSealStone() {
        return rowOf(18);
    }

    // the first row holding items of `type`, or -1
    private static int rowOf(int type) {
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][1] == type && itemTable[i][2] > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the first row with count 0 or less. When all 40 rows hold items, nothing is added and
     * the items are lost.
     */
    private static void putRow(int type, int n) {
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][2] <= 0) {
                itemTable[i][0] = itemKinds[type];
                itemTable[i][1] = type;
                itemTable[i][2] = n;
                itemTable[i][3] = 0;
                itemTable[i][4] = 0;
                return;
            }
        }
    }

    private static void clearRow(int i) {
        itemTable[i][0] = -1;
        itemTable[i][1] = -1;
        itemTable[i][2] = 0;
        itemTable[i][3] = 0;
        itemTable[i][4] = 0;
    }

    // bonus of the piece worn in category 1 (attack) or 2 (defence)
    private static int gearBonus(int category) {
        for (int i = 0; i < itemTable.length; i++) {
            // Returns the first worn row found. In this class only useItem sets state 2, and it
            // first clears the other rows of the same category.
            if (itemTable[i][0] == category && itemTable[i][3] == 2 && itemTable[i][2] > 0) {
                return gearPower(itemTable[i][1], itemTable[i][4]);
            }
        }
        return 0;
    }

    // attack or defence of a piece of gear at an upgrade level
    private static int gearPower(int type, int level) {
        // Multiplies before dividing: type 8 (power 150) at upgrade level 2 gives 150 * 6 / 4 =
        // 225, and each level adds a quarter of the base power.
        return itemPower[type] * (4 + level) / 4;
    }

    // ---- item types ----

    static String getItemName(int type) {
        return itemNames[type];
    }

    static String getItemText(int type, int level) {
        switch (itemKinds[type]) {
            case 1:
                return "Cấp " + level + ", Công +" + gearPower(type, level);
            case 2:
                return "Cấp " + level + ", Thủ +" + gearPower(type, level);
            default:
                break;
        }
        // Gear was handled above, so this covers only category-0 types; 0..2 say MP and the rest
        // say HP, matching the split in useItem.
        if (type == 18) {
            return "Hóa giải phong ấn vũ khí thần.";
        }
        return "Hồi " + itemPower[type] + (type <= 2 ? " MP." : " HP.");
    }

    // 1 = stacks, the lists show "*count"
    static int getStackFlag(int type) {
        return itemKinds[type] == 0 ? 1 : 0;
    }

    static int getBuyPrice(int type) {
        return itemPrices[type];
    }

    static int getSellPrice(int type) {
        // Integer half of the buy price: 150 sells for 75, and types priced 0 sell for 0.
        return itemPrices[type] / 2;
    }

    static int getUpgradeCost(int level) {
        // Level 0 to 1 costs 500, level 2 to 3 costs 4500.
        return 500 * (level + 1) * (level + 1);
    }

    static int[][] getBuyList() {
        return buyList;
    }

    // ---- titles ----

    static String getTitleText(int id, int field) {
        // Field 0 is the name, 1 how to earn the title, 2 its effect.
        return titleTexts[id * 3 + field];
    }

    static int countTitles(boolean[] unlocked) {
        int n = 0;
        for (int i = 0; i < unlocked.length; i++) {
            if (unlocked[i]) {
                n++;
            }
        }
        return n;
    }

    static int[] listTitles(int n, boolean[] unlocked) {
        int[] ids = new int[n];
        int k = 0;
        for (int i = 0; i < unlocked.length && k < n; i++) {
            if (unlocked[i]) {
                ids[k++] = i;
            }
        }
        return ids;
    }

    static void unlockReward(int id) {
        // Each title is announced only once; later calls for an unlocked title do nothing.
        if (!titleUnlocked[id]) {
            titleUnlocked[id] = true;
            MenuScreen.addSpeech("Danh hiệu mới: " + titleTexts[id * 3]);
        }
    }
}
