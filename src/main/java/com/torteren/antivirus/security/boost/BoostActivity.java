/*
 * Lists the processes a background scan reports, lets the user choose among them, and on boost
 * kills or clears the chosen rows before opening BoostFinishActivity. onStart starts a thread that
 * keeps starting SecurityLocalService and posting ScanProgressEvent until ScanDoneEvent arrives or
 * the screen is destroyed. BoostInfoHolder events add rows to cachedProcesses, which is copied
 * into processList, the adapter's list, in batches. BoostScanStateEvent value 2 ends the scan: it
 * sorts the list, adds a clipboard row, shows the footer and enables the boost button. startBoost
 * then posts a KillProcessRequest for each chosen row and either hands app packages to an
 * accessibility overlay or slides the visible rows off screen, and finishWithResult records the
 * run.
 */
package com.torteren.antivirus.security.boost;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.ads.internal.bean.LocationInfoBean;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.boost.bean.BoostScanInfo;
import com.torteren.antivirus.security.boost.bean.ItemKind;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.common.CleanFinishActivity;
import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.a.BoostScanStateEvent;
import com.torteren.antivirus.security.common.a.BoostScanCancelEvent;
import com.torteren.antivirus.security.common.a.LabelHolder;
import com.torteren.antivirus.security.common.a.BoostInfoHolder;
import com.torteren.antivirus.security.common.a.NamedCounter;
import com.torteren.antivirus.security.common.a.KillProcessRequest;
import com.torteren.antivirus.security.common.bean.ScanItem;
import com.torteren.antivirus.security.common.util.RatingPromptConfig;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.common.util.AppWhitelist;
import com.torteren.antivirus.security.common.util.MemoryFormatter;
import com.torteren.antivirus.security.common.util.ProcessComparator;
import com.torteren.antivirus.security.junk.ass.AccessibilityHelper;
import com.torteren.antivirus.security.junk.ass.ActionEvent;
import com.torteren.antivirus.security.junk.ass.DustAnimationOverlay;
import com.torteren.antivirus.security.junk.model.ClipboardSkipEvent;
import com.torteren.antivirus.security.junk.model.ScanDoneEvent;
import com.torteren.antivirus.security.junk.model.ScanProgressEvent;
import com.torteren.antivirus.security.main.AdjustManager;
import com.torteren.antivirus.security.main.MainActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * processList is the list the adapter shows. cachedProcesses collects every scan row and is copied
 * into processList. The boolean fields below are shared between the EventBus handlers, the boost
 * runnable and the polling thread started in onStart.
 */
public class BoostActivity extends BaseActivity implements View.OnClickListener
{
    private AppWhitelist appWhitelist;

    private static final String logTag = BoostActivity.class.getSimpleName();
    private ArrayList<ScanItem> processList = null;
    private ArrayList<ScanItem> cachedProcesses = null;

    private TextView loadingView;
    private PackageManager packageManager;
    private Drawable defaultIcon;
    private ListView listView;

    /**
     * Counts rows added since the last copy into processList. The copy happens when the count
     * equals batchSize, so it comes on the 8th new row, then the 15th, 22nd and so on: after each
     * copy the count restarts at 1, not 0.
     */
    private int pendingCount = 0;
    private int batchSize = 7;
    /**
     * Set in onDestroy and cleared in onStart; the polling thread from onStart reads it to know
     * when to stop.
     */
    private boolean destroyed = false;
    private boolean scanFinished = false;

    /**
     * Set only when scan state 2 arrives; until then startBoost returns at once.
     */
    private boolean readyToBoost = false;
    /**
     * Set on an EventBus background thread by ScanDoneEvent and read by the polling loop in
     * onStart.
     */
    private boolean dataReceived = false;
    private int totalSize = 0;
    private long totalBytes = 0L;
    private BoostScanInfo scanResult = null;
    private int scanState = 0;
    private boolean needsRefresh = false;
    private boolean pendingRemoval = false;
    private View footerView = null;
    private NewSecurityApplication application = null;
    private TextView runningCountView;
    private ProcessAdapter adapter;
    private Button speedupButton;

    private int fromDeviceInfo = 0;
    private int fromWarning = 0;
    private boolean quickBatteryBoost = false;
    private View memoryView;
    private String fromSource;

    public int screenWidth;

    private LocationInfoBean locationInfo;
    private Animation rotateAnimation;
    private View radarView;

