package com.q4u.duplicatefilecleanercombined.fragment;

import android.support.v4.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b;

import com.q4u.duplicatefilecleanercombined.R;

/**
 * This binder fills ScrollFragment's annotated view field from the given source.
 */
public class ScrollFragment$$ViewBinder<T extends ScrollFragment> implements b {

    @Override
    public final Unbinder a(a_2 finder, Object target, Object source) {
        ScrollFragment fragment = (ScrollFragment) target;
        return new ScrollFragmentUnbinder<>(fragment, finder, source);
    }

    protected static final class ScrollFragmentUnbinder<T extends ScrollFragment> implements Unbinder {
        protected T target;

        protected ScrollFragmentUnbinder(T target, a_2 finder, Object source) {
            this.target = target;

            // The id must exist in the layout as a NestedScrollView. The string names the field
            // for the lookup's error message.
            target.mScrollView = finder.a(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        }
    }
}
