/*
 * Start-up settings on top of BaseResponse: a maintenance flag and its message, switches for the
 * pre, sale and outlet collections, a product lock time and optional pop-up text. Each value
 * starts at false, null or 15 * 60 when the object is built with new, and setters replace it.
 */
package bg.secondhand.remix.data.model;

import com.google.gson.annotations.SerializedName;

public class InitResponse extends BaseResponse {
    private boolean maintenance = false;

    private String mMessage = null;

    @SerializedName("pre_collection")
    private boolean preCollection = false;

    @SerializedName("sale_collection")
    private boolean saleCollection = false;

    /**
     * The outlet switch is read from the JSON key "outlet".
     */
    @SerializedName("outlet")
    private boolean outletCollection = false;

    /**
     * Initialised to 15 * 60, that is 900.
     */
    @SerializedName("product_lock_time")
    private int productLockTime = 15 * 60;

    @SerializedName("pop_up_text")
    private String popUpInfoMessage = null;

    public boolean maintenance() {
        
        return maintenance;
    }

    public void setMaintenance(boolean maintenance) {
        
        this.maintenance = maintenance;
    }

    public String getMaintenanceMessage() {
        
        return mMessage;
    }

    public void setMaintenanceMessage(String mMessage) {
        
        this.mMessage = mMessage;
    }

    public boolean isPreCollection() {
        return preCollection;
    }

    public void setPreCollection(boolean preCollection) {
        this.preCollection = preCollection;
    }

    public boolean isSaleCollection() {
        return saleCollection;
    }

    public void setSaleCollection(boolean saleCollection) {
        this.saleCollection = saleCollection;
    }

    public boolean isOutletCollection() {
        return outletCollection;
    }

    public void setOutletCollection(boolean outletCollection) {
        this.outletCollection = outletCollection;
    }

    public int getProductLockTime() {
        return productLockTime;
    }

    public void setProductLockTime(int productLockTime) {
        this.productLockTime = productLockTime;
    }

    public String getPopUpInfoMessage() {
        return popUpInfoMessage;
    }

    public void setPopUpInfoMessage(String popUpInfoMessage) {
        this.popUpInfoMessage = popUpInfoMessage;
    }
}
