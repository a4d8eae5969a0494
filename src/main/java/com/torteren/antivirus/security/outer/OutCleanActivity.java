/*
 * Shows a popup dialog after a package is installed or removed, names the app, and offers to free
 * memory by killing background processes. onCreate reads the intent extras and builds the dialog.
 * The clean button kills processes, then hands off to StartupActivity with extras naming
 * OutCleanFinishActivity as the destination. Cancel, back and any dismissal of the dialog finish
 * the activity. API level picks one of two killing paths: the ActivityManager process list on API
 * 21 and below, or the AndroidProcesses library above that.
 */
package com.torteren.antivirus.security.outer;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.common.InstalledAppFinder;
import com.torteren.antivirus.security.common.bean.ScanItem;
import com.torteren.antivirus.security.main.AdjustManager;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.torteren.antivirus.security.main.StartupActivity;

import java.util.ArrayList;
import java.util.List;

public class OutCleanActivity extends BaseActivity implements View.OnClickListener {


    /**
     * closeActivity nulls both inflated views. installAdView only supplies the ad container.
     */
    private View installView = null;
    private View installAdView = null;
    private FrameLayout adContainer;
    private Dialog dialog;

    /**
     * Set from intent extras in onCreate. appName may be null, and packageName is then shown
     * instead.
     */
    private String packageName = null;
    private String isInstall = null;
    private String appName = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_outclean);
        Intent intent = getIntent();
        packageName = intent.getStringExtra("packagename");
        isInstall = intent.getStringExtra("isinstall");// 1：安装, 0：卸载
        appName = intent.getStringExtra("appname");
        showCleanDialog();
    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with onPause so AdjustManager sees each foreground interval of this activity.
        AdjustManager.getInstance().onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        AdjustManager.getInstance().onPause();
    }

    public void showCleanDialog() {
        // Kept in a field so onClick can dismiss it.
        dialog = new Dialog(this, R.style.dialog);
        //去除dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupDialogContent();
    }

    //将dp转为px
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncation. 290 dp at density 1.5 gives
        // 435.5, so 435; at density 2.0 it gives 580.5, so 580.
        return (int) ((dp) * density + 0.5f);
    }

    private void setupDialogContent() {
        //自定义弹出框
        installView = LayoutInflater.from(this).inflate(R.layout.diolog_install, null);
        installAdView = LayoutInflater.from(this).inflate(R.layout.diolog_install_ad, null);


        // Must run after installAdView is inflated, because it looks up the container inside that
        // view.
        findAdContainer();

        if (installView != null) {
            TextView tvMid = installView.findViewById(R.id.tv_below);
            TextView tvCancle = installView.findViewById(R.id.tv_cancle);
            TextView tvClean = installView.findViewById(R.id.tv_clean);

            // Any value other than "1", including a missing extra, is treated as an uninstall and
            // takes the uninstall suffix.
            if ("1".equals(isInstall)) {
                if (appName != null) {
                    String install = getString(R.string.install_name);
                    String suffix = getString(R.string.install_name1);
                    String text = install + " " + appName + " " + suffix;
                    // The span starts at install.length(), the space after the prefix, and ends
                    // before the second space, so it colours the space plus the name. With a
                    // 4-character prefix and the name "Maps", positions 4 to 8 turn blue.
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new ForegroundColorSpan(Color.BLUE), install.length(),
                            install.length() + appName.length() + 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvMid.setText(style);
                } else {
                    String install = getString(R.string.install_name);
                    String suffix = getString(R.string.install_name1);
                    String text = install + " " + packageName + " " + suffix;
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new ForegroundColorSpan(Color.BLUE), install.length(),
                            install.length() + packageName.length() + 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvMid.setText(style);
                }
            } else {
                if (appName != null) {
                    String install = getString(R.string.install_name);
                    String suffix = getString(R.string.uninstall_name1);
                    String text = install + " " + appName + " " + suffix;
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new ForegroundColorSpan(Color.BLUE), install.length(),
                            install.length() + appName.length() + 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvMid.setText(style);
                } else {
                    String install = getString(R.string.install_name);
                    String suffix = getString(R.string.uninstall_name1);
                    String text = install + " " + packageName + " " + suffix;
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new ForegroundColorSpan(Color.BLUE), install.length(),

                            install.length() + packageName.length() + 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvMid.setText(style);
                }
            }
            tvCancle.setOnClickListener(this);
            tvClean.setOnClickListener(this);

            dialog.setContentView(installView);
            //自定义弹出框的动画
            dialog.getWindow().setWindowAnimations(R.style.mystyle);
            dialog.show();
            // Attributes are read after show() and written back with the new width, so the 290 dp
            // width replaces the one the layout gave.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

            //设置窗口的宽度
            lp.width = dpToPx(290);

            dialog.getWindow().setAttributes(lp);
            // Touches outside cannot close the dialog; only the buttons, back or dismiss calls
            // close it.
            dialog.setCanceledOnTouchOutside(false);
            //dialog消失回调方法
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    closeActivity();
                }
            });
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // dismiss() fires the dismiss listener, which already finishes the activity, so
                // the later finish() has no further effect.
                installView = null;
                dialog.dismiss();
                dialog = null;
                finish();
                break;
            case R.id.tv_clean:
                installView = null;
                // Build.VERSION.SDK is the API level as a string. Above 21 the library-based
                // killer runs; otherwise the ActivityManager list is used.
                if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.LOLLIPOP) {
                    killAllBackgroundApps();
                } else {
                    List<ScanItem> list = getRunningAppList();
                    killProcesses(list);
                }
                // StartupActivity gets the simple names "OutCleanActivity" under "from" and
                // "OutCleanFinishActivity" under "to".
                Intent intent = new Intent(this, StartupActivity.class);
                intent.putExtra(
                        "from", OutCleanActivity.class.getSimpleName()
                );
                intent.putExtra("to", OutCleanFinishActivity.class.getSimpleName());
                startActivity(intent);
                dialog.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    @Override public void onBackPressed() {
        // closeActivity already calls finish(), so the activity ends even before the default back
        // handling runs.
        closeActivity();
        super.onBackPressed();
    }

    private void closeActivity() {
        installView = null;
        installAdView = null;
        finish();
    }


    private void findAdContainer() {
        adContainer = installAdView.findViewById(R.id.ad_container_install);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one ScanItem per process that maps to an installed package. The path holds the app
     * label, packageName the package and the timestamp private dirty memory in bytes. Processes
     * whose name is not a package are skipped.
     */
    public List<ScanItem> getRunningAppList() {
        ActivityManager activityManager =
                (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        PackageManager pm = getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        List<ScanItem> appList = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            String processName = appProcess.processName;
            // Only one pid is queried, so the array holds a single entry. Total private dirty
            // memory is in kilobytes, and the factor 1024 turns it into bytes: 2,048 kB becomes
            // 2,097,152.
            android.os.Debug.MemoryInfo[] memoryInfo =
                    activityManager.getProcessMemoryInfo(new int[] { appProcess.pid });
            long memSize = 1024 * memoryInfo[0].getTotalPrivateDirty();
            try {
                ApplicationInfo info = pm.getApplicationInfo(processName, 0);
                info.loadIcon(pm);
                String appName = info.loadLabel(pm).toString();
                ScanItem app = new ScanItem();
                app.setPath(appName);
                app.packageName = info.packageName;
                app.setTimestamp(memSize);
                appList.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appList;
    }

    /**
     * Calls killBackgroundProcesses with each item's package name and sums each item's timestamp
     * into the returned size string. For example, two items of 1,048,576 give 2,097,152 bytes
     * before formatting. An empty list yields the formatted zero.
     */
    public String killProcesses(List<ScanItem> list) {
        // Collected items are removed from the caller's list after the loop, so the list passed in
        // is empty on return.
        List<ScanItem> removeList = new ArrayList<>();
        long releasedSize = 0L;
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ScanItem item : list) {
            activityManager.killBackgroundProcesses(item.getPackageName());
            removeList.add(item);
            releasedSize += item.getTimestamp();
        }
        list.removeAll(removeList);
        return Formatter.formatFileSize(this, releasedSize);
    }

    /**
     * Static and built on the application context, so it needs no activity instance.
     */
    public static void killAllBackgroundApps() {
        ActivityManager am = (ActivityManager) NewSecurityApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = NewSecurityApplication.getAppContext().getPackageManager();
        InstalledAppFinder appFinder = new InstalledAppFinder(NewSecurityApplication.getAppContext());
        List<AndroidAppProcess> runningAppProcessInfo = AndroidProcesses.getRunningAppProcesses();
        // Returns early when the library finds no running processes.
        if (runningAppProcessInfo.isEmpty() || runningAppProcessInfo.size() == 0) {
            return;
        }
        for (AndroidAppProcess item : runningAppProcessInfo) {
            // Skips processes that the finder cannot map to an installed app.
            ApplicationInfo info = appFinder.findAppByProcessName(item.name);
            if (info == null) {
                continue;
            }
            //不要将应用程序自身清理掉
            if (NewSecurityApplication.getAppContext().getPackageName().equals(info.packageName)) {
                continue;
            }
            //不清理系统应用
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            // killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission.
            am.killBackgroundProcesses(info.packageName);
        }
    }
}
