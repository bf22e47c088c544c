/*
 * Binds a SortViewHolder's sortName field to the required CheckedTextView with id sortName found
 * in the source view; unbind nulls that field and drops the held target.
 */
package bg.secondhand.remix.products.view.adapters;

import android.widget.CheckedTextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class SortAdapter$SortViewHolder_ViewBinding<T extends SortAdapter.SortViewHolder> implements Unbinder {
  protected T target;

  public SortAdapter$SortViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.sortName = finder.findRequiredViewAsType(source, R.id.sortName, "field 'sortName'", CheckedTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sortName = null;

    this.target = null;
  }
}
