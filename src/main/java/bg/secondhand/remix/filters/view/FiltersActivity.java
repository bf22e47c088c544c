package bg.secondhand.remix.filters.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.data.model.Filter;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.filters.events.SearchFilterEvent;
import bg.secondhand.remix.filters.events.ToggleFilterEvent;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.FiltersPresenter;
import bg.secondhand.remix.filters.utils.CategoriesManager;
import bg.secondhand.remix.filters.utils.TagsRelatedUtil;
import bg.secondhand.remix.filters.view.adapters.FiltersAdapter;
import bg.secondhand.remix.utils.DialogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Filter screen of one product tab, started for a result by the tab's list with the extras
 * main_category_id, main_category_name and filter_type. Selections go straight into the active
 * tab's filter manager; the list only needs RESULT_OK to resync its subcategories, so every exit
 * returns it.
 */
public class FiltersActivity extends BaseActivity implements FiltersView {

    public static final String EXTRA_MAIN_CATEGORY_ID = "main_category_id";
    public static final String EXTRA_MAIN_CATEGORY_NAME = "main_category_name";
    public static final String EXTRA_FILTER_TYPE = "filter_type";

    protected FiltersPresenter presenter;
    protected FiltersAdapter adapter;

    private RecyclerView filtersList;
    private View clearButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list reads no data back, so the result is the same whichever way the screen closes.
        setResult(RESULT_OK);

        setTitle(R.string.filters_title);
        String categoryName = getIntent().getStringExtra(EXTRA_MAIN_CATEGORY_NAME);
        if (actionBar != null && !TextUtils.isEmpty(categoryName)) {
            actionBar.setSubtitle(categoryName);
        }

        filtersList = findViewById(R.id.filters_list);
        filtersList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FiltersAdapter(this);
        filtersList.setAdapter(adapter);

        clearButton = findViewById(R.id.filters_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
            }
        });
        findViewById(R.id.filters_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        presenter = createPresenter();
        // The filter type names the list the screen was opened from; the server takes it as the
        // type of the filter set.
        presenter.loadFilters(getIntent().getIntExtra(EXTRA_MAIN_CATEGORY_ID, 0),
                getIntent().getStringExtra(EXTRA_FILTER_TYPE));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filters;
    }

    /**
     * The presenter registers itself through setPresenter while it is built.
     */
    protected FiltersPresenter createPresenter() {
        return new FiltersPresenter(ServiceFactory.createRemixService(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter keeps layered sizes and radio groups consistent through its own handlers.
        adapter.registerEventListener();
    }

    @Override
    protected void onStop() {
        adapter.unregisterEventListener();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brands and tags are picked on their own screens, so their rows are redrawn on return.
        refreshHeaderRows();
        onFiltersChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the posting thread, so the selection is updated before the item adapter posts its
     * follow-up size events. A SizeCheckboxEvent also lands here and toggles the main size.
     */
    @Subscribe
    public void onEvent(ToggleFilterEvent event) {
        presenter.toggleFilter(event.getParamName(), event.getValue());
        onFiltersChanged();
    }

    /**
     * The search row is not redrawn here: setting its text would post the event again.
     */
    @Subscribe
    public void onEvent(SearchFilterEvent event) {
        BaseFiltersSelectionManager.getActiveFilterManager().setSearchFilter(event.getValue());
        onFiltersChanged();
    }

    /**
     * Called after every change of the selection.
     */
    protected void onFiltersChanged() {
        presenter.checkFiltersState();
    }

    protected void clearFilters() {
        // The tags row disappears with the cleared subcategories, so the adapter is told whether
        // there was one before the manager is cleared.
        boolean hadTagsRow = adapter.getItemCount() > 0
                && BaseFiltersSelectionManager.getActiveFilterManager().getTotalSubcategoryTags() > 0;
        presenter.clearFilters();
        adapter.clearFilters(hadTagsRow);
        // The search row keeps its text when no search is stored, so it is emptied here.
        View searchView = filtersList.findViewById(R.id.filter_search);
        if (searchView instanceof EditText) {
            ((EditText) searchView).setText("");
        }
        onFiltersChanged();
    }

    private void refreshHeaderRows() {
        if (adapter.getItemCount() == 0) {
            return;
        }
        adapter.setupBrandsViewTitle();
        adapter.setupTagsViewTitle(TagsRelatedUtil.fillSelectedCategories(
                CategoriesManager.getInstance().getTags(presenter.getTagParams(), false)).size());
    }

    @Override
    public void showFilters(List<Filter> filters) {
        presenter.addExtraSizesFilter(filters, getString(R.string.fa_icon_arrow_down));
        adapter.setData(filters);
        refreshHeaderRows();
        onFiltersChanged();
    }

    @Override
    public void showClearButton() {
        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClearButton() {
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(FiltersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean isVisible) {
        if (isVisible) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError() {
        DialogUtils.showGeneralErrorMessage(this);
    }

    @Override
    public void showErrorMessage(String message) {
        DialogUtils.showErrorMessage(this, message);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }
}
