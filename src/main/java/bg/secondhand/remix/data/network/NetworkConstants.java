/*
 * Names of request parameters shared across the network layer.
 */
package bg.secondhand.remix.data.network;

public class NetworkConstants {

    public static String PAGE_PARAM = "page";

    /**
     * ServiceFactory looks for this name in the query string and the form body to put in a renewed
     * token, so it must match the name RemixService sends.
     */
    public static String SESSION_TOKEN_PARAM = "sessionToken";

    public static String PRE_PARAM = "pre";

    public static String SALE_PARAM = "sale";

    public static String OUTLET_PARAM = "outlet";

    public static String SORT_PARAM = "sort";

    public static String FAV_PARAM = "fav";

    public static String USER_FILTER_ID_PARAM = "userFilter";
}
