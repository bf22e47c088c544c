/*
 * Lazily created single instance of the shared selection logic, returned for the "fav" tab type.
 * Its reloadProducts only passes true to FavouritesManager's setReloadProducts and does not load
 * products itself.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.products.presenter.FavouritesManager;

public class FavouritesFiltersSelectionManager extends BaseFiltersSelectionManager {

    private static FavouritesFiltersSelectionManager instance;

    public static FavouritesFiltersSelectionManager getInstance() {
        if (instance == null) {
            instance = new FavouritesFiltersSelectionManager();
        }
        return instance;
    }

    @Override
    protected void reloadProducts() {
        FavouritesManager.getInstance().setReloadProducts(true);
    }
}
