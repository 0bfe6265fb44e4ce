// Stand-in for Google Mobile Ads (not served here): a banner, shown as a labelled box of its size.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends AdBox {
    public AdView(Context context) {
        super(context, "Ad");
    }
}
