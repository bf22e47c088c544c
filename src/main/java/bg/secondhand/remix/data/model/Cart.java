/*
 * Cart state as read from JSON: totals, discount and label, the item list, an empty flag, and
 * display options. It is exposed through Discount alongside CartVoucherCode. Amounts stay as
 * strings. hasDiscount parses the discount text, and getRedTextColor turns a hex string into a
 * colour int.
 */
package bg.secondhand.remix.data.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cart implements Discount {
    private String total;
    private String discount;
    private String discountLabel;
    private String totalItems;
    private String voucherCode;
    private List<Product> items;
    private boolean isEmpty;

    /**
     * Read from the JSON key "expandable". It starts false.
     */
    @SerializedName("expandable")
    private boolean expand = false;

    @SerializedName("red_text_color")
    private String redTextColor;

    @Override
    public String getTotalItems() {
        
        return totalItems;
    }

    public void setTotalItems(String totalItems) {
        
        this.totalItems = totalItems;
    }

    public String getTotal() {

        return total;
    }

    public void setTotal(String total) {

        this.total = total;
    }

    public String getDiscount() {

        return discount;
    }

    public void setDiscount(String discount) {

        this.discount = discount;
    }

    public List<Product> getItems() {

        return items;
    }

    public void setItems(List<Product> items) {

        this.items = items;
    }

    public boolean isEmpty() {

        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    /**
     * An empty cart never reports a discount, whatever the discount text says. A comma is swapped
     * for a dot, so "2,50" parses to 2.5 and gives true. "0,00" gives false. Non-numeric text such
     * as "abc" gives false instead of throwing.
     */
    public boolean hasDiscount() {
        if (isEmpty() || getDiscount() == null) {
            return false;
        }

        try {
            float discount = Float.valueOf(getDiscount().replace(',', '.'));

            return discount > 0;
        } catch (NumberFormatException nfe) {
            return false;
        }

    }

    public boolean expand() {
        
        return expand;
    }

    public void setExpand(boolean expand) {
        
        this.expand = expand;
    }

    public String getDiscountLabel() {
        
        return discountLabel;
    }

    public void setDiscountLabel(String discountLabel) {
        
        this.discountLabel = discountLabel;
    }

    @Override
    public String getVoucherCode() {
        
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        
        this.voucherCode = voucherCode;
    }

    public int getRedTextColor() {
        
        // Hex without a '#' is expected, as in Campaign. A null or empty value gives Color.RED.
        if (redTextColor != null && redTextColor.length() != 0) {
            return Color.parseColor('#' + redTextColor);
        } else {
            return Color.RED;
        }
    }

    public void setRedTextColor(String redTextColor) {
        
        this.redTextColor = redTextColor;
    }
}
