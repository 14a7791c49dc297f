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

    public Animation(int sheetIndex, short frameData[])
    {
        sheetId = sheetIndex;
        frames = frameData;
    }

    /**
     * Frame frameIndex of the animation source alone, held still.
     */
    public Animation(Animation source, int frameIndex)
    {
        sheetId = source.sheetId;
        sheet = source.sheet;
        frames = new short[] {
            source.frames[(frameIndex * 3) % source.frames.length], 0, 1
        };
    }

    public void release()
    {
        sheet = null;
    }

}
