/*
 * Turns scan messages, keyed by msg.what, into list entries on the collection activity. Most valid
 * results become an entry in one of the activity's junkList categories: message 2 uses index 0, 3
 * uses 1, 8 uses 2, 16 uses 3 and 7 uses 4. The result's size is then added to the activity's
 * running totalSize, and the new total is sent on. An entry starts checked or unchecked depending
 * on whether its key appears in one of the activity's static path lists. Message 6 shows the
 * result fragment and message 1 refreshes the size text, and after every message a JunkUpdateEvent
 * is posted so the scan fragment redraws its figures.
 */
package com.torteren.antivirus.security.junk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torteren.antivirus.security.R;
import com.torteren.antivirus.security.common.bean.ScanItem;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.JunkAppEntry;
import com.torteren.antivirus.security.junk.model.JunkCacheEntry;
import com.torteren.antivirus.security.junk.model.JunkCategory;
import com.torteren.antivirus.security.junk.model.JunkFileList;
import com.torteren.antivirus.security.junk.model.JunkGroupInfo;
import com.torteren.antivirus.security.junk.model.JunkItem;

import java.lang.ref.WeakReference;

/**
 * Handler built with the default constructor, so it uses the looper of the constructing thread;
 * handleMessage changes the activity's lists and totalSize there without any synchronisation.
 */
