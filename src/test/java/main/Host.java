package main;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator headless in this JVM, as the README's host command does, with a MIDlet
 * on the system class loader. Each test class runs in a JVM of its own (pom.xml).
 */
public class Host {
    /** A MIDlet that does nothing: the device, fonts and record stores for the helper tests. */
    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /**
     * Presses a key on the game canvas, waits until a frame has seen it (or three seconds, when
     * the screen ignores presses), then releases it.
     */
    public static void key(int keyCode) throws InterruptedException {
        int bit = GameMenu.keyToMask(keyCode);
        cMIDlet.canvas.keyPressed(keyCode);
        long end = System.currentTimeMillis() + 3000;
        do {
            Thread.sleep(50);
        } while ((GameState.frameKeys & bit) == 0 && System.currentTimeMillis() < end);
        Thread.sleep(100);
        cMIDlet.canvas.keyReleased(keyCode);
        Thread.sleep(200);
    }

    /** Holds a key down for the given time, then releases it. */
    public static void hold(int keyCode, long millis) throws InterruptedException {
        cMIDlet.canvas.keyPressed(keyCode);
        Thread.sleep(millis);
        cMIDlet.canvas.keyReleased(keyCode);
        Thread.sleep(100);
    }

    /** Presses fire until the open text page or message box has closed, thirty times at most. */
    public static void closeText() throws InterruptedException {
        for (int i = 0; i < 30 && GameState.dirty; i++) {
            key(-5);
        }
    }

    /** Waits up to thirty seconds for the screen state; true once it is reached. */
    public static boolean waitFor(int screenState) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (GameState.screenState != screenState && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        boolean reached = GameState.screenState == screenState;
        // A screen's first frame may set itself up without reading keys.
        Thread.sleep(300);
        return reached;
    }

    /**
     * Starts cMIDlet and plays into stage 101 as a player does: sound off, attract scene skipped,
     * "Bắt đầu chơi", the first slot, no tutorial; then pages through the stage's story text.
     */
    public static void newGame() throws InterruptedException {
        start("main.cMIDlet");
        if (!waitFor(8)) {
            throw new IllegalStateException("no sound prompt");
        }
        key(-7);
        waitFor(7);
        key(-7);
        waitFor(5);
        key(-5);
        waitFor(18);
        key(-5);
        key(-7);
        waitFor(21);
        waitFor(7);
        closeText();
        Thread.sleep(1000);
        if (GameState.screenState != 7 || GameState.currentScreen != 101) {
            throw new IllegalStateException("not in stage 101");
        }
    }

    public static void start(String midletClass) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass});
    }
}
