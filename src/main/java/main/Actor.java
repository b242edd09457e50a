/*
 * Drives one slot of GameState.sprites. Each actor keeps its position and velocity in 1/256-pixel
 * fixed point, along with facing and life flags, a body box taken from the current animation
 * frame, and a behaviour chosen by kind and stepped through by action. Each tick, update() first
 * skips dead, hidden or off-screen actors; otherwise it moves some kinds through moveStep (which
 * resolves tile collisions with checkWallX and checkWallY) and adds acceleration, then runs either
 * the script-row handling while GameState.scriptRunning or the kind's state machine. draw()
 * renders the frame's parts and steps the animation, setting finished, which most state machines
 * wait on before calling setAction. setAction reads the shared animation set, so animation must be
 * assigned first, as load and changeKind do, and actors act on slot 0 and on neighbouring slots by
 * index offsets, with damage flowing through interactWithPlayer, bump and damageOrHeal.
 */
package main;

import javax.microedition.lcdui.Graphics;
import unnamed.RandomHelper;
import unnamed.TextPager;
import unnamed.TileMap;
import unnamed.TransitionEffects;

public class Actor {
    /** Animation set shared by all actors of this kind. */
    SpriteData animation;
    /**
     * Per-actor SpriteData that load creates fresh with index -1. Each tick update copies kind
     * into its index, and draw tests that index to decide whether to place a label.
     */
    SpriteData data;
    /**
     * Slot number in GameState.sprites, set by load. Behaviours reach partner actors as index plus
     * or minus an offset, so the slot layout built by the loader matters. Slots below 7 are always
     * drawn and updated, even off screen.
     */
    int index;
    /**
     * Chooses both the animation set, GameState.effects[kind], and the behaviour branch in update.
     * changeKind updates the two together; assigning kind alone would leave animation pointing at
     * the old set.
     */
    int kind;
    /** Skips the movement step and the per-kind behaviour when set. */
    boolean mirrored;
    /**
     * Loaded from flag bit 0x40 in load and cleared by reset.
     */
    boolean passable;
    /** [0] facing right, [1] flipped vertically, [2] pushable, [3] alive. */
    boolean[] flags;
    /** Body box relative to the position: left, top, right, bottom. */
    int[] bounds;
    /**
     * Scratch array that each getHitBox call refills from the frame's second box. Callers receive
     * this same array, so a stored reference changes on the next call.
     */
    private int[] hitBox;
    /**
     * Signed walking speed. load sets +baseSpeed when facing right and -baseSpeed otherwise, turn
     * sets it from a key mask, and setFacing negates it.
     */
    int speed = 24;
    int baseSpeed = 44;
    /**
     * Pixel offset above the position that draw uses to place the label for data index 15; load
     * resets it to -44, which puts the label 50 pixels above the position.
     */
    int yOffset = -44;
    /** Position in 1/256 pixels. */
    int xPos;
    int yPos;
    /**
     * Velocity in 1/256 pixels per tick, so 256 moves one pixel per tick. setAction loads it from
     * the action's motion table, update adds accelX and accelY to it after moving, and moveStep
     * splits it into substeps.
     */
    int velX;
    int velY;
    int accelX;
    int accelY;
    /**
     * Pixel targets for script commands 7 and 8. update ends the command once xPos or yPos lies
     * within one tick of velocity of the target shifted into 1/256 units.
     */
    int targetX = 0;
    int targetY = 0;
    /** Row of GameState.scriptCode moving this actor, -1 if none. */
    int actionIndex;
    /**
     * Patrol limits in 1/256 pixels, read by load. reachedLimit is off only when both are zero,
     * while moveStep clamps only when both are positive. Kinds 19 and 38 read leftLimit >> 8 as a
     * count of slots next to this one, and kind 38 uses rightLimit == 1 as a signal from its
     * partner.
     */
    int leftLimit;
    int rightLimit;
    /**
     * Level or mode number. load overwrites it per chapter for kinds 30–35, and GameData tables
     * turn it into hp, attack and rewards. Kind 19 uses it as a wave counter, and several
     * interaction behaviours use it as a stage marker (1, 2, 3, 10, 100, 101).
     */
    int tier;
    int hp;
    /**
     * Multi-purpose value from load. Kinds 30–35 store their own kind here. checkDepleted also
     * stores kind on death, so handleDone can still pass it to dropItem after the actor turns into
     * kind 46. Kinds 37, 40 and 111 use it as a tick counter.
     */
    int phase;
    /**
     * Ticks before interactWithPlayer or bump may act on this actor again. update lowers it by one
     * per tick; a landed exchange sets it to 3 and a bump sets it to 15.
     */
    int cooldown;
    /**
     * When set on an actor that is not active, moveStep cancels horizontal motion at ledges, walls
     * and map limits.
     */
    boolean alert;
    /** Ignores tile collisions when set. */
    boolean active;
    /**
     * Like active, makes checkWallX and checkWallY return false at once. thinkAggressive sets it
     * and kind 47 clears it.
     */
    private boolean paused;
    /**
     * Index into animation.animFrames for the current frame, taken from getFrameIndex. -1 means
     * hidden: update returns false, and draw neither renders parts nor advances the animation.
     */
    int frame;
    private byte frameTick;
    /**
     * Current animation action and the state every behaviour switch runs on. It indexes
     * frameCounts, frameSeq and four entries of actionMotion; -1 hides the actor.
     */
    int action;
    private int frameIndex;
    /**
     * When true, the sequence holds its last frame after the end instead of wrapping to the first;
     * setAction clears it.
     */
    boolean looping;
    /**
     * Set by draw when the action's sequence runs past its last frame. It stays true until the
     * next setAction, so tests of finished hold on every later tick.
     */
    boolean finished;
    /**
     * Tile types met by the last collision checks. moveStep sets all four to -1 before moving and
     * afterwards probes each side that is still -1.
     */
    int hitUp;
    int hitDown;
    int hitLeft;
    int hitRight;
    /**
     * Two values from load. Kind 19 compares slot 0's pixel x against them, and kind 38 reuses
     * them as its reveal step and tick counter.
     */
    int[] range;
    /**
     * When 1, update and draw keep handling this actor even though it sits in slot 7 or above and
     * is not visible.
     */
    int inputLock;
    /**
     * Counter shared by several timers: the ticks spent close to slot 0 before a close attack and,
     * for kind 23, the wait before a healing round and the length of one.
     */
    int stuckTicks;
    /**
     * Counts idle ticks before a random wander, which starts once it passes 6. Interaction
     * behaviours reuse it as a marker: 1 after they show key help, -1 after they clear it.
     */
    int idleTicks;
    /**
     * Hit points given back in the current healing round of kind 23; reset to 0 when the round
     * ends.
     */
    private int healedAmount;
    /**
     * Set to 0 when a hit reaction ends in the kind 23–26 behaviours.
     */
    int bonus = 0;
    private boolean dead;
    /** Ground line to land on after being knocked up, 0 if none. */
    int limitY = 0;
    /**
     * Attack power rather than a limit: damageOrHeal uses the attacker's maxHp as raw damage for
     * kinds 22–26 and 30–35. load fills it per kind.
     */
    private int maxHp = 0;
    /**
     * Hit points at spawn. Kind 23 compares hp with 30% of it to decide when to heal and caps
     * healing at it. Kind 19 refills revived slots to it.
     */
    int startHp = 0;
    /**
     * Set together with limitY by setLimit and cleared by atLimit. While true, checkWallX measures
     * rows from limitY instead of yPos, and checkWallY ignores every tile hit.
     */
    private boolean onLimit = false;
    /**
     * Wander timer: resetTimer sets animTarget to 20 plus 20 times randomBelow(5), and tickTimer
     * counts animCounter up to it. A roll of 2 gives a 60-tick walk.
     */
    private int animCounter = 0;
    private int animTarget = 0;

    /**
     * The four arrays are allocated once here; reset and load only overwrite their entries.
     */
    public Actor() {
        flags = new boolean[4];
        bounds = new int[4];
        hitBox = new int[4];
        range = new int[2];
    }

    /**
     * Clears a slot for reuse and keeps the arrays. hp, tier, phase, range, the patrol limits and
     * inputLock are left as they were, so load must set them. action becomes -1 while frame
     * becomes 0.
     */
    public final void reset() {
        maxHp = 0;
        startHp = 0;
        limitY = 0;
        animation = null;
        data = null;
        xPos = 0;
        yPos = 0;
        targetX = 0;
        targetY = 0;
        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;
        stuckTicks = 0;
        for(int i = 0; i < 4; i++) {
            flags[i] = false;
            bounds[i] = 0;
            hitBox[i] = 0;
        }
        frame = 0;
        frameTick = 0;
        action = -1;
        frameIndex = 0;
        kind = 0;
        idleTicks = 0;
        healedAmount = 0;
        looping = false;
        finished = false;
        cooldown = 0;
        actionIndex = -1;
        alert = false;
        active = false;
        paused = false;
        mirrored = false;
        passable = false;
        dead = false;
    }

    /**
     * Reads 11 consecutive shorts from params starting at pos: kind, action, flag bits, tier,
     * phase, range[0], range[1], x, y, left limit and right limit. The last four are pixels,
     * shifted here into 1/256 units. The slot number becomes index.
     */
    public void load(short[] params, int pos, int slot) {
        data = new SpriteData();
        data.index = -1;
        index = slot;
        kind = params[pos++];
        // animation must be assigned before setAction below, which reads frames and motion from
        // it.
        animation = GameState.effects[kind];
        action = params[pos++];
        // Bits: 1 facing right, 2 flipped vertically, 4 pushable, 8 alive, 0x20 mirrored, 0x40
        // passable. For example, 0x09 loads an alive actor facing right.
        short flagBits = params[pos++];
        flags[0] = (flagBits & 1) != 0;
        flags[1] = (flagBits & 2) != 0;
        flags[2] = (flagBits & 4) != 0;
        flags[3] = (flagBits & 8) != 0;
        mirrored = (flagBits & 0x20) != 0;
        passable = (flagBits & 0x40) != 0;
        // Speed sign follows facing; setAction below then reloads velX with the same facing rule.
        speed = flags[0] ? baseSpeed : -baseSpeed;
        tier = params[pos++];
        phase = params[pos++];
        range[0] = params[pos++];
        range[1] = params[pos++];
        xPos = params[pos++] << 8;
        yPos = params[pos++] << 8;
        leftLimit = params[pos++] << 8;
        rightLimit = params[pos] << 8;
        // Starting the action also rebuilds bounds and replaces velocity and acceleration from the
        // action's motion table.
        setAction(action, 1);
        yOffset = -44;
        actionIndex = -1;
        stuckTicks = 0;
        idleTicks = 0;
        healedAmount = 0;
        // On screen 100 every loaded actor ignores tile collisions.
        if(GameState.currentScreen == 100)
            active = true;
        // On screen 706 none of the stats below are set, so hp, startHp and maxHp keep their
        // previous values.
        if(GameState.currentScreen != 706)
            switch(kind) {
                // Fixed stats per kind. hp also fills startHp, and maxHp is the attack power
                // damageOrHeal uses.
                case 22:
                    hp = 500000;
                    startHp = hp;
                    maxHp = 500;
                    break;

                case 23:
                    hp = 100000;
                    startHp = hp;
                    maxHp = 180;
                    break;

                case 24:
                    hp = 40000;
                    startHp = hp;
                    maxHp = 220;
                    break;

                case 25:
                    hp = 25000;
                    startHp = hp;
                    maxHp = 150;
                    break;

                // Kind 26 stats depend on the chapter, currentScreen / 100. In chapters other than
                // 1 and 6, hp is left unchanged.
                case 26:
                    switch(GameState.currentScreen / 100) {
                        case 1:
                            hp = 1500;
                            startHp = hp;
                            maxHp = 50;
                            break;

                        case 6:
                            hp = 200000;
                            startHp = hp;
                            maxHp = 350;
                            break;
                    }
                    break;

                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    // Kinds 30–35 keep their own kind in phase for the reward step and take their
                    // tier from the chapter: 1, 3, 5, 7, 9, 11 or 13. For example, screen 405 is
                    // chapter 4, so tier 5. Chapter 2 keeps the loaded tier.
                    phase = kind;
                    switch(GameState.currentScreen / 100) {
                        case 1:
                            tier = 1;
                            break;

                        case 3:
                            tier = 3;
                            break;

                        case 4:
                            tier = 5;
                            break;

                        case 5:
                            tier = 7;
                            break;

                        case 6:
                            tier = 9;
                            break;

                        case 7:
                            tier = 11;
                            break;

                        case 8:
                            tier = 13;
                            break;
                    }
                    // hp and attack power come from GameData tables indexed by tier.
                    hp = GameData.expForLevel(tier, false);
                    startHp = hp;
                    maxHp = GameData.mpGainForLevel(tier, false);
                    break;

                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                    // Only hp is set for kinds 37–41; startHp and maxHp are not.
                    hp = 100;
                    break;

                // Kinds 110 and 111 ignore tile collisions.
                case 110:
                case 111:
                    active = true;
                    break;
            }
        // On screen 701, once keys[7] is 0 or more, a kind 20 actor is loaded dead.
        if(GameState.currentScreen == 701 && GameMenu.keys[7] >= 0 && kind == 20)
            flags[3] = false;
    }

    /**
     * Renders the actor at camera offset (camX, camY) in pixels when it is in slots 0–6, has
     * inputLock 1 or is visible, and then advances the animation. The advance runs even when the
     * rendering is skipped.
     */
    public final void draw(int camX, int camY) {
        if(index < 7 || inputLock == 1 || SpriteManager.isVisible(this)) {
            // Converts the fixed-point position to screen pixels.
            int screenX = (xPos >> 8) - camX;
            int screenY = (yPos >> 8) - camY;
            int groundY = limitY >> 8;
            // ground shadow
            if((kind <= 3 || kind >= 5 && kind <= 10 || kind >= 14 && kind <= 18 || kind >= 20 && kind <= 26
                    || kind >= 30 && kind <= 35 || kind == 44 || kind == 48 || kind == 49 || kind == 113)
                    && (kind != 5 || action != 10) && (kind != 33 || action != 15)) {
                // While a ground line limitY is set, the shadow stays on that line, converted with
                // mapOffsetY rather than camY. Otherwise it sits at the actor's own position.
                if(limitY >> 8 > 0)
                    TransitionEffects.drawImageCentered(GameState.screenGraphics, GameMenu.iconOn, screenX, groundY - GameState.mapOffsetY - 5, 0, 0, 51, 24, 3);
                else
                    TransitionEffects.drawImageCentered(GameState.screenGraphics, GameMenu.iconOn, screenX, screenY - 5, 0, 0, 51, 24, 3);
            }
            // Slot 0 gets status text 20 pixels above the top of its body box when a character
            // index other than 0 is selected and its kind is not 4.
            if(index == 0 && kind != 4 && GameData.currentCharIndex != 0)
                TextPager.drawShadowText(GameState.screenGraphics, GameData.getStatusText(GameData.currentCharIndex, 0), screenX, screenY + bounds[1] - 20, 16711680, 16777215, 33);
            // data.index mirrors kind after update, so this label appears above kind 15 in action
            // 1.
            if(data.index == 15 && action == 1)
                TextPager.drawShadowText(GameState.screenGraphics, "\u8bb0\u5fc6\u70b9", screenX, screenY + yOffset - 6, 16776960, 0, 33);
            // Each frame is a list of parts, four shorts each: tile number, transform mode, x
            // offset and y offset. tiles holds four shorts per tile: source x, source y, width and
            // height in the image.
            SpriteData frames = animation;
            boolean flipX = flags[0];
            boolean flipY = flags[1];
            try {
                short[] parts = frames.animFrames[frame];
                int imgLimitW = frames.image.getWidth();
                int imgLimitH = frames.image.getHeight();
                for(int p = 0; p < parts.length; p += 4) {
                    int tile = parts[p] << 2;
                    int mode = parts[p + 1];
                    int srcX = frames.tiles[tile];
                    int srcY = frames.tiles[tile + 1];
                    int width = frames.tiles[tile + 2];
                    int height = frames.tiles[tile + 3];
                    // Parts reaching past the image edge are cut at it, and parts left with no
                    // area are skipped.
                    if(srcX + width > imgLimitW)
                        width = imgLimitW - srcX;
                    if(srcY + height > imgLimitH)
                        height = imgLimitH - srcY;
                    if(width <= 0 || height <= 0)
                        continue;

                    int drawX;
                    // Facing right mirrors the part's x offset and toggles mode bit 1; a vertical
                    // flip does the same with the y offset and bit 2.
                    if(flipX) {
                        drawX = screenX - parts[p + 2];
                        mode ^= 1;
                    } else {
                        drawX = screenX + parts[p + 2];
                    }
                    int drawY;
                    if(flipY) {
                        drawY = screenY - parts[p + 3];
                        mode ^= 2;
                    } else {
                        drawY = screenY + parts[p + 3];
                    }
                    int vclipW, vclipH;
                    // Mode bit 4 rotates the part, so its width and height swap on screen. A
                    // mirrored axis moves the draw point left or up by the part's size so the part
                    // grows from its anchor the other way; for example, a part 10 wide at offset
                    // 3, facing right, lands at screenX − 13.
                    if((mode & 4) != 0) {
                        if((mode & 1) == 0)
                            drawX -= height;
                        if((mode & 2) != 0)
                            drawY -= width;
                        vclipW = height;
                        vclipH = width;
                    } else {
                        if((mode & 1) != 0)
                            drawX -= width;
                        if((mode & 2) != 0)
                            drawY -= height;
                        vclipW = width;
                        vclipH = height;
                    }
                    // The whole image is drawn at drawX − srcX, drawY − srcY and clipped to the
                    // part. So for each transform the source corner is moved to where the part
                    // lies in the transformed image. In mode 1, a part at x 20 and 10 wide in an
                    // image 100 wide has its mirrored corner at 70.
                    switch(mode) {
                        case 1:
                            srcX = imgLimitW - srcX - width;
                            break;

                        case 2:
                            srcY = imgLimitH - srcY - height;
                            break;

                        case 3:
                            srcX = imgLimitW - srcX - width;
                            srcY = imgLimitH - srcY - height;
                            break;

                        case 4: {
                            int oldX = srcX;
                            srcX = imgLimitH - srcY - height;
                            srcY = oldX;
                            break;
                        }

                        case 5: {
                            int oldX = srcX;
                            srcX = srcY;
                            srcY = oldX;
                            break;
                        }

                        case 6: {
                            int i4 = srcX;
                            srcX = imgLimitH - srcY - height;
                            srcY = imgLimitW - i4 - width;
                            break;
                        }

                        case 7: {
                            int j4 = srcX;
                            srcX = srcY;
                            srcY = imgLimitW - j4 - width;
                            break;
                        }

                        // Any other mode value draws the part untransformed.
                        default:
                            mode = 0;
                            break;
                    }
                    // Only parts overlapping screen rows 0 to 207 are drawn, and the clip is
                    // trimmed to those rows. For example, drawY −5 with height 20 clips to rows
                    // 0–14.
                    if(drawY + vclipH >= 0 && drawY < 208) {
                        if(drawY < 0) {
                            GameState.screenGraphics.setClip(drawX, 0, vclipW, vclipH + drawY);
                            GameState.screenGraphics.clipRect(drawX, 0, vclipW, vclipH + drawY);
                        } else if(drawY + vclipH > 208) {
                            GameState.screenGraphics.setClip(drawX, drawY, vclipW, 208 - drawY);
                            GameState.screenGraphics.clipRect(drawX, drawY, vclipW, 208 - drawY);
                        } else {
                            GameState.screenGraphics.setClip(drawX, drawY, vclipW, vclipH);
                            GameState.screenGraphics.clipRect(drawX, drawY, vclipW, vclipH);
                        }

                        // Untransformed parts use a plain drawImage; the others go through
                        // TransitionEffects.drawImageRotated with the mode.
                        if(mode == 0) {
                            GameState.screenGraphics.drawImage(frames.image, drawX - srcX, drawY - srcY, Graphics.LEFT | Graphics.TOP);
                        } else {
                            TransitionEffects.drawImageRotated(GameState.screenGraphics, frames.image, drawX - srcX, drawY - srcY, mode);
                        }
                    }
                }
            } catch(Exception ex) {
                // An exception in any part stops drawing this actor's remaining parts for this
                // call. It is printed with the animation type and not passed on.
                System.out.println(new StringBuffer("\u9519\u8bef ID = ").append(frames.type).append(ex).toString());
            }
        }

        // advance the animation
        if((GameState.screenState == 7 && !GameState.dirty && !GameMenu.busy && !GameMenu.isPaused || GameMenu.battleState >= 0)
                && frame != -1 && frameTick >= 0) {
            // The animation advances only in play state 7 with nothing dirty, busy or paused, or
            // whenever a battle is running. The frame -1 test excludes hidden actors, whose action
            // -1 cannot index the tables.
            frameTick++;
            // frameSeq[action] holds (frame, duration) pairs, and the duration is the second
            // short: a frame with duration 3 shows for 3 advancing calls. An index out of range
            // gives -1, which advances on the next call.
            int duration = action >= 0 && action < animation.frameCounts.length
                    ? (frameIndex >= 0 && frameIndex < animation.frameCounts[action] ? animation.frameSeq[action][(frameIndex << 1) + 1] : -1)
                    : -1;
            if(frameTick >= duration) {
                frameIndex++;
                // Past the last frame, looping holds the last one and otherwise the sequence wraps
                // to the first. finished is set either way and stays set.
                if(frameIndex >= animation.frameCounts[action]) {
                    if(looping)
                        frameIndex--;
                    else
                        frameIndex = 0;
                    finished = true;
                }
                // The frame number for the new position comes from the animation set, and the tick
                // count restarts.
                frame = animation.getFrameIndex(action, frameIndex);
                frameTick = 0;
            }
        }
    }

