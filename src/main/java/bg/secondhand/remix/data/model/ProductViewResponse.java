package bg.secondhand.remix.data.model;

/**
 * Answer of the product page request: the full details of one product.
 */
public class ProductViewResponse extends BaseResponse {

    private ProductDetails product;

    public ProductDetails getProduct() {
        return product;
    }
}
