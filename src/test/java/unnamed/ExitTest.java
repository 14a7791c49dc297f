package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.Test;

/** Exit (entry 5): right soft goes to the second stage, where right soft ends the game. */
public class ExitTest
{
    @Test
    public void exitSecondStageEndsTheGame()
    {
        start();
        MainCanvas.menuIndex = 5;
        press(FIRE);
        assertEquals(8, MainCanvas.currentScreen);
        press(SOFT_RIGHT);
        assertTrue(MainCanvas.moreGameConfirm);
        assertEquals(8, MainCanvas.currentScreen);
        MainCanvas.instance.keyPressed(SOFT_RIGHT);
        assertGameEnded();
    }
}
