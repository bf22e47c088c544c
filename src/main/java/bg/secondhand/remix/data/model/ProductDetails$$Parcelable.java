/*
 * Lets a ProductDetails travel through an Android Parcel by pairing it with the Parcelable
 * contract. write puts the fields into the parcel in one fixed order, and read takes them back in
 * exactly that order. Nested photos, options, campaigns, reservations and discount details go
 * through their own wrapper classes. Both sides pass one IdentityCollection through every nested
 * call, so an instance already seen is sent as its identity number only. CREATOR and writeToParcel
 * are the Android entry points, and each starts with a fresh identity map.
 */
package bg.secondhand.remix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProductDetails$$Parcelable
        implements Parcelable, ParcelWrapper<bg.secondhand.remix.data.model.ProductDetails> {

    /**
     * The wrapped product, set by the constructor and returned unchanged by getParcel.
     */
    private bg.secondhand.remix.data.model.ProductDetails productDetails$$0;

    /**
     * Android looks up this static CREATOR field by name when it rebuilds the wrapper from a
     * parcel, so it must stay public, static and final.
     */
    public static final Parcelable.Creator<ProductDetails$$Parcelable> CREATOR
            = new Parcelable.Creator<ProductDetails$$Parcelable>() {
        @Override
        public ProductDetails$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            // Each top-level unparcel starts with an empty identity map, so identity keys never
            // carry over between separate parcels.
            return new ProductDetails$$Parcelable(
                    read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        @Override
        public ProductDetails$$Parcelable[] newArray(int size) {
            return new ProductDetails$$Parcelable[size];
        }
    };

    /**
     * Stores a reference to the given product; writeToParcel later serialises whatever state that
     * product has at that time.
     */
    public ProductDetails$$Parcelable(bg.secondhand.remix.data.model.ProductDetails
                                              productDetails$$2) {
        productDetails$$0 = productDetails$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
        // Starts a fresh identity map for each write, mirroring the fresh map in createFromParcel,
        // so keys are handed out in the same order on both sides.
        write(productDetails$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * Writes one product, or only a back-reference to it. The first int is always the identity
     * key. It is either the existing key for an instance this map has already seen, or the new key
     * from put followed by every field. Nested objects share identityMap$$0, so repeats anywhere
     * in the object graph collapse to a key.
     */
    public static void write(bg.secondhand.remix.data.model.ProductDetails
                                     productDetails$$3,
                             android.os.Parcel parcel$$4, int flags$$0,
                             IdentityCollection identityMap$$0) {
        // getKey returns -1 when this exact instance has not yet been written through this map.
        int identity$$0 = identityMap$$0.getKey(productDetails$$3);
        if (identity$$0 != -1) {
            // Already written: read will find this key in its own map and return the same instance
            // without reading any fields.
            parcel$$4.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key, which is written before the
            // fields so read can tell a new instance from a repeat.
            parcel$$4.writeInt(identityMap$$0.put(productDetails$$3));
            // From here on the field order is the wire format. read consumes values in exactly
            // this sequence, with no names or tags, so adding, removing or reordering a field here
            // without the same change in read shifts every later value.
            parcel$$4.writeString(productDetails$$3.subCategory3);
            parcel$$4.writeString(productDetails$$3.quantity);
            parcel$$4.writeString(productDetails$$3.subCategory2);
            parcel$$4.writeString(productDetails$$3.subCategory1);
            parcel$$4.writeString(productDetails$$3.deliveryText);
            parcel$$4.writeString(productDetails$$3.conditionText);
            parcel$$4.writeString(productDetails$$3.publishDate);
            parcel$$4.writeString(productDetails$$3.available);
            parcel$$4.writeString(productDetails$$3.weight);
            parcel$$4.writeString(productDetails$$3.discount);
            parcel$$4.writeString(productDetails$$3.sizeDisplayName);
            parcel$$4.writeString(productDetails$$3.archive);
            parcel$$4.writeString(productDetails$$3.label);
            parcel$$4.writeString(productDetails$$3.sizesId);
            // Lists carry a length prefix, and -1 marks null, so read can tell a null list apart
            // from an empty one (size 0 with no elements).
            if (productDetails$$3.photos == null) {
                parcel$$4.writeInt(-1);
            } else {
                parcel$$4.writeInt(productDetails$$3.photos.size());
                for (ProductPhoto productPhoto$$0 : productDetails$$3.photos) {
                    // Each photo goes through its own wrapper with the shared map; if one
                    // ProductPhoto instance appears twice in the list, the second entry is written
                    // as its key only.
                    ProductPhoto$$Parcelable.write(productPhoto$$0, parcel$$4, flags$$0,
                            identityMap$$0);
                }
            }
            parcel$$4.writeString(productDetails$$3.returnText);
            // Options are written inline at this point in the sequence, between returnText and
            // season, again sharing the identity map.
            ProductOptions$$Parcelable.write(productDetails$$3.options, parcel$$4, flags$$0,
                    identityMap$$0);
            parcel$$4.writeString(productDetails$$3.season);
            // Booleans go as ints, 1 for true and 0 for false; read turns them back with == 1.
            parcel$$4.writeInt(productDetails$$3.underwear ? 1 : 0);
            parcel$$4.writeString(productDetails$$3.tag);
            parcel$$4.writeString(productDetails$$3.extraText);
            parcel$$4.writeString(productDetails$$3.imagePath);
            // lifetime is a long, so it takes writeLong here and must be read with readLong at the
            // same position.
            parcel$$4.writeLong(productDetails$$3.lifetime);
            parcel$$4.writeString(productDetails$$3.promoTextColor);
            parcel$$4.writeString(productDetails$$3.title);
            parcel$$4.writeString(productDetails$$3.promoBackgroundColor);
            parcel$$4.writeString(productDetails$$3.sourcePrice);
            parcel$$4.writeString(productDetails$$3.promo);
            parcel$$4.writeString(productDetails$$3.sizeName);
            if (productDetails$$3.campaigns == null) {
                parcel$$4.writeInt(-1);
            } else {
                parcel$$4.writeInt(productDetails$$3.campaigns.size());
                for (Campaign campaign$$0 : productDetails$$3.campaigns) {
                    Campaign$$Parcelable.write(campaign$$0, parcel$$4, flags$$0, identityMap$$0);
                }
            }
            parcel$$4.writeString(productDetails$$3.redPriceBackgroundColor);
            parcel$$4.writeString(productDetails$$3.priceOriginal);
            parcel$$4.writeInt(productDetails$$3.rate);
            parcel$$4.writeString(productDetails$$3.price);
            parcel$$4.writeString(productDetails$$3.id);
            parcel$$4.writeString(productDetails$$3.universalName);
            parcel$$4.writeString(productDetails$$3.preCollectionIcon);
            parcel$$4.writeString(productDetails$$3.sku);
            parcel$$4.writeString(productDetails$$3.badgeBackgroundColor);
            parcel$$4.writeInt(productDetails$$3.outlet ? 1 : 0);
            parcel$$4.writeString(productDetails$$3.brand);
            parcel$$4.writeString(productDetails$$3.badgeText);
            parcel$$4.writeString(productDetails$$3.priceEur);
            parcel$$4.writeInt(productDetails$$3.isActiveFavouriteCounter ? 1 : 0);
            parcel$$4.writeString(productDetails$$3.imageName);
            parcel$$4.writeString(productDetails$$3.productLikes);
            parcel$$4.writeInt(productDetails$$3.isNew ? 1 : 0);
            parcel$$4.writeString(productDetails$$3.badgeTextColor);
            parcel$$4.writeString(productDetails$$3.condition);
            // Reservations are nested through their own wrapper, which writes reservedByMe,
            // reservedTime and timestamp.
            ProductReservations$$Parcelable.write(productDetails$$3.reservations, parcel$$4,
                    flags$$0, identityMap$$0);
            parcel$$4.writeString(productDetails$$3.redPriceBorderColor);
            parcel$$4.writeString(productDetails$$3.imageArchive);
            parcel$$4.writeInt(productDetails$$3.isSold ? 1 : 0);
            if (productDetails$$3.discountDetails == null) {
                parcel$$4.writeInt(-1);
            } else {
                parcel$$4.writeInt(productDetails$$3.discountDetails.size());
                for (DiscountDetails discountDetails$$0 : productDetails$$3.discountDetails) {
                    DiscountDetails$$Parcelable.write(discountDetails$$0, parcel$$4, flags$$0,
                            identityMap$$0);
                }
            }
            parcel$$4.writeString(productDetails$$3.mainCategory);
            parcel$$4.writeString(productDetails$$3.campaign);
            parcel$$4.writeString(productDetails$$3.redPriceTextColor);
        }
    }

    /**
     * Returns the wrapped product for callers that go through the ParcelWrapper interface.
     */
    @Override
    public bg.secondhand.remix.data.model.ProductDetails getParcel() {
        return productDetails$$0;
    }

    /**
     * Rebuilds one product from the parcel, or returns the instance already rebuilt for the same
     * key. It must read in the same order write wrote; any mismatch puts values into the wrong
     * fields and misaligns every later read.
     */
    public static bg.secondhand.remix.data.model.ProductDetails read(android.os.Parcel parcel$$5,
                                                                     IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$5.readInt();
        // A key that is already present means write sent only a back-reference, so no field values
        // follow in the parcel.
        if (identityMap$$1.containsKey(identity$$1)) {
            // A key that has been reserved but has no instance yet cannot be returned, so read
            // throws instead of handing back an empty slot.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue. " +
                        " This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (bg.secondhand.remix.data.model.ProductDetails) identityMap$$1.get(identity$$1);
        }
        // reserve hands out the next key in the same order that write's put handed keys out. The
        // empty product is stored under that key before any nested read runs, so a back-reference
        // met deeper inside this product resolves to this instance.
        int reservation$$0 = identityMap$$1.reserve();
        bg.secondhand.remix.data.model.ProductDetails productDetails$$1 =
                new bg.secondhand.remix.data.model.ProductDetails();
        identityMap$$1.put(reservation$$0, productDetails$$1);
        productDetails$$1.subCategory3 = parcel$$5.readString();
        productDetails$$1.quantity = parcel$$5.readString();
        productDetails$$1.subCategory2 = parcel$$5.readString();
        productDetails$$1.subCategory1 = parcel$$5.readString();
        productDetails$$1.deliveryText = parcel$$5.readString();
        productDetails$$1.conditionText = parcel$$5.readString();
        productDetails$$1.publishDate = parcel$$5.readString();
        productDetails$$1.available = parcel$$5.readString();
        productDetails$$1.weight = parcel$$5.readString();
        productDetails$$1.discount = parcel$$5.readString();
        productDetails$$1.sizeDisplayName = parcel$$5.readString();
        productDetails$$1.archive = parcel$$5.readString();
        productDetails$$1.label = parcel$$5.readString();
        productDetails$$1.sizesId = parcel$$5.readString();
        // A negative size is the null marker from write; otherwise the ArrayList is presized and
        // filled with exactly that many nested reads.
        int photos_size$$0 = parcel$$5.readInt();
        java.util.List<ProductPhoto> productPhotos$$0;
        if (photos_size$$0 < 0) {
            productPhotos$$0 = null;
        } else {
            productPhotos$$0 = new java.util.ArrayList<ProductPhoto>(photos_size$$0);
            for (int i$$0 = 0; i$$0 < photos_size$$0; i$$0++)
                productPhotos$$0.add(ProductPhoto$$Parcelable.read(parcel$$5, identityMap$$1));
        }
        productDetails$$1.photos = productPhotos$$0;
        productDetails$$1.returnText = parcel$$5.readString();
        // Options come back at the same position they were written, between returnText and season.
        productDetails$$1.options = ProductOptions$$Parcelable.read(parcel$$5, identityMap$$1);
        productDetails$$1.season = parcel$$5.readString();
        // Any int other than 1 reads as false.
        productDetails$$1.underwear = parcel$$5.readInt() == 1;
        productDetails$$1.tag = parcel$$5.readString();
        productDetails$$1.extraText = parcel$$5.readString();
        productDetails$$1.imagePath = parcel$$5.readString();
        productDetails$$1.lifetime = parcel$$5.readLong();
        productDetails$$1.promoTextColor = parcel$$5.readString();
        productDetails$$1.title = parcel$$5.readString();
        productDetails$$1.promoBackgroundColor = parcel$$5.readString();
        productDetails$$1.sourcePrice = parcel$$5.readString();
        productDetails$$1.promo = parcel$$5.readString();
        productDetails$$1.sizeName = parcel$$5.readString();
        // Same null-or-size scheme as photos; for example, a size of 0 yields an empty list, not
        // null.
        int campaigns_size$$0 = parcel$$5.readInt();
        java.util.List<Campaign> campaigns$$0;
        if (campaigns_size$$0 < 0) {
            campaigns$$0 = null;
        } else {
            campaigns$$0 = new java.util.ArrayList<Campaign>(campaigns_size$$0);
            for (int i$$1 = 0; i$$1 < campaigns_size$$0; i$$1++)
                campaigns$$0.add(Campaign$$Parcelable.read(parcel$$5, identityMap$$1));
        }
        productDetails$$1.campaigns = campaigns$$0;
        productDetails$$1.redPriceBackgroundColor = parcel$$5.readString();
        productDetails$$1.priceOriginal = parcel$$5.readString();
        productDetails$$1.rate = parcel$$5.readInt();
        productDetails$$1.price = parcel$$5.readString();
        productDetails$$1.id = parcel$$5.readString();
        productDetails$$1.universalName = parcel$$5.readString();
        productDetails$$1.preCollectionIcon = parcel$$5.readString();
        productDetails$$1.sku = parcel$$5.readString();
        productDetails$$1.badgeBackgroundColor = parcel$$5.readString();
        productDetails$$1.outlet = parcel$$5.readInt() == 1;
        productDetails$$1.brand = parcel$$5.readString();
        productDetails$$1.badgeText = parcel$$5.readString();
        productDetails$$1.priceEur = parcel$$5.readString();
        productDetails$$1.isActiveFavouriteCounter = parcel$$5.readInt() == 1;
        productDetails$$1.imageName = parcel$$5.readString();
        productDetails$$1.productLikes = parcel$$5.readString();
        productDetails$$1.isNew = parcel$$5.readInt() == 1;
        productDetails$$1.badgeTextColor = parcel$$5.readString();
        productDetails$$1.condition = parcel$$5.readString();
        // Reservations are read back through their wrapper at the same point where write placed
        // them.
        productDetails$$1.reservations = ProductReservations$$Parcelable.read(parcel$$5,
                identityMap$$1);
        productDetails$$1.redPriceBorderColor = parcel$$5.readString();
        productDetails$$1.imageArchive = parcel$$5.readString();
        productDetails$$1.isSold = parcel$$5.readInt() == 1;
        // discountDetails uses the same scheme: -1 gives null, and any other count gives a list of
        // that length.
        int discountDetails_size$$0 = parcel$$5.readInt();
        java.util.List<DiscountDetails> discountDetails$$0;
        if (discountDetails_size$$0 < 0) {
            discountDetails$$0 = null;
        } else {
            discountDetails$$0 = new java.util.ArrayList<DiscountDetails>(discountDetails_size$$0);
            for (int i$$2 = 0; i$$2 < discountDetails_size$$0; i$$2++)
                discountDetails$$0.add(DiscountDetails$$Parcelable.read(parcel$$5, identityMap$$1));
        }
        productDetails$$1.discountDetails = discountDetails$$0;
        productDetails$$1.mainCategory = parcel$$5.readString();
        productDetails$$1.campaign = parcel$$5.readString();
        productDetails$$1.redPriceTextColor = parcel$$5.readString();
        // Also records the product under the key read from the parcel, so later back-references to
        // that key return this instance.
        identityMap$$1.put(identity$$1, productDetails$$1);
        return productDetails$$1;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
