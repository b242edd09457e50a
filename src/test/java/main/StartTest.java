package main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {
    /** The host starts cMIDlet: Logo, then GameCanvas on the display and the loop painting. */
    @Test
    public void hostStartsTheGameLoopOnTheCanvas() throws Exception {
        Host.start("main.cMIDlet");
        assertSame(cMIDlet.canvas, Display.getDisplay(cMIDlet.instance).getCurrent());
        long end = System.currentTimeMillis() + 10000;
        while (GameState.screenState == 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        System.out.println("screen " + GameState.screenState);
        assertTrue(GameState.screenState != 1);
    }
}
