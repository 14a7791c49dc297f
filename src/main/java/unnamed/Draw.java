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
    public static Image loadImage(String name)
    {
        try
        {
            return Image.createImage("/bin/" + name + ".png");
        }
        catch(Exception exception)
        {
            throw new RuntimeException("no image " + name);
        }
    }

    /**
     * Draws text at (x, y) with anchor in colour color, over a one-pixel outline in colour
     * outlineColor unless outlineColor is negative, as MainCanvas.drawOutlinedText does.
     */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor)
    {
        if(text != null)
            MainCanvas.drawOutlinedText(g, text, x, y, anchor, color, outlineColor);
    }

    /**
     * Draws the lines 20 pixels apart from y on MainCanvas.currentGraphics.
     */
    public static void drawLines(String lines[], int x, int y, int color, int outlineColor, int anchor)
    {
        for(int i = 0; i < lines.length; i++)
            drawText(MainCanvas.currentGraphics, lines[i], x, y + i * 20, anchor, color, outlineColor);

    }

    /**
     * Draws one row of text 3 pixels in from x inside a row of size width by height, clipped to
     * it.
     */
    public static void drawTextLine(Graphics g, String text, int x, int y, int width, int height, int color, int outlineColor)
    {
        g.setClip(x, y, width, height);
        drawText(g, text, x + 3, y, 20, color, outlineColor);
        g.setClip(0, 0, 176, 220);
    }

    /**
     * A box in the middle of the screen with the text wrapped inside it, and the soft-key labels
     * leftLabel and rightLabel under it when they are not null.
     */
    public static void drawMessageBox(Graphics g, String text, String leftLabel, String rightLabel, int color, int backgroundColor)
    {
        String lines[] = wrapText(text, FontSet.regular, 136);
        int lineHeight = FontSet.lineHeight;
        int boxHeight = lines.length * lineHeight + 16;
        int top = 110 - boxHeight / 2;
        g.setClip(0, 0, 176, 220);
        g.setColor(backgroundColor);
        g.fillRect(14, top, 148, boxHeight);
        g.setColor(color);
        g.drawRect(14, top, 148, boxHeight);
        g.setFont(FontSet.regular);
        for(int i = 0; i < lines.length; i++)
            g.drawString(lines[i], 88, top + 8 + i * lineHeight, 17);

        if(leftLabel != null)
            MainCanvas.drawSoftKeys(g, leftLabel, rightLabel != null ? rightLabel : "");
    }

    /**
     * Breaks text into lines no wider than maxWidth pixels of the font, glyph by glyph, and at
     * '\n'.
     */
    public static String[] wrapText(String text, Font font, int maxWidth)
    {
        Vector lines = new Vector();
        int lineStart = 0;
        int lineWidth = 0;
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if(c == '\n')
            {
                lines.addElement(text.substring(lineStart, i));
                lineStart = i + 1;
                lineWidth = 0;
                continue;
            }
            int charWidth = font.charWidth(c);
            if(lineWidth + charWidth > maxWidth && i > lineStart)
            {
                lines.addElement(text.substring(lineStart, i));
                lineStart = i;
                lineWidth = 0;
            }
            lineWidth += charWidth;
        }

        if(lineStart < text.length())
            lines.addElement(text.substring(lineStart));
        String result[] = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Blends the ARGB colour over the rectangle.
     */
    public static void fillTranslucent(Graphics g, int x, int y, int width, int height, int color)
    {
        int row[] = new int[width];
        for(int i = 0; i < width; i++)
            row[i] = color;

        g.drawRGB(row, 0, 0, x, y, width, height, true);
    }

    /**
     * Direction of (dx, dy) in whole degrees, 0 along +x and 90 along +y.
     */
    public static int angle(int dx, int dy)
    {
        int bestAngle = 0;
        double bestProjection = -1.0E300;
        for(int degrees = 0; degrees < 360; degrees++)
        {
            double projection = dx * Math.cos(Math.toRadians(degrees)) + dy * Math.sin(Math.toRadians(degrees));
            if(projection > bestProjection)
            {
                bestProjection = projection;
                bestAngle = degrees;
            }
        }

        return bestAngle;
    }

    /**
     * The x part of a step of speed (8.8) in direction degrees.
     */
    public static int stepX(int speed, int degrees)
    {
        return (int)(speed * Math.cos(Math.toRadians(degrees)));
    }

    public static int stepY(int speed, int degrees)
    {
        return (int)(speed * Math.sin(Math.toRadians(degrees)));
    }

    public static int distance(int dx, int dy)
    {
        return (int)Math.sqrt((double)dx * dx + (double)dy * dy);
    }

    /**
     * Whether the {left, top, right, bottom} rectangles overlap.
     */
    public static boolean intersects(short rect[], short other[])
    {
        return rect[0] <= other[2] && other[0] <= rect[2] && rect[1] <= other[3] && other[1] <= rect[3];
    }

}
