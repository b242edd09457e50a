package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The command menu's item list: using a potion. */
public class ItemsTest {
    private static final int RIGHT_SOFT = -7, LEFT = -3, DOWN = -2, FIRE = -5;
    /** Item 3, the low HP potion, restores 50 HP. */
    private static final int POTION = 3;

    @BeforeClass
    public static void newGame() throws Exception {
        Host.newGame();
    }

    private static int held() {
        int count = 0;
        for (int i = 0; i < GameData.inventory.length; i++) {
            if (GameData.inventory[i][0] == 0 && GameData.inventory[i][1] == POTION) {
                count += GameData.inventory[i][2];
            }
        }
        return count;
    }

    @Test
    public void usingAPotionRaisesHpAndUsesItUp() throws Exception {
        GameData.addItem(0, POTION, 1);
        GameData.currentHp[0] = 10;
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(17));
        for (int i = 0; i < 5; i++) {
            Host.key(DOWN);
        }
        Host.key(FIRE);
        Host.key(LEFT);
        Host.key(FIRE);
        Host.key(FIRE);
        Host.key(FIRE);
        assertEquals(60, GameData.getHp(0));
        assertEquals(0, held());
    }
}
