/*
 * Lists every filter tag grouped under header rows and lets the user narrow the list with a text
 * query. setData keeps the full list and shows all of it; the Filter from getFilter builds a
 * matching subset off the main thread and swaps it into categoriesFullListFiltered, the only list
 * that rows and clicks read. Each tag row's checked state comes from the active
 * BaseFiltersSelectionManager, so refresh just redraws to pick up selection changes. Tapping a tag
 * posts a ToggleTagEvent on the default EventBus.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.FilterTagData;
import bg.secondhand.remix.filters.events.ToggleTagEvent;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.CategoryViewHolder> implements Filterable {
    private List<FilterTagData> categoriesFullList;
    /**
     * Rows, counts and click lookups all index this list, so positions are relative to the current
     * query, not to categoriesFullList.
     */
    private List<FilterTagData> categoriesFullListFiltered;

    public void setData(List<FilterTagData> categoriesFullList) {
        this.categoriesFullList = categoriesFullList;
        // Pointing the filtered list at the same list gives an unfiltered view until a query runs.
        this.categoriesFullListFiltered = categoriesFullList;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs on a worker thread, so the result goes only into the results; the list the
                // rows read is swapped in publishResults.
                List<FilterTagData> filteredList;
                // An empty query hands back the full list itself, restoring every header and tag.
                if (charString.isEmpty()) {
                    filteredList = categoriesFullList;
                } else {
                    filteredList = new ArrayList<>();
                    // Holds the latest header seen and not yet emitted, so headers with no
                    // matching tag below them are dropped. Example: for [header Shoes, Boots,
                    // Heels, header Bags, Tote] and query "BO", only Boots matches
                    // case-insensitively, giving [Shoes header, Boots].
                    String categoryHeader = null;
                    for (FilterTagData category : categoriesFullList) {
                        if (category.isHeaderRow()) {
                            categoryHeader = category.getName();
                            continue;
                        }
                        if (category.getName().toLowerCase().contains(charString.toLowerCase())) {
                            // the header is added only once, before its first matching tag
                            if (categoryHeader != null) {
                                // A new FilterTagData is built from the saved header name rather
                                // than reusing the header object.
                                filteredList.add(new FilterTagData(categoryHeader));
                                categoryHeader = null;
                            }
                            filteredList.add(category);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                categoriesFullListFiltered = (ArrayList<FilterTagData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        FilterTagData category = categoriesFullListFiltered.get(position);
        // Header rows show only the bold text view and hide the checkable view, so they take no
        // taps; tag rows do the reverse. Both branches set each visibility because holders are
        // reused across row types.
        if (category.isHeaderRow()) {
            holder.headerCategoryItemView.setVisibility(View.VISIBLE);
            holder.headerCategoryItemView.setText(category.getName());
            holder.headerCategoryItemView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.categoryItemView.setVisibility(View.GONE);
        } else {
            holder.categoryItemView.setVisibility(View.VISIBLE);
            // The position in the filtered list lets toggleTags find the tapped tag in that same
            // list.
            holder.categoryItemView.setTag(position);
            holder.categoryItemView.setText(category.getName());
            holder.categoryItemView.setTypeface(null, Typeface.NORMAL);
            holder.headerCategoryItemView.setVisibility(View.GONE);
            holder.categoryItemView.setChecked(BaseFiltersSelectionManager.getActiveFilterManager().isTagSelected(category.getId()));
        }
    }

    @Override
    public int getItemCount() {
        return categoriesFullListFiltered == null ? 0 : categoriesFullListFiltered.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tag_item)
        TextView headerCategoryItemView;

        @BindView(R.id.tag_item)
        CheckedTextView categoryItemView;

        public CategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.tag_item)
        public void toggleTags(View itemView) {
            FilterTagData category = categoriesFullListFiltered.get((int) itemView.getTag());
            EventBus.getDefault().post(new ToggleTagEvent(category));
        }
    }
}
