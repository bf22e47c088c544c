/*
 * Fixed paths, each starting with a slash, to append to a base web URL.
 */
package bg.secondhand.remix.utils;

public enum WebViewVideoUrl {

    SELL("/sell"),
    SOS("/site/sos-donations"),
    SOSDONATIONS("/site/sosDonations");

    public final String url;
    WebViewVideoUrl(String webViewUrl) {
        this.url = webViewUrl;
    }

}
