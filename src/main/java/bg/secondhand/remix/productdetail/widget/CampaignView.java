/*
 * Builds a campaign row for the product details screen. It inflates its layout into itself with
 * top padding only and binds the badge and the label. It then fills the badge when the campaign
 * has an image, or else resets the label's margins. Finally it colours the label and sets its
 * text.
 */
package bg.secondhand.remix.productdetail.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.products.widget.CampaignBadge;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CampaignView extends LinearLayout {
    private static final String DEFAULT_TEXT_COLOR = "#515356";

    @BindView(R.id.campaignBadge)
    CampaignBadge campaignBadge;

    @BindView(R.id.campaignLabel)
    TextView campaignLabel;

    public CampaignView(Context context, Campaign campaign) {
        super(context);
        initViews(campaign);
    }

    private void initViews(Campaign campaign) {
        inflate(getContext(), R.layout.layout_campaign, this);
        setPadding(0, (int) getResources().getDimension(R.dimen.product_details_margin), 0, 0);
        ButterKnife.bind(this);
        // With no image, the badge's visibility is not changed here. The label instead gets new
        // wrap-content params with zero margins, which replace any spacing the layout gave it.
        if (campaign.getImageURL() == null || campaign.getImageURL().length() == 0) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            campaignLabel.setLayoutParams(params);
        } else {
            campaignBadge.setCampaign(campaign);
        }

        if (TextUtils.isEmpty(campaign.getTextColor())) {
            campaignLabel.setTextColor(Color.parseColor(DEFAULT_TEXT_COLOR));
        } else {
            // The hash is prefixed because the campaign colour is stored without one; an
            // unreadable value makes parseColor throw.
            campaignLabel.setTextColor(Color.parseColor("#".concat(campaign.getTextColor())));
        }
        // The text is read as HTML, so tags in it become styling instead of showing literally.
        campaignLabel.setText(Html.fromHtml(campaign.getText()));
    }
}
