/*
 * Wraps one FilterTagData, which setTagData can replace after construction.
 */
package bg.secondhand.remix.filters.events;

import bg.secondhand.remix.data.model.FilterTagData;

public class ToggleTagEvent {
    private FilterTagData tagData;

    public ToggleTagEvent(FilterTagData tagData) {
        this.tagData = tagData;
    }

    public FilterTagData getTagData() {
        return tagData;
    }

    public void setTagData(FilterTagData tagData) {
        this.tagData = tagData;
    }
}
