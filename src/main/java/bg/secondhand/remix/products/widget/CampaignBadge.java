/*
 * Shows a campaign's image, which Glide loads from the URL that ImageUtil builds for the campaign
 * and shrinks when needed to fit the product item's floating view width. Every constructor sets
 * wrap-content layout params, so the view takes the size of the bitmap it receives.
 */
package bg.secondhand.remix.products.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.utils.ImageUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CampaignBadge extends ImageView {
    public CampaignBadge(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public CampaignBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public CampaignBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCampaign(final Campaign campaign) {
        Glide.with(getContext())
                .load(ImageUtil.getCampaignImageUrl(campaign))
                .bitmapTransform(new BitmapTransformation(getContext()) {
                    @Override
                    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int i, int i1) {
                        // Only downscales. A bitmap no wider than the limit is returned as is, and
                        // a wider one is scaled by the same ratio on both sides: a limit of 120
                        // and a 240x100 bitmap give a ratio of 0.5 and a 120x50 result.
                        int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.product_item_top_floating_view_width);
                        if (bitmap.getWidth() <= maxWidth) return bitmap;
                        float ratio = (float) maxWidth / (float) bitmap.getWidth();
                        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap
                                .getHeight() * ratio), true);
                    }

                    // Glide includes this id in the cache key of the transformed bitmap, so it
                    // ties cached results to the campaign's voucher.
                    @Override
                    public String getId() {
                        return campaign.getVoucher();
                    }
                })
                .into(this);
    }
}
