/*
 * Renders one group of filter options as tappable chips, choosing each chip's look from its item's
 * own type: color swatches, condition ratings as stars or text, wide promotion chips, text with a
 * colored prefix or suffix, or plain text. Selection state is read from the filters manager on
 * every bind, while taps post EventBus events and flip the chip's look at once without a rebind.
 * For the layered size type every row also carries a checkbox, and a tap on either part of such a
 * row sets the manager's main size. Each bind first resets background, width, padding, icon and
 * text color, since holders are reused across item types.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.FilterItem;
import bg.secondhand.remix.filters.events.RadioBoxChangeEvent;
import bg.secondhand.remix.filters.events.SizeChangeEvent;
import bg.secondhand.remix.filters.events.SizeCheckboxEvent;
import bg.secondhand.remix.filters.events.SubSizeChangeEvent;
import bg.secondhand.remix.filters.events.ToggleFilterEvent;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;
import bg.secondhand.remix.filters.utils.FilterType;
import bg.secondhand.remix.utils.FontUtils;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FilterItemsAdapter extends RecyclerView.Adapter<FilterItemsAdapter.FilterItemViewHolder> {
    /**
     * Typeface set on condition rows, which show the star strings below.
     */
    private final Typeface typefaceAwesome;
    private final String starIcon;
    private final String starIconEmpty;
    private final String checkIcon;
    private final String newItem;
    private List<FilterItem> filterItems;
    /**
     * Adapter-wide type; it only decides whether rows get the checkbox layout, while each row's
     * look follows its item's own type.
     */
    private FilterType type;
    private BaseFiltersSelectionManager filterManager;

    public FilterItemsAdapter(Context context, List<FilterItem> filterItems, FilterType type, BaseFiltersSelectionManager manager) {
        this.filterItems = filterItems;
        this.type = type;
        this.filterManager = manager;
        this.typefaceAwesome = FontUtils.getTypefaceAwesome(context);
        this.checkIcon = context.getString(R.string.fa_icon_check);
        this.starIcon = context.getString(R.string.fa_icon_star);
        this.starIconEmpty = context.getString(R.string.fa_icon_star_o);
        this.newItem = context.getString(R.string.filter_item_new);
    }

    @Override
    public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder kind comes from the adapter's type, not from viewType, so all rows of one
        // adapter share one layout.
        if (type.equals(FilterType.LAYERED_SIZE_BOX)) {
            View filterItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_checkbox, parent, false);
            return new CheckboxFilterItemViewHolder(filterItem);
        }

        View filterItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterItemViewHolder(filterItem);
    }

    @Override
    public void onBindViewHolder(FilterItemViewHolder holder, int position) {
        FilterItem filterItem = filterItems.get(position);

        holder.filterItemView.setTag(position);

        // Selection is looked up by parameter name and value, so items sharing both show the same
        // state.
        boolean filterSelected = filterManager.isFilterSelected(filterItem.getParamName(), filterItem.getValue());

        holder.filterItemView.setActivated(filterSelected);

        if (holder instanceof CheckboxFilterItemViewHolder) {
            CheckboxFilterItemViewHolder checkboxFilterItemViewHolder = (CheckboxFilterItemViewHolder) holder;
            // The checkbox gets its own position tag because its clicks are handled apart from the
            // text view's.
            checkboxFilterItemViewHolder.filterItemCheckbox.setTag(position);

            checkboxFilterItemViewHolder.filterItemCheckbox.setChecked(filterSelected);

            // Bolds the main size and no other; getSelectedMainSize() must not return null for
            // these rows.
            if (filterItem.getValue().equals(filterManager.getSelectedMainSize().getValue())) {
                holder.filterItemView.setTypeface(null, Typeface.BOLD);
            } else {
                holder.filterItemView.setTypeface(null, Typeface.NORMAL);
            }

            // This overrides the activation set above: in checkbox rows the chip's look follows
            // the item's own selected flag, while the checkbox follows the manager.
            holder.filterItemView.setActivated(filterItem.isSelected());
        }

        Drawable background = holder.filterItemView.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.WHITE);
        }

        // The selector goes back on at every bind because color rows replace the background, and
        // the color case below swaps it again.
        holder.filterItemView.setBackgroundResource(R.drawable.filter_item_background_selector);

        // Base width for the PROMOTION_BOX and default multipliers below, read from the layout
        // once per holder so rebinds do not multiply it again.
        int minimumWidth = holder.baseMinimumWidth;
        holder.filterItemView.setMinimumWidth(minimumWidth);

        // The layout's left padding is the unit: left 8 gives 16 left and right, 8 top and bottom.
        int frameVerticalPadding = holder.basePadding;
        holder.filterItemView.setPadding(frameVerticalPadding * 2, frameVerticalPadding, frameVerticalPadding * 2, frameVerticalPadding);

        //reset icon
        holder.filterItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Text color is reset because a white swatch switches it to a fixed color.
        holder.filterItemView.setTextColor(holder.filterItemView.getResources().getColorStateList(R.color.filter_item_text_selector));

        FilterType filterType = FilterType.getTypeFromName(filterItem.getType());
        switch (filterType) {
            case COLOR_BOX:
                // Swatches drop the doubled side padding and use the base padding on all four
                // sides.
                holder.filterItemView.setPadding(frameVerticalPadding, frameVerticalPadding, frameVerticalPadding, frameVerticalPadding);

                if (TextUtils.isEmpty(filterItem.getHex())) {
                    holder.filterItemView.setBackgroundResource(R.drawable.ic_filter_multicolor);
                } else {
                    holder.filterItemView.setBackgroundResource(R.drawable.filter_item_background);
                    // The hex is stored without the leading #; anything Color.parseColor cannot
                    // read, such as a wrong length, throws here.
                    int color = Color.parseColor("#" + filterItem.getHex());
                    holder.filterItemView.setBackgroundColor(color);

                    // Only an exact opaque white, such as from "FFFFFF", switches to the fixed
                    // text color; off-white shades keep the selector colors.
                    if (color == Color.WHITE) {
                        holder.filterItemView.setTextColor(holder.filterItemView.getResources().getColor(R.color.filter_item_text_color));
                    }
                }

                if (filterSelected) {
                    holder.filterItemView.setText(checkIcon);
                } else {
                    holder.filterItemView.setText("");
                }
                break;
            case CONDITION_BOX:
                holder.filterItemView.setTypeface(typefaceAwesome);

                // Values 1 and 2 show the item's name, with 1 also getting the new-item badge in
                // its white form when selected; every other value, 0 included, becomes five stars.
                int conditionValue = Utils.getIntValue(filterItem.getValue());

                if (conditionValue > 0 && conditionValue < 3) {
                    if (conditionValue == 1) {
                        holder.filterItemView.setCompoundDrawablesWithIntrinsicBounds(
                                filterSelected ? R.drawable.ic_is_new_filter_badge_white : R.drawable.ic_is_new_filter_badge,
                                0, 0, 0);
                    }
                    holder.filterItemView.setText(filterItem.getName());
                } else {
                    // The first star is always full and stars 2 to 5 are full up to the value,
                    // e.g. 4 gives four full and one empty, and 0 gives one full and four empty.
                    StringBuilder stars = new StringBuilder(starIcon);

                    for (int i = 2; i <= 5; i++) {
                        stars
                                .append(" ")
                                .append(i <= conditionValue ? starIcon : starIconEmpty);
                    }
                    holder.filterItemView.setText(stars.toString());
                }
                break;
            case PROMOTION_BOX:
                // Promotion chips are five base widths wide, e.g. a base of 40 gives 200, while
                // the default case below gives two, 80.
                holder.filterItemView.setMinimumWidth(minimumWidth * 5);
                holder.filterItemView.setText(filterItem.getName());
                break;
            case FORMATTED_TEXT_BOX:
                String formatPosition = filterItem.getFormatPosition();

                // An empty position means no formatting; "prefix" or "suffix", in any case, adds
                // the format text in bold and its color on that side, and any other value leaves
                // just the name.
                if (TextUtils.isEmpty(formatPosition)) {
                    holder.filterItemView.setText(filterItem.getName());
                } else {
                    Spanny spanny = new Spanny();

                    if (formatPosition.equalsIgnoreCase("prefix")) {
                        // The color string is parsed as given, so unlike the hex above it must
                        // carry its own # or be a color name Color.parseColor knows.
                        spanny.append(filterItem.getFormatText(), new ForegroundColorSpan(Color.parseColor(filterItem.getFormatColor())), new StyleSpan(Typeface.BOLD)).append(" ");
                    }

                    spanny.append(filterItem.getName());

                    if (formatPosition.equalsIgnoreCase("suffix")) {
                        spanny.append(" ").append(filterItem.getFormatText(), new ForegroundColorSpan(Color.parseColor(filterItem.getFormatColor())), new StyleSpan(Typeface.BOLD));
                    }

                    holder.filterItemView.setText(spanny);
                }
                break;
            default:
                holder.filterItemView.setMinimumWidth(minimumWidth * 2);
                holder.filterItemView.setText(filterItem.getName());
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (filterItems == null) {
            return 0;
        }
        return filterItems.size();
    }

    class FilterItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_item)
        TextView filterItemView;

        /**
         * The chip's minimum width and left padding as inflated, before any bind changes them.
         */
        final int baseMinimumWidth;
        final int basePadding;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            baseMinimumWidth = filterItemView.getMinimumWidth();
            basePadding = filterItemView.getPaddingLeft();

            filterItemView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            filterItemView.setGravity(Gravity.CENTER_VERTICAL);
        }

        @OnClick(R.id.filter_item)
        public void toggleFilter(View view) {
            // The tag holds the position stored at bind time, which indexes filterItems.
            FilterItem item = filterItems.get((Integer) view.getTag());
            EventBus.getDefault().post(new ToggleFilterEvent(item.getParamName(), item.getValue()));

            // The look flips at once rather than waiting for a rebind; the next bind reads the
            // state back from the manager.
            view.setActivated(!view.isActivated());

            FilterType itemFilterType = FilterType.getTypeFromName(item.getType());

            // Only color and condition chips redraw content for the new state, the check mark and
            // badge following the flipped activation; other types change only their activation.
            switch (itemFilterType) {
                case COLOR_BOX:
                    if (view.isActivated()) {
                        ((TextView) view).setText(checkIcon);
                    } else {
                        ((TextView) view).setText("");
                    }
                    break;
                case CONDITION_BOX:
                    if (Utils.getIntValue(item.getValue()) == 1) {
                        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                                view.isActivated() ? R.drawable.ic_is_new_filter_badge_white : R.drawable.ic_is_new_filter_badge,
                                0, 0, 0);
                    }
                    break;
            }

            // user selected a size from the list
            if (item.getParamName().equals("size_value[]")) {
                EventBus.getDefault().post(new SubSizeChangeEvent(item.getParamName(), item.getValue()));
            } else if (item.getType().equals(FilterType.RADIO_BOX.getName()) && view.isActivated()) {
                // Reached only for a non-size radio item whose tap just activated it; a
                // deselecting tap posts only the toggle event.
                EventBus.getDefault().post(new RadioBoxChangeEvent(item.getParamName(), item.getValue()));
            }
        }
    }

    /**
     * Row holder for layered size filters, created when the adapter's type is LAYERED_SIZE_BOX;
     * tapping either the chip or the checkbox sets the manager's main size.
     */
    class CheckboxFilterItemViewHolder extends FilterItemViewHolder {
        @BindView(R.id.filter_item_checkbox)
        CheckBox filterItemCheckbox;

        public CheckboxFilterItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void toggleFilter(View view) {
            FilterItem item = filterItems.get((Integer) view.getTag());
            filterManager.setSelectedMainSize(item);

            EventBus.getDefault().post(new SizeChangeEvent((Integer) view.getTag()));
        }

        @OnClick(R.id.filter_item_checkbox)
        public void toggleCheckboxFilter(View view) {
            FilterItem item = filterItems.get((Integer) view.getTag());

            // The main size is set before the events are posted, so any handler reading the
            // manager already finds the new one.
            filterManager.setSelectedMainSize(item);

            EventBus.getDefault().post(new SizeChangeEvent((Integer) view.getTag()));

            // isChecked is read after the checkbox has toggled itself on the tap, so it carries
            // the new state.
            EventBus.getDefault().post(new SizeCheckboxEvent(item.getParamName(), item.getValue(), (Integer) view.getTag(), ((CheckBox) view).isChecked()));
        }
    }
}
