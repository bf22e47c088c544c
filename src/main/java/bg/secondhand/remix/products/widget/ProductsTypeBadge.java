/*
 * An image badge for a product's collection type. It shows an outlet flash icon when the given
 * icon equals the outlet parameter; otherwise it shows a sun for summer and a snowflake for
 * anything else. It takes the floating view's fixed size and top margin, scales its image to fit,
 * and draws on a white rounded rectangle with a gray border and 3 dp of vertical padding.
 */
package bg.secondhand.remix.products.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.utils.Utils;

public class ProductsTypeBadge extends AppCompatImageView {
    private static final String SUMMER_ICON = "summer";
    private String icon = null;
    private static final int corner = 5;

    public ProductsTypeBadge(Context context, String icon) {
        super(context);
        this.icon = icon;
        initView(context);
    }

    private void initView(Context context) {
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_width);
        int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_height);
        setMaxWidth(maxWidth);
        setMaxHeight(maxHeight);
        // With adjustViewBounds, the max width and height bound the image while its aspect ratio
        // is kept.
        setAdjustViewBounds(true);
        TextCampaignBadge.setLayoutMargins(this, maxWidth, maxHeight);
        if (this.icon != null && this.icon.equals(NetworkConstants.OUTLET_PARAM)) {
            setImageResource(getOutletCollectionIcon());
        } else {
            setImageResource(getPreCollectionIcon(this.icon));
        }
        applyStyle();
    }

    private void applyStyle() {
        GradientDrawable originBadge = new GradientDrawable();
        originBadge.setShape(GradientDrawable.RECTANGLE);
        // The corner radius and the stroke width are both in pixels.
        originBadge.setCornerRadius(corner);
        originBadge.setStroke(1, Color.GRAY);
        originBadge.setColor(Color.WHITE);
        setBackground(originBadge);
        setPadding(0, Utils.dpToPx(3), 0, Utils.dpToPx(3));
    }

    /**
     * The comparison ignores case and is called on the constant, so null or any other value, such
     * as "winter", yields the snowflake.
     */
    public static int getPreCollectionIcon(String collection) {
        return SUMMER_ICON.equalsIgnoreCase(collection)
                ? R.drawable.ic_pre_sun
                : R.drawable.ic_snowflake;
    }

    public static int getOutletCollectionIcon() {
        return R.drawable.ic_outlet_flash;
    }
}
