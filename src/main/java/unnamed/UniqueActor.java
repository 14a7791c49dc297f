/*
 * A person with an event: record field 4 is the event id, which the player starts by pressing
 * FIRE while facing it.
 */
package unnamed;

public class UniqueActor extends Actor
{
}
