/*
 * ButterKnife hook for MaintenanceActivity: bind wraps the target, finder and source in a
 * MaintenanceActivity_ViewBinding and returns it as the Unbinder.
 */
package bg.secondhand.remix.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MaintenanceActivity_ViewBinder implements ViewBinder<MaintenanceActivity> {
  @Override public Unbinder bind(Finder finder, MaintenanceActivity target, Object source) {
    return new MaintenanceActivity_ViewBinding<>(target, finder, source);
  }
}
