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
     * Centres on the target, at once or, when smooth is true, a third of the way per call
     * until it is within 2 pixels.
     */
    public static void follow(boolean smooth)
    {
        if(!active)
            return;
        int newX = clamp(targetX - 88, MainCanvas.worldMap.layer.width - 176);
        int newY = clamp(targetY - 110, MainCanvas.worldMap.layer.height - 220);
        if(smooth && Math.abs(newX - x) > 2)
            newX = x + (newX - x) / 3;
        if(smooth && Math.abs(newY - y) > 2)
            newY = y + (newY - y) / 3;
        x = newX;
        y = newY;
        viewRect[0] = (short)x;
        viewRect[1] = (short)y;
        viewRect[2] = (short)(x + 176);
        viewRect[3] = (short)(y + 220);
    }

    /**
     * Makes (centreX, centreY) the target and centres on it at once.
     */
    public static void moveTo(int centreX, int centreY)
    {
        targetX = centreX;
        targetY = centreY;
        follow(false);
    }

    private static int clamp(int value, int max)
    {
        if(value > max)
            value = max;
        return value >= 0 ? value : 0;
    }

}
