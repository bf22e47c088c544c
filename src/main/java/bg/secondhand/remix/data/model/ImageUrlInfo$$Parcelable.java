/*
 * Lets an ImageUrlInfo travel inside an Android Parcel as an identity int followed by its five URL
 * strings. An IdentityCollection shared across one write or read lets an instance that appears
 * again, for example inside a Campaign, be written as its id alone and read back as the same
 * object. writeToParcel and CREATOR each begin their pass with a new collection, and
 * Campaign$$Parcelable calls write and read directly with its own collection.
 */
package bg.secondhand.remix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageUrlInfo$$Parcelable
    implements Parcelable, ParcelWrapper<bg.secondhand.remix.data.model.ImageUrlInfo>
{

    private bg.secondhand.remix.data.model.ImageUrlInfo imageUrlInfo$$0;

    public ImageUrlInfo$$Parcelable(bg.secondhand.remix.data.model.ImageUrlInfo imageUrlInfo$$2) {
        imageUrlInfo$$0 = imageUrlInfo$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(imageUrlInfo$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * A known instance is written as its id only. Otherwise it is registered and its strings
     * follow in the order hdpi, xxhdpi, xxxhdpi, xhdpi, mdpi. That order is not by density, but
     * read must consume the strings in exactly this order.
     */
    public static void write(bg.secondhand.remix.data.model.ImageUrlInfo imageUrlInfo$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int identity$$1 = identityCollection$$0 .getKey(imageUrlInfo$$1);
        if (identity$$1 != (-1)) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            identity$$1 = identityCollection$$0 .put(imageUrlInfo$$1);
            parcel$$1 .writeInt(identity$$1);
            parcel$$1 .writeString(imageUrlInfo$$1.hdpiImageUrl);
            parcel$$1 .writeString(imageUrlInfo$$1.xxhdpiImageUrl);
            parcel$$1 .writeString(imageUrlInfo$$1.xxxhdpiImageUrl);
            parcel$$1 .writeString(imageUrlInfo$$1.xhdpiImageUrl);
            parcel$$1 .writeString(imageUrlInfo$$1.mdpiImageUrl);
        }
    }

    @Override
    public bg.secondhand.remix.data.model.ImageUrlInfo getParcel() {
        return imageUrlInfo$$0;
    }

    /**
     * An id already seen returns the stored instance, and a reserved id means a loop, so the
     * method throws. A new object is placed under a reserved key, filled in write order, and then
     * also stored under the id from the parcel.
     */
    public static bg.secondhand.remix.data.model.ImageUrlInfo read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$0 = parcel$$3 .readInt();
        if (identityCollection$$1 .containsKey(identity$$0)) {
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((bg.secondhand.remix.data.model.ImageUrlInfo) identityCollection$$1 .get(identity$$0));
        }
        int identity$$2 = identityCollection$$1 .reserve();
        bg.secondhand.remix.data.model.ImageUrlInfo imageUrlInfo$$3 = new bg.secondhand.remix.data.model.ImageUrlInfo();
        identityCollection$$1 .put(identity$$2, imageUrlInfo$$3);
        imageUrlInfo$$3.hdpiImageUrl = parcel$$3 .readString();
        imageUrlInfo$$3.xxhdpiImageUrl = parcel$$3 .readString();
        imageUrlInfo$$3.xxxhdpiImageUrl = parcel$$3 .readString();
        imageUrlInfo$$3.xhdpiImageUrl = parcel$$3 .readString();
        imageUrlInfo$$3.mdpiImageUrl = parcel$$3 .readString();
        identityCollection$$1 .put(identity$$0, imageUrlInfo$$3);
        return imageUrlInfo$$3;
    }

    public int describeContents() {
        return  0;
    }

    public final static Parcelable.Creator<bg.secondhand.remix.data.model.ImageUrlInfo$$Parcelable> CREATOR = new Parcelable.Creator<bg.secondhand.remix.data.model.ImageUrlInfo$$Parcelable>() {


        @Override
        public bg.secondhand.remix.data.model.ImageUrlInfo$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each top-level read starts a fresh IdentityCollection, because ids are local to one
            // write and read pair.
            return new bg.secondhand.remix.data.model.ImageUrlInfo$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public bg.secondhand.remix.data.model.ImageUrlInfo$$Parcelable[] newArray(int size) {
            return new bg.secondhand.remix.data.model.ImageUrlInfo$$Parcelable[size] ;
        }

    }
    ;

}
