/*
 * Exercises the category, subcategory and sort drop-downs of the products list against the test
 * server and asserts the product names shown after each choice. choose opens a drop-down by its
 * label, checks that the list became visible and clicks a row, so it expects that drop-down to be
 * closed when called. A personal filter saved through the API must appear as a row of the category
 * drop-down and narrow the list when chosen. A sort reset posted while the screen is stopped must
 * take effect when it resumes.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;

import android.view.View;

import bg.secondhand.remix.R;
import bg.secondhand.remix.filters.events.ResetProductsSortEvent;
import bg.secondhand.remix.products.view.ProductsBaseFragment;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** The category drop-down with saved personal filters, subcategories and sort. */
public class CategorySortTest extends ProductsTestBase {

    /**
     * The men's shirts in their default order. MEN_SHIRTS_BY_PRICE holds the same three names in
     * the order that price low to high gives them.
     */
    private static final List<String> MEN_SHIRTS = Arrays.asList("Flannel shirt Urban Fox",
            "White dress shirt Vela", "Oxford button-down Northwind");
    private static final List<String> MEN_SHIRTS_BY_PRICE = Arrays.asList("White dress shirt Vela",
            "Flannel shirt Urban Fox", "Oxford button-down Northwind");

    /**
     * The visibility check fails if the label click closed an already open list instead of opening
     * it.
     */
    private void choose(ProductsBaseFragment list, int labelId, int listId, String row) {
        list.getView().findViewById(labelId).performClick();
        assertEquals(View.VISIBLE, list.getView().findViewById(listId).getVisibility());
        clickRow(list, listId, row);
    }

    @Test
    public void categorySubcategoryAndSortEachReloadTheList() {
        useServerMarket();
        ProductsBaseFragment products = startMain();

        choose(products, R.id.categoryLabel, R.id.categoryList, "Men");
        waitFor("the men's list", () -> names(products).contains("Flannel shirt Urban Fox"));
        assertEquals("Men", text(products.getView(), R.id.categoryLabel));
        // Choosing a row closes the category list again.
        assertEquals(View.GONE, products.getView().findViewById(R.id.categoryList).getVisibility());

        choose(products, R.id.subcategoryLabel, R.id.subcategoryList, "Shirts");
        waitFor("the shirts", () -> MEN_SHIRTS.equals(names(products)));
        // The subcategory label shows how many rows are chosen rather than their names.
        assertEquals("1 selected", text(products.getView(), R.id.subcategoryLabel));

        choose(products, R.id.sortLabel, R.id.sortList, "Price: low to high");
        waitFor("the shirts by price", () -> MEN_SHIRTS_BY_PRICE.equals(names(products)));
    }

    @Test
    public void savedPersonalFilterOfTheCategoryIsOfferedAndApplied() throws Exception {
        JsonObject user = newUser();
        // Created through the API before startMain. It carries one subcategory, which is why the
        // label later reads "1 selected".
        api("personalFilter/create", "sessionToken", user.get("sessionToken").getAsString(), "personal_filter",
                "{\"filterName\":\"Blouses only\",\"category\":{\"paramName\":\"category\",\"value\":\"1\"},"
                        + "\"subCategories\":[{\"paramName\":\"subCategory[]\",\"value\":\"102\"}],"
                        + "\"filters\":[],\"brands\":[]}");
        useServerMarket();
        saveLogin(user);
        ProductsBaseFragment products = startMain();
        // Each poll opens the drop-down, reads its rows and closes it again, so choose below finds
        // it closed even when several polls are needed.
        waitFor("the saved filter", () -> {
            products.getView().findViewById(R.id.categoryLabel).performClick();
            idle();
            boolean shown = texts(products.getView().findViewById(R.id.categoryList)).contains("Blouses only");
            products.getView().findViewById(R.id.categoryLabel).performClick();
            return shown;
        });

        choose(products, R.id.categoryLabel, R.id.categoryList, "Blouses only");
        waitFor("the blouses", () -> Arrays.asList("Silk blouse Atelier Rosa", "Striped t-shirt Urban Fox",
                "Knit top Kiddo", "Oxford shirt Northwind").equals(names(products)));
        assertEquals("1 selected", text(products.getView(), R.id.subcategoryLabel));
    }

    @Test
    public void resetSortEventFromTheFiltersScreenSetsTheDefaultSort() {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        choose(products, R.id.sortLabel, R.id.sortList, "Price: high to low");
        assertEquals("price_desc", products.getSelectedSort());

        // The event is posted sticky while the screen is stopped, so EventBus keeps it and
        // delivers it to a subscriber that registers once the screen comes back.
        controller.pause().stop();
        EventBus.getDefault().postSticky(new ResetProductsSortEvent());
        controller.restart().resume();

        assertEquals("newest", products.getSelectedSort());
    }
}
