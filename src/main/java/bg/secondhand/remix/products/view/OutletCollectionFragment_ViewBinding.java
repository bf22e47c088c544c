/*
 * Binds the clear-filters button of OutletCollectionFragment on top of the base fragment bindings,
 * setting clearFiltersBtn and sending its debounced clicks to clearFilters. The found view is kept
 * in a field so unbind can detach the listener and drop both references after the base class has
 * unbound.
 */
package bg.secondhand.remix.products.view;

import android.view.View;
import android.widget.Button;

import bg.secondhand.remix.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class OutletCollectionFragment_ViewBinding<T extends OutletCollectionFragment> extends ProductsBaseFragment_ViewBinding<T> {
  private View view2131361873;

  public OutletCollectionFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails when the layout has no clearFilters view, so the field is never left
    // null after binding.
    view = finder.findRequiredView(source, R.id.clearFilters, "field 'clearFiltersBtn' and method 'clearFilters'");
    target.clearFiltersBtn = finder.castView(view, R.id.clearFilters, "field 'clearFiltersBtn'", Button.class);
    view2131361873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFilters();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind, so this class's field can still be
    // cleared afterwards.
    T target = this.target;
    super.unbind();

    target.clearFiltersBtn = null;

    view2131361873.setOnClickListener(null);
    view2131361873 = null;
  }
}
