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
    public static void readTables(String s)
    {
        if(sheetNames != null)
            return;
        try
        {
            DataInputStream datainputstream = new DataInputStream(GameData.class.getResourceAsStream(s));
            int i = datainputstream.readShort();
            sheetNames = new String[i];
            sheetFrames = new short[i][];
            for(int j = 0; j < i; j++)
            {
                sheetNames[j] = datainputstream.readUTF();
                sheetFrames[j] = readShorts(datainputstream);
            }

            int k = datainputstream.readShort();
            animationSheets = new short[k];
            animationFrames = new short[k][];
            for(int l = 0; l < k; l++)
            {
                animationSheets[l] = datainputstream.readShort();
                animationFrames[l] = readShorts(datainputstream);
            }

            int i1 = datainputstream.readShort();
            levelIds = new int[i1][];
            sharedIds = new int[i1][];
            for(int j1 = 0; j1 < i1; j1++)
            {
                levelIds[j1] = toInts(readShorts(datainputstream));
                sharedIds[j1] = toInts(readShorts(datainputstream));
            }

            datainputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * A short count and that many shorts.
     */
    public static short[] readShorts(DataInputStream datainputstream) throws java.io.IOException
    {
        short aword0[] = new short[datainputstream.readShort()];
        for(int i = 0; i < aword0.length; i++)
            aword0[i] = datainputstream.readShort();

        return aword0;
    }

    private static int[] toInts(short aword0[])
    {
        int ai[] = new int[aword0.length];
        for(int i = 0; i < ai.length; i++)
            ai[i] = aword0[i];

        return ai;
    }

    public static int[] getLevelIds(int i)
    {
        readTables("/bin/animation.bin");
        return levelIds[i];
    }

    public static int[] getSharedIds(int i)
    {
        readTables("/bin/animation.bin");
        return sharedIds[i];
    }

    /**
     * Makes each animation of ids that is not loaded yet, and the sheet it is cut from.
     */
    public static void load(String s, int ai[], SpriteSheet aspritesheet[], Animation aanimation[])
    {
        readTables(s);
        for(int i = 0; i < ai.length; i++)
        {
            int j = ai[i];
            if(aanimation[j] == null)
                aanimation[j] = new Animation(animationSheets[j], animationFrames[j]);
            int k = animationSheets[j];
            if(aspritesheet[k] == null)
                aspritesheet[k] = new SpriteSheet(sheetNames[k], sheetFrames[k]);
        }

    }

    /**
     * Keeps the animations of ids and the sheets they use, and releases all the others.
     */
    public static void loadShared(int ai[], SpriteSheet aspritesheet[], Animation aanimation[])
    {
        boolean aflag[] = new boolean[aanimation.length];
        boolean aflag1[] = new boolean[aspritesheet.length];
        for(int i = 0; i < ai.length; i++)
        {
            aflag[ai[i]] = true;
            aflag1[animationSheets[ai[i]]] = true;
        }

        for(int j = 0; j < aanimation.length; j++)
            if(!aflag[j] && aanimation[j] != null)
            {
                aanimation[j].release();
                aanimation[j] = null;
            }

        for(int k = 0; k < aspritesheet.length; k++)
            if(!aflag1[k] && aspritesheet[k] != null)
            {
                aspritesheet[k].release();
                aspritesheet[k] = null;
            }

        load("/bin/animation.bin", ai, aspritesheet, aanimation);
    }

    /**
     * Binds each loaded animation to its sheet again.
     */
    public static void refresh(Animation aanimation[])
    {
        for(int i = 0; i < aanimation.length; i++)
            if(aanimation[i] != null)
                aanimation[i].sheet = GameData.sprites[aanimation[i].sheetId];

    }

}
