/*
 * Factory that builds a RegisterFragment_ViewBinding for a fragment and its view source; the
 * Unbinder it returns is what later undoes the binding.
 */
package bg.secondhand.remix.authentication.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegisterFragment_ViewBinder implements ViewBinder<RegisterFragment> {
  @Override
  public Unbinder bind(Finder finder, RegisterFragment target, Object source) {
    return new RegisterFragment_ViewBinding<>(target, finder, source);
  }
}
