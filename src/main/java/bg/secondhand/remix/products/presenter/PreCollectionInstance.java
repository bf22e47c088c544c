/*
 * Reads the pre-collection flag from preferences once, when the singleton is built at class load;
 * isActive returns that value afterwards.
 */
package bg.secondhand.remix.products.presenter;

import bg.secondhand.remix.utils.PreferenceUtils;

public class PreCollectionInstance {

    private static PreCollectionInstance ourInstance = new PreCollectionInstance();

    private boolean isActive;

    public static PreCollectionInstance getInstance() {
        return ourInstance;
    }

    private PreCollectionInstance() {
        isActive = PreferenceUtils.get().isActivePreCollection();
    }

    public boolean isActive() {
        return isActive;
    }
}
