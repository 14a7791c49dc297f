/*
 * A speaker's portrait: frame id of the portrait sheet, its feet at (x, y). It slides up into
 * place over stages 0 to 4 and can be drawn mirrored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.ui.DirectGraphics;

public class Portrait
{

    private SpriteSheet sheet;
    private int x;
    private int y;
    private int id;
    private int stage;
    private int flip = 1;

    public Portrait(SpriteSheet portraitSheet, int feetX, int feetY, int frameId)
    {
        sheet = portraitSheet;
        x = feetX;
        y = feetY;
        id = frameId;
    }

    public void update()
    {
        if(stage < 4)
            stage++;
    }

    public boolean isAtStage(int expected)
    {
        return stage == expected;
    }

    /**
     * -1 draws it mirrored, 1 as it is.
     */
    public void setFlip(int direction)
    {
        flip = direction;
    }

    public void draw(Graphics g)
    {
        drawWith(g, null);
    }

    /**
     * Draws with the given DirectGraphics, or the canvas's one when it is null.
     */
    public void drawWith(Graphics g, DirectGraphics direct)
    {
        if(sheet == null || sheet.frames == null)
            return;
        Image image = sheet.frames[id % sheet.frames.length];
        int drawY = y + (4 - stage) * 10;
        g.setClip(0, 0, 176, 220);
        if(flip < 0)
            (direct != null ? direct : MainCanvas.directGraphics).drawImage(image, x, drawY, 33, DirectGraphics.FLIP_HORIZONTAL);
        else
            g.drawImage(image, x, drawY, 33);
    }

    public void release()
    {
        sheet = null;
    }

}
