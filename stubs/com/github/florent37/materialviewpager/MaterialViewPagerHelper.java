// Stand-in for com.github.florent37:materialviewpager's helper (not served here): a registered scroll
// view darkens the activity's pager header as it scrolls down.
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;

public class MaterialViewPagerHelper {

    public static void registerScrollView(Activity activity, NestedScrollView scrollView) {
        final MaterialViewPager pager = find(activity.getWindow().getDecorView());
        if (pager == null) return;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height = Math.max(1, pager.getHeaderHeight());
                pager.setDarkLayerAlpha(Math.min(scrollY, height) / (float) height);
            }
        });
    }

    static MaterialViewPager find(View view) {
        if (view instanceof MaterialViewPager) return (MaterialViewPager) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MaterialViewPager found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
