package bg.secondhand.remix.data.model;

import android.graphics.Color;

import bg.secondhand.remix.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcel;

/**
 * A product as listed and kept in the cart. The JSON keys are the field names. Prices are display
 * strings without the currency; colours are hex strings without '#'. The package-private fields
 * are read and written directly by ProductDetails$$Parcelable, so a field added here has to be
 * added there too.
 */
@Parcel
public class Product {

    /**
     * Numeric string.
     */
    String id;

    String title;

    String brand;

    String sizeName;

    String condition;

    /**
     * Value of the main category the product belongs to.
     */
    String mainCategory;

    /**
     * Language-independent category name reported to analytics.
     */
    String universalName;

    String sku;

    /**
     * Path of the image folder, ending with '/'.
     */
    String imagePath;

    String imageName;

    String imageArchive;

    /**
     * Current price.
     */
    String price;

    /**
     * Price before any discount; the current price stands in when it is missing.
     */
    String priceOriginal;

    String sourcePrice;

    /**
     * Current price in euro, reported to analytics.
     */
    String priceEur;

    /**
     * Percentage of the daily promo discount, e.g. "20"; no promo when missing or not above 0.
     */
    String promo;

    String promoTextColor;

    String promoBackgroundColor;

    String redPriceTextColor;

    String redPriceBackgroundColor;

    String redPriceBorderColor;

    String badgeText;

    String badgeTextColor;

    String badgeBackgroundColor;

    /**
     * Name of the sale campaign the product is in; empty or missing when it is in none.
     */
    String campaign;

    /**
     * Seconds the product's sale still runs, counted from when it was loaded; 0 when not on sale.
     */
    long lifetime;

    List<Campaign> campaigns = new ArrayList<>();

    List<DiscountDetails> discountDetails = new ArrayList<>();

    /**
     * Non-zero for products of the next-season collection.
     */
    int rate;

    /**
     * Season icon of a next-season product: "summer" for the sun, anything else for the snowflake.
     */
    String preCollectionIcon;

    boolean outlet;

    boolean isNew;

    boolean isSold;

    /**
     * Number of users who like the product, as a numeric string.
     */
    String productLikes;

    /**
     * Set locally after the user likes the product, so the list plays the like animation once.
     */
    boolean isActiveFavouriteCounter;

    ProductReservations reservations = new ProductReservations();

