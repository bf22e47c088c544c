package bg.secondhand.remix.filters.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.FilterTagData;
import bg.secondhand.remix.filters.presenter.TagsPresenter;

import java.util.List;

/**
 * Tag picker driven by TagsPresenter. The list holds header rows followed by their tags.
 */
public interface TagsView extends BaseView<TagsPresenter> {

    void showTags(List<FilterTagData> tags);
}
