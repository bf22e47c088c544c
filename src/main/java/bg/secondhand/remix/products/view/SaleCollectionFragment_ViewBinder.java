/*
 * Creates the binding for a SaleCollectionFragment, which adds the clear-filters button to the
 * base fragment's bindings.
 */
package bg.secondhand.remix.products.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SaleCollectionFragment_ViewBinder implements ViewBinder<SaleCollectionFragment> {
  @Override
  public Unbinder bind(Finder finder, SaleCollectionFragment target, Object source) {
    return new SaleCollectionFragment_ViewBinding<>(target, finder, source);
  }
}