    /**
     * Scrolls to the first row that is selected and not active, so that row is near the visible
     * range startBoost reads next.
     */
    public void scrollToFirstSelected() {
        for (int i = 0; i < processList.size(); i++){
            ScanItem item = processList.get(i);
            if (item.selected && !item.active) {
                listView.setSelection(i);
                break;
            }
        }
    }

    /**
     * The work is posted to listView so that it runs after the scroll request above has gone
     * through the view's message queue.
     */
    private void startBoost() {
        if (!readyToBoost) return;

        scrollToFirstSelected();
        Runnable r = new Runnable() {

            // Selected active rows only clear the clipboard. Every other selected row is added to
            // selectedItems and gets a KillProcessRequest with mode 0. A row whose path has a
            // cached label and is not a system app is also queued in selectedPackages.
            void animateSelected(){
                // list positions count the header row; the data indices below do not
                int start = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                int end = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
                final ValueAnimator animator;
                final ArrayList<View> visibleViews = new ArrayList<>();
                for (int i = 0; i < processList.size(); i++){
                    ScanItem item = processList.get(i);
                    if (item.selected){
                        if (item.active) clearClipboard();
                        else {
                            selectedItems.add(item);
                            EventBus.getDefault().post(new KillProcessRequest(item.getKind(), 0));
                            if (!TextUtils.isEmpty(AppUtils.getCachedAppLabel(getApplicationContext(), item.path)) && !AppUtils.isSystemApp(item.path)){
                                selectedPackages.add(item.path);
                                Log.e(logTag,"pkg:"+item.path);
                            }
                            // i is a data index, and start and end have had the header row
                            // subtracted, so they can be compared directly.
                            if (i >= start && i <= end) {
                                View view = adapter.getView(i);
                                // Each view is stored once, so each update moves it only once.
                                if(! visibleViews.contains(view))
                                    visibleViews.add(view);
                            }
                        }
                    }
                }

                if (selectedPackages.size() > 0) {
                    if (!AccessibilityHelper.isAccessibilityEnabled(getApplicationContext())){
                        // The result comes back in onActivityResult under accessRequestCode.
                        startActivityForResult(new Intent(BoostActivity.this,AccesGuideDialog.class),accessRequestCode);
                    } else {
                    	requestAccessOrBoost();
                    }

                } else {
                    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                    // Each view starts moving 200 px after the one before it, so the last view
                    // needs the full width plus 200 px for every earlier view. With width 1080 and
                    // 3 views the total is 1080 + 400 = 1480, and the third view starts at 400.
                    // With no visible views it is width minus 200.
                    final int totalDistance = screenWidth + 200*(visibleViews.size() - 1);

                    animator = ValueAnimator.ofInt(0, totalDistance);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            for (int i = 0; i < visibleViews.size(); i++){
                                int offset = value - i*200;
                                if (offset > 0){
                                    View view = visibleViews.get(i);
                                    if(view != null)
                                        view.setTranslationX(-offset);
                                }
                            }
                            // Once the last view has moved a full screen width, the boost is
                            // finished.
                            if (value >= totalDistance) {
                                animator.cancel();
                                finishWithResult();
                            }
                        }
                    });
                    // Example: width 1080 and 3 views give 100000 / 1080 * 3 + 500 ≈ 777 ms. With
                    // no visible views the duration is 500 ms.
                    animator.setDuration((long) (100000.0F / screenWidth * visibleViews.size() + 500.0F));
                    animator.start();
                }
            }

            @Override
            public void run() {
                // Disabled so rows can't be tapped or reselected while they slide away.
                listView.setEnabled(false);
                animateSelected();
            }};
        listView.post(r);
    }

    /**
     * Rows handled in this run. finishWithResult copies them into
     * NewSecurityApplication.cachedItems and posts them in one KillProcessRequest.
     */
    ArrayList<ScanItem> selectedItems = new ArrayList<ScanItem>();
    /**
     * Non-system packages with a known label, given to DustAnimationOverlay.
     */
    protected ArrayList<String> selectedPackages = new ArrayList<String>();
    protected int accessRequestCode = 21;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the accessibility guide: if accessibility is now on, the overlay runs; if not,
        // the screen finishes without it.
        if (requestCode == accessRequestCode){
            if (AccessibilityHelper.isAccessibilityEnabled(this)) {
            	requestAccessOrBoost();
            } else {
                finishWithResult();
            }
        } else if (requestCode == 2){
            EventBus.getDefault().post(new ActionEvent("action_open_defailtact"));
        }
    }

    /**
     * Only a false return from startOverlay finishes the screen here. After a true return this
     * method leaves the screen open.
     */
    protected void requestAccessOrBoost() {
        DustAnimationOverlay overlay = new DustAnimationOverlay(this,selectedPackages);
        if (!overlay.startOverlay()) {
            finishWithResult();
        }
    }

    /**
     * A scan can report the same path more than once; this adds the new byte size to the existing
     * row and rewrites its title. Example: 800,000 + 500,000 = 1,300,000 bytes, which is above the
     * threshold, gives 1,300,000 / 1,048,576 = 1.2398, rounded to two decimals as "1.24MB".
     * 500,000 bytes alone gives 488.28 and "488.28KB". It returns true when it merged, so the
     * caller adds no duplicate row.
     */
    private boolean mergeIntoCached(ScanItem cacheItem){
        for (ScanItem item : cachedProcesses) {
            if (item.path.equals(cacheItem.path)){
                item.setTimestamp(item.getTimestamp()+cacheItem.getTimestamp());
                float memSize = item.getTimestamp();
                if (memSize > 1.0485E06) {
                    memSize = (float) ((float) Math.round(memSize / 1.048576E06 / 0.01) * 0.01);
                    item.setTitle("" + memSize + "MB");
                } else {
                    memSize = (float) ((float) Math.round(memSize / 1024.0 / 0.01) * 0.01);
                    item.setTitle("" + memSize + "KB");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A stable split: selected rows first, then unselected, each group keeping the order it had,
     * such as the order ProcessComparator gave it.
     */
    public void sortSelectedFirst(){
        Collection<ScanItem> sorted = new ArrayList<ScanItem>();
        for (ScanItem item : processList){
            if (item.selected) sorted.add(item);
        }
        for (ScanItem item : processList){
            if (!item.selected) sorted.add(item);
        }
        processList.clear();
        processList.addAll(sorted);
        adapter.notifyDataSetChanged();
    }

    /**
     * updateRunnable is posted after each new scan row. It hides the loading text and refreshes
     * the size and count from processList, which may lag cachedProcesses until the next batch
     * copy.
     */
    private Handler handler = new Handler();
    private Runnable updateRunnable = new Runnable()
    {
        public final void run()
        {
            loadingView.setVisibility(View.GONE);
            updateTotalSize();
            updateCountText();
        }
    };

    private void updateCountText(){
        if (processList != null) runningCountView.setText(processList.size() + "");
    }

    /**
     * Sums the byte sizes of selected rows only. The getTimestamp field holds each row's size, as
     * set from getSizeBytes. totalBytes keeps the long sum for finishWithResult. The int totalSize
     * drives the on-screen number. With an empty list, as in onCreate, both are 0.
     */
    public void updateTotalSize()
    { 
        totalSize = 0;
        totalBytes = 0L;
        long total = 0l;
        for (ScanItem item : processList) {
            if (item.selected) total += item.getTimestamp();
        }
        totalBytes = total;
        totalSize = Math.round(total);
        updateMemorySize(totalSize);
    }

    /**
     * && binds tighter than ||, so this returns unless processList exists and needsRefresh or
     * pendingRemoval is set. When it runs, it removes each row that is neither whitelisted nor
     * protected and posts a KillProcessRequest for it. The outer loop runs exactly once and then
     * clears needsRefresh.
     */
    private synchronized void removeUnboostable()
    {
        if ( processList == null || !needsRefresh && !pendingRemoval) {
            return;
        } else {
            Iterator<ScanItem>iterator = processList.iterator();
            ScanItem item = null;
            while (true)
            {
                while (iterator.hasNext())
                {
                    item = iterator.next();
                    // A row is kept only if it is whitelisted or protected. Every removal posts a
                    // KillProcessRequest for its kind.
                    if ((!appWhitelist.isWhitelisted(item.path)) && (!appWhitelist.isProtected(item.path))) {
                        EventBus.getDefault().post(new KillProcessRequest(item.getKind(), 0));
                        iterator.remove();
                        adapter.notifyDataSetChanged();
                        try {
                            // pendingRemoval is cleared only when the screen was opened with the
                            // fromRestartServiceNotify extra.
                            if (getIntent().hasExtra("fromRestartServiceNotify")) {
                                pendingRemoval = false;
                            }
                        } catch (Exception e) {}
                    }
                }
                needsRefresh = false;
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    private String readClipboardText(){
        String text = "";
        try {
            ClipboardManager manager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            if ((manager != null) && (manager.hasPrimaryClip())) {
                boolean hasText = false;
                ClipData clipData = manager.getPrimaryClip();
                ClipData.Item clipItem;
                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                && clipData.getItemCount() > 0) {
                    // 如果是多文本，则获取第一个
                    clipItem = clipData.getItemAt(0);
                    if (clipItem != null) {
                        CharSequence clipText = clipItem.coerceToText(this);
                        if (clipText != null) {
                            hasText = true;
                            text = clipText.toString();
                        }
                    }
                }
                // This turns a missing text back into "" so the trim below always has a string.
                if (!hasText) text = null;
                if (text == null) text = "";
                
            }
        } catch (Exception e) {}
        return text.trim();
    }

    /**
     * Replaces the contents of the static cachedItems with this run's rows. Unless the locale
     * language is "in", it raises the rating prompt count when prompting is enabled. It stores the
     * boost time and a dialog counter in preferences, then opens the finish screen.
     * KillProcessRequest mode 1 with the whole list is posted after that screen is started and
     * before this one finishes.
     */
    public void finishWithResult()
    {
        if (NewSecurityApplication.cachedItems == null) {
            NewSecurityApplication.cachedItems = new ArrayList<ScanItem>();
        } else {
            NewSecurityApplication.cachedItems.clear();
        }
        NewSecurityApplication.cachedItems.addAll(selectedItems);

        NewSecurityApplication.instance.getInstallTime();
        Locale locale = getResources().getConfiguration().locale;
        if (RatingPromptConfig.isPromptEnabled(this) && !locale.getLanguage().equals("in")){
            int cnt = RatingPromptConfig.getPromptCount(this);
            cnt++;
            RatingPromptConfig.setPromptCount(this, cnt);
        }
        SharedPreferences prefs = application.getAppPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("lasttime_mem_boost", System.currentTimeMillis());
        edit.apply();
        prefs = application.getAppPreferences();
        int count = prefs.getInt("show_dialog_number", 0);
        prefs.edit().putInt("show_dialog_number", count + 1).apply();
        Intent intent = new Intent(this, BoostFinishActivity.class);
        intent.putExtra("result_mode", 1);
        intent.putExtra("boostResult", totalBytes);
        intent.putExtra("fromDeviceInfo",fromDeviceInfo);
        intent.putExtra("fromWarning",fromWarning);
        // boostResult carries the raw byte total, and size carries the same total formatted for
        // display.
        intent.putExtra("size", MemoryFormatter.formatBytes(totalBytes));
        intent.putExtra("quick_battery_delay_boost",quickBatteryBoost);
        intent.putExtra("from", BoostActivity.class.getSimpleName());
        intent.putExtra("fromtag", fromSource);
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }
        // CLEAR_TOP removes any activities above an existing BoostFinishActivity in the task
        // instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        EventBus.getDefault().post(new KillProcessRequest(selectedItems, 1));
        finish();
    }

    @SuppressLint("NewApi")
    public boolean clearClipboard() {
        android.content.ClipboardManager clipboard = null;
        boolean flag = false;
        try {
            clipboard = (android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("", "");
                clipboard.setPrimaryClip(clip);
                flag = true;
            }
        } catch (Exception e) {}

        return flag;
    }

    /**
     * The unit label and the number are formatted separately by MemoryFormatter: unit level 2
     * shows MB, 3 shows GB, and any other level shows KB.
     */
    protected void updateMemorySize(int memSize){
        TextView unitView = memoryView.findViewById(R.id.unit);
        switch (MemoryFormatter.getUnitLevel(memSize)) {
            case 2:
                unitView.setText("MB");
                break;
            case 3:
                unitView.setText("GB");
                break;
            default:
                unitView.setText("KB");
                break;
        }

        TextView sizeview = memoryView.findViewById(R.id.memory_size_text);
        sizeview.setText(MemoryFormatter.formatMemory(memSize));
    }


    /**
     * The Handler is created on the calling thread, the main thread when called from the
     * scan-state handler, so startBoost runs there 500 ms later.
     */
    public void scheduleBoost(){
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                startBoost();
            }}, 500);
    }

    /**
     * An empty path, a lookup exception or an out-of-memory error all give defaultIcon instead of
     * null.
     */
    public Drawable getAppIcon(String path){
        if (TextUtils.isEmpty(path)){
            return defaultIcon;
        }
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(path);
        } catch (Exception e) {
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        if (icon == null) {
            icon = defaultIcon;
        }
        return icon;
    }

    @Override
    public void onBackPressed() {
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource)) {
            Intent homeIntent = new Intent(this, MainActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra("from", "onback");
            startActivity(homeIntent);
            onReturn(null);
            finish();
        } else {
            super.onBackPressed();
            onReturn(null);
        }
    }

    /**
     * In quick battery mode the button does nothing, and only scheduleBoost starts the boost.
     */
    public void onBoost(View view)
    {
        // In quick battery mode the boost is started only by scheduleBoost.
        if (!quickBatteryBoost)
            startBoost();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Sets up the list with the header (running count) and the footer (hidden until the scan
     * ends). It registers for events, and the boost button stays unclickable until scan state 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_boost);

        fromSource = getIntent().getStringExtra("from");

        locationInfo = new LocationInfoBean(this);

        EventBus.getDefault().register(this);
        CleanFinishActivity.showInterstitialAd(this, 2);

        application = (NewSecurityApplication) getApplication();
        fromDeviceInfo = getIntent().getIntExtra("fromDeviceInfo", 0);
        fromWarning = getIntent().getIntExtra("fromWarning", 0);
        processList = new ArrayList<ScanItem>();
        cachedProcesses = new ArrayList<>();
        // Quick battery mode makes the boost start by itself after the scan; see scheduleBoost.
        if (getIntent()!=null) quickBatteryBoost = getIntent().getBooleanExtra("quick_battery_delay_boost",false);
        needsRefresh = false;
        pendingRemoval = false;
        LinearLayout titleLayout = findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.task_footer_layout, null);
        footerView.setVisibility(View.INVISIBLE);

        speedupButton = findViewById(R.id.speedupBoost);
        speedupButton.setClickable(false);

        speedupButton.setOnClickListener(this);
        appWhitelist = new AppWhitelist(this);

        defaultIcon = getResources().getDrawable(R.drawable.ic_not_installation);

        loadingView = findViewById(R.id.tv_loadingProcessView);
        memoryView = findViewById(R.id.iv_ramToBeClean);
        // memoryView is found before this call because updateMemorySize writes into it; with the
        // still-empty list it shows 0.
        updateTotalSize();
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_mem_boost, null);
        runningCountView = headerView.findViewById(R.id.tv_runningProcessCount);
        listView = findViewById(R.id.swipProcessList);
        adapter = new ProcessAdapter(this, this, processList);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        packageManager = getPackageManager();

        // A launch from the toolbar records the time in the "config" preferences under
        // notify_boost_tip_time.
        if ("toolbar".equals(fromSource)) {
            long time = System.currentTimeMillis();
            AppUtils.putPref(this, "config", "notify_boost_tip_time", Long.valueOf(time));
        }

        radarView = findViewById(R.id.radar);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_scan);
        radarView.startAnimation(rotateAnimation);
    }

    /**
     * Sends an analytics screen view. It then posts the application event and runs
     * removeUnboostable. When the activity label is empty or equals the app name, both run twice.
     * Any exception, such as a failed activity-info lookup, is only printed.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        AdjustManager.getInstance().onResume();
        Tracker t = NewSecurityApplication.instance.getTracker();
        t.setScreenName(logTag);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        try {
            PackageManager pm = getPackageManager();
            String label = pm.getActivityInfo(getComponentName(), 0).loadLabel(pm).toString();
            String appName = getResources().getString(R.string.app_name); 
            if (("".equals(label)) || (appName.equals(label))) {
                NewSecurityApplication.postEvent();
                removeUnboostable();
            }
            NewSecurityApplication.postEvent();
            removeUnboostable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AdjustManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Set before unregistering so the polling thread from onStart stops at its next check.
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (processList != null ) processList.clear();
        if (cachedProcesses != null) cachedProcesses.clear();
    }

    /**
     * Runs on an EventBus background thread and only sets the flag that ends the polling loop in
     * onStart.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ScanDoneEvent event)
    {
        dataReceived = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabelHolder event)
    {
        String label = event.getLabel();
        ScanItem item = new ScanItem();
        item.active = true;
        item.note = label;
        item.selected = true;
        item.index = ItemKind.NORMAL;
        processList.add(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NamedCounter event)
    { 
        if (event.priority==0) {
            String path = event.getName();
            for (ScanItem i : processList) {
                if(i.path.equals(path)) {
                    i.selected=true;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoostInfoHolder scanInfoHolder){
        scanResult = scanInfoHolder.getInfo();
        if (scanResult != null){
            ScanItem item = new ScanItem();
            if (scanResult.isDisabled()) {
                item.selected = false;
                item.setCategory(getResources().getColor(R.color.gray));
            } else {
                item.selected = true;
                item.setCategory(getResources().getColor(R.color.textgray));
            }
            if (scanResult.isSpecial()) {
                item.index = ItemKind.SPECIAL;
            } else {
                item.index = ItemKind.NORMAL;
            }
            // kind takes the scan result's pid.
            item.kind = scanResult.getPid();
            item.path = scanResult.getPath();
            item.setWeight((float) (Math.round(scanResult.getWeight() / 0.01) * 0.01));
            item.setTimestamp(scanResult.getSizeBytes());
            float memSize = scanResult.getSizeBytes();

            if (memSize > 1.0485E06) {
                memSize = (float) ((float) Math.round(memSize / 1.048576E06 / 0.01) * 0.01);
                item.setTitle("" + memSize + "MB");
            } else {
                memSize = (float) ((float) Math.round(memSize / 1024.0 / 0.01) * 0.01);
                item.setTitle("" + memSize + "KB");
            }

            item.packageName = scanResult.getPackageName();
            // A new path is cached, counted toward the next batch copy, and the header totals are
            // refreshed. A repeated path is only merged, with no refresh.
            if (!mergeIntoCached(item)){
                cachedProcesses.add(item);
                if (pendingCount == batchSize){
                    pendingCount = 0;
                    processList.clear();
                    processList.addAll(cachedProcesses);
                    adapter.notifyDataSetChanged();
                }
                pendingCount++;
                handler.post(updateRunnable);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoostScanStateEvent stateEvent){
        speedupButton.setVisibility(View.VISIBLE);
        scanState = stateEvent.getValue();
        // State 1 clears the visible list, and the rows of an earlier scan: a new scan replaces them.
        if (scanState == 1) processList.clear();
        if (scanState == 1) cachedProcesses.clear();
        if (scanState == 2){
            loadingView.setVisibility(View.GONE);
            processList.clear();
            processList.addAll(cachedProcesses);
            Collections.sort(processList, new ProcessComparator());
            sortSelectedFirst();
            scanFinished = true;
            readyToBoost = true;
            updateTotalSize();
            updateCountText();

            // At the radar's next rotation repeat it fades out and is then hidden.
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    radarView.startAnimation(AnimationUtils.loadAnimation(BoostActivity.this, R.anim.abc_fade_out));
                    radarView.post(new Runnable() {
                        @Override
                        public void run() {
                            radarView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            speedupButton.setClickable(true);
            // Non-empty clipboard text becomes a selected, active row at the top, so startBoost
            // clears the clipboard for it. Its size is the text length.
            String clipboardText = readClipboardText();
            if (!TextUtils.isEmpty(clipboardText)){
                ScanItem item = new ScanItem();
                item.active = true;
                item.note = clipboardText;
                item.selected = true;
                item.index = ItemKind.NORMAL;
                item.setCategory(getResources().getColor(R.color.textgray));
                item.setTimestamp(clipboardText.length());
                processList.add(0, item);
            }
            footerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            // In quick battery mode the boost starts 500 ms after the list is final.
            if (quickBatteryBoost) scheduleBoost();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_title:
        	if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource)) {
        		Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("from", "onback");
        		startActivity(homeIntent);
        		onReturn(view);
        	} else {
        		onReturn(view);
        	}
            break;
        case R.id.speedupBoost:
            HashMap<String, String> map = new HashMap<>();
            map.put("country", locationInfo.getCountry());
            MobclickAgent.onEvent(this, "click_pb_btn_count", map);
            onBoost(view);
            view.setVisibility(View.GONE);
            break;
        }
    }


    /**
     * Posts BoostScanCancelEvent before unregistering, and finishes in both branches.
     */
    public void onReturn(View view)
    {
        // Posts BoostScanCancelEvent and stops receiving events before the screen finishes.
        EventBus.getDefault().post(new BoostScanCancelEvent());
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (fromDeviceInfo == 1){
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        destroyed = false;
        dataReceived = false;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        new Thread(new Runnable()
        {
            @Override
            public final void run()
            {
                // keep poking the scan service until results arrive or the screen goes away
                while (!dataReceived && !destroyed) {
                    SystemClock.sleep(200);
                    startService(new Intent(BoostActivity.this, SecurityLocalService.class));
                    EventBus.getDefault().post(new ScanProgressEvent());
                }
                if ((!scanFinished) && (!destroyed)){
                    scanFinished = true;
                    EventBus.getDefault().post(new ClipboardSkipEvent());
                }
            }
        }).start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
