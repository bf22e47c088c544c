/*
 * Pairs a url string with a deep link type. Both are set in the constructor and expose getters
 * only.
 */
package bg.secondhand.remix.filters.events;

import bg.secondhand.remix.dynamiclinks.DeepLinkType;

public class DeepLinkingEvent {
    private String url;
    private DeepLinkType type;

    public DeepLinkingEvent(String url, DeepLinkType type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public DeepLinkType getType() {
        return type;
    }
}
