/*
 * Fills a SelectedCategoryViewHolder's CheckedTextView from the row view and routes its clicks to
 * toggleTags; unbind reverses both and may run only once.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class SelectedTagAdapter$SelectedCategoryViewHolder_ViewBinding<T extends SelectedTagAdapter.SelectedCategoryViewHolder>
    implements Unbinder {
  protected T target;

  private View toggleTagsView;

  public SelectedTagAdapter$SelectedCategoryViewHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the layout lacks tag_item, so a missing view shows
    // up here rather than as a later null field.
    view = finder.findRequiredView(source, R.id.tag_item, "field 'categoryItemView' and method 'toggleTags'");
    target.categoryItemView = finder.castView(view, R.id.tag_item, "field 'categoryItemView'", CheckedTextView.class);
    toggleTagsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleTags(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already nulled and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryItemView = null;

    toggleTagsView.setOnClickListener(null);
    toggleTagsView = null;

    this.target = null;
  }
}
