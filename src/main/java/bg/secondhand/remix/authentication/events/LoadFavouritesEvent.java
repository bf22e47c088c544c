/*
 * Empty event class with no fields or methods; its type alone is the signal.
 */
package bg.secondhand.remix.authentication.events;

public class LoadFavouritesEvent {
}
