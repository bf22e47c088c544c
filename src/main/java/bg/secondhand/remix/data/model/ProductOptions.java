package bg.secondhand.remix.data.model;

import org.parceler.Parcel;

/**
 * Descriptive texts of a product page: material contents, condition notes, description,
 * measurements and up to two colour names. ProductDetails joins them for display. Fields are
 * package-private for ProductOptions$$Parcelable.
 */
@Parcel
public class ProductOptions {

    String contents;

    String conditionReason1;

    String conditionReason2;

    String description;

    String measure;

    String color1;

    String color2;

    public String getContents() {
        return contents;
    }

    public String getConditionReason1() {
        return conditionReason1;
    }

    public String getConditionReason2() {
        return conditionReason2;
    }

    public String getDescription() {
        return description;
    }

    public String getMeasure() {
        return measure;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }
}
