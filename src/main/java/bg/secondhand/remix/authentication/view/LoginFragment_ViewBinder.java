/*
 * Hands ButterKnife's bind call for LoginFragment to its binding: bind constructs
 * LoginFragment_ViewBinding for the given source and returns it as the Unbinder.
 */
package bg.secondhand.remix.authentication.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginFragment_ViewBinder implements ViewBinder<LoginFragment> {
  @Override
  public Unbinder bind(Finder finder, LoginFragment target, Object source) {
    return new LoginFragment_ViewBinding<>(target, finder, source);
  }
}
