/*
 * Drives the promo banner above the women's products grid against the test server's market. Each
 * test starts the main screen through the base class and reads the banner's header, text, colours
 * and controls from the first list fragment. The banner button either filters the current list or,
 * for the sale promo, switches the pager to the sale tab with its own sort. One test changes the
 * server's promo colours and puts them back in a finally block, because the other tests expect the
 * original ones.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.view.ProductsBaseFragment;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.util.Arrays;

import org.junit.Test;

/** The promo banner above the products grid. */
public class PromoBannerTest extends ProductsTestBase {

    @Test
    public void bannerShowsTheServersPromoAndItsButtonAppliesTheFilter() {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        View header = products.getView().findViewById(R.id.header);
        TextView text = products.getView().findViewById(R.id.bannerText);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("New dresses every day", text.getText().toString());
        // The background is read as a ColorDrawable, so this cast fails if the header gets any
        // other kind of background; the two colours are the server's six-digit promo colours.
        assertEquals(Color.parseColor("#E3F2FD"), ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(Color.parseColor("#0D47A1"), text.getCurrentTextColor());

        // The button applies the promo's filter to the same list; the six dresses must come back
        // in exactly this order, and the subcategory label counts one chosen subcategory.
        products.getView().findViewById(R.id.bannerButton).performClick();
        waitFor("the dresses", () -> Arrays.asList("Red mini dress Northwind", "Floral maxi dress Bluebay",
                "Black midi dress Atelier Rosa", "Satin evening dress Atelier Rosa", "Wrap dress Bluebay",
                "Sequin party dress Atelier Rosa").equals(names(products)));
        assertEquals("1 selected", text(products.getView(), R.id.subcategoryLabel));
    }

    @Test
    public void bannerWithShorthandColoursShowsTheDefaultColours() {
        useServerMarket();
        // Promo 2 gets three-digit colours, which the app does not apply; both asserts below
        // expect the app's own colour resources instead.
        server.setPromoColors(2, "EEF", "00A");
        try {
            ProductsBaseFragment products = startMain();
            TextView text = products.getView().findViewById(R.id.bannerText);
            assertEquals("New dresses every day", text.getText().toString());
            assertEquals(ContextCompat.getColor(activity, R.color.promo_banner_header_back_ground),
                    ((ColorDrawable) products.getView().findViewById(R.id.header).getBackground()).getColor());
            assertEquals(ContextCompat.getColor(activity, R.color.new_design_default_color), text.getCurrentTextColor());
        } finally {
            // Restored even when an assert fails, so later tests still see the six-digit colours.
            server.setPromoColors(2, "E3F2FD", "0D47A1");
        }
    }

    @Test
    public void closedBannerStaysClosedWhenTheListReloads() {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        View header = products.getView().findViewById(R.id.header);

        // Closing hides the header at once and records the choice in preferences, which is what
        // keeps it hidden after the reload below.
        products.getView().findViewById(R.id.bannerClose).performClick();
        assertEquals(View.GONE, header.getVisibility());
        assertTrue(PreferenceUtils.get().isBannerClosed());

        products.getView().findViewById(R.id.subcategoryLabel).performClick();
        clickRow(products, R.id.subcategoryList, "Dresses");
        // The reload is asynchronous, so this waits for the six dresses before checking the header
        // again.
        waitFor("the dresses", () -> names(products).size() == 6);
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void saleBannerOpensTheSaleTabWithItsFilter() throws Exception {
        useServerMarket();
        // All three collections are saved as enabled before the start, so the sale tab exists at
        // pager position 1.
        savedCollections(true, true, true);
        ProductsBaseFragment products = startMain();
        products.getView().findViewById(R.id.categoryLabel).performClick();
        // With all categories selected, the banner is expected to switch to the sale promo.
        clickRow(products, R.id.categoryList, "All categories");
        TextView text = products.getView().findViewById(R.id.bannerText);
        waitFor("the sale promo", () -> "Summer sale: up to -50%".equals(text.getText().toString()));

        products.getView().findViewById(R.id.bannerButton).performClick();
        idle();
        // The sale promo's button moves the pager to the sale tab, whose list then loads sorted by
        // ascending price.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        ProductsBaseFragment sale = list(1);
        waitFor("the sale list by price", () -> "price_asc".equals(sale.getSelectedSort())
                && !names(sale).isEmpty() && "Boys dino t-shirt Kiddo".equals(names(sale).get(0)));
    }
}
