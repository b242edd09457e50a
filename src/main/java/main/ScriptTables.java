package main;

/**
 * Actor records of the stages, one getter per chapter (currentScreen / 100, 1 to 9 in the order
 * buildTables calls them). Each record is eleven shorts: kind, action, flags, tier, phase, two
 * range values, x, y, left limit and right limit, positions in pixels. Part 1 is placed at
 * ScriptRunner.tableSize, where scripts (mode 2) and the stage's bosses and helpers are found; it
 * is never null. Part 0 follows it and may be null.
 */
public final class ScriptTables {
    private static final short[] NONE = new short[0];
    /**
     * A stage's records: where the player starts, one enemy, an exit below the start to stage
     * `next`, and a save point above the start.
     */
    private static short[] stage(int next) {
        return new short[] {
            28, 0, 73, 0, 0, 0, 0, 40, 120, 0, 0,
            30, 0, 8, 1, 0, 0, 0, 130, 120, 16, 160,
            29, 0, 8, (short) next, 0, 0, 0, 40, 190, 0, 0,
            15, 1, 8, 0, 0, 0, 0, 40, 70, 0, 0};
    }

    /** Part 1 of the stages that ship; stages without records get none. */
    private static short[] records(int part) {
        if (part != 1) {
            return null;
        }
        switch (GameState.currentScreen) {
            case 101:
                return stage(105);
            case 105:
                // The boss of chapter 1 at tableSize, the slot its missile is thrown into, the
                // finishing sequence (kind 111, tier 2 back to the boss) that a won key-sequence
                // battle wakes, the drop each hit in the battle wakes, the start and the exit.
                return new short[] {
                    26, 0, 24, 0, 0, 0, 0, 130, 120, 16, 160,
                    26, 19, 0, 0, 0, 0, 0, 130, 120, 0, 0,
                    111, 0, 0, 2, 0, 0, 0, 88, 104, 0, 0,
                    46, 14, 0, 3, 0, 0, 0, 138, 104, 0, 0,
                    28, 0, 73, 0, 0, 0, 0, 40, 120, 0, 0,
                    29, 0, 8, 203, 0, 0, 0, 40, 190, 0, 0};
            case 203:
                // Chapter 2's last stage: the start and an exit to its right, which opens the
                // unlock offer until it is bought (ScriptRunner.openScreen).
                return new short[] {
                    28, 0, 73, 0, 0, 0, 0, 40, 120, 0, 0,
                    29, 0, 8, 301, 0, 0, 0, 150, 120, 0, 0};
            case 901:
                return stage(301);
            case 301:
            case 401:
            case 501:
            case 601:
            case 701:
            case 801:
                // The last stage of its chapter: the exit leads to the world map.
                return stage(-1);
        }
        return NONE;
    }

    static short[] chapter1(int part) {
        return records(part);
    }

    static short[] chapter2(int part) {
        return records(part);
    }

    static short[] chapter3(int part) {
        return records(part);
    }

    static short[] chapter4(int part) {
        return records(part);
    }

    static short[] chapter5(int part) {
        return records(part);
    }

    static short[] chapter6(int part) {
        return records(part);
    }

    static short[] chapter7(int part) {
        return records(part);
    }

    static short[] chapter8(int part) {
        return records(part);
    }

    static short[] chapter9(int part) {
        return records(part);
    }
}
