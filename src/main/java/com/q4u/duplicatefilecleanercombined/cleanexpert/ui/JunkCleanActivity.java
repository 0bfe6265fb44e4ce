/*
 * Scans running processes, app caches and leftover .apk, .log and .tmp files, lists them in a
 * checkable expandable list, and removes what the user leaves selected. onCreate builds five
 * groups in the shared groups map, keyed 0 to 4, and the adapter reads them by key as list
 * position. Three scan tasks report through callbacks that fill the groups and post codes to
 * handler, which drives the header progress and, once all three scans finish, enables the clean
 * button. Cleaning runs on a worker thread whose steps each post a code that sets one done flag;
 * onCleanStepFinished waits on those flags, empties the groups and opens FullAdsInfoActivity.
 * Cache selection and cleaning need the app's accessibility service, and on newer platforms
 * scanning first waits for usage-access permission.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q4u.duplicatefilecleanercombined.MainApplication;
import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.FullAdsInfoActivity;
import com.q4u.duplicatefilecleanercombined.cleanexpert.GlobalAccessService;
import com.q4u.duplicatefilecleanercombined.cleanexpert.callback.CleanCallback;
import com.q4u.duplicatefilecleanercombined.cleanexpert.model.CleanGroup;
import com.q4u.duplicatefilecleanercombined.cleanexpert.model.CleanItem;
import com.q4u.duplicatefilecleanercombined.cleanexpert.task.CacheScanTask;
import com.q4u.duplicatefilecleanercombined.cleanexpert.task.JunkFileScanTask;
import com.q4u.duplicatefilecleanercombined.cleanexpert.task.ProcessLoadTask;
import com.q4u.duplicatefilecleanercombined.cleanexpert.utils.FileUtils;
import com.q4u.duplicatefilecleanercombined.cleanexpert.util.FreeStorageObserver;
import com.q4u.duplicatefilecleanercombined.cleanexpert.utils.ProgressAnimation;
import com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp.PermissionActivity;
import com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp.PermissionUtils;
import com.q4u.duplicatefilecleanercombined.cleanexpert.ui.view.JunkHeaderView;

import app.cyvabex.CyvaBex;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Scan and clean state lives in instance fields shared by the list callbacks, the scan callbacks,
 * handler and the clean thread.
 */
public class JunkCleanActivity extends BaseActivity {
    private JunkHeaderView header;
    private BaseExpandableListAdapter adapter;
    private LinearLayout cleanPanel;
    private RelativeLayout cleanButton;
    /**
     * Set by startScanAnimation so the progress animation starts once, on the first progress
     * message, rather than restarting for every scanned item.
     */
    private boolean headerAnimating;
    /**
     * cacheScanDone, processScanDone and fileScanDone are set by codes 4099, 4115 and 4131;
     * onScanStepFinished acts only when all three are true.
     */
    private boolean cacheScanDone = false;
    /**
     * storageCleaned, processesKilled and filesDeleted are set by codes 4352, 4353 and 4354 during
     * cleaning and are read together in onCleanStepFinished.
     */
    private boolean storageCleaned = false;
    private boolean processScanDone = false;
    private boolean processesKilled = false;
    private boolean fileScanDone = false;
    private boolean filesDeleted = false;
    /**
     * Guards beginScan so the three scan tasks start once; onScanStepFinished clears it again
     * after all scans report done.
     */
    private boolean scanStarted = false;
    private boolean receiverRegistered;
    /**
     * 0x2680 is 9856. The same code opens the accessibility settings screen and later closes it
     * through finishActivity in cleanReceiver.
     */
    private final int requestCode = 0x2680;
    private LinearLayout adsBanner;
    private CyvaBex cyvaBex;

