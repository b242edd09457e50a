package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game played through: stage 101 and its script, walls, exits, the world map, game over. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    @BeforeClass
    public static void startHost() throws Exception {
        Host.start("main.cMIDlet");
        assertTrue(Host.waitFor(8));
        Host.key(RIGHT_SOFT);
        assertTrue("screen " + GameState.screenState, Host.waitFor(7));
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(5));
    }

    private static Actor enemy() {
        return GameState.sprites[ScriptRunner.tableSize + 1];
    }

    /** Enters stage id from the chapter title and waits for play. */
    private static void play(int stage) throws Exception {
        assertTrue(Host.waitFor(21));
        assertEquals(stage, GameState.currentScreen);
        assertTrue(Host.waitFor(7));
        Thread.sleep(300);
    }

    /** Walks until the screen changes, as an exit does. */
    private static void walkOut(int keyCode) throws Exception {
        for (int i = 0; i < 100 && GameState.screenState == 7; i++) {
            Host.hold(keyCode, 100);
        }
    }

    /** Attacks until the player's HP runs out; the end screen then shows. */
    private static void dieFighting() throws Exception {
        GameData.currentHp[0] = 1;
        for (int i = 0; i < 60 && !GameMenu.isPaused; i++) {
            Host.key(FIRE);
        }
        assertTrue(GameMenu.isPaused);
        Thread.sleep(3000);
    }

    @Test
    public void a_newGameWithoutTutorialRunsStage101AndItsScript() throws Exception {
        Host.key(FIRE);
        assertTrue(Host.waitFor(18));
        Host.key(FIRE);
        assertEquals(101, GameState.currentScreen);
        Host.key(RIGHT_SOFT);
        play(101);
        assertTrue(GameState.scriptRunning);
        assertTrue(GameState.dirty);
        Host.closeText();
        assertFalse(GameState.dirty);
        Thread.sleep(1500);
        assertFalse(GameState.scriptRunning);
        assertTrue(enemy().xPos >> 8 < 130);
    }

    @Test
    public void b_playerWalksUntilAWallAndTheEnemyComesUpAfterIt() throws Exception {
        Actor player = GameState.sprites[0];
        assertEquals(120, player.yPos >> 8);
        assertEquals(120, enemy().yPos >> 8);
        Host.hold(UP, 4000);
        int top = player.yPos >> 8;
        Host.hold(UP, 500);
        assertEquals(top, player.yPos >> 8);
        assertTrue(top > 16 && top < 120);
        // The enemy, now on another row, closes the vertical distance to the player.
        assertTrue("enemy y " + (enemy().yPos >> 8), enemy().yPos >> 8 < 120);
    }

    @Test
    public void c_exitsLeadToTheStagesTheyName() throws Exception {
        walkOut(DOWN);
        assertTrue(Host.waitFor(7));
        assertEquals(105, GameState.currentScreen);
        walkOut(DOWN);
        assertTrue(Host.waitFor(7));
        assertEquals(203, GameState.currentScreen);
        Host.key(LEFT_SOFT);
        assertTrue(Host.waitFor(9));
        Host.key(DOWN);
        Host.key(FIRE);
        Host.key(LEFT_SOFT);
        assertTrue(Host.waitFor(5));
    }

    @Test
    public void d_tutorialEnemyFightsDiesAndPaysAndItsExitLeadsTo301() throws Exception {
        Host.key(FIRE);
        assertTrue(Host.waitFor(18));
        Host.key(FIRE);
        Host.key(FIRE);
        play(901);
        int hp = GameData.getHp(0);
        for (int i = 0; i < 300 && enemy().kind == 30; i++) {
            Host.hold(FIRE, 60);
        }
        assertTrue(GameData.getHp(0) < hp);
        assertTrue("enemy hp " + enemy().hp + " player hp " + GameData.getHp(0), enemy().kind != 30);
        for (int i = 0; i < 50 && enemy().kind != 47; i++) {
            Thread.sleep(100);
        }
        assertEquals(35, GameData.getExp(0));
        int x = enemy().xPos >> 8;
        while ((GameState.sprites[0].xPos >> 8) < x - 4 && GameData.gold == 0) {
            Host.hold(RIGHT, 100);
        }
        Thread.sleep(500);
        assertEquals(5, GameData.gold);
        for (int i = 0; i < 50 && (GameState.sprites[0].xPos >> 8) > 40; i++) {
            Host.hold(LEFT, 100);
        }
        walkOut(DOWN);
        play(301);
    }

    @Test
    public void e_chapterExitOpensTheWorldMapWhereLockedStagesAreRefusedAndSkillsSpendMp() throws Exception {
        walkOut(DOWN);
        assertTrue(Host.waitFor(19));
        assertEquals(0, GameData.itemSlots[1]);
        // The marker stops at the first stage; a step that came with the exit is undone.
        for (int i = 0; i < 3; i++) {
            Host.key(-3);
        }
        Host.key(RIGHT);
        Host.key(RIGHT);
        Host.key(FIRE);
        Thread.sleep(1000);
        assertEquals(19, GameState.screenState);
        Host.key(-3);
        Host.key(FIRE);
        assertTrue(Host.waitFor(2));
        play(401);
        int mp = GameData.getMp(0);
        Host.key('3');
        assertEquals(mp - GameData.getDefenseBase(0), GameData.getMp(0));
    }

    /** Chapter 8, the last: its path map pans down to its top row, and its exit leads back to the world map. */
    @Test
    public void f_lastChapterPansItsPathMapAndLeavesForTheWorldMap() throws Exception {
        GameData.itemSlots[5] = 0;
        walkOut(DOWN);
        assertTrue(Host.waitFor(19));
        for (int i = 0; i < 5; i++) {
            Host.key(LEFT);
        }
        for (int i = 0; i < 5; i++) {
            Host.key(RIGHT);
        }
        Host.key(FIRE);
        play(801);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(17));
        for (int i = 0; i < 6; i++) {
            Host.key(DOWN);
        }
        Host.key(FIRE);
        Host.key(DOWN);
        Field scroll = GameMenu.class.getDeclaredField("scrollY");
        scroll.setAccessible(true);
        assertEquals(1, scroll.getInt(cMIDlet.game));
        Host.key(RIGHT_SOFT);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(7));
        walkOut(DOWN);
        assertTrue(Host.waitFor(19));
        for (int i = 0; i < 5; i++) {
            Host.key(LEFT);
        }
        Host.key(FIRE);
        play(301);
    }

    @Test
    public void g_gameOverRestartsAt301OrGoesBackToTheMenu() throws Exception {
        dieFighting();
        Host.key(LEFT_SOFT);
        play(301);
        assertFalse(GameMenu.isPaused);
        dieFighting();
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(5));
    }
}
