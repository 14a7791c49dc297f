/*
 * Drives the level 0 person's event, and the script trigger, through the Harness key and tap
 * helpers. The methods run in name order on one game and each starts where the one before left it.
 * a talks and stops on the choice screen 18, and b picks option 0 and follows the cutscene back to
 * play. c, d and f reach the choice again through toChoice and take options 3, 2 and 1, while e
 * walks onto the trigger. newGame runs once before them all.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * On level 0: the person's event (dialogs, flags, action and moves, the choice and its
 * four branches) and the script trigger. Private choice and portrait state is read by reflection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventTest
{
    /**
     * PERSON and STATUE are level record ids for actor(). TILE is 12 * 24 + 6 = 294, an index into
     * tiles[0], which WorldMap reads as mapRow * columns + mapColumn.
     */
    static final int PERSON = 1, STATUE = 4, TILE = 12 * 24 + 6;

    @BeforeClass
    public static void begin()
    {
        // Runs once per class, so every later test goes on from the state the previous one left.
        newGame();
    }

    /**
     * A Class argument means a static field with a null receiver; anything else reads an instance
     * field. getDeclaredField looks only at the exact class given, not its superclasses.
     */
    static Object get(Object o, String name)
    {
        try
        {
            java.lang.reflect.Field f = (o instanceof Class ? (Class<?>)o : o.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o instanceof Class ? null : o);
        }
        catch(ReflectiveOperationException e)
        {
            // Wraps the checked exception so a missing field fails the test without every caller
            // declaring it.
            throw new RuntimeException(e);
        }
    }

    static void screen(int id)
    {
        // Screens change on the game's frame thread, so this polls every 10 ms for up to 20
        // seconds instead of checking right after a key.
        waitFor("screen " + id, () -> MainCanvas.currentScreen == id, 20000);
    }

    /** Faces the person, FIRE, and waits for the open dialog box. */
    static void talk()
    {
        // (96, 165) with facing 0 puts the person in front of the player, so FIRE starts its
        // event.
        place(96, 165, 0);
        press(FIRE);
        screen(15);
        waitFor("the box", () -> MenuBox.ready, 3000);
        // One more frame after ready, so the caller's next key lands on the drawn box.
        frames(1);
    }

    /** Talks again: after the first dialog the set flag skips the action and moves to the flipped dialog, then the choice. */
    static void toChoice()
    {
        talk();
        // Pages through the first dialog until portraitSide leaves 0, which the flipped dialog
        // sets. The bound of 10 presses keeps the loop finite, and the asserts below then fail
        // instead.
        for(int i = 0; MainCanvas.portraitSide == 0 && i < 10; i++)
            press(FIRE);
        screen(15);
        // Party.flags[0], set in test a, is what skips the action and the moves.
        assertFalse("no action, no move", actor(PERSON).inAction || actor(PERSON).inMove);
        waitFor("the box", () -> MenuBox.ready, 3000);
        press(FIRE);
        screen(18);
        // Callers press DOWN or tap next, so this waits for the choice boxes first.
        waitFor("the boxes", () -> MenuBox.ready, 3000);
    }

    static int choice(String name)
    {
        // Read through Number, so the field can be any integer type.
        return ((Number)get(MainCanvas.class, name)).intValue();
    }

    @Test
    public void a_talkRunsDialogsActionsMovesInOrder()
    {
        talk();
        assertEquals(0, MainCanvas.dialogType);
        assertNotNull(MainCanvas.portrait);
        // The first dialog's portrait has flip 1; the flipped dialog later shows -1.
        assertEquals(1, get(MainCanvas.portrait, "flip"));
        int pages = 0;
        // Counts FIRE presses while the dialog screen stays open, at most 10.
        for(; MainCanvas.currentScreen == 15 && pages < 10; pages++)
            press(FIRE);
        assertTrue("paged before closing", pages >= 2);
        assertEquals(1, Party.flags[0]);
        Actor person = actor(PERSON);
        waitFor("its action", () -> person.inAction && person.action == 2, 3000);
        waitFor("its move", () -> person.inMove, 3000);
        screen(15);
        // posX is fixed point with 8 fraction bits, so >> 8 gives pixels. The event waited for the
        // first move to end at x 140, while the second move still runs during the next dialog.
        assertEquals("the waited move ended at 140", 140, person.posX >> 8);
        assertTrue("the second move goes on", person.inMove);
        assertEquals(3, MainCanvas.dialogType);
        waitFor("the box", () -> MenuBox.ready, 3000);
        frames(1);
        assertEquals("flipped portrait", -1, get(MainCanvas.portrait, "flip"));
        press(FIRE);
        // Leaves the game on the choice screen for test b.
        screen(18);
    }

    @Test
    public void b_choiceScrollsWrapsTapPansThenCutscene()
    {
        waitFor("the boxes", () -> MenuBox.ready, 3000);
        assertEquals(3, choice("visibleChoices"));
        assertEquals(5, choice("choiceCount"));
        // Each step is {key, choiceIndex, choiceScroll}. The scroll only follows when the cursor
        // leaves the 3 visible rows. DOWN to 3 gives scroll 1 and DOWN to 4 gives scroll 2, and
        // the wrap to 0 resets it to 0. UP from 0 wraps to 4 with scroll 2, which holds down to
        // index 2. Index 1 then gives scroll 1, and index 0 gives scroll 0.
        int[][] steps = {{DOWN, 1, 0}, {DOWN, 2, 0}, {DOWN, 3, 1}, {DOWN, 4, 2}, {DOWN, 0, 0},
            {UP, 4, 2}, {UP, 3, 2}, {UP, 2, 2}, {UP, 1, 1}, {UP, 0, 0}, {DOWN, 1, 0}};
        for(int[] s : steps)
        {
            press(s[0]);
            assertEquals(s[1], choice("choiceIndex"));
            assertEquals("the first row drawn", s[2], choice("choiceScroll"));
        }
        // The first tap only moves the cursor from 1 to 0 and the screen stays 18; the second tap
        // on the same row confirms.
        tap(88, 100);
        assertEquals("a tap above 145 picks 0", 0, choice("choiceIndex"));
        assertEquals(18, MainCanvas.currentScreen);
        tap(88, 100);
        screen(17);
        assertEquals(0, GameData.choiceResults[0]);
        screen(15);
        // viewRect is compared as left, top, right, bottom around the point (300, 380).
        assertTrue("the view reached (300, 380)", Camera.viewRect[0] <= 300 && 300 <= Camera.viewRect[2] && Camera.viewRect[1] <= 380 && 380 <= Camera.viewRect[3]);
        assertEquals(1, MainCanvas.dialogType);
        waitFor("the box", () -> MenuBox.ready, 3000);
        press(FIRE);
        screen(19);
        assertEquals(1, MainCanvas.scriptId);
        screen(4);
        // previousScreen 16 shows the script returned through the event screen before play.
        assertEquals("back through the event", 16, MainCanvas.previousScreen);
        assertEquals(-1, MainCanvas.scriptId);
        Actor person = actor(PERSON);
        // The script's last keyframe sets the person's final place and facing.
        assertEquals("the last keyframe", 96, person.posX >> 8);
        assertEquals(190, person.posY >> 8);
        assertEquals(2, person.facing);
    }

    @Test
    public void c_option3ChangesTileAndShowsPicture()
    {
        toChoice();
        // Three DOWN presses from index 0 select option 3.
        for(int i = 0; i < 3; i++)
            press(DOWN);
        press(FIRE);
        screen(20);
        assertEquals(3, GameData.choiceResults[0]);
        // Option 3 rewrote plane 0 at TILE to 4; test d checks that it survives a level change.
        assertEquals(4, MainCanvas.worldMap.layer.tiles[0][TILE]);
        assertNotNull(MainCanvas.eventImage);
        assertNotNull(SubScreen.popup);
        // SubScreen.update releases and nulls popup before switching to screen 16, and the game
        // then returns to screen 4.
        press(FIRE);
        screen(4);
        assertNull(SubScreen.popup);
    }

    @Test
    public void d_option2ChangesLevelAndGoesOnThereTileKept()
    {
        toChoice();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        screen(3);
        screen(15);
        assertEquals(1, MainCanvas.currentLevel);
        assertEquals(200, MainCanvas.player.posX >> 8);
        assertEquals(120, MainCanvas.player.posY >> 8);
        // The dialog text id now indexes level 1's texts, checked by their first two characters.
        assertTrue("level 1's text", Party.texts[MainCanvas.dialogTextId].startsWith("\u5230\u4e86"));
        waitFor("the box", () -> MenuBox.ready, 3000);
        press(FIRE);
        screen(4);
        // Places the player under level 1's door at (200, 24) and walks up through it back to
        // level 0.
        place(200, 45, 1);
        hold(UP, 8);
        waitFor("level 0", () -> MainCanvas.currentScreen == 4 && MainCanvas.currentLevel == 0, 30000);
        frames(2);
        assertEquals("the tile change came back", 4, MainCanvas.worldMap.layer.tiles[0][TILE]);
    }

    @Test
    public void e_triggerRunsScriptLeftSoftSkipsToItsEnd()
    {
        place(300, 215, 0);
        // Holds DOWN until the script starts, rather than for a fixed number of frames, then
        // releases it.
        MainCanvas.instance.keyPressed(DOWN);
        waitFor("the script", () -> MainCanvas.scriptId >= 0, 3000);
        MainCanvas.instance.keyReleased(DOWN);
        assertEquals(0, MainCanvas.scriptId);
        press(SOFT_LEFT);
        assertEquals(-1, MainCanvas.scriptId);
        // Skipping leaves screen 4 without a detour and applies the script's end state to the
        // statue.
        assertEquals("a skip only", 4, MainCanvas.currentScreen);
        Actor statue = actor(STATUE);
        assertEquals(340, statue.posX >> 8);
        assertEquals(440, statue.posY >> 8);
        assertEquals(3, statue.facing);
        assertEquals(1, statue.action);
    }

    @Test
    public void f_option1TimerAutoDialogThenGameOver()
    {
        toChoice();
        // The first tap below y 145 moves the cursor to 1, and the second tap confirms it.
        tap(88, 170);
        assertEquals("a tap below 145 picks 1", 1, choice("choiceIndex"));
        tap(88, 170);
        screen(15);
        assertEquals(1, GameData.choiceResults[0]);
        assertTrue(MainCanvas.timerActive);
        assertEquals(2, MainCanvas.dialogType);
        screen(4);
        // The timer has run during the dialog, so the limit has dropped under 30000 but not below
        // 25000.
        assertTrue(MainCanvas.timeLimit < 30000 && MainCanvas.timeLimit > 25000);
        // Shortening the limit makes game over (screen 23) arrive within screen's 20-second wait;
        // FIRE then returns to the main menu.
        MainCanvas.timeLimit = 300;
        screen(23);
        assertFalse(MainCanvas.timerActive);
        press(FIRE);
        assertEquals(2, MainCanvas.currentScreen);
    }
}
