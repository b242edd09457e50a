package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** From the host's start to the main menu and its items, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {
    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

    @BeforeClass
    public static void startHost() {
        Host.start("main.cMIDlet");
    }

    @Test
    public void a_launchShowsSoundPromptAttractSceneAndMainMenu() throws Exception {
        assertSame(cMIDlet.canvas, Display.getDisplay(cMIDlet.instance).getCurrent());
        assertTrue(Host.waitFor(8));
        Host.key(LEFT_SOFT);
        assertTrue(GameState.loading);
        assertTrue(Host.waitFor(7));
        assertEquals(100, GameState.currentScreen);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(5));
        assertEquals(1, GameState.level);
        Host.key(UP);
        assertEquals(5, GameState.level);
        Host.key(DOWN);
        assertEquals(1, GameState.level);
    }

    @Test
    public void b_optionsToggleSoundAndHelpPagesBack() throws Exception {
        Host.key(DOWN);
        Host.key(FIRE);
        assertTrue(Host.waitFor(11));
        Host.key(FIRE);
        assertFalse(GameState.loading);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(5));
        Host.key(DOWN);
        Host.key(FIRE);
        assertTrue(Host.waitFor(11));
        Host.key(DOWN);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(5));
        assertEquals(3, GameState.level);
    }

    @Test
    public void c_hostPauseShowsPauseScreenAndBackReturns() throws Exception {
        cMIDlet.instance.pauseApp();
        assertEquals(20, GameState.screenState);
        assertTrue(GameState.paused);
        cMIDlet.instance.startApp();
        assertFalse(GameState.paused);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(5));
    }

    @Test
    public void d_touchReachesTheSoftKeyBits() throws Exception {
        cMIDlet.canvas.pointerPressed(20, 310);
        assertEquals(0x8000, GameState.heldKeys);
        cMIDlet.canvas.pointerReleased(20, 310);
        cMIDlet.canvas.pointerPressed(220, 310);
        assertEquals(0x10000, GameState.heldKeys);
        cMIDlet.canvas.pointerReleased(220, 310);
        Thread.sleep(200);
        assertEquals(5, GameState.screenState);
    }

    @Test
    public void e_startOpensTheSlotScreen() throws Exception {
        while (GameState.level != 1) {
            Host.key(DOWN);
        }
        cMIDlet.canvas.pointerPressed(20, 310);
        Thread.sleep(200);
        cMIDlet.canvas.pointerReleased(20, 310);
        assertTrue(Host.waitFor(18));
        Host.key(RIGHT_SOFT);
        assertTrue(Host.waitFor(5));
    }

    @Test
    public void z_exitEndsTheMidlet() throws Exception {
        while (GameState.level != 5) {
            Host.key(UP);
        }
        Host.key(FIRE);
        assertNull(MIDletBridge.getMIDletContext(cMIDlet.instance));
    }
}
