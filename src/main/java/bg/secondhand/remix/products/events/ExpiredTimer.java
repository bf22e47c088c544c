/*
 * Event holding the id of the product whose timer has run out.
 */
package bg.secondhand.remix.products.events;

public class ExpiredTimer {
    private String productId;

    public ExpiredTimer(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
