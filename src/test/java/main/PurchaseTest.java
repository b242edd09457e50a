package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.SmsSender;

/** The shop's "Mua Vàng" offer: unpaid without an SMS service, granted only by a paid send. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {
    private static final int RIGHT_SOFT = -7, LEFT_SOFT = -6, DOWN = -2, FIRE = -5;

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
        Thread.sleep(4000);
        Host.key(LEFT_SOFT);
        Thread.sleep(3000);
    }

    @Test
    public void a_withoutSmsServiceTheOfferStaysUnpaid() throws Exception {
        int gold = GameData.gold;
        confirmGoldOffer();
        assertEquals(2, SmsSender.getLastResult());
        assertEquals(gold, GameData.gold);
        Thread.sleep(4000);
        Host.key(RIGHT_SOFT);
        Thread.sleep(1000);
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
        assertEquals(0, SmsSender.getLastResult());
        assertEquals(gold + 20000 + 8888, GameData.gold);
    }
}
