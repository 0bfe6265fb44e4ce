// Stand-in for the tab strip of com.github.florent37:materialviewpager (not served here): one tab per
// page title; a tap selects the page, and the selected tab is marked in the indicator colour.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialViewPagerTabStrip extends LinearLayout {
    private int indicatorColor = Color.WHITE;
    private ViewPager pager;

    public MaterialViewPagerTabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        markSelected();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected();
            }
        });
        markSelected();
    }

    /** The selected tab: white ground, indicator-coloured text; the others: white text on the header. */
    private void markSelected() {
        if (pager == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == pager.getCurrentItem();
            tab.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
            tab.setTextColor(selected ? indicatorColor : Color.WHITE);
        }
    }
}
