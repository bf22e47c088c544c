/*
 * Reports user login and logout and named custom events to Emarsys Mobile Engage through static
 * MobileEngage calls. Product events attach a string map built by getProductAttributes, while the
 * other events send only the name with null attributes. Unlike SegmentUtil, no method checks a
 * stored key first, so every call goes straight to MobileEngage.
 */
package bg.secondhand.remix.utils.analytics;

import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.UserData;

import com.emarsys.mobileengage.MobileEngage;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for Emarsys customer engagement tool.
 * Identifies the user and tracks custom app events.
 */
public class EmarsysUtils {

    /**
     * Passed unchanged as the first appLogin argument together with the email; both email
     * overloads use it.
     */
    private static final int IDENTIFY_PARAM = 3;
    public static final String applicationCode = "YOUR_APPLICATION_CODE";
    public static final String applicationPassword = "YOUR_APPLICATION_PASSWORD";

    /**
     * Logs in without any contact value.
     */
    public static void identifyUser() {
        MobileEngage.appLogin();
    }

    public static void identifyUser(String email) {
        MobileEngage.appLogin(IDENTIFY_PARAM, email);
    }

    /**
     * Same call as identifyUser(String) with the email read from userData; a null userData throws
     * before MobileEngage is reached.
     */
    public static void identifyUser(UserData userData) {
        MobileEngage.appLogin(IDENTIFY_PARAM, userData.getEmail());
    }

    public static void logoutUser() {
        MobileEngage.appLogout();
    }

    public static void trackProductViewed(Product product) {
        trackCustomEvent(EmarsysConstants.ACTION_PRODUCT_VIEWED, getProductAttributes(product));
    }

    public static void trackProductAdded(Product product) {
        trackCustomEvent(EmarsysConstants.ACTION_PRODUCT_ADDED, getProductAttributes(product));
    }

    public static void trackCheckoutStarted() {
        trackCustomEvent(EmarsysConstants.ACTION_CHECKOUT_STARTED);
    }

    public static void trackLead() {
        trackCustomEvent(EmarsysConstants.ACTION_LEAD);
    }

    public static void trackRegistration() {
        trackCustomEvent(EmarsysConstants.ACTION_REGISTRATION);
    }

    public static void trackApplicationOpened() {
        trackCustomEvent(EmarsysConstants.ACTION_APP_OPENED);
    }

    public static void trackOrderCompleted() {
        trackCustomEvent(EmarsysConstants.ACTION_ORDER_COMPLETED);
    }

    public static void trackRemixBagOrdered() {
        trackCustomEvent(EmarsysConstants.ACTION_REMIX_BAG_ORDERED);
    }

    public static void trackApplicationInstalled() {
        trackCustomEvent(EmarsysConstants.ACTION_APP_INSTALLED);
    }

    /**
     * Emarsys counterpart of SegmentUtil.getProductProperties, using Emarsys keys. The brand entry
     * is added only when hasBrand() is true, and every value is stored as a string.
     */
    private static Map<String, String> getProductAttributes(Product product) {
        Map<String, String> productProperties = new HashMap<>();
        productProperties.put(EmarsysConstants.PARAMETER_PRODUCT_ID, product.getSku());
        productProperties.put(EmarsysConstants.PARAMETER_CATEGORY, product.getUniversalName());
        if(product.hasBrand()) {
            productProperties.put(EmarsysConstants.PARAMETER_BRAND, product.getBrand());
        }
        productProperties.put(EmarsysConstants.PARAMETER_PRICE, product.getPriceEur());
        return productProperties;
    }

    private static void trackCustomEvent(String eventName, Map<String, String> attributes) {
        MobileEngage.trackCustomEvent(eventName, attributes);
    }

    /**
     * Events without product data pass a null attribute map.
     */
    private static void trackCustomEvent(String eventName) {
        MobileEngage.trackCustomEvent(eventName, null);
    }
}
