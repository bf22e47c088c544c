/*
 * Gives its implementers one way to return a list of product price rows.
 */
package bg.secondhand.remix.products.view;

import bg.secondhand.remix.products.utils.ProductPriceRow;

import java.util.ArrayList;

public interface ProductRedPrices {
    ArrayList<ProductPriceRow> getPrices();
}
