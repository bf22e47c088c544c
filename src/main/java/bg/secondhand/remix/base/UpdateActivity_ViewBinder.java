/*
 * ButterKnife hook for UpdateActivity: bind wraps the target, finder and source in an
 * UpdateActivity_ViewBinding and returns it as the Unbinder.
 */
package bg.secondhand.remix.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpdateActivity_ViewBinder implements ViewBinder<UpdateActivity> {
  @Override public Unbinder bind(Finder finder, UpdateActivity target, Object source) {
    return new UpdateActivity_ViewBinding<>(target, finder, source);
  }
}
