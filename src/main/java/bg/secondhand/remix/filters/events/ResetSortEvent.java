/*
 * No fields or methods; the event's meaning comes only from its type.
 */
package bg.secondhand.remix.filters.events;

public class ResetSortEvent {
}
