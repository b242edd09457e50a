/*
 * Runs one input-driven sprite, one tick per update call. load unpacks the sprite's record from a
 * short array into positions shifted left by 8. update moves the sprite with moveStep and
 * integrates its velocity. It then runs either the script step at
 * GameState.scriptCode[actionIndex] or the free-play state machine selected by kind and action.
 * Most states wait for finished before calling setAction or changeKind, read keys through
 * GameMenu, and spend MP through GameData. The helpers share global flags with GameMenu, GameState
 * and ScriptRunner: helpOpen holds the facing to use next, flashScreen and pauseMenu are toggled,
 * and column 7 of a script row is set to 99 when its step ends.
 */
package main;

import unnamed.RandomHelper;
import unnamed.TileMap;

/**
 * Player-controlled sprite: reads input, runs scripted actions and moves with collision.
 */
public final class Actor2 extends Actor {

    /**
     * Reads eleven consecutive shorts starting at pos, in this order: kind, action, flag bits,
     * tier, phase, two range values, x, y, left limit and right limit. The caller must supply at
     * least pos + 11 entries. The parameter named data shadows the field of the same name, so the
     * field is always reached through this.data.
     */
    public final void load(short[] data, int pos, int index) {
        // Gives the sprite a fresh frame-source record with index -1; update copies kind into it
        // on each tick that passes the early guards.
        this.data = new SpriteData();
        this.data.index = -1;
        this.index = index;
        kind = data[pos++];
        // kind is used directly as an index into GameState.effects, so it must be within that
        // array's bounds.
        animation = GameState.effects[kind];
        action = data[pos++];
        // The low four bits become flags[0] to flags[3]. For example, bits = 5 (binary 0101) sets
        // flags[0] and flags[2] and clears flags[1] and flags[3].
        short bits = data[pos++];
        flags[0] = (bits & 1) != 0;
        flags[1] = (bits & 2) != 0;
        flags[2] = (bits & 4) != 0;
        flags[3] = (bits & 8) != 0;
        // flags[0] picks the sign of the initial speed: +baseSpeed when set, -baseSpeed when
        // clear.
        speed = flags[0] ? baseSpeed : -baseSpeed;
        tier = data[pos++];
        phase = data[pos++];
        range[0] = data[pos++];
        range[1] = data[pos++];
        // Map coordinates are stored shifted left by 8, so each pixel spans 256 sub-units. A
        // stored x of 100 becomes 25600.
        xPos = data[pos++] << 8;
        yPos = data[pos++] << 8;
        leftLimit = data[pos++] << 8;
        // This is the last field read, so pos is not advanced past it.
        rightLimit = data[pos] << 8;
        // setAction runs before yOffset, actionIndex and alert are assigned. Whatever it does to
        // those fields is overwritten by the three lines that follow.
        setAction(action, 1);
        yOffset = -44;
        actionIndex = -1;
        alert = true;
        // On screen 100, slot 0 starts with flags[3] cleared, and update returns false while
        // flags[3] is clear. The sprite therefore stays inert until other code sets the flag
        // again.
        if (GameState.currentScreen == 100 && this.index == 0) {
            flags[3] = false;
        }
    }

