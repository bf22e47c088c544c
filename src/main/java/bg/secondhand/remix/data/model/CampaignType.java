/*
 * Names three campaign kinds as constants: BADGE, BANNER and WO_PROMO.
 */
package bg.secondhand.remix.data.model;

public enum CampaignType {

    BADGE,

    BANNER,

    WO_PROMO;

}
