/*
 * Brand picker that loads the brand list through BrandsPresenter into a BrandsAdapter and lets the
 * user narrow it by typing. Each keystroke runs the adapter's filter with the search text. Brand
 * toggles arrive as ToggleBrandEvent posts and pass through the presenter; the clear control is
 * recomputed after every toggle and after clearing, from the active filter manager's brand count.
 * The presenter reports back through setLoadingIndicator, showBrands and the two error methods.
 */
package bg.secondhand.remix.filters.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.filters.events.ToggleBrandEvent;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.BrandsPresenter;
import bg.secondhand.remix.filters.view.adapters.BrandsAdapter;
import bg.secondhand.remix.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Brand picker opened from the filter list. It shows the selected brands until the user types,
 * then every brand whose name contains the text. Toggles go to the active tab's filter manager.
 */
public class BrandsActivity extends BaseActivity implements BrandsView {

    private BrandsPresenter presenter;
    private BrandsAdapter adapter;

    private EditText searchInput;
    private View clearButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.brands_title);

        RecyclerView brandsList = findViewById(R.id.brands_list);
        brandsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrandsAdapter();
        brandsList.setAdapter(adapter);

        searchInput = findViewById(R.id.brands_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text brings back the selected brands only.
                adapter.getFilter().filter(s.toString());
            }
        });

        clearButton = findViewById(R.id.brands_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBrands();
            }
        });
        // Set once before loading, so brands already chosen on an earlier visit show the control
        // at once.
        updateClearButton();

        // The assets service sends If-Modified-Since, so an unchanged list comes from the cache.
        presenter = new BrandsPresenter(ServiceFactory.createRemixAssetsService(), this);
        // Loading starts last because showBrands uses both the adapter and the search field set up
        // above.
        presenter.loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brands;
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
     * Each toggle may add the first or remove the last brand, so the clear control is recomputed
     * afterwards.
     */
    @Subscribe
    public void onEvent(ToggleBrandEvent event) {
        presenter.toggleBrand(event.getValue());
        updateClearButton();
    }

    /**
     * Deselects every brand of the active manager.
     */
    private void clearBrands() {
        // The ids are copied first, since toggling a selected brand changes the manager's own list
        // that would otherwise be walked while it changes.
        List<String> selected = new ArrayList<>(BaseFiltersSelectionManager.getActiveFilterManager()
                .getAllFiltersByKey(BaseFiltersSelectionManager.BRAND_PARAM));
        for (String brandId : selected) {
            // The manager keeps brand ids as strings while toggleBrand takes an int, so each id is
            // parsed back, e.g. "42" becomes 42.
            presenter.toggleBrand(Integer.parseInt(brandId));
        }
        // With no search text the list is rebuilt from the now empty selection; with text the same
        // rows stay and only their check state is redrawn.
        refreshList();
        updateClearButton();
    }

    private void refreshList() {
        if (searchInput.getText().length() == 0) {
            adapter.loadSelected();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateClearButton() {
        // Visible only while the active manager holds at least one brand.
        boolean anySelected = BaseFiltersSelectionManager.getActiveFilterManager().getSelectedBrandsSize() > 0;
        clearButton.setVisibility(anySelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBrands(List<Brand> brands) {
        // A not-modified answer with nothing cached gives null.
        adapter.setData(brands == null ? new ArrayList<Brand>() : brands);
        // If the user typed before the list arrived, the same text is applied again so the new
        // data shows narrowed.
        if (searchInput.getText().length() > 0) {
            adapter.getFilter().filter(searchInput.getText().toString());
        }
    }

    @Override
    public void setPresenter(BrandsPresenter presenter) {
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

    /**
     * False as soon as finish has been called, even before the activity is destroyed.
     */
    @Override
    public boolean isActive() {
        return !isFinishing();
    }
}
