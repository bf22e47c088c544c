/*
 * Reads the outlet collection flag from preferences once, when the singleton is built at class
 * load; isActive keeps returning that value afterwards.
 */
package bg.secondhand.remix.products.presenter;

import bg.secondhand.remix.utils.PreferenceUtils;

public class OutletCollectionInstance {

    private static OutletCollectionInstance ourInstance = new OutletCollectionInstance();

    private boolean isActive;

    public static OutletCollectionInstance getInstance() {
        return ourInstance;
    }

    private OutletCollectionInstance() {
        isActive = PreferenceUtils.get().isActiveOutletCollection();
    }

    public boolean isActive() {
        return isActive;
    }
}
