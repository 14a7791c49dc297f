/*
 * One sprite sheet image cut into its frames.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class SpriteSheet
{

    public Image frames[];

    /**
     * Cuts the frames {x, y, w, h} out of /bin/<name>.png.
     */
    public SpriteSheet(String name, short rects[])
    {
        Image image = Draw.loadImage(name);
        frames = new Image[rects.length / 4];
        for(int i = 0; i < frames.length; i++)
            frames[i] = Image.createImage(image, rects[i * 4], rects[i * 4 + 1], rects[i * 4 + 2], rects[i * 4 + 3], 0);

    }

    public void release()
    {
        frames = null;
    }

}
