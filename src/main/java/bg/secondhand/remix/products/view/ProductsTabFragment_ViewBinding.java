/*
 * Finds the fragment's four annotated views in the source and assigns them to its fields. It also
 * routes the filter button's clicks to onFilterButtonClicked through a debouncing listener. unbind
 * reverses all of this by nulling the fields and removing the listener, and it may run only once.
 */
package bg.secondhand.remix.products.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class ProductsTabFragment_ViewBinding<T extends ProductsTabFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the same button.
   */
  private View view2131361953;

  public ProductsTabFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup fails if no view with that id exists or it has the wrong type; the quoted
    // text names the field in that error.
    target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.productsTabLayout = finder.findRequiredViewAsType(source, R.id.productsTabLayout, "field 'productsTabLayout'", TabLayout.class);
    target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    view = finder.findRequiredView(source, R.id.filterBtn, "field 'filterBtn' and method 'onFilterButtonClicked'");
    target.filterBtn = finder.castView(view, R.id.filterBtn, "field 'filterBtn'", FloatingActionButton.class);
    view2131361953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appBarLayout = null;
    target.productsTabLayout = null;
    target.pager = null;
    target.filterBtn = null;

    view2131361953.setOnClickListener(null);
    view2131361953 = null;

    this.target = null;
  }
}
