/*
 * Wraps one private SharedPreferences file behind a lazily built process-wide instance and exposes
 * typed getters and setters for market, session, banner, filter and developer settings. Single
 * values are written through setPreference, which picks the editor method from the value's runtime
 * class and commits synchronously, while string sets are copied, changed and written back whole.
 * Several getters fall back to Config defaults when a key is absent, and developer mode overrides
 * the domain and webview URL returned. saveSelectedMarket fills the market keys and switchLanguage
 * removes some of them, which is what makes isFirstLaunch true again.
 */
package bg.secondhand.remix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.data.model.Market;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.socketio.SocketIOManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferenceUtils {

    private static final String PREF_FILE_NAME = "RemixPref";
    /**
     * These values are the stored key names; changing one orphans data already saved under the old
     * name.
     */
    private static final String KEY_APP_LANGUAGE_CODE = "key_app_language_code";
    private static final String KEY_APP_COUNTRY_CODE = "key_app_country_code";
    private static final String KEY_APP_DOMAIN = "key_app_domain";
    private static final String KEY_APP_CURRENCY_SYMBOL = "key_app_currency_symbol";
    private static final String KEY_APP_CURRENCY = "key_app_currency";
    private static final String KEY_APP_BRANDSLIST_MODIFIED = "key_app_brandslist_modified";
    private static final String BRANDSLIST_JSON = "";
    private static final String KEY_APP_BANNER_ID = "key_app_banner_id";
    private static final String KEY_APP_BANNER_CLOSED = "key_app_banner_closed";
    private static final String KEY_APP_LISTING_TIME = "key_app_listing_time";
    private static final String KEY_AUTH_KEY ="key_auth_key";
    private static final String KEY_SESSION_TOKEN = "key_session_token";
    private static final String KEY_USER_EMAIL = "key_user_email";
    private static final String KEY_USER_SFP = "key_user_sfp";
    private static final String KEY_APP_INSTALLED = "key_app_installed";
    private static final String KEY_USER_NOTIFICATION = "key_user_notification";
    private static final String KEY_EMAIL_SUGGESTIONS = "key_email_suggestions";
    private static final String KEY_COOKIES = "key_cookies";
    private static final String KEY_APP_LAST_LAUNCH_DATE = "key_app_last_lauch_date";
    private static final String KEY_APP_LAST_POPUP_DATE = "key_app_last_popup_date";
    private static final String KEY_APP_FIREBASE_TOPIC = "key_app_firebase_topic";
    private static final String KEY_APP_FIREBASE_APP_TOPIC = "key_app_firebase_app_topic";
    private static final String KEY_APP_SCAN_BAG = "key_app_scan_bag";
    private static final String KEY_APP_WEBVIEW_URL = "key_app_webview_url";
    private static final String KEY_LOADED_FILTERS = "key_loaded_filters";

    // Developer mods
    private static final String KEY_APP_DEVELOPER_MODE = "key_app_developer_mode";
    private static final String KEY_APP_DEVELOPER_DOMAIN = "key_app_developer_domain";
    private static final String KEY_APP_DEVELOPER_SOCKET = "key_app_developer_socket";
    private static final String KEY_APP_PRE_COLLECTION =  "key_app_pre_collection";
    private static final String KEY_APP_SALE_COLLECTION =  "key_app_sale_collection";
    private static final String KEY_APP_OUTLET_COLLECTION =  "key_app_outlet_collection";

    private static final String KEY_APP_SEGMENT_KEY = "key_segment";


    /**
     * Topic names are prefix plus country code, e.g. "android-" with "BG" gives "android-BG".
     */
    private static final String FIREBASE_TOPIC_PREFIX = "android-";
    private static final String FIREBASE_APP_TOPIC_PREFIX = "app-";


    //static instance
    private static PreferenceUtils instance;

    /**
     * Created on first use from the application object, so it holds no activity context.
     */
    public static PreferenceUtils get() {
        if (instance == null) {
            instance = new PreferenceUtils(RemixApplication.getInstance());
        }
        return instance;
    }

    private final transient SharedPreferences prefs;

    private PreferenceUtils(Context context) {
        prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the exact boxed classes String, Boolean, Integer, Long and Float are accepted; anything
     * else throws UnsupportedOperationException, and a null value fails on getClass().
     */
    private <T> void setPreference(String key, T value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value.getClass().equals(String.class)) {
            editor.putString(key, (String) value);

        } else if (value.getClass().equals(Boolean.class)) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value.getClass().equals(Integer.class)) {
            editor.putInt(key, (Integer) value);
        } else if (value.getClass().equals(Long.class)) {
            editor.putLong(key, (Long) value);
        } else if (value.getClass().equals(Float.class)) {
            editor.putFloat(key, (Float) value);
        } else {
            //if there is a need to add a new primitive type. - edit here.
            throw new UnsupportedOperationException("Need to add a primitive type to shared prefs");
        }
        // commit() writes synchronously on the calling thread, and each call commits on its own,
        // so multi-key savers such as saveSelectedMarket do one write per key.
        editor.commit();
    }

    public boolean isFirstLaunch() {
        // In this class the language key is written only by saveSelectedMarket and removed by
        // switchLanguage, so this stays true until a market is chosen and turns true again after a
        // language switch.
        return !prefs.contains(KEY_APP_LANGUAGE_CODE);
    }

    public boolean isWebviewUrlSet() {
        // True once saveSelectedMarket has stored a webview URL, until switchLanguage removes it.
        if (prefs.contains(KEY_APP_WEBVIEW_URL)) {
            return true;
        }
        return false;
    }

    public void saveSelectedMarket(Market selectedMarket) {
        if (selectedMarket == null) {
            return;
        }

        // In developer mode the stored production domain is left untouched, so turning developer
        // mode off restores the last real market domain.
        if(!isDeveloperMode()) {
            setPreference(KEY_APP_DOMAIN, selectedMarket.getDomain());
        }

        setPreference(KEY_APP_LANGUAGE_CODE, selectedMarket.getLangCode());
        setPreference(KEY_APP_COUNTRY_CODE, selectedMarket.getCountryCode());
        setPreference(KEY_APP_CURRENCY_SYMBOL, selectedMarket.getCurrencySymbol());
        setPreference(KEY_APP_CURRENCY, selectedMarket.getCurrency());
        setPreference(KEY_APP_SEGMENT_KEY, selectedMarket.getSegmentKey());
        setPreference(KEY_APP_SCAN_BAG, selectedMarket.isRemixScanBag());
        setPreference(KEY_APP_WEBVIEW_URL, selectedMarket.getWebviewUrl());

    }

    public String getAppDomain() {
        String domain = prefs.getString(KEY_APP_DOMAIN, null);
        // With no saved domain the production default is returned even in developer mode, because
        // this check runs before the developer-mode one.
        if (domain == null) {
            return "https://www.outlet-store.example";
        }

        return isDeveloperMode() ? getDeveloperDomain() : domain;
    }

    public String getAppLanguageCode() {
        String langCode = prefs.getString(KEY_APP_LANGUAGE_CODE, null);

        // Falls back to the configured default until a market is saved; the country and currency
        // getters follow the same pattern.
        if (langCode == null) {
            return Config.DEFAULT_LANGUAGE_CODE;
        }

        return langCode;
    }

    public String getAppCountryCode() {
        String code = prefs.getString(KEY_APP_COUNTRY_CODE, null);
        if (code == null) {
            return Config.DEFAULT_COUNTRY_CODE;
    }

        return code;
    }

    public String getAppWebviewUrl() {
        String webviewUrl = prefs.getString(KEY_APP_WEBVIEW_URL, null);
        // An unset URL falls back to getAppDomain; otherwise developer mode builds the developer
        // domain plus the lower-cased country, e.g. "BG" becomes "/bg".
        if (webviewUrl == null) {
            return getAppDomain();
        }

        return isDeveloperMode() ? getDeveloperDomain() + "/" + getAppCountryCode().toLowerCase() : webviewUrl;
    }


    public boolean isScanRemixBag() {
        return prefs.getBoolean(KEY_APP_SCAN_BAG, false);
    }

    public String getAppLastLaunchDate() {
        return prefs.getString(KEY_APP_LAST_LAUNCH_DATE, null);
    }

    public void updateAppLastLaunchDate(String currentDate) {
        setPreference(KEY_APP_LAST_LAUNCH_DATE, currentDate);
    }

    public String getAppLastPopupDate() {
        return prefs.getString(KEY_APP_LAST_POPUP_DATE, null);
    }

    public void updateAppLastPopupDate(String currentDate) {
        setPreference(KEY_APP_LAST_POPUP_DATE, currentDate);
    }

    public String getAppFirebaseTopic() {
        return prefs.getString(KEY_APP_FIREBASE_TOPIC, null);
    }

    public String getAppFirebaseAppTopic() {
        return prefs.getString(KEY_APP_FIREBASE_APP_TOPIC, null);
    }

    public void updateAppFirebaseTopic() {
        // Reads the current country code, so it reflects whichever market was saved last, e.g.
        // "RO" stores "android-RO".
        setPreference(KEY_APP_FIREBASE_TOPIC, FIREBASE_TOPIC_PREFIX+getAppCountryCode());
    }

    public void updateAppFirebaseAppTopic() {
        setPreference(KEY_APP_FIREBASE_APP_TOPIC, FIREBASE_APP_TOPIC_PREFIX+getAppCountryCode());
    }

    /**
     * Only the device topic is removed here; the app topic key stays.
     */
    public void deleteAppFirebaseTopic() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_APP_FIREBASE_TOPIC);
        editor.commit();
    }

    public String getAppCurrencySymbol() {
        String symbol = prefs.getString(KEY_APP_CURRENCY_SYMBOL, null);
        if (symbol == null) {
            return Config.DEFAULT_CURRENCY_SYMBOL;
        }

        return symbol;
    }

    public void saveBrandsListLastModified(String lastModifiedTime) {
        setPreference(KEY_APP_BRANDSLIST_MODIFIED, lastModifiedTime);

    }

    public String getBrandsListLastModified() {
        // Defaults to an empty string, so callers see no last-modified time before the first save.
        return prefs.getString(KEY_APP_BRANDSLIST_MODIFIED, "");
    }

    public void saveBrandsList(List<Brand> brandsList) {
        Gson gson = new Gson();
        String json = gson.toJson(brandsList);
        setPreference(BRANDSLIST_JSON, json);
    }

    public List<Brand> getBrandsList() {
        Gson gson = new Gson();
        // The list is stored as one JSON string and restored through a TypeToken so Gson builds
        // Brand objects rather than generic maps.
        Type listType = new TypeToken<List<Brand>>() {}.getType();
        return gson.fromJson(prefs.getString(BRANDSLIST_JSON, ""), listType);
    }

    public void removeBrandsData() {
        // Removing both entries means the next load finds no cached list and no last-modified
        // time.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(BRANDSLIST_JSON);
        editor.remove(KEY_APP_BRANDSLIST_MODIFIED);
        editor.commit();
    }

    public String getAppCurrency() {
        String currency = prefs.getString(KEY_APP_CURRENCY, null);
        if (currency == null) {
            return Config.DEFAULT_CURRENCY;
        }

        return currency;
    }

    public String getAppSegmentKey() {

        // No default: null until a market with a segment key is saved.
        return prefs.getString(KEY_APP_SEGMENT_KEY, null);
    }

    public int getBannerId() {
        return prefs.getInt(KEY_APP_BANNER_ID, 0);
    }


    public void setBannerId(int id) {
        // A new banner id resets the closed flag, so a banner the user closed earlier does not
        // hide the new one.
        setPreference(KEY_APP_BANNER_ID, id);
        setPreference(KEY_APP_BANNER_CLOSED, false);
    }

    public boolean isBannerClosed() {
        return prefs.getBoolean(KEY_APP_BANNER_CLOSED, false);
    }

    public void setBannerClosed(boolean isClosed) {
        setPreference(KEY_APP_BANNER_CLOSED, isClosed);
    }

    public void setCurrentListingTime() {
        // Stored in whole seconds as a Long, which setPreference maps to putLong;
        // resetLastListingTime writes 0L, the same value returned when unset.
        setPreference(KEY_APP_LISTING_TIME, System.currentTimeMillis() / 1000L);
    }

    public Long getLastListingTime() {
        return prefs.getLong(KEY_APP_LISTING_TIME, 0);
    }

    public void resetLastListingTime() {
        setPreference(KEY_APP_LISTING_TIME, 0L);
    }

    public void saveAuthData(String authKey, String token) {
            setPreference(KEY_AUTH_KEY, authKey);
            setPreference(KEY_SESSION_TOKEN, token);
    }

    public void saveUserData(UserData userData) {
        if (userData == null) {
            return;
        }
        // Each saved user email is also added to the suggestion set.
        setPreference(KEY_USER_EMAIL, userData.getEmail());
        setPreference(KEY_USER_NOTIFICATION, userData.areNotificationsEnabled());
        setPreference(KEY_USER_SFP, userData.isSfp());
        saveEmailToSuggestions(userData.getEmail());
    }

    public void logoutUser() {
        // Values are blanked rather than removed; notification and SFP flags and email suggestions
        // are kept, while the cookie set is removed.
        setPreference(KEY_AUTH_KEY, "");
        setPreference(KEY_SESSION_TOKEN, "");
        setPreference(KEY_USER_EMAIL, "");
        prefs.edit().remove(KEY_COOKIES).commit();
    }

    public boolean isUserLoggedIn() {
        // True only for a non-empty auth key, so both a missing key and the blank value logoutUser
        // writes read as logged out.
        return !TextUtils.isEmpty(prefs.getString(KEY_AUTH_KEY, null));
    }

    public String getAuthKey() {
        return prefs.getString(KEY_AUTH_KEY, null);
    }

    public String getSessionToken() {
       return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public void saveSessionToken(String token) {
        setPreference(KEY_SESSION_TOKEN, token);
    }

    public String getUserEmail() {
        return prefs.getString(KEY_USER_EMAIL, null);
    }

    public boolean isSfpUser() {
        return prefs.getBoolean(KEY_USER_SFP, false);
    }

    public boolean areUserNotificationsEnabled() {
        return prefs.getBoolean(KEY_USER_NOTIFICATION, true);
    }

    public void toggleNotificationsEnabled() {
        // Uses the same default true as areUserNotificationsEnabled, so the first toggle on a
        // fresh install turns notifications off.
        setPreference(KEY_USER_NOTIFICATION, !prefs.getBoolean(KEY_USER_NOTIFICATION, true));
    }

    public void saveCookies(HashSet<String> cookies) {
        // The given set is written whole and committed synchronously, like setPreference.
        prefs.edit().putStringSet(KEY_COOKIES, cookies).commit();
    }

    public HashSet<String> getCookies() {
        return (HashSet<String>)prefs.getStringSet(KEY_COOKIES, new HashSet<>());
    }

    public void saveEmailToSuggestions(String email) {
       // Copy: the set returned by SharedPreferences must not be modified in place
       Set<String> existing = new HashSet<>(prefs.getStringSet(KEY_EMAIL_SUGGESTIONS, new HashSet<>()));
       // A duplicate email causes no write at all.
       if(!existing.contains(email)) {
           existing.add(email);
           prefs.edit().putStringSet(KEY_EMAIL_SUGGESTIONS, existing).commit();
       }
    }

    public List<String> getEmailSuggestions() {
        return new ArrayList<>(prefs.getStringSet(KEY_EMAIL_SUGGESTIONS, new HashSet<>()));
    }

    public boolean isFilterLoaded(String filterKey) {
        // Membership test against a copy of the stored set of filter keys recorded by addFilter.
        List<String> filters = new ArrayList<>(prefs.getStringSet(KEY_LOADED_FILTERS, new HashSet<>()));
        return filters.contains(filterKey);
    }

    public void addFilter(String filterKey) {
        // Same copy-then-write pattern as saveEmailToSuggestions; a key already present is not
        // written again.
        Set<String> existing = new HashSet<>(prefs.getStringSet(KEY_LOADED_FILTERS, new HashSet<>()));
        if(!existing.contains(filterKey)) {
            existing.add(filterKey);
            prefs.edit().putStringSet(KEY_LOADED_FILTERS, existing).commit();
        }
    }

    public void clearFilters() {
        // Stores an empty set rather than removing the key; readers get the same empty result
        // either way.
        prefs.edit().putStringSet(KEY_LOADED_FILTERS, new HashSet<>()).commit();
    }

    public void setAppInstalled() {
        setPreference(KEY_APP_INSTALLED, true);
    }

    public boolean isAppInstalled() {
        return prefs.getBoolean(KEY_APP_INSTALLED, false);
    }

    public boolean isDeveloperMode() {
        // Off by default; saveSelectedMarket, getAppDomain, getAppWebviewUrl and ImageUtil all
        // branch on it.
        return prefs.getBoolean(KEY_APP_DEVELOPER_MODE, false);
    }

    public void setDeveloperMode(boolean developerMode) {
        setPreference(KEY_APP_DEVELOPER_MODE, developerMode);
    }

    public String getDeveloperDomain() {
        // Default developer base used until setDeveloperDomain stores one; it feeds the domain,
        // webview and image URLs while developer mode is on.
        return prefs.getString(KEY_APP_DEVELOPER_DOMAIN, "http://mobile-apps.dev.outlet-store.example");
    }

    public void setDeveloperDomain(String developerDomain) {
        setPreference(KEY_APP_DEVELOPER_DOMAIN, developerDomain);
    }

    public String getDeveloperSocket() {
        return prefs.getString(KEY_APP_DEVELOPER_SOCKET, SocketIOManager.getDefaultDevSocket());
    }

    public void setDeveloperSocket(String developerSocket) {
        setPreference(KEY_APP_DEVELOPER_SOCKET, developerSocket);
    }

    public boolean isActivePreCollection() {
        return prefs.getBoolean(KEY_APP_PRE_COLLECTION, false);
    }

    public boolean isActiveSaleCollection() {
        return prefs.getBoolean(KEY_APP_SALE_COLLECTION, false);
    }

    public boolean isActiveOutletCollection() {
        return prefs.getBoolean(KEY_APP_OUTLET_COLLECTION, false);
    }

    public void setPreCollection(boolean preCollection) { setPreference(KEY_APP_PRE_COLLECTION, preCollection); }

    public void setSaleCollection(boolean saleCollection) { setPreference(KEY_APP_SALE_COLLECTION, saleCollection); }

    public void setOutletCollection(boolean outletCollection) { setPreference(KEY_APP_OUTLET_COLLECTION, outletCollection); }

    public void switchLanguage() {
       // After these removals the country and language getters return Config defaults, the webview
       // URL falls back to the domain and isFirstLaunch is true; domain, currency and segment stay
       // until the next saveSelectedMarket. Each removal commits separately.
       prefs.edit().remove(KEY_APP_COUNTRY_CODE).commit();
       prefs.edit().remove(KEY_APP_LANGUAGE_CODE).commit();
       prefs.edit().remove(KEY_APP_WEBVIEW_URL).commit();
       deleteAppFirebaseTopic();
    }
}
