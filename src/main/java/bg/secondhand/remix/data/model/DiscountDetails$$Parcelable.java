/*
 * Wraps a DiscountDetails so it can be put into an Android Parcel. writeToParcel and CREATOR hand
 * the work to the static write and read. Those can also be called directly with a shared
 * IdentityCollection, so objects nested in one parcel keep their identity. Each instance is
 * written once, as an id followed by its four strings, and later references to it emit only the
 * id.
 */
package bg.secondhand.remix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The field order is type, message, discount, discountBadge, all strings. read must consume them
 * in exactly this order.
 */
public class DiscountDetails$$Parcelable
        implements Parcelable, ParcelWrapper<DiscountDetails> {

    /**
     * The wrapped instance, held by reference, so writeToParcel writes its field values at the
     * time of the call, not at wrapping.
     */
    private DiscountDetails discountDetails$$0;

    public static final Parcelable.Creator<DiscountDetails$$Parcelable> CREATOR
            = new Parcelable.Creator<DiscountDetails$$Parcelable>() {
        @Override
        public DiscountDetails$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A fresh IdentityCollection for each parcel, because the ids read back only mean
            // something within the parcel that carries them.
            return new DiscountDetails$$Parcelable(
                    read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public DiscountDetails$$Parcelable[] newArray(int size) {
            return new DiscountDetails$$Parcelable[size];
        }
    };

    public DiscountDetails$$Parcelable(
            DiscountDetails discountDetails$$2) {
        discountDetails$$0 = discountDetails$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        // Starts its own identity map, so ids begin again for every writeToParcel call and line up
        // with the fresh map that createFromParcel uses.
        write(discountDetails$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(DiscountDetails discountDetails$$3,
                             android.os.Parcel parcel$$4, int flags$$0,
                             IdentityCollection identityMap$$0) {
        // An instance already written to this parcel, null included, is emitted only as its id.
        int identity$$0 = identityMap$$0.getKey(discountDetails$$3);
        if (identity$$0 != -1) {
            parcel$$4.writeInt(identity$$0);
        } else {
            // put gives this instance the next id and returns it. The id comes before the fields
            // so that read can register the object before it reads them.
            parcel$$4.writeInt(identityMap$$0.put(discountDetails$$3));
            parcel$$4.writeString(discountDetails$$3.type);
            parcel$$4.writeString(discountDetails$$3.message);
            parcel$$4.writeString(discountDetails$$3.discount);
            parcel$$4.writeString(discountDetails$$3.discountBadge);
        }
    }

    @Override
    public DiscountDetails getParcel() {
        return discountDetails$$0;
    }

    public static DiscountDetails read(android.os.Parcel parcel$$5,
                                IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$5.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved id points to an instance still being built, so reading stops with an
            // exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue. " +
                        " This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DiscountDetails) identityMap$$1.get(identity$$1);
        }
        // The new object is registered under a reserved slot before its fields are read, then
        // under the id from the parcel. A later reference to that id in the same parcel then
        // returns this same object.
        int reservation$$0 = identityMap$$1.reserve();
        DiscountDetails discountDetails$$1 =
                new DiscountDetails();
        identityMap$$1.put(reservation$$0, discountDetails$$1);
        discountDetails$$1.type = parcel$$5.readString();
        discountDetails$$1.message = parcel$$5.readString();
        discountDetails$$1.discount = parcel$$5.readString();
        discountDetails$$1.discountBadge = parcel$$5.readString();
        identityMap$$1.put(identity$$1, discountDetails$$1);
        return discountDetails$$1;
    }

    @Override
    public int describeContents() {
        // 0 because only strings and ints are written, no file descriptors.
        return 0;
    }
}
