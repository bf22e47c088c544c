/*
 * Starts the main screen with an Intent that carries a listing link in the rmx_dl_direct_url
 * extra, then checks what the products tabs show once the server has decoded it. The link is the
 * server's web URL for the BG market plus a path and query, so category, sort, sale tab and filter
 * all come from that text. A path the server cannot decode gives the plain first page. A link does
 * not stop saved personal filters from following a category chosen afterwards.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import bg.secondhand.remix.R;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.products.view.ProductsBaseFragment;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;

/** A listing link is decoded by the server, its filter applied and its tab shown. */
public class ListingDeepLinkTest extends ProductsTestBase {

    private Intent link(String path) {
        return new Intent(context(), MainActivity.class).putExtra("rmx_dl_direct_url", server.webviewUrl("BG") + path);
    }

    @Test
    public void listingLinkOpensTheProductsWithItsFilter() {
        useServerMarket();
        ProductsBaseFragment products = startMain(link("/men/shirts?sort=price_asc"));
        waitFor("the linked shirts", () -> Arrays.asList("White dress shirt Vela", "Flannel shirt Urban Fox",
                "Oxford button-down Northwind").equals(names(products)));
        assertEquals("Men", text(products.getView(), R.id.categoryLabel));
        // The sort from the query string becomes the list's selected sort.
        assertEquals("price_asc", products.getSelectedSort());
    }

    @Test
    public void saleLinkOpensTheSaleTabFiltered() throws Exception {
        useServerMarket();
        savedCollections(true, true, true);
        startMain(link("/products?sale=1&category=2"));
        // With all three collections saved, tab 1 is Sale, so list(1) is the sale list.
        ProductsBaseFragment sale = list(1);
        // The pager position and the filtered names are checked in one condition, since either may
        // settle after the other.
        waitFor("the linked sale list", () -> ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem() == 1
                && Arrays.asList("Slim jeans Urban Fox", "Polo t-shirt Northwind").equals(names(sale)));
        assertEquals("Men", text(sale.getView(), R.id.categoryLabel));
    }

    @Test
    public void savedFiltersFollowTheCategoryChosenAfterALink() throws Exception {
        JsonObject user = newUser();
        api("personalFilter/create", "sessionToken", user.get("sessionToken").getAsString(), "personal_filter",
                "{\"filterName\":\"My shirts\",\"category\":{\"paramName\":\"category\",\"value\":\"2\"},"
                        + "\"subCategories\":[{\"paramName\":\"subCategory[]\",\"value\":\"201\"}],"
                        + "\"filters\":[],\"brands\":[]}");
        useServerMarket();
        saveLogin(user);
        ProductsBaseFragment products = startMain(link("/women/dresses"));
        // Six names mark the linked list as loaded before the category is changed.
        waitFor("the linked dresses", () -> names(products).size() == 6);

        products.getView().findViewById(R.id.categoryLabel).performClick();
        clickRow(products, R.id.categoryList, "Men");
        waitFor("the men's list", () -> names(products).contains("Flannel shirt Urban Fox"));
        products.getView().findViewById(R.id.categoryLabel).performClick();
        idle();
        // The saved filter's category is the one whose choice lists "Flannel shirt Urban Fox", so
        // its row appears once that category is chosen after the link.
        assertTrue(texts(products.getView().findViewById(R.id.categoryList)).contains("My shirts"));
    }

    @Test
    public void linkTheServerCannotDecodeOpensThePlainList() {
        useServerMarket();
        ProductsBaseFragment products = startMain(link("/nowhere/at-all"));
        // Ten names is a full first page, and it comes with the default Women category.
        waitFor("the plain list", () -> names(products).size() == 10);
        assertEquals("Women", text(products.getView(), R.id.categoryLabel));
    }
}
