/*
 * Console diagnostics for the actor pool and the keys.
 */
package unnamed;

public class Debug
{

    public static boolean logKeys = false;
    public static boolean logActors = false;
    /**
     * Actors activated less those deactivated since the pool was last reset.
     */
    public static int activeCount;

    /**
     * Reports a broken assumption on the console; the game goes on.
     */
    public static void check(boolean condition, String message)
    {
        if(!condition)
            System.out.println("check failed: " + message);
    }

    public static void log(String message)
    {
        System.out.println(message);
    }

    public static void countActivation()
    {
        activeCount++;
        if(logActors)
            log(" ++ _active_actors_count " + activeCount);
    }

}
