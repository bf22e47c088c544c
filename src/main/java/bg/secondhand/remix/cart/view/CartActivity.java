/*
 * Runs the shopping cart screen: a product list, the total, an optional discount line, a
 * collapsible voucher-code panel and an order button. onCreate builds a CartPresenter with this
 * activity as its view, and onResume asks it to load data. The CartView methods, such as showCart,
 * applyVoucher and removeProduct, are where results get drawn. showCart stores the Cart that later
 * voucher styling and checkout tracking read. The voucherApplied flag decides whether the voucher
 * button submits the typed code or clears it.
 */
package bg.secondhand.remix.cart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.cart.presenter.CartPresenter;
import bg.secondhand.remix.data.model.Cart;
import bg.secondhand.remix.data.model.CartVoucherCode;
import bg.secondhand.remix.data.model.Discount;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.navigation.NavigationCenter;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.products.widget.EmptyRecyclerView;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.Utils;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;

public class CartActivity extends BaseActivity implements CartView {

    @BindView(R.id.cartEmptyView) LinearLayout cartEmptyView;
    @BindView(R.id.totalPrice) TextView totalPrice;
    @BindView(R.id.discountLabel) TextView discountLabel;
    @BindView(R.id.priceInfoHolder) LinearLayout priceInfoHolder;
    @BindView(R.id.applyVoucherBtn) Button applyVoucherBtn;
    @BindView(R.id.orderBtn) Button orderBtn;
    @BindView(R.id.cartList) EmptyRecyclerView cartList;
    @BindView(R.id.voucherPanel) LinearLayout voucherPanel;
    @BindView(R.id.voucherCode) EditText voucherCode;
    @BindView(R.id.expandText) TextView expandText;

    /**
     * True while the shown cart carries a discount with a non-empty voucher code, as set by
     * applyVoucherActions; it switches the button between submitting and clearing.
     */
    private boolean voucherApplied = false;

    private CartPresenter presenter;

    /**
     * Last cart passed to showCart and null before that; it supplies the red text colour and the
     * checkout tracking data.
     */
    private Cart cart;

    /**
     * If a voucher is applied, the field is cleared, the button is disabled and the now empty code
     * still goes to the presenter. Otherwise a blank or whitespace-only entry such as "  " shows
     * an error and sends nothing.
     */
    @OnClick(R.id.applyVoucherBtn)
    public void applyVoucher() {
        if(voucherApplied) {
            voucherCode.setText("");
            enableVoucherButton(false);
        }
        else {
            if (voucherCode.getText().toString().trim().length() == 0) {
                showErrorMessage(getResources().getString(R.string.activity_cart_voucher_code_empty));
                return;
            }
        }
        String code = voucherCode.getText().toString();
        presenter.applyVoucherCode(code);
    }

    /**
     * Navigation to checkout happens first, then both analytics helpers record the checkout start
     * using the cart last shown.
     */
    @OnClick(R.id.orderBtn)
    public void order() {
        NavigationCenter.getInstance().onNavigate(this, NavigationTarget.CART_CHECKOUT);
        SegmentUtil.trackCheckoutStarted(cart);
        EmarsysUtils.trackCheckoutStarted();
    }

    @OnClick(R.id.expandText)
    public void toggleVoucherCode() {
        // Any state other than VISIBLE, GONE as well as INVISIBLE, leads to expanding.
        if(voucherPanel.getVisibility() == View.VISIBLE) {
            collapse();
        }
        else {
            expand();
        }
    }

    private void expand() {
        //set Visible
        voucherPanel.setVisibility(View.VISIBLE);
        // Measuring with unspecified specs gives the panel's natural height before layout, and the
        // animation grows from 0 up to that height.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        voucherPanel.measure(widthSpec, heightSpec);

        // The down arrow appears as soon as expanding starts, while collapse swaps in the up arrow
        // only when its animation ends.
        expandText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_arrow_down,0,0,0);

