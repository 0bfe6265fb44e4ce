/*
 * Binds ScanAudioActivity's mViewPager field to the layout's materialViewPager view and returns an
 * unbinder that clears it again. bind only casts the target and leaves the lookup to the
 * unbinder's constructor.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatefilecleanercombined.R;

public class ScanAudioActivity_ViewBinder<T extends ScanAudioActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        ScanAudioActivity activity = (ScanAudioActivity) target;
        return new AudioViewUnbinder<>(activity, finder, source);
    }

    protected static final class AudioViewUnbinder<T extends ScanAudioActivity> implements Unbinder {
        protected T target;

        protected AudioViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails with an error naming this field when the view is
            // missing or of another type.
            target.mViewPager = finder.findRequiredViewAsType(source, R.id.materialViewPager, "field 'mViewPager'", MaterialViewPager.class);
        }

        @Override
        public void unbind() {
            target.mViewPager = null;
            // With target dropped, this unbinder cannot be used again.
            target = null;
        }
    }
}
