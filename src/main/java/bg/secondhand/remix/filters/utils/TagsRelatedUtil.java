/*
 * Picks from all tags those whose id is among the active manager's "tag[]" values, skipping any
 * tag already covered by an earlier pick.
 */
package bg.secondhand.remix.filters.utils;

import bg.secondhand.remix.data.model.FilterTagData;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;

import java.util.ArrayList;
import java.util.List;

public class TagsRelatedUtil {

    public static List<FilterTagData> fillSelectedCategories(List<FilterTagData> alltags) {
        List<FilterTagData> selectedTags = new ArrayList<>();
        List<Integer> relation = new ArrayList<>();

        List<String> activeTags = BaseFiltersSelectionManager.getActiveFilterManager().getAllFiltersByKey("tag[]");

        for (FilterTagData tag : alltags) {
            // Ids are parsed as integers only for active tags, so a non-numeric active id throws
            // NumberFormatException.
            if (activeTags.contains(tag.getId()) && !relation.contains(Integer.parseInt(tag.getId()))) {
                selectedTags.add(tag);

                // A picked tag blocks its related ids, or only its own id when it has none.
                // Example: picking tag 3 with related [3, 7] skips a later active tag 7.
                if (tag.getRelated().size() > 0) {
                    relation.addAll(tag.getRelated());
                } else {
                    relation.add(Integer.parseInt(tag.getId()));
                }
            }
        }

        return selectedTags;
    }
}
