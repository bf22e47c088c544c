/*
 * Singleton flag for whether the sale collection is active. It is read from preferences once, when
 * the instance is built, and is never reassigned afterwards.
 */
package bg.secondhand.remix.products.presenter;

import bg.secondhand.remix.utils.PreferenceUtils;

public class SaleCollectionInstance {

    private static SaleCollectionInstance ourInstance = new SaleCollectionInstance();

    private boolean isActive;

    public static SaleCollectionInstance getInstance() {
        return ourInstance;
    }

    private SaleCollectionInstance() {
        this.isActive = PreferenceUtils.get().isActiveSaleCollection();
    }

    public boolean isActive() {
        return isActive;
    }
}
