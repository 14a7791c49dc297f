/*
 * The event runner. /bin/event.bin holds the flag types and the value count, then a part a level
 * (an int byte count and its data): the start of each event in the level's commands, the
 * commands, and the texts with their markers {index, kind, arg}. An event runs on screen 16 until
 * a command hands the frame to another screen; that screen returns to 16 and the event goes on.
 * Commands (opcode, then arguments):
 * 0 end; 1 dialog type, actor, portrait side, portrait, text; 2 choice id; 3 jump to a if the
 * result of choice c is v (c, v, a); 4 set flag f to v; 5 jump to a if flag f is v (f, v, a);
 * 6 pan the camera to x, y; 7 cutscene script s with actor a; 8 change to level l at x, y facing f
 * and go on there; 9 actor a does action n for t frames, w 1 to wait (a, n, t, w); 10 actor a
 * walks to x, y, w 1 to wait (a, x, y, w); 11 timer of s seconds; 12 tile t at plane p, column c,
 * row r (p, c, r, t); 13 picture n with portrait p (-1 none); 14 jump to a.
 * Jump targets count from the event's first command.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class Party
{

    private static final int LENGTHS[] = {
        1, 6, 2, 4, 3, 4, 3, 3, 5, 5, 5, 2, 5, 3, 2
    };
    public static short scriptData[];
    public static short scriptExtra[];
    public static String texts[];
    public static short textMarkers[][];
    public static Actor currentActor;
    public static boolean active;
    public static int actionCount;
    public static int moveCount;
    public static int flags[];
    public static byte flagTypes[];
    public static int values[];
    /**
     * The running event's commands, kept across a level change, and the next one to run.
     */
    private static short event[];
    private static int next;

    private static DataInputStream open(int level) throws IOException
    {
        DataInputStream in = new DataInputStream(Party.class.getResourceAsStream("/bin/event.bin"));
        flagTypes = new byte[in.readShort()];
        in.readFully(flagTypes);
        int valueCount = in.readShort();
        if(flags == null)
        {
            flags = new int[flagTypes.length];
            values = new int[valueCount];
        }
        for(int k = 0; k < level; k++)
            in.skipBytes(in.readInt());

        return in;
    }

    public static void init()
    {
        try
        {
            open(0).close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    public static void loadLevel(int level)
    {
        try
        {
            DataInputStream in = open(level);
            in.readInt();
            scriptExtra = SpriteLoader.readShorts(in);
            scriptData = SpriteLoader.readShorts(in);
            texts = new String[in.readShort()];
            textMarkers = new short[texts.length][];
            for(int j = 0; j < texts.length; j++)
            {
                texts[j] = in.readUTF();
                textMarkers[j] = SpriteLoader.readShorts(in);
            }

            in.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    /**
     * Starts event eventId of the level on the event screen.
     */
    public static void start(int eventId)
    {
        int first = scriptExtra[eventId];
        int end = eventId + 1 < scriptExtra.length ? scriptExtra[eventId + 1] : scriptData.length;
        event = new short[end - first];
        System.arraycopy(scriptData, first, event, 0, event.length);
        next = 0;
        KeyInput.clear();
        MainCanvas.setScreen(16);
    }

    public static Actor getActor(int dataId)
    {
        return dataId >= 0 ? MainCanvas.getActor(dataId) : null;
    }

    public static boolean advanceActions()
    {
        return actionCount > 0;
    }

    public static boolean advanceMoves()
    {
        return moveCount > 0;
    }

    /**
     * Runs commands until one hands the frame to another screen or the event ends.
     */
    public static void update()
    {
        active = true;
        while(active)
        {
            short commands[] = event;
            int position = next;
            next += LENGTHS[commands[position]];
            switch(commands[position])
            {
            case 0:
                active = false;
                event = null;
                MainCanvas.setScreen(4);
                return;

            case 1:
                MainCanvas.dialogType = commands[position + 1];
                MainCanvas.dialogActorId = commands[position + 2];
                MainCanvas.portraitSide = commands[position + 3];
                MainCanvas.portraitId = commands[position + 4];
                MainCanvas.dialogTextId = commands[position + 5];
                MainCanvas.setScreen(15);
                return;

            case 2:
                MainCanvas.choiceId = (byte)commands[position + 1];
                MainCanvas.setScreen(18);
                return;

            case 3:
                if(GameData.choiceResults[commands[position + 1]] == commands[position + 2])
                    next = commands[position + 3];
                break;

            case 4:
                flags[commands[position + 1]] = commands[position + 2];
                break;

            case 5:
                if(flags[commands[position + 1]] == commands[position + 2])
                    next = commands[position + 3];
                break;

            case 6:
                MainCanvas.moveTargetX = commands[position + 1] << 8;
                MainCanvas.moveTargetY = commands[position + 2] << 8;
                MainCanvas.setScreen(17);
                return;

            case 7:
                MainCanvas.scriptId = commands[position + 1];
                MainCanvas.scriptActorId = commands[position + 2];
                MainCanvas.scriptActor = getActor(commands[position + 2]);
                MainCanvas.scriptStep = -1;
                MainCanvas.setScreen(19);
                return;

            case 8:
                MainCanvas.changeLevel(commands[position + 1], commands[position + 2], commands[position + 3], commands[position + 4], true);
                return;

            case 9:
            case 10:
                currentActor = getActor(commands[position + 1]);
                currentActor.waitFlag = commands[position + 4] == 1;
                if(commands[position] == 9)
                    currentActor.startAction(commands[position + 2], commands[position + 3]);
                else
                    currentActor.startMove(commands[position + 2], commands[position + 3]);
                if(currentActor.waitFlag)
                {
                    MainCanvas.setScreen(4);
                    return;
                }
                break;

            case 11:
                MainCanvas.timeLimit = commands[position + 1] * 1000L;
                MainCanvas.timerActive = true;
                break;

            case 12:
                MainCanvas.worldMap.layer.setTile(commands[position + 1], commands[position + 2], commands[position + 3], commands[position + 4]);
                MainCanvas.putState(1, MainCanvas.currentLevel, commands[position + 2] << 12 | commands[position + 3], new short[] {
                    commands[position + 1], commands[position + 4]
                });
                MainCanvas.mapFullRedraw = true;
                break;

            case 13:
                MainCanvas.eventImage = Draw.loadImage("event" + commands[position + 1]);
                if(commands[position + 2] >= 0)
                    SubScreen.popup = new Portrait(GameData.sprites[GameData.portraitSprite], 30, 200, commands[position + 2]);
                MainCanvas.setScreen(20);
                return;

            case 14:
                next = commands[position + 1];
                break;

            default:
                break;
            }
        }
    }

}
