/*
 * The start: the MIDlet that the phone (or MicroEmulator) launches. It keeps itself in instance,
 * for MainCanvas.exitApp and the platform requests, and shows the one game canvas.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class CMIDlet extends MIDlet
{

    public static CMIDlet instance;
    private static MainCanvas canvas;
    private static boolean destroyed;

    /**
     * Runs again when the MIDlet resumes, so the canvas is made only once.
     */
    protected void startApp()
    {
        instance = this;
        if(canvas == null)
            canvas = new MainCanvas();
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp()
    {
    }

    /**
     * Once only: MicroEmulator's notifyDestroyed calls destroyApp again, and exitApp may run twice.
     */
    public void destroyApp(boolean unconditional)
    {
        if(destroyed)
            return;
        destroyed = true;
        notifyDestroyed();
    }

}
