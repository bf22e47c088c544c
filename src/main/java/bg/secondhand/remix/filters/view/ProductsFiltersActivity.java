/*
 * Adds personal filters to the products filter screen. Every selection change goes through
 * onFiltersChanged, which after the base check passes the selected personal filter id and the
 * subcategory tag count to ProductsFiltersPresenter. The create, rename and delete buttons open a
 * name or confirmation dialog and then call the presenter; results return through
 * onPersonalFilterCreated and onPersonalFilterDeleted, which re-run the check. Saved filters and
 * the selected id are read from the ProductsFiltersSelectionManager singleton, and
 * deletingFilterId carries the target id across the delete request.
 */
package bg.secondhand.remix.filters.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFilterCategory;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.FiltersPresenter;
import bg.secondhand.remix.filters.presenter.ProductsFiltersPresenter;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Filter screen of the products tab. Besides the filters it saves the current selection as a
 * personal filter, and renames or deletes the saved filter the selection equals. The presenter
 * decides which of these options show.
 */
public class ProductsFiltersActivity extends FiltersActivity implements PersonalFiltersView {

    /**
     * At most one group is visible at a time: create alone, or modify together with delete.
     */
    private View createButton;
    private View modifyButton;
    private View deleteButton;

    /**
     * Id of the filter whose delete request is running; the presenter does not pass it back.
     */
    private String deletingFilterId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate builds the presenter through createPresenter, so the cast in
        // getPersonalFiltersPresenter holds once it returns.
        super.onCreate(savedInstanceState);

