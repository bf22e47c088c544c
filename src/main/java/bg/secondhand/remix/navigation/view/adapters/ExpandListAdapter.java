/*
 * Feeds a two-level expandable navigation list from a list of NavigationMenu items.
 * prepareListData flattens the menu into a list of group names and a map from group name to child
 * names. Counts, child lookups and the text of every row come from those two structures, while
 * getGroupView also reads the original menu list by position for alignment and icons. Group rows
 * are recycled with their views cached in a ParentHolder tag, and refreshBlackFriday rebuilds both
 * structures from the same menu list and asks the list to redraw.
 */
package bg.secondhand.remix.navigation.view.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.navigation.NavigationMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader;
    /**
     * Keyed by group name, and groups whose childrens() is null get no entry, which
     * getChildrenCount reports as zero children.
     */
    private HashMap<String, List<String>> listDataChild;
    /**
     * The caller's menu list as passed in, kept by reference so refreshBlackFriday can rebuild
     * from it; getGroupView indexes it by group position.
     */
    private List<NavigationMenu> listData;

    public ExpandListAdapter(Context context, List<NavigationMenu> data) {
        this.context = context;
        listData = data;
        prepareListData();
    }

    private void prepareListData() {
        // initializing the lists
        listDataHeader = new ArrayList<String>();
        // Fresh containers are built on every call, so a rebuild drops groups and children that
        // are no longer in listData rather than adding to the old ones.
        listDataChild = new HashMap<String, List<String>>();

        // Adding child data
        for (NavigationMenu d : listData) {
            listDataHeader.add(d.getName());
            //if this group has children, add them
            if (d.childrens() != null) {
                List<String> childrens = new ArrayList<>();
                for (NavigationMenu c : d.childrens()) {
                    childrens.add(c.getName());
                }
                // Because children are keyed by name, two groups with the same name share one
                // entry: the last such group with non-null children wins. An empty but non-null
                // child list still gets an entry and counts zero.
                listDataChild.put(d.getName(), childrens);   
            }
            
        }
    }

    /**
     * Rebuilding reads listData again, so only changes made to that same list or its items show
     * up; notifyDataSetChanged then makes the list ask again for counts and views.
     */
    public void refreshBlackFriday() {
        // updating the data
        prepareListData();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Assumes the group has a map entry; the list only asks for children that getChildrenCount
        // reported, and that is zero for groups without one.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, matching hasStableIds returning false, so the list cannot track
        // a row across a rebuild that reorders items.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.child_text);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry reports 0, e.g. a leaf menu item with null childrens(), so it has
        // no rows to expand.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)) != null
                ? this.listDataChild.get(this.listDataHeader.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        ParentHolder holder;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);

            holder = new ParentHolder();
            holder.parentTitle = convertView.findViewById(R.id.parent_text);
            holder.parentImage = convertView.findViewById(R.id.parent_img);
            holder.rightImage = convertView.findViewById(R.id.right_img);
            // Captured once, right after inflation and before any setPadding below, so it keeps
            // the layout's own padding for restoring when a centred row is reused for a normal
            // group.
            holder.titlePadding = new Rect(holder.parentTitle.getPaddingLeft(), holder.parentTitle.getPaddingTop(),
                    holder.parentTitle.getPaddingRight(), holder.parentTitle.getPaddingBottom());
            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.parent_text);
        lblListHeader.setText(headerTitle);

        // Indexing listData by group position holds only while it has the same order and size as
        // listDataHeader, i.e. since the last prepareListData.
        NavigationMenu nav = listData.get(groupPosition);

        if(nav.alignCenter()) {
            holder.parentImage.setVisibility(View.GONE);
            holder.parentTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            holder.parentTitle.setPadding(0,0,0,0);
        } else {
            // A recycled row may come from a centred group, so its image, alignment and padding
            // are restored.
            holder.parentImage.setVisibility(View.VISIBLE);
            holder.parentTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            holder.parentTitle.setPadding(holder.titlePadding.left, holder.titlePadding.top,
                    holder.titlePadding.right, holder.titlePadding.bottom);
            // Leaf groups show their own icon, or no image when icon() is 0, while groups with
            // children show an up arrow when expanded and a down arrow when collapsed.
            if (nav.childrens() == null) {
                if (nav.icon() != 0) {
                    holder.parentImage.setImageDrawable(ContextCompat.getDrawable(context, nav.icon()));
                } else {
                    holder.parentImage.setImageDrawable(null);
                }
            } else {
                if (isExpanded) {
                    holder.parentImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up));
                } else {
                    holder.parentImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down));
                }
            }
        }

        // Applied for both alignments; a 0 right icon clears the image so a recycled row does not
        // keep the previous group's icon.
        if (nav.rightIcon() != 0) {
            holder.rightImage.setImageDrawable(ContextCompat.getDrawable(context, nav.rightIcon()));
        } else {
            holder.rightImage.setImageDrawable(null);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views in the row's tag, and the title's padding as inflated.
     */
    static class ParentHolder {
        private TextView parentTitle;
        private ImageView parentImage;
        private ImageView rightImage;
        private Rect titlePadding;
    }
}
