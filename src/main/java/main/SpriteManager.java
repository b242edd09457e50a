package main;

import unnamed.TileMap;
import unnamed.TransitionEffects;

/**
 * Pool of map sprites kept in fixed slots. Spawns and frees sprites as they
 * come into or leave the view, draws them in depth order with enemy health
 * bars, and moves the camera within the current scroll bounds.
 */
public final class SpriteManager 
        extends GameState 
        {

    
    private static int[] depthKeys;
    private static int[] sortOrder;
    private static boolean sortPending = true;

    static boolean boundsLocked = false;

    private static int lastX;
    private static int lastY;
    static int minX;
    static int maxX;
    private static int minY;
    private static int maxY;
    private static int targetX;
    private static int targetY;
    private static boolean smoothScroll;

    /**
     * Takes the first free pool slot and binds it to map entry tileCol. If every slot is in use,
     * newSprite stays null and actor.load then throws a NullPointerException, so the pool must
     * hold at least as many slots as can spawn at once.
     */
    private static Actor spawnSprite(int tileCol) {
       
        int slot = 0;

        Actor newSprite;
        while (true) {
            if (slot >= GameState.spriteCount) {
                newSprite = null;
                break;
            }

            if (!GameState.spriteFlags[slot]) {
                // Records which map entry owns this pool slot, so scroll() can find and free the
                // slot again when that entry leaves the view.
                GameState.tileFlags[slot] = (short) tileCol;
                GameState.spriteFlags[slot] = true;
                GameState.spriteSlots[slot].reset();
                newSprite = GameState.spriteSlots[slot];
                break;
            }
            slot++;
        }

        Actor actor = newSprite;
        GameState.sprites[tileCol] = actor;
        actor.load(GameState.scriptTable, GameState.counters[tileCol], tileCol);
        return actor;
    }

    static Actor findTarget(Actor actor) {
        // Entries from tableSize up to tableSize + extraTableSize form a second range; in that
        // range only kind 41 counts as a target. Both ranges are searched from the highest index
        // down, so the highest matching index wins.
        for (int i = ScriptRunner.tableSize - 1; i >= 0; i--) {
            Actor other;
            if ((other = GameState.sprites[i]) != null && other.flags[3]
                    && other != actor && actor.intersects(other)) {
                return other;
            }
        }
        for (int i = ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1; i >= ScriptRunner.tableSize; i--) {
            Actor other;
            if ((other = GameState.sprites[i]) != null && other.flags[3]
                    && other != actor && actor.intersects(other) && other.kind == 41) {
                return other;
            }
        }
        return null;
    }

    static void cleanupSprites() {
        for (int i = 0; i < GameState.spriteCount; i++) {
            // Slots below 7 and actors with inputLock set are kept. The equals check compares an
            // Actor with the sprites array itself.
            if (GameState.sprites[i] != null
                    && !GameState.sprites[i].equals(GameState.sprites)
                    && i >= 7 && GameState.sprites[i].inputLock == 0) {
                GameState.sprites[i] = null;
                GameState.spriteFlags[i] = false;
            }
        }

        if (GameState.player != null) {
            // Clears only the player's flags[3] bit; the player object itself stays in place.
            GameState.player.flags[3] = false;
        }
    }

    public static void resetSprites() {
        if (GameState.effects != null) {
            for (int i = 0; i < GameState.effects.length; i++) {
                GameState.effects[i].image = null;
            }
        }

        if (GameState.sprites != null) {
            for (int i = 0; i < GameState.spriteCount; i++) {
                if (GameState.sprites[i] != null && i >= 7 && GameState.sprites[i].inputLock == 0) {
                    GameState.sprites[i] = null;
                }
            }
        }

        // Every slot is marked unowned (-1) and free, even the ones whose actors were kept above.
        for (int i = 0; i < GameState.spriteCount; i++) {
            GameState.tileFlags[i] = -1;
            GameState.spriteFlags[i] = false;
        }
    }

    public final void update() {
        int cutsceneCamX = 0;
        int cutsceneCamY = 0;
        int cutsceneDir = 0;

        for (int i = 0; i < GameState.effects.length; i++) {
            GameState.effects[i].update();
        }

        // The player and the seven fixed actors are reset before the loop below reloads their
        // state from the script table.
        GameState.player.reset();
        for (int i = 0; i < 7; i++) {
            GameState.sprites[i].reset();
        }

        for (int i = 0; i < GameState.spriteCount; i++) {
            Actor sprite;
            if ((sprite = GameState.sprites[i]) != null) {
                sprite.load(GameState.scriptTable, GameState.counters[i], i);

                // A kind 94 actor whose leftLimit column equals pendingScreen decides where the
                // fixed actors enter. rightLimit gives the side; the offset of 4608 equals 18
                // pixels in 8.8 fixed point.
                if (sprite.kind == 94 && GameState.pendingScreen > 0) {
                    int trigCol = sprite.leftLimit >> 8;
                    int trigRow = sprite.rightLimit >> 8;
                    if (GameState.pendingScreen == trigCol) {
                        cutsceneCamX = sprite.xPos;
                        cutsceneCamY = sprite.yPos - 256;
                        switch (trigRow) {
                            case 1:
                                cutsceneCamY += 4608;
                                cutsceneDir = 1;
                                break;
                            case 2:
                                cutsceneCamY -= 4608;
                                cutsceneDir = 0;
                                break;
                            case 3:
                                cutsceneCamX += 4608;
                                cutsceneDir = 3;
                                break;
                            case 4:
                                cutsceneCamX -= 4608;
                                cutsceneDir = 2;
                                break;
                        }
                        // Setting pendingScreen to -1 makes the trigger fire once, and only the
                        // first matching actor applies.
                        GameState.pendingScreen = -1;
                    }
                }
            }
        }

        for (int i = 0; i < GameState.spriteCount; i++) {
            if (isOnScreen(GameState.mapOffsetX, GameState.mapOffsetY, i)
                    && GameState.sprites[i] == null) {
                spawnSprite(i);
            }
        }

        // Zero means "no trigger", so a trigger that lands on x = 0 or y = 0 is ignored.
        if (cutsceneCamX != 0 && cutsceneCamY != 0) {
            for (int i = 0; i < 7; i++) {
                if (GameState.sprites[i] != null && GameState.sprites[i].flags[3]) {
                    GameState.sprites[i].xPos = cutsceneCamX;
                    GameState.sprites[i].yPos = cutsceneCamY;
                    GameState.sprites[i].setAction(cutsceneDir, 1);
                }
            }
        }

        moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
        GameState.sprites[0].moveStep(true);
    }

    /**
     * The slot count is the table length divided by the record size (mapSize). Slots 0 to 6 always
     * get an Actor2. A later slot gets an Actor up front, with inputLock set, when bit 0x10 of
     * record byte 2 is set. Record bytes 7 and 8 hold the map position that isOnScreen tests.
     */
    public static int allocate(int tableLength) {
        int slotCount;

        // Example: a table of 400 entries with mapSize 20 gives 20 slots, and counters holds 0,
        // 20, 40 and so on.
        GameState.counters = new int[slotCount = GameState.spriteCount = tableLength / GameState.mapSize];
        depthKeys = new int[slotCount];
        sortOrder = new int[slotCount];
        GameState.tileTable = new int[slotCount][];
        GameState.sprites = new Actor[slotCount];
        GameState.spriteSlots = new Actor[slotCount];
        GameState.tileFlags = new short[slotCount];
        GameState.spriteFlags = new boolean[slotCount];

        for (int i = 0; i < slotCount; i++) {
            GameState.spriteSlots[i] = new Actor();
            GameState.tileFlags[i] = -1;
            GameState.spriteFlags[i] = false;
        }

        int offset = 0;
        for (int i = 0; i < slotCount; i++, offset += GameState.mapSize) {
            GameState.counters[i] = offset;

            if (i < 7) {
                GameState.sprites[i] = new Actor2();
            } else if ((GameState.scriptTable[i * GameState.mapSize + 2] & 0x10) != 0) {
                GameState.sprites[i] = new Actor();
                GameState.sprites[i].inputLock = 1;
            }

            GameState.tileTable[i] = new int[2];
            GameState.tileTable[i][0] = GameState.scriptTable[i * GameState.mapSize + 7];
            GameState.tileTable[i][1] = GameState.scriptTable[i * GameState.mapSize + 8];
        }

        return 0;
    }

    public final void drawHealthBars() {
        if (TileMap.unloading) {
            return;
        }

        // sortPending is never cleared here, so the sort runs on every call.
        if (sortPending) {
            for (int slot = 0; slot < GameState.spriteCount; slot++) {
                if (GameState.sprites[slot] != null
                        && GameState.sprites[slot].flags[3]
                        && isVisible(GameState.sprites[slot])) {
                    if (GameState.sprites[slot].kind == 94
                            || (GameState.sprites[slot].kind == 105
                            && GameState.sprites[slot].action >= 8
                            && GameState.sprites[slot].action <= 10)) {
                        // MIN_VALUE puts the actor at the back of the order and MAX_VALUE at the
                        // front. Every other actor is ordered by its y position.
                        depthKeys[slot] = Integer.MIN_VALUE;
                    } else if (GameState.sprites[slot].kind == 42
                            || GameState.sprites[slot].kind == 4) {
                        depthKeys[slot] = Integer.MAX_VALUE;
                    } else {
                        depthKeys[slot] = GameState.sprites[slot].yPos;
                    }

                    if (GameState.sprites[slot].kind == 2
                            && GameState.sprites[slot].action >= 10
                            && GameState.sprites[slot].action <= 10) {
                        depthKeys[slot] = Integer.MAX_VALUE;
                    }
                    if (GameState.sprites[slot].kind == 82 || GameState.sprites[slot].kind == 43
                            || GameState.sprites[slot].kind == 102 || GameState.sprites[slot].kind == 104) {
                        depthKeys[slot] = Integer.MAX_VALUE;
                    }
                    if (GameState.sprites[slot].kind == 104 && GameState.sprites[slot].action == 4) {
                        depthKeys[slot] = Integer.MIN_VALUE;
                    }

                    sortOrder[slot] = slot;
                } else {
                    sortOrder[slot] = -1;
                }
            }

            // A selection-style sort that puts higher keys first. Entries marked -1 stay where
            // they are. Because the comparison is <=, equal keys are swapped too.
            for (int i = 0; i < GameState.spriteCount - 1; i++) {
                if (sortOrder[i] >= 0) {
                    for (int j = i + 1; j < GameState.spriteCount; j++) {
                        if (sortOrder[j] >= 0 && depthKeys[i] <= depthKeys[j]) {
                            int swapKey = depthKeys[i];
                            depthKeys[i] = depthKeys[j];
                            depthKeys[j] = swapKey;
                            int swapIdx = sortOrder[i];
                            sortOrder[i] = sortOrder[j];
                            sortOrder[j] = swapIdx;
                        }
                    }
                }
            }
        }

        // Drawing goes from the end of the array, so the lowest keys (the back) are drawn first
        // and the highest keys end up on top.
        for (int i = GameState.spriteCount - 1; i >= 0; i--) {
            Actor fighter;
            if (sortOrder[i] >= 0 && (fighter = GameState.sprites[sortOrder[i]]) != null
                    && fighter.flags[3] && !fighter.passable) {
                fighter.draw(GameState.mapOffsetX, GameState.mapOffsetY);
            }
        }

        if (GameState.currentScreen != 706) {
            for (int i = ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1; i >= ScriptRunner.tableSize; i--) {
                Actor enemy;
                if ((enemy = GameState.sprites[i]) != null && enemy.flags[3]
                        && !GameState.scriptRunning) {
                    if (enemy.kind == 22 || enemy.kind == 23
                            || (enemy.kind == 24 && enemy.action != 19)
                            || enemy.kind == 25
                            || (enemy.kind == 26 && enemy.action != 19)) {
                        int ox = GameState.mapOffsetX;
                        int oy = GameState.mapOffsetY;
                        int ex = (enemy.xPos >> 8) - ox;
                        int ey = (enemy.yPos >> 8) - oy;

                        TransitionEffects.resetClip(GameState.screenGraphics);
                        GameState.screenGraphics.setColor(16777215);
                        // Each bar is 80 pixels wide, centred on the enemy, and sits 20 pixels
                        // above its top bound. The fill is 79 * hp / startHp wide, so startHp must
                        // not be zero. For example, hp 50 with startHp 100 gives a fill 39 pixels
                        // wide.
                        GameState.screenGraphics.drawRect(ex - 40, ey - 20 + enemy.bounds[1], 80, 5);
                        TransitionEffects.fillRect(
                                GameState.screenGraphics,
                                16711680,
                                ex - 40 + 1,
                                ey - 19 + enemy.bounds[1],
                                enemy.hp * 79 / enemy.startHp,
                                4
                        );
                    }
                }
            }
        }

        // Restores the full 176x208 clip after resetClip.
        GameState.screenGraphics.setClip(0, 0, 176, 208);
    }

    public static void drawSprites() {
        if (TileMap.unloading) {
            return;
        }

        for (int i = GameState.spriteCount - 1; i >= 0; i--) {
            Actor actor;
            if ((actor = GameState.sprites[i]) != null && actor.flags[3]) {
                // On screen 707, kinds 23, 24 and 25 are drawn only for the slot
                // GameMenu.cursorSlot points at.
                if (GameState.currentScreen == 707) {
                    if (!actor.mirrored && actor.kind != 15 && actor.kind != 13 && actor.kind != 111) {
                        int lx = GameState.mapOffsetX;
                        int ly = GameState.mapOffsetY;
                        if (actor.kind != 23 && actor.kind != 24 && actor.kind != 25) {
                            actor.draw(lx, ly);
                        } else if (actor.index == GameMenu.targetActor) {
                            actor.draw(lx, ly);
                        }
                    }
                } else if (!actor.mirrored && actor.kind != 15 && actor.kind != 13 && actor.kind != 111) {
                    actor.draw(GameState.mapOffsetX, GameState.mapOffsetY);
                }
            }
        }

        // Kind 111 gets a second pass so it is drawn over every other actor.
        for (int i = GameState.spriteCount - 1; i >= 0; i--) {
            Actor actor;
            if ((actor = GameState.sprites[i]) != null && actor.flags[3]
                    && !actor.mirrored && actor.kind == 111) {
                actor.draw(GameState.mapOffsetX, GameState.mapOffsetY);
            }
        }

        GameState.screenGraphics.setClip(0, 0, 176, 208);
    }

    /**
     * Tests whether the record's map position lies within 150 pixels of the 176x208 view, so
     * actors spawn before they become visible.
     */
    private static boolean isOnScreen(int x, int y, int slot) {
        if (x <= GameState.tileTable[slot][0] + 150
                && y <= GameState.tileTable[slot][1] + 150
                && x + 176 >= GameState.tileTable[slot][0] - 150
                && y + 208 >= GameState.tileTable[slot][1] - 150) {
            return true;
        }
        return false;
    }

    public static boolean isVisible(Actor actor) {
        // Positions are 8.8 fixed point, so >> 8 turns them into pixels. The margin is half a
        // screen on each side: 88 horizontally and 104 vertically.
        if ((actor.xPos >> 8) + actor.bounds[0] <= GameState.mapOffsetX + 176 + 88
                && (actor.xPos >> 8) + actor.bounds[2] >= GameState.mapOffsetX - 88
                && (actor.yPos >> 8) + actor.bounds[1] <= GameState.mapOffsetY + 208 + 104
                && (actor.yPos >> 8) + actor.bounds[3] >= GameState.mapOffsetY - 104) {
            return true;
        }
        return false;
    }

    public final void scroll(boolean unused) {
        boolean hasTarget = false;

        for (int i = GameState.spriteCount - 1; i >= 0; i--) {
            Actor sprite = GameState.sprites[i];

            if (isOnScreen(GameState.mapOffsetX, GameState.mapOffsetY, i)) {
                if (sprite == null) {
                    sprite = spawnSprite(i);
                }
            } else if (sprite != null && sprite.inputLock == 0
                    && i >= 7 && !sprite.flags[2]
                    && !sprite.equals(GameState.player)) {
                GameState.sprites[i] = null;
                for (int j = 0; j < GameState.spriteCount; j++) {
                    if (GameState.tileFlags[j] == i) {
                        GameState.spriteFlags[j] = false;
                        GameState.spriteSlots[j].reset();
                        break;
                    }
                }
                // A freed actor is not updated during this frame.
                continue;
            }

            if (sprite != null) {
                sprite.update();
            }
        }

        int i = ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1;
        while (true) {
            if (i < ScriptRunner.tableSize) {
                hasTarget = false;
                break;
            }
            if (GameState.sprites[i] != null && i >= 7 && GameState.sprites[i].flags[2]
                    && GameState.sprites[i].flags[3]) {
                if (isSpecialType(GameState.sprites[i])) {
                    hasTarget = true;
                    break;
                }
            }
            i--;
        }

        // On screens 408, 707 and 809, the last five sprite entries are shown only while no active
        // special-type target remains.
        if (!hasTarget) {
            if (GameState.currentScreen == 408 || GameState.currentScreen == 707
                    || GameState.currentScreen == 809) {
                for (i = 0; i < 5; i++) {
                    if (GameState.sprites[ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1 - i] != null) {
                        GameState.sprites[ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1 - i].flags[3] = true;
                    }
                }
            }
        } else {
            if (GameState.currentScreen == 408 || GameState.currentScreen == 707
                    || GameState.currentScreen == 809) {
                for (i = 0; i < 5; i++) {
                    if (GameState.sprites[ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1 - i] != null) {
                        GameState.sprites[ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1 - i].flags[3] = false;
                    }
                }
            }
        }

        Actor player = GameState.sprites[0];
        
        switch (GameState.currentScreen) {
            case 305: 
                if (player.xPos >> 8 > 250) {
                    GameState.sprites[ScriptRunner.tableSize].flags[3] = true;
                    GameState.sprites[ScriptRunner.tableSize].active = true;
                }
                break;
            default:
            // no special scroll handling for other areas
        }

        // GameState.cameraLocked is set while lockCamera is active. The camera then moves toward
        // targetX/targetY instead of following a sprite.
        if (GameState.cameraLocked) {
            int dx;
            int dy;
            dx = 0;
            dy = 0;

            dx = targetX - 88;
            dy = targetY - 104;
            dx -= GameState.mapOffsetX;
            dy -= GameState.mapOffsetY;
            
            if (!smoothScroll) {
                GameState.mapOffsetX += dx;
                GameState.mapOffsetY += dy;

            } else {
                dx = clampStep(dx, 0);
                dy = clampStep(dy, 0);
                GameState.mapOffsetX += dx;
                GameState.mapOffsetY += dy;

                // shakeStepsY and shakeStepsX count down shake steps. Odd counts push the view by
                // +shakeSize and even counts by -shakeSize, so the view shakes back and forth.
                if (GameState.shakeStepsY > 0) {
                    GameState.mapOffsetY += GameState.shakeStepsY % 2 != 1 ? -GameState.shakeSize : GameState.shakeSize;
                    GameState.shakeStepsY--;
                }

                if (GameState.shakeStepsX > 0) {
                    GameState.mapOffsetX += GameState.shakeStepsX % 2 != 1 ? -GameState.shakeSize : GameState.shakeSize;
                    GameState.shakeStepsX--;
                }
            }

            if (GameState.mapOffsetX < minX) {
                
                GameState.mapOffsetX = minX;
            }
            if (GameState.mapOffsetX > maxX) {
                
                GameState.mapOffsetX = maxX;
            }
            // The top limit is 0, not minY.
            if (GameState.mapOffsetY < 0) {
                
                GameState.mapOffsetY = 0;
            }
            if (GameState.mapOffsetY > maxY) {
                
                GameState.mapOffsetY = maxY;
            }

            // waiting stays true as long as the camera moved this frame. Callers such as
            // selectTarget use it to tell when the camera has settled.
            if (lastX == GameState.mapOffsetX && lastY == GameState.mapOffsetY) {
                GameState.waiting = false;
            } else {
                
                lastX = GameState.mapOffsetX;
                lastY = GameState.mapOffsetY;
                GameState.waiting = true;
            }

        } else {
            moveCameraToSprite(false, GameState.sprites[GameState.cameraSlot]);
        }
    }

    public static boolean updateSpecials() {
        for (int i = GameState.spriteCount - 1; i >= 0; i--) {
            Actor actor;
            if ((actor = GameState.sprites[i]) != null && i >= 7 && actor.flags[2]
                    && actor.flags[3] && isVisible(actor) && isSpecialType(actor)) {
                switch (actor.kind) {
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                        actor.setAction(7, 1);
                        actor.hp = -1;
                        break;
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        // When kind 24 or 26 is at action 19, the method returns at once and
                        // leaves the remaining actors untouched. The 5000 hp damage is applied
                        // only on the first hit, while bonus is still 0. The method always returns
                        // false.
                        if ((actor.kind != 24 || actor.action != 19) && (actor.kind != 26 || actor.action != 19)) {
                            if (actor.bonus == 0) {
                                actor.hp -= 5000;
                            }
                            actor.bonus++;
                            actor.setAction(7, 1);
                        } else {
                            return false;
                        }
                }
            }
        }

        return false;
    }

    public static boolean hasSpriteOfType(int kind) {
        for (int i = GameState.spriteCount - 1; i >= 0; i--) {
            Actor actor;
            if ((actor = GameState.sprites[i]) != null && i >= 7 && actor.flags[3] && actor.kind == kind) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasTargetInRange() {
        // Screens numbered below 300 never report a target.
        if (GameState.currentScreen / 100 < 3) {
            return false;
        } else {
            for (int i = ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1; i >= ScriptRunner.tableSize; i--) {
                Actor actor;
                if ((actor = GameState.sprites[i]) != null && i >= 7 && actor.flags[2]
                        && actor.flags[3] && isSpecialType(actor)) {
                    if (actor.xPos >> 8 > minX && actor.xPos >> 8 < maxX + 176) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private static boolean isSpecialType(Actor actor) {
        return actor.kind == 30 || actor.kind == 31 || actor.kind == 32 || actor.kind == 33
                || actor.kind == 34 || actor.kind == 35 || actor.kind == 22 || actor.kind == 23
                || actor.kind == 24 || actor.kind == 25 || actor.kind == 26;
    }

    /**
     * Turns a distance into a step of a set size so the camera eases in. The step is a power of
     * two from 1 up to 32, chosen by how far off the camera is. The actor's velocity (mod) is
     * added when it points the same way. For example, with delta 40 and mod 0 the step is 8.
     * Distances no larger than |mod| are returned unchanged.
     */
    private static int clampStep(int delta, int mod) {
        if (Math.abs(delta) > Math.abs(mod)) {
            if (mod != 0 && delta / mod > 0) {
                delta -= mod;
            }

            if (delta > 0) {
                if (delta < 8) {
                    delta = 1;
                } else if (delta < 16) {
                    delta = 2;
                } else if (delta < 32) {
                    delta = 4;
                } else if (delta < 64) {
                    delta = 8;
                } else if (delta < 128) {
                    delta = 16;
                } else {
                    delta = 32;
                }

                if (mod > 0) {
                    delta += mod;
                }
            } else {
                if (delta > -8) {
                    delta = -1;
                } else if (delta > -16) {
                    delta = -2;
                } else if (delta > -32) {
                    delta = -4;
                } else if (delta > -64) {
                    delta = -8;
                } else if (delta > -128) {
                    delta = -16;
                } else {
                    delta = -32;
                }

                if (mod < 0) {
                    delta += mod;
                }
            }
        }

        return delta;
    }

    /**
     * Keeps the current odd/even phase and adds dir*2 steps to both shake counters. For example,
     * shakeStepsY 5 with dir 3 gives 1 + 6 = 7.
     */
    static void startShake(int dir, int speed) {
        int phase = GameState.shakeStepsX % 2;
        GameState.shakeStepsX = phase;
        phase = GameState.shakeStepsY % 2;
        GameState.shakeStepsY = phase;
        phase = dir << 1;
        GameState.shakeStepsX += phase;
        GameState.shakeStepsY += phase;
        GameState.shakeSize = speed;
    }

    /**
     * Returns true only when this slot is already selected and the camera has stopped moving.
     */
    static boolean selectTarget(int slot) {
        GameState.cameraLocked = false;
        GameMenu.targetFocused = true;

        if (GameState.cameraSlot != slot) {
            GameState.cameraSlot = slot;
        } else if (!GameState.waiting) {
            return true;
        }

        return false;
    }

    static boolean resetTarget() {
        if (GameState.cameraSlot != 0) {
            GameState.cameraSlot = 0;
        } else if (!GameState.waiting) {
            GameMenu.targetFocused = false;
            return true;
        }

        return false;
    }


    public static void setBounds(int left, int right) {
        // Passing -1 for both sides freezes the horizontal scroll at the current offset.
        if (left == -1 && right == -1) { 
            minX = GameState.mapOffsetX;
            maxX = GameState.mapOffsetX;
        } else {

            minX = left;
            if (minX < 0) {
                minX = 0;
            }

            // right is the right edge of the world. It is turned into the largest left offset and
            // capped at the map width minus the screen width.
            maxX = right - 176;
            if (maxX > TileMap.mapCols * TileMap.tileWidth - 176) {
                maxX = TileMap.mapCols * TileMap.tileWidth - 176;
            }
        }

        boundsLocked = true;
    }

    public static void resetBounds() {
          
        minX = 0;
        maxX = TileMap.mapCols * TileMap.tileWidth - 176;
        minY = 0;
        // Rows are multiplied by tileWidth as well, so tiles are assumed to be square.
        maxY = TileMap.mapRows * TileMap.tileWidth - 208;
        boundsLocked = false;
    }

    static void lockCamera(int x, int y, boolean smooth) {
        // A second lock has no effect until unlockCamera has been called.
        if (!GameState.cameraLocked) {
            GameState.cameraLocked = true;
            GameState.waiting = true;
            targetX = x;
            targetY = y;
            smoothScroll = smooth;
        }
    }

    static void unlockCamera() {
        if (GameState.cameraLocked) {
            GameState.cameraLocked = false;
            GameState.waiting = true;
        }
    }

    static void moveCameraToSprite(boolean snap, Actor actor) {
        if (GameMenu.battleState < 0 && GameState.currentScreen != 100) {
            // Aims to put the actor in the centre of the 176x208 screen. Fixed actors (index below
            // 7) also add their speed and yOffset to the target.
            int dx = (actor.xPos >> 8) - 88;
            int dy = (actor.yPos >> 8) - 104;
            if (actor.index < 7) {
                dx += actor.speed - GameState.mapOffsetX;
                dy += actor.yOffset - GameState.mapOffsetY;
            } else {
                dx -= GameState.mapOffsetX;
                dy -= GameState.mapOffsetY;
            }

            // snap moves the camera straight to the target. Otherwise it eases with clampStep
            // and applies the shake.
            if (snap) {
                GameState.mapOffsetX += dx;
                GameState.mapOffsetY += dy;
            } else {
                dx = clampStep(dx, actor.velX >> 8);
                dy = clampStep(dy, actor.velY >> 8);
                GameState.mapOffsetX += dx;
                GameState.mapOffsetY += dy;

                if (GameState.shakeStepsY > 0) {
                    GameState.mapOffsetY += GameState.shakeStepsY % 2 != 1 ? -GameState.shakeSize : GameState.shakeSize;
                    GameState.shakeStepsY--;
                }

                if (GameState.shakeStepsX > 0) {
                    GameState.mapOffsetX += GameState.shakeStepsX % 2 != 1 ? -GameState.shakeSize : GameState.shakeSize;
                    GameState.shakeStepsX--;
                }
            }

            if (GameState.mapOffsetX < minX) {              
                GameState.mapOffsetX = minX;
            }
            if (GameState.mapOffsetX > maxX) {              
                GameState.mapOffsetX = maxX;
            }
            if (GameState.mapOffsetY < 0) {                
                GameState.mapOffsetY = 0;
            }
            if (GameState.mapOffsetY > maxY) {                
                GameState.mapOffsetY = maxY;
            }

            // Keeps actors 0 to 5 at least 12 pixels inside the locked bounds. Actor 6 is not
            // clamped.
            if (boundsLocked && !GameState.scriptRunning && GameState.currentScreen != 901) {
                for (int i = 0; i < 6; i++) {
                    if (GameState.sprites[i] != null) {
                        if (GameState.sprites[i].xPos >> 8 < minX + 12) {
                            GameState.sprites[i].xPos = minX + 12 << 8;
                        } else if (GameState.sprites[i].xPos >> 8 >= maxX + 176 - 12) {
                            GameState.sprites[i].xPos = maxX + 176 - 12 << 8;
                        }
                    }
                }
            }

            if (lastX == GameState.mapOffsetX && lastY == GameState.mapOffsetY) {
                GameState.waiting = false;
            } else {            
                lastX = GameState.mapOffsetX;
                lastY = GameState.mapOffsetY;
                GameState.waiting = true;
            }

        }
    }
}
