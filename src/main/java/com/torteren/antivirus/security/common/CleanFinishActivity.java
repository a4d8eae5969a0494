/*
 * A result screen that subclasses fill through getTitleResId, initContent and getAdPlacement.
 * onCreate sets the title, lets initContent fill the items, adds an optional header and binds the
 * items to the list. It then shows the placement's ad, at once if one is cached and again when a
 * later load is reported. onDestroy releases the ad and its listeners, and refreshList redraws the
 * rows after a subclass changes the items.
 */
package com.torteren.antivirus.security.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.ads.internal.network.holder.AdHolder;
import com.fast.ads.internal.network.tracker.AdEventTracker;
import com.fast.ads.internal.service.AdCacheService;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.security.SecurityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen of the cleaning and scan jobs: a title with a back row, a header, a list of
 * SecurityItem rows and the placement's ad.
 */
public abstract class CleanFinishActivity extends BaseActivity {

    // Filled by subclasses, also before super.onCreate runs.
    protected List<SecurityItem> items = new ArrayList<SecurityItem>();
    /**
     * Set in onCreate, so refreshList only works after it.
     */
    private BaseAdapter adapter;

    public abstract int getTitleResId();

    public abstract void initContent();

    public abstract int getAdPlacement();

    public static void showInterstitialAd(Activity activity, int placement) {
        // With no listener, nothing hears when the ad closes or that none was ready.
        AdCacheService.showFullScreenAd(placement, activity, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_finish);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleResId());
        // The whole title row acts as a back button.
        findViewById(R.id.ll_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs before the adapter is set, so the items it adds appear on the first draw.
        initContent();
        ListView list = findViewById(R.id.list);
        View header = createHeaderView();
        if (header != null) {
            // The header is not selectable, and it shifts list positions one past the item
            // indexes.
            list.addHeaderView(header, null, false);
        }
        adapter = createAdapter();
        list.setAdapter(adapter);
        final FrameLayout adContainer = findViewById(R.id.advertisement);
        // Registered before loadAd, so a load that finishes at once is not missed.
        AdCacheService.getInstance().registerListener(getAdPlacement(), new AdEventTracker.LoadListener() {
            @Override
            public void onLoaded(AdHolder ad) {
                AdCacheService.showAd(getAdPlacement(), adContainer);
            }
        });
        AdCacheService.loadAd(getAdPlacement());
        // Covers an ad cached before this screen opened; loadAd returns early for it, and no load
        // event fires.
        AdCacheService.showAd(getAdPlacement(), adContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseAd also destroys an ad still waiting unshown, so the next screen for this
        // placement loads a fresh one.
        AdCacheService.releaseAd(getAdPlacement());
    }

    protected View createHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_clean_finish, null);
        String size = getIntent().getStringExtra("size");
        TextView sizeView = header.findViewById(R.id.txt1);
        sizeView.setText(size);
        // An absent or empty size extra hides the size line.
        sizeView.setVisibility(TextUtils.isEmpty(size) ? View.GONE : View.VISIBLE);
        return header;
    }

    protected BaseAdapter createAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Rows are not recycled: the privacy row animates its own view.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clean_finish, parent, false);
                SecurityItem item = items.get(position);
                ((ImageView) view.findViewById(R.id.item_level)).setImageResource(item.getLevel());
                ((TextView) view.findViewById(R.id.item_title)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.item_summary)).setText(item.getSummary());
                ((TextView) view.findViewById(R.id.item_label)).setText(item.getLabel());
                ((TextView) view.findViewById(R.id.item_detail)).setText(item.getDetail());
                view.setOnClickListener(item.getClickListener());
                return view;
            }
        };
    }

    public String resolveString(int resId) {
        return getString(resId);
    }

    public void startNewTask(Context context, Intent intent) {
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void refreshList() {
        // Rows are rebuilt from items, so changes to the list or its entries show after this call.
        adapter.notifyDataSetChanged();
    }
}
