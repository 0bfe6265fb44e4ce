package com.q4u.duplicatefilecleanercombined.activity;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatefilecleanercombined.R;

/**
 * Binder that fills the activity's mViewPager from the view with id materialViewPager when
 * ButterKnife.bind runs.
 */
public class ScanAudioActivity$$ViewBinder<T extends ScanAudioActivity> implements b {
    @Override
    public Unbinder a(a_2 finder, Object target, Object source) {
        ScanAudioActivity activity = (ScanAudioActivity) target;
        return new AudioViewUnbinder<>(activity, finder, source);
    }

    protected static final class AudioViewUnbinder<T extends ScanAudioActivity> implements Unbinder {
        protected T target;

        protected AudioViewUnbinder(T target, a_2 finder, Object source) {
            this.target = target;
            // The field name string goes into the error text when the view is missing, so it has
            // to match the field.
            target.mViewPager = finder.a(source, R.id.materialViewPager, "field 'mViewPager'", MaterialViewPager.class);
        }
    }
}
