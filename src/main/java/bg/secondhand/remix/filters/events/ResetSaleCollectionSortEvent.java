/*
 * Contains no data; its class alone identifies this event.
 */
package bg.secondhand.remix.filters.events;

public class ResetSaleCollectionSortEvent {
}
