/*
 * Makes a fresh Manager, which holds no state, on every create call.
 */
package unnamed;

public class ManagerFactory
{

    public static Manager create()
    {
        return new Manager();
    }

}
