/*
 * Lets ButterKnife bind an OutletCollectionFragment by creating its view binding from the finder,
 * target and source it gets.
 */
package bg.secondhand.remix.products.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OutletCollectionFragment_ViewBinder implements ViewBinder<OutletCollectionFragment> {
  @Override public Unbinder bind(Finder finder, OutletCollectionFragment target, Object source) {
    return new OutletCollectionFragment_ViewBinding<>(target, finder, source);
  }
}
