/*
 * Runs in name order on one game and one record store, which MicroEmulator keeps in memory for the
 * JVM because Harness starts it with --rms memory. a writes a save by entering level 1 and
 * continues from it. b saves and loads both records directly and checks each field. c checks that
 * New game over that save asks first.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Continue, the save records, and New game over a save. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest
{
    /** From the game or the pause menu: pause menu entry 2, then left soft on the prompt (21). */
    static void backToMainMenu()
    {
        // Only the game screen needs the right soft key to reach the pause menu; from the pause
        // menu the two DOWN presses already reach entry 2.
        if(MainCanvas.currentScreen == 4)
            press(SOFT_RIGHT);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(21, MainCanvas.currentScreen);
        press(SOFT_LEFT);
        assertEquals(2, MainCanvas.currentScreen);
    }

    static void assertNewGame()
    {
        // Compares everything with a fresh start, so values written by test b, such as flag 1 and
        // the kill count, must be gone.
        waitForPlay();
        assertEquals(0, MainCanvas.currentLevel);
        assertEquals(96, MainCanvas.player.posX >> 8);
        assertEquals(120, MainCanvas.player.posY >> 8);
        for(int i = 0; i < GameData.startStats.length; i++)
            assertEquals(GameData.startStats[i], MainCanvas.player.stats[i]);
        assertEquals(0, Monster.killCount);
        assertEquals(0, Party.flags[1]);
    }

    /** The save written on entering level 1 (door at 200,70 facing down) comes back. */
    @Test
    public void a_continueRestoresLevelPlaceAndStats()
    {
        newGame();
        walkThroughDoor(192, 436, DOWN);
        // Copies the stats taken at the level change, when the save was written; the walk and the
        // attack of 77 after it must not come back on Continue.
        short[] stats = MainCanvas.player.stats.clone();
        hold(RIGHT, 5);
        MainCanvas.player.stats[4] = 77;
        backToMainMenu();
        // Moves the cursor from New game (entry 0) to Continue.
        press(DOWN);
        press(FIRE);
        waitForPlay();
        assertEquals(1, MainCanvas.currentLevel);
        assertEquals(200, MainCanvas.player.posX >> 8);
        assertEquals(70, MainCanvas.player.posY >> 8);
        assertEquals(0, MainCanvas.player.facing);
        assertArrayEquals(stats, MainCanvas.player.stats);
    }

    /** Round trip of both records, on the pause menu where the world stands still. */
    @Test
    public void b_saveRecordsReadBack()
    {
        press(SOFT_RIGHT);
        assertEquals(7, MainCanvas.currentScreen);
        MainCanvas.player.setPosition(123, 145);
        MainCanvas.player.facing = 2;
        MainCanvas.player.stats[4] = 33;
        Party.flags[1] = 7;
        Party.values[2] = -5;
        GameData.choiceResults[0] = 3;
        Monster.killCount = 42;
        MainCanvas.doubleExpBought = true;
        MainCanvas.scoreLimitReached = true;
        SaveData.save(" suihu_GAME", 1);
        SaveData.save("money", 1);
        // Level 2 and the zeroed values differ from what was saved, so the loads below are what
        // restore them.
        MainCanvas.currentLevel = 2;
        Party.flags[1] = Party.values[2] = GameData.choiceResults[0] = Monster.killCount = 0;
        MainCanvas.doubleExpBought = MainCanvas.scoreLimitReached = false;
        assertTrue(SaveData.load(" suihu_GAME", 1));
        assertTrue(SaveData.load("money", 1));
        assertEquals(1, MainCanvas.currentLevel);
        // The first record holds x, y and facing, then every stat, so stats[4] sits at record[7].
        assertEquals(3 + MainCanvas.player.stats.length, SaveData.record.length);
        assertEquals(123, SaveData.record[0]);
        assertEquals(145, SaveData.record[1]);
        assertEquals(2, SaveData.record[2]);
        assertEquals(33, SaveData.record[3 + 4]);
        assertEquals(7, Party.flags[1]);
        assertEquals(-5, Party.values[2]);
        assertEquals(3, GameData.choiceResults[0]);
        assertEquals(42, Monster.killCount);
        assertTrue(MainCanvas.doubleExpBought && MainCanvas.scoreLimitReached);
        // Writes the money record again with both flags cleared, so test c does not start with
        // them set.
        MainCanvas.doubleExpBought = MainCanvas.scoreLimitReached = false;
        SaveData.save("money", 1);
    }

    /** Right soft keeps the save; FIRE, or a tap in the left area, starts level 0 afresh. */
    @Test
    public void c_newGameOverSaveAsksFirst()
    {
        backToMainMenu();
        // With a save present, FIRE on New game asks first, and the right soft key dismisses the
        // prompt with the save unchanged.
        press(FIRE);
        assertTrue(MainCanvas.confirmNewGame);
        press(SOFT_RIGHT);
        assertFalse(MainCanvas.confirmNewGame);
        assertEquals(2, MainCanvas.currentScreen);
        assertTrue(SaveData.load(" suihu_GAME", 1));
        assertEquals(42, Monster.killCount);
        // The first FIRE opens the prompt again, and the second confirms it.
        press(FIRE);
        press(FIRE);
        assertNewGame();
        MainCanvas.player.stats[4] = 77;
        Monster.killCount = 5;
        backToMainMenu();
        press(FIRE);
        assertTrue(MainCanvas.confirmNewGame);
        // A tap at the left of the prompt confirms just as FIRE does.
        tap(20, 150);
        assertNewGame();
    }
}
