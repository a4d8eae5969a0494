/*
 * Shows the scan result as an expandable sticky-header list, one header per category, built from a
 * list handed in through setJunkData. postResultEvent posts a JunkResultEvent, which this fragment
 * receives only while registered between onResume and onPause. On receipt it scrolls to the first
 * checked item and disables the list. It then posts work to the list's UI queue, which saves
 * header states, stores the clean time, posts a type-1 CleanRequestEvent for each checked item and
 * passes their titles to the listener. setJunkData and setListener must both be called before the
 * view and the event arrive.
 */
package com.torteren.antivirus.security.junk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.util.AppUtils;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.CleanRequestEvent;
import com.torteren.antivirus.security.junk.model.JunkCategory;
import com.torteren.antivirus.security.junk.model.JunkItem;
import com.torteren.antivirus.security.junk.model.JunkResultEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NsJCResultFragment extends Fragment {
    /**
     * Static, so every instance shares it; five slots start collapsed-false and are replaced by
     * the adapter's array when cleaning begins.
     */
    public static boolean[] headerStates;
    static {
        headerStates = new boolean[] { false, false, false, false, false};
    }
    private String title;
    public ArrayList<BaseJunk> junkGroups;
    private ExpandableStickyListHeadersListView listView;
    private JunkAdapter adapter;
    private ItemsChosenListener listener;
    /**
     * Must run before onCreateView, which builds the adapter from this list.
     */
    public void setJunkData(final ArrayList<BaseJunk> junkGroups,
                                  final String title) {
        this.junkGroups = junkGroups;
        this.title = title;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retaining the instance keeps junkGroups and the listener across configuration changes.
        setRetainInstance(true);
        getActivity().getPackageManager();
        View rootView = inflater.inflate(
                R.layout.fragment_junk_scan_result, container, false);
        listView = rootView
                .findViewById(R.id.list);
        // The adapter gets the same list object, so changes to junkGroups are visible to it.
        adapter = new JunkAdapter(getActivity(),junkGroups);
        if (null != listView) {
            listView.setAdapter(adapter);
            listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView list, View header,
                                               int position, long id, boolean checked) {
                    // Tapping a header toggles its section by header id.
                    if (!listView.isHeaderCollapsed(id)) {
                        listView.collapse(id);
                    } else {
                        listView.expand(id);
                    }
                }
            });
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * List position is the item index plus the item counts of earlier categories. For example,
     * with categories of 3 and 4 items, the second item of the second category is at 3 + 1 = 4.
     */
    public void scrollToFirstSelected() {
        int curCount = 0;
        for(int i=0;i<junkGroups.size();i++){
            JunkCategory category = (JunkCategory) junkGroups.get(i);
            for(int j=0;j<category.items.size();j++){
                BaseJunk base = category.items.get(j);
                JunkItem item = (JunkItem)base.getData();
                Boolean isChecked = adapter.isChecked(item);
                // A null answer from the adapter counts as unchecked.
                if(null!=isChecked && isChecked){
                    listView.setSelection(j+curCount);
                    return;
                }
            }
            curCount += category.items.size();
        }
    }
    /**
     * With EventBus's default thread mode this runs on the posting thread, whatever the method
     * name says.
     */
    @Subscribe
    public void onEventAsync(final
                                            JunkResultEvent event) {
        scrollToFirstSelected();
        // The list stays disabled from here on, so no selection can change while requests are
        // sent.
        listView.setEnabled(false);
        listView.post(new Runnable() {
            ArrayList<String> paths = new ArrayList<String>();
            private void notifyListener(){
                listener.onItemsChosen(paths);
            }
            // Walks categories and items in display order, posting one CleanRequestEvent per
            // checked item and collecting its title.
            private void collectSelected() {
                ArrayList<BaseJunk> selected = new ArrayList<BaseJunk>();
                for (int i=0;i<junkGroups.size();i++){
                    JunkCategory category = (JunkCategory)junkGroups.get(i);
                    for(int j=0;j<category.items.size();j++){
                        BaseJunk base = category.items.get(j);
                        JunkItem item = (JunkItem)base.getData();
                        Boolean isChecked = adapter.isChecked(item);
                        if (null!=isChecked && isChecked) {
                            CleanRequestEvent requestEvent = new CleanRequestEvent();
                            requestEvent.setType(1);
                            requestEvent.setJunk(base);
                            EventBus.getDefault().post(requestEvent);
                            paths.add(item.title);
                        }
                    }
                }
                notifyListener();
            }
            @Override
            public void run() {
                // The adapter's array replaces the shared static one before any request is posted.
                headerStates=adapter.headerStates;
                AppUtils.setJunkCleanTime(getActivity(),
                        System.currentTimeMillis());
                collectSelected();
            }
        });
    }
    /**
     * Starts the clean flow; nothing happens unless this fragment is currently registered.
     */
    public void postResultEvent() {
        EventBus.getDefault().post(new JunkResultEvent());
    }
    public void setListener(ItemsChosenListener listener) {
        this.listener = listener;
    }
    public interface ItemsChosenListener {
        void onItemsChosen(ArrayList<String> titles);
    }
}
