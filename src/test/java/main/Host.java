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

    public static void start(String midletClass) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass});
    }
}
