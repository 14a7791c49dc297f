/*
 * Reads one level's map from /bin/map.bin: a short tile count, a short level count, then for each
 * level a short column count, row count and plane count and a byte a tile, plane by plane, row by
 * row (-1 is no tile). The tile images /bin/tile<n>.png are kept in cache across levels.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class MapLoader
{

    public static Image cache[];
    private static MapLoader instance;
    public int columns;
    public int rows;
    public byte tiles[][];

    public static MapLoader getInstance()
    {
        if(instance == null)
            instance = new MapLoader();
        return instance;
    }

    public void load(int i, String s)
    {
        try
        {
            DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream(s));
            int j = datainputstream.readShort();
            int k = datainputstream.readShort();
            for(int l = 0; l < k; l++)
            {
                columns = datainputstream.readShort();
                rows = datainputstream.readShort();
                tiles = new byte[datainputstream.readShort()][columns * rows];
                for(int i1 = 0; i1 < tiles.length; i1++)
                    datainputstream.readFully(tiles[i1]);

                if(l == i)
                    break;
            }

            datainputstream.close();
            if(cache == null)
            {
                cache = new Image[j];
                for(int j1 = 0; j1 < j; j1++)
                    cache[j1] = Draw.loadImage("tile" + j1);

            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

}
