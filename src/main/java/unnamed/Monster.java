/*
 * A monster. Its record gives life (field 4), attack (5), defence (6) and the experience its death
 * gives (14). Near the player it closes in and hits; at life 0 it is gone (flag 0x02, and no
 * longer drawn), and the kill counts.
 */
package unnamed;

public class Monster extends Actor
{

    public static int killCount;
    private int experience;
    private int hitTicks;

    public boolean init(int slotIndex, int recordId, boolean force)
    {
        if(!super.init(slotIndex, recordId, force))
            return false;
        stats[0] = stats[1] = getProperty(16388);
        stats[4] = getProperty(16389);
        stats[5] = getProperty(16390);
        experience = getProperty(16398);
        return true;
    }

    /**
     * Within 96 pixels it walks a pixel a frame toward the player, and from 20 pixels it hits
     * every 10 frames for its attack less the player's defence, at least 1.
     */
    public void think()
    {
        if(hasFlags(2))
            return;
        Player player = MainCanvas.player;
        int dx = (player.posX - posX) >> 8;
        int dy = (player.posY - posY) >> 8;
        int distance = Draw.distance(dx, dy);
        if(distance >= 96)
        {
            setAnimation(0, -1, false);
            return;
        }
        if(distance > 18)
        {
            posX += (dx > 0 ? 1 : dx < 0 ? -1 : 0) << 8;
            posY += (dy > 0 ? 1 : dy < 0 ? -1 : 0) << 8;
            setAnimation(1, -1, false);
        }
        if(Math.abs(dx) > Math.abs(dy))
            facing = dx > 0 ? 3 : 2;
        else
            facing = dy > 0 ? 0 : 1;
        if(distance <= 20 && ++hitTicks >= 10)
        {
            hitTicks = 0;
            setAnimation(2, 0, true);
            player.stats[0] = (short)Math.max(0, player.stats[0] - Math.max(1, stats[4] - player.stats[5]));
        }
    }

    /**
     * An attack of attackPower less this monster's defence, at least 1. At life 0 the monster is
     * gone in its record too, the kill counts, and the player gains its experience and 10 points.
     */
    public void hurt(int attackPower)
    {
        stats[0] -= Math.max(1, attackPower - stats[5]);
        if(stats[0] > 0)
            return;
        stats[0] = 0;
        flags = flags & ~8 | 2;
        setData(dataId, (short)2, getProperty(16386) | 2);
        killCount++;
        MainCanvas.player.stats[14] += 10;
        MainCanvas.player.gainExperience(experience);
    }

    /**
     * Its flags and place, and its life.
     */
    public byte[][] getSaveSpec()
    {
        return new byte[][] {
            {2, 8, 9}, {0}
        };
    }

}
