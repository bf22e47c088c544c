/*
 * Event saying whether a product is now marked favourite, with the product itself attached.
 */
package bg.secondhand.remix.products.events;

import bg.secondhand.remix.data.model.Product;

public class ToggleFavouriteEvent {
    private boolean isFavourite;

    private Product product;

    public ToggleFavouriteEvent(boolean isFavourite, Product product) {
        this.isFavourite = isFavourite;
        this.product = product;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    /**
     * Reads the product's main category on each call; a null product makes this and getProductId
     * throw NullPointerException.
     */
    public String getCategoryId() {
        return product.getMainCategory();
    }

    public String getProductId() {
        return product.getId();
    }

    public Product getProduct() {
        return product;
    }
}
