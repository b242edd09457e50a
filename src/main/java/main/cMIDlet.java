package main;

import javax.microedition.lcdui.Display;

import teldetec.microedition.lcdui.MIDhack;

/**
 * Application entry point. Creates the canvas and the game, puts the canvas
 * on the display and runs it on its own thread.
 */
public class cMIDlet extends MIDhack
{        
    static cMIDlet       instance;
    static GameCanvas    canvas;
    static GameMenu game;
        
    /**
     * Constructs the MIDlet and creates the canvas and the game so they are
     * ready when {@link #startApp()} fires.
     */
    public cMIDlet(){       
        // When this runs, the MIDhack constructor has already shown the logo and waited for it to
        // finish.
        instance = this;
        canvas = new GameCanvas();
        game = new GameMenu();
    }
    
    /**
     * Called by the app management software to start (or resume) the app.
     * On first launch, switches the system display to the game canvas and
     * starts the canvas thread. Otherwise delegates to
     * {@link GameCanvas#showNotify()}.
     */
    public void startApp() {
        // When paused is false, this is taken as the first start: the canvas is put on the display
        // and given its own thread. Otherwise the game resumes through showNotify.
        if( !GameState.paused ){
            // First launch: attach canvas to display and start the canvas thread.
            GameCanvas canvas = cMIDlet.canvas;
            Display.getDisplay(instance).setCurrent(canvas);
            new Thread(canvas).start();
        }else
            canvas.showNotify();
    }
    
    /**
     * Called by the app management software to pause the app.
     * Notifies the canvas via {@link GameCanvas#hideNotify()}.
     */
    public void pauseApp() {
        // Nothing happens when the game is already paused.
        if( !GameState.paused )
            canvas.hideNotify();
    }

    /**
     * Called by the app management software to destroy the app.
     * Calls {@link GameCanvas#clearDisplay()} and terminates the MIDlet.
     *
     * @param unconditional whether the app must exit unconditionally
     */
    public void destroyApp(boolean unconditional) {
      GameCanvas.clearDisplay();
      // Tells the app management software that the MIDlet has ended, whatever the unconditional
      // flag says.
      notifyDestroyed();
    }
}
