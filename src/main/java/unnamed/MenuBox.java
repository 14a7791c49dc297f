/*
 * The boxes the dialog and choice text is shown in. A box opens over a few frames and ready is
 * true once every box is open; a closed box shrinks away and is then dropped. The overlay marks a
 * skippable script (mode 0) with bars and the skip label.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuBox
{

    private static Vector boxes = new Vector();
    public static MenuBox textBox;
    public static MenuBox choiceBox;
    public static boolean ready;
    public static boolean slowMode;
    public static int style;
    public static int tick;
    public static int offsetX;
    public static int offsetY;
    private static int mode = 3;
    private static final int STYLES[][] = {
        {0x202060, 0xc0c0ff}, {0x603020, 0xffd080}
    };
    private int x;
    private int y;
    private int width;
    private int height;
    private int steps;
    private int boxStyle;
    private int corner;
    private int shown;
    private boolean closing;

    /**
     * A box at (left, top), boxWidth by boxHeight, opening in openFrames frames, in style
     * styleIndex with corners cornerCut pixels cut.
     */
    public static MenuBox create(int left, int top, int boxWidth, int boxHeight, int openFrames, int styleIndex, int cornerCut)
    {
        MenuBox box = new MenuBox();
        box.x = left;
        box.y = top;
        box.width = boxWidth;
        box.height = boxHeight;
        box.steps = openFrames;
        box.boxStyle = styleIndex;
        box.corner = cornerCut;
        boxes.addElement(box);
        ready = false;
        return box;
    }

    public static void close(MenuBox box)
    {
        if(box != null)
            box.closing = true;
    }

    public static void release(MenuBox box)
    {
        boxes.removeElement(box);
    }

    public static void clear()
    {
        boxes.removeAllElements();
        ready = false;
    }

    public static void reset()
    {
        clear();
        mode = 3;
        offsetX = 0;
        offsetY = 0;
    }

    public static void setMode(int newMode)
    {
        mode = newMode;
    }

    public static int nextTick()
    {
        return tick + 1;
    }

    /**
     * One frame of opening and closing.
     */
    public static void update()
    {
        boolean allOpen = true;
        for(int i = boxes.size() - 1; i >= 0; i--)
        {
            MenuBox box = (MenuBox)boxes.elementAt(i);
            if(box.closing)
            {
                if(--box.shown <= 0)
                    boxes.removeElementAt(i);
            } else
            if(box.shown < box.steps)
            {
                box.shown++;
                allOpen = false;
            }
        }

        ready = allOpen;
    }

    public static void drawBoxes(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        for(int i = 0; i < boxes.size(); i++)
        {
            MenuBox box = (MenuBox)boxes.elementAt(i);
            int colours[] = STYLES[box.boxStyle % STYLES.length];
            int shownHeight = (box.height * box.shown) / box.steps;
            int left = box.x + offsetX;
            int top = box.y + offsetY + (box.height - shownHeight) / 2;
            g.setColor(colours[0]);
            g.fillRoundRect(left, top, box.width, shownHeight, box.corner * 2, box.corner * 2);
            g.setColor(colours[1]);
            g.drawRoundRect(left, top, box.width, shownHeight, box.corner * 2, box.corner * 2);
        }

    }

    public static void drawOverlay(Graphics g)
    {
        if(mode != 0)
            return;
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.fillRect(0, 0, 176, 16);
        g.fillRect(0, 204, 176, 16);
        Draw.drawText(g, "\u8df3\u8fc7", 2, 218, 36, 16764023, -1);
    }

}
