/*
 * Carries the id of a product added to the cart together with the server response for that add, so
 * listeners can act on the result.
 */
package bg.secondhand.remix.products.events;

import bg.secondhand.remix.data.model.CartAddResponse;

public class AddToCartEvent {
    private String productId;

    private CartAddResponse response;

    public AddToCartEvent(String productId, CartAddResponse response) {
        this.productId = productId;
        this.response = response;
    }

    public String getProductId() {
        return productId;
    }

    public CartAddResponse getResponse() {
        return response;
    }
}
