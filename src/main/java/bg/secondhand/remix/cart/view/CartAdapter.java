/*
 * Binds the cart's product list to RecyclerView rows: each row shows an image, name, size, price
 * rows, a reservation state and, while a campaign lasts, a sale countdown. Campaign end times are
 * measured from one timestamp read from CartManager when the adapter is built, and each holder
 * owns a CountDownTimer that is cancelled on rebind, detach and finish. Taps on the close and
 * reserve buttons are recognised from raw touch events in the holder and passed to the presenter
 * as remove or add calls by product id. A tap on the image opens the product's details screen and
 * finishes the current activity.
 */
package bg.secondhand.remix.cart.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.cart.presenter.CartPresenter;
import bg.secondhand.remix.cart.widget.MultiLineTextView;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.productdetail.view.ProductDetailsActivity;
import bg.secondhand.remix.products.utils.ProductPriceRow;
import bg.secondhand.remix.products.utils.ProductRedPrices;
import bg.secondhand.remix.products.utils.ProductUtils;
import bg.secondhand.remix.products.widget.ReservationTimer;
import bg.secondhand.remix.utils.FontUtils;
import bg.secondhand.remix.utils.ImageUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.binaryfork.spanny.Spanny;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private Context context;
    /**
     * Indexed directly by adapter position; the list is held by reference, so changes made by the
     * caller show up on the next bind or count.
     */
    private List<Product> cartItems;
    private CartPresenter presenter;
    /**
     * Down coordinates of the last touch on any row's button, shared by every holder, so the
     * ACTION_UP check compares against whichever ACTION_DOWN came last.
     */
    private float initialX, initialY;
    /**
     * Base time in milliseconds for campaign lifetimes, read once here, so later changes to
     * CartManager's timestamp are not seen by this adapter.
     */
    private long timestamp;

    public CartAdapter(Context context, List<Product> cartItems, CartPresenter presenter) {
        this.context = context;
        this.cartItems = cartItems;
        this.presenter = presenter;
        timestamp = CartManager.getInstance().getTimestamp();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        Product item = cartItems.get(position);
        Glide.with(context).load(ImageUtil.getImageUrl(item)).into(holder.image);
        holder.name.setText(item.getFormattedName());
        // The size text is set even when the view is hidden, so a recycled row never keeps the
        // previous item's size.
        holder.size.setVisibility(item.hasSizeName() ? View.VISIBLE : View.GONE);
        holder.size.setText(item.getSizeName());
        // The holder supplies its two price rows through getPrices, and ProductRedPrices fills
        // them for this item.
        new ProductRedPrices(context, item, holder.getPrices(), false).loadPrices();
        initItemState(item, holder);
        // Runs on every bind because holders are recycled; a timer left from the previous item
        // would otherwise keep updating this row.
        initCampaignTimer(item, holder);
    }

    @Override
    public void onViewDetachedFromWindow(CartViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the countdown when the row leaves the window, so it no longer updates a view that
        // may be reused.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
            holder.countDownTimer = null;
        }
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    private void initCampaignTimer(final Product item, final CartViewHolder holder) {
        // Cancels any timer left from an earlier bind of this holder before anything else is
        // decided.
        if(holder.countDownTimer != null) holder.countDownTimer.cancel();
        // An expired campaign hides the sale banner and starts no timer.
        if(getRemainingCampaignTime(item.getLifetime()) == 0) {
            holder.saleHolder.setVisibility(View.GONE);
            return;
        }
        holder.saleLabel.setTextColor(item.getPromoBackgroundColor());
        // Counts down the remaining milliseconds in one-minute ticks; the banner is made visible
        // from onTick, so it shows once the first tick arrives.
        holder.countDownTimer = new CountDownTimer(getRemainingCampaignTime(item.getLifetime()), TimeUnit.MINUTES.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                holder.saleHolder.setVisibility(View.VISIBLE);
                // Milliseconds are converted to seconds before formatting; for example, 5,400,000
                // ms left becomes 5,400 seconds passed to getFormattedCampaignTime.
                holder.saleLabel.setText(
                        new Spanny(context.getString(R.string.product_details_sale_timer_label))
                                .append(" ")
                                .append(ProductUtils.getFormattedCampaignTime(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished), context, false), new StyleSpan(Typeface.BOLD))
                );
            }

            @Override
            public void onFinish() {
                // Clears the holder's reference so later binds and detaches see no running timer.
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
                holder.saleHolder.setVisibility(View.GONE);
            }
        };
        holder.countDownTimer.start();
    }

    public Product getItem(int position) {
        return cartItems.get(position);
    }

    private void initItemState(Product item, CartViewHolder holder) {
        holder.timer.setTypeface(FontUtils.getTypefaceCeraPro(context));
        holder.timerLabel.setTypeface(FontUtils.getTypefaceCeraPro(context));
        // Sold takes precedence over any reservation data; a remaining reservation time of zero
        // means nobody holds the item, and only then is the reserve button offered.
        if (item.isSold()) {
            holder.timerLabel.setText(R.string.cart_sold_label);
            holder.timer.setVisibility(View.GONE);
            holder.reservedBtn.setVisibility(View.GONE);
        } else if (item.getReservations().getRemainingTime() == 0) {
            holder.timerLabel.setText(R.string.cart_not_reserved_label);
            holder.timer.setVisibility(View.GONE);
            holder.reservedBtn.setVisibility(View.VISIBLE);
        } else {
            if (item.getReservations().isReservedByMe()) {
                holder.timerLabel.setText(R.string.cart_reserved_by_me_timer_label);
                holder.timer.setVisibility(View.VISIBLE);
                // Both reserved branches hand the timer the product id and reservation; they
                // differ only in the label text.
                holder.timer.setReservation(item.getId(), item.getReservations());
                holder.reservedBtn.setVisibility(View.GONE);
            } else {
                holder.timerLabel.setText(R.string.cart_reserved_by_other_timer_label);
                holder.timer.setVisibility(View.VISIBLE);
                holder.timer.setReservation(item.getId(), item.getReservations());
                holder.reservedBtn.setVisibility(View.GONE);
            }
        }
    }

    private long getRemainingCampaignTime(long lifetime) {
        // Lifetime is in seconds and is scaled to milliseconds; for example, timestamp 1,000,000,
        // lifetime 60 and now 1,030,000 give 1,000,000 + 60,000 - 1,030,000 = 30,000 ms left.
        long remainingTime = timestamp + lifetime * 1000 - System.currentTimeMillis();
        // Past end times are clamped to 0, which callers treat as no campaign.
        if(remainingTime > 0) {
            return remainingTime;
        }
        return 0;
    }

    /**
     * Inner, non-static class, so it reads the adapter's context, list, presenter and shared touch
     * coordinates directly.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder
            implements bg.secondhand.remix.products.view.ProductRedPrices, View.OnClickListener {

        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.closeBtn)
        ImageView closeBtn;
        @BindView(R.id.size)
        TextView size;
        @BindView(R.id.firstRowPriceHolder)
        LinearLayout firstRowPriceHolder;
        @BindView(R.id.firstRowKey)
        TextView firstRowKey;
        @BindView(R.id.firstRowValue)
        TextView firstRowValue;
        @BindView(R.id.secondRowPriceHolder)
        LinearLayout secondRowPriceHolder;
        @BindView(R.id.secondtRowKey)
        TextView secondtRowKey;
        @BindView(R.id.secondtRowValue)
        TextView secondtRowValue;
        @BindView(R.id.saleHolder)
        RelativeLayout saleHolder;
        @BindView(R.id.saleLabel)
        TextView saleLabel;
        @BindView(R.id.timerHolder)
        RelativeLayout timerHolder;
        @BindView(R.id.timerLabel)
        MultiLineTextView timerLabel;
        @BindView(R.id.timer)
        ReservationTimer timer;
        @BindView(R.id.reservedBtn)
        Button reservedBtn;

        /**
         * Owned by this holder and replaced on each bind; null when no countdown runs.
         */
        CountDownTimer countDownTimer;

        public CartViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields and attaches the button touch handlers; the image click
            // listener is added afterwards because image is null until this call.
            ButterKnife.bind(this, itemView);
            image.setOnClickListener(this);
        }

        /**
         * Turns raw touches on the close and reserve buttons into clicks.
         */
        @OnTouch(value = {R.id.closeBtn, R.id.reservedBtn})
        public boolean cartItemClick(View view, MotionEvent event) {
            final int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Stops ancestors from intercepting the rest of this gesture, so a small move
                    // is not taken over as a list scroll and the UP event reaches this button.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    initialX = event.getX();
                    initialY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture is no click.
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    // For example, down at (5,5) and up at (12,18) give dy 13, over the limit, so
                    // false is returned and nothing is removed or added.
                    float lastX = event.getX();
                    float lastY = event.getY();

                    // Only a touch that stayed within 10px counts as a click
                    if (Math.abs(initialX - lastX) > 10 || Math.abs(initialY - lastY) > 10) {
                        return false;
                    } else {
                        // getAdapterPosition returns -1 when the holder has no current position,
                        // so the range check skips stale taps.
                        int position = getAdapterPosition();
                        if (position >= 0 && position < cartItems.size()) {
                            if (view.getId() == R.id.closeBtn) {
                                // The presenter is given the product id, not the position.
                                presenter.removeFromCart(cartItems.get(position).getId());
                            } else if (view.getId() == R.id.reservedBtn) {
                                presenter.addToCart(cartItems.get(position).getId());
                            }
                        }
                    }
            }
            // Every other event, including DOWN, is consumed so this view keeps receiving the
            // gesture.
            return true;
        }

        @Override
        public ArrayList<ProductPriceRow> getPrices() {
            // Builds a new list on each call, holding the first and second price rows in that
            // order.
            return new ArrayList<ProductPriceRow>() {
                {
                    add(new ProductPriceRow(firstRowPriceHolder, firstRowKey, firstRowValue));
                    add(new ProductPriceRow(secondRowPriceHolder, secondtRowKey, secondtRowValue));
                }
            };
        }

        @Override
        public void onClick(View v) {
            // A global flag guards against a second details screen opening from rapid taps; it is
            // set before the activity starts.
            if (MainActivity.isOpening()) return;
            MainActivity.setIsOpening(true);
            // Looks the product up in CartManager by position rather than in this adapter's list,
            // so both must keep the same order.
            Product product = CartManager.getInstance().getProductByPosition(getAdapterPosition());
            Intent intent = new Intent(context, ProductDetailsActivity.class);
            // The details screen receives only the id, under the key product_id.
            intent.putExtra("product_id", product.getId());
            // context must be an Activity, because it is cast and finished right after the details
            // screen starts.
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }
}
