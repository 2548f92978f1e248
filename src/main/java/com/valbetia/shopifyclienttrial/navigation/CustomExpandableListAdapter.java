/*
 * Backs an expandable drawer list in which each group is a collection title and each child is one
 * of that title's tags. The list of titles fixes group order and position. The map, keyed by those
 * same title strings, supplies the children. Rows are inflated only when the list offers no view
 * to reuse, and are then filled with plain text.
 */
package com.valbetia.shopifyclienttrial.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valbetia.shopifyclienttrial.R;

import java.util.List;
import java.util.Map;

/**
 * The drawer's list: one group per collection title, and under it the product tags that the map
 * holds for that title.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater layoutInflater;
    private List<String> expandableListTitle;
    /**
     * Keyed by the exact strings in expandableListTitle; a title missing from the map counts as
     * having no children.
     */
    private Map<String, List<String>> expandableListDetail;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle,
                                       Map<String, List<String>> expandableListDetail) {
        layoutInflater = LayoutInflater.from(context);
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    @Override
    public int getGroupCount() {
        // MainActivity builds its drawer before the collections load, with no titles yet.
        return expandableListTitle == null ? 0 : expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A collection without tags has no entry, and shows no children.
        List<String> children = expandableListDetail.get(expandableListTitle.get(groupPosition));
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return expandableListTitle.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group position to its title first, then takes the child at that index from
        // the title's list.
        return expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within its group, since it is just the position; hasStableIds reports false
        // accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False, because the ids are positions and change whenever the lists are rebuilt.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced, so the group layout is inflated
        // once per visible row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.nav_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.listTitle)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses a recycled child row when one is offered, as getGroupView does.
            convertView = layoutInflater.inflate(R.layout.nav_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.expandedListItem)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    /**
     * True, so that a tap on a tag reaches MainActivity's child click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
