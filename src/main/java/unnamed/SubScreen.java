/*
 * Screen 20: the picture an event shows (MainCanvas.eventImage), with a portrait over it, until
 * confirm goes back to the event.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SubScreen
{

    public static Player player;
    public static Portrait popup;

    public static void update()
    {
        if(KeyInput.isPressed(20480))
        {
            KeyInput.clear();
            if(popup != null)
            {
                popup.release();
                popup = null;
            }
            MainCanvas.setScreen(16);
        }
    }

    public static void draw(Graphics g)
    {
        MainCanvas.clearScreen(g, 0);
        if(MainCanvas.eventImage != null)
            g.drawImage(MainCanvas.eventImage, 88, 110, 3);
        if(popup != null)
        {
            popup.update();
            popup.draw(g);
        }
        MainCanvas.drawSoftKeys(g, FontSet.softKeyLabels[0], "");
    }

}
