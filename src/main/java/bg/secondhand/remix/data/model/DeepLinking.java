/*
 * A BaseResponse that also carries a single PromoFilter under the key "filter".
 */
package bg.secondhand.remix.data.model;

public class DeepLinking extends BaseResponse {
    private PromoFilter filter;

    public PromoFilter getFilter() {
        return filter;
    }

    public void setFilter(PromoFilter filter) {
        this.filter = filter;
    }
}
