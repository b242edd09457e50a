/*
 * Holds the game's shared static state: key masks, screen and script status, the running script,
 * sprite slots and the map scroll offsets. ScriptRunner reads and writes these fields directly
 * while it steps a script, so no instance is needed for them.
 */
package main;

import javax.microedition.lcdui.Graphics;

public class GameState
{

    static int heldKeys = 0;
    static int newKeys = 0;
    static int frameKeys = 0;
    static int tappedKeys = 0;
    static int keyLockFrames = 0;
    static Graphics screenGraphics;
    long startTime;
    static boolean paused = false;
    static boolean soundOn = false;
    static int screenState = 1;
    static int lastScreen = 1;
    static int selectedItem;
    static int cameraSlot = 0;
    static boolean waiting = false;
    static int tick = 0;
    static int level = 1;
    static int frame = 0;
    public static int currentScreen = 301;
    static int pendingScreen = -1;
    static byte lastKey = 0;
    static boolean loading = false;
    static boolean dirty = false;
    static boolean gameOver = false;
    static boolean needsRedraw;
    static short[] scriptTable;
    static byte mapSize = 11;
    static int mapOffsetX = 0;
    static int mapOffsetY = 0;
    static Actor[] spriteSlots;
    static short[] tileFlags;
    static boolean[] spriteFlags;
    static Actor[] sprites;
    /**
     * ScriptRunner treats every sprite's xPos and yPos as a pixel value shifted left by 8.
     */
    static Actor player = new Actor();
    static int spriteCount;
    static SpriteData[] effects;
    static int[] counters;
    static int[][] tileTable;
    static int shakeStepsY;
    static int shakeStepsX;
    static int shakeSize;
    static boolean scriptRunning = false;
    static boolean keyEnabled = true;
    static boolean pauseMenu = false;
    static boolean hasSave = false;
    /**
     * ScriptRunner reads these rows by column: 0 is the command, 6 is the block length on a
     * block's first row, 7 is the status (0 pending, 1 running, 99 done) and 8 is the target mode.
     */
    static short[][] scriptCode;
    static int scriptPos;
    static boolean cameraLocked = false;

}
