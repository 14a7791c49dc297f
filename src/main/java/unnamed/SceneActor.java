/*
 * A door or a script trigger, acting when the player touches it (within 12 pixels). A door's
 * record gives the level (field 4, -1 for a trigger), the x and y there (5, 6) and the facing
 * (14). A trigger starts the first script that lists it, once: its record is then flagged gone.
 */
package unnamed;

public class SceneActor extends Actor
{

    private boolean touched;

    public void think()
    {
        Player player = MainCanvas.player;
        if(Math.abs((player.posX - posX) >> 8) > 12 || Math.abs((player.posY - posY) >> 8) > 12)
        {
            touched = false;
            return;
        }
        if(touched)
            return;
        touched = true;
        int level = getProperty(16388);
        if(level >= 0)
        {
            MainCanvas.changeLevel(level, getProperty(16389), getProperty(16390), getProperty(16398), false);
        } else
        if(MainCanvas.scriptId < 0 && !hasFlags(2))
        {
            flags |= 2;
            setData(dataId, (short)2, getProperty(16386) | 2);
            MainCanvas.scriptActorId = dataId;
            MainCanvas.scriptActor = this;
            MainCanvas.scriptId = MainCanvas.findScript(dataId);
            MainCanvas.scriptStep = -1;
        }
    }

}
