/*
 * Four corner positions, looked up by zero-based declaration index; an id outside 0 to 3 throws
 * ArrayIndexOutOfBoundsException.
 */
package bg.secondhand.remix.products.utils;

public enum CampaignPosition {

    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

    public static CampaignPosition getCampaignPosition(int id) {
        return CampaignPosition.values()[id];
    }

}
