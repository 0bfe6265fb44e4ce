/*
 * Shows groups of duplicate documents in a sectioned RecyclerView list with one section per map
 * key. The first record of each group starts unchecked and the rest checked, and the count and
 * on-disk byte total of that selection go to the fragment after each change. Each row gets an icon
 * chosen from its path. Tapping the icon or the name area hands the file to an outside viewer
 * through a FileProvider content URI and an app chooser. The checkbox listener keeps the record
 * flags, the count and the byte total in step.
 */
package com.q4u.duplicatefilecleanercombined.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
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
import android.widget.Toast;

import app.cyvabex.CyvaBex;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.ScanImageActivity;
import com.q4u.duplicatefilecleanercombined.fragment.DocRecyclerViewFragment;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DocAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
    /**
     * Count of checked records; it starts as the sum of (group size − 1) and changes by one per
     * checkbox click.
     */
    public int selectedCount = 0;
    /**
     * Formatted form of selectedBytes that is shown by the fragment.
     */
    public String selectedSize = "";
    DocRecyclerViewFragment fragment;
    /**
     * Maps each section index to its records; position 0 in each list is the copy left unchecked
     * at first.
     */
    public HashMap<Integer, List<CacheRecord>> groups;
    /**
     * Running sum of File.length() of the checked files.
     */
    long selectedBytes;
    private List<String> selectedPaths;
    Context context;

    public DocAdapter(DocRecyclerViewFragment docRecyclerViewFragment, HashMap<Integer, List<CacheRecord>> groupMap, Context context) {
        selectedBytes = 0;
        System.out.println("ImageGalleryAdapter.ImageGalleryAdapter 001");
        if (groups == null) {
            groups = new HashMap<>();
        }
        // Assigned before the calls below because each of them ends by calling the fragment
        // through updateSummary.
        fragment = docRecyclerViewFragment;
        // Kept by reference, so the checked flags set next are written into the caller's record
        // objects.
        groups = groupMap;
        this.context = context;
        // Flags first, then totals; the totals assume the index-0-unchecked pattern rather than
        // reading the flags back.
        initSelectionState();
        computeSelectedCount();
        selectedSize = computeSelectedSize();
    }

    @Override
    public final int getSectionCount() {
        // A null map gives no sections. Otherwise every index below the map size is later used as
        // a key.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public final int getItemCount(int i) {
        // A key with no list counts as an empty section here.
        return groups.get(i) != null ? groups.get(i).size() : 0;
    }

    /**
     * Unchecks position 0 and checks every later position in each group; a group of two ends as
     * false, true.
     */
    private void initSelectionState() {
        int groupCount = getSectionCount();
        for (int i = 0; i < groupCount; i++) {
            // Every key below the section count must have a list, or this throws
            // NullPointerException.
            for (int i2 = 0; i2 < groups.get(i).size(); i2++) {
                if (i2 == 0) {
                    groups.get(i).get(i2).checked = false;
                } else {
                    groups.get(i).get(i2).checked = true;
                }
            }
        }
    }

    /**
     * Hands the count and formatted size to the fragment; called after each change to either
     * value.
     */
    public final void updateSummary() {
        fragment.updateSelectionInfo(selectedCount, selectedSize);
    }

    /**
     * Adds (group size − 1) per group onto the current selectedCount. It does not reset first, so
     * it is meant to run once, from the constructor. Groups of 3, 2 and 2 give 2 + 1 + 1 = 4.
     */
    private int computeSelectedCount() {
        int groupCount = getSectionCount();
        for (int i = 0; i < groupCount; i++) {
            int itemCount = getItemCount(i);
            selectedCount += itemCount - 1;
        }
        // The size is still unset at this point; computeSelectedSize sends the summary again once
        // it is known.
        updateSummary();
        return selectedCount;
    }

    /**
     * Starts the byte total from zero and adds File.length() of every record after index 0,
     * matching the initial flags. Documents of 300 KB and 200 KB at positions 1 and 2 of one group
     * add 500 KB. A missing file adds 0, since File.length() returns 0 for it.
     */
    private String computeSelectedSize() {
        selectedPaths = new ArrayList<>();
        selectedBytes = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int i2 = 0; i2 < groups.get(i).size(); i2++) {
                if (i2 > 0) {
                    selectedBytes += new File(groups.get(i).get(i2).path).length();
                }
            }
        }
        System.out.println("ImageGalleryAdapter.getSelFileSize totalfilesize 00 = " + selectedBytes);
        selectedSize = FileUtils.formatSize(selectedBytes);
        System.out.println("ImageGalleryAdapter.getSelFileSize totalfilesize 01 = " + selectedSize);
        updateSummary();
        return selectedSize;
    }

    /**
     * One-based label over zero-based keys, so key 2 shows "Group 3".
     */
    @Override
    public final void onBindHeaderViewHolder(SectionedViewHolder holder, int i, boolean expanded) {
        ((DocViewHolder) holder).header.setText("Group " + (i + 1));
    }

    @Override
    public final void onBindViewHolder(SectionedViewHolder holder, final int i, final int i2, int absolutePosition) {
        final DocViewHolder docViewHolder = (DocViewHolder) holder;
        // Icons come from substring tests on the lowercased path, and PDF is tested before TXT, so
        // a path containing both shows the PDF icon. A path with neither gets the generic document
        // icon.
        if (groups.get(i).get(i2).path.toLowerCase().contains(".pdf")) {
            docViewHolder.thumbnail.setImageResource(R.drawable.pdf);
        } else if (groups.get(i).get(i2).path.toLowerCase().contains(".txt")) {
            docViewHolder.thumbnail.setImageResource(R.drawable.txt);
        } else {
            docViewHolder.thumbnail.setImageResource(R.drawable.doc_thumb);
        }
        // Tapping the icon opens the file in another app. The CyvaBex call runs only when the
        // context is a ScanImageActivity, because it takes that type.
        docViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (context instanceof ScanImageActivity)
                    CyvaBex.showInterstitial((ScanImageActivity) context, false);
                // Lowercasing lets ".PDF" and ".pdf" match the same checks.
                Uri uri = Uri.parse(groups.get(i).get(i2).path.trim().toLowerCase());
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file comes from the stored path itself: the Uri's getPath() would cut
                    // it at '#' or '?' and decode '%'. The Uri only serves the type checks.
                    File file = new File(groups.get(i).get(i2).path.trim());
                    // The authority string must match the provider declared for the app.
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's configured paths, and that lands in the general catch below.
                    Uri contentUri = FileProvider.getUriForFile(context, "com.q4u.duplicatefilecleanercombined.provider", file);
                    // The checks run in order and use substring matches on the lowercased path, as
                    // the icon does, so ".docx" is caught by ".doc", and a name containing several
                    // extensions takes the first branch that matches.
                    if (uri.toString().contains(".doc") || uri.toString().contains(".docx")) {
                        intent.setDataAndType(contentUri, "application/msword");
                        // The read grant is set before the chooser is built, which copies it, so the
                        // chosen viewer can read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser is started from the adapter's context, so that context must
                        // be able to start activities.
                        Intent intent2 = Intent.createChooser(intent, "Choose docs Application");
                        context.startActivity(intent2);
                    } else if (uri.toString().contains(".pdf")) {
                        intent.setDataAndType(contentUri, "application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent3 = Intent.createChooser(intent, "Choose Pdf Application");
                        context.startActivity(intent3);
                    } else if (uri.toString().contains(".ppt") || uri.toString().contains(".pptx")) {
                        intent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent4 = Intent.createChooser(intent, "Choose ppt Application");
                        context.startActivity(intent4);
                    } else if (uri.toString().contains(".xls") || uri.toString().contains(".xlsx")) {
                        intent.setDataAndType(contentUri, "application/vnd.ms-excel");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent5 = Intent.createChooser(intent, "Choose xls Application");
                        context.startActivity(intent5);
                    } else if (uri.toString().contains(".txt") || uri.toString().contains(".TXT")) {
                        // Last branch: a path matching none of the five types starts nothing and
                        // shows no message.
                        intent.setDataAndType(contentUri, "text/plain");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent6 = Intent.createChooser(intent, "Choose text Application");
                        context.startActivity(intent6);
                    }
                } catch (ActivityNotFoundException e) {
                    // startActivity throws this when nothing can handle the intent; the user gets
                    // a short toast instead of a crash.
                    Toast.makeText(context, "No activity to handle, please download a viewer.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Any other failure, including a FileProvider rejection, is only printed and
                    // the tap does nothing.
                    System.out.println("exception " + e);
                }

            }
        });
        // Same open-in-viewer handling as the icon tap, with the same checks in the same order,
        // for the name and size area.
        docViewHolder.nameSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (context instanceof ScanImageActivity)
                    CyvaBex.showInterstitial((ScanImageActivity) context, false);
                Uri uri = Uri.parse(groups.get(i).get(i2).path.trim().toLowerCase());
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(groups.get(i).get(i2).path.trim());
                    Uri contentUri = FileProvider.getUriForFile(context, "com.q4u.duplicatefilecleanercombined.provider", file);
                    if (uri.toString().contains(".doc") || uri.toString().contains(".docx")) {
                        intent.setDataAndType(contentUri, "application/msword");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent2 = Intent.createChooser(intent, "Choose docs Application");
                        context.startActivity(intent2);
                    } else if (uri.toString().contains(".pdf")) {
                        intent.setDataAndType(contentUri, "application/pdf");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent3 = Intent.createChooser(intent, "Choose Pdf Application");
                        context.startActivity(intent3);
                    } else if (uri.toString().contains(".ppt") || uri.toString().contains(".pptx")) {
                        intent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent4 = Intent.createChooser(intent, "Choose ppt Application");
                        context.startActivity(intent4);
                    } else if (uri.toString().contains(".xls") || uri.toString().contains(".xlsx")) {
                        intent.setDataAndType(contentUri, "application/vnd.ms-excel");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent5 = Intent.createChooser(intent, "Choose xls Application");
                        context.startActivity(intent5);
                    } else if (uri.toString().contains(".txt") || uri.toString().contains(".TXT")) {
                        intent.setDataAndType(contentUri, "text/plain");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intent6 = Intent.createChooser(intent, "Choose text Application");
                        context.startActivity(intent6);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No activity to handle, please download a viewer.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    System.out.println("exception " + e);
                }

            }
        });
        docViewHolder.fileName.setText(groups.get(i).get(i2).name);
        docViewHolder.fileSize.setText(groups.get(i).get(i2).label);
        docViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read from disk at click time, so a file that changed size between clicks is
                // added and removed with different lengths.
                long length = new File(groups.get(i).get(i2).path).length();
                // The box has already toggled when this listener runs, so isChecked() is the new
                // state. Checking adds one and the length; unchecking takes both away.
                if (docViewHolder.checkBox.isChecked()) {
                    groups.get(i).get(i2).checked = true;
                    selectedCount++;
                    selectedBytes += length;
                    selectedSize = FileUtils.formatSize(selectedBytes);
                    updateSummary();
                } else {
                    groups.get(i).get(i2).checked = false;
                    selectedCount--;
                    selectedBytes -= length;
                    selectedSize = FileUtils.formatSize(selectedBytes);
                    updateSummary();
                }
                // Forces the totals to zero once nothing is selected, which guards against drift
                // when a file's size changes between clicks, and tells the fragment again.
                if (selectedCount == 0) {
                    selectedBytes = 0;
                    selectedSize = "0.0KB";
                    updateSummary();
                }
            }
        });
        // Holders are recycled, so the box is set from the record on every bind. setChecked does
        // not fire the click listener, so the totals are left alone.
        if (groups.get(i).get(i2).checked) {
            docViewHolder.checkBox.setChecked(true);
        } else {
            docViewHolder.checkBox.setChecked(false);
        }
        docViewHolder.filePath.setText(groups.get(i).get(i2).path);
    }

    /**
     * View type −1 inflates the small card and any other type the big card. The same holder finds
     * its views by the same ids in both.
     */
    @Override
    public final SectionedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int layout = R.layout.list_item_card_big;
        switch (i) {
            case -1:
                layout = R.layout.list_item_card_small;
                break;
            default:
                break;
        }
        return new DocViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false), this, (byte) 0);
    }

    /**
     * Caches one row's views. The header bind reads header only, and item binds read the remaining
     * fields.
     */
    static final class DocViewHolder extends SectionedViewHolder implements View.OnClickListener {
        final TextView header;
        final LinearLayout nameSizeLayout;
        final CheckBox checkBox;
        final ImageView thumbnail;
        final TextView fileName;
        final TextView fileSize;
        final TextView filePath;
        final DocAdapter adapter;

        /**
         * The byte argument only chooses this overload, which forwards to the private constructor.
         */
        DocViewHolder(View view, DocAdapter recyclerViewAdapter, byte unused) {
            this(view, recyclerViewAdapter);
        }

        private DocViewHolder(View view, DocAdapter docAdapter) {
            super(view);
            header = (TextView) view.findViewById(R.id.list_item_header);
            nameSizeLayout = (LinearLayout) view.findViewById(R.id.name_size);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            fileName = (TextView) view.findViewById(R.id.file_name);
            fileSize = (TextView) view.findViewById(R.id.file_size);
            filePath = (TextView) view.findViewById(R.id.file_path_name);
            adapter = docAdapter;
            // The row is registered as its own listener, but onClick below is empty. Real actions
            // sit on the icon, name area and checkbox.
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
        }
    }

    /**
     * Footers are bound with no content.
     */
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {
    }
}
