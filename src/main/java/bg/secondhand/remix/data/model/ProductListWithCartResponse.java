/*
 * Pairs a product list response with a cart response so both results can be passed around as one
 * value. The constructor takes both, and the setters can replace either one afterwards without
 * touching the other.
 */
package bg.secondhand.remix.data.model;

public class ProductListWithCartResponse {

    private ProductListResponse productListResponse;
    private CartResponse cartResponse;

    public ProductListWithCartResponse(ProductListResponse productListResponse, CartResponse cartResponse) {
        this.productListResponse = productListResponse;
        this.cartResponse = cartResponse;
    }

    public ProductListResponse getProductListResponse() {
        return productListResponse;
    }

    public void setProductListResponse(ProductListResponse productListResponse) {
        this.productListResponse = productListResponse;
    }

    public CartResponse getCartResponse() {
        return cartResponse;
    }

    public void setCartResponse(CartResponse cartResponse) {
        this.cartResponse = cartResponse;
    }
}
