/*
 * Binds ScanVideoActivity's mViewPager for ButterKnife: bind() creates a ViewUnbinder, whose
 * constructor finds R.id.materialViewPager in the source and assigns it, and unbind() clears both
 * the field and the held target.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatefilecleanercombined.R;

public class ScanVideoActivity_ViewBinder<T extends ScanVideoActivity> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        Unbinder viewUnbinder = new ViewUnbinder(target, finder, source);
        return viewUnbinder;
    }

    protected static final class ViewUnbinder<T extends ScanVideoActivity> implements Unbinder {
        protected T target;

        protected ViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // The field description goes into ButterKnife's error message when the required view
            // is absent.
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.materialViewPager, "field 'mViewPager'", MaterialViewPager.class);
        }

        @Override
        public void unbind() {
            target.mViewPager = null;
            target = null;
        }
    }
}
