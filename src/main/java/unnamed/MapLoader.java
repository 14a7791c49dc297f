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

    public void load(int level, String path)
    {
        try
        {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            int tileCount = in.readShort();
            int levelCount = in.readShort();
            for(int i = 0; i < levelCount; i++)
            {
                columns = in.readShort();
                rows = in.readShort();
                tiles = new byte[in.readShort()][columns * rows];
                for(int plane = 0; plane < tiles.length; plane++)
                    in.readFully(tiles[plane]);

                if(i == level)
                    break;
            }

            in.close();
            if(cache == null)
            {
                cache = new Image[tileCount];
                for(int tile = 0; tile < tileCount; tile++)
                    cache[tile] = Draw.loadImage("tile" + tile);

            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

}
