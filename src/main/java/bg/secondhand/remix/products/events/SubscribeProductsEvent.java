/*
 * Event wrapping a list of products that getProducts hands back. The field and the getter have
 * different names but hold the very list reference that was passed in.
 */
package bg.secondhand.remix.products.events;

import bg.secondhand.remix.data.model.Product;

import java.util.List;

public class SubscribeProductsEvent {
    private List<Product> subscribedProducts;

    public SubscribeProductsEvent(List<Product> subscribedProducts) {
        this.subscribedProducts = subscribedProducts;
    }

    public List<Product> getProducts() {
        return subscribedProducts;
    }
}
