/*
 * Five tab constants; DynamicLinks keeps one as its active tab, or null after a reset.
 */
package bg.secondhand.remix.dynamiclinks;

public enum  TabNames {
    PRODUCTS,
    PRE_COLLECTION,
    SALE_COLLECTION,
    OUTLET_COLLECTION,
    FAVOURITES
}
