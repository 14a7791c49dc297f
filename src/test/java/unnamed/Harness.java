package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.CMIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts game.CMIDlet in MicroEmulator, headless and in this JVM, once per test class (each runs
 * in a fresh JVM), and drives it the way the phone does: key codes into keyPressed/keyReleased,
 * taps into pointerPressed, while the game's own frame thread runs.
 */
public class Harness
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static boolean started;

    /**
     * Also loads Debug before the first key: pressKey reads Debug.logKeys between setting the key
     * bit and setState, and loading Debug there, on this thread beside the frame thread, would
     * count that first press in every frame the loading takes.
     */
    static void start()
    {
        Debug.logKeys = false;
        if(!started)
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.CMIDlet"});
        started = true;
        waitFor("the main menu", () -> MainCanvas.currentScreen == 2, 20000);
        frames(2);
    }

    interface Condition
    {
        boolean holds();
    }

    static void waitFor(String what, Condition condition, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        while(!condition.holds())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch(InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the frame loop has run n more frames. */
    static void frames(int n)
    {
        for(int i = 0; i < n; i++)
        {
            long t = MainCanvas.lastFrameTime;
            waitFor("a frame", () -> MainCanvas.lastFrameTime != t, 5000);
        }
    }

    /** One press and release, then two frames for the game to act on it. */
    static void press(int code)
    {
        MainCanvas.instance.keyPressed(code);
        frames(2);
        MainCanvas.instance.keyReleased(code);
        frames(1);
    }

    static void hold(int code, int n)
    {
        MainCanvas.instance.keyPressed(code);
        frames(n);
        MainCanvas.instance.keyReleased(code);
        frames(1);
    }

    static void tap(int x, int y)
    {
        MainCanvas.instance.pointerPressed(x, y);
        frames(2);
        MainCanvas.instance.pointerReleased(x, y);
        frames(1);
    }

    /** Puts the player at (x, y) in pixels with the given facing, for the game to go on from there. */
    static void place(int x, int y, int facing)
    {
        MainCanvas.player.setPosition(x, y);
        MainCanvas.player.facing = facing;
        frames(1);
    }

    /** New game from the main menu (answering the overwrite question if a save exists), up to the game screen. */
    static void newGame()
    {
        start();
        MainCanvas.menuIndex = 0;
        press(FIRE);
        if(MainCanvas.confirmNewGame)
            press(FIRE);
        waitForPlay();
    }

    /**
     * Waits for the game screen and two frames more: finishLoading switches to it before its
     * last KeyInput.clear(), which would eat a key pressed in between.
     */
    static void waitForPlay()
    {
        waitFor("the game screen", () -> MainCanvas.currentScreen == 4, 30000);
        frames(2);
    }

    /** Puts the player at (x, y), lets the camera settle, then holds key until a level loads. */
    static void walkThroughDoor(int x, int y, int key)
    {
        MainCanvas.player.setPosition(x, y);
        frames(8);
        MainCanvas.player.setPosition(x, y);
        MainCanvas.instance.keyPressed(key);
        waitFor("the loading screen", () -> MainCanvas.currentScreen == 3, 5000);
        MainCanvas.instance.keyReleased(key);
        waitForPlay();
    }

    /** The live actor of level record id. */
    static Actor actor(int id)
    {
        return MainCanvas.actors[MainCanvas.actorSlots[id]];
    }

    /** FIRE until the monster is gone. */
    static void killWithFire(Actor monster)
    {
        for(int presses = 0; !monster.hasFlags(2) && presses < 40; presses++)
        {
            press(FIRE);
            frames(2);
        }
        assertTrue("killed", monster.hasFlags(2));
    }

    /** After a key that ends the program: CMIDlet is destroyed and the frame loop has stopped. */
    static void assertGameEnded()
    {
        waitFor("CMIDlet destroyed", () -> MIDletBridge.getMIDletContext(CMIDlet.instance) == null, 5000);
        long t = MainCanvas.lastFrameTime;
        sleep(400);
        assertEquals("frame loop stopped", t, MainCanvas.lastFrameTime);
    }
}
