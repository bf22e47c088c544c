/*
 * Connects a TagsViewHolder to its layout. The constructor finds the filter_tags view in source,
 * stores it as tagsView and sends its clicks to onCategoryTypesViewClicked. The view is also kept
 * privately so that unbind can detach the listener after the holder's field is cleared.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.view.View;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class FiltersAdapter$TagsViewHolder_ViewBinding<T extends FiltersAdapter.TagsViewHolder> implements Unbinder {
  protected T target;

  private View view2131361961;

  public FiltersAdapter$TagsViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout has no view with this id, and the description text
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.filter_tags, "field 'tagsView' and method 'onCategoryTypesViewClicked'");
    target.tagsView = finder.castView(view, R.id.filter_tags, "field 'tagsView'", TextView.class);
    view2131361961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCategoryTypesViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagsView = null;

    view2131361961.setOnClickListener(null);
    view2131361961 = null;

    this.target = null;
  }
}