    public String getId() {
        return id;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public String getUniversalName() {
        return universalName;
    }

    public String getSku() {
        return sku;
    }

    public boolean hasBrand() {
        return StringUtils.isNotBlank(brand);
    }

    public String getBrand() {
        return brand;
    }

    /**
     * The title with its first letter in upper case, followed by the brand when the product has
     * one that the title does not already name: "dress" and "Zara" give "Dress Zara".
     */
    public String getFormattedName() {
        String name = StringUtils.capitalize(StringUtils.trimToEmpty(title));
        if (hasBrand() && !StringUtils.containsIgnoreCase(name, brand.trim())) {
            name = name.isEmpty() ? brand.trim() : name + " " + brand.trim();
        }
        return name;
    }

    public boolean hasSizeName() {
        return StringUtils.isNotBlank(sizeName);
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public String getPriceEur() {
        return priceEur;
    }

    /**
     * The price before discounts with the currency, e.g. "25.00 лв.". Falls back to the current
     * price when the original one is missing, and gives "" when both are.
     */
    public String getFormattedOriginalPrice() {
        String amount = StringUtils.isNotBlank(priceOriginal) ? priceOriginal : price;
        return StringUtils.isBlank(amount) ? "" : Utils.formatPrice(amount.trim());
    }

    /**
     * The current price with two decimals and the currency: "12.5" gives "12.50 лв.", "12,5" keeps
     * its comma and gives "12,50 лв.". A price that is not a number is shown as it is.
     */
    public String getFormattedBasePrice() {
        if (StringUtils.isBlank(price)) {
            return "";
        }
        String amount = price.trim();
        try {
            String twoDecimals = String.format(Locale.US, "%.2f",
                    Double.parseDouble(amount.replace(',', '.')));
            amount = amount.indexOf(',') >= 0 ? twoDecimals.replace('.', ',') : twoDecimals;
        } catch (NumberFormatException ex) {
            // Shown as sent.
        }
        return Utils.formatPrice(amount);
    }

    public boolean hasPromo() {
        return getPromoPercent() > 0;
    }

    /**
     * The promo as a discount label: "20" gives "-20%".
     */
    public String getFormattedPromo() {
        return "-" + StringUtils.stripStart(StringUtils.trimToEmpty(promo), "-") + "%";
    }

    private float getPromoPercent() {
        if (StringUtils.isBlank(promo)) {
            return 0;
        }
        try {
            return Float.parseFloat(promo.trim().replace(',', '.'));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Colour of the sale countdown and badge; red when none is given.
     */
    public int getPromoBackgroundColor() {
        return parseColor(promoBackgroundColor, Color.RED);
    }

    /**
     * 0 when the product has no red-price colours, which callers test for.
     */
    public int getRedPriceTextColor() {
        return parseColor(redPriceTextColor, 0);
    }

    public int getRedPriceBackgroundColor() {
        return parseColor(redPriceBackgroundColor, Color.TRANSPARENT);
    }

    public int getRedPriceBorderColor() {
        return parseColor(redPriceBorderColor, Color.TRANSPARENT);
    }

    /**
     * Parses a hex colour given with or without '#'; an empty or malformed value gives fallback.
     */
    private static int parseColor(String hex, int fallback) {
        if (StringUtils.isBlank(hex)) {
            return fallback;
        }
        String value = hex.trim();
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException ex) {
            return fallback;
        }
    }

    /**
     * The badge campaigns of the product; never null.
     */
    public List<Campaign> getCampaigns() {
        if (campaigns == null) {
            campaigns = new ArrayList<>();
        }
        return campaigns;
    }

    /**
     * True when at least one badge campaign applies, so getCampaigns().get(0) exists.
     */
    public boolean hasActiveCampaigns() {
        return !getCampaigns().isEmpty();
    }

    /**
     * True when the product takes part in a sale campaign.
     */
    public boolean hasActiveCampaign() {
        return StringUtils.isNotBlank(campaign);
    }

    /**
     * True while the product's sale countdown runs.
     */
    public boolean isSaleProduct() {
        return lifetime > 0;
    }

    public long getLifetime() {
        return lifetime;
    }

    /**
     * The discounts making up the price, for the price dialogs; never null.
     */
    public List<DiscountDetails> getDiscountDetails() {
        if (discountDetails == null) {
            discountDetails = new ArrayList<>();
        }
        return discountDetails;
    }

    public boolean isRateProduct() {
        return rate != 0;
    }

    public String getPreCollectionIcon() {
        return preCollectionIcon;
    }

    public boolean isOutletProduct() {
        return outlet;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isSold() {
        return isSold;
    }

    public void setSold(boolean sold) {
        isSold = sold;
    }

    /**
     * Never null: a product sent without reservations counts as not reserved.
     */
    public ProductReservations getReservations() {
        if (reservations == null) {
            reservations = new ProductReservations();
        }
        return reservations;
    }

    public void setReservations(ProductReservations reservations) {
        this.reservations = reservations;
    }

    public String getProductLikes() {
        return productLikes;
    }

    public void setProductLikes(String productLikes) {
        this.productLikes = productLikes;
    }

    /**
     * A missing or non-numeric count is taken as 0.
     */
    public void incrementProductLikes() {
        productLikes = String.valueOf(Utils.getIntValue(productLikes) + 1);
    }

    /**
     * Never goes below 0.
     */
    public void decrementProductLikes() {
        productLikes = String.valueOf(Math.max(0, Utils.getIntValue(productLikes) - 1));
    }

    public boolean isActiveFavouriteCounter() {
        return isActiveFavouriteCounter;
    }

    public void setActiveFavouriteCounter(boolean activeFavouriteCounter) {
        isActiveFavouriteCounter = activeFavouriteCounter;
    }
}
