/*
 * Backs a sectioned RecyclerView of duplicate image groups, where map key i is section i and its
 * records are that section's rows. The constructor adopts the caller's map and marks every record
 * except the first of each group as checked. It then counts those records and sums their file
 * sizes, reporting count and formatted size to the fragment through updateSummary. Binding fills a
 * row from its record, and checkbox clicks adjust selectedCount, totalBytes and selectedSize and
 * report again. Taps on the thumbnail or name area open ImageActivity with the trimmed path.
 * Sections are read by keys 0 to size-1, so keys are expected to run from 0 without gaps.
 */
package com.q4u.duplicatefilecleanercombined.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.q4u.duplicatefilecleanercombined.activity.ImageActivity;
import com.q4u.duplicatefilecleanercombined.activity.ScanImageActivity;
import com.q4u.duplicatefilecleanercombined.fragment.ImageRecyclerViewFragment;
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
public final class ImageGroupAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
   /**
    * Maps section index to records. The checked flag on each record is the selection state, and
    * because the caller's map is kept, those flags are visible to anyone holding the same map.
    */
   public  HashMap<Integer, List<CacheRecord>> groups;
    Context context;
    /**
     * Count of checked records: it starts as the sum of group size minus one, then moves by one on
     * each checkbox click.
     */
    public int selectedCount = 0;
    public String selectedSize = "";
    /**
     * Sum of File.length over checked records, which is 0 for a path with no file; selectedSize is
     * its formatted form.
     */
    long totalBytes = 0;
    /**
     * Receives updateSelectionInfo from updateSummary, which the constructor already calls, so it
     * must be non-null when passed in.
     */
    ImageRecyclerViewFragment fragment;
    private List<String> paths;

    /**
     * Class holder
     */
    static final class ImageHolder extends SectionedViewHolder implements View.OnClickListener {
        final TextView fileName;
        final TextView fileSize;
        final TextView filePath;

        final TextView header;
        final ImageView thumbnail;
        final CheckBox checkBox;
        final LinearLayout nameSize;
        final ImageGroupAdapter adapter;

        private ImageHolder(View itemView, ImageGroupAdapter adapter) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.list_item_header);
            nameSize = (LinearLayout) itemView.findViewById(R.id.name_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            fileSize = (TextView) itemView.findViewById(R.id.file_size);
            filePath = (TextView) itemView.findViewById(R.id.file_path_name);

            this.adapter = adapter;
            // Row clicks land in the empty onClick below; the thumbnail, name area and checkbox
            // get their own listeners at bind time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Ctor
     */
    public ImageGroupAdapter(ImageRecyclerViewFragment fragment, HashMap<Integer, List<CacheRecord>> groups, Context context) {
        System.out.println("ImageGalleryAdapter.ImageGalleryAdapter 001");

        if (this.groups == null) {
            this.groups = new HashMap<>();
        }
        this.fragment =fragment;
        // The argument replaces the map just created, so this adapter shares the caller's map and
        // writes selection flags into its records.
        this.groups = groups;
         this.context = context;
        // Order matters: initSelections sets the flags that countSelected and computeSelectedSize
        // assume. Each of the last two calls updateSummary, so the fragment is updated during
        // construction.
        initSelections();
        countSelected();
        selectedSize = computeSelectedSize();
    }

    @Override
    public int getSectionCount() {
        // A null map is treated as having no sections.
        if (this.groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public int getItemCount(int i) {
        // A key absent from the map yields an empty section.
        if (this.groups.get(i) != null) {
            return this.groups.get(i).size();
        }
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder viewHolder, int i, boolean expanded) {
        ImageHolder holder = (ImageHolder) viewHolder;
        // Headers are numbered from 1, so section 0 shows "Group 1".
        String s = "Group " + (i + 1);
        holder.header.setText(s);
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder viewHolder, final int groupPosition, final int childPosition, int absolutePosition) {
        final ImageHolder holder = (ImageHolder) viewHolder;
        FileUtils.loadThumbnail(context,groups.get(groupPosition).get(childPosition).path, holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ScanImageActivity) {
                    CyvaBex.showInterstitial((ScanImageActivity)context, false);
                }
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("image",(groups.get(groupPosition).get(childPosition).path).trim());
                context.startActivity(intent);
            }
        });
        // The name and size area repeats the thumbnail action.
        holder.nameSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ScanImageActivity) {
                    CyvaBex.showInterstitial((ScanImageActivity)context, false);
                }
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("image",(groups.get(groupPosition).get(childPosition).path).trim());
                context.startActivity(intent);
            }
        });
        holder.fileName.setText(groups.get(groupPosition).get(childPosition).name);
        holder.fileSize.setText(groups.get(groupPosition).get(childPosition).label);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(groups.get(groupPosition).get(childPosition).path);
                    long length = file.length();
                    // The checkbox has already toggled when onClick runs, so isChecked is the new
                    // state. For example, with 3 selected totalling 600 bytes, unchecking a
                    // 200-byte file gives 2 and 400 bytes, which are formatted and reported.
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
                    // This reset runs after updateSummary, so selectedSize becomes "0.0KB" while
                    // the fragment keeps the formatSize label until the next report.
                    if (selectedCount == 0) {
                        totalBytes = 0;
                        selectedSize = "0.0KB";
                    }
                }
            });
        // setChecked does not fire the click listener, so restoring the box from the record on a
        // recycled holder leaves the counts unchanged.
        if ((groups.get(groupPosition).get(childPosition).checked)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.filePath.setText(groups.get(groupPosition).get(childPosition).path);
    }

    // every file except the first one of each group starts selected
    private void initSelections() {
        final int gCount = getSectionCount();
        for (int i = 0; i < gCount; i++) {
            List<CacheRecord> group = groups.get(i);
            // Flags are written through group, the list held in the map, so these are the values
            // onBindViewHolder later shows.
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
            // Adds size minus one per group, matching the records initSelections checked; groups
            // of 3 and 2 give 2 + 1 = 3.
            selectedCount = selectedCount + (totalFiles - 1);
        }
        updateSummary();
        return selectedCount;
    }

    private String computeSelectedSize() {
        paths = new ArrayList<String>();
        File file;
        totalBytes = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).size(); j++) {
                // Only positions after 0 are summed, which are the same records initSelections
                // checked; files of 100, 200 and 300 bytes in one group give 500.
                if ((j > 0)) {
                    file = new File(groups.get(i).get(j).path);
                    totalBytes = totalBytes + file.length();
                }
            }
        }
        System.out.println("ImageGalleryAdapter.getSelFileSize totalfilesize 00 = " + totalBytes);
        // The value is stored here and also returned, so the constructor's assignment writes the
        // same value again.
        selectedSize = FileUtils.formatSize(totalBytes);
        System.out.println("ImageGalleryAdapter.getSelFileSize totalfilesize 01 = " + selectedSize);
        updateSummary();
        return selectedSize;
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(getView(parent, viewType), this);
    }

    private View getView(ViewGroup parent, int viewType) {
        View v;
        switch (viewType)  {
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_big, parent, false);
                break;
            // View type -1 gets the small card layout; every other type gets the big one.
            case -1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_small, parent, false);
                break;
        }
        return v;
    }

    /**
     * Footers bind nothing.
     */
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {
    }
}
