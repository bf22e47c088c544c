/*
 * Lets a ProductReservations pass through an Android Parcel. write sends an identity key followed
 * by reservedByMe, reservedTime and timestamp, and read takes them back in that same order. A
 * shared IdentityCollection means a reservation object met twice is sent once and rebuilt as a
 * single instance. CREATOR and writeToParcel each start a fresh identity map.
 */
package bg.secondhand.remix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductReservations$$Parcelable
        implements Parcelable, ParcelWrapper<ProductReservations> {

    private ProductReservations productReservations$$0;

    public static final Parcelable.Creator<ProductReservations$$Parcelable> CREATOR
            = new Parcelable.Creator<ProductReservations$$Parcelable>() {
        @Override
        public ProductReservations$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new ProductReservations$$Parcelable(
                    read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public ProductReservations$$Parcelable[] newArray(int size) {
            return new ProductReservations$$Parcelable[size];
        }
    };

    public ProductReservations$$Parcelable(
            ProductReservations productReservations$$2) {
        productReservations$$0 = productReservations$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(productReservations$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ProductReservations productReservations$$3,
                             android.os.Parcel parcel$$4, int flags$$0,
                             IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(productReservations$$3);
        // A repeat instance is written as its key only, and the reader returns the stored object
        // for it.
        if (identity$$0 != -1) {
            parcel$$4.writeInt(identity$$0);
        } else {
            parcel$$4.writeInt(identityMap$$0.put(productReservations$$3));
            // These three values must be read back in this order and with the same int and long
            // widths.
            parcel$$4.writeInt(productReservations$$3.reservedByMe ? 1 : 0);
            parcel$$4.writeLong(productReservations$$3.reservedTime);
            parcel$$4.writeLong(productReservations$$3.timestamp);
        }
    }

    @Override
    public ProductReservations getParcel() {
        return productReservations$$0;
    }

    public static ProductReservations read(android.os.Parcel parcel$$5,
                                           IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$5.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue. " +
                        " This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ProductReservations) identityMap$$1.get(identity$$1);
        }
        int reservation$$0 = identityMap$$1.reserve();
        // The no-arg constructor stamps timestamp with the current time, but that value is
        // replaced a few lines below.
        ProductReservations productReservations$$1 =
                new ProductReservations();
        identityMap$$1.put(reservation$$0, productReservations$$1);
        productReservations$$1.reservedByMe = parcel$$5.readInt() == 1;
        productReservations$$1.reservedTime = parcel$$5.readLong();
        // Restoring the saved timestamp keeps getRemainingTime counting from the original start.
        // For example, 600 seconds reserved and parcelled 2 minutes later still leaves 8 minutes
        // after unparcelling, not 10.
        productReservations$$1.timestamp = parcel$$5.readLong();
        identityMap$$1.put(identity$$1, productReservations$$1);
        return productReservations$$1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
