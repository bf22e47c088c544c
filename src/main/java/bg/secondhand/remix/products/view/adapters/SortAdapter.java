package bg.secondhand.remix.products.view.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.binaryfork.spanny.Spanny;

/**
 * Sort drop-down of a product list. The option labels and the values sent as the sort parameter
 * come from the sort_option_labels and sort_option_values arrays, paired by index; the first
 * option is the default.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    private static final int DEFAULT_SORT_INDEX = 0;

    private String[] labels;
    private String[] values;
    private ProductsBasePresenter presenter;
    private int selectedIndex = DEFAULT_SORT_INDEX;

    public SortAdapter(Context context, ProductsBasePresenter presenter) {
        this.presenter = presenter;
        this.labels = context.getResources().getStringArray(R.array.sort_option_labels);
        this.values = context.getResources().getStringArray(R.array.sort_option_values);
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        boolean isSelected = position == selectedIndex;
        holder.sortName.setText(isSelected ? new Spanny(labels[position], new StyleSpan(Typeface.BOLD)) :
                labels[position]);
        holder.sortName.setChecked(isSelected);
    }

    @Override
    public int getItemCount() {
        return Math.min(labels.length, values.length);
    }

    /**
     * The value the list request sends as its sort parameter.
     */
    public String getSelectedSort() {
        return values[selectedIndex];
    }

    /**
     * The selected sort as {sort parameter name, value}, the shape analytics reports.
     */
    public Pair<String, String> getSelectedSortPair() {
        return new Pair<>(NetworkConstants.SORT_PARAM, getSelectedSort());
    }

    /**
     * Back to the first option. Only redraws; the caller reloads when it needs to.
     */
    public void setDefaultSortIndex() {
        selectedIndex = DEFAULT_SORT_INDEX;
        notifyDataSetChanged();
    }

    /**
     * Selects the option whose value equals the given one (e.g. a promo's sort item). An unknown
     * value falls back to the default option. Only redraws, like setDefaultSortIndex.
     */
    public void setSortIndex(String value) {
        selectedIndex = DEFAULT_SORT_INDEX;
        for (int i = 0; i < getItemCount(); i++) {
            if (values[i].equals(value)) {
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public class SortViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.sortName)
        CheckedTextView sortName;

        public SortViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Tapping the option already in use changes nothing, so it does not reload.
            if (position == RecyclerView.NO_POSITION || position == selectedIndex) {
                return;
            }
            // The selection is stored before the presenter is told, because the reload it starts
            // reads getSelectedSort.
            selectedIndex = position;
            notifyDataSetChanged();
            presenter.selectSort();
        }
    }
}
