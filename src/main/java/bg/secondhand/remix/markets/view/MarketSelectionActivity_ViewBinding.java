/*
 * Assigns the activity's recycler view and continue button from the given source. It routes button
 * clicks to continueToMainScreen through a debouncing listener. unbind reverses this exactly once:
 * it nulls the fields and detaches the listener, and a second call throws IllegalStateException.
 */
package bg.secondhand.remix.markets.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

// Generated code from Butter Knife. Do not modify!
public class MarketSelectionActivity_ViewBinding<T extends MarketSelectionActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same button view.
   */
  private View view2131362016;

  public MarketSelectionActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.marketsRecyclerView = finder.findRequiredViewAsType(source, R.id.markets_recycler_view, "field 'marketsRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler; the description string names both in
    // the error raised when the id is absent.
    View view = finder.findRequiredView(source, R.id.markets_button_continue, "field 'buttonContinue' and method 'continueToMainScreen'");
    target.buttonContinue = finder.castView(view, R.id.markets_button_continue, "field 'buttonContinue'", TextView.class);
    view2131362016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.continueToMainScreen();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.marketsRecyclerView = null;
    target.buttonContinue = null;

    view2131362016.setOnClickListener(null);
    view2131362016 = null;

    this.target = null;
  }
}
