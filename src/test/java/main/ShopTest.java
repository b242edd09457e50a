package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The command menu's shop: buying with a quantity, a refused purchase, selling; the titles. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    private static final int RIGHT_SOFT = -7, RIGHT = -4, DOWN = -2, FIRE = -5;
    /** Item 0, the first of the consumables tab, costs 60 and sells for 30. */
    private static final int ITEM = 0, PRICE = 60, SALE = 30;

    @BeforeClass
    public static void newGame() throws Exception {
        Host.newGame();
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(17));
        Host.key(FIRE);
    }

    private static int held() {
        int count = 0;
        for (int i = 0; i < GameData.inventory.length; i++) {
            if (GameData.inventory[i][0] == 0 && GameData.inventory[i][1] == ITEM) {
                count += GameData.inventory[i][2];
            }
        }
        return count;
    }

    /** Opens the first tab of list row `row`, sets quantity `count` and confirms. */
    private static void trade(int row, int count) throws Exception {
        for (int i = 0; i < row; i++) {
            Host.key(DOWN);
        }
        Host.key(FIRE);
        Host.key(FIRE);
        for (int i = 1; i < count; i++) {
            Host.key(RIGHT);
        }
        Host.key(FIRE);
        Host.key(FIRE);
        assertTrue(GameState.dirty);
    }

    /** Closes the result message and goes back from the tab to the option list. */
    private static void back() throws Exception {
        Host.closeText();
        Host.key(RIGHT_SOFT);
    }

    @Test
    public void a_buyingTakesGoldForTheQuantityAndAddsTheItem() throws Exception {
        GameData.gold = 200;
        trade(0, 2);
        assertEquals(200 - 2 * PRICE, GameData.gold);
        assertEquals(2, held());
        back();
    }

    @Test
    public void b_aPurchaseBeyondTheGoldIsRefused() throws Exception {
        trade(0, 2);
        assertEquals(200 - 2 * PRICE, GameData.gold);
        assertEquals(2, held());
        back();
    }

    /** The sale also passes 100000 gold, which completes quest 5. */
    @Test
    public void c_sellingGivesGoldAndTakesTheItem() throws Exception {
        GameData.gold = 99980;
        trade(1, 1);
        assertEquals(99980 + SALE, GameData.gold);
        assertEquals(1, held());
        assertTrue(GameData.questCompleted[5]);
        back();
        Host.key(RIGHT_SOFT);
    }

    /** The title list holds the quests done; picking quest 5 gives its DEF+20. */
    @Test
    public void d_aQuestDoneInPlayIsListedAndCanBeWorn() throws Exception {
        int defense = GameData.getDefense(0);
        for (int i = 0; i < 3; i++) {
            Host.key(DOWN);
        }
        Host.key(FIRE);
        Host.key(RIGHT);
        Host.key(DOWN);
        Host.key(FIRE);
        Host.key(FIRE);
        assertEquals(5, GameData.currentCharIndex);
        assertEquals(defense + 20, GameData.getDefense(0));
    }

    /** The stats panel draws the player's figures without failing, and Back leaves it. */
    @Test
    public void e_theStatsPanelShowsAndGoesBack() throws Exception {
        Host.key(RIGHT_SOFT);
        Host.key(-1);
        java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(errors, true));
        try {
            Host.key(FIRE);
            Thread.sleep(1000);
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
        Host.key(RIGHT_SOFT);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(7));
    }

    /** The command menu's other entries (slots, info, stages) open without failing and go back. */
    @Test
    public void f_everyCommandEntryOpensAndGoesBack() throws Exception {
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(17));
        java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(errors, true));
        try {
            int[] steps = {1, 3, 2};
            for (int i = 0; i < steps.length; i++) {
                for (int j = 0; j < steps[i]; j++) {
                    Host.key(DOWN);
                }
                Host.key(FIRE);
                Thread.sleep(500);
                Host.key(RIGHT_SOFT);
            }
        } finally {
            System.setErr(err);
        }
        assertEquals("", errors.toString());
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(7));
    }
}
