package bg.secondhand.remix.data.model;

/**
 * A country shop the app can work with. Saving the selected market stores every value here in the
 * preferences, so none of the strings may be null. domain has no trailing '/', and an empty
 * segmentKey turns analytics off.
 */
public class Market {

    private String id;

    private String countryName;

    private String langCode;

    private String countryCode;

    private String domain;

    private String currencySymbol;

    private String currency;

    private String segmentKey;

    private boolean remixScanBag;

    private String webviewUrl;

    public String getId() {
        return id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDomain() {
        return domain;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSegmentKey() {
        return segmentKey;
    }

    public boolean isRemixScanBag() {
        return remixScanBag;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }
}
