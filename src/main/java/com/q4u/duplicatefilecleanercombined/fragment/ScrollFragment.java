/*
 * Shows the fragment_scroll layout and links its NestedScrollView to the MaterialViewPager header.
 * After inflation, ButterKnife binds mScrollView, and the view is then registered with
 * MaterialViewPagerHelper so that scrolling drives the pager header.
 */
package com.q4u.duplicatefilecleanercombined.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.q4u.duplicatefilecleanercombined.R;

public class ScrollFragment extends Fragment {

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scroll, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because mScrollView is still null until ButterKnife sets it.
        ButterKnife.bind(this, view);
        // Registration uses the host activity, so the fragment must be attached at this point.
        MaterialViewPagerHelper.registerScrollView(getActivity(), mScrollView);
    }
}
