package bg.secondhand.remix.data.model;

/**
 * Answer to removing a product from the cart. Only the common status and message are read.
 */
public class CartRemoveResponse extends BaseResponse {
}
