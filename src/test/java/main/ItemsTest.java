package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The command menu's item lists: use, drop, the * shortcut, and equipping a weapon. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    private static final int RIGHT_SOFT = -7, LEFT = -3, RIGHT = -4, DOWN = -2, FIRE = -5;
    /** Item 3, the low HP potion, restores 50 HP; item 12, a weapon, adds 10 attack. */
    private static final int POTION = 3, WEAPON = 12;

    @BeforeClass
    public static void newGame() throws Exception {
        Host.newGame();
    }

    private static int held(int item) {
        int count = 0;
        for (int i = 0; i < GameData.inventory.length; i++) {
            if (GameData.inventory[i][0] == 0 && GameData.inventory[i][1] == item) {
                count += GameData.inventory[i][2];
            }
        }
        return count;
    }

    /** From play: the command menu's sixth entry, the weapons list, then `left` steps to a tab. */
    private static void openItems(int left) throws Exception {
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(17));
        for (int i = 0; i < 5; i++) {
            Host.key(DOWN);
        }
        Host.key(FIRE);
        for (int i = 0; i < left; i++) {
            Host.key(LEFT);
        }
    }

    /** On the highlighted item: the option `option` (0 use, 1 shortcut or upgrade, 2 drop), confirmed. */
    private static void choose(int option) throws Exception {
        Host.key(FIRE);
        for (int i = 0; i < option; i++) {
            Host.key(RIGHT);
        }
        Host.key(FIRE);
        Host.key(FIRE);
        Host.closeText();
    }

    private static void backToPlay() throws Exception {
        Host.key(RIGHT_SOFT);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(7));
    }

    @Test
    public void a_usingAPotionRaisesHpAndUsesItUp() throws Exception {
        GameData.addItem(0, POTION, 1);
        GameData.currentHp[0] = 10;
        openItems(1);
        choose(0);
        assertEquals(60, GameData.getHp(0));
        assertEquals(0, held(POTION));
    }

    @Test
    public void b_droppingAnItemRemovesIt() throws Exception {
        GameData.addItem(0, POTION, 1);
        choose(2);
        assertEquals(0, held(POTION));
    }

    @Test
    public void c_theStarShortcutUsesAPotionInPlay() throws Exception {
        GameData.addItem(0, POTION, 2);
        choose(1);
        assertEquals(POTION, GameMenu.hotkeyStar);
        backToPlay();
        GameData.currentHp[0] = 10;
        Host.key('*');
        assertEquals(60, GameData.getHp(0));
        assertEquals(1, held(POTION));
    }

    @Test
    public void d_equippingAWeaponRaisesAttack() throws Exception {
        GameData.addItem(1, WEAPON, 1);
        int attack = GameData.getAttack(0);
        openItems(0);
        choose(0);
        assertEquals(attack + 10, GameData.getAttack(0));
    }

    @Test
    public void e_upgradingAWeaponCostsGold() throws Exception {
        GameData.gold = 10000;
        int slot = GameData.indicesOfKind(2, 1, GameData.inventory)[0];
        int level = GameData.getUseCount(slot);
        int cost = GameData.getExpForLevel(level);
        Host.key(FIRE);
        Host.key(RIGHT);
        Host.key(FIRE);
        Host.key(FIRE);
        Host.key(FIRE);
        assertEquals(10000 - cost, GameData.gold);
        assertEquals(level + 1, GameData.getUseCount(slot));
        Host.closeText();
        backToPlay();
    }
}
