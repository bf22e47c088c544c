/*
 * Butter Knife entry point for the adapter's view holder. It creates the holder's binding for the
 * given source and returns it so the bindings can later be cleared.
 */
package bg.secondhand.remix.markets.view.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class MarketsAdapter$MarketsViewHolder_ViewBinder implements ViewBinder<MarketsAdapter.MarketsViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MarketsAdapter.MarketsViewHolder target, Object source) {
    return new MarketsAdapter$MarketsViewHolder_ViewBinding<>(target, finder, source);
  }
}
