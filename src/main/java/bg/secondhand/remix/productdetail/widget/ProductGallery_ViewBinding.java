/*
 * Finds the gallery's pager, page indicator and close button by id in the inflated view and stores
 * them in the fragment's fields. unbind clears all three and the target.
 */
package bg.secondhand.remix.productdetail.widget;

import android.widget.ImageView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.viewpagerindicator.CirclePageIndicator;

public class ProductGallery_ViewBinding<T extends ProductGallery> implements Unbinder {
  protected T target;

  public ProductGallery_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is of another type, for example if the
    // pager is not a RemixViewPager.
    target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", RemixViewPager.class);
    target.indicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.closeBtn = finder.findRequiredViewAsType(source, R.id.close, "field 'closeBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pager = null;
    target.indicator = null;
    target.closeBtn = null;

    this.target = null;
  }
}
