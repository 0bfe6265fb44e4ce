// Stand-in for com.github.florent37:materialviewpager (no registry here serves it): a coloured header
// (toolbar, title text, a "Rescan" icon, a tab strip) above a ViewPager, with the members the app calls.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialViewPager extends LinearLayout {
    static final int HEADER_COLOR = 0xFF1565C0;
    private final LinearLayout header;
    private final Toolbar toolbar;
    private final TextView headerText;
    private final ImageView refreshImage;
    private final MaterialViewPagerTabStrip tabStrip;
    private final ViewPager viewPager;
    private float darkLayerAlpha;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setBackgroundColor(HEADER_COLOR);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toolbar = new Toolbar(context);
        header.addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
        refreshImage = new LabelImageView(context, "Rescan");
        refreshImage.setContentDescription("Rescan");
        toolbar.addView(refreshImage, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.END));

        headerText = new TextView(context);
        headerText.setTextColor(Color.WHITE);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        headerText.setPadding(dp(16), dp(8), dp(16), dp(12));
        header.addView(headerText);

        tabStrip = new MaterialViewPagerTabStrip(context);
        header.addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager = new ViewPager(context);
        // FragmentStatePagerAdapter puts its pages into the container by id, so the pager needs one;
        // a fixed one, as the library's layout gives it, so that a recreated screen gets its pages back.
        viewPager.setId(com.q4u.duplicatefilecleanercombined.R.id.materialviewpager_viewpager);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public MaterialViewPagerTabStrip getPagerTitleStrip() {
        return tabStrip;
    }

    public TextView getHeaderText() {
        return headerText;
    }

    public ImageView getRefreshImage() {
        return refreshImage;
    }

    /** Lays a dark layer over the header colour (a quarter black). */
    public void setImageHeaderDarkLayerAlpha() {
        setDarkLayerAlpha(0.25f);
    }

    void setDarkLayerAlpha(float alpha) {
        darkLayerAlpha = Math.max(0f, Math.min(1f, alpha));
        float keep = 1f - darkLayerAlpha;
        header.setBackgroundColor(Color.rgb((int) (Color.red(HEADER_COLOR) * keep),
                (int) (Color.green(HEADER_COLOR) * keep), (int) (Color.blue(HEADER_COLOR) * keep)));
    }

    float getDarkLayerAlpha() {
        return darkLayerAlpha;
    }

    int getHeaderHeight() {
        return header.getHeight();
    }

    int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An icon without art: it shows its word. */
    static final class LabelImageView extends ImageView {
        private final String label;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LabelImageView(Context context, String label) {
            super(context);
            this.label = label;
            paint.setColor(Color.WHITE);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            int pad = (int) paint.getTextSize() / 2;
            setPadding(pad, 0, pad, 0);
            setMinimumWidth((int) paint.measureText(label) + 2 * pad);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawText(label, getPaddingLeft(), (getHeight() + paint.getTextSize()) / 2f - paint.descent() / 2f, paint);
        }
    }
}
