package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import org.junit.Test;

/** More games (entry 2, screen 55): left soft asks for the portal and ends the game. */
public class PortalTest
{
    @Test
    public void portalRequestEndsTheGame()
    {
        start();
        MainCanvas.menuIndex = 2;
        press(FIRE);
        assertEquals(55, MainCanvas.currentScreen);
        MainCanvas.instance.keyPressed(SOFT_LEFT);
        assertGameEnded();
    }
}
