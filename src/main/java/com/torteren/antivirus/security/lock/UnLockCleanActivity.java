/*
 * Plays a short cleaning animation after unlock while stopping other apps' background processes,
 * then hands off to the finish screen. onCreate spins the icon and schedules a launch 1.5 seconds
 * later: StartupActivity, with extras naming this class and UnlockFinishActivity, after which this
 * activity finishes. The process kill runs synchronously in onCreate. Above Lollipop, it lists
 * processes through the AndroidProcesses library and kills non-system apps other than this one.
 * Otherwise it collects running processes through ActivityManager, with their private dirty
 * memory, and kills each of them.
 */
package com.torteren.antivirus.security.lock;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.common.InstalledAppFinder;
import com.torteren.antivirus.security.common.bean.ScanItem;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.torteren.antivirus.security.main.StartupActivity;

import java.util.ArrayList;
import java.util.List;

public class UnLockCleanActivity extends BaseActivity {

    private Dialog dialog;


    private FrameLayout containerLayout;
    private ImageView iconView;

    private View dialogView = null;
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("Unlock", "onCreate");

        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_unlock_clean);
        initViews();
        initData();

        createDialog();
        startScanAnimation();


        // Build.VERSION.SDK is the API level as a string, so this tests for level 22 or higher.
        // From that level on, ActivityManager.getRunningAppProcesses reports only this app's own
        // processes, so the library path is used instead.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.LOLLIPOP) {
            killBackgroundApps();
        } else {
            List<ScanItem> junks = getRunningProcesses();
            killProcesses(junks);
        }
    }


    public void createDialog() {
        dialog = new Dialog(this, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initViews() {
        containerLayout = findViewById(R.id.fl_layout);
        iconView = findViewById(R.id.iv_cleanbackground);

        // The dialog layout is inflated without a parent, only to reach its ad container.
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_unlock_clean, null);
        adContainer = dialogView.findViewById(R.id.ad_container_unlock);
    }

    private void initData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startScanAnimation() {
        Animation scanAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_scan);
        scanAnim.setDuration(450);
        iconView.startAnimation(scanAnim);

        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The activity may already be finishing, for example after back, within the 1.5
                // second delay; then nothing is launched.
                if (UnLockCleanActivity.this.isFinishing()) {
                    return;
                }


                containerLayout.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(UnLockCleanActivity.this, StartupActivity.class);

                intent.putExtra("from", UnLockCleanActivity.class.getSimpleName());
                intent.putExtra("to", UnlockFinishActivity.class.getSimpleName());
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    /**
     * Lists each process that ActivityManager reports and measures it by private dirty memory. The
     * process name is looked up as a package; names that match no package are logged and skipped.
     */
    public List<ScanItem> getRunningProcesses() {

        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        PackageManager pm = this.getPackageManager();
        // RunningAppProcessInfo 用于存储所有正在运行的程序信息
        List<ScanItem> list = new ArrayList<>();

        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            String processName = processInfo.processName;
            int[] pids = new int[]{processInfo.pid};
            Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(pids);

            // Private dirty memory is reported in kilobytes, so multiplying by 1024 gives bytes,
            // e.g. 2048 becomes 2,097,152.
            long memSize = memoryInfo[0].getTotalPrivateDirty() * 1024;

            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(processName, 0);
                appInfo.loadIcon(pm);

                String appLabel = appInfo.loadLabel(pm).toString();

                // The fields are set as the comment below describes, so killProcesses can sum
                // getTimestamp as bytes.
                ScanItem junk = new ScanItem();
                // ScanItem fields are reused here: path holds the app label and timestamp holds
                // the memory size in bytes; the kill takes the package name.
                junk.setPath(appLabel);
                junk.packageName = appInfo.packageName;
                junk.setTimestamp(memSize);

                list.add(junk);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Kills each item by package name, adds up their stored byte sizes and empties the list. It
     * returns the total formatted by Formatter.formatFileSize; an empty list gives a formatted
     * zero. The onCreate caller ignores the result.
     */
    public String killProcesses(List<ScanItem> junks) {
        List<ScanItem> removeItems = new ArrayList<>();
        long memoryReleased = 0L;

        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ScanItem junk : junks) {
            am.killBackgroundProcesses(junk.getPackageName());
            removeItems.add(junk);
            memoryReleased += junk.getTimestamp();
        }

        // Items are removed after the loop so the list is not changed while it is being iterated.
        junks.removeAll(removeItems);

        return Formatter.formatFileSize(this, memoryReleased);
    }


    //杀死后台任务
    public static void killBackgroundApps() {
        // Uses the application context, so this static method works without an activity.
        ActivityManager am = (ActivityManager) NewSecurityApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = NewSecurityApplication.getAppContext().getPackageManager();

        InstalledAppFinder installedAppFinder = new InstalledAppFinder(NewSecurityApplication.getAppContext());
        List<AndroidAppProcess> listAppProcess = AndroidProcesses.getRunningAppProcesses();
        if (!listAppProcess.isEmpty() && listAppProcess.size() != 0) {
            for (AndroidAppProcess process : listAppProcess) {
                // Processes that the finder cannot match to an installed app are passed over.
                ApplicationInfo appInfo = installedAppFinder.findAppByProcessName(process.name);
                if (appInfo != null) {
                    //如果是自己不杀死
                    if (NewSecurityApplication.getAppContext().getPackageName().equals((appInfo.packageName))) {
                        continue;
                    }
                    //如果是系统应用不杀死
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        continue;
                    }

                    // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
                    // affects only background processes, not those in the foreground.
                    am.killBackgroundProcesses(appInfo.packageName);
                }
            }
        }
    }

}
