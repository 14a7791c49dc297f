/*
 * Saved games in the record stores. " suihu_GAME" holds the level, the player's place, facing and
 * stats, the party flags and values, the choice results and the kill count; "money" holds the
 * shop flags. Each store keeps one record, at id 1.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveData
{

    /**
     * The player part of the last game record loaded: x, y, facing, then the stats.
     */
    public static short record[];

    public static boolean exists()
    {
        String as[] = RecordStore.listRecordStores();
        for(int i = 0; as != null && i < as.length; i++)
            if(as[i].equals(" suihu_GAME"))
                return true;

        return false;
    }

    public static void save(String s, int i)
    {
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            if(s.equals("money"))
            {
                dataoutputstream.writeBoolean(MainCanvas.doubleExpBought);
                dataoutputstream.writeBoolean(MainCanvas.scoreLimitReached);
            } else
            {
                Player player = MainCanvas.player;
                dataoutputstream.writeShort(MainCanvas.currentLevel);
                dataoutputstream.writeShort(player.posX >> 8);
                dataoutputstream.writeShort(player.posY >> 8);
                dataoutputstream.writeShort(player.facing);
                writeInts(dataoutputstream, player.stats.length, null, player.stats);
                writeInts(dataoutputstream, Party.flags.length, Party.flags, null);
                writeInts(dataoutputstream, Party.values.length, Party.values, null);
                writeInts(dataoutputstream, GameData.choiceResults.length, GameData.choiceResults, null);
                dataoutputstream.writeInt(Monster.killCount);
            }
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            RecordStore recordstore = RecordStore.openRecordStore(s, true);
            if(recordstore.getNumRecords() < i)
                recordstore.addRecord(abyte0, 0, abyte0.length);
            else
                recordstore.setRecord(i, abyte0, 0, abyte0.length);
            recordstore.closeRecordStore();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private static void writeInts(DataOutputStream dataoutputstream, int i, int ai[], short aword0[]) throws java.io.IOException
    {
        dataoutputstream.writeShort(i);
        for(int j = 0; j < i; j++)
            dataoutputstream.writeInt(ai != null ? ai[j] : aword0[j]);

    }

    private static int[] readInts(DataInputStream datainputstream) throws java.io.IOException
    {
        int ai[] = new int[datainputstream.readShort()];
        for(int i = 0; i < ai.length; i++)
            ai[i] = datainputstream.readInt();

        return ai;
    }

    /**
     * Reads record i of store s back; false when there is none.
     */
    public static boolean load(String s, int i)
    {
        try
        {
            if(!s.equals("money") && !exists())
                return false;
            RecordStore recordstore = RecordStore.openRecordStore(s, true);
            if(recordstore.getNumRecords() < i)
            {
                recordstore.closeRecordStore();
                return false;
            }
            DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(recordstore.getRecord(i)));
            recordstore.closeRecordStore();
            if(s.equals("money"))
            {
                MainCanvas.doubleExpBought = datainputstream.readBoolean();
                MainCanvas.scoreLimitReached = datainputstream.readBoolean();
                return true;
            }
            MainCanvas.currentLevel = datainputstream.readShort();
            short aword0[] = new short[3];
            for(int j = 0; j < 3; j++)
                aword0[j] = datainputstream.readShort();

            int ai[] = readInts(datainputstream);
            record = new short[3 + ai.length];
            System.arraycopy(aword0, 0, record, 0, 3);
            for(int k = 0; k < ai.length; k++)
                record[3 + k] = (short)ai[k];

            System.arraycopy(readInts(datainputstream), 0, Party.flags, 0, Party.flags.length);
            System.arraycopy(readInts(datainputstream), 0, Party.values, 0, Party.values.length);
            System.arraycopy(readInts(datainputstream), 0, GameData.choiceResults, 0, GameData.choiceResults.length);
            Monster.killCount = datainputstream.readInt();
            return true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
    }

}
