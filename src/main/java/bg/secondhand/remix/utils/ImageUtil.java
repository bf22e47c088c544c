/*
 * Builds absolute image URLs by plain string concatenation: product images become base plus path
 * plus file name, with the base chosen by the developer-mode flag, while campaign images are
 * placed under the current app domain.
 */
package bg.secondhand.remix.utils;

import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.data.model.Product;

public class ImageUtil {

    public static String getImageUrl(Product product) {
        return getImageUrl(product.getImagePath(), product.getImageName());
    }

    public static String getImageUrl(String imagePath, String imageName) {
        // Nothing is inserted between path and name, so the path must carry its own trailing
        // slash.
        return getImageUrl(imagePath) + imageName;
    }

    /** In developer mode the images come from the developer domain's media folder. */
    public static String getImageUrl(String imagePath) {
        PreferenceUtils preferences = PreferenceUtils.get();
        return (preferences.isDeveloperMode() ? preferences.getDeveloperDomain() + "/media/"
                : "https://media.outlet-store.example/") + imagePath;
    }

    public static String getCampaignImageUrl(Campaign campaign){
        return PreferenceUtils.get().getAppDomain()+"/"+campaign.getImageURL();
    }

}
