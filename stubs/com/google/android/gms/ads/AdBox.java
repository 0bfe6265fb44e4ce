// Stand-in for Google Mobile Ads (not served here): the view an ad shows here, a plain labelled box of
// the ad's size; loading an ad reports onAdLoaded to the listener from the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

class AdBox extends TextView {
    private final String kind;
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    AdBox(Context context, String kind) {
        super(context);
        this.kind = kind;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(224, 224, 224));
        setTextColor(Color.rgb(33, 33, 33));
        setText(kind);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        label();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        label();
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored and onAdLoaded is always posted, with no fetch. Google Mobile Ads
     * loads an ad over the network and can report onAdFailedToLoad instead.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    private void label() {
        setText(kind + (adSize != null ? " " + adSize : "") + (adUnitId != null ? "\n" + adUnitId : ""));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width == AdSize.FULL_WIDTH ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize((int) (adSize.width * density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (adSize.height * density), heightMeasureSpec));
    }
}
