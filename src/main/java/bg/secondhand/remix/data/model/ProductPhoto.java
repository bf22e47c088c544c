package bg.secondhand.remix.data.model;

import org.parceler.Parcel;

/**
 * One photo of a product page. The image address is the media host followed by path, which ends
 * with '/', and imageName. Fields are package-private for ProductPhoto$$Parcelable.
 */
@Parcel
public class ProductPhoto {

    String path;

    String imageName;

    public String getPath() {
        return path;
    }

    public String getImageName() {
        return imageName;
    }
}
