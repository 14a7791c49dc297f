/*
 * Key state. mapKey turns a key code into one bit; pressKey and releaseKey in MainCanvas keep
 * state and hand it to setState. A press counts in the frame after it arrives only (update ages
 * it), while isHeld stays true as long as the key is down.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class KeyInput
{

    /**
     * Keys down. A bit set here directly, without setState, counts as a press at once.
     */
    public static int state;
    private static int down;
    private static int pending;
    private static int pressed;

    /**
     * UP 1, DOWN 2, LEFT 4, RIGHT 8, key 5 128, left soft 0x1000, right soft 0x2000, FIRE 0x4000,
     * clear 0x8000. The tap codes 1 to 7 map like -1 to -7.
     */
    public static int mapKey(int keyCode)
    {
        switch(keyCode)
        {
        case -1:
        case 1:
        case Canvas.KEY_NUM2:
            return 1;

        case -2:
        case 2:
        case Canvas.KEY_NUM8:
            return 2;

        case -3:
        case 3:
        case Canvas.KEY_NUM4:
            return 4;

        case -4:
        case 4:
        case Canvas.KEY_NUM6:
            return 8;

        case Canvas.KEY_NUM5:
            return 128;

        case -5:
        case 5:
            return 0x4000;

        case -6:
        case 6:
            return 0x1000;

        case -7:
        case 7:
            return 0x2000;

        case -8:
            return 0x8000;

        default:
            return 0;
        }
    }

    public static void setState(int keys)
    {
        pending |= keys & ~down;
        down = keys;
    }

    /**
     * Once a frame: the presses since the last call count in this frame, older ones no more.
     */
    public static void update()
    {
        pressed = pending;
        pending = 0;
    }

    public static boolean isPressed(int mask)
    {
        return ((pressed | state & ~down) & mask) != 0;
    }

    public static boolean isHeld(int mask)
    {
        return (state & mask) != 0;
    }

    public static boolean anyKeyPressed()
    {
        return (pressed | state & ~down) != 0;
    }

    public static void clear()
    {
        state = 0;
        down = 0;
        pending = 0;
        pressed = 0;
    }

}
