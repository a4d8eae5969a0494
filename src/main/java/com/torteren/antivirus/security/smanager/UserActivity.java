/*
 * Lists installed apps under user and system tabs, each row showing the app's size and an
 * uninstall button. onCreate sets up the views and starts a background thread. That thread walks
 * the installed packages, requests each one's sizes through a reflected package-manager method,
 * and sorts the apps into userApps or systemApps. It then moves to the UI thread to show a
 * full-screen ad and attach an AppListAdapter over displayedApps. The tabs refill that one shared
 * list and notify the adapter, so the adapter must keep holding the same list object.
 */
package com.torteren.antivirus.security.smanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fast.ads.internal.service.AdCacheService;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.main.MainActivity;
import com.torteren.antivirus.security.smanager.widget.AnimListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseActivity implements View.OnClickListener {

    private AnimListView listView;

    private AppListAdapter adapter;

    /**
     * The adapter holds this exact list; tab switches clear and refill it rather than replacing
     * it.
     */
    private List<AppInfo> displayedApps;

    private List<AppInfo> userApps;

    private List<AppInfo> systemApps;

    /**
     * If the lookup in loadApps fails, this stays null. Every invoke then throws inside the try,
     * the exception is swallowed, and every size stays 0.
     */
    private Method sizeMethod;

    private TextView userTab;

    private TextView systemTab;

    /**
     * The "from" extra, read only by onBackPressed.
     */
    private String fromSource;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        AdCacheService.loadAd(14);
        fromSource = getIntent().getStringExtra("from");
        displayedApps = new ArrayList<AppInfo>();
        userApps = new ArrayList<AppInfo>();
        systemApps = new ArrayList<AppInfo>();

        // listView is assigned after this thread starts. That works because loadApps touches the
        // list only through runOnUiThread, and the posted task cannot run on the main thread until
        // onCreate returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadApps();
            }
        }).start();

        listView = findViewById(R.id.user_listview);
        progressBar = findViewById(R.id.empty_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The progress bar stands in as the empty view until the adapter supplies rows.
        listView.setEmptyView(progressBar);
        userTab = findViewById(R.id.user_app);
        systemTab = findViewById(R.id.system_app);
        userTab.setOnClickListener(this);
        systemTab.setOnClickListener(this);

        listView.setLayoutAnimation(createListAnimation());
        findViewById(R.id.user_back).setOnClickListener(this);

    }

    /**
     * Each row fades in and slides up from one row height below over 300 ms. Rows start 0.2 × 300
     * = 60 ms apart, from top to bottom.
     */
    protected LayoutAnimationController createListAnimation() {
        // Alpha
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        // translate
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    private void loadApps() {
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        try {
            // getPackageSizeInfo is looked up by reflection, taking a package name and an
            // IPackageStatsObserver.
            sizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        for (final PackageInfo packageInfo : packageInfos) {
            final AppInfo app = new AppInfo();
            app.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
            int flag = packageInfo.applicationInfo.flags;
            int uid = packageInfo.applicationInfo.uid;
            app.setUid(uid);
            // 是否是系统应用
            if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
                app.setUserApp(false);
            } else {
                app.setUserApp(true);
            }
            // 是否可以卸载
            if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
                app.setCanUninstall(false);
            } else {
                app.setCanUninstall(true);
            }
            app.setLabel(packageInfo.applicationInfo.loadLabel(packageManager)
                    .toString());

            String packageName = packageInfo.packageName;
            // The app's own package is skipped, but only after its icon and label have already
            // been loaded.
            if (packageName.equalsIgnoreCase(this.getPackageName())) {
                continue;
            }
            app.setPackageName(packageName);
            app.setVersionName(packageInfo.versionName);
            try {
                // The callback arrives later on another thread and writes the size under the app's
                // lock. A size that arrives after the list is shown appears only when the adapter
                // is next notified.
                sizeMethod.invoke(getPackageManager(), new Object[]{packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        synchronized (app) {
                            app.setCacheSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
                        }
                    }
                }});
                // Spaces the requests 5 ms apart. Exceptions from invoke or sleep are ignored, so
                // one failing package does not stop the loop.
                Thread.sleep(5);
            } catch (Exception e) {
            }

            if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // 自身是系统应用
                app.setUserApp(false);
                systemApps.add(app);
            } else {
                app.setUserApp(true);
                userApps.add(app);
            }
        }

        // The user tab is the initial view.
        displayedApps.clear();
        displayedApps.addAll(userApps);
        // Until this runs, adapter is null, so the tab taps in onClick do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdCacheService.showFullScreenAd(15, UserActivity.this, null);
                adapter = new AppListAdapter(UserActivity.this, displayedApps);
                listView.setAdapter(adapter);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.user_back:
                finish();
                break;
            case R.id.user_app:
                if (adapter != null) {
                    // view1 and view2 swap visibility to mark the selected tab.
                    findViewById(R.id.view1).setVisibility(View.VISIBLE);
                    findViewById(R.id.view2).setVisibility(View.INVISIBLE);
                    displayedApps.clear();
                    displayedApps.addAll(userApps);
                    listView.startLayoutAnimation();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.system_app:
                if (adapter != null) {
                    findViewById(R.id.view1).setVisibility(View.INVISIBLE);
                    findViewById(R.id.view2).setVisibility(View.VISIBLE);
                    displayedApps.clear();
                    displayedApps.addAll(systemApps);
                    listView.startLayoutAnimation();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Only these three source values, spelled as they stand, return to MainActivity. CLEAR_TOP
        // clears activities above an existing instance, and "onback" tells it where the return
        // came from.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource)) {
            Intent startIntent = new Intent(this, MainActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("from", "onback");
            startActivity(startIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the placement 15 full-screen ad shown when loading finished.
        AdCacheService.destroyAd(15);
    }

}
