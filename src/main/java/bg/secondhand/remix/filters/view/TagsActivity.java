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
import bg.secondhand.remix.data.model.FilterTagData;
import bg.secondhand.remix.filters.events.ToggleTagEvent;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.TagsPresenter;
import bg.secondhand.remix.filters.view.adapters.SelectedTagAdapter;
import bg.secondhand.remix.filters.view.adapters.TagsAdapter;
import bg.secondhand.remix.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Tag (category type) picker opened from the filter list. The selected tags are listed on top,
 * and below them every tag of the selected subcategories under its subcategory's header, narrowed
 * by the search text. No network call: the tags come from the loaded categories.
 */
public class TagsActivity extends BaseActivity implements TagsView {

    private TagsPresenter presenter;
    private TagsAdapter tagsAdapter;
    private SelectedTagAdapter selectedTagAdapter;

    private View clearButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tags_title);

        RecyclerView selectedList = findViewById(R.id.tags_selected_list);
        selectedList.setLayoutManager(new LinearLayoutManager(this));
        selectedTagAdapter = new SelectedTagAdapter();
        selectedList.setAdapter(selectedTagAdapter);

        RecyclerView tagsList = findViewById(R.id.tags_list);
        tagsList.setLayoutManager(new LinearLayoutManager(this));
        tagsAdapter = new TagsAdapter();
        tagsList.setAdapter(tagsAdapter);

        EditText searchInput = findViewById(R.id.tags_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                tagsAdapter.getFilter().filter(s.toString());
            }
        });

        clearButton = findViewById(R.id.tags_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTags();
            }
        });

        presenter = new TagsPresenter(this);
        presenter.loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tags;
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
     * A tag stands for itself and every related id (the same tag under other subcategories), so
     * all of them end up selected, or all deselected, together.
     */
    @Subscribe
    public void onEvent(ToggleTagEvent event) {
        FilterTagData tag = event.getTagData();
        BaseFiltersSelectionManager manager = BaseFiltersSelectionManager.getActiveFilterManager();
        boolean select = !manager.isTagSelected(tag.getId());

        List<Integer> tagIds = new ArrayList<>(tag.getRelated());
        int ownId = Integer.parseInt(tag.getId());
        if (!tagIds.contains(ownId)) {
            tagIds.add(ownId);
        }
        for (Integer tagId : tagIds) {
            if (manager.isTagSelected(String.valueOf(tagId)) != select) {
                presenter.toggleTags(tagId);
            }
        }
        refreshLists();
    }

    private void clearTags() {
        List<String> selected = new ArrayList<>(BaseFiltersSelectionManager.getActiveFilterManager()
                .getAllFiltersByKey(BaseFiltersSelectionManager.TAG_PARAM));
        for (String tagId : selected) {
            presenter.toggleTags(Integer.parseInt(tagId));
        }
        refreshLists();
    }

    private void refreshLists() {
        tagsAdapter.refresh();
        selectedTagAdapter.refresh();
        boolean anySelected = BaseFiltersSelectionManager.getActiveFilterManager().getSelectedTagsSize() > 0;
        clearButton.setVisibility(anySelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTags(List<FilterTagData> tags) {
        tagsAdapter.setData(tags);
        // The selected list is built from the tags without header rows.
        selectedTagAdapter.setData(presenter.getTags());
        refreshLists();
    }

    @Override
    public void setPresenter(TagsPresenter presenter) {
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
