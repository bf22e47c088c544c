/*
 * Binds MainActivity's drawer layout, navigation view and order-bag button after the base class
 * binding, and undoes that work on unbind.
 */
package bg.secondhand.remix.navigation;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import bg.secondhand.remix.R;
import bg.secondhand.remix.base.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so unbind can detach the click listener that the constructor set.
   */
  private View sfpOrderBagButton;

  public MainActivity_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = finder.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    View view;
    view = finder.findRequiredView(source, R.id.sfp_order_bag_button, "method 'navigateToTarget'");
    sfpOrderBagButton = view;
    // The debouncing listener drops rapid repeat taps, so navigateToTarget runs once per burst of
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigateToTarget();
      }
    });
  }

  @Override
  public void unbind() {
    // Taken before super.unbind() so the fields below can still be cleared after the base binding
    // releases its own views.
    T target = this.target;
    super.unbind();

    target.drawerLayout = null;
    target.navigationView = null;

    sfpOrderBagButton.setOnClickListener(null);
    sfpOrderBagButton = null;
  }
}
