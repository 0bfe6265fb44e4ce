/*
 * ButterKnife binder for VideoRecyclerViewFragment. bind creates an unbinder whose constructor
 * finds R.id.recyclerView as a required RecyclerView and stores it in the fragment's
 * mRecyclerView. unbind clears that field and drops the unbinder's own reference to the fragment,
 * so the fragment keeps no view afterwards.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.q4u.duplicatefilecleanercombined.R;

public class VideoRecyclerViewFragment_ViewBinder<T extends VideoRecyclerViewFragment> implements ViewBinder<T> {

    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        return new VideoRecyclerViewUnbinder<>(target, finder, source);
    }

    protected static final class VideoRecyclerViewUnbinder<T extends VideoRecyclerViewFragment> implements Unbinder {
        protected T target;

        protected VideoRecyclerViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Because the view is required, the lookup fails when the layout has no recyclerView.
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        }

        @Override
        public void unbind() {
            // After this the fragment no longer holds the list view, so it must not be used until
            // the fragment is bound again.
            target.mRecyclerView = null;
            target = null;
        }
    }
}
