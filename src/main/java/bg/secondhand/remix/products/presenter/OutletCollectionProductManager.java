/*
 * Singleton ProductsManager that keeps outlet collection products apart from other lists; it adds
 * no behaviour of its own.
 */
package bg.secondhand.remix.products.presenter;

public class OutletCollectionProductManager extends ProductsManager {

    private static OutletCollectionProductManager ourInstance = new OutletCollectionProductManager();

    public static OutletCollectionProductManager getInstance() {
        return ourInstance;
    }

    protected OutletCollectionProductManager() {

    }
}
