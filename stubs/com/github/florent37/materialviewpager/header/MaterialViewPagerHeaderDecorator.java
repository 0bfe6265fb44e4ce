// Stand-in for com.github.florent37:materialviewpager's header decorator (not served here): leaves a
// gap between the pager header and the first row of a list.
package com.github.florent37.materialviewpager.header;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = (int) (8 * view.getResources().getDisplayMetrics().density);
        }
    }
}