    /**
     * Stays true from the end of the action's sequence until setAction starts another action.
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Faces the actor according to bits of GameState.frameKeys and starts action 1 with speed
     * magnitude `speedValue`. If neither mask matches, facing and speed stay unchanged. The first
     * argument is not read.
     */
    public final void turn(int unused, int speedValue) {
        int keys;
        // Mask 0x1010 faces left and 0x2040 faces right; the left mask wins when both match.
        if(((keys = GameState.frameKeys) & 0x1010) != 0) {
            flags[0] = false;
            speed = -speedValue;
        } else
        if((keys & 0x2040) != 0) {
            speed = speedValue;
            flags[0] = true;
        }
        // setAction(1) also reloads velocity from the motion table, signed by the new facing.
        stuckTicks = 0;
        setAction(1, 1);
    }

    /**
     * True when patrol limits exist and the actor is at or past the one it faces: leftLimit while
     * facing left, rightLimit while facing right. With both zero it never fires.
     */
    private boolean reachedLimit() {
        if(leftLimit == 0 && rightLimit == 0) {
            return false;
        }
        if(xPos <= leftLimit && !flags[0]) {
            return true;
        }
        return xPos >= rightLimit && flags[0];
    }

    /**
     * Works in pixels and tests the point 16 pixels ahead of x. Facing right, the point is outside
     * from SpriteManager.minX + 236 on; facing left, from SpriteManager.maxX − 60 down. In either
     * direction, a y more than 60 pixels above or below the 208-pixel view counts. Example: with
     * minX 100, facing right at x 320 tests 336 and returns true.
     */
    public static boolean isOutsideMap(int x, boolean facingRight, int y) {
        int aheadX;
        if((aheadX = x + (facingRight ? 16 : -16)) >= SpriteManager.minX + 176 + 60 && facingRight)
            return true;
        if(aheadX <= SpriteManager.maxX - 60 && !facingRight)
            return true;
        if(y >= GameState.mapOffsetY + 208 + 60)
            return true;
        return y <= GameState.mapOffsetY - 60;
    }

    /**
     * Probes one pixel beyond the body edge on the facing side. A wall found there also snaps xPos
     * against it and records hitLeft or hitRight.
     */
    private boolean isBlocked(boolean facingRight) {
        if(checkWallX(-1, true) && !facingRight)
            return true;
        return checkWallX(1, true) && facingRight;
    }

    /**
     * False only when the pixel point lies strictly inside the 176 by 208 view widened by 60
     * pixels on every side.
     */
    public static boolean isOffView(int x, int y) {
        if(x < GameState.mapOffsetX + 176 + 60 && x > GameState.mapOffsetX - 60 && y < GameState.mapOffsetY + 208 + 60 && y > GameState.mapOffsetY - 60)
            return false;
        return true;
    }

    /**
     * True when a wall lies just ahead or the point ahead leaves the map; walking states use it to
     * stop and stand.
     */
    private boolean canAct() {
        if(isBlocked(flags[0]) || isOutsideMap(xPos >> 8, flags[0], yPos >> 8))
            return true;
        return false;
    }

    /**
     * Picks a new wander length for tickTimer.
     */
    private void resetTimer() {
        animCounter = 0;
        animTarget = RandomHelper.randomBelow(5) * 20 + 20;
    }

    /**
     * Returns true once every animTarget ticks and restarts the count.
     */
    private boolean tickTimer() {
        animCounter++;
        if(animCounter >= animTarget) {
            animCounter = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Switches the animation set only when the kind really changes, then always restarts with
     * action `newAction`.
     */
    public final void changeKind(int newKind, int newAction) {
        // With the same kind, the animation set stays and only the action restarts.
        if(kind == newKind) {
            setAction(newAction, 1);
            return;
        } else {
            kind = newKind;
            animation = GameState.effects[kind];
            setAction(newAction, 1);
            return;
        }
    }

    /**
     * Copies this actor's flags and position into slot `slot` facing the opposite way, 2 pixels
     * lower. It then turns that slot into kind `newKind`, action `newAction`. A slot that is
     * already alive is left alone.
     */
    final void cloneTo(int slot, int newKind, int newAction) {
        // A live target slot is left alone; otherwise its flags, position, phase and idle count
        // are copied from this actor.
        if(GameState.sprites[slot].flags[3])
            return;
        GameState.sprites[slot].flags[0] = !flags[0];
        GameState.sprites[slot].flags[1] = flags[1];
        GameState.sprites[slot].flags[2] = flags[2];
        GameState.sprites[slot].flags[3] = flags[3];
        GameState.sprites[slot].xPos = xPos;
        GameState.sprites[slot].yPos = yPos + 512;
        GameState.sprites[slot].phase = phase;
        GameState.sprites[slot].idleTicks = idleTicks;
        // flags[0] already holds this value, so setFacing returns at once. The setAction inside
        // changeKind then signs the velocity for the copied facing.
        GameState.sprites[slot].setFacing(!flags[0]);
        GameState.sprites[slot].changeKind(newKind, newAction);
    }

    /**
     * Revives slot `slot` at the given position (1/256 pixel), ignoring tiles, as kind `newKind`
     * with action `newAction`. A slot that is already alive is left alone.
     */
    final void spawnAt(int slot, int newKind, int newAction, int x, int y) {
        if(GameState.sprites[slot].flags[3])
            return;
        GameState.sprites[slot].flags[0] = flags[0];
        GameState.sprites[slot].flags[1] = flags[1];
        GameState.sprites[slot].flags[2] = flags[2];
        GameState.sprites[slot].flags[3] = flags[3];
        GameState.sprites[slot].xPos = x;
        GameState.sprites[slot].yPos = y;
        // The spawned actor ignores tiles from now on, so it can start inside walls.
        GameState.sprites[slot].active = true;
        GameState.sprites[slot].changeKind(newKind, newAction);
    }

    /**
     * Kind 42 hit effects die once any action 0–8 finishes; other actions keep them alive.
     */
    private void resetIfFinished() {
        switch(action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if(finished)
                    flags[3] = false;
                return;
        }
    }

    /**
     * Kind 45 dies and clears GameMenu.inGame and targetFocused whenever a battle or script runs,
     * and also when its action 0 finishes.
     */
    private void resetIfDone() {
        if(GameMenu.battleState >= 0 || GameState.scriptRunning) {
            flags[3] = false;
            GameMenu.inGame = false;
            GameMenu.targetFocused = false;
            setAction(0, 1);
        }
        switch(action) {
            case 0:
                if(finished) {
                    flags[3] = false;
                    GameMenu.inGame = false;
                    GameMenu.targetFocused = false;
                    setAction(0, 1);
                }
                break;
        }
    }

    /**
     * Spawns a kind 42 hit effect for the attacker `sprite`. A kind 1 attacker picks an entry from
     * its action: 0–6 map to themselves, 7 to 6 and 9 to 7, while action 8 or anything above 9
     * spawns nothing. Every other kind uses entry 8.
     */
    private void assignAttack(Actor sprite) {
        int entry = -1;
        if(sprite.kind == 1) {
            switch(sprite.action) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    entry = sprite.action;
                    break;

                case 7:
                    entry = sprite.action - 1;
                    break;

                case 9:
                    entry = sprite.action - 2;
                    break;
            }
        } else
        {
            entry = 8;
        }
        if(entry == -1)
            return;
        // The effect's action comes from GameData.slotIndexes. It goes into the first dead slot
        // listed in GameData.tierIdsB, and nothing spawns when all of them are alive.
        int effectAction = GameData.slotIndexes[entry];
        // cloneTo places the effect at this actor's position, 2 pixels lower and facing the other
        // way.
        for(int k = 0; k < GameData.tierIdsB.length; k++) {
            if(!GameState.sprites[GameData.tierIdsB[k]].flags[3]) {
                cloneTo(GameData.tierIdsB[k], 42, effectAction);
                GameState.sprites[GameData.tierIdsB[k]].yPos = GameState.sprites[GameData.tierIdsB[k]].yPos;
                return;
            }
        }
    }

    /** Behaviour of kind 30 while a script drives it. */
    private void think() {
        // Contact with slot 0 is checked on every tick before the state switch, with a 20-pixel
        // vertical tolerance.
        Actor sprite = GameState.sprites[0];
        if(intersects(sprite) && isTargetable(sprite) && isNearY(5120)) {
            sprite.bump(this, sprite.xPos < xPos);
        }
        // Keeps this actor updating and drawing even off screen while the script drives it.
        inputLock = 1;
        switch(action) {
            case 0:
                // Idle: once the last action has finished and nothing is hitting it, the actor
                // approaches slot 0 when it is within 200 pixels on both axes. Otherwise, after 7
                // idle ticks it starts a random wander.
                if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer() && GameState.keyEnabled && finished) {
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(!isFacingTarget(sprite))
                            setFacing(!flags[0]);
                        approachTarget(sprite);
                        return;
                    }
                    idleTicks++;
                    if(idleTicks > 6) {
                        chooseRandomAction();
                        idleTicks = 0;
                        resetTimer();
                        return;
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
                // A walk ends when the menu focuses a target, keys are disabled, a wall or map
                // edge lies ahead, the wander timer runs out or a patrol limit is reached.
                if(GameMenu.targetFocused) {
                    setAction(0, 1);
                    return;
                }
                if(isNearPlayer() && !interactWithPlayer()) {
                    if(!GameState.keyEnabled) {
                        setAction(0, 1);
                        return;
                    }
                    // While slot 0 is within 200 pixels, the walk ends only through
                    // adjustDirection, and only after the walk animation has finished once.
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(finished) {
                            adjustDirection(sprite);
                            return;
                        }
                        break;
                    }
                    if(!canAct() && !tickTimer() && !reachedLimit())
                        break;
                    setAction(0, 1);
                    return;
                }
                break;

            case 4:
                if(!interactWithPlayer() && finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 5:
                if(!interactWithPlayer() && finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 6:
                if(!interactWithPlayer() && finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            // Action 7 is a hit reaction: it returns to the ground line with action 13 if knocked
            // above it, and otherwise goes to action 5.
            case 7:
                if(!interactWithPlayer() && finished) {
                    if(yPos < limitY && limitY != 0) {
                        setAction(13, 1);
                        return;
                    }
                    setAction(5, 1);
                    return;
                }
                break;

            case 8:
                if(finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            // Action 9 turns into kind 46 action 14, whose handleDone grants the rewards.
            case 9:
                if(finished) {
                    changeKind(46, 14);
                    return;
                }
                break;

            case 10:
            case 11:
            case 12:
            case 17:
                if(!interactWithPlayer() && finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            // Action 13 lands when no ground line is set or once yPos reaches it; atLimit also
            // clears the line and onLimit.
            case 13:
                if(!interactWithPlayer()) {
                    if(!hasLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                    }
                    if(atLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                        return;
                    }
                }
                break;

            case 14:
                if(finished) {
                    setAction(5, 1);
                    return;
                }
                break;

            // Action 18 turns into a fall when the actor comes within 20 pixels of a view edge.
            case 18:
                if(isNearViewEdge(xPos >> 8)) {
                    setAction(13, 1);
                    SpriteManager.startShake(8, 4);
                }
                break;
        }
    }

    /**
     * Runs one tick. Returns false when the actor is skipped: dead, hidden, off screen in slot 7
     * or above without inputLock 1, or while GameState.dirty. Otherwise it moves, adds
     * acceleration and runs the script-row handling or the kind's behaviour, then returns true.
     */
    public boolean update() {
        if(!flags[3]) {
            return false;
        }
        if(frame == -1) {
            return false;
        }
        if(index >= 7 && inputLock != 1 && !SpriteManager.isVisible(this)) {
            return false;
        }
        if(GameState.dirty) {
            return false;
        }
        // Lets draw and other readers of data.index see the current kind.
        data.index = kind;
        if(cooldown > 0)
            cooldown--;
        // Only these kinds move by velocity. Kinds 0 and 2 move even while GameState.pauseMenu is
        // set; the rest freeze then.
        if(!mirrored)
            switch(kind) {
                case 0:
                case 2:
                    moveStep(false);
                    break;

                case 18:
                case 20:
                case 21:
                case 37:
                case 39:
                case 40:
                case 41:
                case 43:
                case 47:
                    if(!GameState.pauseMenu)
                        moveStep(false);
                    break;

                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    if(!GameState.pauseMenu)
                        moveStep(false);
                    break;

                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    if(!GameState.pauseMenu)
                        moveStep(false);
                    break;
            }
        // Acceleration is added after the move, so a new accelX or accelY changes the position
        // only from the next tick.
        velX += accelX;
        velY += accelY;
        // Caps falling speed at 16 pixels per tick, except for kind 65.
        if(kind != 65 && velY > 4096)
            velY = 4096;
        // Script mode releases pauseMenu except on screen 901. A few kinds keep their
        // housekeeping, and the actor's script row, if any, is advanced; the per-kind behaviours
        // further down are skipped.
        if(GameState.scriptRunning) {
            if(GameState.currentScreen != 901 && GameState.pauseMenu) {
                GameState.pauseMenu = false;
            }
            switch(kind) {
                case 2:
                    handleLanding();
                    break;

                case 22: {
                    Actor sprite = GameState.sprites[0];
                    if(intersects(sprite) && isTargetable(sprite)) {
                        sprite.bump(this, sprite.xPos < xPos);
                    }
                    break;
                }

                case 42:
                    resetIfFinished();
                    break;

                case 45:
                    resetIfDone();
                    break;

                case 46:
                    handleDone();
                    break;
            }
            // Without a script row the tick ends here.
            if(actionIndex < 0)
                return true;
            // Row command 41 lets kind 30 run think(). For lastCode 1 nothing happens. In the
            // default case the row is released once no kind 2 actor exists and this kind 30 is
            // idle.
            if(GameState.scriptCode[actionIndex][0] == 41) {
                switch(ScriptRunner.lastCode) {
                    case 0:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                        switch(kind) {
                            case 30:
                                think();
                                break;
                        }
                        break;

                    case 1:
                        break;

                    default:
                        switch(kind) {
                            case 30:
                                think();
                                break;
                        }
                        if(!SpriteManager.hasSpriteOfType(2) && kind == 30 && action == 0) {
                            // Releasing a row writes 99 into column 7 and detaches the actor with
                            // actionIndex −1; the same pattern ends every command below.
                            GameState.scriptCode[actionIndex][7] = 99;
                            actionIndex = -1;
                        }
                        break;
                }
            } else
            if(GameState.scriptCode[actionIndex][0] == 6) {
                if(finished)
                    if(GameState.scriptCode[actionIndex][3] > 0) {
                        GameState.scriptCode[actionIndex][4]--;
                        if(GameState.scriptCode[actionIndex][4] == 0) {
                            GameState.scriptCode[actionIndex][7] = 99;
                            actionIndex = -1;
                        }
                    } else {
                        GameState.scriptCode[actionIndex][7] = 99;
                        actionIndex = -1;
                    }
            } else
            if(GameState.scriptCode[actionIndex][0] == 7) {
                if(xPos >= (targetX << 8) - Math.abs(velX) && xPos <= (targetX << 8) + Math.abs(velX)) {
                    setAction(action - 4, 1);
                    GameState.scriptCode[actionIndex][7] = 99;
                    actionIndex = -1;
                }
            } else
            if(GameState.scriptCode[actionIndex][0] == 8 && yPos >= (targetY << 8) - Math.abs(velY) && yPos <= (targetY << 8) + Math.abs(velY)) {
                setAction(action - 4, 1);
                GameState.scriptCode[actionIndex][7] = 99;
                actionIndex = -1;
            }
            return true;
        }
        // Free-play behaviours per kind, skipped for mirrored actors.
        if(!mirrored)
            switch(kind) {
                case 2:
                    handleLanding();
                    break;

                case 3:
                    // Kind 3 sets GameMenu.helpOpen false on the left key and true on the right
                    // key, and dies when action 5 finishes.
                    if(GameMenu.isLeftKeyPressed(true))
                        GameMenu.helpOpen = false;
                    if(GameMenu.isRightKeyPressed(true))
                        GameMenu.helpOpen = true;
                    switch(action) {
                        case 5:
                            if(isFinished()) {
                                flags[3] = false;
                                stuckTicks = 0;
                            }
                            break;
                    }
                    break;

                case 12:
                    updateSpecial2();
                    break;

                case 15:
                    checkEntry();
                    break;

                // Kind 19 runs waves while slot 0's pixel x is strictly between range[0] and
                // range[1]. When SpriteManager.hasTargetInRange finds nothing, it spends one tier
                // to revive the leftLimit >> 8 slots just below its own index. At tier 0 it cleans
                // up and dies. Example: leftLimit 3 << 8 revives slots index−1 to index−3.
                case 19: {
                    Actor sprite2 = GameState.sprites[0];
                    if(sprite2.xPos >> 8 > range[0] && sprite2.xPos >> 8 < range[1]) {
                        if(!SpriteManager.hasTargetInRange()) {
                            if(tier > 0) {
                                tier--;
                                for(int l = 0; l < leftLimit >> 8; l++) {
                                    Actor minion = GameState.sprites[index - (l + 1)];
                                    // Each revived slot becomes the kind stored in its phase, with
                                    // full startHp. It is placed 30 pixels outside the left or
                                    // right view edge at random, at the pixel y in its range[1].
                                    int minionKind = minion.phase;
                                    minion.changeKind(minionKind, 0);
                                    minion.flags[3] = true;
                                    minion.hp = minion.startHp;
                                    int edgeX = RandomHelper.randomBelow(2) == 0 ? GameState.mapOffsetX - 30 : GameState.mapOffsetX + 176 + 30;
                                    minion.xPos = edgeX << 8;
                                    minion.yPos = minion.range[1] << 8;
                                }
                                break;
                            }
                            if(tier == 0) {
                                SpriteManager.cleanupSprites();
                                flags[3] = false;
                            }
                            break;
                        }
                        // While enemies remain, the camera bounds are set to the range, unless
                        // they are locked. A phase of -1 uses the view's left edge and -2 its
                        // right edge instead.
                        if(!SpriteManager.boundsLocked)
                            SpriteManager.setBounds(phase == -1 ? GameState.mapOffsetX : range[0], phase == -2 ? GameState.mapOffsetX + 176 : range[1]);
                    }
                    break;
                }

                case 20:
                    thinkAggressive();
                    break;

                case 21:
                    active = true;
                    break;

                case 22:
                    thinkRetreat();
                    break;

                case 23:
                    thinkSupport();
                    break;

                case 24:
                    thinkCautious();
                    break;

                case 25:
                    thinkDefensive();
                    break;

                case 26:
                    thinkAlt();
                    break;

                case 27:
                    onExpire();
                    break;

                case 28:
                    handleSpawn();
                    break;

                case 29:
                    updateSpecial();
                    break;

                // Kinds 30, 31 and 35 share one state machine: a contact check, a death check,
                // then the action switch. Close attacks happen when slot 0 is within 60 pixels
                // ahead.
                case 30:
                case 31:
                case 35: {
                    Actor sprite1 = GameState.sprites[0];
                    if(intersects(sprite1) && isTargetable(sprite1)) {
                        sprite1.bump(this, sprite1.xPos < xPos);
                    }
                    // checkDepleted records the kind in phase here; its result is used later by
                    // action 5.
                    if(hp <= 0)
                        checkDepleted();
                    switch(action) {
                        case 0:
                            if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer() && GameState.keyEnabled && isFinished()) {
                                // After more than 6 ticks in close range, a randomBelow(5) roll of
                                // 3 or less starts action 6; otherwise action 4 starts and the
                                // count restarts.
                                if(isNearTarget(60, 24)) {
                                    stuckTicks++;
                                    if(stuckTicks > 6)
                                        if(RandomHelper.randomBelow(5) <= 3) {
                                            setAction(6, 1);
                                        } else {
                                            setAction(4, 1);
                                            stuckTicks = 0;
                                        }
                                } else if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite1)) {
                                    if(!isFacingTarget(sprite1))
                                        setFacing(!flags[0]);
                                    approachTarget(sprite1);
                                } else {
                                    idleTicks++;
                                    if(idleTicks > 6) {
                                        chooseRandomAction();
                                        idleTicks = 0;
                                        resetTimer();
                                    }
                                }
                            }
                            break;

                        case 1:
                        case 2:
                        case 3:
                            if(GameMenu.targetFocused) {
                                setAction(0, 1);
                                break;
                            }
                            if(isNearPlayer() && !interactWithPlayer()) {
                                if(!GameState.keyEnabled)
                                    setAction(0, 1);
                                else
                                if(isNearTarget(60, 24))
                                    setAction(0, 1);
                                else
                                if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite1)) {
                                    if(isFinished())
                                        adjustDirection(sprite1);
                                } else
                                if(canAct() || tickTimer() || reachedLimit())
                                    setAction(0, 1);
                            }
                            break;

                        case 4:
                            if(!interactWithPlayer() && isFinished())
                                setAction(0, 1);
                            break;

                        // After a hit reaction finishes, it goes to action 9 (death, then kind 46
                        // rewards) when hp is gone, and otherwise back to idle.
                        case 5:
                            if(!interactWithPlayer() && isFinished())
                                if(checkDepleted())
                                    setAction(9, 1);
                                else
                                    setAction(0, 1);
                            break;

                        case 6:
                            if(!interactWithPlayer() && isFinished())
                                setAction(0, 1);
                            break;

                        case 7:
                            if(!interactWithPlayer() && isFinished())
                                if(yPos < limitY && limitY != 0)
                                    setAction(13, 1);
                                else
                                    setAction(5, 1);
                            break;

                        case 8:
                            if(isFinished())
                                setAction(13, 1);
                            break;

                        case 9:
                            if(isFinished())
                                changeKind(46, 14);
                            break;

                        case 10:
                        case 11:
                        case 12:
                        case 17:
                            if(!interactWithPlayer() && isFinished())
                                setAction(13, 1);
                            break;

                        case 13:
                            if(!interactWithPlayer()) {
                                if(!hasLimit()) {
                                    setAction(14, 1);
                                    SpriteManager.startShake(8, 4);
                                }
                                if(atLimit()) {
                                    setAction(14, 1);
                                    SpriteManager.startShake(8, 4);
                                }
                            }
                            break;

                        case 14:
                            if(isFinished())
                                setAction(5, 1);
                            break;

                        case 18:
                            if(isNearViewEdge(xPos >> 8)) {
                                setAction(13, 1);
                                SpriteManager.startShake(8, 4);
                            }
                            break;

                        case 19:
                            // Actions 19 and 20 form an interaction point. When keys[2] is −1 and
                            // slot 0 is left of pixel x 1400, text screen 34 shows once, slot 0 is
                            // stopped and keys[2] becomes 0.
                            if(GameMenu.keys[2] == -1 && sprite1.xPos >> 8 < 1400) {
                                GameMenu.loadTextScreen(34, 13);
                                sprite1.stop(0);
                                GameMenu.keys[2] = 0;
                            }
                            // idleTicks 1 means key help is shown; it is cleared when slot 0 steps
                            // off.
                            if(isNearPlayer() && !isStandingOn() && idleTicks == 1) {
                                GameMenu.setKeyHelp(-1, -1);
                                idleTicks = -1;
                            }
                            // For kind 31 with slot 0 on it, tier 1 switches to action 20 and tier
                            // 0 shows text 32 on fire.
                            if(kind == 31 && isStandingOn()) {
                                GameMenu.setKeyHelp(5, -1);
                                idleTicks = 1;
                                if(tier == 1) {
                                    setAction(20, 1);
                                } else
                                if(tier == 0 && GameMenu.isFireKeyPressed(true))
                                    GameMenu.loadTextScreen(32, 13);
                            }
                            break;

                        case 20:
                            if(isNearPlayer())
                                if(!isStandingOn() && idleTicks == 1) {
                                    GameMenu.setKeyHelp(-1, -1);
                                    idleTicks = -1;
                                    setAction(19, 1);
                                } else
                                if(tier == 1 && GameMenu.isFireKeyPressed(true)) {
                                    // On fire with tier 1, text 33 shows, the live slots index+3
                                    // to index+11 die, and tier 10 marks this slot and the next
                                    // two as done.
                                    GameMenu.loadTextScreen(33, 13);
                                    for(int k = 0; k < 9; k++)
                                        if(GameState.sprites[index + (k + 3)] != null && GameState.sprites[index + (k + 3)].flags[3])
                                            GameState.sprites[index + (k + 3)].flags[3] = false;

                                    tier = 10;
                                    GameState.sprites[index + 1].tier = 10;
                                    GameState.sprites[index + 2].tier = 10;
                                }
                            break;
                    }
                    break;
                }

                // Kind 32 fights in place: it pushes slot 0 away and turns to face it. At zero hp
                // it enters action 15, which refills hp and attack from the tier tables and turns
                // it into kind 31.
                case 32: {
                    Actor sprite1 = GameState.sprites[0];
                    if(intersects(sprite1) && isTargetable(sprite1)) {
                        sprite1.bump(this, sprite1.xPos < xPos);
                    }
                    // The action test keeps action 15 from restarting on every tick while hp stays
                    // at zero.
                    if(hp <= 0 && action != 15)
                        setAction(15, 1);
                    switch(action) {
                        case 0:
                            if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer()) {
                                pushBlocks();
                                if(!isFacingTarget(sprite1))
                                    setFacing(!flags[0]);
                            }
                            break;

                        case 7:
                            pushBlocks();
                            if(!interactWithPlayer() && isFinished())
                                if(checkDepleted())
                                    setAction(15, 1);
                                else
                                    setAction(0, 1);
                            break;

                        case 15:
                            if(isFinished()) {
                                hp = GameData.expForLevel(tier, false);
                                startHp = hp;
                                maxHp = GameData.mpGainForLevel(tier, false);
                                changeKind(31, 0);
                            }
                            break;
                    }
                    break;
                }

                // Kind 33 attacks from range: with slot 0 within 176 pixels ahead for more than 6
                // ticks, it starts action 6, which launches slot index+1.
                case 33: {
                    Actor sprite1 = GameState.sprites[0];
                    if(intersects(sprite1) && isTargetable(sprite1) && isNearY(5120)) {
                        sprite1.bump(this, sprite1.xPos < xPos);
                    }
                    if(hp <= 0)
                        checkDepleted();
                    switch(action) {
                        case 0:
                            if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer() && GameState.keyEnabled && isFinished()) {
                                if(isNearTarget(176, 24)) {
                                    stuckTicks++;
                                    if(stuckTicks > 6)
                                        setAction(6, 1);
                                } else if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite1)) {
                                    if(!isFacingTarget(sprite1))
                                        setFacing(!flags[0]);
                                    // Aligns vertically: action 3 when slot 0 is at least
                                    // bounds[3] + 10 pixels lower, action 2 when it is more than
                                    // 20 pixels higher, and standing otherwise.
                                    if(yPos + (bounds[3] + 10 << 8) <= sprite1.yPos)
                                        setAction(3, 1);
                                    else
                                    if(yPos - 5120 > sprite1.yPos)
                                        setAction(2, 1);
                                    else
                                        setAction(0, 1);
                                } else {
                                    idleTicks++;
                                    if(idleTicks > 6) {
                                        // Random wander that picks action 2 or 3; other rolls
                                        // leave it standing.
                                        switch(RandomHelper.randomBelow(4)) {
                                            case 2:
                                                setAction(2, 1);
                                                break;

                                            case 3:
                                                setAction(3, 1);
                                                break;
                                        }
                                        idleTicks = 0;
                                        resetTimer();
                                    }
                                }
                            }
                            break;

