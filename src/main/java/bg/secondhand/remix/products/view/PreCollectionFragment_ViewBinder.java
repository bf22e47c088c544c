/*
 * Lets ButterKnife bind a PreCollectionFragment by creating its view binding from the finder,
 * target and source it gets.
 */
package bg.secondhand.remix.products.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PreCollectionFragment_ViewBinder implements ViewBinder<PreCollectionFragment> {
  @Override public Unbinder bind(Finder finder, PreCollectionFragment target, Object source) {
    return new PreCollectionFragment_ViewBinding<>(target, finder, source);
  }
}
