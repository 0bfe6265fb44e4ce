/*
 * Binds ScanDocActivity's mViewPager field to the layout's materialViewPager view and returns an
 * unbinder that sets the field back to null. bind only casts the target and builds the unbinder,
 * whose constructor does the lookup.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatefilecleanercombined.R;

public class ScanDocActivity_ViewBinder<T extends ScanDocActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ScanDocActivity activity = (ScanDocActivity) target;
        return new DocViewUnbinder<>(activity, finder, source);
    }

    protected static final class DocViewUnbinder<T extends ScanDocActivity> implements Unbinder {
        protected T target;

        protected DocViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // If the view is missing or of another type, the lookup fails with an error naming
            // this field.
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.materialViewPager, "field 'mViewPager'", MaterialViewPager.class);
        }

        @Override
        public void unbind() {
            target.mViewPager = null;
            // The target reference is dropped too, so this unbinder is single use.
            target = null;
        }
    }
}
