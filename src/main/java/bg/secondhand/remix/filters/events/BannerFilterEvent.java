/*
 * Pairs a promo filter with a deep link type. Both are set once by the constructor and can then
 * only be read through getters.
 */
package bg.secondhand.remix.filters.events;

import bg.secondhand.remix.data.model.PromoFilter;
import bg.secondhand.remix.dynamiclinks.DeepLinkType;

public class BannerFilterEvent {
    private PromoFilter filter;
    private DeepLinkType type;

    public BannerFilterEvent(PromoFilter filter, DeepLinkType type) {
        this.filter = filter;
        this.type = type;
    }

    public PromoFilter getFilter() {
        return filter;
    }

    public DeepLinkType getType() {
        return type;
    }
}
