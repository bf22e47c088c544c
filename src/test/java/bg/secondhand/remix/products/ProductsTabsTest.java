/*
 * Checks the tabs of the main pager for different saved collections. Judging by the titles they
 * produce, savedCollections takes flags for sale, outlet and next season. tabTitles reads every
 * tab's text in order. Each collection tab has its own list, and a guest choosing Favourites is
 * asked to log in and stays on the previous tab. The Next season tab's filter button opens the
 * filters screen with its own filter type.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import bg.secondhand.remix.R;
import bg.secondhand.remix.filters.view.FiltersActivity;
import bg.secondhand.remix.products.view.ProductsBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The tabs the collections allow, each showing its own list; Favourites asks a guest to log in. */
public class ProductsTabsTest extends ProductsTestBase {

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs().getTabCount(); i++) {
            titles.add(tabs().getTabAt(i).getText().toString());
        }
        return titles;
    }

    @Test
    public void tabsFollowTheCollectionsAndShowTheirOwnLists() throws Exception {
        useServerMarket();
        // All three flags give five tabs, so index 2 is Outlet.
        savedCollections(true, true, true);
        ProductsBaseFragment products = startMain();
        assertEquals(Arrays.asList("Products", "Sale", "Outlet", "Next season", "Favourites"), tabTitles());

        clickTab(2);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        ProductsBaseFragment outlet = list(2);
        // Waits until the outlet list has an adapter with items, since the tab's list loads after
        // the switch.
        waitFor("the outlet list", () -> grid(outlet).getAdapter() != null && grid(outlet).getAdapter().getItemCount() > 0);
        List<String> outletNames = names(outlet);
        assertTrue(outletNames.toString(), outletNames.contains("Linen summer dress Kiddo"));
        assertTrue(names(products).toString(), !names(products).contains("Linen summer dress Kiddo"));
    }

    @Test
    public void guestChoosingFavouritesIsAskedToLogIn() throws Exception {
        useServerMarket();
        // Sale alone gives Products, Sale and Favourites, so index 2 is Favourites.
        savedCollections(true, false, false);
        startMain();

        clickTab(2);
        idle();

        assertTrue(dialogTexts().contains(activity.getString(R.string.auth_dialog_message_open_favourites)));
        // The pager stays on Sale, the tab before Favourites.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void nextSeasonTabOpensItsOwnFiltersWithOnlyOutletAndPreActive() throws Exception {
        useServerMarket();
        savedCollections(false, true, true);
        startMain();
        assertEquals(Arrays.asList("Products", "Outlet", "Next season", "Favourites"), tabTitles());

        // In this tab set, index 2 is Next season.
        clickTab(2);
        activity.findViewById(R.id.filterBtn).performClick();
        idle();

        Intent filters = nextStarted(activity);
        assertEquals(FiltersActivity.class.getName(), filters.getComponent().getClassName());
        // For this tab, the filters screen gets the "pre_collection" filter type.
        assertEquals("pre_collection", filters.getStringExtra("filter_type"));
    }
}
