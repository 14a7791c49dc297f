/*
 * A plain actor in one of MainCanvas's 80 slots, and the base of the others. Its level record
 * (GameData.actorData from actorOffsets[dataId], shorts) holds: 0 type, 1 first animation id, 2
 * flags, 3 action, 4 to 6 class arguments (an event id; a door's level, x and y; a monster's life,
 * attack and defence), 7 facing, 8 x, 9 y, 10 to 13 the bounds it counts as in view, 14 a fourth
 * class argument (a door's facing, a monster's experience), 15 script mode. Facing is 0 down, 1 up,
 * 2 left, 3 right; action 0 stands, 1 walks, 2 attacks, and its animation is the first id plus
 * the action.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.ui.DirectGraphics;

public class Actor
{

    public static short tempBounds[] = new short[4];
    /**
     * World frames since the level was set up; resetWorld zeroes it and the player counts it.
     */
    public static int counter;
    public int linkId;
    public int dataId = -1;
    public int slot;
    /**
     * Draw order: the y of the feet, so lower actors are drawn over higher ones.
     */
    public int depth;
    public Animation effect;
    public int flags;
    public int posX;
    public int posY;
    public int facing;
    public int action;
    public short stats[] = new short[40];
    public int scriptIndex = -1;
    public int scriptFrame;
    public boolean inAction;
    public boolean inMove;
    public boolean waitFlag;
    protected int firstAnimation;
    protected int animation;
    protected int nextAnimation = -1;
    protected int frame;
    protected int frameTicks;
    private int effectFrame;
    private int effectTicks;
    private int actionTicks;
    private int moveX;
    private int moveY;

    /**
     * Reads the record of data id recordId into slot slotIndex. Without force, a record flagged
     * gone (0x02) gives false and the actor is not made.
     */
    public boolean init(int slotIndex, int recordId, boolean force)
    {
        slot = slotIndex;
        dataId = recordId;
        scriptIndex = -1;
        inAction = false;
        inMove = false;
        if(recordId >= 0)
        {
            int offset = GameData.actorOffsets[recordId];
            short data[] = GameData.actorData;
            if((data[offset + 2] & 2) != 0 && !force)
                return false;
            flags = data[offset + 2] & 0xff;
            firstAnimation = data[offset + 1];
            facing = data[offset + 7];
            posX = data[offset + 8] << 8;
            posY = data[offset + 9] << 8;
            applyAction(data[offset + 3]);
        }
        return true;
    }

    public void activate()
    {
        depth = posY >> 8;
    }

    public void onDeactivate()
    {
        if(effect != null)
        {
            effect.release();
            effect = null;
        }
    }

    /**
     * False keeps the actor in its slot.
     */
    public boolean dispose()
    {
        return true;
    }

    /**
     * Steps the animation and the expression over it by one frame. An animation that has a next
     * one goes on to it after its last frame; otherwise it loops.
     */
    public void animate()
    {
        Animation current = currentAnimation();
        if(current != null && ++frameTicks >= current.frames[frame * 3 + 2])
        {
            frameTicks = 0;
            if(++frame >= current.frames.length / 3)
            {
                frame = 0;
                if(nextAnimation >= 0)
                    setAnimation(nextAnimation, -1, true);
            }
        }
        if(effect != null && effect.frames != null && ++effectTicks >= effect.frames[effectFrame * 3 + 2])
        {
            effectTicks = 0;
            effectFrame = (effectFrame + 1) % (effect.frames.length / 3);
        }
        depth = posY >> 8;
    }

    public void think()
    {
    }

    public void move()
    {
    }

    /**
     * Draws the current frame with its feet at the actor's place less the camera, mirrored when
     * facing left, and the expression above it.
     */
    public void draw(Graphics g)
    {
        int screenX = (posX >> 8) - Camera.x;
        int screenY = (posY >> 8) - Camera.y;
        Animation current = currentAnimation();
        if(current != null && current.sheet != null)
        {
            Image image = current.sheet.frames[current.frames[frame * 3]];
            screenY += current.frames[frame * 3 + 1];
            if(facing == 2)
                MainCanvas.directGraphics.drawImage(image, screenX, screenY, 33, DirectGraphics.FLIP_HORIZONTAL);
            else
                g.drawImage(image, screenX, screenY, 33);
            screenY -= image.getHeight();
        }
        if(effect != null && effect.sheet != null)
            g.drawImage(effect.sheet.frames[effect.frames[effectFrame * 3]], screenX, screenY - 2, 33);
    }

    public boolean hasFlags(int mask)
    {
        return (flags & mask) != 0;
    }

    public void focusCamera()
    {
        Camera.targetX = posX >> 8;
        Camera.targetY = posY >> 8;
    }

    /**
     * With 0x4000, field property & 0x3fff of the record; otherwise the live flags (2), action
     * (3), facing (7) and place (8, 9), or the record field property.
     */
    public short getProperty(int property)
    {
        if((property & 0x4000) == 0)
            switch(property)
            {
            case 2:
                return (short)flags;

            case 3:
                return (short)action;

            case 7:
                return (short)facing;

            case 8:
                return (short)(posX >> 8);

            case 9:
                return (short)(posY >> 8);

            default:
                break;
            }
        if(dataId < 0)
            return 0;
        return GameData.actorData[GameData.actorOffsets[dataId] + (property & 0x3fff)];
    }

    /**
     * {property ids, stat ids} kept across level loads; a plain actor keeps nothing.
     */
    public byte[][] getSaveSpec()
    {
        return null;
    }

    public void applyFacing(int newFacing)
    {
        facing = newFacing;
    }

    public void applyAction(int newAction)
    {
        action = newAction;
        setAnimation(newAction, -1, true);
    }

    /**
     * Animation index counted from the actor's first one, then next (-1 loops it). restart starts
     * it from its first frame even when it already plays.
     */
    public void setAnimation(int index, int next, boolean restart)
    {
        if(restart || animation != firstAnimation + index)
        {
            frame = 0;
            frameTicks = 0;
        }
        animation = firstAnimation + index;
        nextAnimation = next;
    }

    /**
     * Shows expression over the actor (an animation of the portrait sheet); below 0 none.
     */
    public void setExpression(int expression)
    {
        onDeactivate();
        if(expression >= 0 && GameData.animations[GameData.expressionAnimation] != null)
            effect = new Animation(GameData.animations[GameData.expressionAnimation], expression);
        effectFrame = 0;
        effectTicks = 0;
    }

    /**
     * One frame of the running script: the place, action and facing come from this actor's
     * keyframes {step, x, y, action, facing}, the place moving evenly between two of them.
     */
    public void runScript()
    {
        short keyframes[] = GameData.scriptCommands[MainCanvas.scriptId][scriptIndex];
        int step = MainCanvas.scriptStep;
        int key = 0;
        while(key + 5 < keyframes.length && keyframes[key + 5] <= step)
            key += 5;
        int newX = keyframes[key + 1] << 8;
        int newY = keyframes[key + 2] << 8;
        if(key + 5 < keyframes.length && step > keyframes[key])
        {
            int span = keyframes[key + 5] - keyframes[key];
            int elapsed = step - keyframes[key];
            newX += (((keyframes[key + 6] << 8) - newX) * elapsed) / span;
            newY += (((keyframes[key + 7] << 8) - newY) * elapsed) / span;
        }
        posX = newX;
        posY = newY;
        if(action != keyframes[key + 3])
            applyAction(keyframes[key + 3]);
        facing = keyframes[key + 4];
        scriptFrame = step;
    }

    public void stopScript(boolean flag)
    {
        scriptIndex = -1;
        scriptFrame = 0;
    }

    /**
     * Plays the action an event gave (Party), then stands again and counts it done.
     */
    public void updateAction()
    {
        if(--actionTicks <= 0)
        {
            inAction = false;
            applyAction(0);
            Party.actionCount--;
        }
    }

    public void startAction(int newAction, int ticks)
    {
        applyAction(newAction);
        actionTicks = ticks;
        inAction = true;
        Party.actionCount++;
    }

    /**
     * Walks two pixels a frame toward the point an event gave (Party), then counts the move done.
     */
    public void updateMove()
    {
        int dx = moveX - (posX >> 8);
        int dy = moveY - (posY >> 8);
        if(dx == 0 && dy == 0)
        {
            inMove = false;
            applyAction(0);
            Party.moveCount--;
            return;
        }
        if(dx != 0)
            facing = dx >= 0 ? 3 : 2;
        else
            facing = dy >= 0 ? 0 : 1;
        posX += Math.max(-2, Math.min(2, dx)) << 8;
        posY += Math.max(-2, Math.min(2, dy)) << 8;
        animate();
    }

    public void startMove(int targetX, int targetY)
    {
        moveX = targetX;
        moveY = targetY;
        applyAction(1);
        inMove = true;
        Party.moveCount++;
    }

    public static void setData(int id, short field, int value)
    {
        if(id >= 0 && GameData.actorData != null)
            GameData.actorData[GameData.actorOffsets[id] + field] = (short)value;
    }

    protected Animation currentAnimation()
    {
        if(animation < 0 || animation >= GameData.animations.length)
            return null;
        return GameData.animations[animation];
    }

}
