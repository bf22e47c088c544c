/*
 * A text badge on a white rounded rectangle with a 1-pixel gray border. It is at least as large as
 * the product item's floating view, wraps its content beyond that, and has a top margin of 5 dp;
 * setProduct applies this layout and style.
 */
package bg.secondhand.remix.products.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.utils.Utils;

public class UnicodeCampaignBadge extends AppCompatTextView {
    private static final int corner = 5;

    public UnicodeCampaignBadge(Context context) {
        super(context);
    }

    public void setProduct(Product product) {
        setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_width));
        setMinHeight(getContext().getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_height));
        // Unlike TextCampaignBadge's fixed size, these are wrap-content params over minimum sizes,
        // so longer text can widen the badge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utils.dpToPx(5), 0, 0);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        applyCampaignStyle(this);
    }

    /**
     * The corner radius and the stroke width are both in pixels.
     */
    private void applyCampaignStyle(View v) {
        GradientDrawable campaignVoucherBackground = new GradientDrawable();
        campaignVoucherBackground.setShape(GradientDrawable.RECTANGLE);
        campaignVoucherBackground.setCornerRadius(corner);
        campaignVoucherBackground.setStroke(1, Color.GRAY);
        campaignVoucherBackground.setColor(Color.WHITE);
        v.setBackground(campaignVoucherBackground);
    }

}
