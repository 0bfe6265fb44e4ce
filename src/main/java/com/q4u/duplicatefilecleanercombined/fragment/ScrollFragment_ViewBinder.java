/*
 * ButterKnife binder for ScrollFragment. bind creates an unbinder whose constructor finds
 * R.id.scrollView as a required NestedScrollView and stores it in the fragment's mScrollView.
 * unbind later clears that field and drops the unbinder's reference to the fragment.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.support.v4.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.q4u.duplicatefilecleanercombined.R;

public class ScrollFragment_ViewBinder<T extends ScrollFragment> implements ViewBinder<T> {

    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        return new ScrollFragmentUnbinder<>(target, finder, source);
    }

    protected static final class ScrollFragmentUnbinder<T extends ScrollFragment> implements Unbinder {
        protected T target;

        protected ScrollFragmentUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Because the view is required, the lookup fails when the layout has no scrollView.
            target.mScrollView = finder.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        }

        @Override
        public void unbind() {
            // Clearing the field stops the fragment from holding the view after unbinding.
            target.mScrollView = null;
            target = null;
        }
    }
}
