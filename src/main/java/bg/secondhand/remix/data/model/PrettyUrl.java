package bg.secondhand.remix.data.model;

/**
 * Answer of the share request: the public web address of a product.
 */
public class PrettyUrl extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
