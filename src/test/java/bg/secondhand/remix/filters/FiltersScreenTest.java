/*
 * Exercises the filter screens that the main listing's filter button starts. The base class's
 * openListing sets main, and every test here calls it first. tapFilterButton then supplies the
 * intent and requestCode that open needs, and close delivers the screen's result back to main.
 * Assertions read on-screen texts and views, and the singleton selection managers' maps, which are
 * keyed by request parameter names such as "size[]" and "size_value[]". Tests that apply a
 * selection poll the listing's product ids until they change to the expected set.
 */
package bg.secondhand.remix.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.SaleCollectionFiltersSelectionManager;
import bg.secondhand.remix.filters.view.FiltersActivity;
import bg.secondhand.remix.filters.view.ProductsFiltersActivity;
import bg.secondhand.remix.filters.view.TagsActivity;
import bg.secondhand.remix.products.presenter.SaleCollectionProductManager;
import bg.secondhand.remix.products.view.adapters.SortAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The filter screen of a listing: opening it, its sections, toggles, sizes, search and clear. */
public class FiltersScreenTest extends FiltersTestBase {

    /**
     * Checks that a chosen subcategory reaches the filter screen: the tags row shows, and the
     * tapped main size is highlighted.
     */
    @Test
    public void productsFilterButtonOpensTheCategorysSectionsWithTags() {
        openListing();
        tap(main.get(), "Subcategories");
        tap(main.get(), "Dresses");
        // Polls until the dresses subcategory has loaded (six products), so the filter button is
        // tapped on the narrowed listing.
        waitFor("the dresses", () -> listedIds().size() == 6);
        Intent request = tapFilterButton();
        // tapFilterButton keeps only the lower 16 bits of the code, so this compares the listing's
        // own code, 21, and not the fragment-tagged value.
        assertEquals(21, requestCode);
        assertEquals(1, request.getIntExtra("main_category_id", 0));
        assertEquals("Women", request.getStringExtra("main_category_name"));
        assertEquals("products", request.getStringExtra("filter_type"));

        // open asserts that the intent names ProductsFiltersActivity, stops main, and only then
        // builds and settles the filter screen.
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, request, main);
        View list = filters.get().findViewById(R.id.filters_list);
        assertTrue(list.findViewById(R.id.filter_search) != null);
        // containsAll ignores order and any extra rows, so this only requires each section label
        // to appear somewhere in the list.
        assertTrue(texts(list).containsAll(Arrays.asList("All brands", "All tags", "SIZE", "CONDITION",
                "COLOUR", "PRICE", "DISCOUNT", "COLLECTIONS")));

