/*
 * Tracks a set of product ids flagged as active favourites, using the map's keys as the set; the
 * stored value is always "1" and only membership is checked.
 */
package bg.secondhand.remix.products.presenter;

import java.util.HashMap;
import java.util.Map;

public class BaseManager {
    private Map<String, String> activeFavouriteProductIds;

    public BaseManager() {
        this.activeFavouriteProductIds = new HashMap<>();
    }


    public void addFavouriteActiveProductId(final String favId) {
        activeFavouriteProductIds.put(favId, "1");
    }


    public void removeFavouriteActiveProductId(final String favId) {
        activeFavouriteProductIds.remove(favId);
    }


    public boolean isFavouriteActiveProductId(final String productId) {
        return activeFavouriteProductIds.containsKey(productId);
    }
}
