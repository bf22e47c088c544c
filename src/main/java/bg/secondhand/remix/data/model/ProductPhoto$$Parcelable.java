/*
 * Wraps a ProductPhoto so Android can carry it in a Parcel, writing and reading its path and
 * imageName strings. writeToParcel hands the wrapped photo to the static write, and CREATOR hands
 * a parcel to the static read, each with a fresh IdentityCollection. Before the fields, each
 * instance is written as an int id, so an instance met again in the same parcel is written once
 * and later only referenced. The static methods take the identity map as a parameter, so one map
 * can be shared across several objects in one parcel.
 */
package bg.secondhand.remix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The field order is path, imageName, both strings. read must consume them in exactly this
 * order.
 */
public class ProductPhoto$$Parcelable
        implements Parcelable, ParcelWrapper<ProductPhoto> {

    /**
     * The wrapped photo, set by the constructor and returned unchanged by getParcel.
     */
    private ProductPhoto productPhoto$$0;

    public static final Parcelable.Creator<ProductPhoto$$Parcelable> CREATOR
            = new Parcelable.Creator<ProductPhoto$$Parcelable>() {
        @Override
        public ProductPhoto$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // A new identity map per parcel, so ids only refer to instances read from this same
            // parcel.
            return new ProductPhoto$$Parcelable(
                    read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public ProductPhoto$$Parcelable[] newArray(int size) {
            return new ProductPhoto$$Parcelable[size];
        }
    };

    public ProductPhoto$$Parcelable(
            ProductPhoto productPhoto$$2) {
        productPhoto$$0 = productPhoto$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        write(productPhoto$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ProductPhoto productPhoto$$3,
                             android.os.Parcel parcel$$4, int flags$$0,
                             IdentityCollection identityMap$$0) {
        // An instance already written to this parcel, null included, is emitted only as its id.
        int identity$$0 = identityMap$$0.getKey(productPhoto$$3);
        // getKey returns -1 for an instance not yet in the map; any other value is the id it was
        // given earlier.
        if (identity$$0 != -1) {
            parcel$$4.writeInt(identity$$0);
        } else {
            // put assigns the next id and records the instance; the id goes ahead of the fields so
            // read can resolve it before reading them.
            parcel$$4.writeInt(identityMap$$0.put(productPhoto$$3));
            parcel$$4.writeString(productPhoto$$3.path);
            parcel$$4.writeString(productPhoto$$3.imageName);
        }
    }

    @Override
    public ProductPhoto getParcel() {
        return productPhoto$$0;
    }

    /**
     * Reads the id first; a known id returns the instance already built from this parcel, and an
     * unknown one builds a new photo from the next two strings.
     */
    public static ProductPhoto read(android.os.Parcel parcel$$5,
                                IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$5.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved id points to an instance still being built, so reading stops with an
            // exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue. " +
                        " This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ProductPhoto) identityMap$$1.get(identity$$1);
        }
        // The reserved slot holds the new photo while its fields are read, so a reference to it
        // met meanwhile hits the isReserved check above.
        int reservation$$0 = identityMap$$1.reserve();
        ProductPhoto productPhoto$$1 =
                new ProductPhoto();
        identityMap$$1.put(reservation$$0, productPhoto$$1);
        productPhoto$$1.path = parcel$$5.readString();
        productPhoto$$1.imageName = parcel$$5.readString();
        // Maps the id taken from the parcel to the photo, so a later occurrence of that id returns
        // this same object.
        identityMap$$1.put(identity$$1, productPhoto$$1);
        return productPhoto$$1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
