package bg.secondhand.remix.data.model;

/**
 * Answer of the cart request: the cart with its items and totals.
 */
public class CartResponse extends BaseResponse {

    private Cart cart;

    public Cart getCart() {
        return cart;
    }
}