                        case 2:
                        case 3:
                            if(GameMenu.targetFocused) {
                                setAction(0, 1);
                                break;
                            }
                            if(isNearPlayer() && !interactWithPlayer()) {
                                if(!GameState.keyEnabled)
                                    setAction(0, 1);
                                else
                                if(isNearTarget(176, 24))
                                    setAction(0, 1);
                                else
                                if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite1)) {
                                    if(isFinished())
                                        adjustDirection(sprite1);
                                } else
                                if(canAct() || tickTimer() || reachedLimit())
                                    setAction(0, 1);
                            }
                            break;

                        case 4:
                            if(!interactWithPlayer() && isFinished())
                                setAction(0, 1);
                            break;

                        case 5:
                            if(!interactWithPlayer() && isFinished())
                                if(checkDepleted())
                                    setAction(9, 1);
                                else
                                    setAction(0, 1);
                            break;

                        case 6:
                            // On finishing action 6, the next slot comes alive facing the same
                            // way, at the same y and 56 pixels ahead.
                            if(!interactWithPlayer() && isFinished()) {
                                setAction(16, 1);
                                GameState.sprites[index + 1].flags[3] = true;
                                GameState.sprites[index + 1].setFacing(flags[0]);
                                GameState.sprites[index + 1].yPos = yPos;
                                if(!flags[0])
                                    GameState.sprites[index + 1].xPos = xPos - 14336;
                                else
                                    GameState.sprites[index + 1].xPos = xPos + 14336;
                            }
                            break;

                        case 7:
                            if(!interactWithPlayer() && isFinished())
                                if(yPos < limitY && limitY != 0)
                                    setAction(13, 1);
                                else
                                    setAction(5, 1);
                            break;

                        case 8:
                            if(isFinished())
                                setAction(13, 1);
                            break;

                        case 9:
                            if(isFinished())
                                changeKind(46, 14);
                            break;

                        case 10:
                        case 11:
                        case 12:
                        case 17:
                            if(!interactWithPlayer() && isFinished())
                                setAction(13, 1);
                            break;

                        case 13:
                            if(!interactWithPlayer()) {
                                if(!hasLimit()) {
                                    setAction(14, 1);
                                    SpriteManager.startShake(8, 4);
                                }
                                if(atLimit()) {
                                    setAction(14, 1);
                                    SpriteManager.startShake(8, 4);
                                }
                            }
                            break;

                        case 14:
                            if(isFinished())
                                setAction(5, 1);
                            break;

                        // Action 15 ignores tiles and dies once off view or outside the map.
                        case 15:
                            active = true;
                            if(isOffView(xPos >> 8, yPos >> 8) || isOutsideMap(xPos >> 8, flags[0], yPos >> 8))
                                flags[3] = false;
                            break;

                        case 16:
                            if(isFinished())
                                setAction(0, 1);
                            break;

                        case 18:
                            if(isNearViewEdge(xPos >> 8)) {
                                setAction(13, 1);
                                SpriteManager.startShake(8, 4);
                            }
                            break;
                    }
                    break;
                }

                // Kind 34 fights normally except on screens 102, 403, 603 and 702, where the
                // scripted variant further down runs.
                case 34: {
                    Actor sprite1 = GameState.sprites[0];
                    if(GameState.currentScreen != 102 && GameState.currentScreen != 403 && GameState.currentScreen != 603 && GameState.currentScreen != 702) {
                        if(intersects(sprite1) && isTargetable(sprite1)) {
                            sprite1.bump(this, sprite1.xPos < xPos);
                        }
                        if(hp <= 0)
                            checkDepleted();
                        switch(action) {
                            case 0:
                                if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer() && GameState.keyEnabled && isFinished()) {
                                    // Reach is 60 or 100 pixels at random; a close attack at reach
                                    // 100 uses action 15, and at reach 60 action 6.
                                    int reach = RandomHelper.randomBelow(2) * 40 + 60;
                                    if(isNearTarget(reach, 24)) {
                                        stuckTicks++;
                                        if(stuckTicks > 6)
                                            if(RandomHelper.randomBelow(5) <= 3) {
                                                if(reach == 100)
                                                    setAction(15, 1);
                                                else
                                                    setAction(6, 1);
                                            } else {
                                                setAction(4, 1);
                                                stuckTicks = 0;
                                            }
                                    } else if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite1)) {
                                        if(!isFacingTarget(sprite1))
                                            setFacing(!flags[0]);
                                        approachTarget(sprite1);
                                    } else {
                                        idleTicks++;
                                        if(idleTicks > 6) {
                                            chooseRandomAction();
                                            idleTicks = 0;
                                            resetTimer();
                                        }
                                    }
                                }
                                break;

                            case 1:
                            case 2:
                            case 3:
                                if(GameMenu.targetFocused) {
                                    setAction(0, 1);
                                    break;
                                }
                                if(isNearPlayer() && !interactWithPlayer()) {
                                    if(!GameState.keyEnabled)
                                        setAction(0, 1);
                                    else
                                    if(isNearTarget(60, 24))
                                        setAction(0, 1);
                                    else
                                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite1)) {
                                        if(isFinished())
                                            adjustDirection(sprite1);
                                    } else
                                    if(canAct() || tickTimer() || reachedLimit())
                                        setAction(0, 1);
                                }
                                break;

                            case 4:
                                if(!interactWithPlayer() && isFinished())
                                    setAction(0, 1);
                                break;

                            case 5:
                                if(!interactWithPlayer() && isFinished())
                                    if(checkDepleted())
                                        setAction(9, 1);
                                    else
                                        setAction(0, 1);
                                break;

                            case 6:
                            case 15:
                                if(!interactWithPlayer() && isFinished())
                                    setAction(0, 1);
                                break;

                            case 7:
                                if(!interactWithPlayer() && isFinished())
                                    if(yPos < limitY && limitY != 0)
                                        setAction(13, 1);
                                    else
                                        setAction(5, 1);
                                break;

                            case 8:
                                if(isFinished())
                                    setAction(13, 1);
                                break;

                            case 9:
                                if(isFinished())
                                    changeKind(46, 14);
                                break;

                            case 10:
                            case 11:
                            case 12:
                            case 17:
                                if(!interactWithPlayer() && isFinished())
                                    setAction(13, 1);
                                break;

                            case 13:
                                if(!interactWithPlayer()) {
                                    if(!hasLimit()) {
                                        setAction(14, 1);
                                        SpriteManager.startShake(8, 4);
                                    }
                                    if(atLimit()) {
                                        setAction(14, 1);
                                        SpriteManager.startShake(8, 4);
                                    }
                                }
                                break;

                            case 14:
                                if(isFinished())
                                    setAction(5, 1);
                                break;

                            case 18:
                                if(isNearViewEdge(xPos >> 8)) {
                                    setAction(13, 1);
                                    SpriteManager.startShake(8, 4);
                                }
                                break;
                        }
                        break;
                    }
                    // Scripted variant: it still bumps slot 0 and keeps updating off screen, but
                    // it only reacts to hits. In action 20 it walks left one pixel per tick and
                    // shows text 39 once left of pixel x 460.
                    if(intersects(sprite1) && isTargetable(sprite1) && isNearY(5120)) {
                        sprite1.bump(this, sprite1.xPos < xPos);
                    }
                    inputLock = 1;
                    switch(action) {
                        case 7:
                            if(!interactWithPlayer() && isFinished())
                                setAction(9, 1);
                            break;

                        case 9:
                            if(isFinished()) {
                                phase = kind;
                                changeKind(46, 14);
                            }
                            break;

                        case 20:
                            interactWithPlayer();
                            velX = -256;
                            if(xPos >> 8 < 460)
                                GameMenu.loadTextScreen(39, 13);
                            break;
                    }
                    break;
                }

                // Kind 36 acts only in play state 7, with a 30-pixel vertical contact tolerance.
                // It runs a gate tracked in keys[1]: −1 waiting, 0 closed, 1 opened.
                case 36:
                    if(GameState.screenState == 7) {
                        Actor sprite1 = GameState.sprites[0];
                        if(intersects(sprite1) && isTargetable(sprite1) && isNearY(7680)) {
                            sprite1.bump(this, sprite1.xPos < xPos);
                        }
                        if(GameState.currentScreen != 103 && GameState.currentScreen != 407 && GameState.currentScreen != 705 && GameState.currentScreen != 806) {
                            // On these screens with tier above 1, slot 0 coming within 60 pixels
                            // closes the gate: text 5 shows and slot 0 becomes kind 5. Once slots
                            // tableSize and tableSize+1 are both dead, tier slots from tableSize+2
                            // die and slot 0 returns to kind 0.
                            if((GameState.currentScreen == 503 || GameState.currentScreen == 506 || GameState.currentScreen == 602 || GameState.currentScreen == 605 || GameState.currentScreen == 606
                                    || GameState.currentScreen == 608 || GameState.currentScreen == 808 || GameState.currentScreen == 804) && tier > 1) {
                                if(GameMenu.keys[1] == -1) {
                                    if(isNearX(15360)) {
                                        GameMenu.keys[1] = 0;
                                        GameMenu.loadTextScreen(5, 13);
                                        sprite1.changeKind(5, 0);
                                    }
                                } else
                                if(GameMenu.keys[1] == 0 && !GameState.sprites[ScriptRunner.tableSize].flags[3] && !GameState.sprites[ScriptRunner.tableSize + 1].flags[3]) {
                                    for(int n = 0; n < tier; n++)
                                        GameState.sprites[ScriptRunner.tableSize + n + 2].flags[3] = false;
                                    sprite1.changeKind(0, 0);
                                    GameMenu.keys[1] = 1;
                                }
                            }
                        } else
                        if(GameMenu.keys[1] == -1) {
                            // On screens 103, 407, 705 and 806, the gate closes once slot 0 passes
                            // pixel x 700. It opens when slots tableSize+13 and +14 die, which
                            // also clears nine slots from tableSize+4.
                            if(sprite1.xPos >> 8 > 700) {
                                GameMenu.keys[1] = 0;
                                GameMenu.loadTextScreen(5, 13);
                                sprite1.changeKind(5, 0);
                            }
                        } else
                        if(GameMenu.keys[1] == 0 && !GameState.sprites[ScriptRunner.tableSize + 13].flags[3] && !GameState.sprites[ScriptRunner.tableSize + 14].flags[3]) {
                            for(int n = 0; n < 9; n++)
                                GameState.sprites[ScriptRunner.tableSize + n + 4].flags[3] = false;
                            sprite1.changeKind(0, 0);
                            GameMenu.keys[1] = 1;
                        }
                        switch(action) {
                            case 0:
                                // Pushes slot 0 out of its body unless slot 0 is kind 5 in action
                                // 10.
                                if(sprite1.kind == 5 && sprite1.action == 10)
                                    break;
                                pushBlocks();
                                break;
                        }
                    }
                    break;

                // Kind 37 ignores tiles. In action 1 it pushes and hits slot 0 when within 20
                // pixels vertically, and from time to time launches the next slot in action 4, 20
                // pixels ahead.
                case 37: {
                    Actor sprite1 = GameState.sprites[0];
                    if(intersects(sprite1) && isTargetable(sprite1) && isNearY(5120)) {
                        sprite1.bump(this, sprite1.xPos < xPos);
                    }
                    active = true;
                    switch(action) {
                        case 1:
                            if(isNearY(5120)) {
                                pushBlocks();
                                interactWithPlayer();
                            }
                            phase++;
                            // A launch needs the action finished, the next slot dead and phase
                            // past 30. phase counts up every tick, so from 0 the first launch
                            // comes on the 31st tick at the earliest.
                            if(finished && !GameState.sprites[index + 1].flags[3] && phase > 30) {
                                phase = 0;
                                GameState.sprites[index + 1].flags[3] = true;
                                GameState.sprites[index + 1].setAction(4, 1);
                                GameState.sprites[index + 1].setFacing(flags[0]);
                                if(!flags[0])
                                    GameState.sprites[index + 1].xPos = xPos - 5120;
                                else
                                    GameState.sprites[index + 1].xPos = xPos + 5120;
                            }
                            // Death runs action 2, then action 3, and then the actor dies.
                            if(checkDepleted())
                                setAction(2, 1);
                            break;

                        case 2:
                            if(finished)
                                setAction(3, 1);
                            break;

                        case 3:
                            if(finished)
                                flags[3] = false;
                            break;

                        case 4:
                            if(isOffView(xPos >> 8, yPos >> 8) || isOutsideMap(xPos >> 8, flags[0], yPos >> 8))
                                flags[3] = false;
                            break;
                    }
                    break;
                }

                // Kind 38 is a breakable object. Action 0 pushes slot 0 when not being hit,
                // depletion plays actions 1 and 2, and finishing action 2 normally removes it and
                // calls GameData.advanceTurn.
                case 38:
                    switch(action) {
                        case 0:
                            if(!interactWithPlayer())
                                pushBlocks();
                            if(checkDepleted())
                                setAction(1, 1);
                            break;

                        case 1:
                            if(finished)
                                setAction(2, 1);
                            break;

                        case 2:
                            if(isFinished()) {
                                if(GameState.currentScreen != 406 && GameState.currentScreen != 407 && GameState.currentScreen != 704 && GameState.currentScreen != 808) {
                                    // On screen 605, tier 100 also removes the next slot.
                                    if(GameState.currentScreen == 605 && tier == 100)
                                        GameState.sprites[index + 1].flags[3] = false;
                                    flags[3] = false;
                                    GameData.advanceTurn();
                                } else {
                                    // On screens 406, 407, 704 and 808 the tier picks a camera
                                    // reveal. Step 0 centres on slot index+1 for 22 ticks. Step 1
                                    // removes the leftLimit >> 8 following slots on its 11th tick
                                    // and lasts 22 ticks. Step 2 releases the camera and ends.
                                    switch(tier) {
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6: {
                                            inputLock = 1;
                                            GameMenu.targetFocused = true;
                                            Actor focus = GameState.sprites[index + 1];
                                            // range[0] is the reveal step, range[1] its tick counter
                                            switch(range[0]) {
                                                case 0:
                                                    SpriteManager.lockCamera(focus.xPos >> 8, focus.yPos >> 8, true);
                                                    if(range[1]++ > 20) {
                                                        range[0] = 1;
                                                        range[1] = 0;
                                                    }
                                                    break;

                                                case 1:
                                                    if(range[1] == 10) {
                                                        for(int n = 0; n < leftLimit >> 8; n++) {
                                                            if(GameState.sprites[index + (n + 1)] != null
                                                                    && GameState.sprites[index + (n + 1)].flags[3])
                                                                GameState.sprites[index + (n + 1)].flags[3] = false;
                                                        }
                                                    }
                                                    if(range[1]++ > 20) {
                                                        range[0] = 2;
                                                        range[1] = 0;
                                                    }
                                                    break;

                                                case 2:
                                                    GameMenu.targetFocused = false;
                                                    SpriteManager.unlockCamera();
                                                    flags[3] = false;
                                                    GameData.advanceTurn();
                                                    break;
                                            }
                                            break;
                                        }

                                        // Tiers 100 and 101 work as a pair: each one, finding its
                                        // partner (index+1 or index−1) alive, sets the partner's
                                        // rightLimit to 1 and dies. The actor with rightLimit 1
                                        // then runs the same reveal, centred on slot index+2.
                                        case 100:
                                        case 101: {
                                            inputLock = 1;
                                            Actor focus = GameState.sprites[index + 2];
                                            if(tier == 100) {
                                                if(GameState.sprites[index + 1].flags[3]) {
                                                    GameState.sprites[index + 1].rightLimit = 1;
                                                    flags[3] = false;
                                                }
                                            } else
                                            if(tier == 101 && GameState.sprites[index - 1].flags[3]) {
                                                GameState.sprites[index - 1].rightLimit = 1;
                                                flags[3] = false;
                                            }
                                            if(rightLimit == 1) {
                                                GameMenu.targetFocused = true;
                                                switch(range[0]) {
                                                    case 0:
                                                        SpriteManager.lockCamera(focus.xPos >> 8, focus.yPos >> 8, true);
                                                        if(range[1]++ > 20) {
                                                            range[0] = 1;
                                                            range[1] = 0;
                                                        }
                                                        break;

                                                    case 1:
                                                        if(range[1] == 10) {
                                                            for(int n = 0; n < leftLimit >> 8; n++) {
                                                                if(GameState.sprites[index + (n + 1)] != null
                                                                        && GameState.sprites[index + (n + 1)].flags[3])
                                                                    GameState.sprites[index + (n + 1)].flags[3] = false;
                                                            }
                                                        }
                                                        if(range[1]++ > 20) {
                                                            range[0] = 2;
                                                            range[1] = 0;
                                                        }
                                                        break;

                                                    case 2:
                                                        GameMenu.targetFocused = false;
                                                        SpriteManager.unlockCamera();
                                                        flags[3] = false;
                                                        GameData.advanceTurn();
                                                        break;
                                                }
                                            }
                                            break;
                                        }

                                        // Any other tier ends at once.
                                        default:
                                            flags[3] = false;
                                            GameData.advanceTurn();
                                            break;
                                    }
                                }
                            }
                            break;
                    }
                    break;

                // Kind 39 alternates actions 1 and 2 each time one finishes, pushing and hitting
                // slot 0 when within 20 pixels vertically. On depletion it plays action 3, then
                // action 4, then dies.
                case 39: {
                    Actor sprite1 = GameState.sprites[0];
                    if(intersects(sprite1) && isTargetable(sprite1) && isNearY(5120)) {
                        sprite1.bump(this, sprite1.xPos < xPos);
                    }
                    active = true;
                    switch(action) {
                        case 1:
                            if(isNearY(5120)) {
                                pushBlocks();
                                interactWithPlayer();
                            }
                            if(isFinished())
                                setAction(2, 1);
                            if(checkDepleted())
                                setAction(3, 1);
                            break;

                        case 2:
                            if(isNearY(5120)) {
                                pushBlocks();
                                interactWithPlayer();
                            }
                            if(isFinished())
                                setAction(1, 1);
                            if(checkDepleted())
                                setAction(3, 1);
                            break;

                        case 3:
                            if(isFinished())
                                setAction(4, 1);
                            break;

                        case 4:
                            if(isFinished())
                                flags[3] = false;
                            break;
                    }
                    break;
                }

                case 40: {
                    Actor sprite1 = GameState.sprites[0];
                    // Kind 40 uses a 24-pixel vertical contact tolerance.
                    if(intersects(sprite1) && isTargetable(sprite1) && isNearY(6144)) {
                        sprite1.bump(this, sprite1.xPos < xPos);
                    }
                    switch(action) {
                        case 1:
                            active = true;
                            if(isNearY(5120)) {
                                pushBlocks();
                                interactWithPlayer();
                            }
                            if(checkDepleted())
                                setAction(2, 1);
                            break;

                        case 2:
                            if(isFinished())
                                setAction(3, 1);
                            break;

                        case 3:
                            if(isFinished())
                                flags[3] = false;
                            break;

                        // Action 4 rides at pixel y 385. Once its right edge leaves the view on
                        // the left, it wraps to 50 pixels past the right edge.
                        case 4:
                            pushBlocks();
                            yPos = 98560;
                            active = true;
                            if((xPos >> 8) + bounds[2] < GameState.mapOffsetX) {
                                xPos = GameState.mapOffsetX + 176 + 50 << 8;
                                yPos = 98560;
                            }
                            break;

                        // Action 5 switches to action 6 while pushBlocks reports overlap with slot
                        // 0, and action 6 returns to action 5 after 42 ticks. damageOrHeal also
                        // moves a hit in action 5 to action 6.
                        case 5:
                            interactWithPlayer();
                            if(pushBlocks())
                                setAction(6, 1);
                            break;

                        case 6:
                            pushBlocks();
                            if(phase++ > 40) {
                                phase = 0;
                                setAction(5, 1);
                            }
                            break;
                    }
                    break;
                }

                // Kind 41 drops objects. In action 1, when slot 0 is kind 4 and fire is pressed
                // while the next slot is dead, that slot spawns as kind 41 action 3, 20 pixels
                // above the view at slot 0's x, with slot 0's y as its ground line.
                case 41: {
                    Actor sprite1 = GameState.sprites[0];
                    // Keeps updating off screen.
                    inputLock = 1;
                    switch(action) {
                        case 1:
                            if(sprite1.kind == 4 && GameMenu.isFireKeyPressed(true) && !GameState.sprites[index + 1].flags[3]) {
                                spawnAt(index + 1, 41, 3, sprite1.xPos, GameState.mapOffsetY - 20 << 8);
                                GameState.sprites[index + 1].limitY = sprite1.yPos;
                            }
                            break;

                        case 2:
                            if(isFinished()) {
                                flags[3] = false;
                                limitY = 0;
                            }
                            break;

                        // Action 3 falls until it reaches its ground line and then plays action 2,
                        // which on finish removes it and clears limitY.
                        case 3:
                            if(yPos >= limitY)
                                setAction(2, 1);
                            break;
                    }
                    break;
                }

                case 42:
                    resetIfFinished();
                    break;

                case 45:
                    resetIfDone();
                    break;

                case 46:
                    handleDone();
                    break;

                // Kind 47 is a pickup that collides with tiles. When it overlaps slot 0 within 24
                // pixels vertically, it dies and pays gold for the kind stored in phase.
                case 47:
                    active = false;
                    paused = false;
                    switch(action) {
                        case 0:
                            if(isStandingOn() && isNearY(6144)) {
                                flags[3] = false;
                                inputLock = 0;
                                // Kinds 30–35 pay by tier from GameData. Kind 26 pays 500 on
                                // screen 105 and 4000 elsewhere, and kinds 25, 24 and 23 pay 1000,
                                // 2000 and 3000.
                                if(phase >= 30 && phase <= 35) {
                                    GameData.gainGold(GameData.goldRewardForLevel(tier, false));
                                } else
                                if(phase == 26) {
                                    if(GameState.currentScreen == 105)
                                        GameData.gainGold(500);
                                    else
                                        GameData.gainGold(4000);
                                } else
                                if(phase == 25) {
                                    GameData.gainGold(1000);
                                } else
                                if(phase == 24) {
                                    GameData.gainGold(2000);
                                } else
                                if(phase == 23) {
                                    GameData.gainGold(3000);
                                }
                            }
                            break;
                    }
                    break;

                // Kind 111 runs the sequence in runScript.
                case 111:
                    runScript();
                    break;
            }
        return true;
    }

    /**
     * Checks the tile column just beyond the body's left (side -1) or right edge across the body's
     * height. If a tile of type 3 is there, the actor is pushed flush against it and true is
     * returned. Actors that are active or paused never collide. With `probe`, the check looks one
     * pixel further out and always records the found tile in hitLeft or hitRight.
     */
    public final boolean checkWallX(int side, boolean probe) {
        if(active || paused) {
            return false;
        }
        // Pixel x; the tested column lies just past the chosen body edge.
        int x = xPos >> 8;
        int edgeX;
        if(side == -1) {
            edgeX = x + bounds[0];
            if(probe)
                edgeX--;
        } else {
            edgeX = x + bounds[2];
            if(probe)
                edgeX++;
        }
        int column;
        // Negative x maps to column −1, because integer division would round −5 / 16 to 0.
        if(edgeX < 0)
            column = -1;
        else
            column = edgeX / TileMap.tileWidth;
        // a probing call records the tile even without a hit
        boolean recordTile = probe;
        int topRow;
        int bottomRow;
        // Rows span from 9 pixels above the reference line down to the feet, bounds[3] below it.
        // Example: y 100, bounds[3] 20 and 16-pixel tiles give rows 5 to 7.
        if(onLimit) {
            topRow = ((limitY >> 8) - 10 + 1) / TileMap.tileHeight;
            bottomRow = ((limitY >> 8) + bounds[3]) / TileMap.tileHeight;
        } else {
            topRow = ((yPos >> 8) - 10 + 1) / TileMap.tileHeight;
            bottomRow = ((yPos >> 8) + bounds[3]) / TileMap.tileHeight;
        }
        byte tile = 0;
        // Scans from the feet upward and stops at the first tile of type 3.
        for(int row = bottomRow; row >= topRow; row--) {
            tile = TileMap.getTileType(column, row);
            if(tile == 3) {
                // Snap: on the left, the body's left edge goes to the tile's right border; on the
                // right, the right edge goes one pixel left of the tile. Example: column 4,
                // 16-pixel tiles and bounds[0] −8 put x at 88.
                if(side == -1 || (side == 0 && flags[0]))
                    xPos = ((column + 1) * TileMap.tileWidth - bounds[0]) << 8;
                else
                    xPos = (column * TileMap.tileWidth - 1 - bounds[2]) << 8;
                recordTile = true;
                break;
            }
        }

        // Without a hit, a probing call records the last tile read, which is the top row's.
        if(recordTile)
            if(side == -1)
                hitLeft = tile;
            else
            if(side == 1)
                hitRight = tile;
        if(tile == 3)
            return true;
        else
            return false;
    }

    /**
     * Checks the tile row above the head (side < 0) or below the feet (side > 0) across the body's
     * width, and snaps the actor out of a hit. A hit while falling to the ground line is ignored
     * and returns false.
     */
    public final boolean checkWallY(int side, boolean probe) {
        if(active || paused) {
            return false;
        }
        // Columns spanning the body from its left edge to its right edge.
        int firstColumn = ((xPos >> 8) + bounds[0]) / TileMap.tileWidth;
        int lastColumn = ((xPos >> 8) + bounds[2]) / TileMap.tileWidth;
        int edgeY = yPos >> 8;
        // The head line is 10 pixels above the position and the feet are bounds[3] below it; side
        // 0 tests the position's own row.
        if(side < 0) {
            edgeY -= 10;
            if(probe)
                edgeY--;
        } else
        if(side > 0) {
            edgeY += bounds[3];
            if(probe)
                edgeY++;
        }
        int row = edgeY / TileMap.tileHeight;
        if(edgeY < 0 && edgeY > -16)
            row = -1;
        byte tile = 0;
        // a probing call records the tile even without a hit
        boolean recordTile = probe;
        for(int column = firstColumn; column <= lastColumn; column++) {
            tile = TileMap.getTileType(column, row);
            if(tile == 3) {
                // While the actor is falling to a ground line, a hit returns false without
                // snapping or recording.
                if(onLimit)
                    return false;
                // Snap: a head hit puts the head line just below the tile, and a feet hit puts the
                // feet one pixel above it.
                if(side == -1)
                    yPos = ((row + 1) * TileMap.tileHeight + 10) << 8;
                else
                if(side == 1)
                    yPos = (row * TileMap.tileHeight - 1 - bounds[3]) << 8;
                recordTile = true;
                break;
            }
        }

        if(recordTile)
            if(side < 0)
                hitUp = tile;
            else
            if(side > 0)
                hitDown = tile;
        // Upward only type 3 blocks. Downward, types 3 and 4 both return true, but type 4 is not
        // snapped to.
        if(side == -1)
            if(tile == 3) {
                return true;
            } else {
                return false;
            }
        if(tile >= 3 && tile <= 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the actor by one tick of velocity, split into substeps so that no substep crosses more
     * than about one tile. It returns false when the game is not in play or, unless `force` is set,
     * when the actor is not moving.
     */
    public boolean moveStep(boolean force) {
        // Moves only in play state 7 while no GameMenu overlay or pause is active.
        if(GameState.screenState != 7)
            return false;
        if(GameMenu.inGame || GameMenu.isPaused)
            return false;
        if(!force && velX == 0 && velY == 0)
            return false;
        // The number of substeps grows with how many whole tiles the velocity spans. Example: velX
        // 8192 with 16-pixel tiles gives 8192 / 16 >> 8 = 2, so 3 substeps of 2730.
        int substeps = Math.max(Math.abs(velX / TileMap.tileWidth) >> 8, Math.abs(velY / TileMap.tileHeight) >> 8) + 1;
        // Actors that are not active share the velocity across the substeps; active ones take the
        // full velocity in each substep.
        int stepX = active ? velX : velX / substeps;
        int stepY = active ? velY : velY / substeps;
        // −1 marks the sides not touched during the move, so the probes at the end fill them in.
        hitLeft = -1;
        hitRight = -1;
        hitUp = -1;
        hitDown = -1;
        // Edge guard: after printing the map-limit check result, it cancels horizontal motion in
        // three cases: the tile under the leading foot is below type 3 and there is no vertical
        // step, a wall lies ahead, or a map limit lies ahead. Non-positive steps count as heading
        // left.
        if(alert && !active) {
            System.out.println(new StringBuffer("checkMapLimt(Xpos>>8,j1>0,Ypos >> 8) = ").append(isOutsideMap(xPos >> 8, stepX > 0, yPos >> 8)).toString());
            int aheadSide = stepX > 0 ? 1 : 0;
            int floorRow = ((yPos >> 8) + bounds[3] + 1) / TileMap.tileHeight;
            int floorColumn;
            if(aheadSide == 0)
                floorColumn = ((xPos >> 8) + bounds[0] - 1) / TileMap.tileWidth;
            else
                floorColumn = ((xPos >> 8) + bounds[2] + 1) / TileMap.tileWidth;
            if((TileMap.getTileType(floorColumn, floorRow) < 3 ? 0 : 1) == 0 && stepY == 0 || isBlocked(stepX > 0) || isOutsideMap(xPos >> 8, stepX > 0, yPos >> 8))
                stepX = 0;
        }

        // The limits apply only when both are positive. They stop motion further out, never motion
        // back in.
        if(leftLimit > 0 && rightLimit > 0) {
            if(xPos < leftLimit && stepX < 0)
                stepX = 0;
            if(xPos > rightLimit && stepX > 0)
                stepX = 0;
        }
        // Each substep moves x, then y, and checks the side given by the velocity's sign. A hit
        // snaps the position and zeroes that axis's step for the rest of the tick.
        for(int step = 0; step < substeps; step++) {
            xPos += stepX;
            if(velX != 0) {
                boolean blockedX;
                if(velX > 0)
                    blockedX = checkWallX(1, false);
                else
                    blockedX = checkWallX(-1, false);
                if(blockedX)
                    stepX = 0;
            }
            yPos += stepY;
            if(velY != 0) {
                boolean blockedY;
                if(velY > 0)
                    blockedY = checkWallY(1, false);
                else
                    blockedY = checkWallY(-1, false);
                if(blockedY)
                    stepY = 0;
            }
        }

        // In chapter 5, kinds 30–35 in actions up to 5 stay between pixel y 298 and 415.
        if(GameState.currentScreen / 100 == 5 && action <= 5
                && (kind == 30 || kind == 31 || kind == 32 || kind == 33 || kind == 34 || kind == 35)) {
            if(yPos <= 76288)
                yPos = 76288;
            if(yPos >= 106240)
                yPos = 106240;
        }
        // A stopped vertical step ends vertical motion, and a downward one also clears accelY.
        // stepY is also 0 when velY is zero or smaller than the substep count, and then velY is
        // cleared the same way.
        if(stepY == 0) {
            if(velY > 0)
                accelY = 0;
            velY = 0;
        }
        // Probes the sides not hit, in the direction of motion, or both ways when still on that
        // axis. A probe that finds a wall also snaps.
        if(hitLeft == -1 && velX <= 0) {
            checkWallX(-1, true);
        }
        if(hitRight == -1 && velX >= 0) {
            checkWallX(1, true);
        }
        if(hitUp == -1 && velY <= 0) {
            checkWallY(-1, true);
        }
        if(hitDown == -1 && velY >= 0) {
            checkWallY(1, true);
        }
        return true;
    }

    /**
     * Turns the actor together with its motion: velocity, acceleration and speed change sign.
     * Returns at once if the actor already faces that way.
     */
    public final void setFacing(boolean facingRight) {
        if(flags[0] == facingRight)
            return;
        flags[0] = facingRight;
        velX = -velX;
        accelX = -accelX;
        speed = -speed;
        // updateBounds(false) returns the cached box unchanged, so the box keeps its previous
        // mirroring until the next setAction rebuilds it.
        updateBounds(false);
    }

    /**
     * Starts action `newAction` from its first frame and loads its starting velocity and
     * acceleration from the animation. Action -1 hides the actor. The second argument is not read.
     */
    final void setAction(int newAction, int unused) {
        finished = false;
        action = newAction;
        // Hidden actors get a zero body box and keep their old velocity.
        if(action == -1) {
            frame = -1;
            frameIndex = -1;
            updateBounds(true);
            return;
        }
        frameIndex = 0;
        frameTick = 0;
        frame = animation.getFrameIndex(action, frameIndex);
        looping = false;
        // Rebuilding the box here applies the current facing to the new frame.
        updateBounds(true);
        // actionMotion holds 4 values per action: velX, velY, accelX, accelY. The x values are
        // negated when facing right and the y values when flipped.
        velX = animation.actionMotion[action << 2];
        if(flags[0])
            velX = -velX;
        velY = animation.actionMotion[(action << 2) + 1];
        if(flags[1])
            velY = -velY;
        accelX = animation.actionMotion[(action << 2) + 2];
        if(flags[0])
            accelX = -accelX;
        accelY = animation.actionMotion[(action << 2) + 3];
        if(flags[1])
            accelY = -accelY;
    }

    /**
     * With `rebuild` false the cached box is returned unchanged. With true it is rebuilt from the
     * current frame.
     */
    private int[] updateBounds(boolean rebuild) {
        if(!rebuild) {
            return bounds;
        }
        for(int i = 0; i < 4; i++)
            bounds[i] = 0;

        // frameData holds 8 shorts per frame: the body box (left, top, right, bottom), then the
        // second box read by getHitBox.
        short[] frameBoxes = animation.frameData;
        if(frame != -1 && frameBoxes != null) {
            bounds[1] = frameBoxes[(frame << 3) + 1];
            bounds[3] = frameBoxes[(frame << 3) + 3];
            // Facing right mirrors the box: left becomes −right and right becomes −left, each cut
            // to a byte. Example: −8 and 12 become −12 and 8.
            if(flags[0])
            {
                bounds[0] = (byte)-frameBoxes[(frame << 3) + 2];
                bounds[2] = (byte)-frameBoxes[frame << 3];
            } else
            {
                bounds[0] = frameBoxes[frame << 3];
                bounds[2] = frameBoxes[(frame << 3) + 2];
            }
        }
        return bounds;
    }

    /**
     * Rebuilds the second box of the current frame from entries 4 to 7. It is mirrored like the
     * body box when facing right, but without the byte cut. A hidden frame or missing data gives
     * an all-zero box, which intersects treats as no box.
     */
    final int[] getHitBox() {
        short[] frameBoxes = animation.frameData;
        for(int i = 0; i < 4; i++)
            hitBox[i] = 0;

        if(frame != -1 && frameBoxes != null) {
            if(flags[0])
            {
                hitBox[0] = -frameBoxes[(frame << 3) + 4 + 2];
                hitBox[2] = -frameBoxes[(frame << 3) + 4];
            } else
            {
                hitBox[0] = frameBoxes[(frame << 3) + 4];
                hitBox[2] = frameBoxes[(frame << 3) + 4 + 2];
            }
            hitBox[1] = frameBoxes[(frame << 3) + 4 + 1];
            hitBox[3] = frameBoxes[(frame << 3) + 4 + 3];
        }
        return hitBox;
    }

    /**
     * True when the horizontal distance to slot 0 is under 264 pixels; height is ignored.
     */
    private boolean isNearPlayer() {
        if(Math.abs(xPos - GameState.sprites[0].xPos) >> 8 < 264)
            return true;
        return false;
    }

    /**
     * Distance is in 1/256 pixels, so callers pass pixels shifted left by 8, e.g. 200 << 8, or
     * 5120 for 20 pixels.
     */
    private boolean isNearX(int distance) {
        if(Math.abs(xPos - GameState.sprites[0].xPos) <= distance)
            return true;
        return false;
    }

    private boolean isNearY(int distance) {
        if(Math.abs(yPos - GameState.sprites[0].yPos) <= distance)
            return true;
        return false;
    }

    /**
     * True when the player is within `distance` pixels horizontally and 24 pixels vertically, in
     * front of this actor, and targetable. The second argument is not read.
     */
    private boolean isNearTarget(int distance, int unused) {
        Actor sprite = GameState.sprites[0];
        if(isNearX(distance << 8) && isNearY(6144) && isFacingTarget(sprite) && isTargetable(sprite))
            return true;
        return false;
    }

    /**
     * True when slot 0 is on the side the actor faces; at equal x it counts only when facing left.
     */
    private boolean isFacingTarget(Actor sprite) {
        if(xPos - sprite.xPos >= 0 ? !flags[0] : flags[0])
            return true;
        return false;
    }

    /**
     * Whether `sprite` can be touched: never after game over, kinds 0, 5, 11, 44, 48, 49 and 113
     * only in actions 0–3, and kinds 1 and 6–10 always.
     */
    private static boolean isTargetable(Actor sprite) {
        if(GameState.gameOver)
            return false;
        if(sprite.kind == 0 || sprite.kind == 5 || sprite.kind == 11 || sprite.kind == 44 || sprite.kind == 48 || sprite.kind == 49 || sprite.kind == 113) {
            if(sprite.action <= 3)
                return true;
        } else
        if(sprite.kind == 1 || sprite.kind == 6 || sprite.kind == 7 || sprite.kind == 8 || sprite.kind == 9 || sprite.kind == 10)
            return true;
        return false;
    }

    /**
     * Stores the current y as the ground line to fall back to, but only if none is set; atLimit
     * clears it.
     */
    private void setLimit() {
        if(limitY != 0)
            return;
        limitY = yPos;
        onLimit = true;
    }

    /**
     * Resolves one exchange with the actor that SpriteManager.findTarget picks for this one.
     * Returns true only when the exchange lands; behaviour states read a false result as not being
     * hit.
     */
    private boolean interactWithPlayer() {
        Actor sprite;
        if((sprite = SpriteManager.findTarget(this)) == null)
            return false;
        // Except on screen 102 or against kind 41, the target must be within 24 pixels vertically
        // of this actor's y, or of its ground line while one is set.
        if(GameState.currentScreen != 102 && sprite.kind != 41)
            if(limitY == 0) {
                if(Math.abs(sprite.yPos - yPos >> 8) > 24)
                    return false;
            } else
            if(Math.abs(sprite.yPos - limitY >> 8) > 24)
                return false;
        // A live slot 39 blocks every exchange.
        if(GameState.sprites[39].flags[3]) {
            return false;
        }
        // effectActive is set before the cooldown test, so it is set even when the cooldown blocks
        // the hit.
        GameMenu.effectActive = true;
        if(cooldown != 0) {
            return false;
        }
        if(sprite.kind <= 11)
            GameMenu.registerHit(1);
        // Three ticks must pass before the next exchange.
        cooldown = 3;
        int outcome = 0;
        switch(sprite.kind) {
            // The attacker's action picks the reaction: actions 0–2 give outcome 1, 3 gives 2, 4
            // gives 3, 5–7 give 4 and 9 gives 7. Any other action gives 0, which applyOutcome
            // ignores.
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                damageOrHeal(sprite, kind);
                switch(sprite.action) {
                    case 0:
                    case 1:
                    case 2:
                        outcome = 1;
                        break;

                    case 3:
                        outcome = 2;
                        break;

                    case 4:
                        outcome = 3;
                        break;

                    case 5:
                        outcome = 4;
                        break;

                    case 6:
                    case 7:
                        outcome = 4;
                        break;

                    case 9:
                        outcome = 7;
                        break;
                }
                assignAttack(sprite);
                break;

            case 2:
                damageOrHeal(sprite, kind);
                switch(sprite.action) {
                    case 0:
                        outcome = 1;
                        break;

                    case 2:
                        outcome = 7;
                        break;
                }
                assignAttack(sprite);
                break;

            case 3:
                damageOrHeal(sprite, kind);
                switch(sprite.action) {
                    case 0:
                        outcome = 6;
                        break;

                    case 1:
                    case 2:
                        outcome = 7;
                        break;

                    default:
                        outcome = 0;
                        break;
                }
                assignAttack(sprite);
                break;

            // A kind 5 attacker dies on contact.
            case 5:
                sprite.flags[3] = false;
                damageOrHeal(sprite, kind);
                outcome = 1;
                assignAttack(sprite);
                break;

            // A kind 41 drop hits without spawning a hit effect.
            case 41:
                damageOrHeal(sprite, kind);
                outcome = 1;
                break;
        }
        // Only kinds 22–26 and 30–35 play a reaction; other kinds just take the damage.
        switch(kind) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                applyOutcome(outcome);
                break;

            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                applyOutcome(outcome);
                break;
        }
        return true;
    }

    /**
     * Plays the reaction action for an outcome. Outcomes 2, 4, 6 and 7 first record the current y
     * as the ground line, so the knock-up ends where it started. Kind 32 always reacts with action
     * 7.
     */
    private void applyOutcome(int reaction) {
        switch(kind) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
                switch(reaction) {
                    case 1:
                        setAction(7, 1);
                        SpriteManager.startShake(2, 2);
                        return;

                    case 2:
                        SpriteManager.startShake(2, 2);
                        setAction(11, 1);
                        setLimit();
                        return;

                    case 3:
                        setAction(10, 1);
                        return;

                    case 4:
                        setAction(12, 1);
                        setLimit();
                        return;

                    case 5:
                        setAction(8, 1);
                        return;

                    case 6:
                        setAction(17, 1);
                        setLimit();
                        return;

                    case 7:
                        setAction(18, 1);
                        setLimit();
                        return;
                }
                return;

            case 32:
                setAction(7, 1);
                return;
        }
    }

    /**
     * Applies the damage of one exchange. When `targetKind` is a player kind, the player is hurt by
     * this attacker. Otherwise this actor is hurt by the player's critical damage less its defense.
     * Every hit deals at least 1, and the amount is shown as an effect.
     */
    private void damageOrHeal(Actor sprite, int targetKind) {
        int damage = 0;
        switch(targetKind) {
            // the player side is hit
            case 0:
            case 5:
            case 11:
            case 44:
            case 48:
            case 49:
            case 113: {
                // This actor mirrors the player's hp from GameData before and after the hit.
                hp = GameData.getHp(0);
                int rawDamage;
                switch(sprite.kind) {
                    // Kind 36 deals −10, which the minimum turns into 1.
                    case 36:
                        rawDamage = -10;
                        break;

                    // Kinds 37–41 deal 10% of current hp, so 250 hp takes 25; under 10 hp the
                    // result of 0 becomes 1.
                    case 37:
                        rawDamage = hp * 10 / 100;
                        break;

                    case 38:
                        rawDamage = hp * 10 / 100;
                        break;

                    case 39:
                        rawDamage = hp * 10 / 100;
                        break;

                    case 40:
                        rawDamage = hp * 10 / 100;
                        break;

                    case 41:
                        rawDamage = hp * 10 / 100;
                        break;

                    default: {
                        // Other attackers hit with their maxHp, or with a fixed power in some
                        // attack actions, less GameData's defense for index 0. Example: kind 24
                        // with 220 against defense 50 deals 170.
                        int power = 0;
                        switch(sprite.kind) {
                            case 22:
                                if(sprite.action != 15 && sprite.action != 19)
                                    power = sprite.maxHp;
                                else
                                    power = 700;
                                break;

                            case 23:
                            case 30:
                            case 31:
                            case 32:
                            case 33:
                            case 34:
                            case 35:
                                power = sprite.maxHp;
                                break;

                            case 24:
                                if(sprite.action != 19 && sprite.action != 15)
                                    power = sprite.maxHp;
                                else
                                    power = 350;
                                break;

                            case 25:
                                if(sprite.action == 15)
                                    power = 300;
                                else
                                    power = sprite.maxHp;
                                break;

                            // Kind 26's action 19 hits for 200 in chapter 1 and for 450 elsewhere.
                            case 26:
                                if(GameState.currentScreen / 100 == 1)
                                    if(sprite.action == 19)
                                        power = 200;
                                    else
                                        power = sprite.maxHp;
                                else
                                if(sprite.action == 19)
                                    power = 450;
                                else
                                    power = sprite.maxHp;
                                break;
                        }
                        rawDamage = power - GameData.getDefense(0);
                        break;
                    }
                }
                damage = rawDamage > 0 ? rawDamage : 1;
                GameData.damageHp(0, damage);
                hp = GameData.getHp(0);
                break;
            }

            default: {
                // Here this actor is the one hit, by GameData's critical damage for index 0.
                int critical = GameData.getCriticalDamage(0);
                switch(kind) {
                    // Kind 38 breaks outright for character 7 (damage hp + 1). Kind 2 attackers in
                    // action 4 or above leave damage at 0, which the minimum turns into 1.
                    case 38:
                        if(GameData.currentCharIndex == 7) {
                            damage = hp + 1;
                            break;
                        }
                        if(sprite.kind == 2 && sprite.action < 4 || sprite.kind != 2)
                            damage = critical - GameData.critBonusForLevel(tier, false);
                        break;

                    case 40:
                        // A hit in action 5 only switches to action 6; damage stays 0 and becomes
                        // 1.
                        if(action == 5) {
                            setAction(6, 1);
                            break;
                        }
                        damage = critical - GameData.critBonusForLevel(tier, false);
                        break;

                    default: {
                        // Fixed defenses per kind; kinds without an entry, such as 30–35, take the
                        // full critical value. Example: critical 120 against kind 25 deals 110.
                        int defense = 0;
                        switch(kind) {
                            case 22:
                            case 23:
                                defense = 50;
                                break;

                            case 24:
                                defense = 20;
                                break;

                            case 25:
                                defense = 10;
                                break;

                            case 26:
                                defense = GameState.currentScreen / 100 == 1 ? 10 : 30;
                                break;
                        }
                        damage = critical - defense;
                        break;
                    }
                }
                if(damage <= 0)
                    damage = 1;
                hp -= damage;

                // character 4 drains 20% of the damage dealt
                if(GameData.currentCharIndex == 4) {
                    // The drain uses the damage after the minimum, so 110 damage heals 22.
                    GameData.healHp(0, damage * 20 / 100);
                }
                break;
            }
        }
        // The amount appears at this actor's x, at the top of its body box.
        GameMenu.menu.spawnEffect(xPos >> 8, (yPos >> 8) + bounds[1], damage);
    }

    /**
     * Returns true when slot 0's body overlaps this actor's horizontally, and in that case pushes
     * every live pushable actor in the low slots out. handleSpawn marks slot 0 pushable.
     */
    private boolean pushBlocks() {
        Actor sprite = GameState.sprites[0];
        // Vertical gate: this actor's position must be no more than 30 pixels below slot 0's feet,
        // and its feet no more than 10 pixels above slot 0's position.
        if(yPos - 7680 > sprite.yPos + (sprite.bounds[3] << 8))
            return false;
        if(yPos + (bounds[3] << 8) < sprite.yPos - 2560)
            return false;
        if(xPos > sprite.xPos) {
            // edgeX is the position at which slot 0's right edge would touch this actor's left
            // edge; slot 0 past it overlaps.
            int edgeX = xPos + ((bounds[0] - sprite.updateBounds(false)[2]) << 8);
            if(sprite.xPos > edgeX) {
                for(int slot = 0; slot < 6; slot++) {
                    Actor block;
                    if((block = GameState.sprites[slot]) != null && block.flags[2] && block.flags[3])
                    {
                        // Far blocks are pulled back 8 pixels plus their own velocity, and blocks
                        // within 8 pixels snap to edgeX. The collision checks then move them back
                        // out of walls and floors.
                        if(block.xPos - edgeX > 2048)
                            block.xPos -= 2048 + block.velX;
                        else
                            block.xPos = edgeX;
                        block.checkWallX(-1, false);
                        block.checkWallY(1, false);
                    }
                }

                return true;
            }
        } else
        {
            // Mirror case for the right side, scanning slots 0–6.
            int edgeX = xPos + ((bounds[2] - sprite.updateBounds(false)[0]) << 8);
            if(sprite.xPos < edgeX) {
                for(int slot = 0; slot < 7; slot++) {
                    Actor block;
                    if((block = GameState.sprites[slot]) != null && block.flags[2] && block.flags[3])
                    {
                        if(edgeX - block.xPos > 2048)
                            block.xPos += 2048 - block.velX;
                        else
                            block.xPos = edgeX;
                        block.checkWallX(1, false);
                        block.checkWallY(1, false);
                    }
                }

                return true;
            }
        }
        return false;
    }

    /**
     * True when this live actor's body box overlaps slot 0's on both axes, touching edges
     * included, using slot 0's cached box.
     */
    private boolean isStandingOn() {
        if(!flags[3]) {
            return false;
        }
        Actor sprite = GameState.sprites[0];
        if(yPos + (bounds[1] << 8) > sprite.yPos + (sprite.bounds[3] << 8))
            return false;
        if(yPos + (bounds[3] << 8) < sprite.yPos + (sprite.bounds[1] << 8))
            return false;
        if(xPos > sprite.xPos) {
            int edgeX = xPos + ((bounds[0] - sprite.updateBounds(false)[2]) << 8);
            if(sprite.xPos >= edgeX) {
                return true;
            }
        } else
        {
            int edgeX = xPos + ((bounds[2] - sprite.updateBounds(false)[0]) << 8);
            if(sprite.xPos <= edgeX) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests `sprite`'s second box, from getHitBox, against this actor's body box, each relative to
     * its own position; the offsets are in whole pixels.
     */
    final boolean intersects(Actor sprite) {
        int attack[] = sprite.getHitBox();
        int otherX = sprite.xPos;
        int otherY = sprite.yPos;
        // A box with equal left and right means no box this frame.
        if(attack[0] == attack[2])
            return false;
        int body[] = updateBounds(false);
        int dx = ((otherX - xPos) >> 8);
        int dy = ((otherY - yPos) >> 8);
        if(attack[0] + dx > body[2] || attack[1] + dy > body[3])
            return false;
        return attack[2] + dx >= body[0] && attack[3] + dy >= body[1];
    }

    /**
     * Knocks this actor (slot 0 in every call here) back from the attacker `sprite`. It turns to
     * face the attacker, switches to action 4 of kind 5 or kind 0, and gets a hit effect.
     */
    private void bump(Actor sprite, boolean facingRight) {
        // A running cooldown or a live slot 39 blocks the bump.
        if(cooldown > 0)
            return;
        if(GameState.sprites[39].flags[3])
            return;
        setFacing(facingRight);
        if(kind == 5)
            changeKind(5, 4);
        else
            changeKind(0, 4);
        assignAttack(sprite);
        // Fifteen ticks must pass before another bump or exchange.
        cooldown = 15;
        // GameData.cursor rises by 5 while it is below 100, so 97 becomes 102.
        if(GameData.cursor < 100)
            GameData.cursor += 5;
        // Damage applies only from chapter 2 on, that is, screens 200 and up.
        if(GameState.currentScreen / 100 > 1)
            damageOrHeal(sprite, kind);
    }

    /**
     * Kind 29 is an exit. When slot 0 overlaps it and it is visible, ScriptRunner opens screen
     * tier and pendingScreen is cleared. Action 1 also needs slot 0 within 16 pixels vertically,
     * and nothing happens while slot 0 is kind 4.
     */
    private void updateSpecial() {
        if(GameState.sprites[0].kind == 4)
            return;
        active = true;
        switch(action) {
            case 0:
                if(SpriteManager.isVisible(this) && isStandingOn()) {
                    ScriptRunner.openScreen(tier);
                    GameState.pendingScreen = -1;
                }
                return;

            case 1:
                if(SpriteManager.isVisible(this) && isStandingOn() && isNearY(4096)) {
                    ScriptRunner.openScreen(tier);
                    GameState.pendingScreen = -1;
                }
                return;
        }
    }

    /**
     * Kind 28 is a spawn marker. With no pending screen, it places slot 0 at its own position, or
     * at GameMenu.spawnX/spawnY when those are set, and removes itself. Screen 100 skips it.
     */
    private void handleSpawn() {
        if(GameState.currentScreen == 100)
            return;
        Actor sprite = GameState.sprites[0];
        switch(action) {
            case 0:
                if(GameState.pendingScreen == -1) {
                    sprite.setFacing(flags[0]);
                    // Per screen: on 201 slot 0 starts action 10, on 202, 801 and 809 the camera
                    // moves to another slot, and elsewhere slot 0 resets to kind 0. Slot 0 ends up
                    // alive and pushable in every branch.
                    if(GameState.currentScreen == 201)
                        sprite.setAction(10, 1);
                    else
                    if(GameState.currentScreen == 701)
                        sprite.changeKind(0, 0);
                    else
                    if(GameState.currentScreen == 202) {
                        sprite.flags[3] = false;
                        GameState.cameraSlot = ScriptRunner.tableSize + 1;
                    } else
                    if(GameState.currentScreen == 801 || GameState.currentScreen == 809) {
                        sprite.flags[3] = false;
                        GameState.cameraSlot = ScriptRunner.tableSize + 2;
                    } else {
                        sprite.changeKind(0, 0);
                    }
                    sprite.flags[3] = true;
                    sprite.flags[2] = true;
                    flags[3] = false;
                    // Spawn overrides are in pixels and are cleared after use.
                    if(GameMenu.spawnX != -1) {
                        sprite.xPos = GameMenu.spawnX << 8;
                        GameMenu.spawnX = -1;
                    } else {
                        sprite.xPos = xPos;
                    }
                    if(GameMenu.spawnY != -1) {
                        sprite.yPos = GameMenu.spawnY << 8;
                        GameMenu.spawnY = -1;
                    } else {
                        sprite.yPos = yPos;
                    }
                    // The camera jumps to the slot it now follows.
                    SpriteManager.moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
                    return;
                }
                // With a screen pending, slot 0 is placed beside the last slot of the extra table
                // at pixel y 368 and takes that slot's facing. The overrides are read here but not
                // cleared.
                flags[3] = false;
                sprite.xPos = GameState.sprites[ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1].xPos - 20;
                sprite.yPos = 94208;
                if(GameMenu.spawnX != -1)
                    sprite.xPos = GameMenu.spawnX << 8;
                if(GameMenu.spawnY != -1)
                    sprite.yPos = GameMenu.spawnY << 8;
                sprite.setFacing(GameState.sprites[ScriptRunner.tableSize + ScriptRunner.extraTableSize - 1].flags[0]);
                sprite.changeKind(0, 0);
                SpriteManager.moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
                return;
        }
    }

    /**
     * Kind 46 ends after most actions; action 14 is the death step that pays rewards.
     */
    private void handleDone() {
        switch(action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
                if(finished)
                    flags[3] = false;
                return;

            case 14:
                if(finished) {
                    // If the centre tile is solid (type 3 or above), the actor vanishes without
                    // rewards.
                    if(TileMap.getTileType((xPos >> 8) / TileMap.tileHeight, ((yPos >> 8) + bounds[1] / 2) / TileMap.tileHeight) >= 3) {
                        flags[3] = false;
                        return;
                    }
                    // These are the tiers load gives kinds 30–35 per chapter. Tiers 1, 3 and 5
                    // give item 3 on a randomBelow(10) roll of 0–2, tiers 7, 9 and 11 give item 4
                    // on 0–1, and tier 13 gives item 5 on 0; each drop queues a message.
                    switch(tier) {
                        case 1:
                        case 3:
                        case 5:
                            if(RandomHelper.randomBelow(10) <= 2) {
                                GameData.addItem(0, 3, 1);
                                GameMenu.enqueueMessage("Nh\u1eadn:m\u1ee9c HP th\u1ea5p");
                            }
                            break;

                        case 7:
                        case 9:
                        case 11:
                            if(RandomHelper.randomBelow(10) <= 1) {
                                GameData.addItem(0, 4, 1);
                                GameMenu.enqueueMessage("Nh\u1eadn:M\u1ee9c HP trung b\u00ecnh");
                            }
                            break;

                        case 13:
                            if(RandomHelper.randomBelow(10) <= 0) {
                                GameData.addItem(0, 5, 1);
                                GameMenu.enqueueMessage("Nh\u1eadn:M\u1ee9c HP cao c\u1ea5p");
                            }
                            break;
                    }
                    // phase holds the kind recorded on death, which picks the experience reward;
                    // the actor then becomes the kind 47 gold pickup.
                    dropItem(phase);
                    changeKind(47, 0);
                }
                break;
        }
    }

    /**
     * Grants experience by kind: kinds 30–35 gain by tier, and the other listed kinds a fixed
     * amount.
     */
    private void dropItem(int dropKind) {
        switch(dropKind) {
            case 23:
                GameData.showExpGain(15000);
                return;

            case 24:
                GameData.showExpGain(3000);
                break;

            case 25:
                GameData.showExpGain(2000);
                return;

            case 26:
                if(GameState.currentScreen == 105)
                    GameData.showExpGain(500);
                else
                    GameData.showExpGain(4000);
                return;

            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                GameData.gainExp(tier, false);
                return;
        }
    }

    /**
     * True when hp is gone and the game is not paused; it also stores kind in phase for the reward
     * path.
     */
    private boolean checkDepleted() {
        if(GameState.pauseMenu)
            return false;
        if(hp <= 0) {
            phase = kind;
            GameData.doNothing();
            return true;
        }
        return false;
    }

    /**
     * Kind 2 ignores tiles. Action 10 vanishes off view, actions 11–13 fall until limitY and then
     * play 14–16 with a shake, and actions 14–16 vanish when finished.
     */
    private void handleLanding() {
        active = true;
        switch(action) {
            case 10:
                if(isOffView(xPos >> 8, yPos >> 8) || isOutsideMap(xPos >> 8, flags[0], yPos >> 8))
                    flags[3] = false;
                break;

            case 11:
            case 12:
            case 13:
                if(yPos >= limitY) {
                    yPos = limitY;
                    // Example: action 12 lands into action 15.
                    setAction(action + 3, 1);
                    SpriteManager.startShake(4, 2);
                }
                break;

            case 14:
            case 15:
            case 16:
                if(finished)
                    flags[3] = false;
                break;
        }
        // Actions 10 and above, except 17, set pauseMenu, which stops most kinds' movement; from
        // action 11 on, specials are also updated.
        if(action >= 10 && action != 17) {
            GameState.pauseMenu = true;
            if(action >= 11)
                SpriteManager.updateSpecials();
        }
    }

    /**
     * Kind 27 dies when action 0 finishes and is switched to kind 5 action 10, which draw leaves
     * without a shadow.
     */
    public final void onExpire() {
        switch(action) {
            case 0:
                if(finished) {
                    flags[3] = false;
                    changeKind(5, 10);
                }
                break;
        }
    }

    /**
     * Kind 111 steps through actions 0–5: actions 0, 1 and 3 advance on finish, 2 waits on phase,
     * 4 ends the battle and 5 pays gold.
     */
    private void runScript() {
        Actor sprite = GameState.sprites[0];
        switch(action) {
            case 0:
            case 1:
                if(finished)
                    setAction(action + 1, 1);
                break;

            case 2:
                // phase is tested before it increments, so from 0 the wait lasts 52 ticks.
                if(phase++ > 50) {
                    phase = 0;
                    setAction(action + 1, 1);
                }
                break;

            case 3:
                if(finished)
                    setAction(action + 1, 1);
                break;

            case 4:
                if(finished) {
                    setAction(action + 1, 1);
                    GameMenu.helpOpen = true;
                    // Lines up with slot 0 vertically.
                    yPos = sprite.yPos;
                    // Per screen, it removes partner slots, ends the battle and returns the
                    // camera. Then it either loads the follow-up script when the keys entry for
                    // that screen shows the right stage, or switches screenState to 23. Experience
                    // follows.
                    switch(GameState.currentScreen) {
                        case 306:
                            // On screen 306 the follow-up branch leaves the camera where it is.
                            if(GameState.currentScreen == 306 && GameMenu.keys[3] == 1) {
                                GameState.sprites[index - 1].flags[3] = false;
                                GameMenu.battleState = -1;
                                ScriptRunner.loadScript(3061);
                                GameMenu.keys[3] = 2;
                            } else {
                                GameState.sprites[index - tier].flags[3] = false;
                                GameState.sprites[index - 1].flags[3] = false;
                                GameMenu.battleState = -1;
                                SpriteManager.moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
                                GameState.screenState = 23;
                            }
                            dropItem(25);
                            return;

                        case 408:
                            GameState.sprites[index - 1].flags[3] = false;
                            GameMenu.battleState = -1;
                            SpriteManager.moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
                            if(GameState.currentScreen == 408 && GameMenu.keys[4] == 1) {
                                ScriptRunner.loadScript(4081);
                                GameMenu.keys[4] = 2;
                            } else {
                                GameState.sprites[index - tier].flags[3] = false;
                                GameState.screenState = 23;
                            }
                            dropItem(24);
                            return;

                        case 609:
                            GameState.sprites[index - 1].flags[3] = false;
                            GameMenu.battleState = -1;
                            SpriteManager.moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
                            if(GameState.currentScreen == 609 && GameMenu.keys[6] == 1) {
                                ScriptRunner.loadScript(6091);
                                GameMenu.keys[6] = 2;
                            } else {
                                GameState.sprites[index - tier].flags[3] = false;
                                GameState.screenState = 23;
                            }
                            dropItem(26);
                            return;

                        case 707:
                            GameState.sprites[ScriptRunner.tableSize + 4].flags[3] = false;
                            GameMenu.battleState = -1;
                            SpriteManager.moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
                            if(GameState.currentScreen == 707 && GameMenu.keys[7] == 1) {
                                ScriptRunner.loadScript(7071);
                                GameMenu.keys[7] = 2;
                            } else {
                                GameState.sprites[index - 3].flags[3] = false;
                                GameState.sprites[index - 4].flags[3] = false;
                                GameState.sprites[index - 5].flags[3] = false;
                                GameState.screenState = 23;
                            }
                            // Three experience rewards: 2000, 15000 and 3000.
                            dropItem(25);
                            dropItem(23);
                            dropItem(24);
                            return;

                        // On screen 809 the follow-up needs stage 2 and also removes slot index −
                        // tier; no experience is given.
                        case 809:
                            GameState.sprites[index + 1].flags[3] = false;
                            GameMenu.battleState = -1;
                            SpriteManager.moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
                            if(GameState.currentScreen == 809 && GameMenu.keys[8] == 2) {
                                ScriptRunner.loadScript(8091);
                                GameState.sprites[index - tier].flags[3] = false;
                                GameMenu.keys[8] = 3;
                                return;
                            }
                            GameState.sprites[index - tier].flags[3] = false;
                            GameState.screenState = 23;
                            return;

                        default:
                            dropItem(26);
                            GameState.sprites[index - tier].flags[3] = false;
                            GameState.sprites[index - 1].flags[3] = false;
                            GameMenu.battleState = -1;
                            SpriteManager.moveCameraToSprite(true, GameState.sprites[GameState.cameraSlot]);
                            GameState.screenState = 23;
                            return;
                    }
                }
                break;

            // Once slot 0 overlaps it, the actor dies and pays gold by screen.
            case 5:
                if(isStandingOn()) {
                    flags[3] = false;
                    if(GameState.currentScreen == 105) {
                        GameData.gainGold(600);
                        return;
                    }
                    if(GameState.currentScreen == 609) {
                        GameData.gainGold(4500);
                        return;
                    }
                    if(GameState.currentScreen == 306) {
                        GameData.gainGold(1500);
                        return;
                    }
                    if(GameState.currentScreen == 408) {
                        GameData.gainGold(2500);
                        return;
                    }
                    if(GameState.currentScreen == 707)
                        GameData.gainGold(3500);
                }
                break;
        }
    }

    /**
     * Rolls randomBelow(4): 0 walks left, 1 walks right, and 2 and 3 start those actions.
     */
    private void chooseRandomAction() {
        switch(RandomHelper.randomBelow(4)) {
            case 0:
                setFacing(false);
                setAction(1, 1);
                return;

            case 1:
                setFacing(true);
                setAction(1, 1);
                return;

            case 2:
                setAction(2, 1);
                return;

            case 3:
                setAction(3, 1);
                return;
        }
    }

    /**
     * Walks toward slot 0 to keep a 10-pixel gap between the boxes. When already in that gap, it
     * aligns vertically: action 3 when slot 0 is lower, action 2 when it is more than 20 pixels
     * higher, and standing otherwise. Example: a right edge at pixel 100 with slot 0's left edge
     * at 115 walks right.
     */
    private void approachTarget(Actor sprite) {
        if(xPos + ((bounds[2] + 10) << 8) <= sprite.xPos + (sprite.bounds[0] << 8)) {
            setFacing(true);
            setAction(1, 1);
            return;
        }
        if(xPos + ((bounds[0] - 10) << 8) > sprite.xPos + (sprite.bounds[2] << 8)) {
            setFacing(false);
            setAction(1, 1);
            return;
        }
        if(yPos + ((bounds[3] + 10) << 8) <= sprite.yPos) {
            setAction(3, 1);
            return;
        }
        if(yPos - 5120 > sprite.yPos) {
            setAction(2, 1);
            return;
        }
        setAction(0, 1);
    }

    /**
     * Ends a walk once approachTarget's condition for it no longer holds: horizontal walks stop
     * inside the 10-pixel gap, and vertical ones once aligned.
     */
    private void adjustDirection(Actor sprite) {
        switch(action) {
            case 1:
                if(!flags[0]) {
                    if(xPos + ((bounds[0] - 10) << 8) < sprite.xPos + (sprite.bounds[2] << 8))
                        setAction(0, 1);
                    break;
                }
                if(xPos + ((bounds[2] + 10) << 8) > sprite.xPos + (sprite.bounds[0] << 8))
                    setAction(0, 1);
                break;

            case 2:
                if(yPos - 5120 < sprite.yPos)
                    setAction(0, 1);
                break;

            case 3:
                if(yPos + ((bounds[3] + 10) << 8) > sprite.yPos)
                    setAction(0, 1);
                break;
        }
    }

    /**
     * Event stages kept in keys[2]. Each time slot 0 passes left of pixel x 1100, 775 and 464, a
     * text screen shows, slot 0 is stopped and the stage advances. The last two stages also set
     * phase 100 on one of three slots from tableSize+25, picked at random.
     */
    private boolean updateEvent() {
        Actor player = GameState.sprites[0];
        if(GameMenu.keys[2] == 0) {
            if(player.xPos >> 8 < 1100) {
                GameMenu.loadTextScreen(35, 13);
                player.changeKind(0, 0);
                GameMenu.keys[2] = 1;
            }
        } else
        if(GameMenu.keys[2] == 1) {
            if(player.xPos >> 8 < 775) {
                GameMenu.loadTextScreen(36, 13);
                player.changeKind(0, 0);
                GameMenu.keys[2] = 2;
                int pick = RandomHelper.randomBelow(3);
                if(GameState.sprites[pick + 25] != null)
                    GameState.sprites[ScriptRunner.tableSize + 25 + pick].phase = 100;
            }
        } else
        if(GameMenu.keys[2] == 2 && player.xPos >> 8 < 464) {
            GameMenu.loadTextScreen(37, 13);
            player.changeKind(0, 0);
            GameMenu.keys[2] = 3;
            int pick = RandomHelper.randomBelow(3);
            if(GameState.sprites[pick + 25] != null)
                GameState.sprites[ScriptRunner.tableSize + 25 + pick].phase = 100;
        }
        // Key help follows overlap with slot 0, as in the other interaction points.
        if(isNearPlayer() && !isStandingOn() && idleTicks == 1) {
            GameMenu.setKeyHelp(-1, -1);
            idleTicks = -1;
        }
        if(isStandingOn()) {
            GameMenu.setKeyHelp(5, -1);
            idleTicks = 1;
            // On screen 706 the fire key shows a text chosen by kind, tier and phase. The branches
            // that solve the event clear nine slots and set tier 10 on this slot and its partners.
            if(GameState.currentScreen == 706) {
                switch(kind) {
                    case 14:
                    case 15:
                    case 21:
                        switch(tier) {
                            case 3:
                                if(GameMenu.isFireKeyPressed(true))
                                    GameMenu.loadTextScreen(32, 13);
                                break;
                        }
                        break;

                    case 20:
                        switch(tier) {
                            case 1:
                                if(GameMenu.isFireKeyPressed(true)) {
                                    GameMenu.loadTextScreen(33, 13);
                                    for(int k = 0; k < 9; k++)
                                        if(GameState.sprites[index + (3 + k)] != null && GameState.sprites[index + (3 + k)].flags[3])
                                            GameState.sprites[index + (3 + k)].flags[3] = false;

                                    tier = 10;
                                    GameState.sprites[index + 1].tier = 10;
                                    GameState.sprites[index + 2].tier = 10;
                                }
                                break;
                        }
                        break;

                    case 24:
                        switch(tier) {
                            case 1:
                                if(GameMenu.isFireKeyPressed(true))
                                    GameMenu.loadTextScreen(32, 13);
                                break;

                            case 2:
                                if(phase == 100) {
                                    if(GameMenu.isFireKeyPressed(true)) {
                                        GameMenu.loadTextScreen(33, 13);
                                        for(int k = 0; k < 9; k++)
                                            if(GameState.sprites[index + (3 + k)] != null && GameState.sprites[index + (3 + k)].flags[3])
                                                GameState.sprites[index + (3 + k)].flags[3] = false;

                                        tier = 10;
                                        GameState.sprites[index - 1].tier = 10;
                                        GameState.sprites[index - 2].tier = 10;
                                    }
                                } else
                                if(GameMenu.isFireKeyPressed(true))
                                    GameMenu.loadTextScreen(32, 13);
                                break;
                        }
                        break;

                    case 25:
                        switch(tier) {
                            case 1:
                                if(GameMenu.isFireKeyPressed(true))
                                    GameMenu.loadTextScreen(32, 13);
                                break;

                            case 2:
                                if(phase == 100) {
                                    if(GameMenu.isFireKeyPressed(true)) {
                                        GameMenu.loadTextScreen(33, 13);
                                        for(int k = 0; k < 9; k++)
                                            if(GameState.sprites[index + (2 + k)] != null && GameState.sprites[index + (2 + k)].flags[3])
                                                GameState.sprites[index + (2 + k)].flags[3] = false;

                                        tier = 10;
                                        GameState.sprites[index + 1].tier = 10;
                                        GameState.sprites[index - 1].tier = 10;
                                    }
                                } else
                                if(GameMenu.isFireKeyPressed(true))
                                    GameMenu.loadTextScreen(32, 13);
                                break;

                            case 3:
                                if(phase == 1 && GameMenu.isFireKeyPressed(true)) {
                                    GameMenu.loadTextScreen(38, 13);
                                    for(int k = 0; k < 9; k++)
                                        if(GameState.sprites[index + (3 + k)] != null && GameState.sprites[index + (3 + k)].flags[3])
                                            GameState.sprites[index + (3 + k)].flags[3] = false;

                                    tier = 10;
                                    GameState.sprites[index + 1].tier = 10;
                                    GameState.sprites[index + 2].tier = 10;
                                    GameState.sprites[index - 1].tier = 10;
                                    GameState.sprites[index - 2].tier = 10;
                                }
                                break;
                        }
                        break;

                    case 26:
                        switch(tier) {
                            case 2:
                                if(phase == 100) {
                                    if(GameMenu.isFireKeyPressed(true)) {
                                        GameMenu.loadTextScreen(33, 13);
                                        for(int k = 0; k < 9; k++)
                                            if(GameState.sprites[index + (3 + k)] != null && GameState.sprites[index + (3 + k)].flags[3])
                                                GameState.sprites[index + (3 + k)].flags[3] = false;

                                        tier = 10;
                                        GameState.sprites[index + 1].tier = 10;
                                        GameState.sprites[index + 2].tier = 10;
                                    }
                                } else
                                if(GameMenu.isFireKeyPressed(true))
                                    GameMenu.loadTextScreen(32, 13);
                                break;

                            case 3:
                                if(GameMenu.isFireKeyPressed(true))
                                    GameMenu.loadTextScreen(32, 13);
                                break;
                        }
                        break;
                }
                // Returns true only on screen 706 while slot 0 overlaps the actor.
                return true;
            }
        }
        return false;
    }

    /** True unless x lies at least 20 pixels inside both edges of the view. */
    private static boolean isNearViewEdge(int x) {
        if(x < GameState.mapOffsetX + 176 - 20 && x > GameState.mapOffsetX + 20)
            return false;
        return true;
    }

    /**
     * True once yPos reaches limitY; the actor then snaps to the line, and the line and onLimit
     * are cleared. With no line set, any non-negative yPos counts. A shake plays whenever it
     * returns true.
     */
    private boolean atLimit() {
        if(yPos >= limitY) {
            if(limitY != 0) {
                yPos = limitY;
                onLimit = false;
                limitY = 0;
            }
            SpriteManager.startShake(2, 4);
            return true;
        } else
        {
            return false;
        }
    }

    private boolean hasLimit() {
        if(limitY == 0)
            return false;
        return true;
    }

    /**
     * Kind 26 follows the shared fight pattern but engages within 240 pixels. It throws from 136
     * pixels on a randomBelow(10) roll of 3 or less. In close range, a roll of 0–3 gives action 15
     * and a roll of 4–9 action 6.
     */
    private void thinkAlt() {
        Actor sprite = GameState.sprites[0];
        if(intersects(sprite) && isTargetable(sprite)) {
            sprite.bump(this, sprite.xPos < xPos);
        }
        switch(action) {
            case 0:
                if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer() && GameState.keyEnabled && finished) {
                    if(isNearTarget(136, 24) && RandomHelper.randomBelow(10) <= 3) {
                        setAction(15, 1);
                        return;
                    }
                    if(isNearTarget(60, 24)) {
                        stuckTicks++;
                        if(stuckTicks > 6) {
                            int roll;
                            if((roll = RandomHelper.randomBelow(10)) <= 3)
                                setAction(15, 1);
                            else
                            if(roll <= 9)
                                setAction(6, 1);
                            stuckTicks = 0;
                            return;
                        }
                        break;
                    }
                    if(isNearX(240 << 8) && isNearY(240 << 8) && isTargetable(sprite)) {
                        if(!isFacingTarget(sprite))
                            setFacing(!flags[0]);
                        approachTarget(sprite);
                        return;
                    }
                    idleTicks++;
                    if(idleTicks > 6) {
                        chooseRandomAction();
                        idleTicks = 0;
                        resetTimer();
                        return;
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
                if(GameMenu.targetFocused) {
                    setAction(0, 1);
                    return;
                }
                if(isNearPlayer() && !interactWithPlayer()) {
                    if(!GameState.keyEnabled) {
                        setAction(0, 1);
                        return;
                    }
                    // While walking, it throws only when the roll is exactly 5 and slot 0 is
                    // within 150 pixels.
                    if(isNearTarget(150, 24) && RandomHelper.randomBelow(10) == 5) {
                        setAction(15, 1);
                        return;
                    }
                    if(isNearTarget(60, 24)) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearX(240 << 8) && isNearY(240 << 8) && isTargetable(sprite)) {
                        if(finished) {
                            adjustDirection(sprite);
                            return;
                        }
                        break;
                    }
                    if(!canAct() && !tickTimer() && !reachedLimit())
                        break;
                    setAction(0, 1);
                    return;
                }
                break;

            case 4:
                if(!interactWithPlayer() && finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 5:
                // handleTarget may start the battle from this knocked-down action.
                handleTarget(sprite);
                if(!interactWithPlayer() && finished) {
                    if(checkDepleted()) {
                        setAction(9, 1);
                        return;
                    }
                    setAction(6, 1);
                    return;
                }
                break;

            case 6:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 7:
                if(!interactWithPlayer() && finished) {
                    bonus = 0;
                    if(yPos < limitY && limitY != 0) {
                        setAction(13, 1);
                        return;
                    }
                    setAction(5, 1);
                    return;
                }
                break;

            case 8:
                if(finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 9:
                if(finished) {
                    // On screen 609 at stage 1 of keys[6], death loads the follow-up script
                    // instead of the reward.
                    if(GameState.currentScreen == 609 && GameMenu.keys[6] == 1) {
                        ScriptRunner.loadScript(6091);
                        GameMenu.keys[6] = 2;
                        return;
                    }
                    changeKind(46, 14);
                    SpriteManager.cleanupSprites();
                    return;
                }
                break;

            case 10:
            case 11:
            case 12:
            case 17:
                if(!interactWithPlayer() && finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 13:
                if(!interactWithPlayer()) {
                    if(!hasLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                    }
                    if(atLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                        return;
                    }
                }
                break;

            case 14:
                // Knocked back near a view edge: it tests the edge behind plus 5 pixels, and if
                // that is near the view edge the actor steps 5 pixels forward.
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 5 : bounds[0] + (xPos >> 8) - 5))
                    xPos = !flags[0] ? ((xPos >> 8) - 5) << 8 : ((xPos >> 8) + 5) << 8;
                if(finished) {
                    setAction(5, 1);
                    return;
                }
                break;

            case 15:
                if(finished) {
                    setAction(16, 1);
                    // On finishing the throw, the next slot spawns as kind 26 action 19 at this
                    // position, if that slot is dead.
                    if(!GameState.sprites[index + 1].flags[3]) {
                        GameState.sprites[index + 1].setFacing(flags[0]);
                        spawnAt(index + 1, 26, 19, xPos, yPos);
                        return;
                    }
                }
                break;

            case 16:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 18:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 20 : bounds[0] + (xPos >> 8) - 20)) {
                    xPos = !flags[0] ? ((xPos >> 8) - 20) << 8 : ((xPos >> 8) + 20) << 8;
                    setAction(13, 1);
                    SpriteManager.startShake(8, 4);
                    return;
                }
                break;

            // Action 19 is the thrown object: it ignores tiles and vanishes off view.
            case 19:
                active = true;
                if(isOffView(xPos >> 8, yPos >> 8) || isOutsideMap(xPos >> 8, flags[0], yPos >> 8)) {
                    flags[3] = false;
                    return;
                }
                break;

            case 20:
                updateEvent();
                return;

            case 21:
                handleTarget(sprite);
                break;
        }
    }

    /**
     * Battle trigger for kinds 22–26. In action 5, when slot 0 overlaps, hp is gone and no battle
     * runs, it starts battle 0 with this slot as target and turns slot 0 into kind 2 action 17.
     */
    private void handleTarget(Actor sprite) {
        switch(kind) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                switch(action) {
                    case 5:
                        if(isStandingOn() && checkDepleted() && GameMenu.battleState == -1) {
                            GameMenu.battleState = 0;
                            GameMenu.targetActor = (byte) index;
                            GameMenu.initKeySequence();
                            setAction(21, 1);
                            sprite.changeKind(2, 17);
                        }
                        return;

                    // During the battle each landed exchange revives a helper slot at tier 3, 50
                    // pixels right of the view centre and 104 pixels below the view top. On screen
                    // 707 the helper is tableSize+5, elsewhere index+3.
                    case 21:
                        if(GameState.currentScreen == 707) {
                            if(GameMenu.battleState >= 0 && interactWithPlayer()) {
                                GameState.sprites[ScriptRunner.tableSize + 5].flags[3] = true;
                                GameState.sprites[ScriptRunner.tableSize + 5].tier = 3;
                                GameState.sprites[ScriptRunner.tableSize + 5].xPos = GameState.mapOffsetX + 88 + 50 << 8;
                                GameState.sprites[ScriptRunner.tableSize + 5].yPos = GameState.mapOffsetY + 104 << 8;
                            }
                            return;
                        }
                        if(GameMenu.battleState >= 0 && interactWithPlayer()) {
                            GameState.sprites[index + 3].flags[3] = true;
                            GameState.sprites[index + 3].tier = 3;
                            GameState.sprites[index + 3].xPos = GameState.mapOffsetX + 88 + 50 << 8;
                            GameState.sprites[index + 3].yPos = GameState.mapOffsetY + 104 << 8;
                        }
                        return;
                }
                return;
        }
    }

    /**
     * Kind 24 follows the shared fight pattern, with a throw that spawns kind 24 action 19.
     */
    private void thinkCautious() {
        Actor sprite = GameState.sprites[0];
        if(intersects(sprite) && isTargetable(sprite)) {
            sprite.bump(this, sprite.xPos < xPos);
        }
        switch(action) {
            case 0:
                if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer() && GameState.keyEnabled && finished) {
                    if(isNearTarget(136, 24) && RandomHelper.randomBelow(10) <= 3) {
                        setAction(15, 1);
                        return;
                    }
                    if(isNearTarget(60, 24)) {
                        stuckTicks++;
                        if(stuckTicks > 6) {
                            int roll;
                            if((roll = RandomHelper.randomBelow(10)) <= 3)
                                setAction(15, 1);
                            else
                            if(roll <= 9)
                                setAction(6, 1);
                            stuckTicks = 0;
                            return;
                        }
                        break;
                    }
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(!isFacingTarget(sprite))
                            setFacing(!flags[0]);
                        approachTarget(sprite);
                        return;
                    }
                    idleTicks++;
                    if(idleTicks > 6) {
                        chooseRandomAction();
                        idleTicks = 0;
                        resetTimer();
                        return;
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
                if(GameMenu.targetFocused) {
                    setAction(0, 1);
                    return;
                }
                if(isNearPlayer() && !interactWithPlayer()) {
                    if(!GameState.keyEnabled) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearTarget(60, 24)) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(finished) {
                            adjustDirection(sprite);
                            return;
                        }
                        break;
                    }
                    if(!canAct() && !tickTimer() && !reachedLimit())
                        break;
                    setAction(0, 1);
                    return;
                }
                break;

            case 4:
                if(!interactWithPlayer() && finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 5:
                handleTarget(sprite);
                if(!interactWithPlayer() && finished) {
                    if(checkDepleted()) {
                        // On screen 707 it waits in action 22 until slots index−1 and index−2 are
                        // also in action 22, and only then goes to action 9.
                        if(GameState.currentScreen == 707) {
                            if(GameState.sprites[index - 1].action == 22 && GameState.sprites[index - 2].action == 22) {
                                setAction(9, 1);
                                return;
                            }
                            setAction(22, 1);
                            return;
                        }
                        setAction(9, 1);
                        return;
                    }
                    setAction(6, 1);
                    return;
                }
                break;

            case 6:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 7:
                if(!interactWithPlayer() && finished) {
                    bonus = 0;
                    if(yPos < limitY && limitY != 0) {
                        setAction(13, 1);
                        return;
                    }
                    setAction(5, 1);
                    return;
                }
                break;

            case 8:
                if(finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 9:
                if(finished) {
                    // On screens 408 and 707, death at the stage marked in keys loads the
                    // follow-up script; on 707 it then stops there.
                    if(GameState.currentScreen == 408 && GameMenu.keys[4] == 1) {
                        ScriptRunner.loadScript(4081);
                        GameMenu.keys[4] = 2;
                    }
                    if(GameState.currentScreen == 707 && GameMenu.keys[7] == 1) {
                        ScriptRunner.loadScript(7071);
                        GameMenu.keys[7] = 2;
                        return;
                    }
                    changeKind(46, 14);
                    return;
                }
                break;

            case 10:
            case 11:
            case 12:
            case 17:
                if(!interactWithPlayer() && finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 13:
                if(!interactWithPlayer()) {
                    if(!hasLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                    }
                    if(atLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                        return;
                    }
                }
                break;

            case 14:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 5 : bounds[0] + (xPos >> 8) - 5))
                    xPos = !flags[0] ? ((xPos >> 8) - 5) << 8 : ((xPos >> 8) + 5) << 8;
                if(finished) {
                    setAction(5, 1);
                    return;
                }
                break;

            case 15:
                if(finished) {
                    setAction(16, 1);
                    if(!GameState.sprites[index + 1].flags[3]) {
                        GameState.sprites[index + 1].setFacing(flags[0]);
                        spawnAt(index + 1, 24, 19, xPos, yPos);
                        return;
                    }
                }
                break;

            case 16:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 18:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 20 : bounds[0] + (xPos >> 8) - 20)) {
                    xPos = !flags[0] ? ((xPos >> 8) - 20) << 8 : ((xPos >> 8) + 20) << 8;
                    setAction(13, 1);
                    SpriteManager.startShake(8, 4);
                    return;
                }
                break;

            case 19:
                if(isOffView(xPos >> 8, yPos >> 8) || isOutsideMap(xPos >> 8, flags[0], yPos >> 8)) {
                    flags[3] = false;
                    return;
                }
                break;

            case 20:
                updateEvent();
                return;

            case 21:
                handleTarget(sprite);
                break;
        }
    }

    /**
     * Kind 22: from 136 pixels it throws (action 15) on a first roll of 3 or less, and otherwise
     * uses action 19 on a second roll of 6 or less.
     */
    private void thinkRetreat() {
        Actor sprite = GameState.sprites[0];
        if(intersects(sprite) && isTargetable(sprite)) {
            sprite.bump(this, sprite.xPos < xPos);
        }
        switch(action) {
            case 0:
                if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer() && GameState.keyEnabled && finished) {
                    if(isNearTarget(136, 24)) {
                        if(RandomHelper.randomBelow(10) <= 3) {
                            setAction(15, 1);
                            return;
                        }
                        if(RandomHelper.randomBelow(10) <= 6) {
                            setAction(19, 1);
                            return;
                        }
                    }
                    if(isNearTarget(60, 24)) {
                        stuckTicks++;
                        if(stuckTicks > 6) {
                            int roll;
                            // Close attack: a roll of 0–3 gives action 15, 4–6 gives action 6, and
                            // anything else action 19.
                            if((roll = RandomHelper.randomBelow(10)) <= 3)
                                setAction(15, 1);
                            else
                            if(roll <= 6)
                                setAction(6, 1);
                            else
                                setAction(19, 1);
                            stuckTicks = 0;
                            return;
                        }
                        break;
                    }
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(!isFacingTarget(sprite))
                            setFacing(!flags[0]);
                        approachTarget(sprite);
                        return;
                    }
                    idleTicks++;
                    if(idleTicks > 6) {
                        chooseRandomAction();
                        idleTicks = 0;
                        resetTimer();
                        return;
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
                if(GameMenu.targetFocused) {
                    setAction(0, 1);
                    return;
                }
                if(isNearPlayer() && !interactWithPlayer()) {
                    if(!GameState.keyEnabled) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearTarget(60, 24)) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(finished) {
                            adjustDirection(sprite);
                            return;
                        }
                        break;
                    }
                    if(!canAct() && !tickTimer() && !reachedLimit())
                        break;
                    setAction(0, 1);
                    return;
                }
                break;

            case 4:
                if(!interactWithPlayer() && finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 5:
                handleTarget(sprite);
                if(!interactWithPlayer() && finished) {
                    if(checkDepleted()) {
                        setAction(9, 1);
                        return;
                    }
                    setAction(6, 1);
                    return;
                }
                break;

            case 6:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 7:
                if(!interactWithPlayer() && finished) {
                    bonus = 0;
                    if(yPos < limitY && limitY != 0) {
                        setAction(13, 1);
                        return;
                    }
                    setAction(5, 1);
                    return;
                }
                break;

            case 8:
                if(finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 9:
                if(finished) {
                    // On screen 809 at stage 2 of keys[8], death also loads the follow-up script.
                    if(GameState.currentScreen == 809 && GameMenu.keys[8] == 2) {
                        GameMenu.keys[8] = 3;
                        ScriptRunner.loadScript(8091);
                        changeKind(46, 14);
                        return;
                    }
                    changeKind(46, 14);
                    return;
                }
                break;

            case 10:
            case 11:
            case 12:
            case 17:
                if(!interactWithPlayer() && finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 13:
                if(!interactWithPlayer()) {
                    if(!hasLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                    }
                    if(atLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                        return;
                    }
                }
                break;

            case 14:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 5 : bounds[0] + (xPos >> 8) - 5))
                    xPos = !flags[0] ? ((xPos >> 8) - 5) << 8 : ((xPos >> 8) + 5) << 8;
                if(finished) {
                    setAction(5, 1);
                    return;
                }
                break;

            case 15:
            case 19:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 18:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 20 : bounds[0] + (xPos >> 8) - 20)) {
                    xPos = !flags[0] ? ((xPos >> 8) - 20) << 8 : ((xPos >> 8) + 20) << 8;
                    setAction(13, 1);
                    SpriteManager.startShake(8, 4);
                    return;
                }
                break;

            case 21:
                handleTarget(sprite);
                break;
        }
    }

    /**
     * Kind 25 follows the shared fight pattern. On screen 707 it waits on slots index+1 and
     * index+2, and its action 19 runs updateEvent.
     */
    private void thinkDefensive() {
        Actor sprite = GameState.sprites[0];
        if(intersects(sprite) && isTargetable(sprite)) {
            sprite.bump(this, sprite.xPos < xPos);
        }
        switch(action) {
            case 0:
                if(!GameMenu.targetFocused && isNearPlayer() && !interactWithPlayer() && GameState.keyEnabled && finished) {
                    if(isNearTarget(136, 24) && RandomHelper.randomBelow(10) <= 3) {
                        setAction(15, 1);
                        return;
                    }
                    if(isNearTarget(60, 24)) {
                        stuckTicks++;
                        if(stuckTicks > 6) {
                            int roll;
                            if((roll = RandomHelper.randomBelow(10)) <= 3)
                                setAction(15, 1);
                            else
                            if(roll <= 9)
                                setAction(6, 1);
                            stuckTicks = 0;
                            return;
                        }
                        break;
                    }
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(!isFacingTarget(sprite))
                            setFacing(!flags[0]);
                        approachTarget(sprite);
                        return;
                    }
                    idleTicks++;
                    if(idleTicks > 6) {
                        chooseRandomAction();
                        idleTicks = 0;
                        resetTimer();
                        return;
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
                if(GameMenu.targetFocused) {
                    setAction(0, 1);
                    return;
                }
                if(isNearPlayer() && !interactWithPlayer()) {
                    if(!GameState.keyEnabled) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearTarget(60, 24)) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(finished) {
                            adjustDirection(sprite);
                            return;
                        }
                        break;
                    }
                    if(!canAct() && !tickTimer() && !reachedLimit())
                        break;
                    setAction(0, 1);
                    return;
                }
                break;

            case 4:
                if(!interactWithPlayer() && finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 5:
                handleTarget(sprite);
                if(!interactWithPlayer() && finished) {
                    if(checkDepleted()) {
                        if(GameState.currentScreen == 707) {
                            if(GameState.sprites[index + 1].action == 22 && GameState.sprites[index + 2].action == 22) {
                                setAction(9, 1);
                                return;
                            }
                            setAction(22, 1);
                            return;
                        }
                        setAction(9, 1);
                        return;
                    }
                    setAction(6, 1);
                    return;
                }
                break;

            case 6:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 7:
                if(!interactWithPlayer() && finished) {
                    bonus = 0;
                    if(yPos < limitY && limitY != 0) {
                        setAction(13, 1);
                        return;
                    }
                    setAction(5, 1);
                    return;
                }
                break;

            case 8:
                if(finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            // On screens 306 and 707, death at the marked stage loads the follow-up script; on 707
            // it then stops there.
            case 9:
                if(finished) {
                    if(GameState.currentScreen == 306 && GameMenu.keys[3] == 1) {
                        ScriptRunner.loadScript(3061);
                        GameMenu.keys[3] = 2;
                    }
                    if(GameState.currentScreen == 707 && GameMenu.keys[7] == 1) {
                        ScriptRunner.loadScript(7071);
                        GameMenu.keys[7] = 2;
                        return;
                    }
                    changeKind(46, 14);
                    return;
                }
                break;

            case 10:
            case 11:
            case 12:
            case 17:
                if(!interactWithPlayer() && finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 13:
                if(!interactWithPlayer()) {
                    if(!hasLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                    }
                    if(atLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                        return;
                    }
                }
                break;

            case 14:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 5 : bounds[0] + (xPos >> 8) - 5))
                    xPos = !flags[0] ? ((xPos >> 8) - 5) << 8 : ((xPos >> 8) + 5) << 8;
                if(finished) {
                    setAction(5, 1);
                    return;
                }
                break;

            case 15:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 18:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 20 : bounds[0] + (xPos >> 8) - 20)) {
                    xPos = !flags[0] ? ((xPos >> 8) - 20) << 8 : ((xPos >> 8) + 20) << 8;
                    setAction(13, 1);
                    SpriteManager.startShake(8, 4);
                    return;
                }
                break;

            case 19:
                updateEvent();
                return;

            case 21:
                handleTarget(sprite);
                break;
        }
    }

    /** Kind 23: fights and heals the two neighbouring actors when they run low. */
    private void thinkSupport() {
        Actor sprite = GameState.sprites[0];
        if(intersects(sprite) && isTargetable(sprite)) {
            sprite.bump(this, sprite.xPos < xPos);
        }
        switch(action) {
            case 0:
                if(!GameMenu.targetFocused && isNearPlayer()) {
                    // Heals when either neighbour, index−1 or index+1, is under 30% of its startHp
                    // and the two are not both in action 22. It heals at once when phase is 0, and
                    // otherwise once stuckTicks passes 100. Example: startHp 100000 counts as low
                    // under 30000.
                    if((GameState.sprites[index - 1].hp < GameState.sprites[index - 1].startHp * 30 / 100
                            || GameState.sprites[index + 1].hp < GameState.sprites[index + 1].startHp * 30 / 100)
                            && (GameState.sprites[index - 1].action != 22 || GameState.sprites[index + 1].action != 22)) {
                        if(phase == 0) {
                            setAction(15, 1);
                            return;
                        }
                        if(stuckTicks++ > 100) {
                            stuckTicks = 0;
                            setAction(15, 1);
                            return;
                        }
                    }
                    // Otherwise it fights like the other kinds.
                    if(!interactWithPlayer() && GameState.keyEnabled && finished) {
                        if(isNearTarget(60, 24)) {
                            stuckTicks++;
                            if(stuckTicks > 6) {
                                int roll;
                                if((roll = RandomHelper.randomBelow(10)) <= 3)
                                    setAction(15, 1);
                                else
                                if(roll <= 9)
                                    setAction(6, 1);
                                stuckTicks = 0;
                                return;
                            }
                            break;
                        }
                        if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                            if(!isFacingTarget(sprite))
                                setFacing(!flags[0]);
                            approachTarget(sprite);
                            return;
                        }
                        idleTicks++;
                        if(idleTicks > 6) {
                            chooseRandomAction();
                            idleTicks = 0;
                            resetTimer();
                            return;
                        }
                    }
                }
                break;

            case 1:
            case 2:
            case 3:
                if(GameMenu.targetFocused) {
                    setAction(0, 1);
                    return;
                }
                if((GameState.sprites[index - 1].hp < GameState.sprites[index - 1].startHp * 30 / 100
                        || GameState.sprites[index + 1].hp < GameState.sprites[index + 1].startHp * 30 / 100)
                        && (GameState.sprites[index - 1].action != 22 || GameState.sprites[index + 1].action != 22)) {
                    if(phase == 0) {
                        setAction(15, 1);
                        return;
                    }
                    if(stuckTicks++ > 100) {
                        stuckTicks = 0;
                        setAction(15, 1);
                        return;
                    }
                }
                if(isNearPlayer() && !interactWithPlayer()) {
                    if(!GameState.keyEnabled) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearTarget(60, 24)) {
                        setAction(0, 1);
                        return;
                    }
                    if(isNearX(200 << 8) && isNearY(200 << 8) && isTargetable(sprite)) {
                        if(finished) {
                            adjustDirection(sprite);
                            return;
                        }
                        break;
                    }
                    if(!canAct() && !tickTimer() && !reachedLimit())
                        break;
                    setAction(0, 1);
                    return;
                }
                break;

            case 4:
                if(!interactWithPlayer() && finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 5:
                handleTarget(sprite);
                if(!interactWithPlayer() && finished) {
                    if(checkDepleted()) {
                        if(GameState.currentScreen == 707) {
                            if(GameState.sprites[index - 1].action == 22 && GameState.sprites[index + 1].action == 22) {
                                setAction(9, 1);
                                return;
                            }
                            setAction(22, 1);
                            return;
                        }
                        setAction(9, 1);
                        return;
                    }
                    setAction(6, 1);
                    return;
                }
                break;

            case 6:
                if(finished) {
                    setAction(0, 1);
                    return;
                }
                break;

            case 7:
                if(!interactWithPlayer() && finished) {
                    bonus = 0;
                    if(yPos < limitY && limitY != 0) {
                        setAction(13, 1);
                        return;
                    }
                    setAction(5, 1);
                    return;
                }
                break;

            case 8:
                if(finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 9:
                if(finished) {
                    if(GameState.currentScreen == 707 && GameMenu.keys[7] == 1) {
                        ScriptRunner.loadScript(7071);
                        GameMenu.keys[7] = 2;
                        return;
                    }
                    changeKind(46, 14);
                    return;
                }
                break;

            case 10:
            case 11:
            case 12:
            case 17:
                if(!interactWithPlayer() && finished) {
                    setAction(13, 1);
                    return;
                }
                break;

            case 13:
                if(!interactWithPlayer()) {
                    if(!hasLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                    }
                    if(atLimit()) {
                        setAction(14, 1);
                        SpriteManager.startShake(8, 4);
                        return;
                    }
                }
                break;

            case 14:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 5 : bounds[0] + (xPos >> 8) - 5))
                    xPos = !flags[0] ? ((xPos >> 8) - 5) << 8 : ((xPos >> 8) + 5) << 8;
                if(finished) {
                    setAction(5, 1);
                    return;
                }
                break;

            case 15:
                if(finished) {
                    setAction(16, 1);
                    return;
                }
                break;

            case 16: {
                // healing: each actor regains at most 30% of its starting hp per round
                if(stuckTicks++ > 100) {
                    setAction(0, 1);
                    stuckTicks = 0;
                    GameState.sprites[index - 1].healedAmount = 0;
                    GameState.sprites[index + 1].healedAmount = 0;
                    healedAmount = 0;
                    return;
                }
                Actor left = GameState.sprites[index - 1];
                if(left.action != 22 && left.healedAmount <= left.startHp * 30 / 100) {
                    left.healedAmount += 500;
                    left.hp += 500;
                    if(left.hp >= left.startHp)
                        left.hp = left.startHp;
                }
                Actor right = GameState.sprites[index + 1];
                if(right.action != 22 && right.healedAmount <= right.startHp * 30 / 100) {
                    right.healedAmount += 500;
                    right.hp += 500;
                    if(right.hp >= right.startHp)
                        right.hp = right.startHp;
                }
                if(healedAmount <= startHp * 30 / 100) {
                    healedAmount += 500;
                    hp += 500;
                    if(hp >= startHp) {
                        hp = startHp;
                        return;
                    }
                }
                break;
            }

            case 18:
                if(isNearViewEdge(!flags[0] ? bounds[2] + (xPos >> 8) + 20 : bounds[0] + (xPos >> 8) - 20)) {
                    xPos = !flags[0] ? ((xPos >> 8) - 20) << 8 : ((xPos >> 8) + 20) << 8;
                    setAction(13, 1);
                    SpriteManager.startShake(8, 4);
                    return;
                }
                break;

            case 21:
                handleTarget(sprite);
                break;
        }
    }

    /**
     * Kind 20 ignores tiles and collisions; in action 5 it runs updateEvent.
     */
    private void thinkAggressive() {
        active = true;
        paused = true;
        switch(action) {
            case 5:
                updateEvent();
                break;
        }
    }

    /**
     * Kind 12 provides points 0–4, one per action. While slot 0 overlaps one within 24 pixels
     * vertically, key help 1 shows. Key 1 stores the action in sealIndex, stops slot 0 and shows
     * the point's text. Skipped while pauseMenu is set.
     */
    private void updateSpecial2() {
        if(GameState.pauseMenu)
            return;
        Actor sprite = GameState.sprites[0];
        // The help clears when slot 0 steps off, or moves more than 24 pixels away vertically or
        // 30 horizontally.
        if(isNearPlayer() && !isStandingOn() && idleTicks == 1 && (!isNearY(6144) || !isNearX(7680))) {
            GameMenu.setKeyHelp(-1, -1);
            idleTicks = -1;
        }
        switch(action) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if(!GameMenu.targetFocused && isNearPlayer() && isStandingOn() && isNearY(6144)) {
                    GameMenu.setKeyHelp(1, -1);
                    idleTicks = 1;
                    if(GameMenu.isKey1Pressed(true)) {
                        GameMenu.sealIndex = (byte)action;
                        sprite.changeKind(0, 0);
                        switch(action) {
                            case 0:
                                // Point 0 shows text 40 the first time, tracked in keys[9], and 41
                                // after that; points 1–4 show texts 42–45.
                                if(GameMenu.keys[9] == -1) {
                                    GameMenu.keys[9] = 0;
                                    GameMenu.loadTextScreen(40, 13);
                                    return;
                                }
                                GameMenu.loadTextScreen(41, 13);
                                return;

                            case 1:
                                GameMenu.loadTextScreen(42, 13);
                                return;

                            case 2:
                                GameMenu.loadTextScreen(43, 13);
                                return;

                            case 3:
                                GameMenu.loadTextScreen(44, 13);
                                return;

                            case 4:
                                GameMenu.loadTextScreen(45, 13);
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Kind 15: in action 0 it runs updateEvent while slot 0 overlaps it. Action 1 is a save point:
     * key 1 on it sets savePending and places the spawn point 10 pixels below it.
     */
    private void checkEntry() {
        if(GameState.pauseMenu) {
            return;
        }
        Actor sprite = GameState.sprites[0];
        if(isNearPlayer() && !isStandingOn() && idleTicks == 1 && (!isNearY(3072) || !isNearX(6144))) {
            GameMenu.setKeyHelp(-1, -1);
            idleTicks = -1;
        }
        // Nothing happens during a battle.
        if(GameMenu.battleState >= 0) {
            return;
        }
        switch(action) {
            case 0:
                if(isNearPlayer() && isStandingOn() && isNearY(6144)) {
                    GameMenu.setKeyHelp(5, -1);
                    idleTicks = 1;
                    updateEvent();
                }
                break;

            case 1:
                if(!GameMenu.targetFocused && isNearPlayer() && isStandingOn() && isNearY(6144)) {
                    GameMenu.setKeyHelp(1, -1);
                    idleTicks = 1;
                    if(kind == 15 && GameMenu.isKey1Pressed(true)) {
                        sprite.changeKind(0, 0);
                        GameMenu.savePending = true;
                        GameMenu.spawnY = (yPos >> 8) + 10;
                        GameMenu.spawnX = xPos >> 8;
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Turns this actor into kind 0 running `newAction`.
     */
    public final void stop(int newAction) {
        changeKind(0, newAction);
    }
}