    /**
     * Returns false when the sprite did nothing this tick. That happens when the menu is paused or
     * in-game, when flags[3] is clear, when frame is -1, when GameState.dirty is set, or, outside
     * scripts, when screenState is not 7. Otherwise it moves the sprite and runs one step of its
     * state machine, then returns true.
     */
    public final boolean update() {
        // Either menu flag stops the sprite entirely. This includes the isPaused flag that the
        // sprite sets itself at the end of its defeat sequence.
        if (!GameMenu.isPaused && !GameMenu.inGame) {
            if (!flags[3]) {
                return false;
            } else if (frame == -1) {
                return false;
            } else if (GameState.dirty) {
                return false;
            } else {
                this.data.index = kind; // set frame source to this sprite's kind
                if (cooldown > 0) {
                    cooldown--;
                }
                // Movement uses the velocity left by the previous tick. Acceleration is added only
                // afterwards, so a change to accelX or accelY first shows in position on the next
                // tick.
                moveStep(false);
                velX += accelX;
                velY += accelY;
                // Only positive velY is capped, at 4096, which is 16 pixels per tick. Upward speed
                // and velX are not limited here.
                if (velY > 4096) {
                    velY = 4096;
                }
                // While a script runs, player input only matters inside the step pointed to by
                // actionIndex. The rest of the free-play state machine below is skipped.
                if (GameState.scriptRunning) {
                    Actor actor = this;
                    // Kind 0 plays action 4 and then action 5 to completion before falling back to
                    // action 0, even during scripts.
                    switch (kind) {
                        case 0:
                            switch (actor.action) {
                                case 4:
                                    Actor2 self = (Actor2) actor;
                                    if (actor.finished) {
                                        actor.setAction(5, 1);
                                    }
                                    break;
                                case 5:
                                    self = (Actor2) actor;
                                    if (actor.finished) {
                                        actor.setAction(0, 1);
                                    }
                                    break;
                            }
                            break;
                    }
                    // Called on every scripted tick, so ally dispatch keeps its own timing while a
                    // script holds control.
                    resetIfFinished();
                    // A negative actionIndex means no script step is bound to this sprite, so it
                    // only moves and animates.
                    if (actionIndex < 0) {
                        return true;
                    } else {
                        // Code 41 is an interactive step. ScriptRunner.lastCode selects which key
                        // the player must press (cases 0, 3, 5, 7 and 9), and the sprite's kind
                        // shows whether the requested move has started. Each move ends the same
                        // way: the kind returns to 0, column 7 is set to 99, actionIndex is
                        // cleared, key help is hidden and lastCode becomes -1.
                        if (GameState.scriptCode[actionIndex][0] == 41) {
                            Actor2 self = this;
                            switch (ScriptRunner.lastCode) {
                                case 0:
                                    switch (self.kind) {
                                        case 0:
                                            // Both branches of this if end with a break, so kind 0
                                            // never falls through into the case-2 chain below in
                                            // the same tick.
                                            if (GameMenu.isKey0Pressed(true)) {
                                                self.changeKind(2, 4);
                                                break;
                                            } else {
                                                // While the key is not yet pressed, actions 1 to 3
                                                // drop back to action 0 once no direction key is
                                                // held, and action 0 turns direction keys into
                                                // walking.
                                                switch (self.action) {
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                        self.tickTimer();
                                                        self.resetIfFinished();
                                                        break;
                                                    case 0:
                                                        self.resetTimer();
                                                        break;
                                                }
                                                break;
                                            }
                                        case 2:
                                            switch (self.action) {
                                                case 4:
                                                    // Actions 4 through 9 form a timed chain. Most steps
                                                    // wait for the animation to finish. Action 5 waits
                                                    // 24 ticks (phase counts from 0 and must exceed 22).
                                                    // Action 7 waits 82 ticks and spawns a falling
                                                    // object every fifth tick. flashScreen is
                                                    // toggled at fixed steps of the chain.
                                                    GameMenu.flashScreen = true;
                                                    GameMenu.flashColor = 0;
                                                    Actor2 copy = self;
                                                    if (self.finished) {
                                                        self.setAction(self.action + 1, 1);
                                                        // The spawn is placed at the sprite's x and
                                                        // bounds[1] pixels below its y, shifted left by 8 to
                                                        // match position units.
                                                        self.spawnAt(22, 2, 10, self.xPos, self.yPos + (self.bounds[1] << 8));
                                                    }
                                                    break;
                                                case 5:
                                                    if (self.phase++ > 22) {
                                                        self.phase = 0;
                                                        self.setAction(self.action + 1, 1);
                                                        GameMenu.flashScreen = false;
                                                    }
                                                    break;
                                                case 6:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.setAction(self.action + 1, 1);
                                                    }
                                                    break;
                                                case 7:
                                                    if (self.idleTicks++ > 3) {
                                                        self.idleTicks = 0;
                                                        self.resetIfDone();
                                                    }
                                                    if (self.phase++ > 80) {
                                                        self.phase = 0;
                                                        self.setAction(self.action + 1, 1);
                                                        GameMenu.flashScreen = true;
                                                        GameMenu.flashColor = 16711680;
                                                    }
                                                    break;
                                                case 8:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.setAction(self.action + 1, 1);
                                                        GameMenu.flashScreen = false;
                                                    }
                                                    break;
                                                case 9:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.changeKind(0, 0);
                                                        // Column 7 is set to 99 on this exact script row
                                                        // before actionIndex is cleared, because the row can
                                                        // no longer be reached once actionIndex is -1.
                                                        GameState.scriptCode[self.actionIndex][7] = 99;
                                                        self.actionIndex = -1;
                                                        GameMenu.setKeyHelp(-1, -1);
                                                        ScriptRunner.lastCode = -1;
                                                        GameState.pauseMenu = false;
                                                    }
                                            }
                                            // Runs on every tick that kind 2 spends in this step,
                                            // whatever the current action is.
                                            SpriteManager.updateSpecials();
                                            break;
                                    }
                                    break;
                                // Key 3 starts kind 3 at action 0. Action 0 waits for the
                                // animation and then 22 more ticks: phase must read 21 before the
                                // post-increment test passes, counting from 0.
                                case 3:
                                    switch (self.kind) {
                                        case 0:
                                            if (GameMenu.isKey3Pressed(true)) {
                                                self.changeKind(3, 0);
                                                break;
                                            } else {
                                                switch (self.action) {
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                        self.tickTimer();
                                                        self.resetIfFinished();
                                                        break;
                                                    case 0:
                                                        self.resetTimer();
                                                        break;
                                                }
                                                break;
                                            }
                                        case 3:
                                            switch (self.action) {
                                                case 0:
                                                    Actor2 copy = self;
                                                    if (self.finished) {
                                                        // phase keeps counting only on finished ticks, so
                                                        // the delay starts when the animation ends, not when
                                                        // the action starts.
                                                        if (self.phase++ > 20) {
                                                            self.phase = 0;
                                                            self.setAction(self.action + 1, 1);
                                                        }
                                                    }
                                                    break;
                                                case 1:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.changeKind(0, 0);
                                                        GameState.scriptCode[self.actionIndex][7] = 99;
                                                        self.actionIndex = -1;
                                                        GameMenu.setKeyHelp(-1, -1);
                                                        ScriptRunner.lastCode = -1;
                                                    }
                                            }
                                    }
                                    break;
                                // In kind 0, fire is checked by canAct, which picks the attack
                                // kind from GameMenu.keyState. The direction handling below still
                                // runs in the same tick.
                                case 5:
                                    switch (self.kind) {
                                        case 0:
                                            if (GameMenu.isFireKeyPressed(true)) {
                                                self.canAct();
                                            }
                                            switch (self.action) {
                                                case 1:
                                                case 2:
                                                case 3:
                                                    self.tickTimer();
                                                    self.resetIfFinished();
                                                    break;
                                                case 0:
                                                    self.resetTimer();
                                                    break;
                                            }
                                            break;
                                        case 1:
                                            // The step completes only when attack is released and
                                            // comboCount is above 2, so a press shorter than
                                            // three timer units does not end it.
                                            if (!GameMenu.isFireKeyPressed(false) && GameMenu.comboCount > 2) {
                                                self.changeKind(0, 0);
                                                GameState.scriptCode[self.actionIndex][7] = 99;
                                                self.actionIndex = -1;
                                                GameMenu.setKeyHelp(-1, -1);
                                                ScriptRunner.lastCode = -1;
                                            }
                                            // Actions 0 to 7 form an attack chain. isNearX moves
                                            // to the next action only if fire was pressed during
                                            // the effect window; otherwise the chain ends in kind
                                            // 0 once the current animation finishes.
                                            switch (self.action) {
                                                case 0:
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4:
                                                case 5:
                                                case 6:
                                                case 7:
                                                    self.isNearX(self.action + 1);
                                                    break;
                                                case 8:
                                                    Actor2 copy = self;
                                                    if (self.finished) {
                                                        self.setAction(9, 1);
                                                    }
                                                    break;
                                                case 9:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.changeKind(0, 0);
                                                        GameState.scriptCode[self.actionIndex][7] = 99;
                                                        self.actionIndex = -1;
                                                        GameMenu.setKeyHelp(-1, -1);
                                                        ScriptRunner.lastCode = -1;
                                                    }
                                            }
                                            break;
                                    }
                                    break;
                                // Key 7 starts kind 2 at action 0. Actions 0 to 3 each wait for
                                // finished: the first turns the screen flash on, the next turns it
                                // off, the third starts a shake, and the last ends the step.
                                case 7:
                                    switch (self.kind) {
                                        case 0:
                                            if (GameMenu.isKey7Pressed(true)) {
                                                self.changeKind(2, 0);
                                                break;
                                            } else {
                                                switch (self.action) {
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                        self.tickTimer();
                                                        self.resetIfFinished();
                                                        break;
                                                    case 0:
                                                        self.resetTimer();
                                                        break;
                                                }
                                                break;
                                            }
                                        case 2:
                                            switch (self.action) {
                                                case 0:
                                                    Actor2 copy = self;
                                                    if (self.finished) {
                                                        self.setAction(self.action + 1, 1);
                                                        GameMenu.flashScreen = true;
                                                        GameMenu.flashColor = 0;
                                                    }
                                                    break;
                                                case 1:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.setAction(self.action + 1, 1);
                                                        GameMenu.flashScreen = false;
                                                    }
                                                    break;
                                                case 2:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.setAction(self.action + 1, 1);
                                                        // The shake starts as action 3 begins, so it
                                                        // overlaps the closing animation.
                                                        SpriteManager.startShake(2, 4);
                                                    }
                                                    break;
                                                case 3:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.changeKind(0, 0);
                                                        GameState.scriptCode[self.actionIndex][7] = 99;
                                                        self.actionIndex = -1;
                                                        GameMenu.setKeyHelp(-1, -1);
                                                        ScriptRunner.lastCode = -1;
                                                    }
                                            }
                                            break;
                                    }
                                    break;
                                // Key 9 starts kind 3 at action 2. Actions 2 and 3 advance on
                                // finished, and the step ends when action 4 finishes.
                                case 9:
                                    switch (self.kind) {
                                        case 0:
                                            if (GameMenu.isKey9Pressed(true)) {
                                                self.changeKind(3, 2);
                                                break;
                                            } else {
                                                switch (self.action) {
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                        self.tickTimer();
                                                        self.resetIfFinished();
                                                        break;
                                                    case 0:
                                                        self.resetTimer();
                                                        break;
                                                }
                                                break;
                                            }
                                        case 3:
                                            switch (self.action) {
                                                case 2:
                                                case 3:
                                                    Actor2 copy = self;
                                                    if (self.finished) {
                                                        self.setAction(self.action + 1, 1);
                                                    }
                                                    break;
                                                case 4:
                                                    copy = self;
                                                    if (self.finished) {
                                                        self.changeKind(0, 0);
                                                        GameState.scriptCode[self.actionIndex][7] = 99;
                                                        self.actionIndex = -1;
                                                        GameMenu.setKeyHelp(-1, -1);
                                                        ScriptRunner.lastCode = -1;
                                                    }
                                            }
                                    }
                                    break;
                            }
                        } else if (GameState.scriptCode[actionIndex][0] == 6) {
                            Actor2 self = this;
                            if (finished) {
                                if (GameState.scriptCode[actionIndex][3] > 0) {
                                    GameState.scriptCode[actionIndex][4]--;
                                    if (GameState.scriptCode[actionIndex][4] == 0) {
                                        GameState.scriptCode[actionIndex][7] = 99;
                                        actionIndex = -1;
                                    }
                                } else {
                                    GameState.scriptCode[actionIndex][7] = 99;
                                    actionIndex = -1;
                                }
                            }
                        } else if (GameState.scriptCode[actionIndex][0] == 7) {
                            // Code 7 ends when xPos falls within |velX| of targetX shifted left by
                            // 8. For example, targetX 100 with velX 512 accepts 25088 to 26112.
                            // This window is wider than one tick of travel, so a moving sprite
                            // cannot step over the target. A sprite with velX 0 needs an exact
                            // match.
                            if (xPos >= (targetX << 8) - Math.abs(velX) && xPos <= (targetX << 8) + Math.abs(velX)) {
                                setAction(0, 1);
                                GameState.scriptCode[actionIndex][7] = 99;
                                actionIndex = -1;
                            }
                        } else if (GameState.scriptCode[actionIndex][0] == 8) {
                            // Code 8 uses the same tolerance test on the vertical axis, with
                            // targetY and velY.
                            if (yPos >= (targetY << 8) - Math.abs(velY) && yPos <= (targetY << 8) + Math.abs(velY)) {
                                setAction(0, 1);
                                GameState.scriptCode[actionIndex][7] = 99;
                                actionIndex = -1;
                            }
                        }
                    }
                    // Scripted ticks always report activity, even when actionIndex is negative
                    // further down.
                    return true;
                } else {
                    // hasSave is cleared on the 302nd tick it stays set, because frameDelay must
                    // read 301 before the test passes. frameDelay is reset at the same time for
                    // the next save.
                    if (GameState.hasSave && GameMenu.frameDelay++ > 300) {
                        GameMenu.frameDelay = 0;
                        GameState.hasSave = false;
                    }
                    // Free play runs only in screen state 7. In any other state the sprite still
                    // moved this tick but reports no activity.
                    if (GameState.screenState != 7) {
                        return false;
                    } else {
                        // Kinds 0, 11, 44, 48, 49 and 113 share the main walking and combat state
                        // machine.
                        switch (kind) {
                            case 0:
                            case 11:
                            case 44:
                            case 48:
                            case 49:
                            case 113:
                                Actor2 self = this;
                                // Input is read only while GameMenu.lastDirection is negative. Any
                                // pending effect is cleared at that point, which closes the window
                                // that isNearX reads.
                                if (GameMenu.lastDirection < 0) {
                                    if (GameMenu.effectActive) {
                                        GameMenu.effectActive = false;
                                    }
                                    if (!GameMenu.targetFocused) {
                                        // Skill keys are ignored during the hit and defeat actions
                                        // 4 to 6. The checks run in a fixed order: key 7, key 9,
                                        // key 0, key 3, then fire. The first skill that starts
                                        // exits the kind switch, so the action switch below is
                                        // skipped for that tick.
                                        if (self.action != 4 && self.action != 5 && self.action != 6) {
                                            // Both key 7 and key 9 need MP at least equal to the
                                            // attack base. With 10 MP and a base of 10 the check
                                            // passes and MP drops to 0.
                                            if (GameData.getMp(0) - GameData.getAttackBase(0) >= 0) {
                                                if (GameMenu.isKey7Pressed(true)) {
                                                    GameState.pauseMenu = true;
                                                    self.changeKind(2, 0);
                                                    GameData.spendMp(0, GameData.getAttackBase(0));
                                                    break;
                                                }
                                                if (GameMenu.isKey9Pressed(true)) {
                                                    self.changeKind(3, 2);
                                                    GameData.spendMp(0, GameData.getAttackBase(0));
                                                    break;
                                                }
                                            }
                                            // Key 0 needs a cursor value of 100 or more. It
                                            // consumes the whole value by resetting it to 0, and
                                            // spends no MP.
                                            if (GameData.cursor >= 100 && GameMenu.isKey0Pressed(true)) {
                                                self.changeKind(2, 4);
                                                GameData.cursor = 0;
                                                break;
                                            }
                                            if (GameData.getMp(0) - GameData.getDefenseBase(0) >= 0 && GameMenu.isKey3Pressed(true)) {
                                                self.changeKind(3, 0);
                                                GameData.spendMp(0, GameData.getDefenseBase(0));
                                                break;
                                            }
                                            // canAct reads fire itself and returns true only when
                                            // it started an attack kind; in that case the rest of
                                            // this tick is skipped.
                                            if (GameMenu.isFireKeyPressed(true) && self.canAct()) {
                                                break;
                                            }
                                        }
                                        // Actions 0 to 3 are idle, walk, down and up; 4 and 5 play
                                        // a hit reaction; 6 and 7 play defeat.
                                        switch (self.action) {
                                            case 0:
                                                self.resetTimer();
                                                break;
                                            // Down and up take priority over sideways keys. A
                                            // sideways key is handled here only when it points
                                            // against flags[0]: right when flags[0] is clear, left
                                            // when it is set. flags[0] set goes with the +x side
                                            // in load and in the kind-5 spawn.
                                            case 1:
                                                if (GameMenu.isDownKeyPressed(false)) {
                                                    self.setAction(2, 1);
                                                } else if (GameMenu.isUpKeyPressed(false)) {
                                                    self.setAction(3, 1);
                                                } else if (!self.flags[0]) {
                                                    if (GameMenu.isRightKeyPressed(false)) {
                                                        GameMenu.updateKeys();
                                                        GameMenu.currentTab = 1;
                                                        // A confirmed press with enough MP turns the sprite
                                                        // toward the key and starts kind 3 at action 2, the
                                                        // same move as key 9. confirmed is cleared so one
                                                        // confirmation buys one move. Without confirmation
                                                        // the sprite only turns.
                                                        if (GameMenu.confirmed && GameData.getMp(0) - GameData.getAttackBase(0) >= 0) {
                                                            self.setFacing(true);
                                                            self.changeKind(3, 2);
                                                            GameData.spendMp(0, GameData.getAttackBase(0));
                                                            GameMenu.confirmed = false;
                                                            break;
                                                        }
                                                        self.turn(1, self.baseSpeed);
                                                        break;
                                                    }

                                                    self.tickTimer();
                                                    self.resetIfFinished();
                                                } else if (GameMenu.isLeftKeyPressed(false)) {
                                                    GameMenu.updateKeys();
                                                    GameMenu.currentTab = 0;
                                                    if (GameMenu.confirmed && GameData.getMp(0) - GameData.getAttackBase(0) >= 0) {
                                                        self.setFacing(false);
                                                        self.changeKind(3, 2);
                                                        GameData.spendMp(0, GameData.getAttackBase(0));
                                                        GameMenu.confirmed = false;
                                                        break;
                                                    }
                                                    self.turn(1, self.baseSpeed);
                                                } else {
                                                    self.tickTimer();
                                                    self.resetIfFinished();
                                                }
                                                break;
                                            // While moving vertically, sideways keys are passed to
                                            // reachedLimit, which may start the MP move or turn.
                                            // tickTimer then returns the sprite to idle once no
                                            // direction key is held.
                                            case 2:
                                                if (GameMenu.isUpKeyPressed(false)) {
                                                    self.setAction(3, 1);
                                                } else {
                                                    self.reachedLimit();
                                                    self.tickTimer();
                                                    self.resetIfFinished();
                                                }
                                                break;
                                            case 3:
                                                if (GameMenu.isDownKeyPressed(false)) {
                                                    self.setAction(2, 1);
                                                } else {
                                                    self.reachedLimit();
                                                    self.tickTimer();
                                                    self.resetIfFinished();
                                                }
                                                break;
                                            case 4:
                                                Actor2 copy = self;
                                                if (self.finished) {
                                                    self.setAction(5, 1);
                                                }
                                                break;
                                            case 5:
                                                copy = self;
                                                if (self.finished) {
                                                    // After the hit reaction, HP of 0 or less moves on
                                                    // to the defeat actions. Otherwise the sprite
                                                    // returns to idle and any pending confirmation is
                                                    // dropped.
                                                    if (GameData.getHp(0) <= 0) {
                                                        self.setAction(6, 1);
                                                    } else {
                                                        self.setAction(0, 1);
                                                        GameMenu.confirmed = false;
                                                    }
                                                }
                                                break;
                                            case 6:
                                                copy = self;
                                                if (self.finished) {
                                                    self.setAction(7, 1);
                                                }
                                                break;
                                            case 7:
                                                copy = self;
                                                if (self.finished) {
                                                    // When both Inventory.enabled and GameData.paused
                                                    // are set, the inventory takes over with select(1)
                                                    // instead of pausing. This check runs on every
                                                    // finished tick of action 7.
                                                    if (Inventory.enabled && GameData.paused) {
                                                        Inventory.select(1);
                                                        break;
                                                    }
                                                    // Setting isPaused makes the early guard of update
                                                    // return false from the next tick on, which freezes
                                                    // the sprite.
                                                    GameMenu.isPaused = true;
                                                }
                                                break;
                                        }
                                    }
                                }
                                break;
                            // Kind 27 does nothing per tick except call onExpire.
                            case 27:
                                onExpire();
                                break;
                            // Kinds 1 and 6 to 10 are the attack kinds that canAct selects. Left
                            // and right only set helpOpen, which isNearX uses as the facing for
                            // the next hit of the chain.
                            case 1:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                self = this;
                                if (GameMenu.isLeftKeyPressed(true)) {
                                    GameMenu.helpOpen = false;
                                }
                                if (GameMenu.isRightKeyPressed(true)) {
                                    GameMenu.helpOpen = true;
                                }
                                switch (self.action) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        // Each of actions 0 to 7 chains to the following action,
                                        // so a full combo runs through action 8. Actions 8 and 9
                                        // then play out and return the sprite to kind 0.
                                        self.isNearX(self.action + 1);
                                        break;
                                    case 8:
                                        Actor2 copy = self;
                                        if (self.finished) {
                                            self.setAction(9, 1);
                                        }
                                        break;
                                    case 9:
                                        copy = self;
                                        if (self.finished) {
                                            int value = 0;
                                            copy = self;
                                            self.changeKind(0, value);
                                        }
                                        break;
                                }
                                break;
                            // Kind 2 has two chains. Key 0 enters through changeKind(2, 4),
                            // matching actions 4 to 9; key 7 enters through changeKind(2, 0),
                            // matching actions 0 to 3. Both chains clear pauseMenu when they end.
                            case 2:
                                self = this;
                                if (GameMenu.isLeftKeyPressed(true)) {
                                    GameMenu.helpOpen = false;
                                }
                                if (GameMenu.isRightKeyPressed(true)) {
                                    GameMenu.helpOpen = true;
                                }
                                switch (self.action) {
                                    case 4:
                                        GameMenu.flashScreen = true;
                                        GameMenu.flashColor = 0;
                                        Actor2 copy = self;
                                        if (self.finished) {
                                            self.setAction(self.action + 1, 1);
                                            self.spawnAt(22, 2, 10, self.xPos, self.yPos + (self.bounds[1] << 8));
                                        }
                                        break;
                                    case 5:
                                        if (self.phase++ > 22) {
                                            self.phase = 0;
                                            self.setAction(self.action + 1, 1);
                                            GameMenu.flashScreen = false;
                                        }
                                        break;
                                    case 6:
                                        copy = self;
                                        if (self.finished) {
                                            self.setAction(self.action + 1, 1);
                                        }
                                        break;
                                    case 7:
                                        if (self.idleTicks++ > 3) {
                                            self.idleTicks = 0;
                                            self.resetIfDone();
                                        }
                                        if (self.phase++ > 80) {
                                            self.phase = 0;
                                            self.setAction(self.action + 1, 1);
                                            GameMenu.flashScreen = true;
                                            GameMenu.flashColor = 16711680;
                                        }
                                        break;
                                    case 8:
                                        copy = self;
                                        if (self.finished) {
                                            self.setAction(self.action + 1, 1);
                                            GameMenu.flashScreen = false;
                                        }
                                        break;
                                    case 9:
                                        copy = self;
                                        if (self.finished) {
                                            int value = 0;
                                            copy = self;
                                            self.changeKind(0, value);
                                            GameState.pauseMenu = false;
                                        }
                                        break;
                                    // pauseMenu is set when action 0 finishes, not when key 7
                                    // starts the move.
                                    case 0:
                                        copy = self;
                                        if (self.finished) {
                                            self.setAction(self.action + 1, 1);
                                            GameState.pauseMenu = true;
                                            GameMenu.flashScreen = true;
                                            GameMenu.flashColor = 0;
                                        }
                                        break;
                                    case 1:
                                        copy = self;
                                        if (self.finished) {
                                            self.setAction(self.action + 1, 1);
                                            GameMenu.flashScreen = false;
                                        }
                                        break;
                                    case 2:
                                        copy = self;
                                        if (self.finished) {
                                            self.setAction(self.action + 1, 1);
                                            SpriteManager.startShake(2, 4);
                                        }
                                        break;
                                    case 3:
                                        copy = self;
                                        if (self.finished) {
                                            int value = 0;
                                            copy = self;
                                            self.changeKind(0, value);
                                            GameState.pauseMenu = false;
                                        }
                                }
                                break;
                            // Kind 3 has two entries: key 3 uses changeKind(3, 0) and runs actions
                            // 0 and 1, while key 9 and the confirmed sideways press use
                            // changeKind(3, 2) and run actions 2 to 5. Actions 1, 4 and 5 return
                            // the sprite to kind 0 when finished.
                            case 3:
                                Actor actor = this;
                                if (GameMenu.isLeftKeyPressed(true)) {
                                    GameMenu.helpOpen = false;
                                }
                                if (GameMenu.isRightKeyPressed(true)) {
                                    GameMenu.helpOpen = true;
                                }
                                switch (actor.action) {
                                    case 0:
                                        self = (Actor2) actor;
                                        if (actor.finished) {
                                            if (actor.phase++ > 20) {
                                                actor.phase = 0;
                                                actor.setAction(actor.action + 1, 1);
                                            }
                                        }
                                        break;
                                    case 1:
                                        self = (Actor2) actor;
                                        if (actor.finished) {
                                            int value = 0;
                                            self = (Actor2) actor;
                                            actor.changeKind(0, value);
                                        }
                                        break;
                                    case 2:
                                    case 3:
                                        self = (Actor2) actor;
                                        if (actor.finished) {
                                            actor.setAction(actor.action + 1, 1);
                                        }
                                        break;
                                    case 4:
                                    case 5:
                                        self = (Actor2) actor;
                                        if (actor.finished) {
                                            int value = 0;
                                            self = (Actor2) actor;
                                            actor.changeKind(0, value);
                                        }
                                }
                                break;
                            // Kind 4 is a four-way mover. Action 0 picks action 1 to 4 from down,
                            // up, left or right, and actions 1 to 4 fall back to 0 when all
                            // direction keys are released.
                            case 4:
                                actor = this;
                                // On the four listed screens, phase 0 waits until no sprite of
                                // type 34 remains. Phase 1 then counts idleTicks and loads script
                                // 1021 on the 22nd tick, after which both counters reset.
                                if (GameState.currentScreen == 102 || GameState.currentScreen == 403 || GameState.currentScreen == 603 || GameState.currentScreen == 702) {
                                    if (actor.phase == 0) {
                                        if (!SpriteManager.hasSpriteOfType(34)) {
                                            actor.phase = 1;
                                        }
                                    } else if (actor.phase == 1) {
                                        if (actor.idleTicks++ > 20) {
                                            ScriptRunner.loadScript(1021);
                                            actor.phase = 0;
                                            actor.idleTicks = 0;
                                        }
                                    }
                                }
                                switch (actor.action) {
                                    case 0:
                                        if (GameMenu.isDownKeyPressed(false)) {
                                            actor.setAction(1, 1);
                                        } else if (GameMenu.isUpKeyPressed(false)) {
                                            actor.setAction(2, 1);
                                        } else if (GameMenu.isLeftKeyPressed(false)) {
                                            actor.setFacing(false);
                                            actor.setAction(3, 1);
                                        } else if (GameMenu.isRightKeyPressed(false)) {
                                            actor.setFacing(false);
                                            actor.setAction(4, 1);
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        if (!GameMenu.isUpKeyPressed(false) && !GameMenu.isDownKeyPressed(false) && !GameMenu.isLeftKeyPressed(false) && !GameMenu.isRightKeyPressed(false)) {
                                            actor.setAction(0, 1);
                                        }
                                        break;
                                }
                                break;
                            // Kind 5 walks like kind 0 but has no MP skills. Fire in idle starts
                            // action 9, which launches the partner sprite.
                            case 5:
                                self = this;
                                if (GameMenu.effectActive) {
                                    GameMenu.effectActive = false;
                                }
                                if (!GameMenu.targetFocused) {
                                    switch (self.action) {
                                        case 0:
                                            if (GameMenu.isFireKeyPressed(true)) {
                                                self.setAction(9, 1);
                                            }
                                            if (GameMenu.isDownKeyPressed(false)) {
                                                self.setAction(2, 1);
                                            } else if (GameMenu.isUpKeyPressed(false)) {
                                                self.setAction(3, 1);
                                            } else if (GameMenu.isRightKeyPressed(false)) {
                                                self.turn(1, self.baseSpeed);
                                            } else if (GameMenu.isLeftKeyPressed(false)) {
                                                self.turn(1, self.baseSpeed);
                                            }
                                            break;
                                        case 1:
                                            if (GameMenu.isDownKeyPressed(false)) {
                                                self.setAction(2, 1);
                                            } else if (GameMenu.isUpKeyPressed(false)) {
                                                self.setAction(3, 1);
                                            } else if (!self.flags[0]) {
                                                if (GameMenu.isRightKeyPressed(false)) {
                                                    self.turn(1, self.baseSpeed);
                                                    break;
                                                }

                                                self.tickTimer();
                                                self.resetIfFinished();
                                            } else if (GameMenu.isLeftKeyPressed(false)) {
                                                self.turn(1, self.baseSpeed);
                                            } else {
                                                self.tickTimer();
                                                self.resetIfFinished();
                                            }
                                            break;
                                        case 2:
                                            if (GameMenu.isUpKeyPressed(false)) {
                                                self.setAction(3, 1);
                                            } else if (GameMenu.isRightKeyPressed(false)) {
                                                self.turn(1, self.baseSpeed);
                                            } else if (GameMenu.isLeftKeyPressed(false)) {
                                                self.turn(1, self.baseSpeed);
                                            } else {
                                                self.tickTimer();
                                                self.resetIfFinished();
                                            }
                                            break;
                                        case 3:
                                            if (GameMenu.isDownKeyPressed(false)) {
                                                self.setAction(2, 1);
                                            } else if (GameMenu.isRightKeyPressed(false)) {
                                                self.turn(1, self.baseSpeed);
                                            } else if (GameMenu.isLeftKeyPressed(false)) {
                                                self.turn(1, self.baseSpeed);
                                            } else {
                                                self.tickTimer();
                                                self.resetIfFinished();
                                            }
                                            break;
                                        case 4:
                                            Actor2 copy = self;
                                            if (self.finished) {
                                                self.setAction(5, 1);
                                            }
                                            break;
                                        case 5:
                                            copy = self;
                                            if (self.finished) {
                                                if (GameData.getHp(0) <= 0) {
                                                    self.setAction(6, 1);
                                                } else {
                                                    self.setAction(0, 1);
                                                    GameMenu.confirmed = false;
                                                }
                                            }
                                            break;
                                        case 6:
                                            copy = self;
                                            if (self.finished) {
                                                self.setAction(7, 1);
                                            }
                                            break;
                                        case 7:
                                            copy = self;
                                            if (self.finished) {
                                                GameMenu.isPaused = true;
                                            }
                                            break;
                                        case 9:
                                            copy = self;
                                            if (self.finished) {
                                                self.setAction(11, 1);
                                                // The partner sprite lives six slots after this one,
                                                // so index + 6 must be inside GameState.sprites. It
                                                // is launched only when inactive, so holding fire
                                                // cannot restart one already in flight.
                                                if (!GameState.sprites[self.index + 6].flags[3]) {
                                                    GameState.sprites[self.index + 6].flags[3] = true;
                                                    GameState.sprites[self.index + 6].setFacing(self.flags[0]);
                                                    GameState.sprites[self.index + 6].setAction(10, 1);
                                                    GameState.sprites[self.index + 6].yPos = self.yPos;
                                                    GameState.sprites[self.index + 6].active = true;
                                                    if (self.flags[0]) {
                                                        // The partner starts 5120 units, which is 20 pixels,
                                                        // ahead on the side given by flags[0], at the same
                                                        // height and facing the same way.
                                                        GameState.sprites[self.index + 6].xPos = self.xPos + 5120;
                                                    } else {
                                                        GameState.sprites[self.index + 6].xPos = self.xPos - 5120;
                                                    }
                                                }
                                            }
                                            break;
                                        case 10:
                                            // Action 10 is the partner's flight. It switches
                                            // itself off once its pixel position is off view or
                                            // outside the map.
                                            if (Actor.isOffView(self.xPos >> 8, self.yPos >> 8) || Actor.isOutsideMap(self.xPos >> 8, self.flags[0], self.yPos >> 8)) {
                                                self.flags[3] = false;
                                            }
                                            break;
                                        case 11:
                                            copy = self;
                                            if (self.finished) {
                                                self.setAction(0, 1);
                                            }
                                            break;

                                    }
                                }
                        }
                        return true;
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Moves the sprite by its velocity in equal sub-steps and stops an axis on walls or solid
     * sprites. Unless force is true, a sprite at rest returns false at once and no hit field is
     * touched. Otherwise it returns true.
     */
    public final boolean moveStep(boolean force) {
        if (!force && velX == 0 && velY == 0) {
            return false;
        } else {
            // A sub-step count is one plus the whole tiles crossed on the faster axis, so no
            // single sub-step skips a tile. For example, with tileWidth 8, velX 4096 gives 4096 /
            // 8 = 512, and 512 >> 8 = 2, so 3 sub-steps.
            int steps = Math.max(Math.abs(velX / TileMap.tileWidth) >> 8, Math.abs(velY / TileMap.tileHeight) >> 8) + 1;
            // Integer division drops the remainder, so the sub-steps can add up to slightly less
            // than the velocity. 4096 / 3 gives 1365 per step, 4095 in total.
            int stepX = velX / steps;
            int stepY = velY / steps;
            // The hit fields start at -1 each call. After the loop, each side still at -1 that the
            // motion faces or touches at rest gets one more probe, with the second argument true.
            hitLeft = -1;
            hitRight = -1;
            hitUp = -1;
            hitDown = -1;
            // X moves before y within each sub-step, so a diagonal move settles against horizontal
            // blockers first.
            for (int step = 0; step < steps; step++) {
                xPos += stepX;
                if (velX != 0) {
                    boolean movedX;
                    if (velX > 0) {
                        movedX = checkWallX(1, false);
                    } else {
                        movedX = checkWallX(-1, false);
                    }
                    // When a wall check returns true or a solid sprite pushes the sprite back, the
                    // remaining x sub-steps of this call move 0. velX itself is left as it is.
                    if (movedX || canSeePlayer(velX, 0)) {
                        stepX = 0;
                    }
                }
                yPos += stepY;
                if (velY != 0) {
                    boolean movedY;
                    if (velY > 0) {
                        movedY = checkWallY(1, false);
                    } else {
                        movedY = checkWallY(-1, false);
                    }
                    if (movedY || canSeePlayer(0, velY)) {
                        stepY = 0;
                    }
                }
            }
            if (hitLeft == -1 && velX <= 0) {
                checkWallX(-1, true);
            }
            if (hitRight == -1 && velX >= 0) {
                checkWallX(1, true);
            }
            if (hitUp == -1 && velY <= 0) {
                checkWallY(-1, true);
            }
            if (hitDown == -1 && velY >= 0) {
                checkWallY(1, true);
            }
            return true;
        }
    }

    /**
     * Set when fire is held during the effect window; it tells isNearX to continue the attack
     * chain instead of ending it.
     */
    private boolean restorePending = false;
    /**
     * Counts calls to resetIfFinished between ally dispatches. It is reset only when an ally is
     * actually sent.
     */
    private int spawnTicks;

    /**
     * Handles a sideways key while walking. Right selects tab 1 and left selects tab 0. A
     * confirmed press with enough MP spends the attack base, faces the key's direction and starts
     * kind 3 at action 2; otherwise the sprite turns. On screen 901 confirmed is forced false
     * first, so there it can only turn.
     */
    private void reachedLimit() {
        if (GameMenu.isRightKeyPressed(false)) {
            GameMenu.updateKeys();
            GameMenu.currentTab = 1;
            if (GameState.currentScreen == 901) {
                GameMenu.confirmed = false;
            }
            if (GameMenu.confirmed && GameData.getMp(0) - GameData.getAttackBase(0) >= 0) {
                GameData.spendMp(0, GameData.getAttackBase(0));
                setFacing(true);
                changeKind(3, 2);
                GameMenu.confirmed = false;
            } else {
                turn(1, baseSpeed);
            }
        } else if (GameMenu.isLeftKeyPressed(false)) {
            GameMenu.updateKeys();
            GameMenu.currentTab = 0;
            if (GameState.currentScreen == 901) {
                GameMenu.confirmed = false;
            }
            if (GameMenu.confirmed && GameData.getMp(0) - GameData.getAttackBase(0) >= 0) { // MP CHECK
                GameData.spendMp(0, GameData.getAttackBase(0));
                setFacing(false);
                changeKind(3, 2);
                GameMenu.confirmed = false;
            } else {
                turn(1, baseSpeed);
            }
        }
    }

    /**
     * Called once per tick for each action of an attack chain. Nothing changes until the current
     * animation has finished. Then, if fire was pressed during the effect, the sprite faces
     * helpOpen and moves to the given action; otherwise the chain ends with kind 0.
     */
    private void isNearX(int value) {
        // Fire counts only while effectActive is set. The flag is cleared at once, so one window
        // yields at most one follow-up.
        if (GameMenu.effectActive && GameMenu.isFireKeyPressed(false)) {
            GameMenu.effectActive = false;
            restorePending = true;
        }
        Actor2 self = this;
        if (finished) {
            if (restorePending) {
                setFacing(GameMenu.helpOpen);
                setAction(value, 1);
                restorePending = false;
            } else {
                int zero = 0;
                Actor2 copy = this;
                changeKind(0, zero);
            }
        }
    }

    /**
     * Returns true when fire is pressed. keyState 0 to 5 selects attack kind 1, 6, 7, 8, 9 or 10.
     * Any other keyState leaves the kind unchanged but still returns true, which makes the caller
     * skip the rest of the tick.
     */
    private boolean canAct() {
        if (GameMenu.isFireKeyPressed(true)) {
            switch (GameMenu.keyState) {
                case 0:
                    changeKind(1, 0);
                    break;
                case 1:
                    changeKind(6, 0);
                    break;
                case 2:
                    changeKind(7, 0);
                    break;
                case 3:
                    changeKind(8, 0);
                    break;
                case 4:
                    changeKind(9, 0);
                    break;
                case 5:
                    changeKind(10, 0);
            }
            // Stores the current facing as the starting value of helpOpen, so a chain keeps its
            // direction unless left or right is pressed during the attack.
            GameMenu.helpOpen = flags[0];
            return true;
        }
        return false;
    }

    /**
     * Returns walking and vertical actions 1 to 3 to idle action 0 once all four direction keys
     * are released; any other action is left as it is.
     */
    private void tickTimer() {
        if ((action == 2 || action == 3 || action == 1) && !GameMenu.isUpKeyPressed(false) && !GameMenu.isDownKeyPressed(false) && !GameMenu.isLeftKeyPressed(false) && !GameMenu.isRightKeyPressed(false)) {
            setAction(0, 1);
        }
    }

    /**
     * The idle handler: down starts action 2 and up starts action 3, with down winning if both are
     * held. Only when neither is held are sideways keys passed to reachedLimit.
     */
    private void resetTimer() {
        if (GameMenu.isDownKeyPressed(false)) {
            setAction(2, 1);
        } else if (GameMenu.isUpKeyPressed(false)) {
            setAction(3, 1);
        } else {
            reachedLimit();
        }
    }

    /**
     * Slots below 7 are never tested. Only sprites with flags[3] and mirrored set count as solid.
     * Only the first overlapping sprite, searched from the highest slot down, is resolved. dx is
     * checked before dy.
     */
    private boolean canSeePlayer(int dx, int dy) { // pushes this sprite out of an overlapping solid sprite
        for (int slot = GameState.spriteCount - 1; slot >= 7; slot--) {
            Actor target;
            if ((target = GameState.sprites[slot]) != null && target.flags[3] && target.mirrored && intersects(target)) {
                if (dx != 0) {
                    if (dx > 0) {
                        // The shift applies to the whole sum because subtraction binds tighter
                        // than <<. For example, a target at 25600 with hit box left -8 and
                        // bounds[2] of 6 gives (-8 - 6 - 1) << 8 = -3840, so xPos becomes 21760.
                        // The sprite's right edge then lands one pixel left of the target.
                        xPos = target.xPos + (target.getHitBox()[0] - bounds[2] - 1 << 8);
                        return true;
                    }

                    xPos = target.xPos + (target.getHitBox()[2] - bounds[0] + 1 << 8);
                    return true;
                }

                if (dy != 0) {
                    if (dy > 0) {
                        // Vertical pushes mirror the horizontal ones: downward motion puts the
                        // bottom edge one pixel above the target's top, and upward motion puts the
                        // top edge one pixel below its bottom.
                        yPos = target.yPos + (target.getHitBox()[1] - bounds[3] - 1 << 8);
                        return true;
                    }

                    yPos = target.yPos + (target.getHitBox()[3] - bounds[1] + 1 << 8);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fills the first slot in GameData.tierIdsA whose sprite has flags[3] clear, cloning into it
     * with 46 and the given value. When every slot is busy, nothing is sent.
     */
    private void dispatchAlly(int value, int extra) {
        for (int i = 0; i < GameData.tierIdsA.length; i++) {
            if (!GameState.sprites[GameData.tierIdsA[i]].flags[3]) {
                cloneTo(GameData.tierIdsA[i], 46, value);
                return;
            }
        }
    }

    /**
     * Maps kind and action to an index into GameData.shuffleOrder and sends an ally every third
     * call while that index stays valid. Kind 2 at action 14 dispatches on every call, apart from
     * this timer.
     */
    private void resetIfFinished() {
        int slot = -1;
        if (kind == 0) {
            switch (action) {
                case 1:
                    slot = 0;
                    break;
                case 2:
                case 3:
                    slot = 1;
                    break;
                case 5:
                case 29:
                    slot = 2;
                    break;
                case 6:
                    slot = 3;
            }
        } else if (kind == 1) {
            switch (action) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    slot = 2;
                    break;
                case 8:
                case 9:
                    slot = 5;
                    break;
                case 10:
                    slot = 10;
                    break;
            }
        } else if (kind == 2) {
            switch (action) {
                case 14:
                    dispatchAlly(GameData.shuffleOrder[11], 46);
            }
        }
        // Index 5 short-circuits before spawnTicks is incremented, so it never dispatches here.
        // Index -1 still increments the counter without sending anything, so the first valid index
        // after such a stretch dispatches at once. For example, from 0, calls with the counter at
        // 0 and 1 fail and the third call dispatches.
        if (slot != 19 && slot != 5 && spawnTicks++ > 1) {
            if (slot == -1) {
                return;
            }

            dispatchAlly(GameData.shuffleOrder[slot], 46);
            spawnTicks = 0;
        }
    }

    /**
     * Drops one object from the first tierIdsC slot whose sprite has flags[3] clear; when every
     * slot is in use, nothing spawns.
     */
    private void resetIfDone() {
        for (int idx = 0; idx < GameData.tierIdsC.length; idx++) {
            if (!GameState.sprites[GameData.tierIdsC[idx]].flags[3]) {
                // Assuming randomBelow(n) returns 0 to n - 1, the object starts 20 to 155 pixels
                // right of mapOffsetX and 20 pixels above mapOffsetY, with a third spawnAt
                // argument of 11 to 13.
                spawnAt(GameData.tierIdsC[idx], 2, RandomHelper.randomBelow(3) + 11, (RandomHelper.randomBelow(136) + 20 + GameState.mapOffsetX) << 8, GameState.mapOffsetY - 20 << 8);
                // Each object gets its own limitY of 268 to 406 pixels, shifted left by 8 to match
                // position units.
                GameState.sprites[GameData.tierIdsC[idx]].limitY = (RandomHelper.randomBelow(139) + 268) << 8;
                return;
            }
        }
    }
}
