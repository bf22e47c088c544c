/*
 * Extends Product with the extra fields of a detailed product record. Gson fills these fields from
 * JSON through the SerializedName keys, and ProductDetails$$Parcelable carries them between
 * Android components. The fields are package-private so that wrapper, in the same package, can
 * read and write them directly. The has... checks test the nested ProductOptions for non-blank
 * text, and the two formatting methods join those texts only after the matching check passes.
 */
package bg.secondhand.remix.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.parceler.Parcel;

/**
 * Marks the class for Parceler; each field declared here has a matching write step and read step,
 * in the same position, in ProductDetails$$Parcelable.
 */
@Parcel
public class ProductDetails extends Product {
    String season;

    String archive;

    String quantity;

    String available;

    String weight;

    String label;

    /**
     * Gson fills this from the snake_case key sizes_id; the other annotated fields follow the same
     * pattern, while unannotated ones use the field name itself as the key.
     */
    @SerializedName("sizes_id")
    String sizesId;

    @SerializedName("publish_date")
    String publishDate;

    String tag;

    String discount;

    @SerializedName("sub_category3")
    String subCategory3;

    @SerializedName("sub_category2")
    String subCategory2;

    @SerializedName("sub_category1")
    String subCategory1;

    @SerializedName("size_display_name")
    String sizeDisplayName;

    /**
     * May be null; the parcel wrapper keeps a null list and an empty list apart.
     */
    List<ProductPhoto> photos;

    @SerializedName("condition_text")
    String conditionText;

    String deliveryText;

    String returnText;

    String extraText;

    ProductOptions options;

    boolean underwear;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSizesId() {
        return sizesId;
    }

    public void setSizesId(String sizesId) {
        this.sizesId = sizesId;
    }

    public String getSubCategory1() {
        return subCategory1;
    }

    public void setSubCategory1(String subCategory1) {
        this.subCategory1 = subCategory1;
    }

    public String getSubCategory2() {
        return subCategory2;
    }

    public void setSubCategory2(String subCategory2) {
        this.subCategory2 = subCategory2;
    }

    public String getSubCategory3() {
        return subCategory3;
    }

    public void setSubCategory3(String subCategory3) {
        this.subCategory3 = subCategory3;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getSizeDisplayName() {
        return sizeDisplayName;
    }

    public void setSizeDisplayName(String sizeDisplayName) {
        this.sizeDisplayName = sizeDisplayName;
    }

    public List<ProductPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ProductPhoto> photos) {
        this.photos = photos;
    }

    public ProductOptions getOptions() {
        return options;
    }

    public void setOptions(ProductOptions options) {
        this.options = options;
    }

    /**
     * True for any label with a non-whitespace character; null, empty and spaces-only labels all
     * count as absent.
     */
    public boolean hasLabelSize() {
        return StringUtils.isNotBlank(label);
    }

    public boolean hasContents() {
        // Checks options for null first, so callers need no null check of their own.
        return this.options != null && StringUtils.isNotBlank(options.getContents());
    }

    public boolean hasDescription() {
        return this.options != null &&
                (StringUtils.isNotBlank(options.getConditionReason1())
                        || StringUtils.isNotBlank(options.getConditionReason2())
                        || StringUtils.isNotBlank(options.getDescription())
                        || StringUtils.isNotBlank(options.getMeasure())
                );
    }

    /**
     * Builds one line from up to four option texts in a fixed order: condition reason 1, condition
     * reason 2, description, measure. Blank parts become empty strings rather than being skipped,
     * so join still places a space for them, and trim removes only the outer spaces. For example,
     * reason1 'Small stain', reason2 null, description 'Cotton' and a blank measure give 'Small
     * stain  Cotton', with two inner spaces. When no part has text, the result is an empty string,
     * never null.
     */
    public String getFormattedDescription() {

        // hasDescription guarantees that options is non-null before this branch dereferences it.
        if (hasDescription()) {
            String conditionReason1 = StringUtils.isBlank(options.getConditionReason1()) ? "" : options.getConditionReason1();
            String conditionReason2 = StringUtils.isBlank(options.getConditionReason2()) ? "" : options.getConditionReason2();
            String description = StringUtils.isBlank(options.getDescription()) ? "" : options.getDescription();
            String measure = StringUtils.isBlank(options.getMeasure()) ? "" : options.getMeasure();

            return StringUtils.join(
                    new String[]{conditionReason1, conditionReason2, description, measure},
                    ' ').trim();
        } else {
            return "";
        }
    }

    public boolean hasColor() {
        return this.options != null &&
                (StringUtils.isNotBlank(options.getColor1())
                        || StringUtils.isNotBlank(options.getColor2()));
    }

    /**
     * Joins the two colours the same way as getFormattedDescription. Only color2 'Navy' gives '
     * Navy', trimmed to 'Navy'; both colours set gives 'Red Navy'; neither gives an empty string.
     */
    public String getFormattedColors() {

        if (hasColor()) {
            String color1 = StringUtils.isBlank(options.getColor1()) ? "" : options.getColor1();
            String color2 = StringUtils.isBlank(options.getColor2()) ? "" : options.getColor2();

            return StringUtils.join(
                    new String[]{color1, color2},
                    ' ').trim();
        } else {
            return "";
        }
    }

    public String getConditionText() {
        return conditionText;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public boolean isUnderwear() {
        return underwear;
    }

    public void setUnderwear(boolean underwear) {
        this.underwear = underwear;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getDeliveryText() {
        return deliveryText;
    }

    public void setDeliveryText(String deliveryText) {
        this.deliveryText = deliveryText;
    }

    public String getReturnText() {
        return returnText;
    }

    public void setReturnText(String returnText) {
        this.returnText = returnText;
    }
}
