/*
 * Assigns the section title TextView and the nested RecyclerView of a FilterViewHolder by id, and
 * fails if either is absent or has the wrong type. No listeners are attached, so unbind only drops
 * these references and the target.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class FiltersAdapter$FilterViewHolder_ViewBinding<T extends FiltersAdapter.FilterViewHolder> implements Unbinder {
  protected T target;

  public FiltersAdapter$FilterViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.sectionNameView = finder.findRequiredViewAsType(source, R.id.filter_item_section_name, "field 'sectionNameView'", TextView.class);
    target.filterItemsRecyclerView = finder.findRequiredViewAsType(source, R.id.filter_item_recycler_view, "field 'filterItemsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sectionNameView = null;
    target.filterItemsRecyclerView = null;

    this.target = null;
  }
}
