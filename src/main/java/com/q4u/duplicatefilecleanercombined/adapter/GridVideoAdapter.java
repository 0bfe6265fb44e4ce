/*
 * Supplies a grid of video cells from a list of CacheRecord entries. getCount reports the list
 * size, and getView either inflates a cell or reuses a recycled one through a cached holder. For
 * each cell it loads the thumbnail for the record's path and sets a play icon. Tapping a thumbnail
 * starts VideoActivity with the path in the "video" extra, first showing an interstitial when the
 * hosting context is a ListVideoActivity.
 */
package com.q4u.duplicatefilecleanercombined.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.ListVideoActivity;
import com.q4u.duplicatefilecleanercombined.activity.VideoActivity;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;
import app.cyvabex.CyvaBex;

import java.util.List;

/**
 *GridAdapter implementation
 */
public final class GridVideoAdapter extends BaseAdapter {
    List<CacheRecord> items;
    private Context context;
    /**
     * One flag per record, all false, allocated from the list size at construction; it is not
     * resized if the list later grows or shrinks.
     */
    public boolean[] checkedStates;
    public static boolean allChecked;


    /**
     * Ctor
     */
    public GridVideoAdapter(Context context, List<CacheRecord> items) {
        this.context = context;
        this.items = items;
        checkedStates = new boolean[items.size()];
     }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridHolder holder;

        // A null convertView means no recycled cell is available, so a cell is inflated and its
        // views are cached in a holder stored as the tag; reused cells read that tag instead of
        // looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridviewadaptervid_layout, parent, false);
            holder = new GridHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view_grid);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.checkbox_grid);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

       // The thumbnail and click listener are set on every bind because a recycled cell still
       // carries the previous item's image and listener.
       FileUtils.loadThumbnail(context, items.get(position).path, holder.imageView);
       holder.playIcon.setImageResource(R.drawable.play_40x40);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ListVideoActivity) {
                    CyvaBex.showInterstitial((ListVideoActivity)context, false);
                }
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("video", (Uri.parse(items.get(position).path)).toString());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holder inner class
     */
    static final class GridHolder {
        ImageView imageView;
        ImageView playIcon;
    }

    }
