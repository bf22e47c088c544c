/*
 * Fills both views of a TagsAdapter row holder, a header TextView and a checkable tag view, and
 * forwards taps on the checkable view to toggleTags. unbind clears the two fields and the
 * listener, and throws if it is called a second time.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class TagsAdapter$CategoryViewHolder_ViewBinding<T extends TagsAdapter.CategoryViewHolder>
    implements Unbinder {
  protected T target;

  private View toggleTagsView;

  public TagsAdapter$CategoryViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Only the checkable view gets a click listener; the header text is bound as a field alone, so
    // taps on it reach no handler here.
    target.headerCategoryItemView = finder.findRequiredViewAsType(source, R.id.tv_tag_item, "field 'headerCategoryItemView'", TextView.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerCategoryItemView = null;
    target.categoryItemView = null;

    toggleTagsView.setOnClickListener(null);
    toggleTagsView = null;

    this.target = null;
  }
}
