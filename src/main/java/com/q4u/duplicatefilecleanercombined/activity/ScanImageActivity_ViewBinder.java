/*
 * Binds ScanImageActivity's mViewPager field to the layout's materialViewPager view and returns an
 * unbinder that clears it. bind casts the target, and the unbinder's constructor performs the
 * lookup.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatefilecleanercombined.R;

public class ScanImageActivity_ViewBinder<T extends ScanImageActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ScanImageActivity activity = (ScanImageActivity) target;
        return new ImageViewUnbinder<>(activity, finder, source);
    }

    protected static final class ImageViewUnbinder<T extends ScanImageActivity> implements Unbinder {
        protected T target;

        protected ImageViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // The lookup fails with an error that names this field if the view is absent or not a
            // MaterialViewPager.
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.materialViewPager, "field 'mViewPager'", MaterialViewPager.class);
        }

        @Override
        public void unbind() {
            target.mViewPager = null;
            // Clearing target leaves this unbinder unusable for a second unbind.
            target = null;
        }
    }
}
