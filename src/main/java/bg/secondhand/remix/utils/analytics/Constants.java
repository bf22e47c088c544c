/*
 * Holds the Segment event names and property keys that SegmentUtil sends. The fields are
 * package-private, so only code in this analytics package reads them. Product events share the
 * product keys below, and the filtered-list event nests type/value maps under filters and sorts.
 */
package bg.secondhand.remix.utils.analytics;

public class Constants {

    /**
     * Segment.com events
     */
    static final String ACTION_PRODUCT_LIST_VIEWED = "Product List Viewed";

    /**
     * Sent with filters as a list of maps keyed by type and value, and with sorts as one such map.
     */
    static final String ACTION_PRODUCT_LIST_FILTERED = "Product List Filtered";
    static final String PARAMETER_FILTERS = "filters";
    static final String PARAMETER_SORTS = "sorts";
    static final String FILTER_TYPE = "type";
    static final String FILTER_VALUE = "value";
    /**
     * trackUtmCampaign puts the raw link string under this key.
     */
    static final String PARAMETER_UTM = "utm_params";

    /**
     * SegmentUtil.getProductProperties fills product_id, category, brand and price; position takes
     * ProductPosition text.
     */
    static final String ACTION_PRODUCT_VIEWED = "Product Viewed";
    static final String PARAMETER_PRODUCT_ID = "product_id";
    static final String PARAMETER_SKU = "sku";
    static final String PARAMETER_CATEGORY = "category";
    static final String PARAMETER_BRAND = "brand";
    static final String PARAMETER_PRICE = "price";
    static final String PARAMETER_POSITION = "position";
    static final String PARAMETER_DISCOUNT = "discount";

    static final String ACTION_PRODUCT_ADDED = "Product Added to Cart";

    static final String ACTION_PRODUCT_REMOVED = "Product Removed";

    static final String ACTION_CHECKOUT_STARTED = "Checkout Started";

    static final String ACTION_PRODUCT_ADDED_TO_FAVOURITES = "Product Added to Favourites";

    static final String ACTION_PRODUCT_REMOVED_FROM_FAVOURITES = "Product Removed from Favourites";

    static final String ACTION_FAVOURITE_PRODUCT_ADDED_TO_CART = "Favourite Product Added to Cart";

    static final String ACTION_LEAD = "Lead";

    static final String ACTION_REGISTRATION = "Registration";

    static final String ACTION_PERSONAL_FILTER_CREATED = "Personal Filter Created";

    static final String ACTION_SHARE_PRODUCT = "Product Shared";

    static final String ACTION_OPEN_SHARE_PRODUCT = "Open Shared Product";

    static final String ACTION_UTM_OPENED = "Utm Link Open";

    /**
     * Only the product viewed event adds this key, with the value EUR.
     */
    static final String PARAMETER_CURRENCY = "currency";
}
