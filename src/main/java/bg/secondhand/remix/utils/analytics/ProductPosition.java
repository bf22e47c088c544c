/*
 * Names the screen a favourites or cart action came from; SegmentUtil sends getPosition() text as
 * the position property.
 */
package bg.secondhand.remix.utils.analytics;

public enum ProductPosition {

    LISTING("listing"), PRODUCT_PAGE("product page"), FAVOURITES("favourites");

    private String position;

    ProductPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
