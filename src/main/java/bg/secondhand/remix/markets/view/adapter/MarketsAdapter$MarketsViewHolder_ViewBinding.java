/*
 * Binds the holder's CheckedTextView and forwards its clicks to selectMarket through a debouncing
 * listener. unbind clears the field and listener once and throws on a second call.
 */
package bg.secondhand.remix.markets.view.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

// Generated code from Butter Knife. Do not modify!
public class MarketsAdapter$MarketsViewHolder_ViewBinding<T extends MarketsAdapter.MarketsViewHolder> implements Unbinder {
  protected T target;

  private View view2131362015;

  public MarketsAdapter$MarketsViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view = finder.findRequiredView(source, R.id.market_item, "field 'marketItemView' and method 'selectMarket'");
    target.marketItemView = finder.castView(view, R.id.market_item, "field 'marketItemView'", CheckedTextView.class);
    view2131362015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed along because selectMarket reads the list position from its
        // tag.
        target.selectMarket(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.marketItemView = null;

    view2131362015.setOnClickListener(null);
    view2131362015 = null;

    this.target = null;
  }
}
