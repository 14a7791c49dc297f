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

    public WorldMap(MapLoader maploader)
    {
        layer = new MapLayer(maploader);
        bufferColumn = -1;
    }

    /**
     * Reads the tiles once: the loading thread may release them while a frame is still here.
     */
    public void update(int i, int j, boolean flag)
    {
        byte abyte0[][] = layer.tiles;
        if(abyte0 == null)
            return;
        if(buffer == null)
            buffer = Image.createImage(192, 240);
        if(!flag && i >> 4 == bufferColumn && j >> 4 == bufferRow)
            return;
        bufferColumn = i >> 4;
        bufferRow = j >> 4;
        Graphics g = buffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 192, 240);
        for(int k = 0; k < abyte0.length; k++)
        {
            for(int l = 0; l < 15; l++)
            {
                for(int i1 = 0; i1 < 12; i1++)
                {
                    int j1 = bufferColumn + i1;
                    int k1 = bufferRow + l;
                    if(j1 < layer.columns && k1 < layer.rows && abyte0[k][k1 * layer.columns + j1] >= 0 && MapLoader.cache != null)
                        g.drawImage(MapLoader.cache[abyte0[k][k1 * layer.columns + j1]], i1 << 4, l << 4, 20);
                }

            }

        }

    }

    public void draw(Graphics g, int i, int j)
    {
        if(buffer != null)
            g.drawImage(buffer, (bufferColumn << 4) - i, (bufferRow << 4) - j, 20);
    }

}
