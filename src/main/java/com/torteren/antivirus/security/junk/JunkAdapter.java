/*
 * Flattens the categories into one row sequence for a sticky-header list: positions run through
 * category 0's items, then category 1's, and so on, and each row's header id is its category
 * index. A header check box checks or unchecks a whole category. A row check box changes one row,
 * and its category then recomputes its own state. Both paths refresh headerStates from the
 * categories and redraw the list. Every element of groups is cast to JunkCategory.
 */
package com.torteren.antivirus.security.junk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.JunkCategory;
import com.torteren.antivirus.security.junk.model.JunkGroupInfo;
import com.torteren.antivirus.security.junk.model.JunkItem;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The junk result list: the rows of all categories in order, under a sticky header per category
 * (title, checked size, check box for the whole category); each row has its icon, name, size and
 * check box. headerStates[i] tells whether category i is wholly checked.
 */
public class JunkAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Fixed at five slots; updateStates copies only the first min(5, groups.size()) category
     * states, so any later category is not mirrored here.
     */
    public boolean[] headerStates = new boolean[5];
    private final Context context;
    private final ArrayList<BaseJunk> groups;

    public JunkAdapter(Context context, ArrayList<BaseJunk> groups) {
        this.context = context;
        // The caller's list is kept as the same object, so its later changes show on the next
        // redraw.
        this.groups = groups;
        updateStates();
    }

    private void updateStates() {
        for (int i = 0; i < headerStates.length && i < groups.size(); i++)
            headerStates[i] = groups.get(i).isChecked();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (BaseJunk group : groups)
            count += ((JunkCategory) group).items.size();
        return count;
    }

    /** Index of the category that holds the row at position. */
    private int groupOf(int position) {
        // Subtracts each category's size until the position falls inside one: with categories of 3
        // and 2 rows, position 4 fails 4 < 3, becomes 1, and 1 < 2 gives category 1; positions
        // past the total give -1.
        for (int i = 0; i < groups.size(); i++) {
            int size = ((JunkCategory) groups.get(i)).items.size();
            if (position < size)
                return i;
            position -= size;
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        // Same walk as groupOf, but it returns the row object from the category's items; a
        // position past the end gives null.
        for (BaseJunk group : groups) {
            JunkCategory category = (JunkCategory) group;
            if (position < category.items.size())
                return category.items.get(position);
            position -= category.items.size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one category share its index as header id, and that shared id is what groups
        // them under one sticky header.
        return groupOf(position);
    }

    /** Whether the row of this item is checked; null when no row shows it. */
    public Boolean isChecked(JunkItem item) {
        for (BaseJunk group : groups) {
            for (BaseJunk row : ((JunkCategory) group).items) {
                // Compared with ==, so only the very JunkItem instance held by a row matches, not
                // an equal copy.
                if (row.getData() == item)
                    return row.isChecked();
            }
        }
        return null;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.junk_list_header, parent, false);
        final JunkCategory category = (JunkCategory) groups.get(groupOf(position));
        JunkGroupInfo info = (JunkGroupInfo) category.getData();
        ((TextView) view.findViewById(R.id.tv_title)).setText(info.titleRes);
        ((TextView) view.findViewById(R.id.app_size)).setText(Formatter.formatFileSize(context, info.size));
        CheckBox box = view.findViewById(R.id.junk_checkbox);
        box.setChecked(category.isChecked());
        // A new listener is set on each bind because a recycled header view may last have shown
        // another category; the listener captures this one.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkAll applies the box's new state to every row of the category; then
                // headerStates is refreshed and the list redrawn so all row boxes show it.
                category.checkAll(((CheckBox) v).isChecked());
                updateStates();
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.junk_list_item, parent, false);
        final JunkCategory category = (JunkCategory) groups.get(groupOf(position));
        // The row object holds the check state; its data is the JunkItem that is shown.
        final BaseJunk row = (BaseJunk) getItem(position);
        JunkItem item = (JunkItem) row.getData();
        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(iconOf(item.title));
        ((TextView) view.findViewById(R.id.app_name)).setText(TextUtils.isEmpty(item.name) ? item.title : item.name);
        ((TextView) view.findViewById(R.id.app_size)).setText(Formatter.formatFileSize(context, item.size));
        CheckBox box = view.findViewById(R.id.junk_checkbox);
        box.setChecked(row.isChecked());
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the row changes first, then refreshState recomputes the category
                // from its rows, and only then updateStates copies that into headerStates, so the
                // header box follows the rows.
                row.setChecked(((CheckBox) v).isChecked());
                category.refreshState();
                updateStates();
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /** The icon of the app the row belongs to, else the dust icon. */
    private Drawable iconOf(String pkg) {
        // getApplicationIcon throws for an unknown package; any exception yields the dust icon.
        try {
            return context.getPackageManager().getApplicationIcon(pkg);
        } catch (Exception e) {
            return context.getResources().getDrawable(R.drawable.clean_dust);
        }
    }
}
