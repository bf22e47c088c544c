/*
 * Hands ButterKnife's bind call for FacebookTermsActivity to its binding: bind only constructs
 * FacebookTermsActivity_ViewBinding, which does the view lookups, and returns it as the Unbinder.
 */
package bg.secondhand.remix.authentication.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FacebookTermsActivity_ViewBinder implements ViewBinder<FacebookTermsActivity> {
  @Override
  public Unbinder bind(Finder finder, FacebookTermsActivity target, Object source) {
    return new FacebookTermsActivity_ViewBinding<>(target, finder, source);
  }
}
