/*
 * The game's tables. /bin/data.bin holds three parts, each an int byte count and its data: the
 * sprite and animation counts (prepare), the class ids, portrait sheet and text styles
 * (loadResources), and the choices with the player's first stats (loadConfig). /bin/level.bin
 * holds a part a level: its actor records and its scripts (loadLevel).
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class GameData
{

    private static GameData instance;
    public static int actorCount;
    public static short actorData[];
    public static int actorOffsets[];
    /**
     * Indexed by record field 0: the class id createActorShell switches on.
     */
    public static short classIds[];
    public static SpriteSheet sprites[];
    public static Animation animations[];
    public static int spriteCount;
    public static short portraitSprite;
    /**
     * The animation whose frames are the expressions Actor.setExpression shows.
     */
    public static short expressionAnimation;
    /**
     * {colour index, font index}; row 0 is the plain style.
     */
    public static short textStyles[][];
    public static String choiceTexts[];
    public static short choiceMarkers[][];
    public static String choiceOptions[][];
    public static short choiceOptionMarkers[][][];
    public static int choiceResults[];
    public static short startStats[];
    public static int scriptCount;
    public static int scriptLengths[];
    public static int scriptActorCounts[];
    public static int scriptActors[][];
    /**
     * For each script and each of its actors, keyframes {step, x, y, action, facing}.
     */
    public static short scriptCommands[][][];

    public static GameData getInstance()
    {
        if(instance == null)
            instance = new GameData();
        return instance;
    }

    /**
     * Opens part i of a file of parts.
     */
    private static DataInputStream open(String s, int i) throws IOException
    {
        DataInputStream datainputstream = new DataInputStream(GameData.class.getResourceAsStream(s));
        for(int j = 0; j < i; j++)
            datainputstream.skipBytes(datainputstream.readInt());

        datainputstream.readInt();
        return datainputstream;
    }

    public void prepare()
    {
        try
        {
            DataInputStream datainputstream = open("/bin/data.bin", 0);
            spriteCount = datainputstream.readShort();
            sprites = new SpriteSheet[spriteCount];
            animations = new Animation[datainputstream.readShort()];
            datainputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public void loadResources()
    {
        try
        {
            DataInputStream datainputstream = open("/bin/data.bin", 1);
            classIds = SpriteLoader.readShorts(datainputstream);
            portraitSprite = datainputstream.readShort();
            expressionAnimation = datainputstream.readShort();
            textStyles = new short[datainputstream.readShort()][];
            for(int i = 0; i < textStyles.length; i++)
                textStyles[i] = SpriteLoader.readShorts(datainputstream);

            datainputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public void loadConfig()
    {
        try
        {
            DataInputStream datainputstream = open("/bin/data.bin", 2);
            int i = datainputstream.readShort();
            choiceTexts = new String[i];
            choiceMarkers = new short[i][];
            choiceOptions = new String[i][];
            choiceOptionMarkers = new short[i][][];
            choiceResults = new int[i];
            for(int j = 0; j < i; j++)
            {
                choiceTexts[j] = datainputstream.readUTF();
                choiceMarkers[j] = SpriteLoader.readShorts(datainputstream);
                int k = datainputstream.readShort();
                choiceOptions[j] = new String[k];
                choiceOptionMarkers[j] = new short[k][];
                for(int l = 0; l < k; l++)
                {
                    choiceOptions[j][l] = datainputstream.readUTF();
                    choiceOptionMarkers[j][l] = SpriteLoader.readShorts(datainputstream);
                }

            }

            startStats = SpriteLoader.readShorts(datainputstream);
            datainputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Reads level i's actor records (16 shorts each) and scripts, and makes the per-actor tables
     * of MainCanvas for them.
     */
    public void loadLevel(int i)
    {
        try
        {
            DataInputStream datainputstream = open("/bin/level.bin", i);
            actorData = SpriteLoader.readShorts(datainputstream);
            actorCount = actorData.length / 16;
            actorOffsets = new int[actorCount];
            for(int j = 0; j < actorCount; j++)
                actorOffsets[j] = j * 16;

            MainCanvas.actorSlots = new short[actorCount];
            MainCanvas.actorCellMasks = new long[actorCount];
            scriptCount = datainputstream.readShort();
            scriptLengths = new int[scriptCount];
            scriptActorCounts = new int[scriptCount];
            scriptActors = new int[scriptCount][];
            scriptCommands = new short[scriptCount][][];
            for(int k = 0; k < scriptCount; k++)
            {
                scriptLengths[k] = datainputstream.readShort();
                scriptActorCounts[k] = datainputstream.readShort();
                scriptActors[k] = new int[scriptActorCounts[k]];
                scriptCommands[k] = new short[scriptActorCounts[k]][];
                for(int l = 0; l < scriptActorCounts[k]; l++)
                {
                    scriptActors[k][l] = datainputstream.readShort();
                    scriptCommands[k][l] = SpriteLoader.readShorts(datainputstream);
                }

            }

            datainputstream.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

}
