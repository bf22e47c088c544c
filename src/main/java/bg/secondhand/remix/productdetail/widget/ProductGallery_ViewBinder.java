/*
 * Gives ButterKnife the binding for ProductGallery. bind builds a ProductGallery_ViewBinding,
 * which fills the pager, indicator and close fields and is returned as the Unbinder.
 */
package bg.secondhand.remix.productdetail.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductGallery_ViewBinder implements ViewBinder<ProductGallery> {
  @Override public Unbinder bind(Finder finder, ProductGallery target, Object source) {
    return new ProductGallery_ViewBinding<>(target, finder, source);
  }
}
