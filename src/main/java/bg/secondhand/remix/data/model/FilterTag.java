package bg.secondhand.remix.data.model;

import java.util.List;

/**
 * Answer of the category types request: the tags offered for the asked categories.
 */
public class FilterTag {

    private List<FilterTagData> tags;
}