        ValueAnimator mAnimator = slideAnimator(0, voucherPanel.getMeasuredHeight());
        mAnimator.start();
    }

    private void collapse() {
        // Starts from the panel's current laid-out height, so collapsing an already collapsed
        // panel animates from 0 to 0 and still ends GONE.
        ValueAnimator mAnimator = slideAnimator(voucherPanel.getHeight(), 0);

        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                voucherPanel.setVisibility(View.GONE);
                expandText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
            }

        });
        mAnimator.start();
    }

    /**
     * Builds, without starting, an int animator that writes each frame's value into the panel's
     * layout height. The last value stays as a fixed height, so an expanded panel keeps its
     * measured height afterwards.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = voucherPanel.getLayoutParams();
                layoutParams.height = value;
                // Setting the params again requests a new layout, and that is what makes each
                // height step visible.
                voucherPanel.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_cart_title);
        // The presenter must exist before onStart and onResume, which both call into it.
        initPresenter();
        initViews();
        codeTextChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.registerEventBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, not only on first creation.
        reloadCart();
    }

    private void reloadCart() {
        // When an attached list is already empty, the empty view and the totals stay hidden until
        // the next load draws them again.
        if(cartList.getAdapter() != null && cartList.getAdapter().getItemCount() == 0) {
            cartEmptyView.setVisibility(View.INVISIBLE);
            hidePriceInfo();
        }
        Utils.hideSoftKeyboard(this);
        presenter.loadData();
    }

    @Override
    protected void onStop() {
        // Unregisters before calling super, mirroring the registration that follows super in
        // onStart.
        presenter.unregisterEventBus();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes this screen rather than navigating up.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(CartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // The loading flag maps directly onto showing or dismissing the shared progress dialog.
        if(active) {
            showProgressDialog();
        }
        else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        DialogUtils.showErrorMessage(this, errorMessage);
    }

    @Override
    public void showError() {
        DialogUtils.showGeneralErrorMessage(this);
    }

    @Override
    public void showSuccessfulFeedback(String message) {
        DialogUtils.showMessage(this, message, null);
    }

    private void initPresenter() {
        presenter = new CartPresenter(ServiceFactory.createRemixService(), this);
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cartList.setLayoutManager(layoutManager);
        cartList.setEmptyView(cartEmptyView);
    }

    private void codeTextChanged() {
        // Keeps the button enabled only while the trimmed text is non-empty. Text set in code, as
        // in showCart or applyVoucher, also passes through here.
        voucherCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // For example, "  AB " trims to "AB" and enables the button, while "   " disables
                // it.
                enableVoucherButton(s.toString().trim().length() > 0);
            }
        });
    }

    private void enableVoucherButton(boolean enable) {
        applyVoucherBtn.setEnabled(enable);
        // A disabled button is dimmed to half opacity.
        applyVoucherBtn.setAlpha(enable ? 1f : 0.5f);
    }

    @Override
    public void showCart(Cart cart) {
        MainActivity.setIsOpening(false);
        // This must come before showDiscount, because showDiscount and applyVoucherActions read
        // the red colour from this field.
        this.cart = cart;
        // A fresh adapter is built on every call. Its rows come from the CartManager singleton,
        // not from the cart argument.
        cartList.setAdapter(new CartAdapter(this,
                CartManager.getInstance().getCartProducts(), presenter));

        totalPrice.setText(Utils.formatPrice(cart.getTotal()));
        showDiscount(cart);

        // The voucher toggle and panel state are only shown for a non-empty cart, and the cart
        // decides whether the panel opens or closes.
        expandText.setVisibility(cart.isEmpty() ? View.GONE: View.VISIBLE);
        expandText.setText(cart.getDiscountLabel());

        if(!cart.isEmpty()) {
            if (cart.expand())
                expand();
            else {
                collapse();
            }
        }

        // Setting the code fires the text watcher, so the button's enabled state follows the
        // loaded code.
        voucherCode.setText(cart.getVoucherCode());
        priceInfoHolder.setVisibility(cart.isEmpty() ? View.GONE : View.VISIBLE);
        orderBtn.setVisibility(cart.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateProduct(final int position) {
        // Posted to the UI thread so that callers on other threads can use it. Without an adapter
        // there is nothing to refresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cartList.getAdapter() != null) {
                    cartList.getAdapter().notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void removeProduct(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cartList.getAdapter() != null) {
                    // A single-row removal alone leaves the totals and order button visible. When
                    // the last row goes, the whole list is refreshed and the price block is
                    // hidden.
                    cartList.getAdapter().notifyItemRemoved(position);
                    if(cartList.getAdapter().getItemCount() == 0) {
                        //in case there is only 1 item in the cart
                        cartList.getAdapter().notifyDataSetChanged();
                        hidePriceInfo();
                    }
                }
            }
        });
    }

    private void hidePriceInfo() {
        // Hides the totals, the discount line and the order button together. The voucher panel is
        // not touched.
        priceInfoHolder.setVisibility(View.GONE);
        discountLabel.setVisibility(View.GONE);
        orderBtn.setVisibility(View.GONE);
    }

    public void hideDiscountFields() {
        discountLabel.setVisibility(View.GONE);
        voucherPanel.setVisibility(View.GONE);
        expandText.setVisibility(View.GONE);
    }

    @Override
    public void applyVoucher(CartVoucherCode cartVoucherCode) {
        // A null result resets the voucher UI to its unapplied state with an empty field. A result
        // shows its message and reloads so the new totals are fetched.
        if (cartVoucherCode == null) {
            voucherCode.setText("");
            applyVoucherActions(false);
        }
        else {
            showSuccessfulFeedback(cartVoucherCode.getMessageToDisplay());
            reloadCart();
        }
    }

    /**
     * Receives the Cart as a Discount. It fills the discount line and then sets the voucher button
     * state from that same discount.
     */
    private void showDiscount(Discount discount) {
        boolean hasDiscount = discount.hasDiscount();
        discountLabel.setVisibility(hasDiscount ? View.VISIBLE : View.GONE);
        // The line joins the original-price label, the bold item total plus currency, five spaces,
        // the discount label and the bold red discount amount. With totals 40 and discount 5 it
        // reads "<label> 40<currency>     <label> 5<currency>". Sizes are converted from pixels to
        // dp and applied as dp.
        discountLabel.setText(new Spanny(getString(R.string.cart_original_price_label))
                .append(" ")
                .append(discount.getTotalItems() + Utils.getFormattedCurrency(),
                        new AbsoluteSizeSpan(Utils.pxToDp((int) getResources()
                                .getDimension(R.dimen.cart_price_discount_text_size)), true),
                        new StyleSpan(Typeface.BOLD),
                        new ForegroundColorSpan(ContextCompat.getColor(this,R.color.new_design_default_color)))
                .append("     ")
                .append(getString(R.string.cart_discount_label))
                .append(" ")
                .append(discount.getDiscount() + Utils.getFormattedCurrency(),
                        new AbsoluteSizeSpan(Utils.pxToDp((int) getResources()
                                .getDimension(R.dimen.cart_price_discount_text_size)), true),
                        new StyleSpan(Typeface.BOLD),
                        new ForegroundColorSpan(cart.getRedTextColor())));

        // A voucher counts as applied only when a discount exists and its code is non-empty.
        applyVoucherActions(hasDiscount && discount.getVoucherCode().length() > 0);
    }

    private void applyVoucherActions(boolean apply) {
        // When applied, the field is locked and the button turns into a red remove button.
        // Otherwise the field is editable and the button shows the apply text in black.
        voucherApplied = apply;
        voucherCode.setEnabled(!apply);

        applyVoucherBtn.setText(getResources().getString(apply ?
                R.string.activity_cart_voucher_code_remove_btn : R.string.activity_cart_voucher_code_apply_btn));
        applyVoucherBtn.setTextColor(apply ? cart.getRedTextColor() : Color.BLACK);
    }
}
