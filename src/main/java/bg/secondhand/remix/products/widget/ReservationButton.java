/*
 * An add-to-cart button that also shows a product's reservation countdown. When no time remains,
 * setReservation shows the final cart state at once. Otherwise it starts an RxCountDownTimer that
 * each second raises the background's fill level and shows the cart label with the remaining
 * mm:ss. When the timer ends, hideTimer posts ExpiredTimer and restores the plain cart look. Cart
 * state is read from the CartManager singleton on every tick. The timer is paused on detach and
 * rebuilt on attach.
 */
package bg.secondhand.remix.products.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import bg.secondhand.remix.R;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductReservations;
import bg.secondhand.remix.products.events.ExpiredTimer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class ReservationButton extends AppCompatButton {
    /**
     * Non-null while a countdown runs or is paused by a detach; null before any reservation and
     * after a countdown finishes.
     */
    private RxCountDownTimer countDownTimer;
    private DateFormat df;

    public ReservationButton(Context context) {
        super(context);
        initView();
    }

    public ReservationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReservationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.df = new SimpleDateFormat("mm:ss");
        // A duration, not a clock time: formatted in UTC so no zone offset shifts the minutes.
        this.df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Posts ExpiredTimer only for a non-null product, then shows the state without a countdown:
     * sold, in the cart, or addable.
     */
    private void hideTimer(Product product) {
        if (product != null) {
            EventBus.getDefault().post(new ExpiredTimer(product.getId()));
        }
        setBackground(ContextCompat.getDrawable(getContext(), getBtnBackground(product)));
        setText(getReservedBtnTimerText(product));
        setTypeface(Typeface.DEFAULT);
        setTextColor(getBtnTextColor(product, false));
    }

    /**
     * Cancels and clears the timer, unlike the pause in onDetachedFromWindow, so a later attach
     * does not restart this countdown.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setReservation(Product product) {
        // Any running countdown is stopped first so that two timers never drive the same button.
        cancelTimer();
        // Both product and its reservations must be non-null here.
        ProductReservations reservations = product.getReservations();
        if (reservations.getRemainingTime() == 0) {
            hideTimer(product);
            return;
        }
        // Picks a sliding background, whose level onTick raises as time passes; which one depends
        // on whether the current user holds the reservation.
        setBackground(ContextCompat.getDrawable(getContext(), reservations.isReservedByMe() ? R.drawable
                .cart_button_selected_background_sliding : R.drawable.timer_reserved_by_other_bg_sliding));
        countDownTimer = new RxCountDownTimer(product, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                // super.onTick adds one step first, so each tick raises the level by step toward
                // the drawable's maximum of 10000.
                getBackground().setLevel(Math.round(currentStep));
                // For example, 299000 ms left shows the cart label followed by " - 04:59".
                setText(getReservedBtnTimerText(getProduct()) + " - " + df.format(new Date(millisUntilFinished)));
                // Bold only when someone else holds the reservation while the product is in this
                // user's cart.
                setTypeface((!getProduct().getReservations().isReservedByMe() && CartManager.getInstance()
                        .isInCart(getProduct().getId())) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                setTextColor(getBtnTextColor(getProduct(), true));
            }

            @Override
            public void onFinish() {
                hideTimer(getProduct());
                // Cleared so neither a later cancelTimer nor onAttachedToWindow acts on a
                // finished timer.
                ReservationButton.this.countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops the countdown while the button is off the window (its screen closed or its list row
     * put aside), so it no longer holds and updates the view or posts ExpiredTimer;
     * onAttachedToWindow starts it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The timer is kept, so onAttachedToWindow knows which product to count down again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * A countdown stopped on detach starts again from the product's remaining time.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countDownTimer != null) {
            setReservation(countDownTimer.getProduct());
        }
    }

    /**
     * Sold takes priority over in-cart; product must be non-null.
     */
    private int getBtnBackground(Product product) {
        if (product.isSold()) {
            return R.drawable.cart_button_disabled_background;
        } else if (CartManager.getInstance().isInCart(product.getId())) {
            return R.drawable.cart_button_selected_background;
        } else {
            return R.drawable.cart_button_background;
        }
    }

    /**
     * A null product, or one that is neither sold nor in the cart, gets the add label.
     */
    public String getReservedBtnTimerText(Product product) {
        if (product != null) {
            if (product.isSold()) {
                return getResources().getString(R.string.product_item_sold_btn);
            } else if (CartManager.getInstance().isInCart(product.getId())) {
                return getResources().getString(R.string.product_item_added_btn);
            }
        }
        return getResources().getString(R.string.product_item_add_btn);
    }

    /**
     * Outside a countdown, the border color marks an in-cart product and any other product gets
     * black. During a countdown, the border color shows only when this user holds the reservation;
     * otherwise the text is black.
     */
    private @ColorInt
    int getBtnTextColor(Product product, boolean isCountingDown) {
        if (CartManager.getInstance().isInCart(product.getId()) && !isCountingDown) {
            return getResources().getColor(R.color.product_item_listing_added_btn_border);
        }
        if (!CartManager.getInstance().isInCart(product.getId()) && !isCountingDown) {
            return Color.BLACK;
        }
        if (!product.getReservations().isReservedByMe() && CartManager.getInstance().isInCart(product.getId())) {
            return Color.BLACK;
        }
        if (!product.getReservations().isReservedByMe()) return Color.BLACK;
        return getResources().getColor(R.color.product_item_listing_added_btn_border);
    }
}
