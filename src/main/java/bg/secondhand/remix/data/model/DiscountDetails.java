package bg.secondhand.remix.data.model;

import org.parceler.Parcel;

/**
 * One discount applied to a product's price, as listed in the price dialogs. type is "falling",
 * "promo", "campaign" or "total"; message names the discount and discount is its amount as shown,
 * e.g. "-20%". discountBadge is an optional shorter badge text. Fields are package-private for
 * DiscountDetails$$Parcelable.
 */
@Parcel
public class DiscountDetails {

    String type;

    String message;

    String discount;

    String discountBadge;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * Null when the discount has no badge text of its own.
     */
    public String getDiscountBadge() {
        return discountBadge;
    }
}
