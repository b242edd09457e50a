package main;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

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
}
