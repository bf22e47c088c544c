/*
 * Clicking a card's prices opens a dialog of discount rows only for a discounted product; clicking
 * a plain card's prices opens none.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.view.ProductsBaseFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The price dialog from a card's prices. */
public class PriceDialogTest extends ProductsTestBase {

    @Test
    public void discountedCardsPricesOpenTheDiscountRows() {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        Dialog before = ShadowDialog.getLatestDialog();
        card(products, "Red mini dress").findViewById(R.id.itemPrices).performClick();
        idle();
        // The latest dialog is the same as before the click, so no dialog opened.
        assertEquals(before, ShadowDialog.getLatestDialog());

        // The scroll lays out the Black midi dress card before it is clicked.
        grid(products).scrollToPosition(5);
        idle();
        card(products, "Black midi dress").findViewById(R.id.itemPrices).performClick();
        idle();
        // A -30% promotion followed by a -10% voucher leaves 0.7 × 0.9 = 0.63 of the price, shown
        // as a -37% total.
        assertEquals(Arrays.asList("Daily promotion", "-30%", "Extra 10% off with a voucher", "-10%",
                "Total discount", "-37%", "OK"), dialogTexts());
    }
}
