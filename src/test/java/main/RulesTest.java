package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

public class RulesTest {
    /** An enemy of kinds 30-35 takes its HP from the chapter's tier. */
    @Test
    public void enemyHpFollowsTheChapterTier() throws Exception {
        GameState.effects = new SpriteData[114];
        GameState.effects[30] = new SpriteData();
        GameState.effects[30].load(new DataInputStream(getClass().getResourceAsStream("/anim/30.anim")), 30);
        short[] record = {30, 0, 8, 1, 0, 0, 0, 130, 120, 16, 160};
        int[][] chapters = {{101, 500}, {301, 1300}, {801, 17300}};
        for (int i = 0; i < chapters.length; i++) {
            GameState.currentScreen = chapters[i][0];
            Actor enemy = new Actor();
            enemy.load(record, 0, 50);
            assertEquals(chapters[i][1], enemy.hp);
        }
    }

    /** Enough exp raises the level, carries the rest over and refills HP to the new maximum. */
    @Test
    public void levelUpRaisesTheStats() {
        GameState.currentScreen = 403;
        GameData.level[0] = 1;
        GameData.currentExp[0] = 0;
        int maxHp = GameData.getMaxHp(0);
        GameData.showExpGain(130);
        assertEquals(2, GameData.getLevel(0));
        assertEquals(30, GameData.getExp(0));
        assertEquals(maxHp + 50, GameData.getMaxHp(0));
        assertEquals(GameData.getMaxHp(0), GameData.getHp(0));
    }

    /** Weapons 16 and 17 and the special item 18 each have their own name and description. */
    @Test
    public void lastItemsKeepTheirOwnTexts() {
        assertEquals("Phượng thiên họa Kích", GameData.getItemName(17));
        assertTrue(GameData.describeItem(18, 0).endsWith("có thể tập hợp quân"));
    }

    /** Each five hits from the 10th shorten the chain timer by 5, from 90 down to 30. */
    @Test
    public void longerHitChainsShortenTheTimer() throws Exception {
        Field timer = GameMenu.class.getDeclaredField("comboTimeMax");
        timer.setAccessible(true);
        int[][] chains = {{9, 90}, {14, 85}, {19, 80}, {64, 35}, {65, 30}};
        for (int i = 0; i < chains.length; i++) {
            GameMenu.comboCount = chains[i][0] - 1;
            GameMenu.registerHit(1);
            assertEquals(chains[i][1], timer.getInt(null));
        }
    }

    /**
     * A screen outside chapters 1 to 9 gets only the fixed records; there a move row whose
     * column 3 is 0 walks the sprite to the x that column 2 names.
     */
    @Test
    public void scriptsRunOnTheFixedRecordsAndMoveToAbsoluteTargets() throws Exception {
        GameState.effects = new SpriteData[114];
        GameState.effects[30] = new SpriteData();
        GameState.effects[30].load(new DataInputStream(getClass().getResourceAsStream("/anim/30.anim")), 30);
        GameState.currentScreen = 1001;
        ScriptRunner.buildTables();
        assertEquals(ScriptRunner.tableSize * 11, GameState.scriptTable.length);
        Actor walker = new Actor();
        walker.load(new short[] {30, 0, 8, 1, 0, 0, 0, 50, 120, 0, 0}, 0, 1);
        GameState.sprites[1] = walker;
        GameState.scriptCode = new short[][] {{7, 1, 100, 0, 0, 0, 1, 0, 0}};
        GameState.scriptPos = 0;
        GameState.scriptRunning = true;
        ScriptRunner.runScript();
        assertEquals(100, walker.targetX);
    }
}
