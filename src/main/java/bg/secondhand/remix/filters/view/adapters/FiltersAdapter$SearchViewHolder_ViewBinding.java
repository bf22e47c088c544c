/*
 * Binds a SearchViewHolder. The filter_search EditText becomes searchView, with a TextWatcher that
 * forwards onTextChanged to the holder. clearSearchIcon gets a touch listener whose result comes
 * from the holder's onTouch. Both views and the watcher are kept in private fields so that unbind
 * can detach them after clearing the holder's fields, and a second unbind throws.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class FiltersAdapter$SearchViewHolder_ViewBinding<T extends FiltersAdapter.SearchViewHolder> implements Unbinder {
  protected T target;

  private View view2131361960;
  private TextWatcher view2131361960TextWatcher;
  private View view2131361874;

  public FiltersAdapter$SearchViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.filter_search, "field 'searchView' and method 'onTextChanged'");
    target.searchView = finder.castView(view, R.id.filter_search, "field 'searchView'", EditText.class);
    view2131361960 = view;
    // Only onTextChanged is forwarded, and the before and after callbacks do nothing. The watcher
    // is stored because removeTextChangedListener needs this same instance.
    view2131361960TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131361960TextWatcher);
    view = finder.findRequiredView(source, R.id.clearSearchIcon, "field 'clearSearchIcon' and method 'onTouch'");
    target.clearSearchIcon = finder.castView(view, R.id.clearSearchIcon, "field 'clearSearchIcon'", ImageView.class);
    view2131361874 = view;
    // The boolean from the holder tells Android whether the touch was consumed, and the holder's
    // onTouch returns true.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onTouch();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The holder fields are cleared first. The watcher is then removed from the stored view before
    // the stored references are dropped.
    target.searchView = null;
    target.clearSearchIcon = null;

    ((TextView) view2131361960).removeTextChangedListener(view2131361960TextWatcher);
    view2131361960TextWatcher = null;
    view2131361960 = null;
    view2131361874.setOnTouchListener(null);
    view2131361874 = null;

    this.target = null;
  }
}
