/*
 * The result of applying a voucher code. On top of BaseResponse it carries the total, discount,
 * code and item count, all as strings, and it is readable through Discount like Cart.
 */
package bg.secondhand.remix.data.model;

public class CartVoucherCode extends BaseResponse implements Discount {
    private String total;
    private String discount;
    private String voucherCode;
    private String totalItems;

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

    @Override
    public String getVoucherCode() {
        
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        
        this.voucherCode = voucherCode;
    }

    /**
     * Unlike Cart, there is no empty check here; only a null, non-numeric or non-positive discount
     * gives false. For example, "5,00" becomes 5.0 and gives true.
     */
    @Override
    public boolean hasDiscount() {
        if (getDiscount() == null) {
            return false;
        }

        try {
            float discount = Float.valueOf(getDiscount().replace(',', '.'));

            return discount > 0;
        } catch (NumberFormatException nfe) {
            return false;
        }

    }
}
