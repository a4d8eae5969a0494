/*
 * Runs a junk scan screen and turns scan results into messages for JunkEventHandler. onCreate
 * fills junkList with five checked categories and shows the scan fragment. It then jumps to the
 * finish page, resumes with stored header states, or starts a fresh scan. Bus events for found
 * junk, boost info, package names and finished steps become handler messages keyed by their what
 * code, and five static step flags decide when finish message 6 is sent. showResultFragment swaps
 * in the result fragment, regroups the cache category and caches the list on the application,
 * while the cleaning and finish pages both receive the displayed size text.
 */
package com.torteren.antivirus.security.junk;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fast.ads.internal.bean.LocationInfoBean;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.common.CleanFinishActivity;
import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.a.BoostInfoHolder;
import com.torteren.antivirus.security.common.a.BoostScanCancelEvent;
import com.torteren.antivirus.security.common.a.JunkFoundEvent;
import com.torteren.antivirus.security.common.a.NameWrapper;
import com.torteren.antivirus.security.common.a.JunkStepDoneEvent;
import com.torteren.antivirus.security.common.bean.ScanItem;
import com.torteren.antivirus.security.common.util.AppConfig;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.common.util.AppWhitelist;
import com.torteren.antivirus.security.junk.model.AppsScanDoneEvent;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.CleanItem;
import com.torteren.antivirus.security.junk.model.ClipboardSkipEvent;
import com.torteren.antivirus.security.junk.model.JunkCategory;
import com.torteren.antivirus.security.junk.model.JunkGroupDoneEvent;
import com.torteren.antivirus.security.junk.model.JunkGroupInfo;
import com.torteren.antivirus.security.junk.model.JunkItem;
import com.torteren.antivirus.security.junk.model.JunkSizeEvent;
import com.torteren.antivirus.security.junk.model.ReloadEvent;
import com.torteren.antivirus.security.junk.model.ScanCompleteEvent;
import com.torteren.antivirus.security.junk.model.ScanDoneEvent;
import com.torteren.antivirus.security.junk.model.ScanProgressEvent;
import com.torteren.antivirus.security.junk.model.ScanStartEvent;
import com.torteren.antivirus.security.main.AdjustManager;
import com.torteren.antivirus.security.main.MainActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkCollectionActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Static step flags shared by every instance for the life of the process; startScanning seeds
     * them and each JunkStepDoneEvent sets one, and that handler sends the finish message only
     * when all five are true.
     */
    public static boolean stepTwoDone = false;
    public static boolean stepThreeDone = false;
    public static boolean stepFourDone = false;
    public static boolean stepFiveDone = false;
    public static boolean clipboardChecked = false;

    private static final String logTag = JunkCollectionActivity.class.getSimpleName();

    /**
     * Holds the five categories in the order built by initJunkItems; index 0 is the cache category
     * that showResultFragment regroups, and the same list is handed to both fragments.
     */
    ArrayList<BaseJunk> junkList = new ArrayList<BaseJunk>();

    private NsJCScanFragment scanFragment;
    private NsJCResultFragment resultFragment;
    private TextView sizeText;
    private TextView unitText;
    private Animation rotateAnimation;
    private View radarView;

    /**
     * Set by cancelScan, which finish() always runs; once true, later BoostInfoHolder events are
     * ignored.
     */
    private Boolean scanCancelled = false;
    private Boolean hasCleanedItem = false;

    /**
     * Set by openCleaning; when true, showResultFragment clears the application's stored items
     * instead of caching junkList.
     */
    private boolean cleanedBefore;
    private Boolean hasRecords;
    private AppWhitelist storageHelper;
    private NewSecurityApplication app;
    private JunkEventHandler handler;
    private int deviceInfoSource;
    private int warningSource;
    private int toMainFlag;
    private JunkResultReceiver packageReceiver;
    private String fromSource;
    private boolean skipCache;

    /**
     * These three flags are volatile because the polling thread in startScanning reads them while
     * the main thread writes them from event handlers and onDestroy.
     */
    private volatile boolean appsScanDone;
    private volatile boolean scanDone;
    private volatile boolean cancelled;
    private List resultItems;
    /**
     * When true, NameWrapper and JunkFoundEvent events are dropped without sending a message.
     */
    private boolean stopped;
    private LocationInfoBean locationInfo;

    public static List<String> selectedPaths = new ArrayList<>();
    public static List<String> skippedPaths = new ArrayList<>();
    public static List<String> scannedPaths = new ArrayList<>();

    /**
     * Byte count that updateSizeText turns into a number and unit.
     */
    public long totalSize;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clear);
        // The "from" extra decides the toolbar timestamp and where back and the title lead, and it
        // is passed to the result fragment and the finish page.
        fromSource = getIntent().getStringExtra("from");
        locationInfo = new LocationInfoBean(this);

        app = (NewSecurityApplication) getApplication();
        handler = new JunkEventHandler(this);

        // Uses ad placement 3, the same value JunkFinishActivity returns from getAdPlacement.
        CleanFinishActivity.showInterstitialAd(this, 3);

        deviceInfoSource = getIntent().getIntExtra("fromDeviceInfo", 0);
        warningSource = getIntent().getIntExtra("fromWarning", 0);
        toMainFlag = getIntent().getIntExtra("tomain", 0);

        // initJunkItems must run before initViews, which hands junkList to both fragments.
        initJunkItems();

        storageHelper = new AppWhitelist(this);

        // Guarded because onResume registers too, and EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // not match ACTION_PACKAGE_REMOVED.
        intentFilter.addDataScheme("package");
        packageReceiver = new JunkResultReceiver();
        registerReceiver(packageReceiver,
                intentFilter);

        if ("toolbar".equals(fromSource)) {
            AppUtils.putPref(this, "config",
                    "notify_optimize_tip_time",
                    System.currentTimeMillis());
        }
        initViews();
        long time = AppUtils.getJunkCleanTime(JunkCollectionActivity.this);
        // a clean within the last five minutes reuses the stored header states
        if (System.currentTimeMillis() - time < 5 * 60 * 1000) {
            // If the stored states are null inside the five-minute window, neither branch runs and
            // no scan or finish page is started.
            if (NsJCResultFragment.headerStates != null) {
                int totalCount = 0;
                for (int i = 0; i < NsJCResultFragment.headerStates.length; i++) {
                    if (NsJCResultFragment.headerStates[i]) {
                        totalCount++;
                    }
                }
                // All five headers done means nothing is left to scan, so the finish page opens at
                // once; with, for example, four of five true, the scan restarts with those four
                // steps already marked done.
                if (totalCount == 5) {
                    openFinishPage();
                    // openFinishPage has already finished this activity, so this instance's
                    // ActivityTarget subscriber returns at its isFinishing check.
                    postFinishEvent();
                    JunkCollectionActivity.this.finish();
                } else {
                    startService(new Intent(this, SecurityLocalService.class));
                    startScanning(NsJCResultFragment.headerStates);
                }
            }
        } else {
            // An older clean discards the stored states, so every step starts as not done.
            NsJCResultFragment.headerStates = null;
            startService(new Intent(this, SecurityLocalService.class));
            startScanning(null);
        }
    }

    private void initViews() {
        findViewById(R.id.junk_clear_bottom_button)
                .setOnClickListener(this);
        findViewById(R.id.ll_title).setOnClickListener(this);
        FragmentManager fragmentManager = getFragmentManager();
        // Only the scan fragment is added here; showResultFragment later replaces it with the
        // result fragment, which is created now so its listener can be set.
        scanFragment = new NsJCScanFragment();
        resultFragment = new NsJCResultFragment();

        scanFragment.setJunkData(junkList);
        resultFragment.setJunkData(junkList, fromSource);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!scanFragment.isAdded()) {
            transaction
                    .add(R.id.content, scanFragment)
                    .commit();
        }

        sizeText = findViewById(R.id.junk_size_text);
        unitText = findViewById(R.id.unit);
        radarView = findViewById(R.id.radar);
        rotateAnimation = AnimationUtils
                .loadAnimation(this, R.anim.rotate_scan_f);
        radarView.startAnimation(rotateAnimation);
        // Paths chosen in the result fragment go straight to openCleaning, which launches the
        // cleaning screen and finishes this one.
        resultFragment
                .setListener(new NsJCResultFragment.ItemsChosenListener() {
                    @Override
                    public void onItemsChosen(ArrayList<String> junklist) {
                        openCleaning(junklist);
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Launches from the toolbar, lock screen or "deskop" return to MainActivity, with
        // CLEAR_TOP dropping activities above an existing instance; other launches just go back.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Each category starts checked with size 0; the order cache, obsolete APKs, residual files, ad
     * cache, memory boost matters because showResultFragment treats index 0 as the cache category.
     */
    private void initJunkItems() {
        junkList.clear();
        JunkFlags.cleanedFlag = false;
        JunkCategory cacheCategory = new JunkCategory();
        JunkGroupInfo cacheCategoryInfo = new JunkGroupInfo();
        cacheCategoryInfo.titleRes = R.string.cache_junk;
        cacheCategoryInfo.size = 0;
        cacheCategory.setData(cacheCategoryInfo);
        cacheCategory.setChecked(true);
        cacheCategory.refreshState();
        junkList.add(cacheCategory);

        JunkCategory apkCategory = new JunkCategory();
        JunkGroupInfo apkCategoryInfo = new JunkGroupInfo();
        apkCategoryInfo.titleRes = R.string.obsolete_apks;
        apkCategoryInfo.size = 0;
        apkCategory.setData(apkCategoryInfo);
        apkCategory.setChecked(true);
        apkCategory.refreshState();
        junkList.add(apkCategory);

        JunkCategory emptyFolderCategory = new JunkCategory();
        JunkGroupInfo emptyFolderCategoryInfo = new JunkGroupInfo();
        emptyFolderCategoryInfo.titleRes = R.string.redisual_junk_files;
        emptyFolderCategoryInfo.size = 0;
        emptyFolderCategory.setData(emptyFolderCategoryInfo);
        emptyFolderCategory.setChecked(true);
        emptyFolderCategory.refreshState();
        junkList.add(emptyFolderCategory);

        JunkCategory adCategory = new JunkCategory();
        JunkGroupInfo adCategoryInfo = new JunkGroupInfo();
        adCategoryInfo.titleRes = R.string.ad_cache;
        adCategoryInfo.size = 0;
        adCategory.setData(adCategoryInfo);
        adCategory.setChecked(true);
        adCategory.refreshState();
        junkList.add(adCategory);

        JunkCategory memoryCategory = new JunkCategory();
        JunkGroupInfo memoryCategoryInfo = new JunkGroupInfo();
        memoryCategoryInfo.titleRes = R.string.memory_boost;
        memoryCategoryInfo.size = 0;
        memoryCategory.setData(memoryCategoryInfo);
        memoryCategory.setChecked(true);
        // The memory category calls resetState where the other four call refreshState.
        memoryCategory.resetState();
        junkList.add(memoryCategory);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending handler messages and the time cap so none are handled after the activity
        // is destroyed, stops the bus events and ends the polling thread.
        handler.removeCallbacksAndMessages(null);
        // The receiver registered in onCreate has to be unregistered here, or Android reports it
        // as leaked by the activity.
        unregisterReceiver(packageReceiver);
        EventBus.getDefault().unregister(this);
        // Ends the polling loop in startScanning at its next check, within about one 200 ms sleep,
        // without posting ScanCompleteEvent.
        cancelled = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdjustManager.getInstance().onResume();

        Tracker t = NewSecurityApplication.instance.getTracker();
        t.setScreenName(logTag);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        NewSecurityApplication.postEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdjustManager.getInstance().onPause();
    }

    /**
     * Indexes map to flags in a non-obvious order: 0 to step two, 1 to step four, 2 to step three,
     * 3 to step five and 4 to the clipboard step; null clears all five.
     */
    private void startScanning(final boolean[] headerStates) {
        if (headerStates != null) {
            stepTwoDone = headerStates[0];
            stepFourDone = headerStates[1];
            stepThreeDone = headerStates[2];
            stepFiveDone = headerStates[3];
            clipboardChecked = headerStates[4];
        } else {
            clipboardChecked = false;
            stepTwoDone = false;
            stepThreeDone = false;
            stepFourDone = false;
            stepFiveDone = false;
        }

        // Clears the application's stored result and its check time so a previous scan is not
        // reused, and resetting resultsCached lets BoostInfoHolder events be accepted again.
        app.onItemsLoaded(null);
        app.setLastCheckTime(0);
        AppConfig.resultsCached = false;

        // Every 200 ms this thread restarts the local service and posts reload and progress events
        // until both AppsScanDoneEvent and ScanDoneEvent have arrived; only then does it post
        // ScanCompleteEvent.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (!appsScanDone || !scanDone) {
                    if (cancelled)
                        return;
                    SystemClock.sleep(200);
                    startService(new Intent(JunkCollectionActivity.this, SecurityLocalService.class));
                    EventBus.getDefault().post(new ReloadEvent());
                    EventBus.getDefault().post(new ScanProgressEvent());
                }
                EventBus.getDefault().post(new ScanCompleteEvent());
                // If step 1 never arrived, the clipboard step is reported as skipped.
                if (!JunkCollectionActivity.clipboardChecked) {
                    EventBus.getDefault().post(new ClipboardSkipEvent());
                }
            }
        }).start();

        // Fifteen-second cap: whatever the step flags say, the finish message is sent then, and
        // onDestroy removes this runnable if the activity is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ScanStartEvent());
                sendFinishMessage();
            }
        }, 15000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppsScanDoneEvent appsScanDoneEvent) {
        appsScanDone = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanDoneEvent event) {
        scanDone = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameWrapper event) {
        // Message 5 carries the package name to the handler.
        if (!stopped) {
            final String pack = event.getValue();
            Message message = Message.obtain();
            message.what = 5;
            message.obj = pack;
            handler.sendMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BoostInfoHolder event) {
        // Boost results are ignored after cancelScan, or once resultsCached is set, as
        // showResultFragment does.
        if (!scanCancelled && !AppConfig.resultsCached) {
            hasCleanedItem = true;
            // The float size is truncated to a whole long when passed to JunkItem.
            float value = event.getInfo().getSize();
            String name = event.getInfo().getAppName();
            String pkg = event.getInfo().getPackageName();
            boolean isSys = event.getInfo().isSystemApp();
            // The package message (5) is queued before the item message (7), so the handler
            // receives them in that order.
            Message message = Message.obtain();
            message.what = 5;
            message.obj = pkg;
            handler.sendMessage(message);

            JunkItem item = new JunkItem(
                    4, null, (long) value, name,
                    2, true, "", pkg, null, null);
            item.isSystemApp = isSys;
            item.tag = event.getInfo().getTag();
            item.extra = event.getInfo().getExtra();
            Message message2 = Message.obtain();
            message2.what = 7;
            message2.obj = item;
            handler.sendMessage(message2);

        }
    }

    /**
     * True when path lies inside <storage>/Android/data/<package> for some storage path and that
     * package is a key of the application's ad cache; e.g. with storage /storage/emulated/0, the
     * path /storage/emulated/0/Android/data/x.y/cache gives suffix x.y/cache and key x.y. A path
     * equal to the prefix fails the length check, and on an exception the result found so far is
     * returned.
     */
    private boolean isAppDataJunk(String path) {
        boolean canAdd = false;

        try {
            String externalSd;
            Iterator iterator = storageHelper.getStoragePaths().iterator();
            while (iterator.hasNext()) {
                externalSd = (String) iterator.next() + "/Android/data/";
                if (path.startsWith(externalSd) && path.length() > externalSd.length()) {
                    String suffix = path.substring(externalSd.length());
                    if (suffix.contains("/")) {
                        if (app.getAdCache().containsKey(suffix.substring(0, suffix.indexOf("/"))))
                            canAdd = true;
                    } else {
                        if (app.getAdCache().containsKey(suffix))
                            canAdd = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return canAdd;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkStepDoneEvent counter) {
        // Each value sets its own flag and sends the finish message only when the other four are
        // already set; values outside 1 to 5 are ignored, and the finish message may also come
        // from the fifteen-second cap.
        switch (counter.getValue()) {
            case 1:
                // Step 1 adds the trimmed clipboard text as a junk item whose size is its
                // character count, e.g. "hello" gives 5.
                String clipText = getClipboardText();
                if (!TextUtils.isEmpty(clipText)) {
                    JunkItem item = new JunkItem(
                            4, null, clipText.length(), null,
                            2, true, "", getString(R.string.clipboard), null, null);
                    item.isClipboard = true;
                    item.clipboardText = clipText;
                    Message message = Message.obtain();
                    message.what = 7;
                    message.obj = item;
                    handler.sendMessage(message);
                }
                clipboardChecked = true;
                if (stepTwoDone && stepThreeDone && stepFourDone && stepFiveDone)
                    sendFinishMessage();
                break;
            case 2:
                stepTwoDone = true;
                if (clipboardChecked && stepThreeDone && stepFourDone && stepFiveDone)
                    sendFinishMessage();
                break;
            case 3:
                stepThreeDone = true;
                if (stepTwoDone && clipboardChecked && stepFourDone && stepFiveDone)
                    sendFinishMessage();
                break;
            case 4:
                stepFourDone = true;
                if (stepTwoDone && stepThreeDone && clipboardChecked && stepFiveDone)
                    sendFinishMessage();
                break;
            case 5:
                stepFiveDone = true;
                if (stepTwoDone && stepThreeDone && clipboardChecked && stepFourDone)
                    sendFinishMessage();
                break;
        }
    }

    /**
     * Message 6 is the finish signal for JunkEventHandler, and it can be sent more than once per
     * scan.
     */
    private void sendFinishMessage() {
        Message finishMessage = Message.obtain();
        finishMessage.what = 6;
        handler.sendMessage(finishMessage);
    }

    void showResultFragment() {
        final View button = findViewById(R.id.junk_clear_bottom_button);
        // Posted to the button so the change runs on its next UI pass.
        button.post(new Runnable() {
            public void run() {
                button.setVisibility(View.VISIBLE);
            }
        });


        try {
            EventBus.getDefault().post(new JunkGroupDoneEvent());

            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            // isAdded stops a second finish message from replacing the fragment again.
            if (!resultFragment.isAdded()) {
                fragmentTransaction
                        .replace(R.id.content, resultFragment)
                        .commit();
            }

            // The radar fades out and is hidden at the next repeat of its rotation, through
            // FadeOutListener.
            rotateAnimation.setAnimationListener(new FadeOutListener(
                    radarView));
            try {
                // regroup the cache items by sub-type in a fixed order
                Map<Integer, ArrayList<BaseJunk>> map = new HashMap<Integer, ArrayList<BaseJunk>>();
                // Children of the cache category are grouped by their JunkItem subType; an empty
                // junkList throws here and the exception is caught below.
                if (junkList != null && junkList.get(0) != null) {
                    List<BaseJunk> array = ((JunkCategory) junkList.get(0)).getChildren();
                    if (array != null) {
                        for (final BaseJunk baseJunk : array) {
                            if (map.keySet().contains(((JunkItem) baseJunk.getData()).subType)) {
                                ArrayList<BaseJunk> lists = map.get(((JunkItem) baseJunk.getData()).subType);
                                lists.add(baseJunk);
                            } else {
                                ArrayList<BaseJunk> lists = new ArrayList<BaseJunk>() {{
                                    add(baseJunk);
                                }};
                                map.put(((JunkItem) baseJunk.getData()).subType, lists);
                            }
                        }
                    }
                }

                if (junkList != null && junkList.size() > 0) {
                    // Size and count are read before clearChildren and written back afterwards, so
                    // the header totals survive the rebuild.
                    long size = ((JunkCategory) junkList.get(0)).getSize();
                    Long count = ((JunkCategory) junkList.get(0)).getCount();
                    ((JunkCategory) junkList.get(0)).clearChildren();
                    // Children are re-added in four passes: subTypes 1 and 7, then 41, then 0,
                    // then every other subType; e.g. subTypes [0, 41, 1, 5] become [1, 41, 0, 5].
                    // Within a pass, HashMap key order decides.
                    for (Integer type : map.keySet()) {
                        if (type == 1 || type == 7) {
                            ((JunkCategory) junkList.get(0)).getChildren().addAll(map.get(type));
                        }
                    }

                    for (Integer type : map.keySet()) {
                        if (type == 41) {
                            ((JunkCategory) junkList.get(0)).getChildren().addAll(map.get(type));
                        }
                    }
                    for (Integer type : map.keySet()) {
                        if (type == 0) {
                            ((JunkCategory) junkList.get(0)).getChildren().addAll(map.get(type));
                        }
                    }
                    for (Integer type : map.keySet()) {
                        if (type == 0 || type == 1 || type == 41 || type == 7) {
                            continue;
                        } else {
                            ((JunkCategory) junkList.get(0)).getChildren().addAll(map.get(type));
                        }
                    }

                    ((JunkGroupInfo) junkList.get(0).getData()).size = size;
                    ((JunkGroupInfo) junkList.get(0).getData()).count = count;
                    ((JunkCategory) junkList.get(0)).refreshState();
                    ((JunkCategory) junkList.get(0)).expanded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!skipCache) {
                // After openCleaning the stored result is cleared; otherwise junkList and the
                // current time are stored, and resultsCached then blocks later boost events.
                if (cleanedBefore) {
                    app.onItemsLoaded(null);
                    app.setLastCheckTime(0);
                } else {
                    app.onItemsLoaded(junkList);
                    app.setLastCheckTime(System.currentTimeMillis());
                    AppConfig.resultsCached = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first clip item's text, trimmed; no clip, an empty clip or any exception gives
     * "".
     */
    private String getClipboardText() {
        String clipText = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData == null || clipData.getItemCount() <= 0) {
                    return "";
                }
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                clipText = String.valueOf(item.coerceToText(this));
                if (clipText == null) {
                    clipText = "";
                }
            }
        } catch (Exception e) {
            clipText = "";
        }
        return clipText.trim();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkFoundEvent holder) {
        // hasRecords is set even when stopped drops the event.
        hasRecords = true;
        if (!stopped) {
            int type = 0;
            // Item types map to handler codes: 1 to 3, 2 to 2, 3 to 4, 5 to 8, 8 to 12 and 10 to
            // 16; any other type is sent with what 0.
            switch (holder.getItem().type) {
                case 1:
                    type = 3;
                    break;
                case 2:
                    type = 2;
                    // For type 2 the item's subItems are also kept in resultItems.
                    resultItems = holder.getItem().subItems;
                    break;
                case 3:
                    type = 4;
                    break;
                case 5:
                    // Type 5 files under an ad-cache package's Android/data folder are dropped
                    // instead of sent.
                    if (holder.getItem().filePath != null && isAppDataJunk(holder.getItem().filePath)) {
                        return;
                    }
                    type = 8;
                    break;
                case 8:
                    type = 12;
                    break;
                case 10:
                    type = 16;
                    break;
            }
            Message message = Message.obtain();
            message.what = type;
            message.obj = holder.getItem();
            handler.sendMessage(message);
        }
    }

    protected void refreshResults() {
        // Asks the result fragment to post its result event; the bottom button calls this.
        resultFragment.postResultEvent();
    }

    private class FadeOutListener implements Animation.AnimationListener {

        private View view;

        FadeOutListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        /**
         * Runs at each repeat of the rotation; the fade starts, and the view is hidden on a posted
         * runnable.
         */
        @Override
        public void onAnimationRepeat(Animation animation) {
            view.startAnimation(AnimationUtils.loadAnimation(
                    JunkCollectionActivity.this, R.anim.abc_fade_out));
            view.post(new Runnable() {
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * Copies kind, label and path into a new CleanItem that starts checked.
     */
    public static CleanItem toCleanItem(ScanItem junkItem) {
        CleanItem cleanItem = new CleanItem();
        cleanItem.checked = true;
        cleanItem.type = junkItem.kind;
        cleanItem.name = junkItem.label;
        cleanItem.path = junkItem.path;
        return cleanItem;
    }

    /**
     * Message 1 carries the size as a boxed Long.
     */
    public void sendSizeMessage(long size) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = size;
        handler.sendMessage(message);
    }

    /**
     * Runs from finish(), so every exit path posts these events; it posts ScanStartEvent as the
     * fifteen-second cap does.
     */
    public void cancelScan() {
        EventBus.getDefault().post(new ScanStartEvent());
        EventBus.getDefault().post(new BoostScanCancelEvent());
        scanCancelled = true;
    }

    public void updateSizeText() {
        // obtain the size to display
        if (totalSize >= 1024 * 1024 * 1024) {
            sizeText.setText(String.format(Locale.ENGLISH, "%d", totalSize >> 30));
            unitText.setText(R.string.gb);
        } else if (totalSize >= 1024 * 1024) {
            sizeText.setText(String.format(Locale.ENGLISH, "%d", totalSize >> 20));
            unitText.setText(R.string.mb);
        } else if (totalSize >= 1024) {
            sizeText.setText(String.format(Locale.ENGLISH, "%d", totalSize >> 10));
            unitText.setText(R.string.kb);
        } else {
            sizeText.setText(String.format(Locale.ENGLISH, "%d", totalSize));
            unitText.setText(R.string.b);
        }
    }

    @Subscribe
    public void onEventMainThread(JunkSizeEvent event) {
        long size = event.size;
        String unit;
        if (size >= 1024 * 1024 * 1024) {
            size = size >> 30;
            unit = "GB";
        } else if (size >= 1024 * 1024) {
            size = size >> 20;
            unit = "MB";
        } else if (size >= 1024) {
            size = size >> 10;
            unit = "KB";
        } else {
            unit = "BYTE";
        }
        sizeText.setText(String.format(Locale.ENGLISH, "%d", size));
        unitText.setText(unit);
    }

    public static void postSize(long size) {
        EventBus.getDefault().post(new JunkSizeEvent(size));
    }

    /**
     * The size extra joins the shown number and unit, such as 12 followed by MB. A screen already
     * finishing, as onCreate's after opening the finish page, opens nothing more.
     */
    @Subscribe
    public void onEventMainThread(ActivityTarget target) {
        if (isFinishing())
            return;
        Intent intent = new Intent(this, target.getActivityClass());
        intent.putExtra("size", sizeText.getText().toString() + unitText.getText().toString());
        intent.putExtra("from", JunkCollectionActivity.class.getSimpleName());
        // The inner-button flag is passed on only when it was set on this launch.
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Every registered instance receives this and opens JunkFinishActivity unless it is already
     * finishing; onCreate calls it after openFinishPage.
     */
    public static void postFinishEvent() {
        EventBus.getDefault().post(new ActivityTarget(JunkFinishActivity.class));
    }

    /**
     * The chosen paths go as the "mJunk" extra; the list is cleared after the launch, and
     * cleanedBefore is set so showResultFragment will not cache results.
     */
    public void openCleaning(ArrayList<String> junkPackages) {
        Intent intent = new Intent(this, CleaningJunkActivity.class);
        intent.putExtra("size", sizeText.getText().toString() + unitText.getText().toString());
        intent.putExtra("from", JunkCollectionActivity.class.getSimpleName());
        intent.putExtra("mJunk", junkPackages);
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }
        startActivity(intent);
        junkPackages.clear();
        cleanedBefore = true;
        finish();
    }

    public void openFinishPage() {
        Intent intent = new Intent(this, JunkFinishActivity.class);
        intent.putExtra("size", sizeText.getText().toString() + unitText.getText().toString());
        intent.putExtra("from", JunkCollectionActivity.class.getSimpleName());
        // Unlike the other two launches, the finish page also gets the launch source as "fromtag".
        intent.putExtra("fromtag", fromSource);
        if (getIntent().getBooleanExtra("flag_from_inner_button", false)) {
            intent.putExtra("flag_from_inner_button", true);
        }
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                if("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource)) {
                    Intent intent = new Intent(JunkCollectionActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onback");
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.junk_clear_bottom_button:
                // The bottom button asks for results, logs a click count tagged with the country,
                // and hides itself.
                refreshResults();
                HashMap<String, String> tempmap = new HashMap<String, String>();
                tempmap.put("country", locationInfo.getCountry());
                MobclickAgent.onEvent(this, "click_jc_btn_count", tempmap);
                v.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void finish() {
        // Overridden so every finish, whether from back, the title, openCleaning or
        // openFinishPage, also cancels the scan.
        super.finish();
        cancelScan();
    }
}
