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
     * Opens the given part of path, a file of parts.
     */
    private static DataInputStream open(String path, int part) throws IOException
    {
        DataInputStream in = new DataInputStream(GameData.class.getResourceAsStream(path));
        for(int j = 0; j < part; j++)
            in.skipBytes(in.readInt());

        in.readInt();
        return in;
    }

    public void prepare()
    {
        try
        {
            DataInputStream in = open("/bin/data.bin", 0);
            spriteCount = in.readShort();
            sprites = new SpriteSheet[spriteCount];
            animations = new Animation[in.readShort()];
            in.close();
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
            DataInputStream in = open("/bin/data.bin", 1);
            classIds = SpriteLoader.readShorts(in);
            portraitSprite = in.readShort();
            expressionAnimation = in.readShort();
            textStyles = new short[in.readShort()][];
            for(int i = 0; i < textStyles.length; i++)
                textStyles[i] = SpriteLoader.readShorts(in);

            in.close();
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
            DataInputStream in = open("/bin/data.bin", 2);
            int choiceCount = in.readShort();
            choiceTexts = new String[choiceCount];
            choiceMarkers = new short[choiceCount][];
            choiceOptions = new String[choiceCount][];
            choiceOptionMarkers = new short[choiceCount][][];
            choiceResults = new int[choiceCount];
            for(int j = 0; j < choiceCount; j++)
            {
                choiceTexts[j] = in.readUTF();
                choiceMarkers[j] = SpriteLoader.readShorts(in);
                int optionCount = in.readShort();
                choiceOptions[j] = new String[optionCount];
                choiceOptionMarkers[j] = new short[optionCount][];
                for(int option = 0; option < optionCount; option++)
                {
                    choiceOptions[j][option] = in.readUTF();
                    choiceOptionMarkers[j][option] = SpriteLoader.readShorts(in);
                }

            }

            startStats = SpriteLoader.readShorts(in);
            in.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Reads the actor records (16 shorts each) and scripts of level, and makes the per-actor
     * tables of MainCanvas for them.
     */
    public void loadLevel(int level)
    {
        try
        {
            DataInputStream in = open("/bin/level.bin", level);
            actorData = SpriteLoader.readShorts(in);
            actorCount = actorData.length / 16;
            actorOffsets = new int[actorCount];
            for(int j = 0; j < actorCount; j++)
                actorOffsets[j] = j * 16;

            MainCanvas.actorSlots = new short[actorCount];
            MainCanvas.actorCellMasks = new long[actorCount];
            scriptCount = in.readShort();
            scriptLengths = new int[scriptCount];
            scriptActorCounts = new int[scriptCount];
            scriptActors = new int[scriptCount][];
            scriptCommands = new short[scriptCount][][];
            for(int k = 0; k < scriptCount; k++)
            {
                scriptLengths[k] = in.readShort();
                scriptActorCounts[k] = in.readShort();
                scriptActors[k] = new int[scriptActorCounts[k]];
                scriptCommands[k] = new short[scriptActorCounts[k]][];
                for(int actor = 0; actor < scriptActorCounts[k]; actor++)
                {
                    scriptActors[k][actor] = in.readShort();
                    scriptCommands[k][actor] = SpriteLoader.readShorts(in);
                }

            }

            in.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

}
