/*
 * A sequence of frames of one sprite sheet, as triples {sheet frame, y offset, frames shown}.
 * sheet is bound by SpriteLoader.refresh; the actors keep their own place in the sequence.
 */
package unnamed;

public class Animation
{

    public int sheetId;
    public short frames[];
    public SpriteSheet sheet;

    public Animation(int i, short aword0[])
    {
        sheetId = i;
        frames = aword0;
    }

    /**
     * Frame i of the animation a alone, held still.
     */
    public Animation(Animation animation, int i)
    {
        sheetId = animation.sheetId;
        sheet = animation.sheet;
        frames = new short[] {
            animation.frames[(i * 3) % animation.frames.length], 0, 1
        };
    }

    public void release()
    {
        sheet = null;
    }

}
