/*
 * Holds app-wide constants: fixed server addresses, locale and currency defaults, the backend API
 * version and relative page paths. The getters read their base from PreferenceUtils on every call,
 * so a domain changed in preferences applies from the next call without restarting.
 */
package bg.secondhand.remix.utils;

public class Config {

    public static final String DEFAULT_DOMAIN = "https://shop-main.example";
    public static final String DEFAULT_DOMAIN_DEV = "http://mobile-apps.dev.shop-main.example";
    public static final String DEFAULT_DOMAIN_STAGING = "http://staging.shop-bg.example";
    public static final String USER_PROFILE_URL_VOUCHER = "/voucher/index";

    /**
     * Returns whatever domain preferences hold at call time; the DEFAULT_DOMAIN constants are not
     * read here.
     */
    public final static String getBaseUrl() {
        return PreferenceUtils.get().getAppDomain();
    }

    public final static String getWebviewUrl() {
        return PreferenceUtils.get().getAppWebviewUrl();
    }

    /**
     * Appends "/api/" to the current domain, so domain "d" gives "d/api/"; a stored domain ending
     * in "/" would give "d//api/".
     */
    public final static String getBaseApiUrl() {
        return getBaseUrl() + "/api/";
    }

    /**
     * Same joining as getBaseApiUrl, with "/assets/" instead.
     */
    public final static String getBaseAssetsUrl() {
        return getBaseUrl() + "/assets/";
    }

    public static final String DEFAULT_LANGUAGE_CODE = "bg";
    public static final String DEFAULT_CURRENCY = "BGN";
    public static final String DEFAULT_CURRENCY_SYMBOL = "лв.";


  public static final String DEFAULT_COUNTRY_CODE = "BG";

    public static final String DYNAMIC_LINKS_FIREBASE = "https://shop-links.example";
    /**
     * Unlike DEFAULT_DOMAIN, this ends with "/".
     */
    public static final String DEEP_LINKING_BASE_URL = "https://shop-main.example/";

    public static final String BACKEND_API_VERSION = "29";

  // Media related data
  public static final String MEDIA_SERVER_URL = "https://media.shop-eu.example/";

  //Scan SFP Constants
  public static final String SFP_SCAN_CODE = "/package/directScanCode";


  //My Account Constants
  public static final String USER_PROFILE_URL_ORDER_BAG = "/package/first";
  public static final String USER_PROFILE_URL_SELL = "/sell";
  public static final String USER_PROFILE_URL_ORDERS = "/user/orderHistory";
  public static final String USER_PROFILE_URL_WALLET = "/wallet";
  public static final String USER_PROFILE_URL_BILLING_DATA = "/billingData";
  public static final String USER_PROFILE_URL_USAGE_CONDITIONS = "/site/policyDocuments?type=TC";
  public static final String USER_PROFILE_URL_IBAN_LIST = "/iban/list";
  public static final String USER_PROFILE_URL_HOW_IT_WORKS = "/site/fallingPrices";
  public static final String USER_PROFILE_URL_MY_SELLS = "/packageHistory/list";
  public static final String USER_PROFILE_URL_CALCULATOR = "/sell/calculator";
  public static final String USER_PROFILE_URL_SFP_HOW_IT_WORKS = "/sell/howItWorks";
  public static final String USER_PROFILE_URL_BRANDS = "/sell/brand";
  public static final String USER_PROFILE_URL_ADDRESSES = "/addresses";
    public static final String USER_PROFILE_URL_COOKIE_POLICY = "/site/policyDocuments?type=CP";
    public static final String USER_PROFILE_URL_PROMOTION = "/page/discount";
    public static final String USER_PROFILE_URL_FAQ = "/faq";
    public static final String USER_PROFILE_URL_CONTACT = "/page/contact";
    public static final String USER_PROFILE_URL_DONATE = "/site/sosDonations";
    public static final String USER_PROFILE_URL_RETURNS = "/reclamation/create";
    public static final String USER_PROFILE_URL_RETURNS_FINISHED =  "/reclamation/finished";
    public static final String USER_PROFILE_URL_MY_DONATIONS =  "/sos/index";
    public static final String CART_CHECKOUT_URL =   "/cart/first";
}