class JunkEventHandler extends Handler {
    private static final String logTag = JunkEventHandler.class.getSimpleName();
    /**
     * Held weakly, so messages still queued do not keep the activity reachable.
     */
    private WeakReference<JunkCollectionActivity> activityRef;
    JunkEventHandler(JunkCollectionActivity activity) {
        this.activityRef = new WeakReference(activity);
    }
    @Override
    public void handleMessage(Message msg) {
        JunkCollectionActivity activity = this.activityRef.get();
        switch (msg.what) {
            case 2:
                // Every case that carries a payload stops at a null obj before casting it, to
                // JunkItem here or to Long for message 1.
                if (msg.obj == null) {
                    break;
                }
                JunkItem app = (JunkItem) msg.obj;
                if (app.valid) {
                    boolean checked;
                    // Kind 2 items become cache entries, checked unless their key is in
                    // selectedPaths; any other kind becomes an app entry that always starts
                    // unchecked.
                    if (app.kind == 2) {
                        JunkCacheEntry junkEntry=  new JunkCacheEntry();
                        checked = true;
                        // The loop keeps going after a match, but a single matching key is enough
                        // to leave the entry unchecked.
                        for (String title : JunkCollectionActivity.selectedPaths) {
                            if (title.equals(app.key)) {
                                checked = false;
                            }
                        }
                        junkEntry.setItem(app);
                        junkEntry.setChecked(checked);
                        // When category 0 does not exist, nothing is added, yet the item's size is
                        // still counted below.
                        if (null != activity.junkList
                                && activity.junkList.size() > 0) {
                            // Categories 1 and 7 are both retitled to the system-cache string, and
                            // the key follows the title; inserting at index 0 keeps them at the
                            // head of category 0.
                            if (app.category == 1 || app.category == 7) {
                                app.title = activity
                                        .getString(R.string.system_cache);
                                app.key=app.title;
                                ( (JunkCategory) activity.junkList
                                        .get(0) ).addEntry(junkEntry, 0);
                            } else {
                                // Category 41 items are retitled to the custom-scan string. If
                                // category 0 already starts with a category 1 or 7 entry they are
                                // inserted at index 1, otherwise at index 0; when category 0 is
                                // empty, only the title is set here.
                                if (app.category == 41) {
                                    if ((( (JunkCategory) activity.junkList
                                            .get(0) )).getItems().size() == 0) {
                                        app.title = activity
                                                .getString(R.string.customscan_title);
                                        app.key=app.title;
                                    } else if (((JunkItem)( (JunkCategory) activityRef
                                            .get().junkList.get(0)
                                    ).getItems().get(0).getData()).category == 1
                                            || (( (JunkItem) ( (JunkCategory) activityRef
                                            .get().junkList.get(0)
                                    )
                                            .getItems().get(0).getData() ).category == 7)) {
                                        app.title = activity
                                                .getString(R.string.customscan_title);
                                        app.key=app.title;
                                        ( (JunkCategory) activity.junkList
                                                .get(0) ).addEntry(junkEntry, 1);
                                    } else {
                                        app.title = activity
                                                .getString(R.string.customscan_title);
                                        app.key=app.title;
                                        ( (JunkCategory) activity.junkList
                                                .get(0) ).addEntry(junkEntry, 0);
                                    }
                                }
                                ( (JunkCategory) activity.junkList.get(0) )
                                        .addEntry(junkEntry);
                            }
                        }
                    } else {
                        JunkAppEntry entry = new JunkAppEntry();
                        // Only category 1 app items are renamed and expanded, with each ScanItem
                        // converted by toCleanItem and added as a child of the app entry.
                        if (app.category == 1) {
                            app.key=activity.getString(R.string.system_cache);
                            app.title=activity.getString(R.string.system_cache);
                            for (ScanItem item : app.scanItems){
                                entry.addEntry(JunkCollectionActivity.toCleanItem(item));
                            }
                        }
                        for (String pkg : JunkCollectionActivity.selectedPaths) {
                            pkg.equals(app.key);
                        }
                        entry.setItem(app);
                        entry.setChecked(false);
                        if (null != activity.junkList
                                && activity.junkList.size() > 0) {
                            ( (JunkCategory) activity.junkList.get(0) )
                                    .addEntry(entry);
                        }
                    }
                    // The running total only grows. For example, items of 4096 and 1024 bytes give
                    // 5120, and each new total is passed to sendSizeMessage.
                    activity.totalSize += app.size;
                    activity.sendSizeMessage(activity.totalSize);
                }
                break;
            case 3:
                if (msg.obj == null) {
                    break;
                }
                JunkItem junk = (JunkItem) msg.obj;
                if (junk.valid) {
                    // Message 3 items always start checked; both the entry and its size are
                    // dropped when fewer than two categories exist.
                    JunkCacheEntry junkEntry=  new JunkCacheEntry();
                    junkEntry.setItem(junk);
                    junkEntry.setChecked(true);

                    if (null != activity.junkList
                            && activity.junkList.size() > 1) {
                        ( (JunkCategory) activity.junkList.get(1) )
                                .addEntry(junkEntry);
                        activity.totalSize += junk.size;
                        activity.sendSizeMessage(activity.totalSize);
                    }
                }
                break;
            case 5:
                // Message 5 changes nothing; it only leads to the update event posted after the
                // switch.
                if (msg.obj == null) {
                    break;
                }
                break;
            case 6:
                // Message 6 needs no payload and switches the activity to the result fragment.
                activity.showResultFragment();
                break;
            case 16:
                if (msg.obj == null) {
                    break;
                }
                JunkItem adJunk = (JunkItem) msg.obj;
                Log.i(logTag, "EVENT CJ10 CASE 16] add 3 " + msg.obj.toString());
                if (adJunk.valid) {
                    boolean checked = true;
                    // Here the skip list is scannedPaths: an item whose key is in it starts
                    // unchecked.
                    for (String pkg : JunkCollectionActivity.scannedPaths) {
                        if (pkg.equals(adJunk.key)) {
                            checked = false;
                        }
                    }
                    // Only kind 2 items are placed in category 3, but the size of any valid item
                    // is counted.
                    if(adJunk.kind == 2){
                        JunkCacheEntry junkEntry=  new JunkCacheEntry();
                        junkEntry.setItem(adJunk);
                        junkEntry.setChecked(checked);
                        if (null != activity.junkList && activity.junkList.size() > 3) {
                            ( (JunkCategory) activity.junkList.get(3) )
                                    .addEntry(junkEntry);
                            Log.i(logTag, "EVENT CJ10 CASE 16] add SUCCESS ");
                        }
                    }

                    activity.totalSize += adJunk.size;
                    activity.sendSizeMessage(activity.totalSize);
                }
                break;
            case 7:
                if (msg.obj == null) {
                    break;
                }
                JunkItem runningProc = (JunkItem) msg.obj;
                // A title is required because running items are merged by title into category 4.
                if (runningProc.title != null && runningProc.valid) {
                    boolean checked = true;
                    JunkCacheEntry junkEntry=  new JunkCacheEntry();
                    junkEntry.setItem(runningProc);
                    junkEntry.setChecked(checked);

                    if (null != activity.junkList
                            && activity.junkList.size() > 4) {
                        boolean processAvailable = false;
                        // Every existing entry with the same title absorbs the size, and no new
                        // entry is added. For example, an existing 10-byte entry and an incoming
                        // 5-byte one with that title leave one 15-byte entry.
                        for (BaseJunk process : ((JunkCategory) activity.junkList
                                .get(4)).items) {
                            if (((JunkItem)process.getData()).title.equals(runningProc.title)) {
                                ((JunkItem)process.getData()).size += runningProc.size;
                                processAvailable = true;
                            }
                        }
                        // After a merge the group's totalSize also rises; a new grouped entry is
                        // placed first, an ungrouped one last.
                        if (processAvailable) {
                            ((JunkGroupInfo) ((JunkCategory) activity.junkList
                                    .get(4)).getData()).totalSize += runningProc.size;
                        } else if (((JunkItem)junkEntry.getData()).grouped) {
                            ((JunkCategory) activity.junkList.get(4)).addEntry(junkEntry, 0);
                        } else {
                            ( (JunkCategory) activity.junkList.get(4) )
                                    .addEntry(junkEntry);
                        }
                        activity.totalSize += runningProc.size;
                        activity.sendSizeMessage(activity.totalSize);
                    }
                }
                break;
            case 8:
                if (msg.obj == null) {
                    break;
                }
                JunkItem apk = (JunkItem) msg.obj;
                // Message 8 has no valid check: each item becomes a file-list entry holding its
                // own filePath, unchecked only when its key is in skippedPaths.
                boolean checked = true;
                JunkFileList junkEntry=  new JunkFileList();
                for (String key : JunkCollectionActivity.skippedPaths) {
                    if (key.equals(apk.key)) {
                        checked = false;
                    }
                }
                junkEntry.setItem(apk);
                junkEntry.setChecked(checked);
                junkEntry.getFiles().add(apk.filePath);
                // Both the entry and its size are dropped when fewer than three categories exist.
                if (null != activity.junkList && activity.junkList.size() > 2) {
                    ( (JunkCategory) activity.junkList.get(2) )
                            .addEntry(junkEntry);
                    activity.totalSize += apk.size;
                    activity.sendSizeMessage(activity.totalSize);
                }
                break;
            case 1:

                if (msg.obj == null) {
                    break;
                }
                // Any payload other than a Long throws ClassCastException here; the text refresh
                // itself is done by updateSizeText.
                final long totalSize = (Long) msg.obj;
                activity.updateSizeText();
                break;
            default:
                break;
        }
        // Runs after every message, unknown codes included, so the scan fragment recomputes all
        // five figures each time.
        NsJCScanFragment.postUpdateEvent();
        super.handleMessage(msg);
    }
}
