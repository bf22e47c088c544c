/*
 * Tests the brands and tags pickers reached from the filter screen, on top of the listing that
 * FiltersTestBase opens. Each test goes from the listing to the filter screen to a picker, then
 * back up through close. Selections made in a picker must show in the filter rows, land in
 * ProductsFiltersSelectionManager under brand[] or tag[], and change the products listed after
 * apply. The filters field holds the open filter screen so openBrands can start the picker from
 * it.
 */
package bg.secondhand.remix.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.filters.view.BrandsActivity;
import bg.secondhand.remix.filters.view.ProductsFiltersActivity;
import bg.secondhand.remix.filters.view.TagsActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The brands and tags pickers opened from the filter screen's rows. */
public class BrandsAndTagsTest extends FiltersTestBase {

    private ActivityController<ProductsFiltersActivity> filters;

    private static List<String> shown(ActivityController<? extends Activity> screen, int listId) {
        return texts(screen.get().findViewById(listId));
    }

    private ActivityController<BrandsActivity> openBrands() {
        tap(filters.get(), "All brands");
        // The picker is built from the intent the filter screen started after its All brands row
        // was tapped, with the filter screen as the one it returns to.
        return open(BrandsActivity.class, nextStarted(filters.get()), filters);
    }

    @Test
    public void aSearchedBrandIsToggledIntoTheListing() {
        openListing();
        Intent request = tapFilterButton();
        filters = open(ProductsFiltersActivity.class, request, main);
        ActivityController<BrandsActivity> brands = openBrands();
        // Before any search, the brands list is empty.
        assertEquals(Collections.emptyList(), shown(brands, R.id.brands_list));

        // The search ignores case: BLUE finds Bluebay.
        type(brands.get(), R.id.brands_search, "BLUE");
        waitFor("the matching brands", () -> shown(brands, R.id.brands_list).equals(Arrays.asList("Bluebay")));
        tap(brands.get(), "Bluebay");
        type(brands.get(), R.id.brands_search, "");
        // With the search cleared, the list shows the selected brand.
        waitFor("the selected brands", () -> shown(brands, R.id.brands_list).equals(Arrays.asList("Bluebay")));
        // Bluebay is selected by its id, 2, kept as a string.
        assertEquals(Arrays.asList("2"), ProductsFiltersSelectionManager.getInstance().getSelectedFilters().get("brand[]"));

        // Closing with the home button gives no result intent, and the filter row then counts the
        // selection.
        close(brands, android.R.id.home, null, filters);
        assertTrue(shown(filters, R.id.filters_list).contains("Brands: 1 selected"));
        close(filters, R.id.filters_apply, request, main);
        // After apply, the listing's ids taken as a set must be exactly the two Bluebay products.
        waitFor("the brand's products", () -> new HashSet<>(listedIds()).equals(new HashSet<>(Arrays.asList("1001", "1018"))));
    }

    @Test
    public void anUnchangedBrandsListComesFromTheCache() {
        openListing();
        filters = open(ProductsFiltersActivity.class, tapFilterButton(), main);
        close(openBrands(), android.R.id.home, null, filters);
        // The first opening loads the brands and saves them; the wait makes sure that save has
        // happened before it is overwritten.
        waitFor("the saved list", () -> PreferenceUtils.get().getBrandsList() != null);
        // The list saved from the first answer, marked so that only the cache can show it.
        PreferenceUtils.get().saveBrandsList(Arrays.asList(new Gson().fromJson("{\"id\":2,\"name\":\"Cached Bluebay\"}", Brand.class)));

        ActivityController<BrandsActivity> brands = openBrands();
        type(brands.get(), R.id.brands_search, "blue");
        // Finding Cached Bluebay proves the reopened picker read the saved list instead of loading
        // again.
        waitFor("the cached brands", () -> shown(brands, R.id.brands_list).equals(Arrays.asList("Cached Bluebay")));

        // An emptied cache: the brands row drops the stamp, so the list is loaded in full again.
        close(brands, android.R.id.home, null, filters);
        PreferenceUtils.get().saveBrandsList(new ArrayList<Brand>());
        ActivityController<BrandsActivity> reloaded = openBrands();
        type(reloaded.get(), R.id.brands_search, "blue");
        // Only the server's list has Bluebay without the marker, so this shows a full load.
        waitFor("the loaded brands", () -> shown(reloaded, R.id.brands_list).equals(Arrays.asList("Bluebay")));
    }

    @Test
    public void tagsOfTheSubcategoriesAreToggledIntoTheListing() {
        openListing();
        // Two subcategories are picked on the listing first, and the tags picker then lists each
        // one with its tags.
        tap(main.get(), "Subcategories");
        tap(main.get(), "Dresses");
        tap(main.get(), "Jeans & trousers");
        waitFor("the subcategories' products", () -> listedIds().contains("1010"));
        Intent request = tapFilterButton();
        filters = open(ProductsFiltersActivity.class, request, main);
        tap(filters.get(), "All tags");
        ActivityController<TagsActivity> tags = open(TagsActivity.class, nextStarted(filters.get()), filters);
        assertTrue(shown(tags, R.id.tags_list).containsAll(Arrays.asList("Dresses", "Maxi", "Evening",
                "Jeans & trousers", "Skinny", "Any fit")));

        tap(tags.get(), "Maxi");
        type(tags.get(), R.id.tags_search, "SK");
        // A search keeps a matching tag's subcategory heading: SK shows Jeans & trousers with
        // Skinny.
        waitFor("the matching tags", () -> shown(tags, R.id.tags_list).equals(Arrays.asList("Jeans & trousers", "Skinny")));
        tap(tags.get(), "Skinny");
        // Maxi, picked before the search, stays selected next to Skinny, and their ids are 1 and
        // 8.
        assertEquals(Arrays.asList("Maxi", "Skinny"), shown(tags, R.id.tags_selected_list));
        assertEquals(Arrays.asList("1", "8"), ProductsFiltersSelectionManager.getInstance().getSelectedFilters().get("tag[]"));

        close(tags, android.R.id.home, null, filters);
        assertTrue(shown(filters, R.id.filters_list).contains("Tags: 2 selected"));
        close(filters, R.id.filters_apply, request, main);
        waitFor("the tagged products", () -> new HashSet<>(listedIds()).equals(new HashSet<>(Arrays.asList("1001", "1010"))));
    }
}
