/*
 * Drawing and geometry helpers shared by the screens and the actors.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Draw
{

    /**
     * Loads /bin/<name>.png. A missing image throws an unchecked exception, which loadLogo relies
     * on to stop at the first missing frame.
     */
    public static Image loadImage(String s)
    {
        try
        {
            return Image.createImage("/bin/" + s + ".png");
        }
        catch(Exception exception)
        {
            throw new RuntimeException("no image " + s);
        }
    }

    /**
     * Draws s at (i, j) with anchor k in colour l, over a one-pixel outline in colour i1 unless
     * i1 is negative, as MainCanvas.drawOutlinedText does.
     */
    public static void drawText(Graphics g, String s, int i, int j, int k, int l, int i1)
    {
        if(s != null)
            MainCanvas.drawOutlinedText(g, s, i, j, k, l, i1);
    }

    /**
     * Draws the lines 20 pixels apart from y j on MainCanvas.currentGraphics.
     */
    public static void drawLines(String as[], int i, int j, int k, int l, int i1)
    {
        for(int j1 = 0; j1 < as.length; j1++)
            drawText(MainCanvas.currentGraphics, as[j1], i, j + j1 * 20, i1, k, l);

    }

    /**
     * Draws one row of text 3 pixels in from x inside a row of width k and height l, clipped to
     * it.
     */
    public static void drawTextLine(Graphics g, String s, int i, int j, int k, int l, int i1, int j1)
    {
        g.setClip(i, j, k, l);
        drawText(g, s, i + 3, j, 20, i1, j1);
        g.setClip(0, 0, 176, 220);
    }

    /**
     * A box in the middle of the screen with the text wrapped inside it, and the soft-key labels
     * s1 and s2 under it when they are not null.
     */
    public static void drawMessageBox(Graphics g, String s, String s1, String s2, int i, int j)
    {
        String as[] = wrapText(s, FontSet.regular, 136);
        int k = FontSet.lineHeight;
        int l = as.length * k + 16;
        int i1 = 110 - l / 2;
        g.setClip(0, 0, 176, 220);
        g.setColor(j);
        g.fillRect(14, i1, 148, l);
        g.setColor(i);
        g.drawRect(14, i1, 148, l);
        g.setFont(FontSet.regular);
        for(int j1 = 0; j1 < as.length; j1++)
            g.drawString(as[j1], 88, i1 + 8 + j1 * k, 17);

        if(s1 != null)
            MainCanvas.drawSoftKeys(g, s1, s2 != null ? s2 : "");
    }

    /**
     * Breaks s into lines no wider than i pixels of the font, glyph by glyph, and at '\n'.
     */
    public static String[] wrapText(String s, Font font, int i)
    {
        Vector vector = new Vector();
        int j = 0;
        int k = 0;
        for(int l = 0; l < s.length(); l++)
        {
            char c = s.charAt(l);
            if(c == '\n')
            {
                vector.addElement(s.substring(j, l));
                j = l + 1;
                k = 0;
                continue;
            }
            int i1 = font.charWidth(c);
            if(k + i1 > i && l > j)
            {
                vector.addElement(s.substring(j, l));
                j = l;
                k = 0;
            }
            k += i1;
        }

        if(j < s.length())
            vector.addElement(s.substring(j));
        String as[] = new String[vector.size()];
        vector.copyInto(as);
        return as;
    }

    /**
     * Blends the ARGB colour over the rectangle.
     */
    public static void fillTranslucent(Graphics g, int i, int j, int k, int l, int i1)
    {
        int ai[] = new int[k];
        for(int j1 = 0; j1 < k; j1++)
            ai[j1] = i1;

        g.drawRGB(ai, 0, 0, i, j, k, l, true);
    }

    /**
     * Direction of (i, j) in whole degrees, 0 along +x and 90 along +y.
     */
    public static int angle(int i, int j)
    {
        int k = 0;
        double d = -1.0E300;
        for(int l = 0; l < 360; l++)
        {
            double d1 = i * Math.cos(Math.toRadians(l)) + j * Math.sin(Math.toRadians(l));
            if(d1 > d)
            {
                d = d1;
                k = l;
            }
        }

        return k;
    }

    /**
     * The x part of a step of speed i (8.8) in direction j degrees.
     */
    public static int stepX(int i, int j)
    {
        return (int)(i * Math.cos(Math.toRadians(j)));
    }

    public static int stepY(int i, int j)
    {
        return (int)(i * Math.sin(Math.toRadians(j)));
    }

    public static int distance(int i, int j)
    {
        return (int)Math.sqrt((double)i * i + (double)j * j);
    }

    /**
     * Whether the {left, top, right, bottom} rectangles overlap.
     */
    public static boolean intersects(short as[], short as1[])
    {
        return as[0] <= as1[2] && as1[0] <= as[2] && as[1] <= as1[3] && as1[1] <= as[3];
    }

}
