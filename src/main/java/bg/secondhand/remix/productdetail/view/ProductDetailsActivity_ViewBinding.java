/*
 * Looks up each view of a ProductDetailsActivity layout by resource id, casts it to the expected
 * widget type and stores it in the activity's fields, after the base binding has bound its own
 * views. The share, favourite and add-to-cart buttons also get debounced click listeners that call
 * the matching activity method, and their raw views are kept here so unbind can detach those
 * listeners. unbind reverses the work: the base class releases its part, every field set on the
 * activity is nulled, then the three listeners are cleared. Call unbind at most once, because it
 * nulls the stored views it dereferences.
 */
package bg.secondhand.remix.productdetail.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity_ViewBinding;
import bg.secondhand.remix.products.widget.ReservationButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Generic in T so a subclass of ProductDetailsActivity can be bound with the same code; the target
 * itself is held by the base binding and read back in unbind.
 */
public class ProductDetailsActivity_ViewBinding<T extends ProductDetailsActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove this view's click listener; the activity's own shareBtn field
   * is nulled separately.
   */
  private View shareBtnView;

  /**
   * Raw favourite button view, held for the same listener cleanup in unbind.
   */
  private View favouriteBtnView;

  /**
   * Raw add-to-cart view, held for the same listener cleanup in unbind.
   */
  private View addToCartBtnView;

  public ProductDetailsActivity_ViewBinding(final T target, Finder finder, Object source) {
    // The base binding runs first, so its fields are set before this class binds the product
    // views.
    super(target, finder, source);

    // Reused for the three clickable views, each fetched as a plain View, cast separately for the
    // typed field, and kept raw for unbind.
    View view;
    // Each required lookup throws instead of returning null when the id is missing from source or
    // the view has another type; the quoted text names the field in that error.
    target.images = finder.findRequiredViewAsType(source, R.id.images, "field 'images'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.shareBtn, "field 'shareBtn' and method 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.shareBtn, "field 'shareBtn'", ImageView.class);
    shareBtnView = view;
    // DebouncingOnClickListener ignores further clicks until a runnable it posts to the main
    // thread re-enables them, so a quick double tap does not call shareBtn twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shareBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.favouriteBtn, "field 'favouriteBtn' and method 'toggleFavourite'");
    target.favouriteBtn = finder.castView(view, R.id.favouriteBtn, "field 'favouriteBtn'", ImageView.class);
    favouriteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Debounced like the share button, so a double tap does not toggle the favourite twice and
        // undo itself.
        target.toggleFavourite();
      }
    });
    target.favBtnLoading = finder.findRequiredViewAsType(source, R.id.favBtnLoading, "field 'favBtnLoading'", ProgressBar.class);
    target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.discount = finder.findRequiredViewAsType(source, R.id.discount, "field 'discount'", TextView.class);
    target.firstRowPriceHolder = finder.findRequiredViewAsType(source, R.id.firstRowPriceHolder, "field 'firstRowPriceHolder'", LinearLayout.class);
    target.firstRowKey = finder.findRequiredViewAsType(source, R.id.firstRowKey, "field 'firstRowKey'", TextView.class);
    target.firstRowValue = finder.findRequiredViewAsType(source, R.id.firstRowValue, "field 'firstRowValue'", TextView.class);
    target.secondRowPriceHolder = finder.findRequiredViewAsType(source, R.id.secondRowPriceHolder, "field 'secondRowPriceHolder'", LinearLayout.class);
    target.secondtRowKey = finder.findRequiredViewAsType(source, R.id.secondtRowKey, "field 'secondtRowKey'", TextView.class);
    target.secondtRowValue = finder.findRequiredViewAsType(source, R.id.secondtRowValue, "field 'secondtRowValue'", TextView.class);
    target.extraText = finder.findRequiredViewAsType(source, R.id.extraText, "field 'extraText'", TextView.class);
    target.rateHolder = finder.findRequiredViewAsType(source, R.id.rateHolder, "field 'rateHolder'", LinearLayout.class);
    target.productTypeIcon = finder.findRequiredViewAsType(source, R.id.productTypeIcon, "field 'productTypeIcon'", ImageView.class);
    target.productTypeCollectionTv = finder.findRequiredViewAsType(source, R.id.productTypeCollectionTv, "field 'productTypeCollectionTv'", TextView.class);
    target.productTypeCollectionArrow = finder.findRequiredViewAsType(source, R.id.productTypeCollectionArrow, "field 'productTypeCollectionArrow'", TextView.class);
    target.saleHolder = finder.findRequiredViewAsType(source, R.id.saleHolder, "field 'saleHolder'", LinearLayout.class);
    target.campaignHolder = finder.findRequiredViewAsType(source, R.id.campaignHolder, "field 'campaignHolder'", LinearLayout.class);
    target.saleBadge = finder.findRequiredViewAsType(source, R.id.saleBadge, "field 'saleBadge'", TextView.class);
    target.saleLabel = finder.findRequiredViewAsType(source, R.id.saleLabel, "field 'saleLabel'", TextView.class);
    target.sizeLabel = finder.findRequiredViewAsType(source, R.id.sizeLabel, "field 'sizeLabel'", TextView.class);
    target.size = finder.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.labelSizeLabel = finder.findRequiredViewAsType(source, R.id.labelSizeLabel, "field 'labelSizeLabel'", TextView.class);
    target.labelSize = finder.findRequiredViewAsType(source, R.id.labelSize, "field 'labelSize'", TextView.class);
    target.contentsLabel = finder.findRequiredViewAsType(source, R.id.contentsLabel, "field 'contentsLabel'", TextView.class);
    target.contents = finder.findRequiredViewAsType(source, R.id.contents, "field 'contents'", TextView.class);
    target.descLabel = finder.findRequiredViewAsType(source, R.id.descLabel, "field 'descLabel'", TextView.class);
    target.desc = finder.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.colorsLabel = finder.findRequiredViewAsType(source, R.id.colorsLabel, "field 'colorsLabel'", TextView.class);
    target.colors = finder.findRequiredViewAsType(source, R.id.colors, "field 'colors'", TextView.class);
    target.conditions = finder.findRequiredViewAsType(source, R.id.conditions, "field 'conditions'", TextView.class);
    target.campaign = finder.findRequiredViewAsType(source, R.id.campaign, "field 'campaign'", LinearLayout.class);
    target.deliveryInfo = finder.findRequiredViewAsType(source, R.id.deliveryInfo, "field 'deliveryInfo'", ExpandableListView.class);
    target.returnInfo = finder.findRequiredViewAsType(source, R.id.returnInfo, "field 'returnInfo'", ExpandableListView.class);
    // The resource id is addToCartBtn while the activity's field and handler are both named
    // addToCart, so the description lists those names rather than the id.
    view = finder.findRequiredView(source, R.id.addToCartBtn, "field 'addToCart' and method 'addToCart'");
    // The layout must declare a ReservationButton under addToCartBtn, or castView throws here.
    target.addToCart = finder.castView(view, R.id.addToCartBtn, "field 'addToCart'", ReservationButton.class);
    addToCartBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Debounced as well, so one quick double tap calls addToCart only once.
        target.addToCart();
      }
    });
    target.discountsHolder = finder.findRequiredViewAsType(source, R.id.discountsHolder, "field 'discountsHolder'", LinearLayout.class);
    target.favouritesSliderCountHolder = finder.findRequiredViewAsType(source, R.id.favouritesSliderCountHolder, "field 'favouritesSliderCountHolder'", RelativeLayout.class);
    target.tvFavouriteCountMessage = finder.findRequiredViewAsType(source, R.id.tvFavouriteCountMessage, "field 'tvFavouriteCountMessage'", TextView.class);
    target.favouriteCircleCounterLayout = finder.findRequiredViewAsType(source, R.id.favouriteCircleCounterLayout, "field 'favouriteCircleCounterLayout'", RelativeLayout.class);
    target.tvFavouriteCircleCount = finder.findRequiredViewAsType(source, R.id.tvFavouriteCircleCount, "field 'tvFavouriteCircleCount'", TextView.class);
  }

  @Override
  public void unbind() {
    // Captured into a local before super.unbind runs, so the nulling below does not read
    // this.target after the base class has released its part.
    ProductDetailsActivity target = (ProductDetailsActivity) this.target;
    super.unbind();

    // Nulling each bound field drops the activity's references to the view tree; any field used
    // after unbind is null.
    target.images = null;
    target.shareBtn = null;
    target.favouriteBtn = null;
    target.favBtnLoading = null;
    target.name = null;
    target.discount = null;
    target.firstRowPriceHolder = null;
    target.firstRowKey = null;
    target.firstRowValue = null;
    target.secondRowPriceHolder = null;
    target.secondtRowKey = null;
    target.secondtRowValue = null;
    target.extraText = null;
    target.rateHolder = null;
    target.productTypeIcon = null;
    target.productTypeCollectionTv = null;
    target.productTypeCollectionArrow = null;
    target.saleHolder = null;
    target.campaignHolder = null;
    target.saleBadge = null;
    target.saleLabel = null;
    target.sizeLabel = null;
    target.size = null;
    target.labelSizeLabel = null;
    target.labelSize = null;
    target.contentsLabel = null;
    target.contents = null;
    target.descLabel = null;
    target.desc = null;
    target.colorsLabel = null;
    target.colors = null;
    target.conditions = null;
    target.campaign = null;
    target.deliveryInfo = null;
    target.returnInfo = null;
    target.addToCart = null;
    target.discountsHolder = null;
    target.favouritesSliderCountHolder = null;
    target.tvFavouriteCountMessage = null;
    target.favouriteCircleCounterLayout = null;
    target.tvFavouriteCircleCount = null;

    // Each anonymous listener holds target, so clearing the listeners stops these views from
    // referencing the activity; the view fields are nulled afterwards, which is why a second
    // unbind would fail here.
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    favouriteBtnView.setOnClickListener(null);
    favouriteBtnView = null;
    addToCartBtnView.setOnClickListener(null);
    addToCartBtnView = null;
  }
}
