/*
 * Checks the products tab's grid against the test server: the text of each card, hearts from the
 * user's saved favourites, paging by pulling up, the empty view when filters match nothing, and
 * when a resumed screen reloads. The filter selection and the listing time in preferences are
 * changed while the activity is stopped, so the following resume sees them. The item-count
 * assertions rely on a page holding ten cards.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import bg.secondhand.remix.R;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.products.view.ProductsBaseFragment;

import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.Arrays;

import org.junit.Test;

/** The product list of a tab, its cards, paging, empty view and reloads on resume. */
public class ProductListTest extends ProductsTestBase {

    @Test
    public void cardsShowTheCategorysProductsWithTheUsersHearts() throws Exception {
        JsonObject user = newUser();
        api("product/addFavourite", "sessionToken", user.get("sessionToken").getAsString(), "id", "1006");
        useServerMarket();
        saveLogin(user);
        ProductsBaseFragment products = startMain();

        View red = card(products, "Red mini dress");
        assertEquals(Arrays.asList("Red mini dress Northwind", "S", "8", "Price", "35,20 лв.", "Add to cart"), texts(red));
        assertFalse(red.findViewById(R.id.favouriteBtn).isSelected());
        // Only the product favourited through the API before start shows a selected heart.
        assertTrue(card(products, "Silk blouse").findViewById(R.id.favouriteBtn).isSelected());
        View sale = boundCard(products, "Black midi dress Atelier Rosa");
        // A discounted card adds a Sale label, a starting price, its discount and the lower price.
        assertEquals(Arrays.asList("Sale", "Black midi dress Atelier Rosa", "M", "12", "Starting price", "29,14 лв.",
                "-10%", "18,36 лв.", "Add to cart"), texts(sale));
        assertEquals(1, ((ViewGroup) sale.findViewById(R.id.topLeftCampaignHolder)).getChildCount());
        // This product appears in the Outlet tab instead, so the default list must not hold it.
        assertFalse(names(products).contains("Linen summer dress Kiddo"));
    }

    @Test
    public void pullingUpAppendsTheNextPageUntilTheLast() {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        SwipyRefreshLayout pull = products.getView().findViewById(R.id.swipeRefreshLayout);
        assertEquals(10, grid(products).getAdapter().getItemCount());
        assertTrue(pull.isEnabled());
        // Holds the start position and count of the latest insertion.
        int[] inserted = new int[2];
        grid(products).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });

        ((SwipyRefreshLayout.OnRefreshListener) products).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // Another test may have sold one of the last page's items, so its size is read as it comes.
        waitFor("page 2", () -> grid(products).getAdapter().getItemCount() > 10);

        // The second page is appended after the first ten cards, and its size is whatever the
        // count grew by.
        assertEquals(10, inserted[0]);
        assertEquals(grid(products).getAdapter().getItemCount() - 10, inserted[1]);
        // The pull is disabled once the last page has loaded.
        assertFalse(pull.isEnabled());
    }

    @Test
    public void filtersLeavingNothingShowTheEmptyViewAndClearFiltersReloads() {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        // The filter is toggled while the activity is stopped, so the resume reloads with it;
        // brand 999 leaves the list empty.
        controller.pause().stop();
        ProductsFiltersSelectionManager.getInstance().toggleFilter("brand[]", "999");
        controller.restart().resume();
        View empty = products.getView().findViewById(R.id.productsEmptyView);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains(activity.getString(R.string.products_empty_view_label)));

        products.getView().findViewById(R.id.clearFilters).performClick();
        waitFor("the list again", () -> grid(products).getAdapter().getItemCount() == 10);
        // Clearing the filters empties the selection and reloads the full first page.
        assertTrue(ProductsFiltersSelectionManager.getInstance().getSelectedFilters().isEmpty());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void listReloadsOnResumeOnlyOnceItIsOlderThan600Seconds() throws Exception {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        String likes = text(card(products, "Floral maxi dress"), R.id.tvFavouriteCircleCount);
        api("product/addFavourite", "sessionToken", newUser().get("sessionToken").getAsString(), "id", "1001");

        // An immediate restart finds the listing fresh, so the like added above is not shown yet.
        controller.pause().stop().restart().resume();
        settle();
        assertEquals(likes, text(card(products, "Floral maxi dress"), R.id.tvFavouriteCircleCount));

        controller.pause().stop();
        // Setting the saved listing time to 601 seconds ago puts it past the 600-second limit, so
        // this resume reloads.
        context().getSharedPreferences("RemixPref", Context.MODE_PRIVATE).edit()
                .putLong("key_app_listing_time", System.currentTimeMillis() / 1000 - 601).commit();
        controller.restart().resume();
        // For example, "3" likes before the reload must become "4" after it.
        String more = String.valueOf(Integer.parseInt(likes) + 1);
        waitFor("the reloaded list", () -> grid(products).getChildCount() > 0
                && more.equals(text(card(products, "Floral maxi dress"), R.id.tvFavouriteCircleCount)));
    }
}
