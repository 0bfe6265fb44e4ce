/*
 * Shows groups of files, held as CacheRecord lists keyed by section index, as sections of a
 * sectioned RecyclerView, each headed "Group n". The constructor checks every record after the
 * first in each group, counts those records and sums their on-disk sizes, and pushes the count and
 * formatted size to the fragment through notifySelection. Binding gives each row an icon or
 * thumbnail chosen from the path. It also wires taps on the thumbnail and on the name area to play
 * audio on the shared MediaPlayer, open the video or image activity, or hand a document to another
 * app through FileProvider. Checkbox taps update the record's checked flag and the selectedCount,
 * selectedBytes and selectedSize totals, then notify the fragment again.
 */
package com.q4u.duplicatefilecleanercombined.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.ImageActivity;
import com.q4u.duplicatefilecleanercombined.activity.ScanVideoActivity;
import com.q4u.duplicatefilecleanercombined.activity.VideoActivity;
import com.q4u.duplicatefilecleanercombined.fragment.AllRecyclerViewFragment;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cyvabex.CyvaBex;

public final class GalleryAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder>{
    /**
     * Number of checked records: set by countSelected at construction, then moved up or down by
     * one for each checkbox tap.
     */
    public int selectedCount=0;
    /**
     * Text form of selectedBytes from FileUtils.formatSize, or the literal "0.0KB" once the count
     * returns to zero; sent to the fragment together with selectedCount.
     */
    public String selectedSize="";
    /**
     * Sum of File.length() of the checked files, each read at the moment of the tap; a file that
     * no longer exists adds 0, because File.length() returns 0 for it.
     */
    long selectedBytes = 0;
    private List<String> paths;

    Context context;
    /**
     * Holds the artwork decoded for the audio row being bound; it is overwritten on every audio
     * bind, so it only has meaning inside one onBindViewHolder call.
     */
    Bitmap thumbnail;
    /**
     * Section index to the records of that section. The constructor stores the caller's map
     * itself, so record flags changed here are seen by the caller. getSectionCount uses size(),
     * and the loops call get(i) for i from 0 to size-1, so the keys must be exactly 0..size-1.
     */
    public HashMap<Integer, List<CacheRecord>> groups;
    private AllRecyclerViewFragment fragment;
    /**
     * One player, created in the constructor and shared by every row, so starting a track from any
     * row replaces whatever was playing.
     */
    public MediaPlayer player;
    /**
     * One holder class serves every view type: headers use only header, item rows use the file
     * views. Ids missing from the inflated layout leave their field null, since findViewById
     * returns null for them.
     */
    static final class ViewHolder extends SectionedViewHolder implements View.OnClickListener {
        final TextView header;
        final LinearLayout nameSizeLayout;
        final CheckBox checkBox;
        final ImageView thumbnail;
        final TextView fileName;
        final TextView fileSize;
        final TextView filePath;
        final GalleryAdapter adapter;

        public ViewHolder(View itemView, GalleryAdapter adapter) {
            super(itemView);
            header = itemView.findViewById(R.id.list_item_header);
            nameSizeLayout=itemView.findViewById(R.id.name_size);
            checkBox = itemView.findViewById(R.id.checkbox);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            fileName  = itemView.findViewById(R.id.file_name);
            fileSize  = itemView.findViewById(R.id.file_size);
            filePath  = itemView.findViewById(R.id.file_path_name);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            isFooter();
            isHeader();
        }
    }

    /**
     * Sections are 0-based and the label is 1-based: section 0 reads "Group 1". The expanded flag
     * is not used.
     */
    @Override
    public final void onBindHeaderViewHolder(SectionedViewHolder eHolder, int group, boolean expanded) {

        final ViewHolder holder = (ViewHolder) eHolder;
        holder.header.setText(("Group "+(group+1)));

    }

