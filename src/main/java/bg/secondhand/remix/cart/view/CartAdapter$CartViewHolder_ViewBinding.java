/*
 * Wires a cart row holder to its layout: the constructor looks up each view by id, stores it in
 * the holder's fields, and routes touches on the close and reserve buttons to the holder's
 * cartItemClick. unbind reverses this by nulling the fields and detaching both touch listeners. It
 * may run only once per binding, since it clears the target and throws when the target is already
 * gone.
 */
package bg.secondhand.remix.cart.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.cart.widget.MultiLineTextView;
import bg.secondhand.remix.products.widget.ReservationTimer;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class CartAdapter$CartViewHolder_ViewBinding<T extends CartAdapter.CartViewHolder> implements Unbinder {
  /**
   * Holder being wired; unbind sets it to null, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the close button's touch listener after the holder's own field
   * has been cleared.
   */
  private View closeBtnView;

  private View reservedBtnView;

  public CartAdapter$CartViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is missing from the layout; the quoted text names the
    // field, and method, in that failure message.
    target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The close button is found as a plain View first, so one reference can be cast into the typed
    // field and also kept for listener removal.
    view = finder.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'cartItemClick'");
    target.closeBtn = finder.castView(view, R.id.closeBtn, "field 'closeBtn'", ImageView.class);
    closeBtnView = view;
    // Both buttons share one handler; cartItemClick tells them apart by view id, and its boolean
    // return decides whether the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.cartItemClick(p0, p1);
      }
    });
    target.size = finder.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.firstRowPriceHolder = finder.findRequiredViewAsType(source, R.id.firstRowPriceHolder, "field 'firstRowPriceHolder'", LinearLayout.class);
    target.firstRowKey = finder.findRequiredViewAsType(source, R.id.firstRowKey, "field 'firstRowKey'", TextView.class);
    target.firstRowValue = finder.findRequiredViewAsType(source, R.id.firstRowValue, "field 'firstRowValue'", TextView.class);
    target.secondRowPriceHolder = finder.findRequiredViewAsType(source, R.id.secondRowPriceHolder, "field 'secondRowPriceHolder'", LinearLayout.class);
    target.secondtRowKey = finder.findRequiredViewAsType(source, R.id.secondtRowKey, "field 'secondtRowKey'", TextView.class);
    target.secondtRowValue = finder.findRequiredViewAsType(source, R.id.secondtRowValue, "field 'secondtRowValue'", TextView.class);
    target.saleHolder = finder.findRequiredViewAsType(source, R.id.saleHolder, "field 'saleHolder'", RelativeLayout.class);
    target.saleLabel = finder.findRequiredViewAsType(source, R.id.saleLabel, "field 'saleLabel'", TextView.class);
    target.timerHolder = finder.findRequiredViewAsType(source, R.id.timerHolder, "field 'timerHolder'", RelativeLayout.class);
    target.timerLabel = finder.findRequiredViewAsType(source, R.id.timerLabel, "field 'timerLabel'", MultiLineTextView.class);
    target.timer = finder.findRequiredViewAsType(source, R.id.timer, "field 'timer'", ReservationTimer.class);
    view = finder.findRequiredView(source, R.id.reservedBtn, "field 'reservedBtn' and method 'cartItemClick'");
    target.reservedBtn = finder.castView(view, R.id.reservedBtn, "field 'reservedBtn'", Button.class);
    reservedBtnView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.cartItemClick(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null here and throws rather than acting on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.name = null;
    target.closeBtn = null;
    target.size = null;
    target.firstRowPriceHolder = null;
    target.firstRowKey = null;
    target.firstRowValue = null;
    target.secondRowPriceHolder = null;
    target.secondtRowKey = null;
    target.secondtRowValue = null;
    target.saleHolder = null;
    target.saleLabel = null;
    target.timerHolder = null;
    target.timerLabel = null;
    target.timer = null;
    target.reservedBtn = null;

    // Listeners are detached through the saved View references because the holder fields were
    // nulled just above.
    closeBtnView.setOnTouchListener(null);
    closeBtnView = null;
    reservedBtnView.setOnTouchListener(null);
    reservedBtnView = null;

    this.target = null;
  }
}
