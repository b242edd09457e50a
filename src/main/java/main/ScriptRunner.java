/*
 * Interprets a level script, the table of short rows that loadScript puts in GameState.scriptCode,
 * one block of rows per call to runScript. Column 0 of a row picks a command that moves, shows,
 * hides or retargets sprites, opens screens and text, plays sound or drives the camera, and column
 * 7 records how far that row has got. scriptPos only moves past a block once every row in it has
 * reached 99, so a block can span many calls. buildTables sets tableSize, which target mode 2 and
 * the source lookups of commands 7, 33 and 37 add to slot numbers. The constructor stores the
 * GameMenu that playTrack and stopTrack use, so it must run before any sound command.
 */
package main;

import unnamed.Layout;
import unnamed.TextPager;
import unnamed.TileMap;
import unnamed.TransitionEffects;

public final class ScriptRunner
{

	/**
	 * Static and set by the constructor, so the most recently built ScriptRunner decides where
	 * sound commands go.
	 */
	private static GameMenu listener = null;
    private static int pendingCount = 0;
    private static boolean flag = false;
    /**
     * Row count of the fixed table that buildTables writes, 484 / 11 = 44, and the offset that
     * target mode 2 adds to a slot.
     */
    static int tableSize = 0;
    /**
     * Row count of the chapter table that buildTables appends directly after the fixed rows, or 0
     * when there is none.
     */
    static int extraTableSize = 0;
    /**
     * Column 2 of the most recent command 41.
     */
    static int lastCode = -1;

    public ScriptRunner(GameMenu gm)
    {
        listener = gm;
    }

    public static void loadScript(int level)
    {
        // scriptCode is replaced before the null check, but on null scriptPos and scriptRunning
        // keep their old values.
        GameState.scriptCode = CodeTables.loadDataTable(level);
        if(GameState.scriptCode == null)
            return;
        GameState.scriptPos = 0;
        GameState.scriptRunning = true;
    }

    public static void idle()
    {
    }

