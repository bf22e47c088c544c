package bg.secondhand.remix.markets.events;

/**
 * Posted when a market row is tapped: the market's language and country codes, stored as passed.
 */
public class SelectMarketEvent {
    private String languageCode;
    private String countryCode;

    public SelectMarketEvent(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
