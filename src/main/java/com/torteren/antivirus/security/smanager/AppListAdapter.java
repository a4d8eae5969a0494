/*
 * Feeds a ListView with app rows, plus one ad row at the top whenever a native ad for placement 14
 * is held. The constructor registers a listener that stores a newly loaded ad and refreshes the
 * list, and another that requests a new ad when one closes. It then takes any cached ad or starts
 * a load. While an ad is held, every position is shifted by one; getCount, getItem and
 * getItemViewType all account for this. getView then renders either the ad or an app row with its
 * size and an uninstall button.
 */
package com.torteren.antivirus.security.smanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.ads.internal.network.holder.AdHolder;
import com.fast.ads.internal.network.support.AdRenderer;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.fast.ads.internal.service.AdCacheService;
import com.torteren.antivirus.security.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;

    public List<AppInfo> apps;
    /**
     * This field is static, so each new adapter replaces the list seen by all instances.
     */
    public static List<Integer> pendingIds;

    private AdHolder nativeAd = null;

    private Context context;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        pendingIds = new ArrayList<Integer>();

        this.apps = apps;
        final AdEventTracker adEventTracker = AdCacheService.getInstance();
        adEventTracker.registerListener(14, new AdEventTracker.LoadListener() {

            @Override
            public void onLoaded(AdHolder nativeAd) {
                AppListAdapter.this.nativeAd = nativeAd;

                AppListAdapter.this.notifyDataSetChanged();
            }
        });
        adEventTracker.registerListener(14, new AdEventTracker.Listener() {
            @Override
            public void onClosed() {
                AdCacheService.loadAd(14);
            }
        });

        nativeAd = AdCacheService.getCachedAd(14);
        if (nativeAd == null) {
            AdCacheService.loadAd(14);
        }
    }

    @Override
    public int getCount() {
        // For example, 10 apps plus an ad give 11 rows.
        return nativeAd != null ? apps.size() + 1 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        // With an ad, position 0 is the ad and every other position drops by one, so position 3
        // maps to apps.get(2).
        if (nativeAd != null) {
            if (position == 0) {
                return nativeAd;
            }

            position--;
        }
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the ad and type 1 is an app row. This matches getViewTypeCount's 2, so the
        // ListView recycles views only within the same type.
        return getItem(position) instanceof AdHolder ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The tag is compared with the current ad by identity. A recycled ad view is kept only
            // for that same ad; a different ad gets a newly created view, tagged and rendered.
            if (convertView == null || convertView.getTag() != nativeAd) {
                AdRenderer renderer = nativeAd.getRenderer(context, 14);
                convertView = renderer.createAdView(parent);
                convertView.setTag(nativeAd);
                renderer.renderAdView(((AdHolder) getItem(position)).getAd());
            }
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_software, null);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.app_icon);
                holder.name = convertView.findViewById(R.id.app_name);
                holder.size = convertView.findViewById(R.id.app_size);
                holder.uninstallButton = convertView.findViewById(R.id.riple_uninstall);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AppInfo app = (AppInfo) getItem(position);
            if (app != null) {
                holder.icon.setImageDrawable(app.getIcon());
                holder.name.setText(app.getLabel());
                if (app.isCanUninstall()) {
                    holder.size.setText(SizeFormatter.formatSize(app.getCacheSize()));
                } else {
                    holder.size.setText(SizeFormatter.formatSize(app.getCacheSize()));
                }
            }
            // The listener is set again on every bind, so a recycled row always uninstalls the app
            // it currently shows.
            holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 卸载
                    String packageName = app.getPackageName();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // This replaces ACTION_VIEW set above. Together with the package: URI, the
                    // intent asks the system to uninstall the package.
                    intent.setAction("android.intent.action.DELETE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse("package:" + packageName));
                    context.startActivity(intent);

                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView size;
        TextView uninstallButton;
        ImageView icon;
    }

}
