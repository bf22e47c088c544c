/*
 * Builds a banner row for one campaign. It inflates its layout into itself and pads the top and
 * bottom, then binds the badge and the label. The badge shows only when the campaign has an image
 * address; the label is always coloured and filled from the campaign's text.
 */
package bg.secondhand.remix.productdetail.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.products.widget.CampaignBadge;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CampaignBannerView extends LinearLayout {
    /**
     * Fallback label colour, used when the campaign gives no colour; it already carries the
     * leading hash that parseColor needs.
     */
    private static final String DEFAULT_TEXT_COLOR = "#515356";

    @BindView(R.id.campaignBannerBadge)
    CampaignBadge campaignBadge;

    @BindView(R.id.campaignBannerLabel)
    TextView campaignLabel;

    public CampaignBannerView(Context context, Campaign campaign) {
        super(context);
        initViews(campaign);
    }

    private void initViews(Campaign campaign) {
        inflate(getContext(), R.layout.layout_banner_campaign, this);
        int margin = (int) getResources().getDimension(R.dimen.product_details_banner_margin);
        setPadding(0, margin, 0, margin);

        ButterKnife.bind(this);
        // A null or empty image address hides the badge with GONE, so it takes no space in the
        // row.
        if (campaign.getImageURL() != null && campaign.getImageURL().length() != 0) {
            campaignBadge.setCampaign(campaign);
        } else {
            campaignBadge.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(campaign.getTextColor())) {
            campaignLabel.setTextColor(Color.parseColor(DEFAULT_TEXT_COLOR));
        } else {
            // The campaign colour is stored without a hash, so one is prefixed, for example
            // "FF0000" becomes "#FF0000". Text that parseColor cannot read makes it throw
            // IllegalArgumentException.
            campaignLabel.setTextColor(Color.parseColor("#".concat(campaign.getTextColor())));
        }
        campaignLabel.setText(Html.fromHtml(campaign.getText()));
    }
}
