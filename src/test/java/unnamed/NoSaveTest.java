package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.Test;

/** Continue with an empty record store shows the no-save message; any key or a tap closes it. */
public class NoSaveTest
{
    @Test
    public void continueWithoutSaveShowsMessageUntilKeyOrTap()
    {
        start();
        MainCanvas.menuIndex = 1;
        press(FIRE);
        assertTrue(MainCanvas.showNoSave);
        press(DOWN);
        assertFalse(MainCanvas.showNoSave);
        assertEquals("the key only closed the message", 1, MainCanvas.menuIndex);
        press(FIRE);
        assertTrue(MainCanvas.showNoSave);
        tap(88, 110);
        assertFalse(MainCanvas.showNoSave);
        assertEquals(1, MainCanvas.menuIndex);
        assertEquals(2, MainCanvas.currentScreen);
    }
}
