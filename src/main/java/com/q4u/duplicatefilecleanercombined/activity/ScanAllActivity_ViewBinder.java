/*
 * Binds ScanAllActivity's mViewPager to the view with id materialViewPager through a required,
 * typed lookup, and returns an unbinder whose unbind clears that field and drops its activity
 * reference.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatefilecleanercombined.R;

public class ScanAllActivity_ViewBinder<T extends ScanAllActivity>
        implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        ScanAllActivity activity = (ScanAllActivity) target;
        return new ViewUnbinder<>(activity, finder, source);
    }

    protected static final class ViewUnbinder<T extends ScanAllActivity> implements Unbinder {
        protected T target;

        protected ViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Runs in the constructor, so bind fails at once if the layout has no such view.
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.materialViewPager, "field 'mViewPager'", MaterialViewPager.class);
        }

        @Override
        public void unbind() {
            target.mViewPager = null;
            target = null;
        }
    }
}
