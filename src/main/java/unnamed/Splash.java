/*
 * Made once by the MainCanvas constructor; the logo screen itself does the showing.
 */
package unnamed;

public class Splash
{
}
