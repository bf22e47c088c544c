/*
 * Lets a Campaign travel inside an Android Parcel by writing and reading its fields in one fixed
 * order. During a single write or read, an IdentityCollection gives each object an integer id, so
 * an object met again is written as its id alone and read back as the same instance. The nested
 * ImageUrlInfo goes through ImageUrlInfo$$Parcelable using the same collection. writeToParcel and
 * CREATOR each start their pass with a fresh collection.
 */
package bg.secondhand.remix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Campaign$$Parcelable
    implements Parcelable, ParcelWrapper<bg.secondhand.remix.data.model.Campaign>
{

    private bg.secondhand.remix.data.model.Campaign campaign$$0;

    public Campaign$$Parcelable(bg.secondhand.remix.data.model.Campaign campaign$$2) {
        campaign$$0 = campaign$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(campaign$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * A campaign already in the collection is written as its id only. Otherwise it is registered,
     * its id is written, and every field follows. A Parcel carries no field names, so read must
     * consume these values in exactly this order. A new field has to be added at the same position
     * in both methods.
     */
    public static void write(bg.secondhand.remix.data.model.Campaign campaign$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int identity$$1 = identityCollection$$0 .getKey(campaign$$1);
        if (identity$$1 != (-1)) {
            parcel$$1 .writeInt(identity$$1);
        } else {
            identity$$1 = identityCollection$$0 .put(campaign$$1);
            parcel$$1 .writeInt(identity$$1);
            ImageUrlInfo$$Parcelable.write(campaign$$1.images, parcel$$1, flags$$0, identityCollection$$0);
            parcel$$1 .writeString(campaign$$1.voucher);
            parcel$$1 .writeString(campaign$$1.voucherTextColor);
            parcel$$1 .writeString(campaign$$1.priceValue);
            parcel$$1 .writeString(campaign$$1.type);
            parcel$$1 .writeString(campaign$$1.textColor);
            parcel$$1 .writeString(campaign$$1.priceDiscount);
            parcel$$1 .writeString(campaign$$1.voucherText);
            parcel$$1 .writeString(campaign$$1.imageURL);
            parcel$$1 .writeInt(campaign$$1.voucherTextSize);
            parcel$$1 .writeInt(campaign$$1.position);
            parcel$$1 .writeString(campaign$$1.text);
            parcel$$1 .writeString(campaign$$1.voucherBackgroundColor);
        }
    }

    @Override
    public bg.secondhand.remix.data.model.Campaign getParcel() {
        return campaign$$0;
    }

    /**
     * The first int is the id. A known id returns the instance already built. A reserved id means
     * that instance is still being filled, which is a loop, so the method throws. Otherwise the
     * new Campaign is put under a freshly reserved key before its fields are read, and under the
     * id from the parcel only once all fields are set.
     */
    public static bg.secondhand.remix.data.model.Campaign read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int identity$$0 = parcel$$3 .readInt();
        if (identityCollection$$1 .containsKey(identity$$0)) {
            if (identityCollection$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((bg.secondhand.remix.data.model.Campaign) identityCollection$$1 .get(identity$$0));
        }
        int identity$$2 = identityCollection$$1 .reserve();
        bg.secondhand.remix.data.model.Campaign campaign$$3 = new bg.secondhand.remix.data.model.Campaign();
        identityCollection$$1 .put(identity$$2, campaign$$3);
        // images comes first, matching write. The nested read consumes its own id and five strings
        // before voucher is read.
        campaign$$3.images = ImageUrlInfo$$Parcelable.read(parcel$$3, identityCollection$$1);
        campaign$$3.voucher = parcel$$3 .readString();
        campaign$$3.voucherTextColor = parcel$$3 .readString();
        campaign$$3.priceValue = parcel$$3 .readString();
        campaign$$3.type = parcel$$3 .readString();
        campaign$$3.textColor = parcel$$3 .readString();
        campaign$$3.priceDiscount = parcel$$3 .readString();
        campaign$$3.voucherText = parcel$$3 .readString();
        campaign$$3.imageURL = parcel$$3 .readString();
        campaign$$3.voucherTextSize = parcel$$3 .readInt();
        campaign$$3.position = parcel$$3 .readInt();
        campaign$$3.text = parcel$$3 .readString();
        campaign$$3.voucherBackgroundColor = parcel$$3 .readString();
        identityCollection$$1 .put(identity$$0, campaign$$3);
        return campaign$$3;
    }

    public int describeContents() {
        return  0;
    }

    public final static Parcelable.Creator<bg.secondhand.remix.data.model.Campaign$$Parcelable> CREATOR = new Parcelable.Creator<bg.secondhand.remix.data.model.Campaign$$Parcelable>() {


        @Override
        public bg.secondhand.remix.data.model.Campaign$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each top-level parcel gets a new IdentityCollection, so ids only have meaning within
            // one write and its matching read.
            return new bg.secondhand.remix.data.model.Campaign$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public bg.secondhand.remix.data.model.Campaign$$Parcelable[] newArray(int size) {
            return new bg.secondhand.remix.data.model.Campaign$$Parcelable[size] ;
        }

    }
    ;

}
