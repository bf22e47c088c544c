/*
 * Wraps a ProductOptions so it can be put into an Android Parcel. writeToParcel and CREATOR hand
 * the work to the static write and read, which share one IdentityCollection per parcel. Each
 * instance is written once, as its id followed by its seven strings. A repeat reference, null
 * included, is only an id, and read maps it back to the object already built.
 */
package bg.secondhand.remix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The field order is contents, conditionReason1, conditionReason2, description, measure, color1,
 * color2, all strings. read must consume them in exactly this order.
 */
public class ProductOptions$$Parcelable
        implements Parcelable, ParcelWrapper<ProductOptions> {

    /**
     * The wrapped instance, held by reference rather than copied, so its values are read when
     * writeToParcel runs.
     */
    private ProductOptions productOptions$$0;

    public static final Parcelable.Creator<ProductOptions$$Parcelable> CREATOR
            = new Parcelable.Creator<ProductOptions$$Parcelable>() {
        @Override
        public ProductOptions$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Each parcel gets its own identity map, since the ids inside it are numbered per
            // parcel.
            return new ProductOptions$$Parcelable(
                    read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public ProductOptions$$Parcelable[] newArray(int size) {
            // Called by Parcel when it reads an array of this type; the slots start out null.
            return new ProductOptions$$Parcelable[size];
        }
    };

    public ProductOptions$$Parcelable(
            ProductOptions productOptions$$2) {
        productOptions$$0 = productOptions$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        // A new map for each write, so numbering starts over and matches the fresh map on the
        // reading side.
        write(productOptions$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(ProductOptions productOptions$$3,
                             android.os.Parcel parcel$$4, int flags$$0,
                             IdentityCollection identityMap$$0) {
        // An instance already written to this parcel, null included, is emitted only as its id.
        int identity$$0 = identityMap$$0.getKey(productOptions$$3);
        if (identity$$0 != -1) {
            parcel$$4.writeInt(identity$$0);
        } else {
            // The id is written ahead of the fields so that read can tell a first occurrence from
            // a repeated reference before it reads any strings.
            parcel$$4.writeInt(identityMap$$0.put(productOptions$$3));
            // A field added to ProductOptions needs a writeString here and a readString in read at
            // the same position, or every later field shifts.
            parcel$$4.writeString(productOptions$$3.contents);
            parcel$$4.writeString(productOptions$$3.conditionReason1);
            parcel$$4.writeString(productOptions$$3.conditionReason2);
            parcel$$4.writeString(productOptions$$3.description);
            parcel$$4.writeString(productOptions$$3.measure);
            parcel$$4.writeString(productOptions$$3.color1);
            parcel$$4.writeString(productOptions$$3.color2);
        }
    }

    @Override
    public ProductOptions getParcel() {
        return productOptions$$0;
    }

    public static ProductOptions read(android.os.Parcel parcel$$5,
                                IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$5.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved id points to an instance still being built, so reading stops with an
            // exception.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue. " +
                        " This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ProductOptions) identityMap$$1.get(identity$$1);
        }
        // Registering the new object under a reserved slot first, then under the id taken from the
        // parcel, lets a later reference to that id in the same parcel resolve to this object.
        int reservation$$0 = identityMap$$1.reserve();
        ProductOptions productOptions$$1 =
                new ProductOptions();
        identityMap$$1.put(reservation$$0, productOptions$$1);
        // Strings left null on writing come back as null here.
        productOptions$$1.contents = parcel$$5.readString();
        productOptions$$1.conditionReason1 = parcel$$5.readString();
        productOptions$$1.conditionReason2 = parcel$$5.readString();
        productOptions$$1.description = parcel$$5.readString();
        productOptions$$1.measure = parcel$$5.readString();
        productOptions$$1.color1 = parcel$$5.readString();
        productOptions$$1.color2 = parcel$$5.readString();
        identityMap$$1.put(identity$$1, productOptions$$1);
        return productOptions$$1;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only ints and strings, no file descriptors.
        return 0;
    }
}
