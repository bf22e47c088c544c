/*
 * Shared string constants: extra and bundle keys for passing deep-link data between components,
 * plus relative URL paths that are matched when links are handled.
 */
package bg.secondhand.remix.utils;

public class IntentConstants {

    /**
     * Extras are looked up by exact string, so a changed value must change on both the writing and
     * the reading side.
     */
    public static final String DEEP_LINKING_KEY = "rmx_dl_url";
    public static final String DEEP_LINKING_DIRECT_KEY = "rmx_dl_direct_url";
    public static final String DEEP_LINKING_IMG_URL = "rmx_dl_img_url";
    public static final String DEEP_LINKING_DATA_TITLE = "rmx_dl_data_title";
    public static final String DEEP_LINKING_DATA_MESSAGE = "rmx_dl_data_message";
    public static final String REMIX_BUNDLE_EXTRA = "rmx_bundle";
    public static final String SETTINGS_CHANGE_LANG = "settings_change_lang";

    //Confirm Email params
    public static final String EMAIL_PATH_VALIDATION = "user/activate";
    public static final String CONFIRM_EMAIL_CODE = "code";

    //SFP Direct scan param
    public static final String SFP_DIRECT_SCAN = "package/directScanCode";

    //Share product code
    public static final String SHARE_PRODUCT = "product/view";
}
