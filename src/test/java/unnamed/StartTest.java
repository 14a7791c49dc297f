/*
 * Checks that Harness.start leaves MainCanvas on screen 2 once startup ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void logoThenMainMenu()
    {
        Harness.start();
        assertEquals(2, MainCanvas.currentScreen);
    }
}
