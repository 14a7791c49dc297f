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
     * A box at (i, j), k by l, opening in i1 frames, in style j1 with corners k1 pixels cut.
     */
    public static MenuBox create(int i, int j, int k, int l, int i1, int j1, int k1)
    {
        MenuBox menubox = new MenuBox();
        menubox.x = i;
        menubox.y = j;
        menubox.width = k;
        menubox.height = l;
        menubox.steps = i1;
        menubox.boxStyle = j1;
        menubox.corner = k1;
        boxes.addElement(menubox);
        ready = false;
        return menubox;
    }

    public static void close(MenuBox menubox)
    {
        if(menubox != null)
            menubox.closing = true;
    }

    public static void release(MenuBox menubox)
    {
        boxes.removeElement(menubox);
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

    public static void setMode(int i)
    {
        mode = i;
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
        boolean flag = true;
        for(int i = boxes.size() - 1; i >= 0; i--)
        {
            MenuBox menubox = (MenuBox)boxes.elementAt(i);
            if(menubox.closing)
            {
                if(--menubox.shown <= 0)
                    boxes.removeElementAt(i);
            } else
            if(menubox.shown < menubox.steps)
            {
                menubox.shown++;
                flag = false;
            }
        }

        ready = flag;
    }

    public static void drawBoxes(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        for(int i = 0; i < boxes.size(); i++)
        {
            MenuBox menubox = (MenuBox)boxes.elementAt(i);
            int ai[] = STYLES[menubox.boxStyle % STYLES.length];
            int j = (menubox.height * menubox.shown) / menubox.steps;
            int k = menubox.x + offsetX;
            int l = menubox.y + offsetY + (menubox.height - j) / 2;
            g.setColor(ai[0]);
            g.fillRoundRect(k, l, menubox.width, j, menubox.corner * 2, menubox.corner * 2);
            g.setColor(ai[1]);
            g.drawRoundRect(k, l, menubox.width, j, menubox.corner * 2, menubox.corner * 2);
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
