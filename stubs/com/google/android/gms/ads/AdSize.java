// Stand-in for Google Mobile Ads (not served here): an ad's size in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** Width that fills the parent. */
    public static final int FULL_WIDTH = -1;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return (width == FULL_WIDTH ? "full" : String.valueOf(width)) + "x" + height;
    }
}