    /**
     * Fills an item row and replaces all its click listeners on each bind. Each listener captures
     * groupPosition and childPosition, so a recycled row always acts on the record it was most
     * recently bound to.
     */
    @Override
    public final void onBindViewHolder(SectionedViewHolder eHolder, final int groupPosition, final int childPosition, int absolutePosition) {
        final ViewHolder holder = (ViewHolder) eHolder;
        // With a null path no icon is chosen, so a recycled row keeps whatever image it showed
        // before.
        if (groups.get(groupPosition).get(childPosition).path != null) {

            // The icon is picked by the first test that matches. Audio is tested case-sensitively;
            // .pdf, .txt and .doc are then tested in lower case anywhere in the path. For example,
            // "/a/song.mp3" tries embedded artwork, "/a/Notes.TXT" gets the txt icon, and
            // "/a/SONG.MP3" fails the audio test and goes on to the later tests.
            if (isAudioPath(groups.get(groupPosition).get(childPosition).path)) {
                String path = groups.get(groupPosition).get(childPosition).path;
                MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
                System.out.println("AllFileGalleryAdapter.coverpicture path=" + path);
                // Embedded artwork is read on the binding thread for every audio row as it is
                // bound. A corrupt or unreadable file, or a folder, has none: the row shows the
                // default icon.
                byte[] artwork;
                try {
                    mMMR.setDataSource(path);
                    artwork = mMMR.getEmbeddedPicture();
                } catch (RuntimeException unreadable) {
                    artwork = null;
                }
                try {
                    // release() declares IOException on newer SDKs.
                    mMMR.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                // decodeByteArray returns null for bytes it cannot decode as an image, which also
                // leads to the default audio icon.
                if (artwork != null) {
                    thumbnail = BitmapFactory.decodeByteArray(artwork, 0, artwork.length);
                } else {
                    thumbnail = null;
                }
                if (thumbnail != null) {
                    holder.thumbnail.setImageBitmap(thumbnail);
                } else {
                    holder.thumbnail.setImageResource(R.drawable.audio_60x60);
                }
            } else if (groups.get(groupPosition).get(childPosition).path.toLowerCase().contains(".pdf")) {
                holder.thumbnail.setImageResource(R.drawable.pdf);
            } else if (groups.get(groupPosition).get(childPosition).path.toLowerCase().contains(".txt")) {
                holder.thumbnail.setImageResource(R.drawable.txt);
            } else if (groups.get(groupPosition).get(childPosition).path.toLowerCase().contains(".doc")) {
                holder.thumbnail.setImageResource(R.drawable.doc_thumb);
            } else {
                // Every other path, for example photos and videos, is passed with this row's
                // ImageView to FileUtils.loadThumbnail.
                FileUtils.loadThumbnail(context,groups.get(groupPosition).get(childPosition).path,holder.thumbnail);
            }
        }
        // Tap dispatch, tried in order with case-sensitive substring tests: audio plays in place;
        // .mp4 or .mkv opens VideoActivity; .jpg, .png or .bmp opens ImageActivity; .pdf, .txt or
        // .doc goes to an external viewer. A path that matches none of these does nothing.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CyvaBex.showInterstitial is called only when the adapter's context is a
                // ScanVideoActivity, and it runs before the file is opened.
                if(context instanceof ScanVideoActivity){
                    CyvaBex.showInterstitial((ScanVideoActivity) context, false);
                }
                if (isAudioPath(groups.get(groupPosition).get(childPosition).path)) {
                    // prepare() is synchronous, so the file is loaded on the thread handling the
                    // tap. Any failure while setting the source, preparing or starting, such as an
                    // unreadable file, is printed and leaves the tap with no further effect.
                    try {
                        // A playing track is stopped and replaced by a fresh player before the new
                        // source is set, since setDataSource needs an idle player; otherwise reset()
                        // makes the player idle again, for example after a track has finished.
                        if (player.isPlaying()) {
                            player.stop();
                            player.release();
                            player = new MediaPlayer();
                        } else {
                            player.reset();
                        }
                        player.setDataSource(groups.get(groupPosition).get(childPosition).path.trim());
                        player.prepare();
                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (groups.get(groupPosition).get(childPosition).path.contains(".mp4") || groups.get(groupPosition).get(childPosition).path.contains(".mkv")) {
                    // The video path goes into the "video" extra as given, without the trim
                    // applied in the other branches.
                    Intent i = new Intent(context, VideoActivity.class);
                    i.putExtra("video", Uri.parse(groups.get(groupPosition).get(childPosition).path).toString());
                    context.startActivity(i);
                } else if (groups.get(groupPosition).get(childPosition).path.contains(".jpg") || groups.get(groupPosition).get(childPosition).path.contains(".png") || groups.get(groupPosition).get(childPosition).path.contains(".bmp")) {
                    // The image activity receives the trimmed file path in the "image" extra.
                    Intent i = new Intent(context, ImageActivity.class);
                    i.putExtra("image", groups.get(groupPosition).get(childPosition).path.trim());
                    context.startActivity(i);
                } else if (groups.get(groupPosition).get(childPosition).path.contains(".pdf")
                        || groups.get(groupPosition).get(childPosition).path.contains(".txt")
                        || groups.get(groupPosition).get(childPosition).path.contains(".doc")) {

                    // This Uri is used only for the extension tests below; the receiving app is
                    // given the FileProvider content URI. The tests run in order, and the outer
                    // condition already requires .pdf, .txt or .doc. So "a.doc.pdf" opens as Word,
                    // and "a.txt.ppt" reaches the PowerPoint branch.
                    Uri path = Uri.parse(groups.get(groupPosition).get(childPosition).path.trim());

                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(groups.get(groupPosition).get(childPosition).path.trim());
                        // FileProvider.getUriForFile throws IllegalArgumentException for a file
                        // outside the provider's configured paths. That exception lands in the
                        // generic catch below, which only prints it.
                        Uri uri = FileProvider.getUriForFile(context, "com.q4u.duplicatefilecleanercombined.provider",file);

                        if (path.toString().contains(".doc")
                                || path.toString().contains(".docx")) {
                            // Word document
                            intent.setDataAndType( uri, "application/msword");
                            // The read grant goes on the inner intent before the chooser is built,
                            // which copies it and passes it on to the picked app.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose docs Application");
                            context.startActivity(intent2);


                        }
                        else if (path.toString().contains(".pdf")) {
                            // PDF file
                            intent.setDataAndType(uri, "application/pdf");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose Pdf Application");
                            context.startActivity(intent2);

                        }
                        else if (path.toString().contains(".ppt") ||
                                path.toString().contains(".pptx"))
                        {
                            // Powerpoint file
                            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose ppt Application");
                            context.startActivity(intent2);

                        }
                        else if (path.toString().contains(".xls") ||
                                path.toString().contains(".xlsx"))
                        {
                            // Excel file
                            intent.setDataAndType(uri, "application/vnd.ms-excel");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose xls Application");
                            context.startActivity(intent2);

                        }
                        else if (path.toString().contains(".txt")|| path.toString().contains(".TXT"))
                        {
                            // Text file
                            intent.setDataAndType(uri, "text/plain");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose text Application");
                            context.startActivity(intent2);

                        }
                    }
                    catch(android.content.ActivityNotFoundException e) {
                        Toast.makeText(context, "No activity to handle, please download a viewer.", Toast.LENGTH_SHORT).show();
                    }
                    catch(Exception e){
                        System.out.println("exception "+e);
                    }
                }

            }
        });
        // Repeats the thumbnail handler step for step, so tapping the name area opens a file
        // exactly as tapping the thumbnail does. A change to one dispatch must be copied to the
        // other.
        holder.nameSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof ScanVideoActivity){
                    CyvaBex.showInterstitial((ScanVideoActivity) context, false);
                }
                if (isAudioPath(groups.get(groupPosition).get(childPosition).path)) {
                    try {
                        if (player.isPlaying()) {
                            player.stop();
                            player.release();
                            player = new MediaPlayer();
                        } else {
                            player.reset();
                        }
                        player.setDataSource(groups.get(groupPosition).get(childPosition).path.trim());
                        player.prepare();
                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (groups.get(groupPosition).get(childPosition).path.contains(".mp4") || groups.get(groupPosition).get(childPosition).path.contains(".mkv")) {
                    Intent i = new Intent(context, VideoActivity.class);
                    i.putExtra("video", Uri.parse(groups.get(groupPosition).get(childPosition).path).toString());
                    context.startActivity(i);
                } else if (groups.get(groupPosition).get(childPosition).path.contains(".jpg") || groups.get(groupPosition).get(childPosition).path.contains(".png") || groups.get(groupPosition).get(childPosition).path.contains(".bmp")) {
                    Intent i = new Intent(context, ImageActivity.class);
                    i.putExtra("image", groups.get(groupPosition).get(childPosition).path.trim());
                    context.startActivity(i);
                } else if (groups.get(groupPosition).get(childPosition).path.contains(".pdf")
                        || groups.get(groupPosition).get(childPosition).path.contains(".txt")
                        || groups.get(groupPosition).get(childPosition).path.contains(".doc")) {

                    Uri path = Uri.parse(groups.get(groupPosition).get(childPosition).path.trim());

                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(groups.get(groupPosition).get(childPosition).path.trim());
                        Uri uri = FileProvider.getUriForFile(context, "com.q4u.duplicatefilecleanercombined.provider",file);

                        if (path.toString().contains(".doc")
                                || path.toString().contains(".docx")) {
                            // Word document
                            intent.setDataAndType( uri, "application/msword");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose docs Application");
                            context.startActivity(intent2);


                        }
                        else if (path.toString().contains(".pdf")) {
                            // PDF file
                            intent.setDataAndType(uri, "application/pdf");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose Pdf Application");
                            context.startActivity(intent2);

                        }
                        else if (path.toString().contains(".ppt") ||
                                path.toString().contains(".pptx"))
                        {
                            // Powerpoint file
                            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose ppt Application");
                            context.startActivity(intent2);

                        }
                        else if (path.toString().contains(".xls") ||
                                path.toString().contains(".xlsx"))
                        {
                            // Excel file
                            intent.setDataAndType(uri, "application/vnd.ms-excel");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose xls Application");
                            context.startActivity(intent2);

                        }
                        else if (path.toString().contains(".txt")|| path.toString().contains(".TXT"))
                        {
                            // Text file
                            intent.setDataAndType(uri, "text/plain");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intent2 = intent.createChooser(intent, "Choose text Application");
                            context.startActivity(intent2);

                        }
                    }
                    catch(android.content.ActivityNotFoundException e) {
                        Toast.makeText(context, "No activity to handle, please download a viewer.", Toast.LENGTH_SHORT).show();
                    }
                    catch(Exception e){
                        System.out.println("exception "+e);
                    }
                }

            }
        });
        // The size label shown here comes from the record's own label, not from the file on disk.
        holder.fileName.setText(groups.get(groupPosition).get(childPosition).name);
        holder.fileSize.setText(groups.get(groupPosition).get(childPosition).label);

        // Totals move by the file's current length on disk. For example, checking a 2048-byte file
        // adds 2048 to selectedBytes and sets selectedSize to formatSize(2048). If a file changes
        // size between being checked and unchecked, the total drifts; the zero-count reset below
        // clears that drift.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File f = new File(groups.get(groupPosition).get(childPosition).path);
                long sz = f.length();
                // By the time the click listener runs, the CheckBox has already toggled, so
                // isChecked() gives the new state.
                if (holder.checkBox.isChecked()) {
                    groups.get(groupPosition).get(childPosition).checked=true;
                    selectedCount++;
                    selectedBytes += sz;
                    selectedSize = FileUtils.formatSize(selectedBytes);
                    notifySelection();
                }
                else{
                    groups.get(groupPosition).get(childPosition).checked=false;
                    selectedCount--;
                    selectedBytes -= sz;
                    selectedSize = FileUtils.formatSize(selectedBytes);
                    notifySelection();
                }
                // Once nothing is selected, the total is reset in case earlier sizes drifted, and
                // the reset is shown too.
                if(selectedCount==0) {
                    selectedBytes=0;
                    selectedSize = "0.0KB";
                    notifySelection();
                }
            }

        });
        // setChecked does not fire the OnClickListener, so restoring a recycled row's state here
        // leaves the counts unchanged.
        if(groups.get(groupPosition).get(childPosition).checked)
            holder.checkBox.setChecked(true);
        else
            holder.checkBox.setChecked(false);
        holder.filePath.setText(groups.get(groupPosition).get(childPosition).path);
    }

    /**
     * Setup order matters. initSelections sets the flags, and countSelected and computeTotalSize
     * then assume exactly that selection: every record after the first in each group. For example,
     * with {0:[a,b,c], 1:[d,e]}, records b, c and e are checked, selectedCount is 3, and
     * selectedBytes is the sum of their lengths. Both helpers call notifySelection, so the
     * fragment receives updates while the adapter is still being built and must already be able to
     * handle them.
     */
    public GalleryAdapter(AllRecyclerViewFragment fragment,HashMap<Integer, List<CacheRecord>> groups, android.content.Context context) {
        if(this.groups==null) this.groups = new HashMap<Integer, List<CacheRecord>>();
        this.groups=groups;
        this.fragment=fragment;
        this.context = context;
        initSelections();
        countSelected();
        selectedSize=computeTotalSize();
        player = new MediaPlayer();
    }

    /**
     * A null map is treated as having no sections.
     */
    @Override
    public final int getSectionCount() {
        if(groups!=null)
            return groups.size();
        else
            return 0;
    }

    /**
     * A section index with no entry in the map shows no rows.
     */
    @Override
    public final int getItemCount(int group) {
        if (groups.get(group)!=null)
            return groups.get(group).size();
        else
            return 0;
    }


    // Keeps the first file of each group unchecked and checks the rest
    private void initSelections() {
        // Accessing all groups

            int  group = getSectionCount();
            // Visits keys 0..size-1 with get(i), which relies on the key rule on groups. A group
            // with one record ends up with nothing checked.
            for (int i = 0; i < group; i++) {
                for (int j = 0; j < groups.get(i).size(); j++) {
                    if(j==0) {
                        groups.get(i).get(j).checked = false;
                    }
                    else{
                        groups.get(i).get(j).checked = true;
                    }
                }
            }
    }


    /**
     * Sends the current count and size label to the fragment's updateSelectionInfo. Every change
     * to the selection totals calls this.
     */
    public final void notifySelection() {
        System.out.println("update data value "+selectedCount+" {"+selectedSize+"}");
        fragment.updateSelectionInfo(selectedCount,selectedSize);
    }


    /**
     * Counts each section's rows minus one, matching the flags that initSelections set. For
     * example, sections of 3 and 2 rows give 2 + 1 = 3.
     */
    private int countSelected() {

        int  preselects = 0;
        // Accessing all groups

            int  group = getSectionCount();
            for (int i = 0; i < group; i++) {

                int  children = getItemCount(i);
                preselects += children - 1;
            }

        selectedCount = preselects;
        notifySelection();
        return selectedCount;
    }

    /**
     * Sums the on-disk lengths of every record after index 0 in each group, the same records
     * initSelections checked. It stores the sum in selectedBytes and its formatted form in
     * selectedSize, notifies the fragment, and returns the label.
     */
    private String computeTotalSize() {

        paths = new ArrayList<String>();

        long totalFileSize=0;
        for(int i=0;i<groups.size();i++) {
            for(int j=0;j<groups.get(i).size();j++){
                if(j>0){
                    File f = new File(groups.get(i).get(j).path);
                    long sz = f.length();
                    totalFileSize = totalFileSize+ sz;
                }
            }

        }

        System.out.println("VideoGalleryAdapter.getSelFileSize totalfilesize 00 = " + totalFileSize);

        selectedBytes = totalFileSize;
        selectedSize = FileUtils.formatSize(selectedBytes);
        System.out.println("VideoGalleryAdapter.getSelFileSize totalfilesize 01 = " + selectedSize);
        notifySelection();
        return selectedSize;
    }


    /**
     * A case-sensitive substring test anywhere in the path. "clip.3gpp" and "a.mp3.bak" both count
     * as audio, while "clip.3gp" and "SONG.MP3" do not.
     */
    static boolean isAudioPath(String path) {
        return  (path.contains(".mp3")
                || path.contains(".3gpp")
                || path.contains(".wav")
                || path.contains(".m4a")
                || path.contains(".amr")
                || path.contains(".aac")
                || path.contains(".ogg"));
    }

    /**
     * View type -1 inflates the small card layout; every other type inflates the big one. Both get
     * the same ViewHolder.
     */
    @Override
    public final SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == -1 ? R.layout.list_item_card_small : R.layout.list_item_card_big;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(itemView, this);
    }

    /**
     * Footers have no data bound, so their views keep the layout's defaults.
     */
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {
    }
}
