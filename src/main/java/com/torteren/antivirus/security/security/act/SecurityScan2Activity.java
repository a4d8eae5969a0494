/*
 * Runs a quick virus scan behind timed animations and opens the finish screen once both the scan
 * and a 10 s sweep over installed app names are over. onCreate starts the spinning picture, an
 * icon pulse chain that also reads browser bookmarks, and the label sweep. Through AnimHandler it
 * starts the angle animations after 1 s and the scan after 3 s. Engine callbacks set scanFinished
 * and the label animator sets animationDone; openFinishIfReady needs both, so whichever comes last
 * opens the finish screen. onDestroy removes pending posts and cancels the animators and the scan.
 */
package com.torteren.antivirus.security.security.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.BaseActivity;
import com.torteren.antivirus.security.security.util.InstalledPackages;
import com.tcl.security.virusengine.VirusEngine;
import com.tcl.security.virusengine.entry.ScanInfo;
import com.tcl.security.virusengine.func_interface.IInitializationCallback;
import com.tcl.security.virusengine.func_interface.IScanListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SecurityScan2Activity extends BaseActivity {

    private ImageView scanPicture;
    private TextView appNameView;
    /**
     * Set when the label sweep ends or is cancelled; one of the two gates openFinishIfReady
     * checks.
     */
    private boolean animationDone=false;
    private ProgressBar progressBar;
    /**
     * Set by onScanFinish or onError; the other gate.
     */
    private  boolean scanFinished = false;
    private VirusEngine virusEngine;
    /**
     * Filled only by onScanFinish; on the error path it stays null and is passed on as such.
     */
    private ArrayList<ScanInfo> scanResults;
    /**
     * Items counted as risks during the scan; shown live in riskCountView.
     */
    private  int riskCount = 0;
    /**
     * Non-empty bookmark URLs from the latest scanBookmarks pass; null when that pass found none.
     */
    private  List<String> privateItems;
    private TextView riskCountView;
    private TextView privacyCountView;
    private ValueAnimator labelAnimator;
    private String fromTag;
    private AnimHandler animHandler;

    private ImageView virusIcon;

    private ImageView privateIcon;

    private ObjectAnimator pulseAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securty_scan2);
        setStatusBarColor(0xff00baff);
        animHandler = new AnimHandler(this);
        // Message 1 starts the angle animations one second in.
        animHandler.sendEmptyMessageDelayed(1,1000);
        fromTag=getIntent().getStringExtra("from");

        initViews();
        startRotateAnimation();

        // If the activity is destroyed within these 3 s, onDestroy removes this post and the scan
        // never starts.
        animHandler.postDelayed(new Runnable() {
            public void run() {
                //execute the task
                startScan();

            }
        }, 3000);

        startLabelAnimation();
    }

    private void initViews() {
        scanPicture= findViewById(R.id.iv_securty_ani_pic);
        appNameView= findViewById(R.id.tv_app_name);
        riskCountView= findViewById(R.id.risk_num);
        privacyCountView= findViewById(R.id.privacy_num);
        virusIcon= findViewById(R.id.scan_virus);
        privateIcon= findViewById(R.id.scan_private);
        progressBar= findViewById(R.id.pb_scan);

        angleView1= findViewById(R.id.littleangles1);
        angleView2= findViewById(R.id.littleangles2);
        angleView3= findViewById(R.id.littleangles3);
        angleView4= findViewById(R.id.littleangles4);

        // The first pulse runs on the virus icon; its end listener chains the pulses on the
        // private icon.
        pulseAnimator =  createPulseAnimator(virusIcon);
        pulseAnimator.start();
    }

    /**
     * Every completion path calls this, and it does nothing until both flags are set. The scan end
     * and the sweep end can therefore come in either order, and the isDestroyed check stops
     * callbacks that arrive during or after onDestroy.
     */
    private void openFinishIfReady(ArrayList<ScanInfo> risks) {
        if(animationDone&&scanFinished&&!isDestroyed())
        {
            Intent intent = new Intent(this, SecurityScanFinishActivity.class);

            // The count goes over as a string, and only when at least one bookmark was found;
            // otherwise no "private" extra is set.
            if(privateItems!=null&&privateItems.size()>0)
                intent.putExtra("private",privateItems.size()+"");
            intent.putParcelableArrayListExtra("anvtivirus", scanResults);
            intent.putExtra("code","0");
            intent.putExtra("from", SecurityScanFinishActivity.SECURITY_ACTIVITY_NAME);
            intent.putExtra("fromtag",fromTag);
            // The inner-button flag is forwarded only when the caller set it to true.
            if(getIntent().getBooleanExtra("flag_from_inner_button",false)){
                intent.putExtra("flag_from_inner_button",true);
            }
            startActivity(intent);
            finish();
        }
    }

    public void startScan(){
        // Both init callbacks only log; the quick scan below starts right away whatever their
        // outcome.
        virusEngine = VirusEngine.open(this, new IInitializationCallback() {
            @Override
            public void onInitiaSuccess() {
                Log.e("SecurityScan","onInitialSuccess");
            }

            @Override
            public void onInitialFailed() {
                Log.e("SecurityScan","onInitialFailed");
            }
        });

        virusEngine.startQuickScan(null, new IScanListener() {

            @Override
            public void onScanStart(int total) {
                scanFinished = false;
            }

            @Override
            public void onScanProgress(int percent) {

            }

            @Override
            public void onScanOneComplete(int type, ScanInfo info) {
                Log.e("scan","===============>"+type+": "+ info.fileName);
                // A result counts only when its fileType is 1 and its riskLevel is not -10001;
                // each hit updates the shown count and recolours it.
                if(info.fileType==1&&info.riskLevel!=-10001
                        ){
                    riskCount++;

                    riskCountView.setText(riskCount+"");
                    riskCountView.setTextColor(0xffe14f52);
                }

            }

            @Override
            public void onScanFinish(List<ScanInfo> scanResult) {
                scanFinished = true;
                // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
                scanResults = new ArrayList(scanResult);
                openFinishIfReady(null);
            }

            @Override
            public void onError(String errorMessage) {
                // An error still counts as finished, so the finish screen opens with whatever
                // scanResults holds, null unless onScanFinish ran first.
                scanFinished = true;
                openFinishIfReady(null);
            }
        });
    }

    private void startLabelAnimation() {
        final List<PackageInfo> installed = InstalledPackages.getInstalledPackages(getApplicationContext());
        final PackageManager packageManager = getPackageManager();
        // The animated value walks the indexes of the installed list over 10 s. Each update shows
        // that app's label and sets progress to index*100/size, so with 50 apps index 25 gives 50
        // and the last index 49 gives 98.
        labelAnimator = ValueAnimator.ofInt(0, installed.size()-1);
        labelAnimator.setDuration(10000);
        labelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (Integer) animation.getAnimatedValue();
                String appName = installed.get(index).applicationInfo.loadLabel(packageManager).toString();
                appNameView.setText(appName);
                progressBar.setProgress(index*100/installed.size());
            }
        });
        labelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            // Cleared at start so the finish screen cannot open before the sweep ends.
            animationDone=false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationDone=true;
               openFinishIfReady(null);
            }

            // A cancel counts as done as well; it comes only from onDestroy, so openFinishIfReady
            // then opens nothing.
            @Override
            public void onAnimationCancel(Animator animation) {
                animationDone=true;
                openFinishIfReady(null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        labelAnimator.start();
    }

    private void startRotateAnimation() {
        // Turns about its own center once per second and restarts 1000 times after the first turn,
        // so it spins for about 1001 s unless onDestroy clears it first.
        RotateAnimation ra =new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f
                ,Animation.RELATIVE_TO_SELF,0.5f);
        ra.setDuration(1000);
        ra.setRepeatCount(1000);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatMode(RotateAnimation.RESTART);
        scanPicture.startAnimation(ra);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending scan start and the angle message if they have not run yet.
        if(animHandler!=null) {
            animHandler.removeCallbacksAndMessages(null);
        }
        if(scanPicture!=null){
            scanPicture.clearAnimation();
        }
        if(labelAnimator!=null)
        {
            labelAnimator.cancel();
            labelAnimator = null;
        }
        // By now this may point at a later pulse on the private icon, which the pulse end listener
        // stores here.
        if(pulseAnimator!=null&&pulseAnimator.isStarted())
        {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if(virusEngine!=null ){
            // Stops the engine's quick scan before the reference is dropped.
            virusEngine.cancelQuickScan();
            virusEngine = null;
        }

        cancelAngleAnimations();
    }

    /**
     * Fades the view's alpha from 1 to 0.2 at the midpoint and back to 1 each second; a repeat
     * count of 5 gives 6 cycles, about 6 s on the virus icon. When it ends, its listener builds
     * another pulse on the private icon with this same listener but 4 repeats, about 5 s.
     * Private-icon pulses therefore keep following one another, each running scanBookmarks as it
     * starts, until the activity is destroyed.
     */
    private ObjectAnimator createPulseAnimator(final View view) {
        Keyframe keyframe1 = Keyframe.ofFloat(0, 1);
        Keyframe keyframe2 = Keyframe.ofFloat(0.5f, 0.2f);
        Keyframe keyframe3 = Keyframe.ofFloat(1, 1);

        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(
                View.ALPHA, keyframe1, keyframe2, keyframe3);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, valuesHolder);
        animator.setDuration(1000);
        animator.setRepeatCount(5);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isDestroyed is already true while onDestroy runs, so the end callback from its
                // cancel stops the chain here.
                if (isDestroyed()) return;
                ObjectAnimator pulseAnimator2 =  createPulseAnimator(privateIcon);
                pulseAnimator2.setDuration(1000);
                pulseAnimator2.setRepeatCount(4);
                pulseAnimator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        scanBookmarks();
                    }
                });
                pulseAnimator2.start();
                // Stored so onDestroy cancels the pulse that is currently running.
                pulseAnimator = pulseAnimator2;

            }
        });
        return animator;
    }

    /**
     * Reads the url column of the browser bookmarks provider and shows how many non-empty URLs it
     * holds. Empty and null URLs are skipped; a null cursor or no usable URL leaves privateItems
     * null and the count view unchanged.
     */
    private void scanBookmarks() {
        Cursor cursor = getContentResolver().query(Uri.parse("content://browser/bookmarks"),new String[]{"url"},null,null,null);
        String url = "";
        privateItems = null; // each pass counts the bookmarks afresh
        while(cursor!=null&&cursor.moveToNext())
        {
            url = cursor.getString(cursor.getColumnIndex(("url")));
            Log.d("debug",url==null? "null":url);
            if(TextUtils.isEmpty(url)){
                continue;
            }
            if(privateItems == null){
                privateItems = new ArrayList<>();
            }
           privateItems.add(url);
        }

        // The count is written only when the cursor was non-null and at least one URL was kept;
        // the cursor is then closed.
        if(cursor!=null&&!cursor.isClosed()){
            if(privateItems!=null&&privateItems.size()>0)
            {
                this.privacyCountView.setText(privateItems.size()+"");
                this.privacyCountView.setTextColor(0xffe14f52);
            }

            cursor.close();
        }
    }
    /**
     * Handles only message 1, which starts the angle sequence; other codes are ignored.
     */
    private class AnimHandler extends Handler{
        private WeakReference<SecurityScan2Activity> activityRef;

        AnimHandler(SecurityScan2Activity activity){
            activityRef = new WeakReference<SecurityScan2Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
            case 1:
                startAngleAnimations();
                break;
            }
        };
    }

    /**
     * The four views the angle sequence grows and shrinks in turn.
     */
    private ImageView angleView1;
    private ImageView angleView2;
    private ImageView angleView3;
    private ImageView angleView4;

    private ObjectAnimator growAnim1;
    private ObjectAnimator growAnim2;
    private ObjectAnimator growAnim3;
    private ObjectAnimator growAnim4;
    private ObjectAnimator shrinkAnim1;
    private ObjectAnimator shrinkAnim2;
    private ObjectAnimator shrinkAnim3;
    private ObjectAnimator shrinkAnim4;

    /**
     * Builds a grow and a shrink animator per view and chains them through end listeners: grow 1
     * to 4, each view made visible as its grow starts, then shrink 1 to 4, then grow 1 again. Each
     * step lasts 300 ms, so one loop is 8 × 300 = 2400 ms, and it repeats until
     * cancelAngleAnimations removes the listeners.
     */
    private void startAngleAnimations(){
        growAnim1 = createGrowAnimator(angleView1);
        growAnim2 = createGrowAnimator(angleView2);
        growAnim3 = createGrowAnimator(angleView3);
        growAnim4 = createGrowAnimator(angleView4);
        shrinkAnim1 = createShrinkAnimator(angleView1);
        shrinkAnim2 = createShrinkAnimator(angleView2);
        shrinkAnim3 = createShrinkAnimator(angleView3);
        shrinkAnim4 = createShrinkAnimator(angleView4);

        growAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                growAnim2.start();
                angleView2.setVisibility(View.VISIBLE);
            }
        });

        growAnim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                growAnim3.start();
                angleView3.setVisibility(View.VISIBLE);
            }
        });

        growAnim3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                growAnim4.start();
                angleView4.setVisibility(View.VISIBLE);
            }
        });

        growAnim4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shrinkAnim1.start();
            }
        });

        shrinkAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shrinkAnim2.start();
            }
        });

        shrinkAnim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shrinkAnim3.start();
            }
        });

        shrinkAnim3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shrinkAnim4.start();
            }
        });

        shrinkAnim4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                growAnim1.start();
            }
        });

        // Starts the loop; view 1 is shown here since no listener does it.
        growAnim1.start();
        angleView1.setVisibility(View.VISIBLE);
    }

    /**
     * Each animator is null-checked because the activity may be destroyed before the 1 s message
     * creates them. Its listeners go first, or the cancel's end callback starts the next one.
     */
    private void cancelAngleAnimations(){
        if(growAnim1 != null){
            growAnim1.removeAllListeners();
            growAnim1.cancel();
        }
        if(shrinkAnim1 != null){
            shrinkAnim1.removeAllListeners();
            shrinkAnim1.cancel();
        }
        if(growAnim2 != null){
            growAnim2.removeAllListeners();
            growAnim2.cancel();
        }
        if(shrinkAnim2 != null){
            shrinkAnim2.removeAllListeners();
            shrinkAnim2.cancel();
        }
        if(growAnim3 != null){
            growAnim3.removeAllListeners();
            growAnim3.cancel();
        }
        if(shrinkAnim3 != null){
            shrinkAnim3.removeAllListeners();
            shrinkAnim3.cancel();
        }
        if(growAnim4 != null){
            growAnim4.removeAllListeners();
            growAnim4.cancel();
        }
        if(shrinkAnim4 != null){
            shrinkAnim4.removeAllListeners();
            shrinkAnim4.cancel();
        }
    }

    /**
     * Scales both axes from 0 up to 1.2 at the midpoint, then settles at 1, over 300 ms with an
     * accelerating interpolator.
     */
    private ObjectAnimator createGrowAnimator(final View view) {
        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.5f, 1.2f),
                Keyframe.ofFloat(1, 1));
        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.5f, 1.2f),
                Keyframe.ofFloat(1, 1));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                valuesHolderX, valuesHolderY);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }

    /**
     * Scales both axes from 1 down to 0 over 300 ms, leaving the view at scale 0 until its next
     * grow.
     */
    private ObjectAnimator createShrinkAnimator(final View view) {
        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0, 1),
                Keyframe.ofFloat(1, 0));
        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0, 1),
                Keyframe.ofFloat(1, 0));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                valuesHolderX, valuesHolderY);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }
}
