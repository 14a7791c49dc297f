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

    public MapLayer(MapLoader loader)
    {
        columns = loader.columns;
        rows = loader.rows;
        tiles = loader.tiles;
        width = columns * 16;
        height = rows * 16;
    }

    public void setTile(int plane, int column, int row, int tile)
    {
        tiles[plane][row * columns + column] = (byte)tile;
    }

    /**
     * Drops the tiles; with releaseImages true the tile images go too.
     */
    public void release(boolean releaseImages)
    {
        tiles = null;
        if(releaseImages)
            MapLoader.cache = null;
    }

}
