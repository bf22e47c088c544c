/*
 * Common read view of item count, total, discount and voucher code, implemented by Cart and
 * CartVoucherCode.
 */
package bg.secondhand.remix.data.model;

public interface Discount {

    String getTotalItems();

    String getTotal();

    String getDiscount();

    String getVoucherCode();

    boolean hasDiscount();
}
