/*
 * Holds the Emarsys custom event names and attribute keys that EmarsysUtils uses, plus
 * notification key names. The event and attribute names are package-private; the notification keys
 * are public, so code outside this package can read them.
 */
package bg.secondhand.remix.utils.analytics;

public class EmarsysConstants {

    static final String ACTION_PRODUCT_VIEWED = "product_viewed";

    static final String ACTION_PRODUCT_ADDED = "product_added_to_cart";

    static final String ACTION_CHECKOUT_STARTED = "checkout_started";

    static final String ACTION_LEAD = "lead";

    static final String ACTION_REGISTRATION = "registration";

    static final String ACTION_APP_OPENED = "application_opened";

    static final String ACTION_ORDER_COMPLETED = "order_completed";

    static final String ACTION_REMIX_BAG_ORDERED = "remix_bag_ordered";

    static final String ACTION_APP_INSTALLED = "application_installed";

    /**
     * getProductAttributes uses these keys; product_id carries the SKU.
     */
    static final String PARAMETER_PRODUCT_ID = "product_id";

    static final String PARAMETER_CATEGORY = "category";

    static final String PARAMETER_BRAND = "brand";

    static final String PARAMETER_PRICE = "price";

    /**
     * Unlike the entries above, these are public.
     */
    public static final String NOTIFICATION_KEY = "ems_msg";

    public static final String NOTIFICATION_DEEP_URL = "deepUrl";

    public static final String NOTIFICATION_PAYLOAD = "payload";

    public static final String NOTIFICATION_DATA_PARAMS = "u";
}
