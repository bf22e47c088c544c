/*
 * Connects a CartActivity to its layout for ButterKnife. The constructor looks up each view by id,
 * stores it in the activity's fields and attaches click listeners that call applyVoucher, order
 * and toggleVoucherCode. unbind reverses this after the base binding is released, nulling those
 * fields and detaching the listeners. Three fields keep the clicked views so the listeners can be
 * removed later.
 */
package bg.secondhand.remix.cart.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity_ViewBinding;
import bg.secondhand.remix.products.widget.EmptyRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class CartActivity_ViewBinding<T extends CartActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Holds the voucher button, which unbind needs for detaching its listener.
   */
  private View view2131361829;

  private View view2131362048;

  private View view2131361941;

  public CartActivity_ViewBinding(final T target, Finder finder, Object source) {
    // The base binding handles the views declared by BaseActivity before this class binds the cart
    // views.
    super(target, finder, source);

    View view;
    // Required lookups throw an exception naming the field when the id is absent from the layout.
    target.cartList = finder.findRequiredViewAsType(source, R.id.cartList, "field 'cartList'", EmptyRecyclerView.class);
    target.cartEmptyView = finder.findRequiredViewAsType(source, R.id.cartEmptyView, "field 'cartEmptyView'", LinearLayout.class);
    target.totalPrice = finder.findRequiredViewAsType(source, R.id.totalPrice, "field 'totalPrice'", TextView.class);
    target.priceInfoHolder = finder.findRequiredViewAsType(source, R.id.priceInfoHolder, "field 'priceInfoHolder'", LinearLayout.class);
    target.discountLabel = finder.findRequiredViewAsType(source, R.id.discountLabel, "field 'discountLabel'", TextView.class);
    // For views that take clicks, the view is found and cast in two steps, so the same instance
    // gets the cast field, the stored reference and the listener.
    view = finder.findRequiredView(source, R.id.applyVoucherBtn, "field 'applyVoucherBtn' and method 'applyVoucher'");
    target.applyVoucherBtn = finder.castView(view, R.id.applyVoucherBtn, "field 'applyVoucherBtn'", Button.class);
    view2131361829 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap calls applyVoucher only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyVoucher();
      }
    });
    view = finder.findRequiredView(source, R.id.orderBtn, "field 'orderBtn' and method 'order'");
    target.orderBtn = finder.castView(view, R.id.orderBtn, "field 'orderBtn'", Button.class);
    view2131362048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.order();
      }
    });
    target.voucherPanel = finder.findRequiredViewAsType(source, R.id.voucherPanel, "field 'voucherPanel'", LinearLayout.class);
    target.voucherCode = finder.findRequiredViewAsType(source, R.id.voucherCode, "field 'voucherCode'", EditText.class);
    view = finder.findRequiredView(source, R.id.expandText, "field 'expandText' and method 'toggleVoucherCode'");
    target.expandText = finder.castView(view, R.id.expandText, "field 'expandText'", TextView.class);
    view2131361941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleVoucherCode();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Nulling the fields leaves the activity with no view references once unbound.
    target.cartList = null;
    target.cartEmptyView = null;
    target.totalPrice = null;
    target.priceInfoHolder = null;
    target.discountLabel = null;
    target.applyVoucherBtn = null;
    target.orderBtn = null;
    target.voucherPanel = null;
    target.voucherCode = null;
    target.expandText = null;

    // Removing the listeners breaks their reference to the target, since each anonymous listener
    // captures it.
    view2131361829.setOnClickListener(null);
    view2131361829 = null;
    view2131362048.setOnClickListener(null);
    view2131362048 = null;
    view2131361941.setOnClickListener(null);
    view2131361941 = null;
  }
}
