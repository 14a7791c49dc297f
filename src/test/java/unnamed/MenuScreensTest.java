/*
 * Covers the menus in name order within one JVM. a to d start from the main menu and return to it,
 * e starts a new game, and f goes on from the game screen that e leaves.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The screens before play, the pause on a hidden canvas and help from the pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest
{
    static void open(int entry, int screen)
    {
        // Sets the cursor directly instead of scrolling to the entry; press has already waited for
        // frames, so the screen is asserted at once.
        MainCanvas.menuIndex = entry;
        press(FIRE);
        assertEquals(screen, MainCanvas.currentScreen);
    }

    @Test
    public void a_mainMenuCursorWrapsOverSixEntries()
    {
        start();
        assertEquals(0, MainCanvas.menuIndex);
        // Each DOWN moves one entry, and the sixth wraps from 5 back to 0; UP from 0 wraps to 5.
        for(int i = 1; i <= 5; i++)
        {
            press(DOWN);
            assertEquals(i, MainCanvas.menuIndex);
        }
        press(DOWN);
        assertEquals(0, MainCanvas.menuIndex);
        press(UP);
        assertEquals(5, MainCanvas.menuIndex);
    }

    /** Help (entry 3) and About (entry 4) page within their pages; right soft goes back. */
    @Test
    public void b_helpAndAboutPageAndGoBack()
    {
        for(int[] entry : new int[][] {{3, 9}, {4, 10}})
        {
            open(entry[0], entry[1]);
            // Seven text lines make a page, rounded up: 15 lines give 14 / 7 + 1 = 3 pages.
            int pages = (MainCanvas.textLines.length - 1) / 7 + 1;
            assertTrue("more than one page", pages > 1);
            // Paging stops at both ends without wrapping: LEFT on page 0 stays there, and RIGHT on
            // the last page stays there.
            press(LEFT);
            assertEquals(0, MainCanvas.pageIndex);
            for(int i = 1; i < pages; i++)
            {
                press(RIGHT);
                assertEquals(i, MainCanvas.pageIndex);
            }
            press(RIGHT);
            assertEquals(pages - 1, MainCanvas.pageIndex);
            press(LEFT);
            assertEquals(pages - 2, MainCanvas.pageIndex);
            press(SOFT_RIGHT);
            assertEquals(2, MainCanvas.currentScreen);
        }
    }

    @Test
    public void c_moreGamesRightSoftGoesBack()
    {
        open(2, 55);
        press(SOFT_RIGHT);
        assertEquals(2, MainCanvas.currentScreen);
    }

    @Test
    public void d_exitFirstStageLeftSoftGoesBack()
    {
        open(5, 8);
        assertFalse(MainCanvas.moreGameConfirm);
        press(SOFT_LEFT);
        assertEquals(2, MainCanvas.currentScreen);
        assertFalse(MainCanvas.moreGameConfirm);
    }

    /** In play: hideNotify pauses; right soft, or a tap at lower left, resumes the same screen. */
    @Test
    public void e_hiddenCanvasPausesAndResumes()
    {
        newGame();
        // Calls hideNotify directly as the platform would, then gives the frame loop three frames
        // to pause.
        MainCanvas.instance.hideNotify();
        frames(3);
        assertTrue(MainCanvas.paused);
        press(SOFT_RIGHT);
        assertFalse(MainCanvas.paused);
        assertEquals(4, MainCanvas.currentScreen);
        MainCanvas.instance.hideNotify();
        frames(3);
        // A tap near the lower left corner resumes like the right soft key.
        tap(10, 200);
        frames(2);
        assertFalse(MainCanvas.paused);
        assertEquals(4, MainCanvas.currentScreen);
    }

    @Test
    public void f_helpFromPauseMenuGoesBackToPauseMenu()
    {
        // In play, the right soft key opens the pause menu (7). One DOWN reaches help, whose back
        // key returns to 7 rather than to the main menu.
        press(SOFT_RIGHT);
        assertEquals(7, MainCanvas.currentScreen);
        press(DOWN);
        press(FIRE);
        assertEquals(9, MainCanvas.currentScreen);
        press(SOFT_RIGHT);
        assertEquals(7, MainCanvas.currentScreen);
    }
}
