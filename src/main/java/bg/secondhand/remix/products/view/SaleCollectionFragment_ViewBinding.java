/*
 * Extends the base fragment's binding with the clear-filters button. The constructor binds the
 * base views first, then finds the button and sends its debounced clicks to clearFilters.
 */
package bg.secondhand.remix.products.view;

import android.view.View;
import android.widget.Button;

import bg.secondhand.remix.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class SaleCollectionFragment_ViewBinding<T extends SaleCollectionFragment> extends ProductsBaseFragment_ViewBinding<T> {
  private View view2131361873;

  public SaleCollectionFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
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
    // target is captured before super.unbind runs, and this local copy is used afterwards to null
    // the button field.
    T target = this.target;
    super.unbind();

    target.clearFiltersBtn = null;

    view2131361873.setOnClickListener(null);
    view2131361873 = null;
  }
}
