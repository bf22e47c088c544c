/*
 * Shows the brands for a filter screen: with no search text it lists only the brands the active
 * filter manager marks as selected, and with search text it lists every brand whose name contains
 * it. setData keeps the full sorted list, getFilter swaps the shown list, and each row's check
 * mark is read from the active filter manager on bind. Tapping a row posts a ToggleBrandEvent and
 * flips the mark at once; loadSelected rebuilds the shown list from the current selection.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.filters.events.ToggleBrandEvent;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;
import bg.secondhand.remix.filters.utils.BrandsComparator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.BrandsViewHolder> implements Filterable {
    /**
     * Rows on screen, drawn from brandsFullList; null before setData, which getItemCount reports
     * as zero rows.
     */
    private List<Brand> brands;
    private List<Brand> brandsFullList;

    public void setData(List<Brand> brands) {
        // Sorts the caller's list in place and then keeps that same list object as the full list.
        Collections.sort(brands, new BrandsComparator());
        this.brandsFullList = brands;
        this.brands = getSelected();
        notifyDataSetChanged();
    }

    @Override
    public BrandsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View filteritem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brand, parent, false);
        return new BrandsViewHolder(filteritem);
    }

    @Override
    public void onBindViewHolder(BrandsViewHolder holder, int position) {
        Brand brand = brands.get(position);

        // The tag carries the row's position, which toggleBrand uses to index the shown list.
        holder.brandItemView.setTag(position);
        holder.brandItemView.setText(brand.getName());

        boolean selected = BaseFiltersSelectionManager.getActiveFilterManager().isBrandSelected(String.valueOf(brand.getId()));
        holder.brandItemView.setChecked(selected);
    }

    @Override
    public int getItemCount() {
        if (brands == null) {
            return 0;
        }
        return brands.size();
    }

    class BrandsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.brand_item)
        CheckedTextView brandItemView;

        public BrandsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.brand_item)
        public void toggleBrand(View view) {
            // Only the local mark is flipped here; the next bind reads the mark back from the
            // active filter manager.
            Brand brand = brands.get((Integer) view.getTag());
            EventBus.getDefault().post(new ToggleBrandEvent(brand.getId()));

            CheckedTextView checkedTextView = (CheckedTextView) view;
            checkedTextView.setChecked(!checkedTextView.isChecked());
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread. An empty or null constraint leaves values null, which
                // publishResults turns into the selected-brands list; otherwise matching ignores
                // case, e.g. "AL" becomes "al" and matches "Alpha" and "Royal".
                FilterResults results = new FilterResults();
                if (!TextUtils.isEmpty(constraint)) {
                    constraint = constraint.toString().toLowerCase();
                    List<Brand> filteredBrands = new ArrayList();
                    for (Brand brand : brandsFullList) {
                        if (brand.getName().toLowerCase().contains(constraint)) {
                            filteredBrands.add(brand);
                        }
                    }
                    results.values = filteredBrands;
                    results.count = filteredBrands.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Retrieve new filtered list
                brands = (List<Brand>) results.values;

                // Null means there was no search text, so the list falls back to the selected
                // brands rather than all of them.
                if (brands != null) {
                    Collections.sort(brands, new BrandsComparator());
                } else {
                    brands = getSelected();
                }

                notifyDataSetChanged();
            }
        };
    }

    private List<Brand> getSelected() {
        // Builds a new list on each call, in the full list's sorted order; it is empty when
        // setData has not run.
        List<Brand> selectedBrands = new ArrayList();
        if (brandsFullList != null) {
            for (Brand b : brandsFullList) {
                if (BaseFiltersSelectionManager.getActiveFilterManager().isBrandSelected(String.valueOf(b.getId()))) {
                    selectedBrands.add(b);
                }
            }
        }
        return selectedBrands;
    }

    public void loadSelected() {
        this.brands = getSelected();
        notifyDataSetChanged();
    }

}
