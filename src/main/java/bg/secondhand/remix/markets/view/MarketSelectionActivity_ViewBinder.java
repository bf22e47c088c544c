/*
 * Butter Knife entry point for the activity. It builds the MarketSelectionActivity_ViewBinding for
 * the given source and returns it as the Unbinder used to clear those bindings.
 */
package bg.secondhand.remix.markets.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MarketSelectionActivity_ViewBinder implements ViewBinder<MarketSelectionActivity> {
  @Override
  public Unbinder bind(Finder finder, MarketSelectionActivity target, Object source) {
    return new MarketSelectionActivity_ViewBinding<>(target, finder, source);
  }
}
