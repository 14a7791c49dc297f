/*
 * The 176 by 220 view onto the map. x and y are its top-left corner in pixels; targetX and targetY
 * are the point it centres on. Both follows keep the view inside the map.
 */
package unnamed;

public class Camera
{

    public static int x;
    public static int y;
    public static int targetX;
    public static int targetY;
    /**
     * {left, top, right, bottom} of the view, refreshed with x and y.
     */
    public static short viewRect[] = new short[4];
    /**
     * Focused each frame when not null.
     */
    public static Actor target;
    /**
     * False freezes follow.
     */
    public static boolean active = true;

    /**
     * Centres on the target, at once or, when flag is true, a third of the way per call
     * until it is within 2 pixels.
     */
    public static void follow(boolean flag)
    {
        if(!active)
            return;
        int i = clamp(targetX - 88, MainCanvas.worldMap.layer.width - 176);
        int j = clamp(targetY - 110, MainCanvas.worldMap.layer.height - 220);
        if(flag && Math.abs(i - x) > 2)
            i = x + (i - x) / 3;
        if(flag && Math.abs(j - y) > 2)
            j = y + (j - y) / 3;
        x = i;
        y = j;
        viewRect[0] = (short)x;
        viewRect[1] = (short)y;
        viewRect[2] = (short)(x + 176);
        viewRect[3] = (short)(y + 220);
    }

    /**
     * Makes (i, j) the target and centres on it at once.
     */
    public static void moveTo(int i, int j)
    {
        targetX = i;
        targetY = j;
        follow(false);
    }

    private static int clamp(int i, int j)
    {
        if(i > j)
            i = j;
        return i >= 0 ? i : 0;
    }

}
