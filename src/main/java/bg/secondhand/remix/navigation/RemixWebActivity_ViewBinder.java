/*
 * ButterKnife binder: bind creates a RemixWebActivity_ViewBinding, which fills the activity's view
 * fields from source.
 */
package bg.secondhand.remix.navigation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RemixWebActivity_ViewBinder implements ViewBinder<RemixWebActivity> {
  @Override
  public Unbinder bind(Finder finder, RemixWebActivity target, Object source) {
    return new RemixWebActivity_ViewBinding<>(target, finder, source);
  }
}
