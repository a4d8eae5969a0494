/*
 * Runs a short timed boost screen, or sends the user to the junk list when the application reports
 * junk. On the boost path it starts ClearMemoryService, spins two logo views, and starts a chain
 * of two 2-second timer threads. The first timer posts message 1, and the handler answers by
 * starting the second timer. That one posts message 2, which opens StartupActivity with extras
 * naming this screen and QuickFinishActivity, then finishes. The service started here is stopped
 * in onDestroy, and cancelling simply finishes the activity.
 */
package com.torteren.antivirus.security.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fast.ads.internal.bean.LocationInfoBean;
import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.junk.JunkCollectionActivity;
import com.torteren.antivirus.security.main.NewSecurityApplication;
import com.torteren.antivirus.security.main.StartupActivity;

public class QuickCleanActivity extends  BaseActivity {
    protected LocationInfoBean locationInfo;
    protected Context context;
    private ImageView main_logo, middle, img_jk3;
    private Animation scaleAnim;
    private Animation rotateAnimation;
    private LinearLayout mContent;
    private ImageView button;
    private FrameLayout mCard;
    private Intent intent;
    private LinearLayout contentLayout1;
    private LinearLayout contentLayout2;

    /**
     * The Handler is built during field setup, which runs on the main thread, so it is bound to
     * the main looper. Messages posted from the timer threads are therefore handled on the UI
     * thread, where startActivity and finish are called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cancelled: the timers still fire, but the result screen must not follow.
            if (isFinishing()) return;
            switch (msg.what) {
                // Message 1 only starts the second 2-second wait, so the result screen appears
                // about 4 seconds after onCreate.
                case 1:
                    new FinishTimerThread().start();
                    break;
                case 2:
                        // Control goes through StartupActivity rather than straight to the finish
                        // screen. The "from" extra carries "QuickCleanActivity" and the "to" extra
                        // carries "QuickFinishActivity".
                        Intent intent = new Intent(QuickCleanActivity.this, StartupActivity.class);
                        intent.putExtra("from",QuickCleanActivity.class.getSimpleName());
                        intent.putExtra("to",QuickFinishActivity.class.getSimpleName());
                        QuickCleanActivity.this.startActivity(intent);
                        QuickCleanActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // The timestamp is written before the branch, so both the junk path and the boost path
       // record the current time under "config"/"notify_optimize_tip_time".
       AppUtils.putPref(this, "config", "notify_optimize_tip_time", Long.valueOf(System.currentTimeMillis()));
        // When junk is present, show the junk list instead of the boost animation
        if(NewSecurityApplication.getInstance().getJunkSize()>0){
            // On this path the intent field is never assigned, so onDestroy skips stopService and
            // no timers or animations are started.
            startActivity(new Intent(this, JunkCollectionActivity.class));
            finish();
        }else {
            // Android requires requestWindowFeature to run before setContentView, so these two
            // calls must stay in this order.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_quick_boost);
            locationInfo = new LocationInfoBean(this);
            context = this;
            main_logo = findViewById(R.id.jiasu1);

            middle = findViewById(R.id.jiasu12);
            img_jk3 = findViewById(R.id.jiasu2);
            mContent = findViewById(R.id.Linear_layoutq);
            if (main_logo != null) {
                Animation rotateanimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_quick);
                rotateanimation.setInterpolator(new LinearInterpolator());
                main_logo.startAnimation(rotateanimation);
            }
            if (middle != null) {
                rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_quick2);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                middle.startAnimation(rotateAnimation);
            }
            // The timer chain starts whether or not the logo views were found.
            new ProgressTimerThread().start();
            if (mContent != null) {
                scaleAnim = AnimationUtils.loadAnimation(this, R.anim.anim_scale_adimg);
            }

            // Pressing cancel finishes the activity, but any timer thread already sleeping keeps
            // running.
            button= findViewById(R.id.quick_cancel_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            contentLayout1= findViewById(R.id.quick_clean_finish1);
            contentLayout2= findViewById(R.id.quick_clean_finish2);
            mCard = findViewById(R.id.jiasu_ad);
            // The Intent is kept in a field so onDestroy can stop the same ClearMemoryService it
            // started here.
            intent = new Intent(this, ClearMemoryService.class);
            startService(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when onCreate took the junk branch, so only the boost path stops the
        // service.
        if(intent != null) stopService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sleeps 2000 ms off the UI thread, then posts message 1. If the sleep is interrupted, no
     * message is sent and the chain stops there.
     */
    public class ProgressTimerThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(2000);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Started by the handler on message 1. It sleeps another 2000 ms, then posts message 2, which
     * leads to the result screen; an interrupt ends it silently.
     */
    public class FinishTimerThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(2000);
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
