/*
 * Event carrying only the id of the product taken out of the cart.
 */
package bg.secondhand.remix.products.events;

public class RemoveFromCartEvent {
    private String productId;

    public RemoveFromCartEvent(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
