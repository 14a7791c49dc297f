/*
 * Reads /bin/animation.bin: the sheets (image name and frame rectangles), the animations (sheet id
 * and frame triples), then for each level the animation ids it uses and those it keeps loaded for
 * the next level. The tables are read once; load makes the animations and sheets asked for.
 */
package unnamed;

import java.io.DataInputStream;

public class SpriteLoader
{

    private static String sheetNames[];
    private static short sheetFrames[][];
    private static short animationSheets[];
    private static short animationFrames[][];
    private static int levelIds[][];
    private static int sharedIds[][];

    /**
     * Reads the tables of the file once.
     */
    public static void readTables(String path)
    {
        if(sheetNames != null)
            return;
        try
        {
            DataInputStream in = new DataInputStream(GameData.class.getResourceAsStream(path));
            int sheetCount = in.readShort();
            sheetNames = new String[sheetCount];
            sheetFrames = new short[sheetCount][];
            for(int j = 0; j < sheetCount; j++)
            {
                sheetNames[j] = in.readUTF();
                sheetFrames[j] = readShorts(in);
            }

            int animationCount = in.readShort();
            animationSheets = new short[animationCount];
            animationFrames = new short[animationCount][];
            for(int animation = 0; animation < animationCount; animation++)
            {
                animationSheets[animation] = in.readShort();
                animationFrames[animation] = readShorts(in);
            }

            int levelCount = in.readShort();
            levelIds = new int[levelCount][];
            sharedIds = new int[levelCount][];
            for(int level = 0; level < levelCount; level++)
            {
                levelIds[level] = toInts(readShorts(in));
                sharedIds[level] = toInts(readShorts(in));
            }

            in.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * A short count and that many shorts.
     */
    public static short[] readShorts(DataInputStream in) throws java.io.IOException
    {
        short shorts[] = new short[in.readShort()];
        for(int i = 0; i < shorts.length; i++)
            shorts[i] = in.readShort();

        return shorts;
    }

    private static int[] toInts(short shorts[])
    {
        int ints[] = new int[shorts.length];
        for(int i = 0; i < ints.length; i++)
            ints[i] = shorts[i];

        return ints;
    }

    public static int[] getLevelIds(int level)
    {
        readTables("/bin/animation.bin");
        return levelIds[level];
    }

    public static int[] getSharedIds(int level)
    {
        readTables("/bin/animation.bin");
        return sharedIds[level];
    }

    /**
     * Makes each animation of ids that is not loaded yet, and the sheet it is cut from.
     */
    public static void load(String path, int ids[], SpriteSheet sheets[], Animation animations[])
    {
        readTables(path);
        for(int i = 0; i < ids.length; i++)
        {
            int id = ids[i];
            if(animations[id] == null)
                animations[id] = new Animation(animationSheets[id], animationFrames[id]);
            int sheet = animationSheets[id];
            if(sheets[sheet] == null)
                sheets[sheet] = new SpriteSheet(sheetNames[sheet], sheetFrames[sheet]);
        }

    }

    /**
     * Keeps the animations of ids and the sheets they use, and releases all the others.
     */
    public static void loadShared(int ids[], SpriteSheet sheets[], Animation animations[])
    {
        boolean keepAnimation[] = new boolean[animations.length];
        boolean keepSheet[] = new boolean[sheets.length];
        for(int i = 0; i < ids.length; i++)
        {
            keepAnimation[ids[i]] = true;
            keepSheet[animationSheets[ids[i]]] = true;
        }

        for(int j = 0; j < animations.length; j++)
            if(!keepAnimation[j] && animations[j] != null)
            {
                animations[j].release();
                animations[j] = null;
            }

        for(int k = 0; k < sheets.length; k++)
            if(!keepSheet[k] && sheets[k] != null)
            {
                sheets[k].release();
                sheets[k] = null;
            }

        load("/bin/animation.bin", ids, sheets, animations);
    }

    /**
     * Binds each loaded animation to its sheet again.
     */
    public static void refresh(Animation animations[])
    {
        for(int i = 0; i < animations.length; i++)
            if(animations[i] != null)
                animations[i].sheet = GameData.sprites[animations[i].sheetId];

    }

}
