/*
 * Lazily created single instance of the shared selection logic, returned for the "pre" tab type.
 * Its reloadProducts only passes true to PreCollectionProductManager's setReloadProducts and does
 * not fetch anything here.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.products.presenter.PreCollectionProductManager;

public class PreCollectionFiltersSelectionManager extends BaseFiltersSelectionManager {

    private static PreCollectionFiltersSelectionManager instance;

    public static PreCollectionFiltersSelectionManager getInstance() {
        if (instance == null) {
            instance = new PreCollectionFiltersSelectionManager();
        }
        return instance;
    }

    @Override
    protected void reloadProducts() {
        PreCollectionProductManager.getInstance().setReloadProducts(true);
    }

}
