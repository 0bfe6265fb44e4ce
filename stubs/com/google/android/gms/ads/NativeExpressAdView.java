// Stand-in for Google Mobile Ads (not served here): a native ad, shown as a labelled box of its size.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends AdBox {
    public NativeExpressAdView(Context context) {
        super(context, "Native ad");
    }
}