        createButton = findViewById(R.id.filters_personal_create);
        modifyButton = findViewById(R.id.filters_personal_modify);
        deleteButton = findViewById(R.id.filters_personal_delete);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askCreatePersonalFilter();
            }
        });
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askRenamePersonalFilter();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDeletePersonalFilter();
            }
        });
    }

    /**
     * Makes the base screen's presenter a ProductsFiltersPresenter, which
     * getPersonalFiltersPresenter relies on.
     */
    @Override
    protected FiltersPresenter createPresenter() {
        return new ProductsFiltersPresenter(ServiceFactory.createRemixService(), this);
    }

    private ProductsFiltersPresenter getPersonalFiltersPresenter() {
        return (ProductsFiltersPresenter) presenter;
    }

    /**
     * Reads the products tab's manager directly rather than BaseFiltersSelectionManager's active
     * one.
     */
    private ProductsFiltersSelectionManager getManager() {
        return ProductsFiltersSelectionManager.getInstance();
    }

    @Override
    protected void onFiltersChanged() {
        super.onFiltersChanged();
        // The base check runs first; then the presenter gets the id of the saved filter the
        // selection equals, possibly null, and the subcategory tag count.
        getPersonalFiltersPresenter().checkPersonalFiltersState(
                getManager().getSelectedPersonalFilterId(), getManager().getTotalSubcategoryTags());
    }

    @Override
    public void showCreatePersonalFilterOption(boolean show) {
        createButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // Modify and delete are hidden here even when create is hidden too, so the two groups
        // never show together.
        modifyButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void showModifyDeletePersonalFilterOption() {
        createButton.setVisibility(View.GONE);
        modifyButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPersonalFilterCreated(String filterId) {
        Toast.makeText(this, R.string.filters_personal_created, Toast.LENGTH_SHORT).show();
        // Re-running the check lets the buttons switch from create to modify and delete when the
        // selection now equals the new filter.
        onFiltersChanged();
    }

    @Override
    public void onPersonalFilterDeleted() {
        // The presenter leaves the stored list alone, so the deleted filter is dropped here.
        List<PersonalFilter> personalFilters = getManager().getPersonalFilters();
        // Without a stored list or a pending delete id there is nothing to drop; the iterator lets
        // every entry with that id be removed while walking.
        if (personalFilters != null && deletingFilterId != null) {
            Iterator<PersonalFilter> iterator = personalFilters.iterator();
            while (iterator.hasNext()) {
                if (deletingFilterId.equals(iterator.next().getId())) {
                    iterator.remove();
                }
            }
        }
        // Cleared so a later delete callback cannot remove this id again.
        deletingFilterId = null;
        Toast.makeText(this, R.string.filters_personal_deleted, Toast.LENGTH_SHORT).show();
        // The options are recomputed against the shortened list.
        onFiltersChanged();
    }

    private void askCreatePersonalFilter() {
        // Personal filters belong to an account.
        if (!PreferenceUtils.get().isUserLoggedIn()) {
            // The login dialog replaces the name dialog, and nothing is sent.
            AuthenticationUtils.showAuthenticationDialog(this, R.string.filters_personal_login_message);
            return;
        }
        // A new filter starts with an empty name.
        askFilterName(R.string.filters_personal_create_title, "", new NameListener() {
            @Override
            public void onName(String name) {
                getPersonalFiltersPresenter().createUserFilter(buildPersonalFilter(name));
            }
        });
    }

    private void askRenamePersonalFilter() {
        // Rename acts on the stored filter the selection equals; with none found the click does
        // nothing.
        final PersonalFilter personalFilter = findSelectedPersonalFilter();
        if (personalFilter == null) {
            return;
        }
        // The dialog opens with the current name and the cursor at its end.
        askFilterName(R.string.filters_personal_rename_title, personalFilter.getFilterName(), new NameListener() {
            @Override
            public void onName(String name) {
                // The presenter only reports failures, so the stored filter takes the new name now.
                personalFilter.setFilterName(name);
                getPersonalFiltersPresenter().updateUserFilter(personalFilter);
            }
        });
    }

    private void askDeletePersonalFilter() {
        final PersonalFilter personalFilter = findSelectedPersonalFilter();
        if (personalFilter == null) {
            return;
        }
        // Nothing is sent unless the user confirms in the dialog.
        DialogUtils.showMessage(this,
                getString(R.string.filters_personal_delete_message, personalFilter.getFilterName()),
                getString(R.string.filters_personal_delete),
                getString(R.string.filters_personal_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before the request so onPersonalFilterDeleted knows which entry
                        // to drop.
                        deletingFilterId = personalFilter.getId();
                        getPersonalFiltersPresenter().deleteUserFilter(personalFilter.getId());
                    }
                });
    }

    /**
     * The saved filter the current selection equals, or null.
     */
    private PersonalFilter findSelectedPersonalFilter() {
        // Null when no filter is selected, when no list is stored, or when no stored filter has
        // that id.
        String selectedId = getManager().getSelectedPersonalFilterId();
        List<PersonalFilter> personalFilters = getManager().getPersonalFilters();
        if (selectedId == null || personalFilters == null) {
            return null;
        }
        for (PersonalFilter personalFilter : personalFilters) {
            if (selectedId.equals(personalFilter.getId())) {
                return personalFilter;
            }
        }
        return null;
    }

    /**
     * Builds the filter from the current selection without the search term, split the way
     * ProductsFiltersSelectionManager matches it back: subcategories, brands and other filters.
     */
    private PersonalFilter buildPersonalFilter(String name) {
        ProductsFiltersSelectionManager manager = getManager();
        PersonalFilter personalFilter = new PersonalFilter();
        personalFilter.setFilterName(name);

        // The category value is the main category id as text, e.g. "12"; with no extra it is "0".
        PersonalFilterCategory category = new PersonalFilterCategory();
        // The products list keeps only the filters whose category value equals its category's.
        category.setValue(String.valueOf(getIntent().getIntExtra(EXTRA_MAIN_CATEGORY_ID, 0)));
        personalFilter.setCategory(category);

        List<PersonalFilterListItem> subcategories = new ArrayList<>();
        // Each subcategory is copied into a new item holding only its param name and value.
        for (PersonalFilterListItem item : manager.getSelectedSubcategories()) {
            subcategories.add(new PersonalFilterListItem(item.getParamName(), item.getValue()));
        }
        personalFilter.setSubCategories(subcategories);

        List<PersonalFilterListItem> filters = new ArrayList<>();
        List<PersonalFilterListItem> brands = new ArrayList<>();
        // Each selected value becomes one item under its param name; BRAND_PARAM values go to
        // brands and all others to filters, so {brand: [3, 7], size: [M]} gives two brand items
        // and one filter item.
        for (Map.Entry<String, List<String>> entry : manager.getSelectedFiltersExcludeSearch().entrySet()) {
            boolean isBrand = BaseFiltersSelectionManager.BRAND_PARAM.equals(entry.getKey());
            for (String value : entry.getValue()) {
                PersonalFilterListItem item = new PersonalFilterListItem(entry.getKey(), value);
                if (isBrand) {
                    brands.add(item);
                } else {
                    filters.add(item);
                }
            }
        }
        personalFilter.setFilters(filters);
        personalFilter.setBrands(brands);
        return personalFilter;
    }

    /**
     * Shows a one-line name dialog prefilled with currentName and hands the trimmed text to
     * listener on save.
     */
    private void askFilterName(int titleResId, String currentName, final NameListener listener) {
        final EditText nameInput = new EditText(this);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        nameInput.setSingleLine(true);
        nameInput.setHint(R.string.filters_personal_name_hint);
        nameInput.setText(currentName);
        nameInput.setSelection(nameInput.getText().length());

        new AlertDialog.Builder(this)
                .setTitle(titleResId)
                .setView(nameInput)
                .setPositiveButton(R.string.filters_personal_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes a name of only spaces count as empty; then an error
                        // shows, the listener is not called and the dialog still closes.
                        String name = nameInput.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            showErrorMessage(getString(R.string.filters_personal_name_empty));
                            return;
                        }
                        listener.onName(name);
                    }
                })
                .setNegativeButton(R.string.filters_personal_cancel, null)
                .show();
    }

    /**
     * Receives a non-empty trimmed name; create and rename each supply their own.
     */
    private interface NameListener {
        void onName(String name);
    }
}
