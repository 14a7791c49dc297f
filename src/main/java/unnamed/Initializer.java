/*
 * Called once by the MainCanvas constructor; nothing is asked of it beyond that.
 */
package unnamed;

public class Initializer
{

    public static void init()
    {
    }

}
