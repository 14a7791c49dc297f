/*
 * Draws the map through a buffer one tile larger than the view each way: update redraws the
 * buffer when the view has crossed into other tiles, or all of it when asked, and draw shows it
 * at the camera's offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldMap
{

    private static Image buffer;
    private static int bufferColumn;
    private static int bufferRow;
    public MapLayer layer;

    public static void init()
    {
        buffer = null;
    }

    public WorldMap(MapLoader loader)
    {
        layer = new MapLayer(loader);
        bufferColumn = -1;
    }

    /**
     * Reads the tiles once: the loading thread may release them while a frame is still here.
     */
    public void update(int cameraX, int cameraY, boolean full)
    {
        byte tiles[][] = layer.tiles;
        if(tiles == null)
            return;
        if(buffer == null)
            buffer = Image.createImage(192, 240);
        if(!full && cameraX >> 4 == bufferColumn && cameraY >> 4 == bufferRow)
            return;
        bufferColumn = cameraX >> 4;
        bufferRow = cameraY >> 4;
        Graphics g = buffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 192, 240);
        for(int plane = 0; plane < tiles.length; plane++)
        {
            for(int row = 0; row < 15; row++)
            {
                for(int column = 0; column < 12; column++)
                {
                    int mapColumn = bufferColumn + column;
                    int mapRow = bufferRow + row;
                    if(mapColumn < layer.columns && mapRow < layer.rows && tiles[plane][mapRow * layer.columns + mapColumn] >= 0 && MapLoader.cache != null)
                        g.drawImage(MapLoader.cache[tiles[plane][mapRow * layer.columns + mapColumn]], column << 4, row << 4, 20);
                }

            }

        }

    }

    public void draw(Graphics g, int cameraX, int cameraY)
    {
        if(buffer != null)
            g.drawImage(buffer, (bufferColumn << 4) - cameraX, (bufferRow << 4) - cameraY, 20);
    }

}
