/*
 * Six constants naming deep link targets, carried by DynamicLinks and events.
 */
package bg.secondhand.remix.dynamiclinks;

public enum DeepLinkType {
    PRODUCTS,
    SALE_COLLECTION,
    OUTLET_COLLECTION,
    PRE_COLLECTION,
    FAVOURITES,
    WEBVIEW
}
