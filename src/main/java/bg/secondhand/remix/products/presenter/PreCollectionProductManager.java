/*
 * Singleton ProductsManager that keeps pre-collection products separate from other lists; it adds
 * no behaviour of its own.
 */
package bg.secondhand.remix.products.presenter;

public class PreCollectionProductManager extends ProductsManager {

    private static PreCollectionProductManager ourInstance = new PreCollectionProductManager();

    public static PreCollectionProductManager getInstance() {
        return ourInstance;
    }

    protected PreCollectionProductManager() {

    }
}
