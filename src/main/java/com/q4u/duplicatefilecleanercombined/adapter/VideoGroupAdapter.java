/*
 * Backs a sectioned RecyclerView of duplicate video groups, where map key i is section i and its
 * records are that section's rows. Construction takes the caller's map and checks every record but
 * the first in each group. It then counts those records and sums their file sizes, handing count
 * and formatted size to the fragment via updateSummary. Each bound row shows name, label and path,
 * and its checkbox keeps selectedCount, totalBytes and selectedSize in step with the records'
 * checked flags. Taps on the thumbnail or name area open VideoActivity with the path in the
 * "video" extra, and refreshGroups redraws and hands back the shared map.
 */
package com.q4u.duplicatefilecleanercombined.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.ScanVideoActivity;
import com.q4u.duplicatefilecleanercombined.activity.VideoActivity;
import com.q4u.duplicatefilecleanercombined.fragment.VideoRecyclerViewFragment;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import app.cyvabex.CyvaBex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * list adapter implementation
 */
public final class VideoGroupAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
    /**
     * Shared with the caller; the checked flag on each record is the selection state read by
     * onBindViewHolder and written by the checkbox listener.
     */
    public HashMap<Integer, List<CacheRecord>> groups;
    /**
     * Starts as the sum over groups of size minus one and changes by one per checkbox click.
     */
    public int selectedCount = 0;
    public String selectedSize = "";
    Context context;
    /**
     * Running sum of File.length for checked records; a missing file counts as 0 bytes.
     */
    long totalBytes = 0;
    /**
     * Target of updateSummary, which runs during construction, so it has to be set before the
     * counting calls.
     */
    private VideoRecyclerViewFragment fragment;
    private List<String> paths;

    /**
     * Class holder
     */
    static final class VideoHolder extends SectionedViewHolder implements View.OnClickListener {
        final TextView header;
        final ImageView thumbnail;
        final CheckBox checkBox;
        final LinearLayout nameSize;
        final TextView fileName;
        final TextView fileSize;
        final TextView filePath;
        final VideoGroupAdapter adapter;

        public VideoHolder(View itemView, VideoGroupAdapter adapter) {
            super(itemView);
            this.header = (TextView) itemView.findViewById(R.id.list_item_header);
            this.nameSize = (LinearLayout) itemView.findViewById(R.id.name_size);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.fileName = (TextView) itemView.findViewById(R.id.file_name);
            this.fileSize = (TextView) itemView.findViewById(R.id.file_size);
            this.filePath = (TextView) itemView.findViewById(R.id.file_path_name);

            this.adapter = adapter;
            // Clicks on the row itself go to onClick below; the other clickable views are wired in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        /**
         * Tapping the row itself calls the inherited isFooter() and then isHeader().
         */
        @Override
        public void onClick(View v) {
            isFooter();
            isHeader();
        }
    }

    /**
     * Ctor
     */
    public VideoGroupAdapter(VideoRecyclerViewFragment fragment, HashMap<Integer, List<CacheRecord>> groups, Context context) {
        System.out.println("VideoGalleryAdapter.VideoGalleryAdapter 001");

        if (this.groups == null) {
            this.groups = new HashMap<Integer, List<CacheRecord>>();
        }
        this.fragment = fragment;
        // This replaces the empty map made above, so a null argument leaves groups null, and getSectionCount()
        // has no null check in this class.
        this.groups = groups;
        this.context = context;
        // initSelections must run first because countSelected and computeSelectedSize assume the
        // first record of each group is unchecked; both of those calls report to the fragment.
        initSelections();
        countSelected();
        selectedSize = computeSelectedSize();
    }

    @Override
    public int getSectionCount() {
        return this.groups.size();
    }

    @Override
    public int getItemCount(int i) {
        // Keys missing from the map count as empty sections.
        if (this.groups.get(i) != null) {
            return this.groups.get(i).size();
        }
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder viewHolder, int i, boolean expanded) {
        VideoHolder holder = (VideoHolder) viewHolder;
        // Section 0 is labelled "Group 1".
        String s = "Group " + (i + 1);
        holder.header.setText(s);
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder viewHolder, final int groupPosition, final int childPosition, int absolutePosition) {
        final VideoHolder holder = (VideoHolder) viewHolder;
        // The thumbnail is loaded again on each bind because holders are recycled across rows.
        FileUtils.loadThumbnail(context, groups.get(groupPosition).get(childPosition).path, holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is shown only when the context is a ScanVideoActivity; the
                // video opens either way.
                if (context instanceof ScanVideoActivity) {
                    CyvaBex.showInterstitial((ScanVideoActivity)context, false);
                }
                Intent intent = new Intent(context, VideoActivity.class);
                // The path goes through Uri.parse and back to a string before it is put in the
                // extra.
                intent.putExtra("video", (Uri.parse(groups.get(groupPosition).get(childPosition).path)).toString());
                context.startActivity(intent);
            }
        });
        holder.nameSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ScanVideoActivity) {
                    CyvaBex.showInterstitial((ScanVideoActivity)context, false);
                }
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("video", (Uri.parse(groups.get(groupPosition).get(childPosition).path)).toString());
                context.startActivity(intent);
            }
        });
        holder.fileName.setText(groups.get(groupPosition).get(childPosition).name);
        holder.fileSize.setText(groups.get(groupPosition).get(childPosition).label);
            // groupPosition and childPosition are captured at bind time, so the listener acts on
            // the record this holder was last bound to.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(groups.get(groupPosition).get(childPosition).path);
                    long length = file.length();
                    // isChecked already reflects the toggle. For example, 2 selected totalling
                    // 1500 bytes plus a newly checked 500-byte file gives 3 and 2000 bytes, which
                    // are reported after formatting.
                    if (holder.checkBox.isChecked()) {
                        groups.get(groupPosition).get(childPosition).checked = true;
                        selectedCount++;
                        totalBytes = totalBytes + length;
                        selectedSize = FileUtils.formatSize(totalBytes);
                        updateSummary();
                    } else {
                        groups.get(groupPosition).get(childPosition).checked = false;
                        selectedCount--;
                        totalBytes = totalBytes - length;
                        selectedSize = FileUtils.formatSize(totalBytes);
                        updateSummary();
                    }
                    // Once nothing is selected, the byte total is zeroed and the label set to
                    // "0.0KB". This happens after the report, so the fragment sees it only on the
                    // next updateSummary call.
                    if (selectedCount == 0) {
                        totalBytes = 0;
                        selectedSize = "0.0KB";
                    }
                }
            });
        // Programmatic setChecked does not trigger the click listener, so syncing a recycled box
        // with its record does not alter the totals.
        if ((groups.get(groupPosition).get(childPosition).checked)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.filePath.setText(groups.get(groupPosition).get(childPosition).path);
    }

    // every file except the first one of each group starts selected
    private void initSelections() {
        int gCount = getSectionCount();
        for (int i = 0; i < gCount; i++) {
            // Flags are set on the records inside the map's lists, so they persist across binds.
            List<CacheRecord> group = groups.get(i);
            for (int j = 0; j < this.groups.get(i).size(); j++) {
                if (j == 0) {
                    group.get(j).checked = false;
                } else {
                    group.get(j).checked = true;
                }
            }
        }
    }

    public void updateSummary() {
        this.fragment.updateSelectionInfo(selectedCount, selectedSize);
    }

    private int countSelected() {
        int totalGroups = getSectionCount();
        for(int i = 0; i < totalGroups; i ++) {
            int totalFiles = getItemCount(i);
            // Adds each group's size minus one; groups of 4, 2 and 3 give 3 + 1 + 2 = 6.
            selectedCount = selectedCount + (totalFiles - 1);
        }
        updateSummary();
        return selectedCount;
    }

    private String computeSelectedSize() {
        paths = new ArrayList<>();
        File file;
        totalBytes = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).size(); j++) {
                // Skipping index 0 mirrors initSelections; a group with files of 700, 400 and 600
                // bytes adds 1000.
                if ((j > 0)) {
                    file = new File(groups.get(i).get(j).path);
                    totalBytes = totalBytes + file.length();
                }
            }
        }
        System.out.println("VideoGalleryAdapter.getSelFileSize totalfilesize 00 = " + totalBytes);
        selectedSize = FileUtils.formatSize(totalBytes);
        System.out.println("VideoGalleryAdapter.getSelFileSize totalfilesize 01 = " + selectedSize);
        // The summary is reported here, and the formatted size is returned for the constructor to
        // store.
        updateSummary();
        return selectedSize;
    }
    /**
     * Asks the RecyclerView to rebind its rows from the current map and returns that same map.
     */
    public  HashMap<Integer, List<CacheRecord>> refreshGroups() {
        notifyDataSetChanged();
        return groups;
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoGroupAdapter.VideoHolder(getView(parent, viewType), this);
    }
    private View getView(ViewGroup parent, int viewType) {
        View v;
        switch (viewType)  {
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_big, parent, false);
                break;
            // Type -1 inflates the small card; any other type inflates the big card.
            case -1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_small, parent, false);
                break;
        }
        return v;
    }

    /**
     * Footers have nothing to bind.
     */
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {
    }
}
