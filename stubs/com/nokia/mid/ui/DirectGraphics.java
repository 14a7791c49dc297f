/*
 * Stand-in for the Nokia UI API's DirectGraphics: only the members the game calls. Mirrored
 * drawing is done with the MIDP 2.0 drawRegion of the wrapped Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{

    public static final int FLIP_HORIZONTAL = 8192;
    private Graphics graphics;

    DirectGraphics(Graphics g)
    {
        graphics = g;
    }

    /**
     * Draws the image at (x, y) with the anchor, mirrored left to right when manipulation has
     * FLIP_HORIZONTAL.
     */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation)
    {
        int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

}
