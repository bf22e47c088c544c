/*
 * Separate ProductsManager singleton for the sale collection, so sale products and favourites live
 * apart from the main list.
 */
package bg.secondhand.remix.products.presenter;

public class SaleCollectionProductManager extends ProductsManager {

    private static SaleCollectionProductManager ourInstance = new SaleCollectionProductManager();

    public static SaleCollectionProductManager getInstance() {
        return ourInstance;
    }

    protected SaleCollectionProductManager() {}
}
