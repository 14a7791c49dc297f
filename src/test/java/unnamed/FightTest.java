/*
 * Fights on level 1, reached once through level 0's door, with the methods run in name order on
 * shared state. a lets monster 3 hurt the player and b kills it. c sets attack to 0 and defence to
 * 50 to show the one-point minimum on both sides. d kills monster 4 for a level-up, and e spends
 * the points on the attribute screen 30. f checks that monster 5 respawns, and g ends the game and
 * starts anew.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** On level 1: monsters chase, hit and die; experience, level up, attributes, game over. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest
{
    // level 1 data ids: 3 and 4 kept monsters (type 4), 5 one that comes back (type 5)
    static final int KEPT_A = 3, KEPT_B = 4, BACK = 5;

    @BeforeClass
    public static void toLevel1()
    {
        newGame();
        // Standing at (192, 440) and holding DOWN walks through level 0's door at 192,466.
        place(192, 440, 0);
        hold(DOWN, 8);
        waitFor("level 1", () -> MainCanvas.currentScreen == 4 && MainCanvas.currentLevel == 1, 30000);
        frames(2);
    }

    static Monster monster(int id)
    {
        // actorSlots maps a record id to its index in actors, or to a negative value while the
        // monster is not active, such as when it is out of view in test f.
        return MainCanvas.actorSlots[id] < 0 ? null : (Monster)MainCanvas.actors[MainCanvas.actorSlots[id]];
    }

    static short[] stats()
    {
        return MainCanvas.player.stats;
    }

    /**
     * Waits for the next hit on the player and returns the life it took. A monster 75 pixels off
     * closes in at a pixel a frame of 80 ms, then hits after 10 frames in reach: over 5 seconds.
     */
    static int nextHit()
    {
        int life = stats()[0];
        waitFor("a hit", () -> stats()[0] != life, 10000);
        // The life lost between the snapshot and the first change, waiting up to 10 seconds.
        return life - stats()[0];
    }

    @Test
    public void a_walkingUpMonsterApproachesAndHits()
    {
        Monster m = monster(KEPT_A);
        int y = m.posY >> 8;
        place(150, 110, 0);
        hold(DOWN, 4);
        // Damage is the attacker's attack less the target's defence: 8 - 2 = 6.
        assertEquals("monster attack 8 less defence 2", 6, nextHit());
        assertTrue("it came closer", (m.posY >> 8) < y - 10);
    }

    @Test
    public void b_fireKillsIt()
    {
        Monster m = monster(KEPT_A);
        int kills = Monster.killCount, exp = stats()[35], points = stats()[14];
        press(FIRE);
        // One hit takes 10 - 1 = 9 from a life of 30, leaving 21.
        assertEquals("attack 10 less defence 1", 21, m.stats[0]);
        killWithFire(m);
        assertEquals(kills + 1, Monster.killCount);
        // A kill adds 40 experience (stats[35]) and 10 attribute points (stats[14]).
        assertEquals(exp + 40, stats()[35]);
        assertEquals(points + 10, stats()[14]);
        // The dead monster loses flag 8, so a later FIRE finds nothing to hit and the kill count
        // stays put.
        assertFalse("not drawn", m.hasFlags(8));
        frames(3);
        press(FIRE);
        assertEquals("a gone monster is not hit again", kills + 1, Monster.killCount);
    }

    @Test
    public void c_damageIsAtLeastOne()
    {
        // With attack 0 and defence 50, both 8 - 50 and 0 - 1 clamp to 1: the player loses 1 and
        // monster 4 drops from 30 to 29. The old values are restored afterwards.
        stats()[4] = 0;
        stats()[5] = 50;
        place(320, 110, 0);
        assertEquals(1, nextHit());
        Monster m = monster(KEPT_B);
        frames(3);
        press(FIRE);
        assertEquals(29, m.stats[0]);
        stats()[4] = 10;
        stats()[5] = 2;
    }

    @Test
    public void d_levelUpNoticeThenAttributes()
    {
        // 70 + 40 experience from the kill gives 110. That reaches level 2 (stats[19]) with 10
        // left over, and the points rise by 50 in all.
        stats()[35] = 70;
        int points = stats()[14];
        killWithFire(monster(KEPT_B));
        assertEquals(2, stats()[19]);
        assertEquals(10, stats()[35]);
        assertEquals(150, stats()[15]);
        assertEquals(points + 50, stats()[14]);
        frames(2);
        assertTrue("notice shown, screen " + MainCanvas.currentScreen, MainCanvas.showNotice);
        assertTrue(MainCanvas.noticeText.indexOf("2") >= 0);
        // The notice holds screen 4 until a key. UP both closes it and opens the attribute screen
        // 30.
        assertEquals("the notice waits for a key", 4, MainCanvas.currentScreen);
        press(UP);
        assertEquals(30, MainCanvas.currentScreen);
        assertFalse(MainCanvas.showNotice);
    }

    @Test
    public void e_holdingFireFillsBars()
    {
        int points = stats()[14];
        hold(FIRE, 6);
        assertEquals("20 points a frame for 25", 0, stats()[14]);
        // Held FIRE moves 20 points a frame into 25 progress each. For example, 60 points become
        // 75 progress with none left over.
        assertEquals(points / 20 * 25 + points % 20, MainCanvas.attributeProgress[0]);
        short[] before = stats().clone();
        // Each entry is {attributeIndex, stat index, raise}. Points are set to just fill that bar,
        // rounding the frames up: progress 75 needs (25 + 24) / 25 = 1 frame, so 20 points.
        int[][] raised = {{0, 1, 20}, {1, 4, 1}, {2, 5, 1}};
        for(int[] r : raised)
        {
            MainCanvas.attributeIndex = r[0];
            stats()[14] = (short)((100 - MainCanvas.attributeProgress[r[0]] + 24) / 25 * 20);
            hold(FIRE, 6);
            assertEquals(before[r[1]] + r[2], stats()[r[1]]);
        }
        press(SOFT_RIGHT);
        assertEquals(4, MainCanvas.currentScreen);
    }

    @Test
    public void f_monsterWith0x40ComesBack()
    {
        place(250, 290, 0);
        waitFor("the monster", () -> monster(BACK) != null, 3000);
        killWithFire(monster(BACK));
        place(440, 60, 0);
        // Moving far away deactivates monster 5, so its slot goes negative. Returning brings it
        // back alive (flag 2 cleared) with full life 20.
        waitFor("out of view", () -> MainCanvas.actorSlots[BACK] < 0, 5000);
        place(250, 290, 0);
        waitFor("back in view", () -> monster(BACK) != null, 5000);
        assertFalse(monster(BACK).hasFlags(2));
        assertEquals(20, monster(BACK).stats[0]);
        // Records are 16 bytes each; byte 2 of monster 3's record keeps its dead flag 2.
        assertTrue("the kept one stays gone", (GameData.actorData[KEPT_A * 16 + 2] & 2) != 0);
        assertTrue(monster(KEPT_A) == null || monster(KEPT_A).hasFlags(2));
    }

    @Test
    public void g_lifeZeroGameOverThenNewGame()
    {
        // With life 2, the next hit ends the game on screen 23.
        stats()[0] = 2;
        waitFor("game over", () -> MainCanvas.currentScreen == 23, 5000);
        frames(1);
        assertFalse(Camera.active);
        press(FIRE);
        assertEquals(2, MainCanvas.currentScreen);
        // A new game resets the level, life and camera, and holding DOWN shows the camera
        // following again.
        newGame();
        assertTrue(Camera.active);
        assertEquals(0, MainCanvas.currentLevel);
        assertEquals(100, stats()[0]);
        int y = Camera.y;
        hold(DOWN, 12);
        assertTrue("the camera follows", Camera.y > y);
    }
}