    /**
     * True only between sending the user to the usage-access settings screen and the next
     * onActivityResult, which checks this flag instead of the request code.
     */
    private boolean awaitingUsageAccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junkclean_activity_junk_clean);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.junk_title);
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        adsBanner = (LinearLayout) findViewById(R.id.adsBannerjunk);
        cyvaBex = new CyvaBex();

        adsBanner.addView(cyvaBex.getBannerAd(this));
        toolbar.setTitleTextColor(0xffffffff);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        cleanPanel = (LinearLayout) findViewById(R.id.ll_clean);
        cleanButton = (RelativeLayout) findViewById(R.id.clean_button);

        // The button stays disabled until onScanStepFinished sees all three scans done, so
        // cleaning cannot start on half-filled groups.
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Cleaning starts only with the accessibility service on; otherwise the click
                // opens the settings flow and the button stays enabled for another try. Disabling
                // it before startClean stops a second tap from starting a second worker thread.
                if (isAccessibilityEnabled()) {
                    cleanButton.setEnabled(false);
                    startClean();
                    return;
                }
                requestAccessibility();
            }
        });

        // Resets the scan and clean flags; fileScanDone and filesDeleted keep their false field
        // initializers.
        scanStarted = false;
        cacheScanDone = false;
        storageCleaned = false;
        processScanDone = false;
        processesKilled = false;

        // Keys 0 to 4 double as group positions, because the adapter calls
        // groups.get(groupPosition), so the keys must stay contiguous from 0. Here 0 is processes,
        // 1 cache, 2 APK files, 3 temporary files and 4 log files, whatever the order of the put
        // calls.
        groups = new HashMap<Integer, CleanGroup>();
        cleanButton.setEnabled(false);

        CleanGroup group = new CleanGroup();
        group.key = 1;
        group.title = getString(R.string.cache_clean);
        group.children = new ArrayList<CleanItem>();
        groups.put(new Integer(1), group);

        group = new CleanGroup();
        group.key = 0;
        group.title = getString(R.string.process_clean);
        group.children = new ArrayList<CleanItem>();
        groups.put(new Integer(0), group);

        group = new CleanGroup();
        group.key = 2;
        group.title = getString(R.string.apk_clean);
        group.children = new ArrayList<CleanItem>();
        groups.put(new Integer(2), group);

        group = new CleanGroup();
        group.key = 3;
        group.title = getString(R.string.tmp_clean);
        group.children = new ArrayList<CleanItem>();
        groups.put(new Integer(3), group);

        group = new CleanGroup();
        group.key = 4;
        group.title = getString(R.string.log_clean);
        group.children = new ArrayList<CleanItem>();
        groups.put(new Integer(4), group);

        // JunkHeaderView supplies the loading bar, total size and message text that handler and
        // the clean steps update.
        final ExpandableListView listView = (ExpandableListView) findViewById(R.id.junk_list);
        //init header
        header = new JunkHeaderView(this, listView);
        // Left alignment for scanning messages; onScanStepFinished switches it to centered once
        // the totals are final.
        header.progressMsgView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        listView.addHeaderView(header);


        listView.setGroupIndicator(null);
        listView.setChildIndicator(null);
        listView.setDividerHeight(0);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CleanItem item = (CleanItem) adapter.getChild(groupPosition, childPosition);
                // Outside the APK group, tapping a non-deletable row flips visible on the
                // deletable rows that follow it, up to the next non-deletable row. A non-deletable
                // row acts as a header that shows or hides its own entries. Returning false leaves
                // the framework's default click handling in place.
                if (groupPosition != 2 && !item.deletable && !(groupPosition == 5 && !item.deletable && item.path != null)) {
                    int childLen = adapter.getChildrenCount(groupPosition);
                    for (int i = childPosition + 1; i < childLen; ++i) {
                        CleanItem item2 = (CleanItem) adapter.getChild(groupPosition, i);
                        if (!item2.deletable) {
                            break;
                        }
                        item2.visible = !item2.visible;
                    }

                    adapter.notifyDataSetChanged();

                    return false;
                }
                return false;
            }
        });

        // Reads straight from groups and holds no copy, so any change to the map or to a group's
        // children shows after notifyDataSetChanged.
        adapter = new BaseExpandableListAdapter() {

            public int getGroupCount() {
                return groups.size();
            }

            // A null children list counts as zero rows. onCleanStepFinished sets every group's
            // children to null after cleaning, and this check keeps the list drawable then.
            public int getChildrenCount(int groupPosition) {
                return (groups.get(groupPosition)).children != null ? (groups.get(groupPosition)).children.size() : 0;
            }

            public Object getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            public Object getChild(int groupPosition, int childPosition) {
                return (groups.get(groupPosition)).children.get(childPosition);
            }

            // Every id is 0 and hasStableIds is false, so the list cannot track rows by id across
            // data changes.
            public long getGroupId(int groupPosition) {
                return 0;
            }

            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            public boolean hasStableIds() {
                return false;
            }

            // Binds a group row: title, group size, an arrow for the expanded state and a
            // select-all box for the whole group.
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                View view;
                final GroupViewHolder holder;
                // Group rows reuse convertView through the holder stored in its tag, so the click
                // listener below is rebound on every call to point at the group now shown.
                if (convertView == null) {
                    view = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.junkclean_group_list, null);
                    holder = new JunkCleanActivity.GroupViewHolder();
                    holder.nameLabel = (TextView) view.findViewById(R.id.package_name);
                    holder.sizeLabel = (TextView) view.findViewById(R.id.package_size);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.btn_select);
                    holder.arrow = (ImageView) view.findViewById(R.id.arrow);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (JunkCleanActivity.GroupViewHolder) view.getTag();
                }

                if (isExpanded == false) {
                    holder.arrow.setImageResource(R.drawable.down);
                } else {
                    holder.arrow.setImageResource(R.drawable.up);
                }

                // Looked up by position, which equals the group key.
                final CleanGroup group = (CleanGroup) groups.get(groupPosition);
                holder.nameLabel.setText(group.title);
                holder.sizeLabel.setText(FileUtils.formatFileSize(JunkCleanActivity.this, group.size));

                System.out.println("JunkCleanActivity.getGroupView " + group.title + " " + group.checkedCount + " " + group.children);

                // The group box shows as checked only when every child is counted in checkedCount. A
                // group with no children, or only some children selected, shows as unchecked.
                holder.checkBox.setChecked(group.checkedCount > 0
                        && group.children != null && group.checkedCount == group.children.size());

                // A group whose size is 0 cannot be selected as a whole; its box is disabled.
                holder.checkBox.setEnabled(group.size > 0);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        System.out.println("JunkCleanActivity.onClick " + group.key + " " + group.title + " " + group.children);

                        CheckBox checkBox = (CheckBox) v;
                        // The cache group is recognized by its title string. Without the
                        // accessibility service its box is unticked again and the settings flow
                        // opens, so cache rows cannot be selected in bulk.
                        if (group.title.equals(getString(R.string.cache_clean))
                                && !isAccessibilityEnabled()) {
                            checkBox.setChecked(false);
                            requestAccessibility();
                            return;
                        }

                        // selectAll keeps the state of the last group box clicked, whichever group
                        // it was, and onCleanStepFinished later uses it to decide which clean
                        // steps to wait for.
                        selectAll = checkBox.isChecked();
                        System.out.println("JunkCleanActivity.onCheckedChanged");


                        // Every child, header rows included, takes the new state, and checkedCount
                        // is set to match so the box reads as fully checked or fully clear.
                        Iterator<CleanItem> iterator = group.children.iterator();
                        while (iterator.hasNext()) {
                            CleanItem child = iterator.next();
                            child.checked = selectAll;
                        }

                        if (selectAll) {
                            group.checkedCount = group.children.size();
                        } else {
                            group.checkedCount = 0;
                        }

                        // Redraws rows and group boxes, then recomputes the selected total shown
                        // in the header.
                        notifyDataSetChanged();
                        updateSelectedSize();

                    }
                });


                return view;
            }

            // Binds one entry row. convertView is never reused: each call inflates a layout chosen
            // by visibility and deletability, so a recycled view of the wrong kind is never shown.
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                View view;
                JunkCleanActivity.ChildViewHolder holder;
                final CleanGroup group = (CleanGroup) groups.get(groupPosition);
                final CleanItem item = (CleanItem) group.children.get(childPosition);

                System.out.println("JunkCleanActivity.getChildView " + group.key + " " + item.label);
                // Rows with visible false inflate an empty layout. This is how the header toggle
                // above hides entries without removing them from the list.
                if (item.visible) {
                    if (item.deletable) {
                        view = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.junkclean_level2_item_list, null);
                    } else {
                        view = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.junkclean_level1_item_list, null);
                    }

                    holder = new JunkCleanActivity.ChildViewHolder();
                    holder.nameLabel = (TextView) view.findViewById(R.id.junk_type);
                    holder.sizeLabel = (TextView) view.findViewById(R.id.junk_size);
                    holder.icon = (ImageView) view.findViewById(R.id.app_image);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.btn_select);

                    // Only the process group (0) and the APK group (2) show icons.
                    if (groupPosition == 0 || groupPosition == 2) {
                        holder.icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }

                    if (groupPosition == 0) {
                        ApplicationInfo appInfo = null;
                        try {
                            // Group 0 rows are running packages, so the icon comes from the
                            // installed app. An unknown package leaves the icon view as inflated.
                            appInfo = getPackageManager().getApplicationInfo(item.packageName, 0);
                            Drawable appIcon = getPackageManager().getApplicationIcon(appInfo);

                            holder.icon.setImageDrawable(appIcon);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (groupPosition == 2) {
                        try {
                            // APK rows are files that may not be installed. getPackageArchiveInfo
                            // parses the archive, and sourceDir and publicSourceDir point at the
                            // file so getApplicationIcon can load resources from it. A file that
                            // cannot be parsed yields null, and the exception that follows is
                            // caught, leaving no icon.
                            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(item.path, 0);

                            packageInfo.applicationInfo.sourceDir = item.path;
                            packageInfo.applicationInfo.publicSourceDir = item.path;

                            Drawable appIcon = getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                            holder.icon.setImageDrawable(appIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        holder.icon.setImageDrawable(null);
                    }

                    // Per-row toggle; it moves the group's checkedCount so the group box reflects
                    // the row states, then refreshes the selected total.
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox) v;
                            item.checked = checkBox.isChecked();

                            if (item.checked) {
                                // checkedCount is a running count of checked children, and the group box
                                // compares it with children.size(). Each click must move it by
                                // exactly one for the two to stay in step.
                                group.checkedCount++;
                            } else {
                                group.checkedCount--;
                            }

                            notifyDataSetChanged();
                            updateSelectedSize();
                        }
                    });

                    // Set after the listener is attached; setChecked does not call an
                    // OnClickListener, so binding never changes checkedCount.
                    holder.checkBox.setChecked(item.checked);


                    holder.nameLabel.setText(item.label);
                    holder.sizeLabel.setText(FileUtils.formatFileSize(JunkCleanActivity.this, item.size));
                } else {
                    view = LayoutInflater.from(JunkCleanActivity.this).inflate(R.layout.junkclean_item_null, null);
                }

                return view;
            }

            // Every row is selectable so onChildClick fires for all of them, including rows hidden
            // through the empty layout.
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };

        listView.setAdapter(adapter);

        //load scan
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Usage access is checked only above API 25, that is from Android 8.0. Without it the
            // scan waits until the user returns from settings; FLAG_ACTIVITY_NO_HISTORY keeps that
            // screen out of the back stack.
            if (PermissionUtils.hasUsageStatsAccess(JunkCleanActivity.this)) {
                beginScan();
            } else {
                awaitingUsageAccess = true;
                startActivityForResult(
                        new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY),
                        101);
            }
        } else {
            beginScan();
        }
    }

    /**
     * Single entry point for the scans, called from onCreate and onActivityResult; scanStarted
     * makes a repeat call a no-op while scanning.
     */
    private void beginScan() {
        if (!scanStarted) {
            scanStarted = true;
            startScanTasks();
        }
    }

    /**
     * Any result arriving while awaitingUsageAccess is set counts as the return from usage-access
     * settings. The flag is cleared whether or not access was granted, so a refusal leaves the
     * scan unstarted for this activity instance.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (awaitingUsageAccess) {
            if (PermissionUtils.hasUsageStatsAccess(JunkCleanActivity.this)) {
                beginScan();
            }
            awaitingUsageAccess = false;
        }
    }

    /**
     * Walks every child of every group and adds item.size for rows that are checked and not
     * deletable. Example: two such rows of 1,000 and 2,500 bytes give 3,500 bytes, formatted by
     * FileUtils. The text goes into the header message and into selectedSize, which the completion
     * screen shows.
     */
    public final void updateSelectedSize() {
        long size = 0;
        for (CleanGroup group : groups.values()) {
            for (CleanItem item : group.children) {
                if (!item.deletable && item.checked) {
                    size += item.size;
                }
            }
        }

        String formattedSize = FileUtils.formatFileSize(this, size);
        header.progressMsgView.setText(getString(R.string.selected) + formattedSize);
        selectedSize = formattedSize;
    }

    /**
     * Starts the process, cache and junk-file scans together. Each callback forwards start and
     * per-item progress to handler and fills its groups on finish; the finish codes 4115, 4099 and
     * 4131 each lead to onScanStepFinished.
     */
    private void startScanTasks() {
        // Process load
        new ProcessLoadTask(new CleanCallback() {
            // handler ignores 4113, so the process scan's start has no visible effect.
            public void onStart() {
                JunkCleanActivity.this.handler.obtainMessage(4113).sendToTarget();
            }

            public void onItemScanned(CleanItem item) {
                Message msg = JunkCleanActivity.this.handler.obtainMessage(4114);
                msg.obj = item;
                msg.sendToTarget();
            }

            // All process rows go into group 0, checkedCount is set to the full row count, and the
            // group size is the sum of their sizes.
            public void onScanFinished(ArrayList<CleanItem> items) {
                CleanGroup group = groups.get(0);
                group.children.addAll(items);
                group.checkedCount = group.children.size();

                for (CleanItem item : items) {
                    group.size += item.size;
                }

                // Posted only after group 0 is filled, so the refresh in handler shows the new
                // rows.
                JunkCleanActivity.this.handler.obtainMessage(4115).sendToTarget();
            }
        }).execute();

        // Cache
        new CacheScanTask(JunkCleanActivity.this, new CleanCallback() {
            public void onStart() {
                JunkCleanActivity.this.handler.obtainMessage(4097).sendToTarget();
            }

            public void onItemScanned(CleanItem item) {
                Message msg = JunkCleanActivity.this.handler.obtainMessage(4098);
                msg.obj = item;
                msg.sendToTarget();
            }

            // Flattens each app entry and then its own entries into group 1, so a non-deletable
            // row is followed by the rows that onChildClick shows and hides under it.
            public void onScanFinished(ArrayList<CleanItem> items) {
                System.out.println("JunkCleanActivity.onFinish 000");
                CleanGroup group = groups.get(1);
                System.out.println("JunkCleanActivity.onFinish 001");
                for (CleanItem appItem : items) {
                    group.children.add(appItem);
                    if (appItem.children != null) {
                        group.children.addAll(appItem.children);
                    }
                }

                System.out.println("JunkCleanActivity.onFinish 002");
                // Without the accessibility service, every cache entry is left unchecked and checkedCount
                // stays at its previous value, so nothing from this group counts as selected.
                if (!isAccessibilityEnabled()) {
                    Iterator<CleanItem> iterator = group.children.iterator();
                    while (iterator.hasNext()) {
                        CleanItem child = iterator.next();
                        child.checked = false;
                    }
                } else {
                    group.checkedCount = group.children.size();
                }
                System.out.println("JunkCleanActivity.onFinish " + group.children.size()
                        + " " + group.checkedCount);

                // Orders the flattened rows by the reverse of CleanItem's natural order.
                Collections.sort(group.children);
                Collections.reverse(group.children);

                // Only the top-level entries in items add to the group size; the flattened
                // children added above are not summed.
                for (CleanItem item : items) {
                    group.size += item.size;
                }
                System.out.println("0345 step 0");
                JunkCleanActivity.this.handler.obtainMessage(4099).sendToTarget();
            }
        }).execute();

        // Junk File
        new JunkFileScanTask(new CleanCallback() {
            public void onStart() {
                JunkCleanActivity.this.handler.obtainMessage(4129).sendToTarget();
            }

            public void onItemScanned(CleanItem item) {
                System.out.println("JunkCleanActivity.onProgress " + item.path);
                Message msg = JunkCleanActivity.this.handler.obtainMessage(4130);
                msg.obj = item;
                msg.sendToTarget();
            }

            // Each scanned item is a bucket whose first child's extension picks the group.
            // Example: a first child ending in .temp goes to group 3, .log to 4 and .apk to 2; any
            // other ending leaves groupId at 0, the process group. get(0) requires each bucket to
            // have at least one child.
            public void onScanFinished(ArrayList<CleanItem> items) {

                System.out.println("JunkCleanActivity.onFinish size " + items.size());
                for (CleanItem item : items) {
                    ArrayList<CleanItem> itemChildren = item.children;

                    int groupId = 0;
                    String itemFilePath = itemChildren.get(0).path;
                    System.out.println("JunkCleanActivity.onFinish " + itemFilePath);
                    if (itemFilePath.endsWith(".apk")) {
                        groupId = 2;
                    } else if (itemFilePath.endsWith(".log")) {
                        groupId = 4;
                    } else if (itemFilePath.endsWith(".tmp")
                            || itemFilePath.endsWith(".temp")) {
                        groupId = 3;
                    }

                    CleanGroup group = groups.get(groupId);
                    group.children.addAll(item.children);
                    group.checkedCount = group.children.size();
                    group.size = item.size;

                    System.out.println("JunkCleanActivity.on " + group.key
                            + " " + group.children.size());
                }

                JunkCleanActivity.this.handler.obtainMessage(4131).sendToTarget();
            }
        }).execute();
    }

    // Message codes: 4097-4099 cache scan, 4113-4115 process scan, 4129-4131 file scan,
    // 4352 storage freed, 4353 processes killed, 4354 files deleted
    Handler handler = new Handler() {
        // Runs on the thread that created the activity, so scan callbacks and the clean thread
        // touch the views only through these codes.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int type = msg.what;

            // All three finish flags together mean that all three scans have finished.
            switch (type) {
                // Start and per-item progress of the cache scan share one branch; the start
                // message carries no item, hence the null check. Each message also refreshes the
                // header total from every group's size.
                case 4097:
                case 4098:
                    startScanAnimation();
                    if (msg.obj != null) {
                        CleanItem item = (CleanItem) msg.obj;
                        header.progressMsgView.setText(getString(R.string.junk_clean_scanning) + item.packageName);
                    }

                    header.totalSizeView.setText(FileUtils.formatFileSize(JunkCleanActivity.this, totalSize()));
                    break;
                case 4099:
                    cacheScanDone = true;
                    System.out.println("0345 step 1");
                    onScanStepFinished();
                    break;
                case 4113:
                    break;
                // Process progress carries an item, whose package name is shown.
                case 4114: {
                    startScanAnimation();
                    CleanItem item = (CleanItem) msg.obj;
                    header.progressMsgView.setText(getString(R.string.junk_clean_scanning) + item.packageName);

                    header.totalSizeView.setText(FileUtils.formatFileSize(JunkCleanActivity.this, totalSize()));
                    break;
                }
                case 4115:
                    processScanDone = true;
                    onScanStepFinished();
                    break;
                case 4129:
                    break;
                // File-scan progress shows the file path rather than a package name.
                case 4130: {
                    startScanAnimation();
                    CleanItem item = (CleanItem) msg.obj;
                    header.progressMsgView.setText(getString(R.string.junk_clean_scanning) + item.path);

                    header.totalSizeView.setText(FileUtils.formatFileSize(JunkCleanActivity.this, totalSize()));
                    break;
                }
                case 4131:
                    fileScanDone = true;
                    onScanStepFinished();
                    break;
                // Any 4352 finishes the storage step, including the one startClean sends with
                // hanged set after a failed reflective call.
                case 4352: {
                    storageCleaned = true;
                    onCleanStepFinished();

                    Bundle data = msg.getData();
                    if (data != null) {
                        boolean hanged = data.getBoolean("hanged", false);
                    }
                    break;
                }
                case 4353:
                    System.out.println("0348 step 1");
                    processesKilled = true;
                    onCleanStepFinished();
                    break;
                case 4354:
                    filesDeleted = true;
                    onCleanStepFinished();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Animates the loading bar from its current progress to 90 points higher over five seconds.
     * Example: from 0 it runs toward 90, and the 500 ms finish animation in onScanStepFinished
     * takes it to 100.
     */
    private void startScanAnimation() {
        if (!headerAnimating) {
            JunkHeaderView header = this.header;
            header.animation = new ProgressAnimation(header.loadingBar, header.loadingBar.getProgress(),
                    header.loadingBar.getProgress() + 90);
            header.animation.setDuration(5000L);
            header.loadingBar.startAnimation(header.animation);
            headerAnimating = true;
        }
    }

    /**
     * Called after each scan's finish code. Every call refreshes the list so that scan's rows show
     * at once; the finishing work runs only on the call that sees all three scans done.
     */
    private void onScanStepFinished() {
        adapter.notifyDataSetChanged();

        if (processScanDone && cacheScanDone && fileScanDone) {
            scanStarted = false;
            // animation must already exist at this point. It is created only by
            // startScanAnimation, which runs on progress messages.
            header.animation.cancel();
            // Runs the bar from wherever it stopped to 100 in half a second, then slides in the
            // clean panel.
            ProgressAnimation finishAnimation = new ProgressAnimation(header.loadingBar,
                    header.loadingBar.getProgress(), 100.0F);
            finishAnimation.setDuration(500L);
            header.loadingBar.startAnimation(finishAnimation);
            Animation animFrontToRear = AnimationUtils.loadAnimation(JunkCleanActivity.this, R.anim.ltr);
            cleanPanel.setVisibility(View.VISIBLE);
            cleanPanel.setAnimation(animFrontToRear);

            String totalSize = FileUtils.formatFileSize(JunkCleanActivity.this, totalSize());
            header.totalSizeView.setText(totalSize);
            // updateSelectedSize below replaces this text at once with the selected rather than
            // the scanned total.
            header.progressMsgView.setText(getString(R.string.selected) + totalSize);
            header.progressMsgView.setGravity(Gravity.CENTER);
            cleanButton.setEnabled(true);
            updateSelectedSize();
        }
    }

    /**
     * Called after each clean code. Which steps must be done depends on selectAll: if the last
     * group box click unticked a group, or none was clicked, only process killing and file
     * deletion are awaited; if it ticked one, cache freeing (4352) is awaited too.
     */
    private void onCleanStepFinished() {
        System.out.println("0348 step 2 " + processesKilled + " " + storageCleaned + " " + filesDeleted + " " + selectAll);

        if (!selectAll) {
            if (processesKilled && filesDeleted) {
                // The completion screen is scheduled only when a dialog exists; startClean creates
                // it before starting the worker that sends these codes.
                if (progressDialog != null) {
                    // After three seconds the dialog is dismissed, this activity finishes and
                    // FullAdsInfoActivity opens with the selected size as its footer.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            finish();
                            System.out.println("checking the key junk file value 01");
                            Intent intent = new Intent(JunkCleanActivity.this, FullAdsInfoActivity.class);
                            intent.putExtra("_header", getString(R.string.junk_cleaned));
                            intent.putExtra("_footer", getString(R.string.clean_by) + " " + selectedSize);
                            startActivity(intent);
                        }
                    }, 3000);
                }

                header.progressMsgView.setText(getString(R.string.clean_complete));
                header.totalSizeView.setText(FileUtils.formatFileSize(JunkCleanActivity.this, 0));

                // Groups keep their keys but lose their rows and sizes, so the list shows only
                // empty group rows and the header total reads zero.
                for (CleanGroup group : groups.values()) {
                    group.size = 0;
                    group.children = null;
                }

                adapter.notifyDataSetChanged();
            }

        } else {
            // In this branch the dialog is dismissed at once and the switch to the completion
            // screen follows after 450 ms.
            if (processesKilled && storageCleaned && filesDeleted) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                header.progressMsgView.setText(getString(R.string.clean_complete));
                header.totalSizeView.setText(FileUtils.formatFileSize(JunkCleanActivity.this, 0));

                for (CleanGroup group : groups.values()) {
                    group.size = 0;
                    group.children = null;
                }

                adapter.notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Intent intent = new Intent(JunkCleanActivity.this, FullAdsInfoActivity.class);
                        intent.putExtra("_header", getString(R.string.junk_cleaned));
                        intent.putExtra("_footer", getString(R.string.clean_by) + " " + selectedSize);
                        startActivity(intent);
                    }
                }, 450);
            }
        }
    }

    /**
     * Shows a cancelable progress dialog and runs three clean steps in order on a new thread: kill
     * processes, free cache storage, delete files. The first two post 4353 and 4352 from here; the
     * file step hands handler to FileUtils.deleteFiles.
     */
    private void startClean() {
        progressDialog = ProgressDialog.show(JunkCleanActivity.this, null, "Cleaning...", true, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only checked rows of group 0 are acted on, and killBackgroundProcesses is called
                // only with a non-empty package name.
                for (CleanItem item : groups.get(0).children) {
                    if (item.checked) {
                        String packageName = item.packageName;

                        System.out.println((new StringBuilder()).append("CleanUtil.killAppProcesses ").append(packageName).toString());
                        if (packageName != null && !packageName.isEmpty()) {
                            ActivityManager localActivityManager = (ActivityManager) MainApplication.getInstance().getSystemService("activity");
                            localActivityManager.killBackgroundProcesses(packageName);
                        }
                    }
                }
                System.out.println("0348 step 0");
                // Sent once after the loop, even when no row was checked, so processesKilled is
                // set either way.
                JunkCleanActivity.this.handler.obtainMessage(4353).sendToTarget();

                // clean storage
                if (groups.get(1).checkedCount > 0) {
                    // Cache clearing runs only when at least one cache row is counted as checked.
                    Handler handler = JunkCleanActivity.this.handler;
                    boolean hanged = false;
                    Context context = MainApplication.getInstance();
                    boolean fail = false;
                    File cacheDir = context.getExternalCacheDir();
                    if (cacheDir != null) {
                        // delete other apps cache dir
                        PackageManager pm = context.getPackageManager();
                        List<ApplicationInfo> installedPkgs = pm.getInstalledApplications(PackageManager.GET_GIDS);
                        for (ApplicationInfo pkg : installedPkgs) {
                            // Builds each installed package's external cache path by swapping this
                            // app's package name inside its own path. Example: with own path
                            // .../Android/data/P/cache for package P, package Q gives
                            // .../Android/data/Q/cache; paths that do not exist or are not
                            // directories are skipped.
                            String otherAppDir = cacheDir.getAbsolutePath().replace(context.getPackageName(), pkg.packageName);

                            File otherFile = new File(otherAppDir);
                            if (otherFile.exists() && otherFile.isDirectory()) {
                                FileUtils.deleteRecursively(otherFile);

                            }
                        }

                        try {
                            // free storage
                            Method method = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                            // freeStorageAndNotify is a hidden PackageManager method, so it is
                            // looked up by name at run time; Long.MAX_VALUE requests as much free
                            // space as possible, and FreeStorageObserver receives handler for the
                            // result.
                            method.invoke(pm, Long.MAX_VALUE, new FreeStorageObserver(handler));
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                            fail = true;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            fail = true;
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            fail = true;
                        }

                        // When the reflective call fails, 4352 is sent here with hanged true so
                        // the storage step still completes.
                        if (fail) {
                            hanged = true;
                            Message msg = handler.obtainMessage(4352);
                            Bundle data = new Bundle();
                            data.putBoolean("hanged", hanged);
                            msg.setData(data);
                            msg.sendToTarget();
                        }
                    }
                } else {
                    // Nothing in the cache group is selected: the storage step is done at once.
                    JunkCleanActivity.this.handler.obtainMessage(4352).sendToTarget();
                }

                // clean files
                ArrayList<CleanItem> deleteItems = new ArrayList<>();

                // Collects APK, log and temporary file rows from groups 2, 4 and 3, then drops
                // unchecked ones so only selected files reach deleteFiles.
                deleteItems.addAll(groups.get(2).children);
                deleteItems.addAll(groups.get(4).children);
                deleteItems.addAll(groups.get(3).children);

                Iterator it = deleteItems.iterator();
                while (it.hasNext()) {
                    CleanItem item = (CleanItem) it.next();
                    if (!item.checked) {
                        it.remove();
                    }
                }

                // deleteFiles receives handler, the target of the 4354 files-deleted code.
                FileUtils.deleteFiles(deleteItems, JunkCleanActivity.this.handler);
            }
        }).start();
    }

    /**
     * Opens the accessibility settings screen, registers cleanReceiver for the broadcast that
     * closes it, and shows PermissionActivity half a second later. Each call registers the
     * receiver again; receiverRegistered only records that at least one registration happened.
     */
    private void requestAccessibility() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityForResult(intent, requestCode);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.quantum.settings.junk_clean.action");
        registerReceiver(cleanReceiver, iFilter);
        receiverRegistered = true;

        // Posted 500 ms after the settings screen is started, so the prompt is launched after it;
        // FLAG_ACTIVITY_NEW_TASK starts it in a new task.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                String msg = getString(R.string.clean_permission_msg);
                Intent intent = (new Intent(JunkCleanActivity.this, PermissionActivity.class))
                        .putExtra("_permission_title", msg)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, 500);
    }

    /**
     * Last state set by a group select-all box; false until one is clicked.
     */
    boolean selectAll;


    /**
     * Sums the size of every group; the header total during scanning and at scan end comes from
     * here.
     */
    private long totalSize() {
        long size = 0L;

        Iterator<CleanGroup> iterator = groups.values().iterator();
        while (iterator.hasNext()) {
            CleanGroup group = iterator.next();
            size += group.size;
        }

        return size;
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, just finishes this activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On the junk-clean action, closes the settings activity started with requestCode, bringing
     * the user back here.
     */
    private BroadcastReceiver cleanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("JunkCleanActivity.onReceive " + intent.getAction());
            if (intent.getAction().equals("com.quantum.settings.junk_clean.action")) {
                finishActivity(requestCode);
            }
        }
    };

    /**
     * Formatted selected total from updateSelectedSize, used as the completion screen's footer;
     * null until the first update.
     */
    String selectedSize;
    /**
     * Created by startClean and dismissed in onCleanStepFinished.
     */
    ProgressDialog progressDialog;

    /**
     * Looks for this app's GlobalAccessService in the secure settings; the id is the package name,
     * '/' (File.separator on Android) and the class name. Example: an enabled list "a/b.X:P/C",
     * with P/C this id, splits into "a/b.X" then "P/C", and the second matches. A missing
     * ACCESSIBILITY_ENABLED setting leaves the flag 0 and the result false.
     */
    private boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        final String service = getPackageName() + File.separator + GlobalAccessService.class.getName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);

        } catch (android.provider.Settings.SettingNotFoundException e) {
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {

            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }

        }

        return false;
    }


    /**
     * Shared between the adapter, scan callbacks, handler and clean thread; null until onCreate
     * fills it.
     */
    HashMap<Integer, CleanGroup> groups = null;

    /**
     * Caches a group row's views in the row tag for reuse by getGroupView.
     */
    public static final class GroupViewHolder {
        public ImageView arrow;
        public TextView nameLabel;
        public CheckBox checkBox;
        public TextView sizeLabel;
    }

    /**
     * Filled on every getChildView call, since child rows are always freshly inflated.
     */
    public static final class ChildViewHolder {
        public ImageView icon;
        public TextView nameLabel;
        public CheckBox checkBox;
        public TextView sizeLabel;
    }

    /**
     * Unregisters cleanReceiver only if requestAccessibility registered it, since unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiverRegistered) {
            unregisterReceiver(cleanReceiver);
        }
    }

}
