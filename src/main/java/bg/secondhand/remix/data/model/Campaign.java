/*
 * Holds one campaign as parsed by Gson, with @SerializedName mapping snake_case JSON keys onto
 * fields. It is marked @Parcel so Campaign$$Parcelable can copy its package-private fields
 * directly. Besides plain accessors, it picks a density-matched URL from ImageUrlInfo, appends a
 * currency to the price value, and turns hex colour strings into colour ints, falling back to
 * defaults.
 */
package bg.secondhand.remix.data.model;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import bg.secondhand.remix.utils.Utils;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Campaign {

    int position;

    String text;

    @SerializedName("text_color")
    String textColor;

    String imageURL;

    ImageUrlInfo images;

    String type;

    @SerializedName("price_promo_discount")
    String priceDiscount;

    @SerializedName("price_promo_value")
    String priceValue;

    @SerializedName("voucher_text")
    String voucherText;

    String voucher;

    @SerializedName("voucher_background_color")
    String voucherBackgroundColor;

    @SerializedName("voucher_text_color")
    String voucherTextColor;

    @SerializedName("voucher_text_size")
    int voucherTextSize = 0;

    public String getVoucher() {
        
        return voucher;
    }

    public void setVoucher(String voucher) {
        
        this.voucher = voucher;
    }

    public int getPosition() {
        
        return position;
    }

    public void setPosition(int position) {
        
        this.position = position;
    }

    public String getText() {
        
        return text;
    }

    public void setText(String text) {
        
        this.text = text;
    }

    public String getTextColor() {
        
        return textColor;
    }

    public void setTextColor(String textColor) {
        
        this.textColor = textColor;
    }

    public ImageUrlInfo getImages() {
        
        return images;
    }

    public void setImages(ImageUrlInfo images) {
        
        this.images = images;
    }

    public String getImageURL() {
        
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        
        this.imageURL = imageURL;
    }

    public String getType() {
        
        return type;
    }

    public void setType(String type) {
        
        this.type = type;
    }

    public String getImageUrl(Context context) {
        // images must be non-null here. The xxxhdpi URL is the starting value, so any densityDpi
        // the switch does not list keeps the largest image.
        String imageUrl = images.xxxhdpiImageUrl;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        // Only exact density constants match. For example, 480 picks the xxhdpi URL, while 420 or
        // 560 fall through to xxxhdpi.
        switch (dpi) {
            case DisplayMetrics.DENSITY_XXXHIGH:
                imageUrl = images.getXxxhdpiImageUrl();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                imageUrl = images.getXxhdpiImageUrl();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                imageUrl = images.getXhdpiImageUrl();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                imageUrl = images.getHdpiImageUrl();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                imageUrl = images.getMdpiImageUrl();
                break;
        }

        return imageUrl;
    }

    public String getPriceDiscount() {
        
        return priceDiscount;
    }

    public void setPriceDiscount(String priceDiscount) {
        
        this.priceDiscount = priceDiscount;
    }

    public String getPriceValue() {
        
        return priceValue;
    }

    public void setPriceValue(String priceValue) {
        
        this.priceValue = priceValue;
    }

    public String getFormattedPriceValue() {
        
        // The currency is appended with no separator. A null priceValue turns into the text "null"
        // followed by the currency.
        return getPriceValue() + Utils.getFormattedCurrency();
    }

    public String getVoucherText() {
        
        return voucherText;
    }

    public void setVoucherText(String voucherText) {
        
        this.voucherText = voucherText;
    }

    public int getVoucherBackgroundColor() {
        
        // The stored value is expected without a leading '#', so "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException on a malformed string. A null or empty
        // value gives Color.RED.
        if (voucherBackgroundColor != null && voucherBackgroundColor.length() != 0) {
            return Color.parseColor('#' + voucherBackgroundColor);
        } else {
            return Color.RED;
        }
    }

    public void setVoucherBackgroundColor(String voucherBackgroundColor) {
        
        this.voucherBackgroundColor = voucherBackgroundColor;
    }

    public int getVoucherTextColor() {
        
        // Same parsing as the background colour, but a null or empty value falls back to
        // Color.WHITE.
        if (voucherTextColor != null && voucherTextColor.length() != 0) {
            return Color.parseColor('#' + voucherTextColor);
        } else {
            return Color.WHITE;
        }
    }

    public void setVoucherTextColor(String voucherTextColor) {
        
        this.voucherTextColor = voucherTextColor;
    }

    public int getVoucherTextSize() {
        return voucherTextSize;
    }

    public void setVoucherTextSize(int voucherTextSize) {
        this.voucherTextSize = voucherTextSize;
    }
}
