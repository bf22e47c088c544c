/*
 * Holds the deep link state for the whole process in static fields: an active flag, a link type, a
 * url and an active tab. Callers set these as a link arrives and read them back later. resetAll
 * clears the flag, type and url but leaves the active tab, which only resetActiveTab or
 * setActiveTab changes.
 */
package bg.secondhand.remix.dynamiclinks;

public class DynamicLinks {

    private static boolean deepLinking = false;
    private static DeepLinkType type;
    private static String url;
    private static TabNames activeTab;

    public static boolean isDeepLinking() {
        return deepLinking;
    }

    public static void setActiveDeepLinking() {
        DynamicLinks.deepLinking = true;
    }

    public static void stopDeepLinking() {
        DynamicLinks.deepLinking = false;
    }

    public static DeepLinkType getType() {
        return type;
    }

    public static void setType(DeepLinkType type) {
        DynamicLinks.type = type;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        DynamicLinks.url = url;
    }

    public static TabNames getActiveTab() {
        return activeTab;
    }

    public static void setActiveTab(TabNames activeTab) {
        DynamicLinks.activeTab = activeTab;
    }

    public static void resetActiveTab() {
        DynamicLinks.activeTab = null;
    }

    public static void resetAll(){
        stopDeepLinking();
        setType(null);
        setUrl(null);
    }
}
