/*
 * Shows the tags that CategoriesManager gives for the subcategories selected in the active filter
 * manager, and passes tag toggles to that manager. The constructor registers this presenter with
 * the view.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.FilterTagData;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.filters.utils.CategoriesManager;
import bg.secondhand.remix.filters.view.TagsView;

import java.util.ArrayList;
import java.util.List;

public class TagsPresenter implements BasePresenter {
    private TagsView tagsView;

    public TagsPresenter(TagsView tagsView) {
        this.tagsView = tagsView;
        this.tagsView.setPresenter(this);
    }

    @Override
    public void loadData() {
        // loadData asks CategoriesManager with true as the second argument and getTags asks with
        // false; both use the same subcategory values.
        tagsView.showTags(CategoriesManager.getInstance().getTags(getTagParams(), true));
    }

    private List<String> getTagParams() {
        List<String> tagParams = new ArrayList<>();
        List<PersonalFilterListItem> selectedSubcategories = BaseFiltersSelectionManager.getActiveFilterManager().getSelectedSubcategories();

        for (PersonalFilterListItem item :
                selectedSubcategories) {
            tagParams.add(item.getValue());
        }

        return tagParams;
    }

    public void toggleTags(int tagId) {
        // Tag ids are passed to the manager as strings, so 12 becomes "12".
        BaseFiltersSelectionManager.getActiveFilterManager().toggleTag(String.valueOf(tagId));
    }

    public List<FilterTagData> getTags() {
        return CategoriesManager.getInstance().getTags(getTagParams(), false);
    }
}
