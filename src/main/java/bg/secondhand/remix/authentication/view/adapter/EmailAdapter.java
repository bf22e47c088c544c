/*
 * Supplies the email suggestions for an autocomplete dropdown. The stored suggestion list is read
 * once in the constructor. Each filter pass keeps every stored address that contains the typed
 * text and wraps it in a Spanny whose first occurrence of that text is bold. performFiltering
 * builds the matches off the main thread, and publishResults swaps them into filteredItems, which
 * getCount and getItem read instead of the superclass's own list.
 */
package bg.secondhand.remix.authentication.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import bg.secondhand.remix.utils.PreferenceUtils;

import com.binaryfork.spanny.Spanny;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EmailAdapter extends ArrayAdapter<Spanny> {

    /**
     * Shared by the filter and its span factory: reset to true for each matching address, so the
     * factory returns BOLD on its first call and NORMAL on later calls for the same address.
     */
    private boolean isFirstSpan;
    private List<Spanny> filteredItems;
    private List<String> originalItems;

    public EmailAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        // The list that every filter pass searches; the constructor is its only assignment.
        originalItems = PreferenceUtils.get().getEmailSuggestions();
        filteredItems = new ArrayList<>();
    }

    @Override @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override public int getCount() {
        return filteredItems.size();
    }

    @Nullable
    @Override public Spanny getItem(int position) {
        return filteredItems.get(position);
    }

    @Override @NonNull public Filter getFilter() {
        return new Filter() {
            @Override protected FilterResults performFiltering(final CharSequence constraint) {

                // When the constraint is null or empty the loop below is skipped, so the result
                // stays empty and the dropdown is cleared rather than listing every suggestion.
                List<Spanny> filtered = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                // perform filtering
                if (constraint != null && constraint.length() > 0) {
                    String constraintString = constraint.toString();

                    for (String item : originalItems) {

                        // Case-sensitive substring match: typing "Ann" does not match a stored
                        // "anna...", but "nn" matches it anywhere.
                        if (item.contains(constraintString)) {

                            // Example: for the typed text "a" and the stored text "aba", the first
                            // "a" gets BOLD and the second gets NORMAL.
                            isFirstSpan = true;

                            Spanny spanny = new Spanny(item);
                            spanny.findAndSpan(constraint, new Spanny.GetSpan() {
                                @Override
                                public Object getSpan() {

                                    if(isFirstSpan) {
                                        isFirstSpan = false;
                                        return new StyleSpan(Typeface.BOLD);
                                    } else {
                                        return new StyleSpan(Typeface.NORMAL);
                                    }
                                }
                            });
                            filtered.add(spanny);
                        }
                    }
                }

                filterResults.values = filtered;
                filterResults.count = filtered.size();

                return filterResults;
            }

            @Override protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the main thread. Clearing first replaces the earlier results rather than
                // appending to them, and notifyDataSetChanged redraws the dropdown.
                filteredItems.clear();
                filteredItems.addAll((Collection<? extends Spanny>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
