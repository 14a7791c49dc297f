/*
 * The one player, kept in slot 0 across levels. Stats: 0 life, 1 max life, 4 attack, 5 defence,
 * 14 points to spend, 15 experience for the next level, 19 level, 35 experience. An action as
 * setAction takes it is facing << 4 | action.
 */
package unnamed;

public class Player extends Actor
{

    public static boolean initialized;

    /**
     * Before a level loads: the player carries no action, move or script over from the last one.
     */
    public static void prepare()
    {
        Player player = MainCanvas.player;
        if(player != null)
        {
            player.inAction = false;
            player.inMove = false;
            player.scriptIndex = -1;
        }
        initialized = true;
    }

    /**
     * First stats, no kills and no timer left from a game before.
     */
    public void newGame()
    {
        stats = new short[40];
        System.arraycopy(GameData.startStats, 0, stats, 0, GameData.startStats.length);
        Monster.killCount = 0;
        MainCanvas.timerActive = false;
    }

    /**
     * The player part of the save record: x, y, facing, then the stats.
     */
    public void loadFrom(short aword0[])
    {
        setPosition(aword0[0], aword0[1]);
        setAction(actionFor(aword0[2]));
        stats = new short[40];
        System.arraycopy(aword0, 3, stats, 0, aword0.length - 3);
    }

    public void activate()
    {
        super.activate();
        Camera.active = true;
    }

    public boolean dispose()
    {
        return false;
    }

    public void setPosition(int i, int j)
    {
        posX = i << 8;
        posY = j << 8;
    }

    public void setAction(int i)
    {
        facing = i >> 4 & 3;
        applyAction(i & 15);
    }

    /**
     * Standing, facing the way a door or save gives.
     */
    public int actionFor(int i)
    {
        return (i & 3) << 4;
    }

    public void leaveScript()
    {
        stopScript(false);
    }

    /**
     * Only the low byte is read: an action as setAction takes it.
     */
    public void setState(int i)
    {
        setAction(i & 0xff);
    }

    /**
     * A tap on the game screen: near the player it attacks or talks (FIRE), elsewhere the player
     * walks toward it while the touch lasts.
     */
    public void onPointer(int i, int j)
    {
        if(MainCanvas.currentScreen != 4)
            return;
        int k = i - ((posX >> 8) - Camera.x);
        int l = j - ((posY >> 8) - 12 - Camera.y);
        if(Math.abs(k) < 16 && Math.abs(l) < 16)
            MainCanvas.instance.keyPressed(5);
        else
        if(Math.abs(k) > Math.abs(l))
            MainCanvas.instance.keyPressed(k >= 0 ? 4 : 3);
        else
            MainCanvas.instance.keyPressed(l >= 0 ? 2 : 1);
    }

    /**
     * Dies at life 0; otherwise, unless an attack is still playing, FIRE or 5 attacks or talks
     * to the actor in front, and the held direction keys walk inside the map.
     */
    public void think()
    {
        counter++;
        if(stats[0] <= 0)
        {
            MainCanvas.setScreen(23);
            return;
        }
        if(animation == firstAnimation + 2)
            return;
        if(KeyInput.isPressed(0x4080))
        {
            action = 2;
            setAnimation(2, 0, true);
            Actor actor = actorInFront();
            if(actor instanceof Monster)
                ((Monster)actor).hurt(stats[4]);
            else
            if(actor instanceof UniqueActor)
                Party.start(actor.getProperty(16388));
            return;
        }
        int i = 0;
        int j = 0;
        if(KeyInput.isHeld(1))
        {
            j = -3;
            facing = 1;
        } else
        if(KeyInput.isHeld(2))
        {
            j = 3;
            facing = 0;
        } else
        if(KeyInput.isHeld(4))
        {
            i = -3;
            facing = 2;
        } else
        if(KeyInput.isHeld(8))
        {
            i = 3;
            facing = 3;
        }
        action = i != 0 || j != 0 ? 1 : 0;
        setAnimation(action, -1, false);
        MapLayer maplayer = MainCanvas.worldMap.layer;
        posX = Math.max(8, Math.min(maplayer.width - 8, (posX >> 8) + i)) << 8;
        posY = Math.max(16, Math.min(maplayer.height - 1, (posY >> 8) + j)) << 8;
    }

    /**
     * The nearest active actor within 28 pixels ahead and 16 to the side, or null. A gone one
     * (0x02, such as a killed monster still in its slot) does not count.
     */
    public Actor actorInFront()
    {
        Actor actor = null;
        int i = 29;
        for(int j = MainCanvas.firstActive; j >= 0; j = MainCanvas.nextActor[j])
        {
            Actor actor1 = MainCanvas.actors[j];
            int k = (actor1.posX - posX) >> 8;
            int l = (actor1.posY - posY) >> 8;
            int i1 = facing < 2 ? l : k;
            int j1 = facing < 2 ? k : l;
            if(facing == 1 || facing == 2)
                i1 = -i1;
            if(actor1 != this && !actor1.hasFlags(2) && i1 > 0 && i1 < i && Math.abs(j1) < 16)
            {
                actor = actor1;
                i = i1;
            }
        }

        return actor;
    }

    /**
     * Adds experience; each time it reaches stats[15] the level rises, the next level needs half
     * as much again, 40 points are added and the notice opens the attributes screen at the next
     * key (the keys are cleared, so the press that gave the experience does not count).
     */
    public void gainExperience(int i)
    {
        stats[35] += i;
        while(stats[35] >= stats[15])
        {
            stats[35] -= stats[15];
            stats[15] += stats[15] / 2;
            stats[19]++;
            stats[14] += 40;
            MainCanvas.noticeText = "\u5347\u7ea7\u4e86\uff01\u73b0\u5728\u662f" + stats[19] + "\u7ea7\uff0c\u83b7\u5f9740\u70b9\u3002";
            MainCanvas.showNotice = true;
            KeyInput.clear();
        }
    }

}
