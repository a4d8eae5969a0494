/*
 * Binds ScanItems to boost rows showing a label or note, a memory text, the app icon, a check box
 * and a system badge for ItemKind.SPECIAL. A tap on a row flips the item's selected flag, asks
 * BoostActivity to recompute the total and redraws the list. The adapter holds the caller's list
 * and mutates its items, so the caller sees selection changes.
 */
package com.torteren.antivirus.security.boost;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.bean.ItemKind;
import com.torteren.antivirus.security.common.bean.ScanItem;

import java.util.List;

/** The boost list: icon, app name, memory and check box per row; a tap toggles the row. */
public class ProcessAdapter extends BaseAdapter {
    private final Context context;
    private final BoostActivity activity;
    private final List<ScanItem> items;
    /**
     * Captured from getView's parent, so getView(int) returns null until the first row is bound.
     */
    private ListView listView;

    public ProcessAdapter(Context context, BoostActivity activity, List<ScanItem> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ScanItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row view of item position while it is on screen, else null. */
    public View getView(int position) {
        if (listView == null) return null;
        // Children exist only for visible rows, headers included: with one header and first
        // visible position 5, item 7 is child 7 + 1 - 5 = 3.
        return listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent instanceof ListView) listView = (ListView) parent;
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_boost_process, parent, false);
        final ScanItem item = items.get(position);
        TextView name = row.findViewById(R.id.process_name);
        // Active items show their note instead of the app label, and their memory text is left
        // blank.
        name.setText(item.active ? item.note : appLabel(item.path));
        // getCategory() is applied directly as a colour, so it must hold a colour int, not a
        // resource id.
        name.setTextColor(item.getCategory());
        ((TextView) row.findViewById(R.id.process_size)).setText(item.active || item.getTitle() == null ? "" : item.getTitle());
        ((ImageView) row.findViewById(R.id.process_icon)).setImageDrawable(activity.getAppIcon(item.path));
        row.findViewById(R.id.process_system).setVisibility(item.index == ItemKind.SPECIAL ? View.VISIBLE : View.GONE);
        CheckBox check = row.findViewById(R.id.process_check);
        check.setChecked(item.selected);
        // Not clickable, so taps reach the row listener, the one path that also updates the total.
        check.setClickable(false);
        // Set again on every bind, so a recycled row acts on the item it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                activity.updateTotalSize();
                notifyDataSetChanged();
            }
        });
        return row;
    }

    private String appLabel(String pkg) {
        if (TextUtils.isEmpty(pkg)) return "";
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package falls back to its package name.
            return pkg;
        }
    }
}
