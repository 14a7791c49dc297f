/*
 * The tiles of the loaded level, 16 pixels square, in planes drawn one over the other.
 */
package unnamed;

public class MapLayer
{

    public int width;
    public int height;
    public int columns;
    public int rows;
    public byte tiles[][];

    public MapLayer(MapLoader maploader)
    {
        columns = maploader.columns;
        rows = maploader.rows;
        tiles = maploader.tiles;
        width = columns * 16;
        height = rows * 16;
    }

    public void setTile(int i, int j, int k, int l)
    {
        tiles[i][k * columns + j] = (byte)l;
    }

    /**
     * Drops the tiles; with flag true the tile images go too.
     */
    public void release(boolean flag)
    {
        tiles = null;
        if(flag)
            MapLoader.cache = null;
    }

}
