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
    public void loadFrom(short record[])
    {
        setPosition(record[0], record[1]);
        setAction(actionFor(record[2]));
        stats = new short[40];
        System.arraycopy(record, 3, stats, 0, record.length - 3);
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

    public void setPosition(int x, int y)
    {
        posX = x << 8;
        posY = y << 8;
    }

    public void setAction(int packedAction)
    {
        facing = packedAction >> 4 & 3;
        applyAction(packedAction & 15);
    }

    /**
     * Standing, facing the way a door or save gives.
     */
    public int actionFor(int givenFacing)
    {
        return (givenFacing & 3) << 4;
    }

    public void leaveScript()
    {
        stopScript(false);
    }

    /**
     * Only the low byte is read: an action as setAction takes it.
     */
    public void setState(int state)
    {
        setAction(state & 0xff);
    }

    /**
     * A tap on the game screen: near the player it attacks or talks (FIRE), elsewhere the player
     * walks toward it while the touch lasts.
     */
    public void onPointer(int pointerX, int pointerY)
    {
        if(MainCanvas.currentScreen != 4)
            return;
        int dx = pointerX - ((posX >> 8) - Camera.x);
        int dy = pointerY - ((posY >> 8) - 12 - Camera.y);
        if(Math.abs(dx) < 16 && Math.abs(dy) < 16)
            MainCanvas.instance.keyPressed(5);
        else
        if(Math.abs(dx) > Math.abs(dy))
            MainCanvas.instance.keyPressed(dx >= 0 ? 4 : 3);
        else
            MainCanvas.instance.keyPressed(dy >= 0 ? 2 : 1);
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
        int stepX = 0;
        int stepY = 0;
        if(KeyInput.isHeld(1))
        {
            stepY = -3;
            facing = 1;
        } else
        if(KeyInput.isHeld(2))
        {
            stepY = 3;
            facing = 0;
        } else
        if(KeyInput.isHeld(4))
        {
            stepX = -3;
            facing = 2;
        } else
        if(KeyInput.isHeld(8))
        {
            stepX = 3;
            facing = 3;
        }
        action = stepX != 0 || stepY != 0 ? 1 : 0;
        setAnimation(action, -1, false);
        MapLayer layer = MainCanvas.worldMap.layer;
        posX = Math.max(8, Math.min(layer.width - 8, (posX >> 8) + stepX)) << 8;
        posY = Math.max(16, Math.min(layer.height - 1, (posY >> 8) + stepY)) << 8;
    }

    /**
     * The nearest active actor within 28 pixels ahead and 16 to the side, or null. A gone one
     * (0x02, such as a killed monster still in its slot) does not count.
     */
    public Actor actorInFront()
    {
        Actor nearest = null;
        int nearestAhead = 29;
        for(int j = MainCanvas.firstActive; j >= 0; j = MainCanvas.nextActor[j])
        {
            Actor actor = MainCanvas.actors[j];
            int dx = (actor.posX - posX) >> 8;
            int dy = (actor.posY - posY) >> 8;
            int ahead = facing < 2 ? dy : dx;
            int side = facing < 2 ? dx : dy;
            if(facing == 1 || facing == 2)
                ahead = -ahead;
            if(actor != this && !actor.hasFlags(2) && ahead > 0 && ahead < nearestAhead && Math.abs(side) < 16)
            {
                nearest = actor;
                nearestAhead = ahead;
            }
        }

        return nearest;
    }

    /**
     * Adds experience; each time it reaches stats[15] the level rises, the next level needs half
     * as much again, 40 points are added and the notice opens the attributes screen at the next
     * key (the keys are cleared, so the press that gave the experience does not count).
     */
    public void gainExperience(int amount)
    {
        stats[35] += amount;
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
