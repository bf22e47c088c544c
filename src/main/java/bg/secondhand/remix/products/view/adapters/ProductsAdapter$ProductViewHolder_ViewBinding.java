/*
 * Connects ProductViewHolder's view fields to the views of an inflated item layout and later
 * releases them. The constructor looks up each resource id in the source through the Finder,
 * checks the view's type and assigns it to the matching holder field. unbind sets every one of
 * those fields back to null and then drops its own target reference. A binding can therefore be
 * unbound only once, because a second unbind finds target null and throws. Adding a bound field to
 * the holder means adding both a lookup here and a clearing line in unbind.
 */
package bg.secondhand.remix.products.view.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.widget.ReservationButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class ProductsAdapter$ProductViewHolder_ViewBinding<T extends ProductsAdapter.ProductViewHolder> implements Unbinder {
  /**
   * The holder being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Every lookup is required: findRequiredViewAsType fails rather than assigning null when the id
   * is missing or the view has a different class, and the quoted field name is the label used in
   * that failure.
   */
  public ProductsAdapter$ProductViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.soldOverlay = finder.findRequiredViewAsType(source, R.id.soldOverlay, "field 'soldOverlay'", RelativeLayout.class);
    target.productImage = finder.findRequiredViewAsType(source, R.id.productImage, "field 'productImage'", ImageView.class);
    target.productSale = finder.findRequiredViewAsType(source, R.id.productSale, "field 'productSale'", TextView.class);
    target.favouriteBtn = finder.findRequiredViewAsType(source, R.id.favouriteBtn, "field 'favouriteBtn'", ImageView.class);
    target.favBtnLoading = finder.findRequiredViewAsType(source, R.id.favBtnLoading, "field 'favBtnLoading'", ProgressBar.class);
    // Some field names differ from their ids: productName comes from R.id.name, productSize from
    // R.id.size, itemPricesLayout from R.id.itemPrices and conditionImageLayout from
    // R.id.conditionImage.
    target.productName = finder.findRequiredViewAsType(source, R.id.name, "field 'productName'", TextView.class);
    target.productSize = finder.findRequiredViewAsType(source, R.id.size, "field 'productSize'", TextView.class);
    target.firstRowPriceHolder = finder.findRequiredViewAsType(source, R.id.firstRowPriceHolder, "field 'firstRowPriceHolder'", LinearLayout.class);
    target.itemPricesLayout = finder.findRequiredViewAsType(source, R.id.itemPrices, "field 'itemPricesLayout'", LinearLayout.class);
    target.firstRowKey = finder.findRequiredViewAsType(source, R.id.firstRowKey, "field 'firstRowKey'", TextView.class);
    target.firstRowValue = finder.findRequiredViewAsType(source, R.id.firstRowValue, "field 'firstRowValue'", TextView.class);
    target.secondRowPriceHolder = finder.findRequiredViewAsType(source, R.id.secondRowPriceHolder, "field 'secondRowPriceHolder'", LinearLayout.class);
    // The second-row key and value fields and ids are spelled secondtRowKey and secondtRowValue,
    // and both spellings must keep matching the holder fields and the layout ids.
    target.secondtRowKey = finder.findRequiredViewAsType(source, R.id.secondtRowKey, "field 'secondtRowKey'", TextView.class);
    target.secondtRowValue = finder.findRequiredViewAsType(source, R.id.secondtRowValue, "field 'secondtRowValue'", TextView.class);
    // reservedBtn is looked up as the app's ReservationButton class, so the layout must declare
    // the view with that type.
    target.reservedBtn = finder.findRequiredViewAsType(source, R.id.reservedBtn, "field 'reservedBtn'", ReservationButton.class);
    target.topLeftCampaignHolder = finder.findRequiredViewAsType(source, R.id.topLeftCampaignHolder, "field 'topLeftCampaignHolder'", LinearLayout.class);
    target.topRightCampaignHolder = finder.findRequiredViewAsType(source, R.id.topRightCampaignHolder, "field 'topRightCampaignHolder'", LinearLayout.class);
    target.bottomLeftCampaignHolder = finder.findRequiredViewAsType(source, R.id.bottomLeftCampaignHolder, "field 'bottomLeftCampaignHolder'", LinearLayout.class);
    target.bottomRightCampaignHolder = finder.findRequiredViewAsType(source, R.id.bottomRightCampaignHolder, "field 'bottomRightCampaignHolder'", LinearLayout.class);
    target.conditionImageLayout = finder.findRequiredViewAsType(source, R.id.conditionImage, "field 'conditionImageLayout'", RelativeLayout.class);
    target.favouritesSliderCountHolder = finder.findRequiredViewAsType(source, R.id.favouritesSliderCountHolder, "field 'favouritesSliderCountHolder'", RelativeLayout.class);
    target.tvFavouriteCountMessage = finder.findRequiredViewAsType(source, R.id.tvFavouriteCountMessage, "field 'tvFavouriteCountMessage'", TextView.class);
    target.favouriteCircleCounterLayout = finder.findRequiredViewAsType(source, R.id.favouriteCircleCounterLayout, "field 'favouriteCircleCounterLayout'", RelativeLayout.class);
    target.tvFavouriteCircleCount = finder.findRequiredViewAsType(source, R.id.tvFavouriteCircleCount, "field 'tvFavouriteCircleCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind on the same binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.soldOverlay = null;
    target.productImage = null;
    target.productSale = null;
    target.favouriteBtn = null;
    target.favBtnLoading = null;
    target.productName = null;
    target.productSize = null;
    target.firstRowPriceHolder = null;
    target.itemPricesLayout = null;
    target.firstRowKey = null;
    target.firstRowValue = null;
    target.secondRowPriceHolder = null;
    target.secondtRowKey = null;
    target.secondtRowValue = null;
    target.reservedBtn = null;
    target.topLeftCampaignHolder = null;
    target.topRightCampaignHolder = null;
    target.bottomLeftCampaignHolder = null;
    target.bottomRightCampaignHolder = null;
    target.conditionImageLayout = null;
    target.favouritesSliderCountHolder = null;
    target.tvFavouriteCountMessage = null;
    target.favouriteCircleCounterLayout = null;
    target.tvFavouriteCircleCount = null;

    // Cleared last so that a later unbind call throws instead of nulling the fields again.
    this.target = null;
  }
}
