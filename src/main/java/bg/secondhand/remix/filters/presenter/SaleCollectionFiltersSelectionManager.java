/*
 * Selection manager for sale collection products: a lazily created single instance whose
 * reloadProducts flags SaleCollectionProductManager to reload, with all other selection behavior
 * inherited.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.products.presenter.SaleCollectionProductManager;

public class SaleCollectionFiltersSelectionManager extends BaseFiltersSelectionManager {
    private static SaleCollectionFiltersSelectionManager instance;

    public static SaleCollectionFiltersSelectionManager getInstance() {
        if (instance == null) {
            instance = new SaleCollectionFiltersSelectionManager();
        }
        return instance;
    }

    @Override
    protected void reloadProducts() {
        SaleCollectionProductManager.getInstance().setReloadProducts(true);
    }
}
