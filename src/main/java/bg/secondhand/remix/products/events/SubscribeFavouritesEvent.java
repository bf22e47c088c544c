/*
 * Event wrapping a list of favourite products. The reference passed in is stored and returned
 * unchanged, so the sender and the listener share one list.
 */
package bg.secondhand.remix.products.events;

import bg.secondhand.remix.data.model.Product;

import java.util.List;

public class SubscribeFavouritesEvent {
    private List<Product> favourites;

    public SubscribeFavouritesEvent(List<Product> favourites) {
        this.favourites = favourites;
    }

    public List<Product> getFavourites() {
        return favourites;
    }
}
