/*
 * Made once at start by ManagerFactory and kept in MainCanvas.manager; nothing asks it for more.
 */
package unnamed;

public class Manager
{
}
