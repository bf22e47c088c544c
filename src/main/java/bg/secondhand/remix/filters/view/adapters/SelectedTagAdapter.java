/*
 * Shows the currently selected filter tags as a list of rows that are always checked. setData
 * stores the full tag list and derives the selected subset through TagsRelatedUtil, and refresh
 * re-derives it from the same stored list; both then redraw every row. A tapped row posts a
 * ToggleTagEvent carrying its tag on the default EventBus, and the actual selection change is left
 * to whoever receives that event.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.FilterTagData;
import bg.secondhand.remix.filters.events.ToggleTagEvent;
import bg.secondhand.remix.filters.utils.TagsRelatedUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectedTagAdapter extends RecyclerView.Adapter<SelectedTagAdapter.SelectedCategoryViewHolder> {
    private List<FilterTagData> categories;
    /**
     * Starts empty so get and size never meet a null list before setData runs.
     */
    private List<FilterTagData> selectedCategories = new ArrayList<>();

    public void setData(List<FilterTagData> categories) {
        this.categories = categories;
        setupSelectedCategories();
    }

    private void setupSelectedCategories() {
        selectedCategories = TagsRelatedUtil.fillSelectedCategories(categories);
        notifyDataSetChanged();
    }

    @Override
    public SelectedCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new SelectedCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectedCategoryViewHolder holder, int position) {
        FilterTagData selectedCategory = selectedCategories.get(position);
        holder.categoryItemView.setVisibility(View.VISIBLE);
        holder.categoryItemView.setText(selectedCategory.getName());
        // The row position is stored on the view so toggleTags can find its tag in
        // selectedCategories; it stays valid only until the list is re-derived and redrawn.
        holder.categoryItemView.setTag(position);
        holder.categoryItemView.setChecked(true);
    }

    @Override
    public int getItemCount() {
        // Zero until setData has supplied a list, even though selectedCategories already exists as
        // an empty list.
        return categories == null ? 0 : selectedCategories.size();
    }

    public void refresh() {
        setupSelectedCategories();
    }

    class SelectedCategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tag_item)
        CheckedTextView categoryItemView;

        public SelectedCategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.tag_item)
        public void toggleTags(View itemView) {
            FilterTagData category = selectedCategories.get((int) itemView.getTag());
            EventBus.getDefault().post(new ToggleTagEvent(category));
        }
    }
}
