/*
 * A single shared list of SKUs marked as updating, kept for the whole process. Callers add a SKU
 * before an update and remove it afterwards. The list allows duplicates, and remove drops one
 * occurrence, so a SKU added twice needs two removes.
 */
package bg.secondhand.remix.products.utils;

import java.util.ArrayList;
import java.util.List;

public class ProductsToggling {

    private static ProductsToggling ourInstance = new ProductsToggling();
    private List<String> updatingProducts;

    public static ProductsToggling getInstance() {
        return ourInstance;
    }

    private ProductsToggling() {
        updatingProducts = new ArrayList<>();
    }

    public void addProduct(String sku) {
        updatingProducts.add(sku);
    }

    public void removeProduct(String sku) {
        updatingProducts.remove(sku);
    }

    public boolean isToggling(String sku) {
        return updatingProducts.contains(sku);
    }

    public void clearProductList() {
        updatingProducts.clear();
    }

}