    public static void runScript()
    {
        if(!GameState.scriptRunning)
            return;
        // Column 6 of the block's first row holds the block length. For example, scriptPos 10 with
        // a length of 3 covers rows 10 to 12, and the next block starts at 13.
        short len = GameState.scriptCode[GameState.scriptPos][6];
        boolean blockDone = true;
        for(int i = GameState.scriptPos; i < GameState.scriptPos + len; i++)
        {
            // Only rows at status 0 run; rows at 1 or 99 are skipped, and a row at 1 keeps the
            // block open until its status reaches 99, which runScript itself never does.
            if(GameState.scriptCode[i][7] == 0)
            switch(GameState.scriptCode[i][0])
            {
            case 1:
                // Column 1 indexes GameData.storyText and column 2 becomes the selected item.
                showMessage(GameData.storyText[GameState.scriptCode[i][1]]);
                GameState.selectedItem = GameState.scriptCode[i][2];
                GameState.scriptCode[i][7] = 99;
                break;

            case 2:
                openScreen(GameState.scriptCode[i][1]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 3:
                // Column 1 indexes GameData.screenNames, the track loops when column 2 is 0, and
                // column 3 is the volume.
                playTrack(GameData.screenNames[GameState.scriptCode[i][1]], GameState.scriptCode[i][2] == 0, GameState.scriptCode[i][3]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 4:
                stopTrack();
                GameState.scriptCode[i][7] = 99;
                break;

            case 5:
                GameMenu.loadTextScreen(GameState.scriptCode[i][1], GameState.scriptCode[i][2]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 6:
            {
                int num = resolveTarget(i);
                // Column 2 is the action and column 3 at 0 makes it loop. The status is set to 1,
                // not 99, so the block waits on this row.
                applyEffect(num, GameState.scriptCode[i][2], GameState.scriptCode[i][3] == 0, i);
                GameState.scriptCode[i][7] = 1;
                break;
            }

            case 7:
            {
                // When column 3 is positive, the target x is taken from the sprite at tableSize +
                // column 3 - 1 and written back into column 2. For example, a pixel x of 100 with
                // column 4 at 8 stores 108.
                if(GameState.scriptCode[i][3] > 0)
                {
                    int j = GameState.sprites[(GameState.scriptCode[i][3] + tableSize) - 1].xPos >> 8;
                    GameState.scriptCode[i][2] = (short)(j + GameState.scriptCode[i][4]);
                }
                // The slot comes straight from column 1, not from resolveTarget.
                short slot = GameState.scriptCode[i][1];
                short targetX = GameState.scriptCode[i][2];
                if(GameState.sprites[slot] != null && GameState.sprites[slot].flags[3])
                {
                    GameState.scriptRunning = true;
                    GameState.sprites[slot].targetX = targetX;
                    GameState.sprites[slot].actionIndex = i;
                    // Both directions start action 1, and an equal x starts nothing; either way
                    // the row stays at status 1.
                    if(GameState.sprites[slot].xPos >> 8 < targetX)
                        applyEffect(slot, 1, false, i);
                    else
                    if(GameState.sprites[slot].xPos >> 8 > targetX)
                        applyEffect(slot, 1, false, i);
                }
                GameState.scriptCode[i][7] = 1;
                break;
            }

            case 8:
            {
                int slot = resolveTarget(i);
                short targetY = GameState.scriptCode[i][2];
                if(GameState.sprites[slot] != null && GameState.sprites[slot].flags[3])
                {
                    GameState.scriptRunning = true;
                    GameState.sprites[slot].targetY = targetY;
                    GameState.sprites[slot].actionIndex = i;
                    // Action 5 starts when the pixel y is below the target value and action 4 when
                    // it is above; an equal y starts nothing, but the row still stays at 1.
                    if(GameState.sprites[slot].yPos >> 8 < targetY)
                        applyEffect(slot, 5, false, i);
                    else
                    if(GameState.sprites[slot].yPos >> 8 > targetY)
                        applyEffect(slot, 4, false, i);
                }
                GameState.scriptCode[i][7] = 1;
                break;
            }

            case 9:
            {
                int slot = resolveTarget(i);
                // Column 2 equal to 1 gives setFacing(true); any other value gives false.
                boolean facing = GameState.scriptCode[i][2] == 1;
                if(GameState.sprites[slot] != null && GameState.sprites[slot].flags[3])
                    GameState.sprites[slot].setFacing(facing);
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 10:
            {
                int slot = resolveTarget(i);
                boolean active = GameState.scriptCode[i][2] == 1;
                // flags[3] is what commands 6 to 9, 38 and applyEffect check before they act on a
                // sprite.
                if(GameState.sprites[slot] != null)
                    GameState.sprites[slot].flags[3] = active;
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 11:
            {
                int slot = resolveTarget(i);
                if(GameState.sprites[slot] != null)
                {
                    // Clearing flags[2] also makes commands 33 and 37 skip this sprite.
                    GameState.sprites[slot].flags[2] = false;
                    GameState.sprites[slot].flags[3] = false;
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 12:
                GameMenu.scriptFade = true;
                GameState.scriptCode[i][7] = 99;
                break;

            case 13:
            {
                cMIDlet.game.exitScreen(GameState.scriptCode[i][1]);
                // Screen state 4 is set after exitScreen returns.
                GameState.screenState = 4;
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 14:
                // Column 1 becomes the screen state. 5 also closes the dialog, and 19 also calls
                // openScreen(-1), which leaves the level unless the purchase check in openScreen
                // returns first.
                if(GameState.scriptCode[i][1] == 5)
                    GameMenu.dialogOpen = false;
                if((GameState.screenState = GameState.scriptCode[i][1]) == 19)
                    openScreen(-1);
                GameState.scriptCode[i][7] = 99;
                break;

            case 15:
            {
                int slot = resolveTarget(i);
                short x = GameState.scriptCode[i][2];
                short y = GameState.scriptCode[i][3];
                if(GameState.sprites[slot] != null)
                {
                    // A negative coordinate leaves that axis alone. For example, x 40 and y -1 set
                    // xPos to 40 << 8 = 10240 and keep yPos.
                    if(x >= 0)
                        GameState.sprites[slot].xPos = x << 8;
                    if(y >= 0)
                        GameState.sprites[slot].yPos = y << 8;
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 16:
                GameState.needsRedraw = true;
                GameState.scriptCode[i][7] = 99;
                break;

            // Commands 17, 19, 20, 26 and 27 only mark their row done.
            case 17:
                GameState.scriptCode[i][7] = 99;
                break;

            case 19:
                GameState.scriptCode[i][7] = 99;
                break;

            case 20:
                GameState.scriptCode[i][7] = 99;
                break;

            case 21:
                SpriteManager.lockCamera(GameState.scriptCode[i][1], GameState.scriptCode[i][2], GameState.scriptCode[i][3] == 0);
                // While GameState.waiting is true after the call, the row stays at 0 and is run
                // again on the next call.
                if(!GameState.waiting)
                    GameState.scriptCode[i][7] = 99;
                break;

            case 22:
                SpriteManager.unlockCamera();
                if(!GameState.waiting)
                    GameState.scriptCode[i][7] = 99;
                break;

            case 23:
            {
                int slot = resolveTarget(i);
                // The row is retried on every call until selectTarget returns true.
                if(SpriteManager.selectTarget(slot))
                    GameState.scriptCode[i][7] = 99;
                break;
            }

            case 24:
                // The row is retried on every call until resetTarget returns true.
                if(SpriteManager.resetTarget())
                    GameState.scriptCode[i][7] = 99;
                break;

            case 25:
                cMIDlet.game.setCooldown();
                GameState.scriptCode[i][7] = 99;
                break;

            case 26:
                GameState.scriptCode[i][7] = 99;
                break;

            case 27:
                GameState.scriptCode[i][7] = 99;
                break;

            case 28:
                SpriteManager.startShake(GameState.scriptCode[i][1], GameState.scriptCode[i][2]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 29:
            {
                int slot = resolveTarget(i);
                short kind = GameState.scriptCode[i][3];
                short action = GameState.scriptCode[i][2];
                // Unlike command 38, this does not require flags[3].
                if(GameState.sprites[slot] != null)
                    if(slot == 0 && kind == 0)
                        GameState.sprites[slot].changeKind(0, action);
                    else
                        GameState.sprites[slot].changeKind(kind, action);
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 30:
                SpriteManager.setBounds(GameState.scriptCode[i][1], GameState.scriptCode[i][2]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 31:
                SpriteManager.resetBounds();
                GameState.scriptCode[i][7] = 99;
                break;

            case 33:
            {
                int slot = resolveTarget(i);
                short source = GameState.scriptCode[i][3];
                short pastFixed = GameState.scriptCode[i][5];
                short action = GameState.scriptCode[i][4];
                // A non-zero column 5 makes column 3 count from tableSize. For example, source 2
                // with tableSize 44 reads sprite 46.
                int base = pastFixed != 0 ? tableSize : 0;
                // The sprite takes the source's position and facing, then starts the action from
                // column 4; it must have flags[2] set.
                if(GameState.sprites[slot] != null && GameState.sprites[slot].flags[2])
                {
                    GameState.sprites[slot].xPos = GameState.sprites[source + base].xPos;
                    GameState.sprites[slot].yPos = GameState.sprites[source + base].yPos;
                    GameState.sprites[slot].setAction(action, 1);
                    GameState.sprites[slot].setFacing(GameState.sprites[source + base].flags[0]);
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 34:
            {
                int slot = resolveTarget(i);
                short offsetY = GameState.scriptCode[i][2];
                // x is always mapOffsetX + 88 pixels, and y is mapOffsetY + 104 pixels plus column
                // 2.
                if(GameState.sprites[slot] != null)
                    if(offsetY != 0)
                    {
                        // Java gives + a higher precedence than <<, so the whole sum is shifted.
                        // For example, offset 0 with an offsetY of 8 gives (0+104+8) << 8.
                        GameState.sprites[slot].yPos = GameState.mapOffsetY + 104 + offsetY << 8;
                        GameState.sprites[slot].xPos = GameState.mapOffsetX + 88 << 8;
                    } else
                    {
                        GameState.sprites[slot].yPos = GameState.mapOffsetY + 104 << 8;
                        GameState.sprites[slot].xPos = GameState.mapOffsetX + 88 << 8;
                    }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 35:
            {
                int slot = resolveTarget(i);
                short x = GameState.scriptCode[i][2];
                short y = GameState.scriptCode[i][3];
                short offsetX = GameState.scriptCode[i][4];
                short offsetY = GameState.scriptCode[i][5];
                if(GameState.sprites[slot] != null)
                {
                    // A positive y is placed relative to mapOffsetY plus column 5. A negative y is
                    // an absolute pixel row, so -50 gives yPos 50 << 8 = 12800. A y of 0 leaves
                    // yPos unchanged, while x is always set.
                    if(y > 0)
                        GameState.sprites[slot].yPos = GameState.mapOffsetY + offsetY + y << 8;
                    if(y < 0)
                        GameState.sprites[slot].yPos = -y << 8;
                    GameState.sprites[slot].xPos = GameState.mapOffsetX + offsetX + x << 8;
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 36:
                GameMenu.scriptTransition = true;
                TransitionEffects.setupPresetSeven(7);
                GameState.scriptCode[i][7] = 99;
                break;

            case 37:
            {
                int slot = resolveTarget(i);
                short source = GameState.scriptCode[i][2];
                short offsetY = GameState.scriptCode[i][3];
                short offsetX = GameState.scriptCode[i][4];
                // Column 5 selects the same tableSize base as command 33.
                int base = GameState.scriptCode[i][5] != 0 ? tableSize : 0;
                if(GameState.sprites[slot] != null && GameState.sprites[slot].flags[2])
                {
                    // Column 4 is the x offset and column 3 the y offset, both in pixels. For
                    // example, an x offset of 4 adds 1024 to the source's xPos.
                    GameState.sprites[slot].xPos = GameState.sprites[source + base].xPos + (offsetX << 8);
                    GameState.sprites[slot].yPos = GameState.sprites[source + base].yPos + (offsetY << 8);
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 38:
            {
                int slot = resolveTarget(i);
                short action = GameState.scriptCode[i][2];
                short kind = GameState.scriptCode[i][3];
                // Same as command 29, but only for a sprite whose flags[3] is set.
                if(GameState.sprites[slot] != null && GameState.sprites[slot].flags[3])
                    if(slot == 0 && kind == 0)
                    {
                        GameState.sprites[slot].changeKind(0, action);
                    } else
                    {
                        GameState.sprites[slot].changeKind(kind, action);
                    }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 39:
                GameMenu.scriptTextScreen = true;
                GameMenu.loadTextScreen(GameState.scriptCode[i][1], GameState.scriptCode[i][2]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 40:
            {
                int slot = resolveTarget(i);
                GameState.sprites[slot].active = true;
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 41:
            {
                int slot = resolveTarget(i);
                lastCode = GameState.scriptCode[i][2];
                // Codes 0, 3, 5, 7 and 9 choose a key-help entry, with 0 mapping to 12; any other
                // code leaves the key help unchanged.
                switch(lastCode)
                {
                case 0:
                    GameMenu.setKeyHelp(12, -1);
                    break;

                case 3:
                    GameMenu.setKeyHelp(3, -1);
                    break;

                case 5:
                    GameMenu.setKeyHelp(5, -1);
                    break;

                case 7:
                    GameMenu.setKeyHelp(7, -1);
                    break;

                case 9:
                    GameMenu.setKeyHelp(9, -1);
                    break;
                }
                // Links the sprite to this row only when flags[3] is set, yet the status is always
                // 1, so the block waits on this row.
                if(GameState.sprites[slot].flags[3])
                    GameState.sprites[slot].actionIndex = i;
                GameState.scriptCode[i][7] = 1;
                break;
            }

            case 42:
                GameMenu.introState = (byte)GameState.scriptCode[i][1];
                GameMenu.actionX = GameState.scriptCode[i][2];
                GameMenu.actionY = GameState.scriptCode[i][3];
                GameState.scriptCode[i][7] = 99;
                break;

            default:
                // An unknown command leaves its status at 0, so the block is held and this row
                // runs again on every call.
                System.out.println("Script: err");
                break;
            }
            // the block only advances once every command in it has finished
            if(GameState.scriptCode[i][7] < 99)
                blockDone = false;
        }

        // Past the last block, the script stops and runScript returns at once until loadScript
        // starts another.
        if(blockDone)
        {
            GameState.scriptPos += len;
            if(GameState.scriptPos >= GameState.scriptCode.length)
                GameState.scriptRunning = false;
        }
    }

    public static void showMessage(String text)
    {
        // The wrap width in characters is 176 divided by Layout.charWidth, less one; with a
        // charWidth of 8 that is 21.
        int width = 176 / Layout.charWidth - 1;
        TextPager.lines = TextPager.wrapText(text, width);
        // Screen state 16 is set after the wrapped lines are stored in TextPager.
        GameState.screenState = 16;
    }

    public static void openScreen(int num)
    {
        // On screens 202 and 203, with the inventory enabled and the game not paused, this selects
        // inventory entry 0 and returns without changing screen or leaving the level.
        if(GameState.currentScreen == 202 || GameState.currentScreen == 203)
            if(Inventory.enabled && !GameData.paused)
            {
                if(!GameData.paused)
                    Inventory.select(0);
                return;
            }
        // A negative number leaves the level instead of opening a screen.
        if(num < 0)
        {
            cMIDlet.game.leaveLevel();
            return;
        }
        // Sets the new screen, resets the frame counter, marks the tile map for unloading and
        // moves to screen state 2.
        GameState.currentScreen = num;
        GameState.frame = 0;
        TileMap.unloading = true;
        GameState.screenState = 2;
    }

    /**
     * The world map's way into a stage: openScreen without the purchase offer of 202 and 203. A
     * stage the map already picked in the same chapter (502, 802) is kept.
     */
    public static void loadLevel(int stageId)
    {
        // Only the hundreds digits are compared. For example, currentScreen 502 with stageId 500
        // keeps 502, while stageId 301 replaces it.
        if(GameState.currentScreen / 100 != stageId / 100)
            GameState.currentScreen = stageId;
        GameState.frame = 0;
        TileMap.unloading = true;
        GameState.screenState = 2;
    }

    public static void playTrack(String name, boolean bLoop, int vol)
    {
        // Needs the listener stored by the constructor.
        listener.input.play(name, bLoop, vol);
    }

    public static void stopTrack()
    {
        listener.input.stop();
    }

    private static int resolveTarget(int codeIndex)
    {
        // Column 8 picks the addressing mode. Mode 1 uses column 1 as the slot, and mode 2 adds
        // tableSize, so column 1 at 3 with tableSize 44 gives 47. Any other mode gives slot 0.
        int slot = 0;
        if(GameState.scriptCode[codeIndex][8] == 1)
            slot = GameState.scriptCode[codeIndex][1];
        else
        if(GameState.scriptCode[codeIndex][8] == 2)
            slot = tableSize + GameState.scriptCode[codeIndex][1];
        return slot;
    }

    private static void applyEffect(int index, int action, boolean loop, int codeIndex)
    {
        // Nothing happens for an empty slot or a sprite whose flags[3] is clear. Looping is only
        // ever set here, never cleared, and actionIndex ties the sprite to its script row.
        if(GameState.sprites[index] != null && GameState.sprites[index].flags[3])
        {
            GameState.sprites[index].setAction(action, 1);
            if(loop)
                GameState.sprites[index].looping = true;
            GameState.sprites[index].actionIndex = codeIndex;
        }
    }

    public static void buildTables()
    {
        short base = 11;
        // 44 rows of 11 shorts each, with only the non-zero entries assigned.
        short fixed[] = new short[484];
        fixed[2] = 12;
        fixed[7] = 40;
        fixed[11] = 1;
        fixed[18] = 120;
        fixed[19] = 224;
        fixed[22] = 2;
        fixed[29] = 120;
        fixed[30] = 224;
        fixed[33] = 3;
        fixed[40] = 120;
        fixed[41] = 224;
        fixed[44] = 4;
        fixed[46] = 20;
        fixed[51] = 354;
        fixed[52] = 268;
        fixed[55] = 5;
        fixed[57] = 20;
        fixed[62] = 120;
        fixed[63] = 224;
        fixed[66] = 5;
        fixed[68] = 20;
        fixed[77] = 46;
        fixed[79] = 20;
        fixed[88] = 46;
        fixed[90] = 20;
        fixed[99] = 46;
        fixed[101] = 20;
        fixed[110] = 46;
        fixed[112] = 20;
        fixed[121] = 46;
        fixed[123] = 20;
        fixed[132] = 42;
        fixed[134] = 20;
        fixed[143] = 42;
        fixed[145] = 20;
        fixed[154] = 42;
        fixed[156] = 20;
        fixed[165] = 42;
        fixed[167] = 20;
        fixed[176] = 42;
        fixed[178] = 20;
        fixed[187] = 42;
        fixed[189] = 20;
        fixed[198] = 42;
        fixed[200] = 20;
        fixed[209] = 42;
        fixed[211] = 20;
        fixed[220] = 42;
        fixed[222] = 20;
        fixed[231] = 42;
        fixed[233] = 20;
        fixed[242] = 2;
        fixed[244] = 20;
        fixed[249] = 120;
        fixed[250] = 224;
        fixed[253] = 2;
        fixed[255] = 20;
        fixed[264] = 2;
        fixed[266] = 20;
        fixed[275] = 2;
        fixed[277] = 20;
        fixed[286] = 2;
        fixed[288] = 20;
        fixed[297] = 2;
        fixed[299] = 20;
        fixed[308] = 2;
        fixed[310] = 20;
        fixed[319] = 2;
        fixed[321] = 20;
        fixed[330] = 2;
        fixed[332] = 20;
        fixed[341] = 2;
        fixed[343] = 20;
        fixed[352] = 46;
        fixed[354] = 20;
        fixed[363] = 46;
        fixed[365] = 20;
        fixed[374] = 46;
        fixed[376] = 20;
        fixed[385] = 46;
        fixed[387] = 20;
        fixed[396] = 46;
        fixed[398] = 20;
        fixed[407] = 46;
        fixed[409] = 20;
        fixed[418] = 46;
        fixed[420] = 20;
        fixed[429] = 45;
        fixed[431] = 20;
        fixed[440] = 47;
        fixed[442] = 20;
        fixed[451] = 43;
        fixed[453] = 20;
        fixed[462] = 43;
        fixed[464] = 20;
        fixed[473] = 43;
        fixed[475] = 20;
        tableSize = fixed.length / base;
        short lookup[] = null;
        // The hundreds digit of currentScreen picks the table family. For example, 301 selects the
        // chapter3 tables. Outside 1 to 9, both lookups stay null.
        switch(GameState.currentScreen / 100)
        {
        case 1:
            lookup = ScriptTables.chapter1(1);
            break;

        case 2:
            lookup = ScriptTables.chapter2(1);
            break;

        case 3:
            lookup = ScriptTables.chapter3(1);
            break;

        case 4:
            lookup = ScriptTables.chapter4(1);
            break;

        case 5:
            lookup = ScriptTables.chapter5(1);
            break;

        case 6:
            lookup = ScriptTables.chapter6(1);
            break;

        case 7:
            lookup = ScriptTables.chapter7(1);
            break;

        case 8:
            lookup = ScriptTables.chapter8(1);
            break;

        case 9:
            lookup = ScriptTables.chapter9(1);
            break;
        }
        // The chapter table fetched with argument 1 is placed directly after the fixed rows, and
        // the one fetched with argument 0 after that.
        short table1[] = lookup;
        lookup = null;
        switch(GameState.currentScreen / 100)
        {
        case 1:
            lookup = ScriptTables.chapter1(0);
            break;

        case 2:
            lookup = ScriptTables.chapter2(0);
            break;

        case 3:
            lookup = ScriptTables.chapter3(0);
            break;

        case 4:
            lookup = ScriptTables.chapter4(0);
            break;

        case 5:
            lookup = ScriptTables.chapter5(0);
            break;

        case 6:
            lookup = ScriptTables.chapter6(0);
            break;

        case 7:
            lookup = ScriptTables.chapter7(0);
            break;

        case 8:
            lookup = ScriptTables.chapter8(0);
            break;

        case 9:
            lookup = ScriptTables.chapter9(0);
            break;
        }
        short table0[] = lookup;
        extraTableSize = table1 == null ? 0 : table1.length / base;
        int table1Length = 0;
        int table0Length = 0;
        if(table1 != null)
            table1Length = table1.length;
        if(table0 != null)
            table0Length = table0.length;
        // The fixed rows, table1 and table0 are joined in that order. For example, a 22-short
        // table1 and a null table0 give 506 shorts.
        GameState.scriptTable = new short[fixed.length + table1Length + table0Length];
        System.arraycopy(fixed, 0, GameState.scriptTable, 0, fixed.length);
        if(table1Length > 0)
            System.arraycopy(table1, 0, GameState.scriptTable, fixed.length, table1Length);
        if(table0Length > 0)
            System.arraycopy(table0, 0, GameState.scriptTable, fixed.length + table1Length, table0Length);
        // The total length in shorts, not in rows, is passed on.
        SpriteManager.allocate(GameState.scriptTable.length);
        SpriteManager.cleanupSprites();
    }

    public static void loadMapData(int mapId)
    {
        // For example, mapId 3 loads "/m_date/p3.DAT". The map offsets and scroll bounds are reset
        // for the new map.
        StringBuffer path = new StringBuffer("/m_date/p");
        path.append(mapId).append(".DAT");
        TileMap.loadMap(path.toString());
        GameState.mapOffsetX = 0;
        GameState.mapOffsetY = 0;
        SpriteManager.resetBounds();
    }

}
