/*
 * Holds a reservation countdown for a product: reservedTime seconds, counted from a local
 * timestamp taken at construction or whenever reservedTime is set.
 */
package bg.secondhand.remix.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class ProductReservations {
    @SerializedName("reserved_time")
    long reservedTime;
    @SerializedName("reserved_by_me")
    boolean reservedByMe;
    @Expose
    long timestamp;

    /**
     * Gson uses a no-arg constructor when one is present, so a parsed reservation starts its
     * countdown at parse time.
     */
    public ProductReservations(){
        timestamp = System.currentTimeMillis();
    }

    public ProductReservations(long reservedTime, boolean reservedByMe) {
        this.reservedTime = reservedTime;
        this.reservedByMe = reservedByMe;
        timestamp = System.currentTimeMillis();
    }

    public long getReservedTime() {
        return reservedTime;
    }

    public void setReservedTime(long reservedTime) {
        this.reservedTime = reservedTime;
        timestamp = System.currentTimeMillis();
    }

    public boolean isReservedByMe() {
        return reservedByMe;
    }

    public void setReservedByMe(boolean reservedByMe) {
        this.reservedByMe = reservedByMe;
    }

    public long getRemainingTime() {
        // reservedTime is in seconds. With 600 and a timestamp taken 120000 ms ago, this gives
        // 600000 - 120000 = 480000 ms; an expired reservation gives 0, never a negative value.
        long remaining = timestamp + (reservedTime * 1000) - System.currentTimeMillis();
        return (remaining > 0) ? remaining :  0;
    }

    public boolean hasActiveReservationByOtherUser() {
        return getRemainingTime() > 0 && !reservedByMe;
    }
}
