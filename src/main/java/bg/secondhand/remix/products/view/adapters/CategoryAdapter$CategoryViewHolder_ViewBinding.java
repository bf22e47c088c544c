/*
 * Binds a CategoryViewHolder's categoryName field to the required CheckedTextView with id
 * categoryName found in the source view; unbind later nulls that field and drops the held target.
 */
package bg.secondhand.remix.products.view.adapters;

import android.widget.CheckedTextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class CategoryAdapter$CategoryViewHolder_ViewBinding<T extends CategoryAdapter.CategoryViewHolder> implements Unbinder {
  protected T target;

  public CategoryAdapter$CategoryViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.categoryName = finder.findRequiredViewAsType(source, R.id.categoryName, "field 'categoryName'", CheckedTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryName = null;

    this.target = null;
  }
}
