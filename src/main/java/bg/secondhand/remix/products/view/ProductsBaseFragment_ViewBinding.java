/*
 * Binds a products fragment's layout views to its fields and wires the scroll-to-top button, then
 * releases them again on unbind. The constructor looks each view up by id in source through the
 * Finder, which fails with the quoted field description if a required view is missing or has the
 * wrong type. It also keeps the button view so unbind can detach its listener. unbind nulls the
 * same fields, clears that listener and drops target, after which a second unbind is rejected.
 */
package bg.secondhand.remix.products.view;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.products.widget.EmptyRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ProductsBaseFragment_ViewBinding<T extends ProductsBaseFragment> implements Unbinder {
  /**
   * Protected so subclass bindings can reach it; it becomes null when unbind finishes, and that
   * null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Keeps the scroll-to-top view so unbind can remove its click listener even after the fragment's
   * own field has been nulled.
   */
  private View view2131362112;

  public ProductsBaseFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.categoryLabel = finder.findRequiredViewAsType(source, R.id.categoryLabel, "field 'categoryLabel'", TextView.class);
    target.subcategoryLabel = finder.findRequiredViewAsType(source, R.id.subcategoryLabel, "field 'subcategoryLabel'", TextView.class);
    target.sortLabel = finder.findRequiredViewAsType(source, R.id.sortLabel, "field 'sortLabel'", ImageView.class);
    target.productsList = finder.findRequiredViewAsType(source, R.id.productsList, "field 'productsList'", EmptyRecyclerView.class);
    target.productsEmptyView = finder.findRequiredViewAsType(source, R.id.productsEmptyView, "field 'productsEmptyView'", LinearLayout.class);
    target.emptyViewIcon = finder.findRequiredViewAsType(source, R.id.emptyViewIcon, "field 'emptyViewIcon'", ImageView.class);
    target.emptyViewText = finder.findRequiredViewAsType(source, R.id.emptyViewText, "field 'emptyViewText'", TextView.class);
    target.categoriesList = finder.findRequiredViewAsType(source, R.id.categoryList, "field 'categoriesList'", RecyclerView.class);
    target.subcategoriesList = finder.findRequiredViewAsType(source, R.id.subcategoryList, "field 'subcategoriesList'", RecyclerView.class);
    target.sortList = finder.findRequiredViewAsType(source, R.id.sortList, "field 'sortList'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", SwipyRefreshLayout.class);
    // The untyped View is looked up first and then cast, because the same view is needed both for
    // the typed field and for attaching the click listener.
    view = finder.findRequiredView(source, R.id.scrollToTop, "field 'scrollToTop' and method 'scrollToTopClick'");
    target.scrollToTop = finder.castView(view, R.id.scrollToTop, "field 'scrollToTop'", FloatingActionButton.class);
    view2131362112 = view;
    // Taps go through a debouncing listener, so rapid repeated taps on the button do not each
    // trigger scrollToTopClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToTopClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: target is cleared at the end of this method, so calling it
    // again throws instead of touching the already nulled view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryLabel = null;
    target.subcategoryLabel = null;
    target.sortLabel = null;
    target.productsList = null;
    target.productsEmptyView = null;
    target.emptyViewIcon = null;
    target.emptyViewText = null;
    target.categoriesList = null;
    target.subcategoriesList = null;
    target.sortList = null;
    target.refreshLayout = null;
    target.scrollToTop = null;

    view2131362112.setOnClickListener(null);
    view2131362112 = null;

    this.target = null;
  }
}
