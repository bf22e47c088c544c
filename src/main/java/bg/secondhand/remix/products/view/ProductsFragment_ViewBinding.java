/*
 * Extends the base products binding with the promo banner views and the clear-filters button of
 * ProductsFragment. The super constructor binds the shared list, label and scroll-to-top views
 * first, then this constructor adds the banner fields and sends clear-filters taps to
 * clearFilters. unbind releases the base bindings first and then this class's fields and listener.
 */
package bg.secondhand.remix.products.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.presenter.RxRecyclerViewHeader;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class ProductsFragment_ViewBinding<T extends ProductsFragment> extends ProductsBaseFragment_ViewBinding<T> {
  /**
   * Keeps the clear-filters view so unbind can remove its click listener after the fragment field
   * is nulled.
   */
  private View view2131361873;

  public ProductsFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", RxRecyclerViewHeader.class);
    target.bannerClose = finder.findRequiredViewAsType(source, R.id.bannerClose, "field 'bannerClose'", ImageView.class);
    target.bannerText = finder.findRequiredViewAsType(source, R.id.bannerText, "field 'bannerText'", TextView.class);
    target.bannerButton = finder.findRequiredViewAsType(source, R.id.bannerButton, "field 'bannerButton'", LinearLayout.class);
    target.bannerButtonText = finder.findRequiredViewAsType(source, R.id.voucherLabel, "field 'bannerButtonText'", TextView.class);
    target.bannerButtonImage = finder.findRequiredViewAsType(source, R.id.promoImageView, "field 'bannerButtonImage'", ImageView.class);
    view = finder.findRequiredView(source, R.id.clearFilters, "field 'clearFiltersBtn' and method 'clearFilters'");
    target.clearFiltersBtn = finder.castView(view, R.id.clearFilters, "field 'clearFiltersBtn'", Button.class);
    view2131361873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFilters();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read before super.unbind because the base class sets it to null; on a repeated
    // unbind the base class throws before any field here is touched.
    T target = this.target;

    super.unbind();

    target.header = null;
    target.bannerClose = null;
    target.bannerText = null;
    target.bannerButton = null;
    target.bannerButtonText = null;
    target.bannerButtonImage = null;
    target.clearFiltersBtn = null;

    view2131361873.setOnClickListener(null);
    view2131361873 = null;
  }
}
