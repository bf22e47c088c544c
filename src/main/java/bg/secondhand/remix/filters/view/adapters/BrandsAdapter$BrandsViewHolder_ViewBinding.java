/*
 * Connects one brand row's holder to its layout: the constructor looks up the brand_item view,
 * stores it in the holder's field and forwards its clicks to toggleBrand, and unbind reverses all
 * three, after which the binding cannot be used again.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.view.View;
import android.widget.CheckedTextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class BrandsAdapter$BrandsViewHolder_ViewBinding<T extends BrandsAdapter.BrandsViewHolder> implements Unbinder {
    protected T target;
    private View toggleBrandView;

    public BrandsAdapter$BrandsViewHolder_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredView fails when the layout has no brand_item view, so a row layout without
        // it cannot be bound.
        View view = finder.findRequiredView(source, R.id.brand_item, "field 'brandItemView' and method 'toggleBrand'");
        target.brandItemView = finder.castView(view, R.id.brand_item, "field 'brandItemView'", CheckedTextView.class);
        toggleBrandView = view;
        // The debouncing listener drops clicks that follow too quickly after another, so one tap
        // toggles the brand once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toggleBrand(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.brandItemView = null;
        toggleBrandView.setOnClickListener(null);
        toggleBrandView = null;
        this.target = null;
    }
}
