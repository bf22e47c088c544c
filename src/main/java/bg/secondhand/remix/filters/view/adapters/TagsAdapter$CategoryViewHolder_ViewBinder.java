/*
 * Lets ButterKnife's lookup bind a TagsAdapter row holder: bind creates the binding object, which
 * also serves as its Unbinder.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TagsAdapter$CategoryViewHolder_ViewBinder implements ViewBinder<TagsAdapter.CategoryViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TagsAdapter.CategoryViewHolder target, Object source) {
    return new TagsAdapter$CategoryViewHolder_ViewBinding<>(target, finder, source);
  }
}
