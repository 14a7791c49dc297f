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
    public SpriteSheet(String s, short aword0[])
    {
        Image image = Draw.loadImage(s);
        frames = new Image[aword0.length / 4];
        for(int i = 0; i < frames.length; i++)
            frames[i] = Image.createImage(image, aword0[i * 4], aword0[i * 4 + 1], aword0[i * 4 + 2], aword0[i * 4 + 3], 0);

    }

    public void release()
    {
        frames = null;
    }

}
