/*
 * Factory that creates the ResetPasswordFragment_ViewBinding for a fragment and view source,
 * returning it as the Unbinder that undoes it.
 */
package bg.secondhand.remix.authentication.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ResetPasswordFragment_ViewBinder implements ViewBinder<ResetPasswordFragment> {
  @Override
  public Unbinder bind(Finder finder, ResetPasswordFragment target, Object source) {
    return new ResetPasswordFragment_ViewBinding<>(target, finder, source);
  }
}
