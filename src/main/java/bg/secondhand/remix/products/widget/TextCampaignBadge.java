/*
 * A text badge that shows a campaign voucher in the product item's floating view. It takes that
 * view's fixed size and top margin, centers its text, and colors both the text and a rounded
 * background from the campaign. ProductsTypeBadge also uses setLayoutMargins, so both badges share
 * the same size and spacing.
 */
package bg.secondhand.remix.products.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Campaign;

public class TextCampaignBadge extends AppCompatTextView {
    private static final int corner = 5;

    public TextCampaignBadge(Context context) {
        super(context);
    }

    public void setCampaign(Campaign campaign, String description) {
        int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_width);
        int maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_height);
        setMinWidth(maxWidth);
        setMinHeight(maxHeight);
        // A nonzero voucher text size is applied in sp, setTextSize's default unit; zero falls
        // back to the dimension resource, applied in pixels.
        if (campaign.getVoucherTextSize() != 0) {
            setTextSize(campaign.getVoucherTextSize());
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen
                    .product_item_top_floating_view_text_size));
        }
        setLayoutMargins(this, maxWidth, maxHeight);
        setGravity(Gravity.CENTER);
        // A non-null description, even an empty one, replaces the voucher text.
        if (description != null) {
            setText(description);
        } else {
            setText(campaign.getVoucherText());
        }
        setTextColor(campaign.getVoucherTextColor());
        applyCampaignStyle(this, campaign.getVoucherBackgroundColor());
    }

    private void applyCampaignStyle(View v, @ColorInt int backgroundColor) {
        GradientDrawable campaignVoucherBackground = new GradientDrawable();
        campaignVoucherBackground.setShape(GradientDrawable.RECTANGLE);
        campaignVoucherBackground.setCornerRadius(corner);
        campaignVoucherBackground.setColor(backgroundColor);
        v.setBackground(campaignVoucherBackground);
        // Padding is cleared so the text centers within the whole fixed box.
        v.setPadding(0, 0, 0, 0);
    }

    /**
     * Sets LinearLayout params with exactly the given width and height plus a top margin from
     * resources, replacing any params the view had.
     */
    public static void setLayoutMargins(View v, int maxWidth, int maxHeight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, maxHeight);
        params.setMargins(0, v.getContext().getResources().getDimensionPixelSize(R.dimen
                .product_item_top_floating_view_margin), 0, 0);
        v.setLayoutParams(params);
    }
}
