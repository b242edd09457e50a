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

    static short[] getStageTable(int part) {
        return part == 1 ? NONE : null;
    }

    static short[] getLevelData(int part) {
        return part == 1 ? NONE : null;
    }

    static short[] getScriptData(int part) {
        return part == 1 ? NONE : null;
    }

    static short[] loadScript(int part) {
        return part == 1 ? NONE : null;
    }

    static short[] loadScript2(int part) {
        return part == 1 ? NONE : null;
    }

    static short[] getScriptData2(int part) {
        return part == 1 ? NONE : null;
    }

    static short[] loadScriptTable(int part) {
        return part == 1 ? NONE : null;
    }

    static short[] loadScript3(int part) {
        return part == 1 ? NONE : null;
    }

    static short[] getStageData(int part) {
        return part == 1 ? NONE : null;
    }
}
