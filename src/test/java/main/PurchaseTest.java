package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.SmsSender;

/**
 * The SMS offers: the shop's "Mua Vàng", the unlock at stage 203's exit and the revive at game
 * over; unpaid without an SMS service, granted only by a paid send.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
    private static final int RIGHT_SOFT = -7, LEFT_SOFT = -6, DOWN = -2, RIGHT = -4, FIRE = -5;

    @BeforeClass
    public static void newGame() throws Exception {
        Host.newGame();
    }

    /** Opens the offer from the command menu's shop list and confirms it once its text shows. */
    private static void confirmGoldOffer() throws Exception {
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(17));
        Host.key(FIRE);
        Host.key(DOWN);
        Host.key(DOWN);
        Host.key(FIRE);
        answer(LEFT_SOFT);
    }

    private static Field field(String name) throws Exception {
        Field f = Inventory.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static boolean offerOpen() throws Exception {
        return field("active").getBoolean(null);
    }

    /**
     * Pages to the end of an open offer's text until its labels take keys (state 1), then
     * answers with the soft key and waits while the offer is sending (state 2).
     */
    private static void answer(int softKey) throws Exception {
        assertTrue(offerOpen());
        for (int i = 0; i < 30 && field("state").getInt(null) != 1; i++) {
            Host.key(DOWN);
        }
        assertEquals(1, field("state").getInt(null));
        Host.key(softKey);
        for (int i = 0; i < 600 && field("state").getInt(null) == 2; i++) {
            Thread.sleep(50);
        }
    }

    /** Confirms the open offer; unpaid, it says so and opens again, and is then declined. */
    private static void confirmUnpaid() throws Exception {
        answer(LEFT_SOFT);
        assertEquals(2, SmsSender.getLastResult());
        Thread.sleep(2000);
        answer(RIGHT_SOFT);
        assertFalse(offerOpen());
    }

    /** Confirms the open offer with a paid send and closes the thanks that follow. */
    private static void confirmPaid() throws Exception {
        org.microemu.cldc.sms.Connection.paid = true;
        answer(LEFT_SOFT);
        org.microemu.cldc.sms.Connection.paid = false;
        assertEquals(0, SmsSender.getLastResult());
        closeThanks();
    }

    /** Presses fire until the thanks that follow a paid send have closed. */
    private static void closeThanks() throws Exception {
        for (int i = 0; i < 20 && offerOpen(); i++) {
            Host.key(FIRE);
        }
        assertFalse(offerOpen());
    }

    /** Plays until HP runs out, which opens the revive offer now that all stages are unlocked. */
    private static void dieFighting() throws Exception {
        Inventory.selected = 0;
        GameData.currentHp[0] = 1;
        for (int i = 0; i < 60 && Inventory.selected != 3; i++) {
            Host.key(FIRE);
        }
        assertEquals(3, Inventory.selected);
    }

    @Test
    public void a_withoutSmsServiceTheOfferStaysUnpaid() throws Exception {
        int gold = GameData.gold;
        confirmGoldOffer();
        assertEquals(2, SmsSender.getLastResult());
        assertEquals(gold, GameData.gold);
        answer(RIGHT_SOFT);
        assertFalse(offerOpen());
        assertEquals(17, GameState.screenState);
        Host.key(RIGHT_SOFT);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(7));
    }

    @Test
    public void b_aPaidSendGrantsTheGold() throws Exception {
        org.microemu.cldc.sms.Connection.paid = true;
        int gold = GameData.gold;
        confirmGoldOffer();
        org.microemu.cldc.sms.Connection.paid = false;
        assertEquals(0, SmsSender.getLastResult());
        assertEquals(gold + 20000 + 8888, GameData.gold);
        closeThanks();
    }

    @Test
    public void c_withoutSmsServiceStage203sExitStaysLocked() throws Exception {
        Host.key(RIGHT_SOFT);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(7));
        for (int i = 0; i < 200 && GameState.currentScreen != 203; i++) {
            Host.hold(DOWN, 100);
        }
        assertTrue(Host.waitFor(7));
        int gold = GameData.gold;
        for (int i = 0; i < 100 && !offerOpen(); i++) {
            Host.hold(RIGHT, 100);
        }
        int x = GameState.sprites[0].xPos;
        confirmUnpaid();
        assertEquals(x - 12800, GameState.sprites[0].xPos);
        assertEquals(203, GameState.currentScreen);
        assertFalse(GameData.paused);
        assertEquals(gold, GameData.gold);
    }

    @Test
    public void d_aPaidUnlockOpensTheWayOn() throws Exception {
        int gold = GameData.gold;
        for (int i = 0; i < 100 && !offerOpen(); i++) {
            Host.hold(RIGHT, 100);
        }
        confirmPaid();
        assertTrue(GameData.paused);
        assertEquals(gold + 8888, GameData.gold);
        // Still on the exit, the player may have left already while the thanks were closed.
        for (int i = 0; i < 50 && GameState.currentScreen == 203; i++) {
            Host.hold(RIGHT, 100);
        }
        assertEquals(301, GameState.currentScreen);
        assertTrue(Host.waitFor(7));
    }

    @Test
    public void e_withoutSmsServiceGameOverGoesOn() throws Exception {
        int gold = GameData.gold;
        dieFighting();
        confirmUnpaid();
        assertTrue(GameMenu.isPaused);
        assertEquals(gold, GameData.gold);
        for (int i = 0; i < 600 && !unnamed.TextPager.isFadeDone(); i++) {
            Thread.sleep(50);
        }
        Host.key(LEFT_SOFT);
        assertTrue(Host.waitFor(21));
        assertTrue(Host.waitFor(7));
        assertFalse(GameMenu.isPaused);
    }

    @Test
    public void f_aPaidReviveRevivesThePlayer() throws Exception {
        int gold = GameData.gold;
        dieFighting();
        confirmPaid();
        assertFalse(GameMenu.isPaused);
        assertTrue(GameData.getHp(0) > 1);
        assertEquals(gold + 8888, GameData.gold);
    }
}
