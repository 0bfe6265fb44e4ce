/*
 * Shows groups of duplicate audio files in a sectioned RecyclerView list, one section per map key
 * with a "Group n" header. The constructor checks every record except the first in each group. It
 * then totals the count and on-disk bytes of that selection and pushes both to the fragment
 * through updateSummary. Each row shows embedded cover art or a default icon. Tapping the icon or
 * the name area plays the file through one MediaPlayer shared by all rows, and the checkbox moves
 * the running count and byte total up or down.
 */
package com.q4u.duplicatefilecleanercombined.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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

import app.cyvabex.CyvaBex;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.ScanImageActivity;
import com.q4u.duplicatefilecleanercombined.fragment.AudioRecyclerViewFragment;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AudioAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {
    /**
     * Number of checked records; it starts as the sum of (group size − 1) and then moves by one
     * per checkbox click.
     */
    public int selectedCount = 0;
    /**
     * The byte total as formatted by FileUtils.formatSize, or "0.0KB" once the count falls back to
     * zero.
     */
    public String selectedSize = "";
    AudioRecyclerViewFragment fragment;
    /**
     * Maps each section index to its duplicate records; the record at position 0 of each list is
     * the copy left unchecked at start.
     */
    public HashMap<Integer, List<CacheRecord>> groups;
    /**
     * Shared by every row, so starting playback from one row replaces whatever another row was
     * playing.
     */
    public MediaPlayer player;
    /**
     * Sum of File.length() of the checked files, read from disk rather than from the record's
     * label.
     */
    long selectedBytes;
    /**
     * Reused across binds, so it only ever holds the most recently decoded cover.
     */
    Bitmap albumArt;
    private List<String> selectedPaths;
    Context context;

    public AudioAdapter(AudioRecyclerViewFragment fragment, HashMap<Integer, List<CacheRecord>> groupMap, Context context) {
        selectedBytes = 0;
        System.out.println("ImageGalleryAdapter.ImageGalleryAdapter 001");
        if (groups == null) {
            groups = new HashMap<>();
        }
        // Must be set before the calls below, since each of them ends in updateSummary, which
        // calls into the fragment.
        this.fragment = fragment;
        // The map is kept by reference, so the checked flags written next land in the caller's own
        // record objects.
        this.groups = groupMap;
        this.context = context;
        // Selection comes first; the count and size that follow assume the index-0-unchecked
        // pattern rather than reading the flags.
        initSelectionState();
        computeSelectedCount();
        selectedSize = computeSelectedSize();
        player = new MediaPlayer();
    }

    @Override
    public final int getSectionCount() {
        // The loops that walk the groups use the indices 0..getSectionCount()-1 as map keys, so the keys must be
        // contiguous from 0.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public final int getItemCount(int i) {
        // A key with no list reads as an empty section here instead of throwing.
        return groups.get(i) != null ? groups.get(i).size() : 0;
    }

    /**
     * Leaves the first record of each group unchecked and checks the rest; a group of three ends
     * as false, true, true.
     */
    private void initSelectionState() {
        int groupCount = getSectionCount();
        for (int i = 0; i < groupCount; i++) {
            // Expects a list under every key below the section count; a missing key throws
            // NullPointerException here.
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
     * Sends the current count and formatted size to the fragment; every change to either value is
     * followed by this call.
     */
    public final void updateSummary() {
        fragment.updateSelectionInfo(selectedCount, selectedSize);
    }

    /**
     * Adds (group size − 1) for each group onto selectedCount without resetting it first, so
     * groups of 4 and 2 give 3 + 1 = 4 only when this runs once from the constructor.
     */
    private int computeSelectedCount() {
        int groupCount = getSectionCount();
        for (int i = 0; i < groupCount; i++) {
            int itemCount = getItemCount(i);
            selectedCount += itemCount - 1;
        }
        // The size has not been computed yet at this point; computeSelectedSize sends the summary
        // again with both values.
        updateSummary();
        return selectedCount;
    }

    /**
     * Rebuilds the byte total from zero by adding File.length() of every record after index 0.
     * Files of 2 MB and 1 MB at positions 1 and 2 give 3 MB. A file that no longer exists adds 0,
     * because File.length() returns 0 for it.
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
     * Section keys are zero-based while the label is one-based, so key 0 shows "Group 1".
     */
    @Override
    public final void onBindHeaderViewHolder(SectionedViewHolder holder, int i, boolean expanded) {
        ((AudioViewHolder) holder).header.setText("Group " + (i + 1));
    }

    /**
     * Binds record i2 of section i. The listeners capture i and i2 and look the record up again
     * when clicked instead of holding the record itself.
     */
    @Override
    public final void onBindViewHolder(SectionedViewHolder holder, final int i, final int i2, int absolutePosition) {
        String path;
        MediaMetadataRetriever mediaMetadataRetriever;
        byte[] embeddedPicture;
        final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
        try {
            path = groups.get(i).get(i2).path;
            // A new retriever is made for each bind and released right after reading, so nothing
            // stays open between rows.
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // A corrupt or unreadable file, or a folder, has no cover art: the row shows the
            // default icon.
            try {
                mediaMetadataRetriever.setDataSource(path);
                embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
            } catch (RuntimeException unreadable) {
                embeddedPicture = null;
            }
            mediaMetadataRetriever.release();

        } catch (Throwable thrown) {
            // release() declares IOException on newer SDKs; that is rethrown unchecked.
            throw sneakyThrow(thrown);
        }
        if (embeddedPicture != null) {
            // decodeByteArray returns null for bytes it cannot decode, which falls through to the
            // default icon below.
            albumArt = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
        } else {
            albumArt = null;
        }
        if (albumArt != null) {
            audioViewHolder.thumbnail.setImageBitmap(albumArt);
        } else {
            // The default icon is set explicitly because a recycled holder may still show the
            // previous row's cover.
            audioViewHolder.thumbnail.setImageResource(R.drawable.audio_60x60);
        }
        // Tapping the icon plays this row's file. If the shared player is playing, it is stopped,
        // released and replaced, since a released player cannot be reused. Otherwise it is reset,
        // because setDataSource needs the idle state. Any failure, such as an unreadable file, is
        // only printed and nothing plays.
        audioViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (context instanceof ScanImageActivity)
                    CyvaBex.showInterstitial((ScanImageActivity) context, false);
                String audioPath = groups.get(i).get(i2).path.trim();
                try {
                    if (player.isPlaying()) {
                        player.stop();
                        player.release();
                        player = new MediaPlayer();
                    } else {
                        player.reset();
                    }
                    player.setDataSource(audioPath);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Same playback handling as the icon tap, here for the name and size area.
        audioViewHolder.nameSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (context instanceof ScanImageActivity)
                    CyvaBex.showInterstitial((ScanImageActivity) context, false);
                String audioPath = groups.get(i).get(i2).path.trim();
                try {
                    if (player.isPlaying()) {
                        player.stop();
                        player.release();
                        player = new MediaPlayer();
                    } else {
                        player.reset();
                    }
                    player.setDataSource(audioPath);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        audioViewHolder.fileName.setText(groups.get(i).get(i2).name);
        audioViewHolder.fileSize.setText(groups.get(i).get(i2).label);
        audioViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The length is read at click time, so if the file's size changed between two
                // clicks, checking and unchecking it do not cancel out.
                long length = new File(groups.get(i).get(i2).path).length();
                // The box has already flipped when its click listener runs, so isChecked() gives
                // the new state. Checking adds one and the file length; unchecking subtracts both.
                if (audioViewHolder.checkBox.isChecked()) {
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
                // Snaps the totals back to zero when nothing is selected, and tells the fragment
                // again.
                if (selectedCount == 0) {
                    selectedBytes = 0;
                    selectedSize = "0.0KB";
                    updateSummary();
                }
            }
        });
        // Restores the box from the record's flag, which recycled holders need. setChecked does
        // not fire the click listener, so the totals stay as they are.
        if (groups.get(i).get(i2).checked) {
            audioViewHolder.checkBox.setChecked(true);
        } else {
            audioViewHolder.checkBox.setChecked(false);
        }
        audioViewHolder.filePath.setText(groups.get(i).get(i2).path);
    }

    /**
     * View type −1 gets the small card layout and any other type gets the big one. One holder
     * class serves both, looking up the same ids in either layout.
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
        return new AudioViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false), this, (byte) 0);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" to satisfy the
        // compiler.
        throw (T) thrown;
    }

    /**
     * Caches a row's views by id. Header binds use only header; item binds use the rest.
     */
    static final class AudioViewHolder extends SectionedViewHolder implements View.OnClickListener {
        final TextView header;
        final LinearLayout nameSizeLayout;
        final CheckBox checkBox;
        final ImageView thumbnail;
        final TextView fileName;
        final TextView fileSize;
        final TextView filePath;
        final AudioAdapter adapter;

        /**
         * The byte argument only selects this constructor, which forwards to the private one.
         */
        AudioViewHolder(View view, AudioAdapter recyclerViewAdapter, byte unused) {
            this(view, recyclerViewAdapter);
        }

        private AudioViewHolder(View view, AudioAdapter audioAdapter) {
            super(view);
            header = (TextView) view.findViewById(R.id.list_item_header);
            nameSizeLayout = (LinearLayout) view.findViewById(R.id.name_size);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            fileName = (TextView) view.findViewById(R.id.file_name);
            fileSize = (TextView) view.findViewById(R.id.file_size);
            filePath = (TextView) view.findViewById(R.id.file_path_name);
            adapter = audioAdapter;
            // The whole row is its own click listener, but that handler is empty. The clicks that
            // act go to the icon, name area and checkbox set in onBindViewHolder.
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
        }
    }

    /**
     * Footers are left without content.
     */
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {
    }
}
