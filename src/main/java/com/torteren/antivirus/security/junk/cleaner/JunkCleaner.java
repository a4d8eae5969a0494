/*
 * Runs junk cleaning and starts the junk scan task for a security service, driven by EventBus
 * events. A single instance registers itself on creation. A ScanCompleteEvent makes it wait until
 * the service's cache and scan are ready and then start one JunkScanTask; a ScanStartEvent cancels
 * that wait or task, and a JunkGroupDoneEvent clears the task so the next scan can begin. Clean
 * requests choose what to delete by the item's type and category, try a shell rm when
 * deleteEnabled is set and the recycle bin is off, then walk any remaining tree file by file,
 * throttling DeletePathEvent posts through the shared deletedCount.
 */
package com.torteren.antivirus.security.junk.cleaner;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.torteren.antivirus.security.common.SecurityLocalService;
import com.torteren.antivirus.security.common.a.BoostScanStateEvent;
import com.torteren.antivirus.security.common.a.JunkScanCancelledEvent;
import com.torteren.antivirus.security.common.a.KillProcessRequest;
import com.torteren.antivirus.security.common.a.JunkStepDoneEvent;
import com.torteren.antivirus.security.common.util.AppWhitelist;
import com.torteren.antivirus.security.common.util.RecycleBinUtil;
import com.torteren.antivirus.security.common.util.CougarRuleCache;
import com.torteren.antivirus.security.common.util.ShellUtil;
import com.torteren.antivirus.security.common.util.SystemCleanUtil;
import com.torteren.antivirus.security.junk.bean.JunkItemNode;
import com.torteren.antivirus.security.junk.model.AppsScanDoneEvent;
import com.torteren.antivirus.security.junk.model.BaseJunk;
import com.torteren.antivirus.security.junk.model.CleanDateEvent;
import com.torteren.antivirus.security.junk.model.CleanFinishedEvent;
import com.torteren.antivirus.security.junk.model.CleanItem;
import com.torteren.antivirus.security.junk.model.CleanRequestEvent;
import com.torteren.antivirus.security.junk.model.DeletePathEvent;
import com.torteren.antivirus.security.junk.model.GroupCleanEvent;
import com.torteren.antivirus.security.junk.model.JunkAppEntry;
import com.torteren.antivirus.security.junk.model.JunkFileList;
import com.torteren.antivirus.security.junk.model.JunkGroupDoneEvent;
import com.torteren.antivirus.security.junk.model.JunkItem;
import com.torteren.antivirus.security.junk.model.ReloadEvent;
import com.torteren.antivirus.security.junk.model.ScanCompleteEvent;
import com.torteren.antivirus.security.junk.model.ScanStartEvent;
import com.torteren.antivirus.security.main.NewSecurityApplication;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class JunkCleaner {
    /**
     * Whitelist entries from AppWhitelist, read once in the constructor and handed to each
     * JunkScanTask.
     */
    List junkPaths;
    /**
     * Non-null while a scan task exists; startScan refuses to start another until a
     * JunkGroupDoneEvent or ScanStartEvent sets it back to null.
     */
    JunkScanTask scanTask = null;
    JunkItemNode junkItem = new JunkItemNode();
    AppWhitelist pathProvider = null;
    private SecurityLocalService service;
    /**
     * Volatile because startScan polls it in its wait loop while the ScanStartEvent handler sets
     * it from another thread.
     */
    private volatile boolean cancelled = false;
    /**
     * deletedCount counts every delete attempt, files and directories alike, and batchSize sets
     * how often a DeletePathEvent goes out: with 25 file deletions, posts go out at counts 10 and
     * 20.
     */
    private int deletedCount = 0, batchSize = 10;
    /**
     * Read from the recycle_bin preference at the start of each clean; when set, the shell delete
     * is skipped so large files can be moved to the bin first.
     */
    boolean recycleBin = false;
    private static JunkCleaner instance = null;
    /**
     * Static and false unless set elsewhere; while false, deleteFile never runs the shell command
     * and only the file-by-file walk deletes.
     */
    public static boolean deleteEnabled = false;
    private static final String TAG = JunkCleaner.class.getSimpleName();

    private JunkCleaner(SecurityLocalService svc) {
        this.service = svc;
        this.pathProvider = new AppWhitelist(service);
        this.junkPaths = pathProvider.getWhitelist();
        // The check avoids a double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        long lastJunkCleanTime = 0l;
        NewSecurityApplication app = (NewSecurityApplication) service.getApplication();
        // remind about cleaning when the last clean is older than three days or never happened
        if (app.getPreferences().contains("last_junkclean_date")) {
            // The date is stored as a string of milliseconds compared with the current time, so
            // parsing throws on a non-numeric value.
            lastJunkCleanTime = Long.parseLong(app.getPreferences().getString("last_junkclean_date", "0"));
            if ((System.currentTimeMillis() - lastJunkCleanTime) > 259200000L)
                EventBus.getDefault().post(new CleanDateEvent());
        } else {
            EventBus.getDefault().post(new CleanDateEvent());
        }
    }

    private synchronized void startScan() {
        // Reset before the task check, so a cancel from an earlier scan does not end this wait at
        // once.
        cancelled = false;
        if (scanTask != null)
            return;
        NewSecurityApplication app = (NewSecurityApplication) service.getApplicationContext();
        HashSet selectedItems = null;
        // The application context is cast to NewSecurityApplication; the null branch gives the
        // task an empty selection set.
        if (app != null)
            selectedItems = app.getSelectedItems();
        else
            selectedItems = new HashSet();
        // Polls every 20 ms while holding this object's lock, until the service reports both its
        // cache ready and its scan finished; a ScanStartEvent sets cancelled and ends the wait
        // without a task.
        while (!(service.isCacheReady() && service.isScanFinished())) {
            if (cancelled)
                return;
            SystemClock.sleep(20);
            continue;
        }
        // The task is created and started under the CougarRuleCache file lock, so this does not overlap
        // other code holding that same lock.
        synchronized (CougarRuleCache.getInstance().getFileLock()) {
            // Takes the service's current scan results, package names and cache map, so it must
            // run after the wait above has seen both readiness flags.
            scanTask = new JunkScanTask(service, junkPaths, service.getScanResult().getAppEntries(), selectedItems, service.getPackageNames(), service.getCacheMap(), service.getScanResult().getCacheEntries(), service.getScanResult().getCustomPaths());
            scanTask.start();
        }
    }

    private void deleteFile(File file, boolean notify) {
        try {
            // try a shell delete first, then fall back to deleting file by file
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !recycleBin) {
                if (deleteEnabled) {
                    String path = file.getAbsolutePath();
                    // Empty paths and the filesystem root, even when padded with spaces, are never
                    // passed to rm.
                    if (!(TextUtils.isEmpty(path) || path.trim().equals("/"))) {
                        if ((new File(path)).exists()) {
                            // Wraps the path in single quotes and turns each embedded quote into
                            // '\'' so the shell reads the whole path as one argument: /sd/it's
                            // becomes '/sd/it'\''s'.
                            String quotedPath = "'" + path.replace("'", "'\\''") + "'";
                            ShellUtil.exec("rm -r " + quotedPath);
                            // The whole shell delete counts as one deletion whatever it removed;
                            // the first one and each multiple of batchSize post progress.
                            deletedCount = deletedCount + 1;
                            if (notify) {
                                if (deletedCount % batchSize == 0 || deletedCount <= 1) {
                                    SystemClock.sleep(20);
                                    notifyDeleted(path);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure of the shell step, including an Error, falls through to the walk below.
            e.printStackTrace();
        }
        // Also reached when the shell step was skipped or left the path in place, so the Java walk
        // is the fallback in every case.
        if (file.exists()) {
            deleteDirectory(file, notify);
        }
    }

    private void notifyDeleted(String path) {
        DeletePathEvent event = new DeletePathEvent();
        event.setPath(path);
        EventBus.getDefault().post(event);
    }

    /**
     * Deletes a tree without recursion: files are deleted as they are seen, and directories are
     * queued breadth first and remembered in visiting order, so each parent sits before its
     * children in list.
     */
    private void deleteDirectory(File file, boolean notify) {
        File[] ff = null;
        try {
            LinkedList ll = new LinkedList();
            ff = file.listFiles();
            // listFiles returns null for a plain file or an unreadable directory; both go to a
            // single delete.
            if (ff == null) {
                deleteSingleFile(file, notify);
            } else {
                int index = 0;
                while (index < ff.length) {
                    if (ff[index].isDirectory()) {
                        ll.add(ff[index]);
                    } else {
                        deleteSingleFile(ff[index], notify);
                    }
                    index++;
                }
                List<File> list = new LinkedList();
                while (!ll.isEmpty()) {
                    File f2 = (File) ll.removeFirst();
                    if (f2.isDirectory()) {
                        list.add(f2);
                        try {
                            // An OutOfMemoryError while listing skips only this directory's
                            // contents; the walk carries on with the queue.
                            File[] ff2 = f2.listFiles();
                            if (ff2 != null) {

                                index = 0;
                                while (index < ff2.length) {
                                    if (ff2[index].isDirectory()) {
                                        ll.add(ff2[index]);
                                    } else {
                                        deleteSingleFile(ff2[index], notify);
                                    }
                                    index++;
                                }
                            } else {
                                // An unlistable directory stays in list and is still tried in the
                                // reverse pass, where delete fails if it is not empty.
                                continue;
                            }
                        } catch (OutOfMemoryError e) {
                        }
                    } else {
                        deleteSingleFile(f2, notify);
                    }
                }
                // directories are removed deepest first, after their files are gone
                for (index = list.size(); index > 0; index--) {
                    // Each directory counts toward deletedCount, but only multiples of batchSize
                    // post; unlike the shell path, the first deletion does not post here.
                    deletedCount = deletedCount + 1;
                    list.get(index - 1).delete();
                    if (notify) {
                        if (deletedCount % batchSize == 0) {
                            SystemClock.sleep(20);
                            notifyDeleted(list.get(index - 1).getPath());
                        }
                    }
                }
                ll.clear();
                list.clear();
                // The top directory goes last, after everything under it, and is neither counted
                // nor reported.
                file.delete();
            }
        } catch (OutOfMemoryError e2) {
        }
    }

    private void deleteSingleFile(File f, boolean notify) {
        // Counts the attempt before deleting, so failed deletes still advance the batch; a post
        // goes out only when this delete succeeds and the count is a multiple of batchSize.
        deletedCount = deletedCount + 1;
        // In recycle-bin mode, files over 500 × 1024 = 512000 bytes, outside thumbnail paths and
        // accepted by RecycleBinUtil, are moved to the bin before the delete below.
        if (recycleBin && f.length() > 500 * 1024 && !f.getPath().contains("thumbnails") && RecycleBinUtil.isRecyclable(f.getPath())) {
            RecycleBinUtil.moveToRecycleBin(service, f.getPath());
        }
        if (f.delete()) {
            if (notify) {
                if (deletedCount % batchSize == 0) {
                    SystemClock.sleep(20);
                    notifyDeleted(f.getPath());
                }
            }
        }
    }

    /**
     * Returns the existing instance and ignores svc; only the first call constructs, registers on
     * the EventBus and may post the clean-date reminder.
     */
    public static JunkCleaner getInstance(SecurityLocalService svc) {
        if (instance != null) {
            return instance;
        }
        JunkCleaner tmp = new JunkCleaner(svc);
        instance = tmp;
        return tmp;
    }

    @Subscribe public final void onEventAsync(CleanRequestEvent event) {
        recycleBin = ((NewSecurityApplication) service.getApplication()).getPreferences().getBoolean("recycle_bin", false);
        int action = event.getAction();
        // Restarting the count per request makes the first shell delete of each clean post
        // progress again.
        deletedCount = 0;
        BaseJunk junk = event.getJunk();

        // Type 4 items are not deleted here. Their process is stopped by a KillProcessRequest
        // instead.
        if (((JunkItem) junk.getItem()).type == 4) {
            // Branches are tried in order and only the first match runs, so a type 4 item with any
            // category only sends this kill request.
            EventBus.getDefault().post(new KillProcessRequest(((JunkItem) junk.getItem()).tag, 0));

        } else if (((JunkItem) junk.getItem()).category == 1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Category 1 gets a system-wide clean only up to Android 5.1 (API 22); on newer
            // versions such items fall through to the later branches.
            SystemCleanUtil.clean(service);
            if (action == 1) {
                notifyDeleted(((JunkItem) junk.getItem()).displayPath);
            }
        } else if (junk instanceof JunkAppEntry) {
            // Each CleanItem either lists several paths, deleted silently, or one path, which
            // reports progress only when action is 1; null items are skipped.
            for (Object o : ((JunkAppEntry) junk).getCleanItems()) {
                CleanItem cleanItem = (CleanItem) o;
                if (cleanItem != null) {
                    if (cleanItem.multiplePaths) {
                        for (String pp : cleanItem.paths) {
                            deleteFile(new File(pp), false);
                        }
                    } else if (cleanItem.path != null) {
                        if (action == 1) {
                            deleteFile(new File(cleanItem.path), true);
                        } else {
                            deleteFile(new File(cleanItem.path), false);
                        }
                    }
                }
            }
        } else if (((JunkItem) junk.getItem()).type == 5) {
            // Type 5 junk is cast to JunkFileList for its path list; empty strings are skipped, so
            // no delete starts from an empty path.
            for (String pp : ((JunkFileList) junk).getPaths()) {
                if (!"".equals(pp)) {
                    if (action == 1) {
                        // With action 1, each top-level path is posted before its delete starts,
                        // then deleteFile reports throttled progress inside it.
                        notifyDeleted(pp);
                        deleteFile(new File(pp), true);
                    } else {

                        deleteFile(new File(pp), false);
                    }
                }
            }
        } else if (((JunkItem) junk.getItem()).category == 2 && ((JunkItem) junk.getItem()).category2Paths != null) {
            // Categories 2, 4, 41, 5, 7 and 6 each delete their own path array in the same way as
            // type 5 when that array is non-null; a null array sends the item on to the next
            // branch.
            for (String pp : ((JunkItem) junk.getItem()).category2Paths) {
                if (action == 1) {
                    notifyDeleted(pp);
                    deleteFile(new File(pp), true);
                } else {

                    deleteFile(new File(pp), false);
                }
            }
        } else if (((JunkItem) junk.getItem()).category == 4 && ((JunkItem) junk.getItem()).category4Paths != null) {
            for (String pp : ((JunkItem) junk.getItem()).category4Paths) {
                if (action == 1) {
                    notifyDeleted(pp);
                    deleteFile(new File(pp), true);
                } else {
                    deleteFile(new File(pp), false);
                }
            }
        } else if (((JunkItem) junk.getItem()).category == 41 && ((JunkItem) junk.getItem()).category4Paths != null) {
            // Category 41 reads category4Paths, the same array as category 4.
            for (String pp : ((JunkItem) junk.getItem()).category4Paths) {
                if (action == 1) {
                    notifyDeleted(pp);
                    deleteFile(new File(pp), true);
                } else {
                    deleteFile(new File(pp), false);
                }
            }
        } else if (((JunkItem) junk.getItem()).category == 5 && ((JunkItem) junk.getItem()).category5Paths != null) {
            for (String pp : ((JunkItem) junk.getItem()).category5Paths) {
                if (action == 1) {
                    notifyDeleted(pp);
                    deleteFile(new File(pp), true);
                } else {
                    deleteFile(new File(pp), false);
                }
            }
        } else if (((JunkItem) junk.getItem()).category == 7 && ((JunkItem) junk.getItem()).category7Paths != null) {
            for (String pp : ((JunkItem) junk.getItem()).category7Paths) {
                if (action == 1) {
                    notifyDeleted(pp);
                    deleteFile(new File(pp), true);
                } else {
                    deleteFile(new File(pp), false);
                }
            }
        } else if (((JunkItem) junk.getItem()).category == 6 && ((JunkItem) junk.getItem()).category6Paths != null) {
            for (String pp : ((JunkItem) junk.getItem()).category6Paths) {
                if (action == 1) {
                    notifyDeleted(pp);
                    deleteFile(new File(pp), true);
                } else {
                    deleteFile(new File(pp), false);
                }
            }
        } else if (junk == null || junk.getItem() == null) {
        } else {
            // The fallback deletes the item's single path and always lets deleteFile report
            // progress, whatever the action.
            if (((JunkItem) junk.getItem()).path != null) {
                if (action == 1) {
                    notifyDeleted(((JunkItem) junk.getItem()).path);
                }
                deleteFile(new File(((JunkItem) junk.getItem()).path), true);
            }
        }
        // Action 1 ends with a CleanFinishedEvent, except for type 4 items, which only sent a kill
        // request.
        if (action == 1) {
            if (((JunkItem) junk.getItem()).type != 4) {
                EventBus.getDefault().post(new CleanFinishedEvent());
            }
        }
    }

    /**
     * Cleans every CleanItem of one app entry silently; unlike the single clean, it neither resets
     * deletedCount nor posts CleanFinishedEvent.
     */
    @Subscribe public final void onEventAsync(GroupCleanEvent event) {
        JunkAppEntry appEntry = event.getAppEntry();
        recycleBin = ((NewSecurityApplication) service.getApplication()).getPreferences().getBoolean("recycle_bin", false);
        for (Object o1 : appEntry.getCleanItems()) {
            CleanItem cleanItem = (CleanItem) o1;
            if (cleanItem != null) {
                if (cleanItem.multiplePaths) {
                    for (String pp : cleanItem.paths) {
                        deleteFile(new File(pp), false);
                    }
                } else if (cleanItem.path != null) {
                    deleteFile(new File(cleanItem.path), false);
                }
            }
        }
    }

    @Subscribe public final void onEventAsync(ReloadEvent event) {
        // Answers a reload by announcing that the app scan is done, without rescanning here.
        EventBus.getDefault().post(new AppsScanDoneEvent());
    }

    @Subscribe public final void onEventAsync(JunkGroupDoneEvent event) {
        // Clearing the task lets the next ScanCompleteEvent start a fresh JunkScanTask.
        scanTask = null;
    }

    @Subscribe public final void onEventAsync(ScanCompleteEvent event) {
        // Runs startScan on the posting thread, which can block there in the readiness wait.
        startScan();
    }

    @Subscribe public final void onEventAsync(ScanStartEvent event) {
        // Set first, so a startScan still waiting for readiness returns without creating a task.
        cancelled = true;
        if (scanTask != null) {
            scanTask.cancel();
        } else {
            // With no running task, this handler posts the done events for steps 5, 3, 4 and 2,
            // plus the cancel and boost-state events, so listeners waiting on the scan still see
            // it end.
            EventBus.getDefault().post(new JunkStepDoneEvent(5));
            EventBus.getDefault().post(new JunkStepDoneEvent(3));
            EventBus.getDefault().post(new JunkStepDoneEvent(4));
            EventBus.getDefault().post(new JunkStepDoneEvent(2));
            EventBus.getDefault().post(new JunkScanCancelledEvent());
            EventBus.getDefault().post(new BoostScanStateEvent(2));
        }
        // Cleared after the cancel, so a new scan can start.
        scanTask = null;
    }
}