        // Above the tags row: the picked main size is redrawn in bold.
        tap(filters.get(), "EU");
        // bold reads the typeface's style bit. Letters, the other main size, must stay regular, so
        // only the picked one is highlighted.
        assertTrue(bold(view(filters.get(), "EU")));
        assertFalse(bold(view(filters.get(), "Letters")));
    }

    @Test
    public void saleFilterButtonOpensTheSaleSections() {
        openListing();
        ((TabLayout) main.get().findViewById(R.id.productsTabLayout)).getTabAt(1).select();
        waitFor("the sale list", () -> !SaleCollectionProductManager.getInstance().getProducts().isEmpty());
        Intent request = tapFilterButton();
        // The sale screen is started under 23 and the products screen under 21, so the two kinds
        // of filter screen return under different codes.
        assertEquals(23, requestCode);
        // A default of -1 makes a missing extra fail, because the sale request must carry 0.
        assertEquals(0, request.getIntExtra("main_category_id", -1));
        assertEquals("sale", request.getStringExtra("filter_type"));

        ActivityController<FiltersActivity> filters = open(FiltersActivity.class, request, main);
        List<String> shown = texts(filters.get().findViewById(R.id.filters_list));
        assertTrue(shown.containsAll(Arrays.asList("All brands", "SIZE", "Age", "PRICE")));
        // Tags and collections are asserted to appear only on the products screen, not the sale
        // one.
        assertFalse(shown.contains("All tags"));
        assertFalse(shown.contains("COLLECTIONS"));
    }

    @Test
    public void aToggledValueFiltersTheListingOnReturn() {
        openListing();
        Intent request = tapFilterButton();
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, request, main);
        View clear = filters.get().findViewById(R.id.filters_clear);
        // Clear starts hidden because nothing is selected yet.
        assertEquals(View.GONE, clear.getVisibility());

        // Three taps turn the condition on, off and on again, which checks that clear follows the
        // toggle both ways and leaves the condition selected.
        tap(filters.get(), "New with tags");
        assertEquals(View.VISIBLE, clear.getVisibility());
        tap(filters.get(), "New with tags");
        assertEquals(View.GONE, clear.getVisibility());
        tap(filters.get(), "New with tags");

        // close clicks apply, pauses this screen, restarts main, hands it the result, resumes it,
        // then destroys the filter screen.
        close(filters, R.id.filters_apply, request, main);
        assertEquals(Activity.RESULT_OK, shadowOf(filters.get()).getResultCode());
        // List equality also checks order: only 1003 and then 1015 may remain.
        waitFor("the filtered listing", () -> listedIds().equals(Arrays.asList("1003", "1015")));
    }

    @Test
    public void aMainSizeShowsItsSubSizesAndChecksThemAll() {
        openListing();
        Intent request = tapFilterButton();
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, request, main);
        // Tapping the EU label expands that main size into its sub sizes, while letter sizes such
        // as S stay hidden.
        tap(filters.get(), "EU");
        List<String> shown = texts(filters.get().findViewById(R.id.filters_list));
        // The expanded header's text carries three spaces and a trailing marker, so the exact-text
        // match must include them.
        assertTrue(shown.containsAll(Arrays.asList("EU   \u25bc", "36", "38", "40")));
        assertFalse(shown.contains("S"));

        // checkBoxOf finds the checkbox that shares a parent with the EU label. Clicking it
        // selects every sub size at once.
        checkBoxOf(filters.get(), "EU").performClick();
        settle();
        // Sub sizes are stored by value id under size_value[], and the main size by its id, 2,
        // under size[].
        assertEquals(Arrays.asList("22", "23", "24"), selected().get("size_value[]"));
        assertEquals(Arrays.asList("2"), selected().get("size[]"));
        assertTrue(view(filters.get(), "38").isActivated());

        // Unchecking 38 removes its value id from 22, 23, 24, leaving 22 and 24. With the group no
        // longer complete, size[] disappears and EU unchecks.
        tap(filters.get(), "38");
        assertEquals(Arrays.asList("22", "24"), selected().get("size_value[]"));
        assertFalse(selected().containsKey("size[]"));
        assertFalse(checkBoxOf(filters.get(), "EU").isChecked());

        close(filters, R.id.filters_apply, request, main);
        // Sets ignore the order in which the server returns the three products.
        waitFor("the EU sizes", () -> new HashSet<>(listedIds()).equals(new HashSet<>(Arrays.asList("1004", "1010", "1043"))));
    }

    @Test
    public void redrawnChipsKeepTheirSize() {
        openListing();
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, tapFilterButton(), main);
        // The first price chip is the one whose padding and minimum width are recorded before the
        // redraw.
        View price = view(filters.get(), "0 - 10 \u043b\u0432.");
        int padding = price.getPaddingLeft();
        int width = price.getMinimumWidth();
        // The section is redrawn, as a scroll or data change would.
        RecyclerView prices = (RecyclerView) price.getParent();
        // notifyDataSetChanged rebinds every chip in the price row, just as scrolling or new data
        // would.
        prices.getAdapter().notifyDataSetChanged();
        settle();
        // Every chip in the row must match the first chip's measures after rebinding, not only the
        // chip that was measured.
        for (int i = 0; i < prices.getChildCount(); i++) {
            assertEquals(padding, prices.getChildAt(i).getPaddingLeft());
            assertEquals(width, prices.getChildAt(i).getMinimumWidth());
        }
    }

    @Test
    public void aRadioFilterKeepsOneValueAndTheMainSize() {
        openListing();
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, tapFilterButton(), main);
        // Checks Letters (main size id 1) through its checkbox without expanding it.
        checkBoxOf(filters.get(), "Letters").performClick();
        settle();
        tap(filters.get(), "0 - 10 \u043b\u0432.");
        // Price holds a single value under "price": the second tap replaces the first rather than
        // adding to it.
        tap(filters.get(), "10 - 20 \u043b\u0432.");
        assertEquals(Arrays.asList("10-20"), selected().get("price"));
        // Picking a price must leave the earlier size selection and its checkbox untouched.
        assertEquals(Arrays.asList("1"), selected().get("size[]"));
        assertTrue(checkBoxOf(filters.get(), "Letters").isChecked());
    }

    @Test
    public void uncheckingTheOnlySubSizeUnchecksItsMainSize() {
        openListing();
        ((TabLayout) main.get().findViewById(R.id.productsTabLayout)).getTabAt(1).select();
        ActivityController<FiltersActivity> filters = open(FiltersActivity.class, tapFilterButton(), main);
        // Expands Age and then checks it. Age has a single sub size, so the selection is value 33
        // under main size 3.
        tap(filters.get(), "Age");
        checkBoxOf(filters.get(), "Age").performClick();
        settle();
        // The map is read once and checked again after the tap, so this test relies on the manager
        // changing this same map.
        Map<String, List<String>> sale = SaleCollectionFiltersSelectionManager.getInstance().getSelectedFilters();
        assertEquals(Arrays.asList("33"), sale.get("size_value[]"));
        assertEquals(Arrays.asList("3"), sale.get("size[]"));

        // Unchecking the only sub size removes both keys, leaving the sale selection empty and Age
        // unchecked.
        tap(filters.get(), "4-5 y");
        assertTrue(sale.isEmpty());
        assertFalse(checkBoxOf(filters.get(), "Age").isChecked());
    }

    @Test
    public void threeOrMoreLettersSearchTheListing() {
        openListing();
        Intent request = tapFilterButton();
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, request, main);
        // Two letters are too few to search: no "search" key is stored and clear stays hidden.
        type(filters.get(), R.id.filter_search, "bl");
        assertFalse(selected().containsKey("search"));
        assertEquals(View.GONE, filters.get().findViewById(R.id.filters_clear).getVisibility());
        // Replacing the text with six letters stores it under "search".
        type(filters.get(), R.id.filter_search, "blazer");
        assertEquals(Arrays.asList("blazer"), selected().get("search"));

        close(filters, R.id.filters_apply, request, main);
        waitFor("the found products", () -> listedIds().equals(Arrays.asList("1015")));
    }

    @Test
    public void clearEmptiesTheSelectionSearchAndTagsAndResetsTheSort() {
        openListing();
        tap(main.get(), "Subcategories");
        tap(main.get(), "Dresses");
        main.get().findViewById(R.id.sortLabel).performClick();
        settle();
        tap(main.get(), "Price: low to high");
        assertEquals("price_asc", listingSort());
        Intent request = tapFilterButton();
        ActivityController<ProductsFiltersActivity> filters = open(ProductsFiltersActivity.class, request, main);
        tap(filters.get(), "New with tags");
        type(filters.get(), R.id.filter_search, "dress");
        // "All tags" starts TagsActivity from the filter screen, and nextStarted reads that
        // intent.
        tap(filters.get(), "All tags");
        ActivityController<TagsActivity> tags = open(TagsActivity.class, nextStarted(filters.get()), filters);
        tap(tags.get(), "Maxi");
        // Tags closes through the toolbar's home item. A null request is fine, because close only
        // delivers a result when the screen below is main.
        close(tags, android.R.id.home, null, filters);
        // After one tag is picked, the tags row shows a count instead of its default label.
        assertTrue(texts(filters.get().findViewById(R.id.filters_list)).contains("Tags: 1 selected"));

        filters.get().findViewById(R.id.filters_clear).performClick();
        settle();
        assertTrue(selected().isEmpty());
        // Clear also drops the Dresses subcategory chosen on the main screen, not just the values
        // picked on this screen.
        assertTrue(ProductsFiltersSelectionManager.getInstance().getSelectedSubcategories().isEmpty());
        assertEquals("", ((EditText) filters.get().findViewById(R.id.filter_search)).getText().toString());
        List<String> shown = texts(filters.get().findViewById(R.id.filters_list));
        // After clearing, the tags row is gone: neither its counted label nor its default label is
        // shown.
        assertFalse(shown.contains("Tags: 1 selected") || shown.contains("All tags"));
        assertEquals(View.GONE, filters.get().findViewById(R.id.filters_clear).getVisibility());

        close(filters, R.id.filters_apply, request, main);
        // Applying after clear resets the listing's sort from price_asc back to "newest".
        assertEquals("newest", listingSort());
        // Ten products means the whole category is listed again, since the subcategory was
        // cleared.
        waitFor("the whole category", () -> listedIds().size() == 10);
    }

    private String listingSort() {
        // Reads the sort key that the main screen's sort adapter currently holds, so each call
        // reflects the listing's present state.
        return ((SortAdapter) ((RecyclerView) main.get().findViewById(R.id.sortList)).getAdapter()).getSelectedSort();
    }

    /**
     * Reads the products manager's live map on every call, so each assertion sees the current
     * selection.
     */
    private static Map<String, List<String>> selected() {
        return ProductsFiltersSelectionManager.getInstance().getSelectedFilters();
    }

    private static View view(Activity activity, String text) {
        // Searches the whole window from its decor view and returns null when no visible view
        // shows exactly this text.
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    private static boolean bold(View label) {
        Typeface typeface = ((TextView) label).getTypeface();
        // A null typeface counts as regular. The bitwise test also accepts BOLD_ITALIC as bold.
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    private static CheckBox checkBoxOf(Activity activity, String mainSize) {
        // The label's parent row holds the checkbox, so the search starts one level up from the
        // label.
        return ((View) view(activity, mainSize).getParent()).findViewById(R.id.filter_item_checkbox);
    }
}
