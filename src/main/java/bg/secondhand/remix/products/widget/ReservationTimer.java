/*
 * A text view that counts a reservation's remaining time down as mm:ss once a second, on a
 * background that shows whether the current user holds the reservation. When no time remains, or
 * when the countdown ends, it hides itself and posts ExpiredTimer for the product id, if one was
 * given. Each setReservation cancels the previous countdown before it starts a new one.
 */
package bg.secondhand.remix.products.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.ProductReservations;
import bg.secondhand.remix.products.events.ExpiredTimer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class ReservationTimer extends TextView {
    private CountDownTimer countDownTimer;
    private DateFormat df;

    public ReservationTimer(Context context) {
        super(context);
        initView();
    }

    public ReservationTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReservationTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Shows minutes and seconds only, of a duration: in UTC, so no zone offset shifts them.
        this.df = new SimpleDateFormat("mm:ss");
        this.df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private void showTimer() {
        setVisibility(VISIBLE);
    }

    private void hideTimer(String productId) {
        if (productId != null) {
            EventBus.getDefault().post(new ExpiredTimer(productId));
        }
        setVisibility(GONE);
    }

    /**
     * Cancels without clearing the field; the next setReservation overwrites it.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Without a product id, expiry hides the view but posts no event.
     */
    public void setReservation(ProductReservations reservations) {
        setReservation(null, reservations);
    }

    public void setReservation(final String productId, ProductReservations reservations) {
        cancelTimer();
        // Zero remaining time hides the view and posts ExpiredTimer at once instead of starting a
        // countdown.
        if (reservations.getRemainingTime() == 0) {
            hideTimer(productId);
            return;
        }
        setBackground(ContextCompat.getDrawable(getContext(), reservations.isReservedByMe() ? R.drawable
                .timer_reserved_by_me_background : R.drawable.timer_reserved_by_other_bg));
        // Counts from the reservation's remaining milliseconds and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(reservations.getRemainingTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(df.format(new Date(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                hideTimer(productId);
                ReservationTimer.this.countDownTimer = null;
            }
        };
        countDownTimer.start();
        // Made visible after the start, since an earlier expiry may have set it GONE.
        showTimer();
    }
}
