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
     * Reads the record of data id j into slot i. Without force, a record flagged gone (0x02)
     * gives false and the actor is not made.
     */
    public boolean init(int i, int j, boolean flag)
    {
        slot = i;
        dataId = j;
        scriptIndex = -1;
        inAction = false;
        inMove = false;
        if(j >= 0)
        {
            int k = GameData.actorOffsets[j];
            short aword0[] = GameData.actorData;
            if((aword0[k + 2] & 2) != 0 && !flag)
                return false;
            flags = aword0[k + 2] & 0xff;
            firstAnimation = aword0[k + 1];
            facing = aword0[k + 7];
            posX = aword0[k + 8] << 8;
            posY = aword0[k + 9] << 8;
            applyAction(aword0[k + 3]);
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
        Animation animation1 = currentAnimation();
        if(animation1 != null && ++frameTicks >= animation1.frames[frame * 3 + 2])
        {
            frameTicks = 0;
            if(++frame >= animation1.frames.length / 3)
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
        int i = (posX >> 8) - Camera.x;
        int j = (posY >> 8) - Camera.y;
        Animation animation1 = currentAnimation();
        if(animation1 != null && animation1.sheet != null)
        {
            Image image = animation1.sheet.frames[animation1.frames[frame * 3]];
            j += animation1.frames[frame * 3 + 1];
            if(facing == 2)
                MainCanvas.directGraphics.drawImage(image, i, j, 33, DirectGraphics.FLIP_HORIZONTAL);
            else
                g.drawImage(image, i, j, 33);
            j -= image.getHeight();
        }
        if(effect != null && effect.sheet != null)
            g.drawImage(effect.sheet.frames[effect.frames[effectFrame * 3]], i, j - 2, 33);
    }

    public boolean hasFlags(int i)
    {
        return (flags & i) != 0;
    }

    public void focusCamera()
    {
        Camera.targetX = posX >> 8;
        Camera.targetY = posY >> 8;
    }

    /**
     * With 0x4000, field i & 0x3fff of the record; otherwise the live flags (2), action (3),
     * facing (7) and place (8, 9), or the record field i.
     */
    public short getProperty(int i)
    {
        if((i & 0x4000) == 0)
            switch(i)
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
        return GameData.actorData[GameData.actorOffsets[dataId] + (i & 0x3fff)];
    }

    /**
     * {property ids, stat ids} kept across level loads; a plain actor keeps nothing.
     */
    public byte[][] getSaveSpec()
    {
        return null;
    }

    public void applyFacing(int i)
    {
        facing = i;
    }

    public void applyAction(int i)
    {
        action = i;
        setAnimation(i, -1, true);
    }

    /**
     * Animation i counted from the actor's first one, then next (-1 loops it). restart starts it
     * from its first frame even when it already plays.
     */
    public void setAnimation(int i, int j, boolean flag)
    {
        if(flag || animation != firstAnimation + i)
        {
            frame = 0;
            frameTicks = 0;
        }
        animation = firstAnimation + i;
        nextAnimation = j;
    }

    /**
     * Shows expression i over the actor (an animation of the portrait sheet); below 0 none.
     */
    public void setExpression(int i)
    {
        onDeactivate();
        if(i >= 0 && GameData.animations[GameData.expressionAnimation] != null)
            effect = new Animation(GameData.animations[GameData.expressionAnimation], i);
        effectFrame = 0;
        effectTicks = 0;
    }

    /**
     * One frame of the running script: the place, action and facing come from this actor's
     * keyframes {step, x, y, action, facing}, the place moving evenly between two of them.
     */
    public void runScript()
    {
        short aword0[] = GameData.scriptCommands[MainCanvas.scriptId][scriptIndex];
        int i = MainCanvas.scriptStep;
        int j = 0;
        while(j + 5 < aword0.length && aword0[j + 5] <= i)
            j += 5;
        int k = aword0[j + 1] << 8;
        int l = aword0[j + 2] << 8;
        if(j + 5 < aword0.length && i > aword0[j])
        {
            int i1 = aword0[j + 5] - aword0[j];
            int j1 = i - aword0[j];
            k += (((aword0[j + 6] << 8) - k) * j1) / i1;
            l += (((aword0[j + 7] << 8) - l) * j1) / i1;
        }
        posX = k;
        posY = l;
        if(action != aword0[j + 3])
            applyAction(aword0[j + 3]);
        facing = aword0[j + 4];
        scriptFrame = i;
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

    public void startAction(int i, int j)
    {
        applyAction(i);
        actionTicks = j;
        inAction = true;
        Party.actionCount++;
    }

    /**
     * Walks two pixels a frame toward the point an event gave (Party), then counts the move done.
     */
    public void updateMove()
    {
        int i = moveX - (posX >> 8);
        int j = moveY - (posY >> 8);
        if(i == 0 && j == 0)
        {
            inMove = false;
            applyAction(0);
            Party.moveCount--;
            return;
        }
        if(i != 0)
            facing = i >= 0 ? 3 : 2;
        else
            facing = j >= 0 ? 0 : 1;
        posX += Math.max(-2, Math.min(2, i)) << 8;
        posY += Math.max(-2, Math.min(2, j)) << 8;
        animate();
    }

    public void startMove(int i, int j)
    {
        moveX = i;
        moveY = j;
        applyAction(1);
        inMove = true;
        Party.moveCount++;
    }

    public static void setData(int i, short word0, int j)
    {
        if(i >= 0 && GameData.actorData != null)
            GameData.actorData[GameData.actorOffsets[i] + word0] = (short)j;
    }

    protected Animation currentAnimation()
    {
        if(animation < 0 || animation >= GameData.animations.length)
            return null;
        return GameData.animations[animation];
    }

}
