package main;

import unnamed.Layout;
import unnamed.TextPager;
import unnamed.TileMap;
import unnamed.TransitionEffects;

public final class ScriptRunner
{

	private static GameMenu listener = null;
    private static int pendingCount = 0;
    private static boolean flag = false;
    static int tableSize = 0;
    static int extraTableSize = 0;
    static int lastCode = -1;

    public ScriptRunner(GameMenu gm)
    {
        listener = gm;
    }

    public static void loadScript(int level)
    {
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
        // The first row of a block holds the block's row count in column 6. All rows from
        // scriptPos to scriptPos + len are stepped together each frame, so a block of 3 rows
        // covers scriptPos, scriptPos+1 and scriptPos+2.
        short len = GameState.scriptCode[GameState.scriptPos][6];
        boolean flag = true;
        for(int i = GameState.scriptPos; i < GameState.scriptPos + len; i++)
        {
            // Column 7 is the row's state: 0 is not yet run, 1 is started and waiting on a sprite,
            // 99 is done. Only rows still at 0 are dispatched, so a command that sets 1 is never
            // issued again; something outside this loop must raise it to 99.
            if(GameState.scriptCode[i][7] == 0)
            switch(GameState.scriptCode[i][0])
            {
            case 1: // '\001'
                showMessage(GameData.storyText[GameState.scriptCode[i][1]]);
                GameState.selectedItem = GameState.scriptCode[i][2];
                GameState.scriptCode[i][7] = 99;
                break;

            case 2: // '\002'
                openScreen(GameState.scriptCode[i][1]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 3: // '\003'
                playTrack(GameData.screenNames[GameState.scriptCode[i][1]], GameState.scriptCode[i][2] == 0, GameState.scriptCode[i][3]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 4: // '\004'
                stopTrack();
                GameState.scriptCode[i][7] = 99;
                break;

            case 5: // '\005'
                GameMenu.loadTextScreen(GameState.scriptCode[i][1], GameState.scriptCode[i][2]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 6: // '\006'
            {
                // Movement and animation commands set state 1 rather than 99. They hand the row
                // index to the sprite as actionIndex, which ties the sprite back to this row.
                int num = resolveTarget(i);
                applyEffect(num, GameState.scriptCode[i][2], GameState.scriptCode[i][3] == 0, i);
                GameState.scriptCode[i][7] = 1;
                break;
            }

            case 7: // '\007'
            {
                // A positive column 3 means the target x is taken relative to another sprite: slot
                // (column 3 + tableSize - 1), plus the offset in column 4. For example, sprite x
                // 100 with an offset of 16 gives a target of 116. The result is written back into
                // the row, so column 2 is overwritten.
                if(GameState.scriptCode[i][3] > 0)
                {
                    int j = GameState.sprites[(GameState.scriptCode[i][3] + tableSize) - 1].xPos >> 8;
                    GameState.scriptCode[i][2] = (short)(j + GameState.scriptCode[i][4]);
                }
                short s = GameState.scriptCode[i][1];
                short s5 = GameState.scriptCode[i][2];
                int ai[] = {
                    i, s5, s
                };
                if(GameState.sprites[ai[2]] != null && GameState.sprites[ai[2]].flags[3])
                {
                    GameState.scriptRunning = true;
                    GameState.sprites[ai[2]].targetX = (short)ai[1];
                    GameState.sprites[ai[2]].actionIndex = ai[0];
                    // Positions are fixed point with 8 fractional bits, so >> 8 gives whole
                    // pixels. Both directions start action 1. When the sprite is already at the
                    // target, no action is set.
                    if(GameState.sprites[ai[2]].xPos >> 8 < ai[1])
                        applyEffect(ai[2], 1, false, ai[0]);
                    else
                    if(GameState.sprites[ai[2]].xPos >> 8 > ai[1])
                        applyEffect(ai[2], 1, false, ai[0]);
                }
                GameState.scriptCode[i][7] = 1;
                break;
            }

            case 8: // '\b'
            {
                int i1 = resolveTarget(i);
                short s1 = GameState.scriptCode[i][2];
                int ai1[] = {
                    i, s1, i1
                };
                if(GameState.sprites[ai1[2]] != null && GameState.sprites[ai1[2]].flags[3])
                {
                    GameState.scriptRunning = true;
                    GameState.sprites[ai1[2]].targetY = (short)ai1[1];
                    GameState.sprites[ai1[2]].actionIndex = ai1[0];
                    // Moving down (target below) uses action 5 and moving up uses action 4.
                    if(GameState.sprites[ai1[2]].yPos >> 8 < ai1[1])
                        applyEffect(ai1[2], 5, false, ai1[0]);
                    else
                    if(GameState.sprites[ai1[2]].yPos >> 8 > ai1[1])
                        applyEffect(ai1[2], 4, false, ai1[0]);
                }
                GameState.scriptCode[i][7] = 1;
                break;
            }

            case 9: // '\t'
            {
                int j1 = resolveTarget(i);
                boolean flag1 = GameState.scriptCode[i][2] == 1;
                int i9 = 0;
                i9 = j1;
                if(GameState.sprites[i9] != null && GameState.sprites[i9].flags[3])
                    GameState.sprites[i9].setFacing(flag1);
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 10: // '\n'
            {
                int k1 = resolveTarget(i);
                boolean flag2 = GameState.scriptCode[i][2] == 1;
                int j9 = 0;
                j9 = k1;
                if(GameState.sprites[j9] != null)
                    GameState.sprites[j9].flags[3] = flag2;
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 11: // '\013'
            {
                int l1 = resolveTarget(i);
                int k9 = 0;
                k9 = l1;
                if(GameState.sprites[k9] != null)
                {
                    GameState.sprites[k9].flags[2] = false;
                    GameState.sprites[k9].flags[3] = false;
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 12: // '\f'
                GameMenu.scriptFade = true;
                GameState.scriptCode[i][7] = 99;
                break;

            case 13: // '\r'
            {
                short s2 = GameState.scriptCode[i][1];
                cMIDlet.game.exitScreen(s2);
                GameState.screenState = 4;
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 14: // '\016'
                if(GameState.scriptCode[i][1] == 5)
                    GameMenu.dialogOpen = false;
                // The assignment always stores column 1 into screenState. Value 19 also calls
                // openScreen(-1), which leaves the stage.
                if((GameState.screenState = GameState.scriptCode[i][1]) == 19)
                    openScreen(-1);
                GameState.scriptCode[i][7] = 99;
                break;

            case 15: // '\017'
            {
                int i2 = resolveTarget(i);
                short s6 = GameState.scriptCode[i][2];
                short s7 = GameState.scriptCode[i][3];
                short s13 = 0;
                s13 = s6;
                int k9 = 0;
                k9 = i2;
                if(GameState.sprites[k9] != null)
                {
                    if(s13 >= 0)
                        GameState.sprites[k9].xPos = s13 << 8;
                    if(s7 >= 0)
                        GameState.sprites[k9].yPos = s7 << 8;
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 16: // '\020'
                GameState.needsRedraw = true;
                GameState.scriptCode[i][7] = 99;
                break;

            case 17: // '\021'
                GameState.scriptCode[i][7] = 99;
                break;

            case 19: // '\023'
                GameState.scriptCode[i][7] = 99;
                break;

            case 20: // '\024'
                GameState.scriptCode[i][7] = 99;
                break;

            case 21: // '\025'
                SpriteManager.lockCamera(GameState.scriptCode[i][1], GameState.scriptCode[i][2], GameState.scriptCode[i][3] == 0);
                // Camera commands finish only once GameState.waiting is clear. Otherwise the row
                // stays at 0 and is re-issued on the next frame.
                if(!GameState.waiting)
                    GameState.scriptCode[i][7] = 99;
                break;

            case 22: // '\026'
                SpriteManager.unlockCamera();
                if(!GameState.waiting)
                    GameState.scriptCode[i][7] = 99;
                break;

            case 23: // '\027'
            {
                int j2 = resolveTarget(i);
                // This row stays at 0 and is retried every frame until selectTarget reports
                // success.
                if(SpriteManager.selectTarget(j2))
                    GameState.scriptCode[i][7] = 99;
                break;
            }

            case 24: // '\030'
                if(SpriteManager.resetTarget())
                    GameState.scriptCode[i][7] = 99;
                break;

            case 25: // '\031'
                cMIDlet.game.setCooldown();
                GameState.scriptCode[i][7] = 99;
                break;

            case 26: // '\032'
                GameState.scriptCode[i][7] = 99;
                break;

            case 27: // '\033'
                GameState.scriptCode[i][7] = 99;
                break;

            case 28: // '\034'
                SpriteManager.setScrollTarget(GameState.scriptCode[i][1], GameState.scriptCode[i][2]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 29: // '\035'
            {
                int k2 = resolveTarget(i);
                short s8 = GameState.scriptCode[i][3];
                short s14 = GameState.scriptCode[i][2];
                short s17 = 0;
                short s23 = 0;
                s23 = s8;
                short s29 = 0;
                s29 = s14;
                int l9 = 0;
                l9 = k2;
                if(GameState.sprites[l9] != null)
                    if(l9 == 0 && s23 == 0)
                        GameState.sprites[l9].changeKind(s17, s29);
                    else
                        GameState.sprites[l9].changeKind(s23, s29);
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 30: // '\036'
                SpriteManager.setBounds(GameState.scriptCode[i][1], GameState.scriptCode[i][2]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 31: // '\037'
                SpriteManager.resetBounds();
                GameState.scriptCode[i][7] = 99;
                break;

            case 33: // '!'
            {
                int l2 = resolveTarget(i);
                short s9 = GameState.scriptCode[i][3];
                short s15 = GameState.scriptCode[i][5];
                short s18 = GameState.scriptCode[i][4];
                short s24 = 0;
                s24 = s15;
                short s30 = 0;
                s30 = s9;
                int i10 = 0;
                int j11 = l2;
                // When column 5 is nonzero, the reference sprite in column 3 is indexed past the
                // fixed table, in the same way as resolveTarget mode 2.
                i10 = s24 != 0 ? tableSize : 0;
                if(GameState.sprites[j11] != null && GameState.sprites[j11].flags[2])
                {
                    GameState.sprites[j11].xPos = GameState.sprites[s30 + i10].xPos;
                    GameState.sprites[j11].yPos = GameState.sprites[s30 + i10].yPos;
                    GameState.sprites[j11].setAction(s18, 1);
                    GameState.sprites[j11].setFacing(GameState.sprites[s30 + i10].flags[0]);
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 34: // '"'
            {
                int i3 = resolveTarget(i);
                short s10 = GameState.scriptCode[i][2];
                int j12 = i3;
                if(GameState.sprites[j12] != null)
                    if(s10 != 0)
                    {
                        // Java gives + a higher precedence than <<, so the whole sum is shifted.
                        // For example, offset 0 with s10 of 8 gives (0+104+8) << 8.
                        GameState.sprites[j12].yPos = GameState.mapOffsetY + 104 + s10 << 8;
                        GameState.sprites[j12].xPos = GameState.mapOffsetX + 88 << 8;
                    } else
                    {
                        GameState.sprites[j12].yPos = GameState.mapOffsetY + 104 << 8;
                        GameState.sprites[j12].xPos = GameState.mapOffsetX + 88 << 8;
                    }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 35: // '#'
            {
                int j3 = resolveTarget(i);
                short s11 = GameState.scriptCode[i][2];
                short s16 = GameState.scriptCode[i][3];
                short s21 = GameState.scriptCode[i][4];
                short s26 = GameState.scriptCode[i][5];
                short s1 = 0;
                s1 = s21;
                short s2 = 0;
                s2 = s16;
                short s3 = 0;
                s3 = s11;
                int k12 = 0;
                k12 = j3;
                if(GameState.sprites[k12] != null)
                {
                    if(s2 > 0)
                        GameState.sprites[k12].yPos = GameState.mapOffsetY + s26 + s2 << 8;
                    if(s2 < 0)
                        GameState.sprites[k12].yPos = -s2 << 8;
                    GameState.sprites[k12].xPos = GameState.mapOffsetX + s1 + s3 << 8;
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 36: // '$'
                GameMenu.scriptTransition = true;
                TransitionEffects.setupPresetSeven(7);
                GameState.scriptCode[i][7] = 99;
                break;

            case 37: // '%'
            {
                int k3 = resolveTarget(i);
                short s12 = GameState.scriptCode[i][2];
                short s19 = GameState.scriptCode[i][3];
                short s27 = GameState.scriptCode[i][4];
                short s31 = GameState.scriptCode[i][5];
                int k13 = 0;
                k13 = s31 != 0 ? tableSize : 0;
                short s4 = 0;
                s4 = s27;
                short s5 = 0;
                s5 = s19;
                short s6 = 0;
                s6 = s12;
                int l13 = 0;
                l13 = k3;
                if(GameState.sprites[l13] != null && GameState.sprites[l13].flags[2])
                {
                    GameState.sprites[l13].xPos = GameState.sprites[s6 + k13].xPos + (s4 << 8);
                    GameState.sprites[l13].yPos = GameState.sprites[s6 + k13].yPos + (s5 << 8);
                }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 38: // '&'
            {
                int l3 = resolveTarget(i);
                short s13 = GameState.scriptCode[i][2];
                short s20 = GameState.scriptCode[i][3];
                short s7 = 0;
                s7 = s13;
                int j14 = 0;
                j14 = l3;
                if(GameState.sprites[j14] != null && GameState.sprites[j14].flags[3])
                    if(j14 == 0 && s20 == 0)
                    {
                        GameState.sprites[j14].changeKind(0, s7);
                    } else
                    {
                        GameState.sprites[j14].changeKind(s20, s7);
                    }
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 39: // '\''
                GameMenu.scriptTextScreen = true;
                GameMenu.loadTextScreen(GameState.scriptCode[i][1], GameState.scriptCode[i][2]);
                GameState.scriptCode[i][7] = 99;
                break;

            case 40: // '('
            {
                int i4 = resolveTarget(i);
                int k14 = 0;
                k14 = i4;
                // Unlike most cases, there is no null check before this sprite is dereferenced.
                GameState.sprites[k14].active = true;
                GameState.scriptCode[i][7] = 99;
                break;
            }

            case 41: // ')'
            {
                int j4 = resolveTarget(i);
                short s14 = GameState.scriptCode[i][2];
                short s22 = 0;
                s22 = s14;
                short l14 = 0;
                l14 = s22;
                // lastCode keeps the last value seen. Values with no case here change no key help.
                lastCode = l14;
                switch(lastCode)
                {
                case 0: // '\0'
                    GameMenu.setKeyHelp(12, -1);
                    break;

                case 3: // '\003'
                    GameMenu.setKeyHelp(3, -1);
                    break;

                case 5: // '\005'
                    GameMenu.setKeyHelp(5, -1);
                    break;

                case 7: // '\007'
                    GameMenu.setKeyHelp(7, -1);
                    break;

                case 9: // '\t'
                    GameMenu.setKeyHelp(9, -1);
                    break;
                }
                int s25 = 0;
                s25 = j4;
                if(GameState.sprites[s25].flags[3])
                    GameState.sprites[s25].actionIndex = i;
                GameState.scriptCode[i][7] = 1;
                break;
            }

            case 42: // '*'
                GameMenu.introState = (byte)GameState.scriptCode[i][1];
                GameMenu.actionX = GameState.scriptCode[i][2];
                GameMenu.actionY = GameState.scriptCode[i][3];
                GameState.scriptCode[i][7] = 99;
                break;

            default:
                System.out.println("Script: err");
                break;
            }
            // the block only advances once every command in it has finished
            if(GameState.scriptCode[i][7] < 99)
                flag = false;
        }

        // Only when every row in the block has reached 99 does the cursor move past the block.
        // Running off the end of scriptCode stops the script.
        if(flag)
        {
            GameState.scriptPos += len;
            if(GameState.scriptPos >= GameState.scriptCode.length)
                GameState.scriptRunning = false;
        }
    }

    public static void showMessage(String s)
    {
        // This is the number of characters that fit in 176 pixels, less one. For example,
        // charWidth 8 gives 176 / 8 - 1 = 21.
        int i = 176 / Layout.charWidth - 1;
        TextPager.lines = TextPager.wrapText(s, i);
        GameState.screenState = 16;
    }

    public static void openScreen(int num)
    {
        // On screens 202 and 203 with the inventory enabled and the game not paused, the inventory
        // opens instead and num is ignored.
        if(GameState.currentScreen == 202 || GameState.currentScreen == 203)
            if(Inventory.enabled && !GameData.paused)
            {
                if(!GameData.paused)
                    Inventory.select(0);
                return;
            }
        // A negative num leaves the stage rather than switching screens.
        if(num < 0)
        {
            cMIDlet.game.leaveLevel();
            return;
        }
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
        if(GameState.currentScreen / 100 != stageId / 100)
            GameState.currentScreen = stageId;
        GameState.frame = 0;
        TileMap.unloading = true;
        GameState.screenState = 2;
    }

    public static void playTrack(String name, boolean bLoop, int vol)
    {
        listener.input.play(name, bLoop, vol);
    }

    public static void stopTrack()
    {
        listener.input.stop();
    }

    /**
     * Column 8 selects the addressing mode. Mode 1 indexes sprites directly. Mode 2 offsets by
     * tableSize into the per-screen tables. Any other value falls back to sprite 0.
     */
    private static int resolveTarget(int codeIndex)
    {
        int sprite_index = 0;
        if(GameState.scriptCode[codeIndex][8] == 1)
            sprite_index = GameState.scriptCode[codeIndex][1];
        else
        if(GameState.scriptCode[codeIndex][8] == 2)
            sprite_index = tableSize + GameState.scriptCode[codeIndex][1];
        return sprite_index;
    }

    /**
     * This does nothing unless the sprite exists and flags[3] is set. looping is only ever set
     * here, never cleared.
     */
    private static void applyEffect(int index, int action, boolean flag, int codeIndex)
    {
        if(GameState.sprites[index] != null && GameState.sprites[index].flags[3])
        {
            GameState.sprites[index].setAction(action, 1);
            if(flag)
                GameState.sprites[index].looping = true;
            GameState.sprites[index].actionIndex = codeIndex;
        }
    }

    public static void buildTables()
    {
        short base = 11;
        // There are 484 shorts in records of 11 fields (base), which makes 44 fixed records.
        // tableSize is therefore 44.
        short ai[] = new short[484];
        ai[2] = 12;
        ai[7] = 40;
        ai[11] = 1;
        ai[18] = 120;
        ai[19] = 224;
        ai[22] = 2;
        ai[29] = 120;
        ai[30] = 224;
        ai[33] = 3;
        ai[40] = 120;
        ai[41] = 224;
        ai[44] = 4;
        ai[46] = 20;
        ai[51] = 354;
        ai[52] = 268;
        ai[55] = 5;
        ai[57] = 20;
        ai[62] = 120;
        ai[63] = 224;
        ai[66] = 5;
        ai[68] = 20;
        ai[77] = 46;
        ai[79] = 20;
        ai[88] = 46;
        ai[90] = 20;
        ai[99] = 46;
        ai[101] = 20;
        ai[110] = 46;
        ai[112] = 20;
        ai[121] = 46;
        ai[123] = 20;
        ai[132] = 42;
        ai[134] = 20;
        ai[143] = 42;
        ai[145] = 20;
        ai[154] = 42;
        ai[156] = 20;
        ai[165] = 42;
        ai[167] = 20;
        ai[176] = 42;
        ai[178] = 20;
        ai[187] = 42;
        ai[189] = 20;
        ai[198] = 42;
        ai[200] = 20;
        ai[209] = 42;
        ai[211] = 20;
        ai[220] = 42;
        ai[222] = 20;
        ai[231] = 42;
        ai[233] = 20;
        ai[242] = 2;
        ai[244] = 20;
        ai[249] = 120;
        ai[250] = 224;
        ai[253] = 2;
        ai[255] = 20;
        ai[264] = 2;
        ai[266] = 20;
        ai[275] = 2;
        ai[277] = 20;
        ai[286] = 2;
        ai[288] = 20;
        ai[297] = 2;
        ai[299] = 20;
        ai[308] = 2;
        ai[310] = 20;
        ai[319] = 2;
        ai[321] = 20;
        ai[330] = 2;
        ai[332] = 20;
        ai[341] = 2;
        ai[343] = 20;
        ai[352] = 46;
        ai[354] = 20;
        ai[363] = 46;
        ai[365] = 20;
        ai[374] = 46;
        ai[376] = 20;
        ai[385] = 46;
        ai[387] = 20;
        ai[396] = 46;
        ai[398] = 20;
        ai[407] = 46;
        ai[409] = 20;
        ai[418] = 46;
        ai[420] = 20;
        ai[429] = 45;
        ai[431] = 20;
        ai[440] = 47;
        ai[442] = 20;
        ai[451] = 43;
        ai[453] = 20;
        ai[462] = 43;
        ai[464] = 20;
        ai[473] = 43;
        ai[475] = 20;
        short ai1[] = ai;
        tableSize = ai1.length / base;
        short ai2[] = null;
        // The hundreds digit of currentScreen picks the table family. For example, 301 selects the
        // getScriptData tables. Outside 1 to 9, both lookups stay null.
        switch(GameState.currentScreen / 100)
        {
        case 1: // '\001'
            ai2 = ScriptTables.getStageTable(1);
            break;

        case 2: // '\002'
            ai2 = ScriptTables.getLevelData(1);
            break;

        case 3: // '\003'
            ai2 = ScriptTables.getScriptData(1);
            break;

        case 4: // '\004'
            ai2 = ScriptTables.loadScript(1);
            break;

        case 5: // '\005'
            ai2 = ScriptTables.loadScript2(1);
            break;

        case 6: // '\006'
            ai2 = ScriptTables.getScriptData2(1);
            break;

        case 7: // '\007'
            ai2 = ScriptTables.loadScriptTable(1);
            break;

        case 8: // '\b'
            ai2 = ScriptTables.loadScript3(1);
            break;

        case 9: // '\t'
            ai2 = ScriptTables.getStageData(1);
            break;
        }
        short ai3[] = ai2;
        ai2 = null;
        switch(GameState.currentScreen / 100)
        {
        case 1: // '\001'
            ai2 = ScriptTables.getStageTable(0);
            break;

        case 2: // '\002'
            ai2 = ScriptTables.getLevelData(0);
            break;

        case 3: // '\003'
            ai2 = ScriptTables.getScriptData(0);
            break;

        case 4: // '\004'
            ai2 = ScriptTables.loadScript(0);
            break;

        case 5: // '\005'
            ai2 = ScriptTables.loadScript2(0);
            break;

        case 6: // '\006'
            ai2 = ScriptTables.getScriptData2(0);
            break;

        case 7: // '\007'
            ai2 = ScriptTables.loadScriptTable(0);
            break;

        case 8: // '\b'
            ai2 = ScriptTables.loadScript3(0);
            break;

        case 9: // '\t'
            ai2 = ScriptTables.getStageData(0);
            break;
        }
        short ai4[] = ai2;
        extraTableSize = ai3 == null ? 0 : ai3.length / base;
        int l = 0;
        int i1 = 0;
        if(ai3 != null)
            l = ai3.length;
        if(ai4 != null)
            i1 = ai4.length;
        // The layout is the fixed records first, then the table-1 records, then the table-0
        // records. resolveTarget mode 2 relies on the table-1 records starting at index tableSize.
        GameState.scriptTable = new short[ai1.length + l + i1];
        System.arraycopy(ai1, 0, GameState.scriptTable, 0, ai1.length);
        if(l > 0)
            System.arraycopy(ai3, 0, GameState.scriptTable, ai1.length, l);
        if(i1 > 0)
            System.arraycopy(ai4, 0, GameState.scriptTable, ai1.length + l, i1);
        SpriteManager.allocate(GameState.scriptTable.length);
        SpriteManager.cleanupSprites();
    }

    public static void loadMapData(int i)
    {
        // For example, i = 3 loads "/m_date/p3.DAT". The map offsets and scroll bounds are reset
        // for the new map.
        StringBuffer s = new StringBuffer("/m_date/p");
        s.append(i).append(".DAT");
        TileMap.loadMap(s.toString());
        GameState.mapOffsetX = 0;
        GameState.mapOffsetY = 0;
        SpriteManager.resetBounds();
    }

}
