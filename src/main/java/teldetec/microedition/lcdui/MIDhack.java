package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base that keeps static references to the running MIDlet and its
 * Display, and shows the logo for three seconds on construction. The MIDlet
 * lifecycle methods (startApp/pauseApp/destroyApp) are implemented by
 * {@link main.cMIDlet}, which extends this class.
 */
public abstract class MIDhack extends MIDlet {

    public static MIDlet midlet;
    public static Display display;

    public MIDhack() {
        midlet = this;
        // The Display is taken from this instance before any subclass constructor runs, so
        // subclasses can read it from their own constructors.
        display = Display.getDisplay(this);
        
        new Logo(display);
        try {
            // This blocks the constructor, so subclass construction and startApp wait three
            // seconds while the logo is shown; an interrupt ends the wait early without error.
            Thread.sleep(3000L);
        }
        catch (Throwable e) 
        {
        }
       
    }
}
