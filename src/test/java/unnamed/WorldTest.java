/*
 * Drives one started game through Harness and checks walking, the camera, map edges, actor
 * activation, draw order, menus and touch input. All tests share that game: play runs newGame
 * once, and the tests run in name order, each starting from the position, screen and camera the
 * one before left. Positions are read with >> 8, as posX and posY hold pixels times 256. The
 * numbers assume the 176 by 220 screen and the level data that MakeData writes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** New game reaches a level the player can walk. Level 0 is 384 by 480 pixels. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest
{
    @BeforeClass
    public static void play()
    {
        Harness.newGame();
    }

    @Test
    public void a_newGameShowsTheLevel()
    {
        assertEquals(0, MainCanvas.currentLevel);
        assertEquals(384, MainCanvas.worldMap.layer.width);
        // Slot 0 of actorSlots holds the player's index into actors; a negative slot means that
        // record is not active.
        assertEquals(MainCanvas.player, MainCanvas.actors[MainCanvas.actorSlots[0]]);
        assertTrue("the person near the start is active", MainCanvas.actorSlots[1] >= 0);
        // stats[0] starts at 100, the value MakeData puts in slot 0 of the start stats.
        assertEquals(100, MainCanvas.player.stats[0]);
        assertNotNull(MainCanvas.hudImages[0]);
    }

    @Test
    public void b_walkingMovesThePlayerAndTheCameraFollows()
    {
        Player player = MainCanvas.player;
        int x = player.posX >> 8;
        Harness.hold(Harness.RIGHT, 20);
        assertTrue(player.posX >> 8 > x + 30);
        assertEquals(3, player.facing);
        Harness.frames(10);
        // Once settled, the camera keeps the player 88 pixels, half the 176-pixel screen width,
        // right of its left edge.
        assertEquals((player.posX >> 8) - 88, Camera.x);
        Harness.hold(Harness.DOWN, 5);
        assertEquals(0, player.facing);
    }

    @Test
    public void c_theMapEdgeStopsViewAndPlayer()
    {
        MainCanvas.player.setPosition(370, 460);
        Harness.hold(Harness.RIGHT, 10);
        Harness.hold(Harness.DOWN, 10);
        Harness.frames(10);
        // The player stops 8 pixels short of the right edge and 1 short of the bottom; the camera
        // stops at map size minus screen size, 384 - 176 = 208 and 480 - 220 = 260.
        assertEquals(384 - 8, MainCanvas.player.posX >> 8);
        assertEquals(480 - 1, MainCanvas.player.posY >> 8);
        assertEquals(384 - 176, Camera.x);
        assertEquals(480 - 220, Camera.y);
        MainCanvas.player.setPosition(20, 20);
        Harness.hold(Harness.UP, 10);
        Harness.frames(10);
        assertEquals(0, Camera.x);
        assertEquals(0, Camera.y);
        assertEquals(16, MainCanvas.player.posY >> 8);
    }

    @Test
    public void d_actorsComeIntoViewAndLeaveIt()
    {
        // Slot 2 is level 0's door at (192, 466): from (192, 400) it comes into view and becomes
        // active, and back at (96, 120) it is dropped again.
        assertTrue("the door far from the start is not active", MainCanvas.actorSlots[2] < 0);
        MainCanvas.player.setPosition(192, 400);
        Harness.frames(15);
        assertTrue(MainCanvas.actorSlots[2] >= 0);
        MainCanvas.player.setPosition(96, 120);
        Harness.frames(15);
        assertTrue(MainCanvas.actorSlots[2] < 0);
    }

    @Test
    public void e_lowerActorsAreDrawnOverHigherOnes()
    {
        Actor person = MainCanvas.actors[MainCanvas.actorSlots[1]];
        Player player = MainCanvas.player;
        // Draws only the actors onto a screen-sized image and reads the pixel 10 above the
        // person's feet; the player's flat colour must win when the player stands 6 pixels lower
        // (dy = 6), the person's when 6 higher.
        Image image = Image.createImage(176, 220);
        int[] pixel = new int[1];
        for(int dy = -6; dy <= 6; dy += 12)
        {
            player.setPosition(person.posX >> 8, (person.posY >> 8) + dy);
            player.depth = (person.posY >> 8) + dy;
            person.depth = person.posY >> 8;
            MainCanvas.drawActors(image.getGraphics());
            image.getRGB(pixel, 0, 1, (person.posX >> 8) - Camera.x, (person.posY >> 8) - Camera.y - 10, 1, 1);
            assertEquals(dy > 0 ? 0x2040ff : 0xf0e040, pixel[0] & 0xffffff);
        }
    }

    @Test
    public void f_softKeysOpenAttributesAndPauseAndResumeReturns()
    {
        MainCanvas.player.setPosition(150, 150);
        Harness.frames(2);
        Harness.press(Harness.SOFT_LEFT);
        assertEquals(30, MainCanvas.currentScreen);
        Harness.tap(120, 200);
        assertEquals(2, MainCanvas.attributeIndex);
        Harness.tap(120, 140);
        assertEquals(0, MainCanvas.attributeIndex);
        Harness.press(Harness.SOFT_RIGHT);
        assertEquals(4, MainCanvas.currentScreen);
        Harness.press(Harness.SOFT_RIGHT);
        assertEquals(7, MainCanvas.currentScreen);
        // Menu rows are FontSet.lineHeight + 5 pixels tall from y = 107; a tap on a row selects
        // it, and a tap on the row already selected chooses it, returning to screen 4 with the
        // player unmoved.
        int row = FontSet.lineHeight + 5;
        Harness.tap(88, 107 + row + row / 2);
        assertEquals(1, MainCanvas.menuIndex);
        Harness.tap(88, 107 + row / 2);
        assertEquals(0, MainCanvas.menuIndex);
        Harness.tap(88, 107 + row / 2);
        assertEquals(4, MainCanvas.currentScreen);
        assertEquals(150, MainCanvas.player.posX >> 8);
    }

    @Test
    public void g_aTapInTheWorldWalksTowardIt()
    {
        Player player = MainCanvas.player;
        int y = player.posY >> 8;
        // A press at (88, 210), centred and near the bottom of the screen, kept down for 10
        // frames, must move the player down.
        MainCanvas.instance.pointerPressed(88, 210);
        Harness.frames(10);
        MainCanvas.instance.pointerReleased(88, 210);
        assertTrue(player.posY >> 8 > y + 10);
        assertNotEquals(2, player.facing);
    }
}
