/*
 * Lazily created single instance of the shared selection logic, returned for the "outlet" tab
 * type. Its reloadProducts only passes true to OutletCollectionProductManager's setReloadProducts
 * and does not fetch anything itself.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.products.presenter.OutletCollectionProductManager;

public class OutletCollectionFiltersSelectionManager extends BaseFiltersSelectionManager {

    private static OutletCollectionFiltersSelectionManager instance;

    public static OutletCollectionFiltersSelectionManager getInstance() {
        if (instance == null) {
            instance = new OutletCollectionFiltersSelectionManager();
        }
        return instance;
    }

    @Override
    protected void reloadProducts() {
        OutletCollectionProductManager.getInstance().setReloadProducts(true);
    }

}
