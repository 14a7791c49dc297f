package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Doors (tools/MakeData.java: level 0's door at 192,466 leads to 200,70 on level 1,
 * facing down; level 1's door at 200,24 back to 192,420 facing up, and at 440,460 to level 3 at
 * 160,100; level 3's at 160,306 to 400,420 facing up), the kill gate and the states kept across
 * level loads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelChangeTest
{
    static int hurtLife;

    static void assertPlayerAt(int level, int x, int y, int facing)
    {
        assertEquals(level, MainCanvas.currentLevel);
        assertEquals(x, MainCanvas.player.posX >> 8);
        assertEquals(y, MainCanvas.player.posY >> 8);
        assertEquals(facing, MainCanvas.player.facing);
    }

    static boolean killHint() throws Exception
    {
        java.lang.reflect.Field f = MainCanvas.class.getDeclaredField("showKillHint");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    @Test
    public void a_doorsLeadBothWays()
    {
        newGame();
        walkThroughDoor(192, 436, DOWN);
        assertPlayerAt(1, 200, 70, 0);
        walkThroughDoor(200, 50, UP);
        assertPlayerAt(0, 192, 420, 1);
    }

    /** The life of a hurt kept monster (0x10) on level 1 comes back; EventTest covers tiles. */
    @Test
    public void b_monsterStateComesBack()
    {
        walkThroughDoor(192, 436, DOWN);
        Actor monster = actor(3);
        assertTrue(monster.hasFlags(0x10));
        MainCanvas.player.setPosition(monster.posX >> 8, (monster.posY >> 8) - 20);
        MainCanvas.player.facing = 0;
        frames(1);
        press(FIRE);
        int life = monster.stats[0];
        assertTrue("hurt", life > 0 && life < monster.stats[1]);
        walkThroughDoor(200, 50, UP);
        walkThroughDoor(192, 436, DOWN);
        monster = actor(3);
        assertEquals(life, monster.stats[0]);
        hurtLife = life;
    }

    @Test
    public void c_level3NeedsFiftyKills() throws Exception
    {
        assertEquals(1, MainCanvas.currentLevel);
        Monster.killCount = 49;
        MainCanvas.player.setPosition(440, 430);
        frames(8);
        hold(DOWN, 12);
        assertEquals(4, MainCanvas.currentScreen);
        assertEquals(1, MainCanvas.currentLevel);
        assertTrue(killHint());
        Actor killed = actor(6);
        place(killed.posX >> 8, (killed.posY >> 8) - 20, 0);
        killWithFire(killed);
        Monster.killCount = 50;
        walkThroughDoor(440, 420, DOWN);
        assertPlayerAt(3, 160, 100, 0);
        assertFalse(killHint());
    }

    /**
     * Back from level 3 at (400, 420): level 1's kept monster 6 (0x18), killed there, is in view
     * and stays gone; kept monster 4 (0x18) is out of view and not activated, and monster 3's
     * life still comes back.
     */
    @Test
    public void d_statesComeBackInViewOfTheSpawn()
    {
        walkThroughDoor(160, 266, DOWN);
        assertPlayerAt(1, 400, 420, 1);
        assertTrue("gone", actor(6).hasFlags(2));
        assertEquals(-1, MainCanvas.actorSlots[4]);
        assertEquals(hurtLife, actor(3).stats[0]);
    }
}
