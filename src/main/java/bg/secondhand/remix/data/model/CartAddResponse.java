/*
 * The reply to adding a product to the cart. On top of BaseResponse it carries reservations, an
 * int item count, the items' price as a string, and a type string. None of the fields is renamed,
 * so each JSON key matches its field name.
 */
package bg.secondhand.remix.data.model;

public class CartAddResponse extends BaseResponse {

    private ProductReservations reservations;
    private int itemsCount;
    private String itemsPrice;
    private String type;

    public String getType() {
        
        return type;
    }

    public void setType(String type) {
        
        this.type = type;
    }

    public String getItemsPrice() {
        return itemsPrice;
    }

    public void setItemsPrice(String itemsPrice) {
        this.itemsPrice = itemsPrice;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public ProductReservations getReservations() {
        return reservations;
    }

    public void setReservations(ProductReservations reservations) {
        this.reservations = reservations;
    }
}
