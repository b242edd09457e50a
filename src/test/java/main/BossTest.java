package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Stage 105's boss: the key-sequence battle that a defeated boss starts, lost and won. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossTest {
    private static final int DOWN = -2, RIGHT = -4, FIRE = -5;
    /**
     * What the game prints from the boss stage on: an actor drawn without its frame image prints
     * "ID = ".
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void toTheBossStage() throws Exception {
        Host.newGame();
        for (int i = 0; i < 100 && GameState.currentScreen == 101; i++) {
            Host.hold(DOWN, 100);
        }
        assertEquals(105, GameState.currentScreen);
        assertTrue(Host.waitFor(7));
        Thread.sleep(300);
        System.setOut(new PrintStream(new FilterOutputStream(System.out) {
            public void write(int b) throws IOException {
                printed.write(b);
                super.write(b);
            }
        }, true));
    }

    private static Actor boss() {
        return GameState.sprites[ScriptRunner.tableSize];
    }

    /** Brings the boss to its last HP and strikes it standing on it until the battle starts. */
    private static void defeatBoss() throws Exception {
        boss().hp = 1;
        for (int i = 0; i < 100 && GameMenu.battleState != 0; i++) {
            GameState.sprites[0].xPos = boss().xPos;
            GameState.sprites[0].yPos = boss().yPos;
            Host.hold(FIRE, 60);
        }
        assertEquals(0, GameMenu.battleState);
        assertTrue(boss().hp <= 0);
    }

    private static short[][] sequence() throws Exception {
        Field f = GameMenu.class.getDeclaredField("slotData");
        f.setAccessible(true);
        return (short[][]) f.get(null);
    }

    @Test
    public void a_aWrongDigitUndoesTheHitsAndTheTimeLosesTheBattle() throws Exception {
        defeatBoss();
        short[][] keys = sequence();
        Host.key('0' + keys[0][0]);
        assertEquals(0, keys[2][0]);
        Host.key('0' + (keys[0][1] % 9 + 1));
        assertEquals(-1, keys[2][0]);
        for (int i = 0; i < 200 && GameMenu.battleState == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(-1, GameMenu.battleState);
        assertFalse(GameData.questCompleted[4]);
        Thread.sleep(1000);
        assertEquals(7, GameState.screenState);
        assertNotEquals(26, boss().kind);
        assertEquals(-1, printed.toString().indexOf("ID = "));
    }

    @Test
    public void b_theRightDigitsWinAndTheResultsFollow() throws Exception {
        ScriptRunner.openScreen(105);
        assertTrue(Host.waitFor(7));
        Thread.sleep(300);
        defeatBoss();
        short[][] keys = sequence();
        for (int i = 0; i < 4; i++) {
            Host.key('0' + keys[0][i]);
        }
        assertTrue(GameMenu.battleState >= 1);
        assertTrue(GameData.questCompleted[4]);
        assertTrue(Host.waitFor(23));
        assertFalse(boss().flags[3]);
        assertEquals(-1, GameMenu.battleState);
        assertTrue(Host.waitFor(7));
        int gold = GameData.gold;
        Host.hold(RIGHT, 1500);
        assertEquals(gold + 600, GameData.gold);
        assertEquals(-1, printed.toString().indexOf("ID = "));
    }
}
