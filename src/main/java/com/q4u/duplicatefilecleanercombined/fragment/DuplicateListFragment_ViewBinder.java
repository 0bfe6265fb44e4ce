/*
 * Does for DuplicateListFragment what the rv binder does for its fragment: bind runs the lookup in
 * the unbinder's constructor, and unbind reverses it.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.q4u.duplicatefilecleanercombined.R;

/**
 * Binds the recyclerView view into DuplicateListFragment's mRecyclerView when ButterKnife.bind runs;
 * ButterKnife finds it through the superclass of each type's fragment.
 */
public class DuplicateListFragment_ViewBinder<T extends DuplicateListFragment<?>> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        return new ViewUnbinder<T>(target, finder, source);
    }

    protected static final class ViewUnbinder<T extends DuplicateListFragment<?>> implements Unbinder {
        protected T target;

        protected ViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // Throws if the inflated layout lacks the recyclerView id, so fragment_recyclerview
            // must contain it.
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        }

        @Override
        public void unbind() {
            // Clears the field and the target so neither the view nor the fragment is held after
            // unbinding.
            target.mRecyclerView = null;
            target = null;
        }
    }
}
