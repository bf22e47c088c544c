/*
 * Fills and clears the holder's subcategoryName field. The constructor keeps the holder and looks
 * the view up by id as a CheckedTextView; unbind nulls that field and then the holder.
 */
package bg.secondhand.remix.products.view.adapters;

import android.widget.CheckedTextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class SubcategoryAdapter$SubcategoryViewHolder_ViewBinding<T extends SubcategoryAdapter.SubcategoryViewHolder> implements Unbinder {
  protected T target;

  public SubcategoryAdapter$SubcategoryViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.subcategoryName = finder.findRequiredViewAsType(source, R.id.subcategoryName, "field 'subcategoryName'", CheckedTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subcategoryName = null;

    this.target = null;
  }
}
