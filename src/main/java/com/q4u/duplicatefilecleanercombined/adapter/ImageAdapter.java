/*
 * Feeds a grid of image thumbnails from a list of records, reusing each cell's view together with
 * its holder through the view tag. Each cell's image is loaded with FileUtils.loadThumbnail.
 * Tapping a cell starts ImageActivity with the trimmed path under "image" and the cell's position
 * under "position".
 */
package com.q4u.duplicatefilecleanercombined.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.cyvabex.CyvaBex;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.activity.ImageActivity;
import com.q4u.duplicatefilecleanercombined.activity.ListImageActivity;
import com.q4u.duplicatefilecleanercombined.data.CacheRecord;
import com.q4u.duplicatefilecleanercombined.notification.FileUtils;

import java.util.List;

public final class ImageAdapter extends BaseAdapter {
    public static boolean selectionEnabled;
    List<CacheRecord> items;
    private Context context;

    public ImageAdapter(Context context, List<CacheRecord> list) {
        this.context = context;
        items = list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The position serves as the item id.
        return (long) i;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        GridViewHolder gridViewHolder;
        // A null view means no recycled cell is available, so a new one is inflated and its holder
        // stored as the tag. A recycled cell already carries the holder made when it was inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gridviewadapter_layout, viewGroup, false);
            gridViewHolder = new GridViewHolder((byte) 0);
            gridViewHolder.imageView = (ImageView) view.findViewById(R.id.image_view_grid);
            view.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) view.getTag();
        }
        FileUtils.loadThumbnail(context, items.get(i).path, gridViewHolder.imageView);
        // The listener is replaced on every bind, so a recycled cell opens the image for its
        // current position i, not the one it first showed.
        gridViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The CyvaBex call runs only when the context is a ListImageActivity, since it
                // takes that type.
                if (context instanceof ListImageActivity) {
                    CyvaBex.showInterstitial((ListImageActivity) context, false);
                }
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("image", items.get(i).path.trim());
                intent.putExtra("position", i);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds a cell's ImageView so getView does not repeat findViewById for recycled cells.
     */
    static final class GridViewHolder {
        ImageView imageView;

        private GridViewHolder() {
        }

        GridViewHolder(byte unused) {
            this();
        }
    }
}
