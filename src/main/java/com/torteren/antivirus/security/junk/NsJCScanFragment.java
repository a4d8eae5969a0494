/*
 * Shows five running figures during a scan, one TextView per category. JunkEventHandler calls
 * postUpdateEvent after each message it handles. Each JunkUpdateEvent, delivered on the main
 * thread while the fragment is registered (onResume to onStop), reformats view i from junkGroups
 * entry i. setJunkData must supply the list before updates can appear.
 */
package com.torteren.antivirus.security.junk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.util.JunkSizeFormatter;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.JunkCategory;
import com.torteren.antivirus.security.junk.model.JunkUpdateEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NsJCScanFragment extends Fragment {
    private ArrayList<BaseJunk> junkGroups;
    private View rootView;
    /**
     * Fixed at five; slot i always shows category i of junkGroups.
     */
    private TextView countViews[] = new TextView[5];
    public void setJunkData(ArrayList<BaseJunk> junkGroups) {
        this.junkGroups = junkGroups;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_junk_scan, container, false);
        bindCountViews();
        return rootView;
    }
    /**
     * Static, so the handler can post without a fragment reference; every registered instance
     * receives the event.
     */
    static void postUpdateEvent(){
        EventBus.getDefault().post(new JunkUpdateEvent());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JunkUpdateEvent event) {
        // Without data the event is ignored.
        if (null != junkGroups) {
            for (int i = 0; i < countViews.length; i++) {
                final TextView countView = countViews[i];
                // Stops at the first missing category; with three categories only the first three
                // views change.
                if (junkGroups.size() <= i) {
                    return;
                }
                final JunkCategory category = (JunkCategory) junkGroups
                        .get(i);
                    // The formatter receives the view's current text along with the category and
                    // the activity.
                    countView.post(new Runnable() {
                        @Override
                        public void run() {
                            countView.setText(JunkSizeFormatter.format(
                                    category, countView.getText().toString(), getActivity()));
                        }
                    });
            }
        }
    }
    private void bindCountViews() {
        countViews[0] = (TextView) (findView(R.id.cache_size));
        countViews[1] = (TextView) (findView(R.id.spare_apk_size));
        countViews[2] = (TextView) (findView(R.id.residual_files_size));
        countViews[3] = (TextView) (findView(R.id.ad_files_size));
        countViews[4] = (TextView) (findView(R.id.mem_boost_cache_size));
    }
    private View findView(int resID) {
        return rootView.findViewById(resID);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop rather than onPause keeps updates coming while the fragment is
        // paused but still visible.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
