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

    /**
     * Reports whether a saved game exists by looking for the game store's name among all record
     * stores. The money store is never checked here. The null test covers the case where the
     * device has no stores at all.
     */
    public static boolean exists()
    {
        String names[] = RecordStore.listRecordStores();
        for(int i = 0; names != null && i < names.length; i++)
            if(names[i].equals(" suihu_GAME"))
                return true;

        return false;
    }

    public static void save(String name, int recordId)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The money record is just two booleans. The game record is the level, then x, y and
            // facing as shorts, then four count-prefixed int lists and the kill count. load must
            // read these in the same order.
            if(name.equals("money"))
            {
                out.writeBoolean(MainCanvas.doubleExpBought);
                out.writeBoolean(MainCanvas.scoreLimitReached);
            } else
            {
                Player player = MainCanvas.player;
                out.writeShort(MainCanvas.currentLevel);
                // Only whole pixels are kept. The 8 fractional bits of the position are dropped,
                // so x = 0x1280 is saved as 18.
                out.writeShort(player.posX >> 8);
                out.writeShort(player.posY >> 8);
                out.writeShort(player.facing);
                writeInts(out, player.stats.length, null, player.stats);
                writeInts(out, Party.flags.length, Party.flags, null);
                writeInts(out, Party.values.length, Party.values, null);
                writeInts(out, GameData.choiceResults.length, GameData.choiceResults, null);
                out.writeInt(Monster.killCount);
            }
            byte data[] = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            // A store with fewer records than recordId gets a new record appended. With recordId 1
            // and an empty store, that new record takes id 1. Otherwise the existing record is
            // overwritten.
            if(store.getNumRecords() < recordId)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(recordId, data, 0, data.length);
            store.closeRecordStore();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Exactly one of ints and shorts is used, and ints wins when it is non-null. The count goes
     * out as a short, then each value goes out as a 4-byte int. A list of 40 stats therefore takes
     * 2 + 160 = 162 bytes.
     */
    private static void writeInts(DataOutputStream out, int count, int ints[], short shorts[]) throws java.io.IOException
    {
        out.writeShort(count);
        for(int j = 0; j < count; j++)
            out.writeInt(ints != null ? ints[j] : shorts[j]);

    }

    private static int[] readInts(DataInputStream in) throws java.io.IOException
    {
        int ints[] = new int[in.readShort()];
        for(int i = 0; i < ints.length; i++)
            ints[i] = in.readInt();

        return ints;
    }

    /**
     * Reads record recordId of store name back; false when there is none.
     */
    public static boolean load(String name, int recordId)
    {
        try
        {
            // The game store must already exist, otherwise openRecordStore below, with create set
            // to true, would make an empty one.
            if(!name.equals("money") && !exists())
                return false;
            RecordStore store = RecordStore.openRecordStore(name, true);
            if(store.getNumRecords() < recordId)
            {
                store.closeRecordStore();
                return false;
            }
            // The stream reads the byte array that getRecord returned, so the store can be closed
            // before parsing.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
            store.closeRecordStore();
            if(name.equals("money"))
            {
                MainCanvas.doubleExpBought = in.readBoolean();
                MainCanvas.scoreLimitReached = in.readBoolean();
                return true;
            }
            MainCanvas.currentLevel = in.readShort();
            short place[] = new short[3];
            for(int j = 0; j < 3; j++)
                place[j] = in.readShort();

            int stats[] = readInts(in);
            // The stats ints are narrowed back to shorts and placed after x, y and facing. This is
            // the layout Player.loadFrom expects.
            record = new short[3 + stats.length];
            System.arraycopy(place, 0, record, 0, 3);
            for(int k = 0; k < stats.length; k++)
                record[3 + k] = (short)stats[k];

            // Only as many values are copied as the current arrays hold, so Party.flags and
            // Party.values must already be allocated, as Party.open does.
            System.arraycopy(readInts(in), 0, Party.flags, 0, Party.flags.length);
            System.arraycopy(readInts(in), 0, Party.values, 0, Party.values.length);
            System.arraycopy(readInts(in), 0, GameData.choiceResults, 0, GameData.choiceResults.length);
            Monster.killCount = in.readInt();
            return true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
    }

}
