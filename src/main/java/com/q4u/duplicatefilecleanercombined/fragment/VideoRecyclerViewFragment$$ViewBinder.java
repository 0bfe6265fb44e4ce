package com.q4u.duplicatefilecleanercombined.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b;

import com.q4u.duplicatefilecleanercombined.R;

/**
 * This binder fills VideoRecyclerViewFragment's annotated RecyclerView field from the given
 * source.
 */
public class VideoRecyclerViewFragment$$ViewBinder<T extends VideoRecyclerViewFragment> implements b {

    @Override
    public final Unbinder a(a_2 finder, Object target, Object source) {
        VideoRecyclerViewFragment fragment = (VideoRecyclerViewFragment) target;
        return new VideoRecyclerViewUnbinder<>(fragment, finder, source);
    }

    protected static final class VideoRecyclerViewUnbinder<T extends VideoRecyclerViewFragment> implements Unbinder {
        protected T target;

        protected VideoRecyclerViewUnbinder(T target, a_2 finder, Object source) {
            this.target = target;

            // The layout must contain R.id.recyclerView as a RecyclerView. The string names the
            // field for the lookup's error message.
            target.mRecyclerView = finder.a(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        }
    }
}
