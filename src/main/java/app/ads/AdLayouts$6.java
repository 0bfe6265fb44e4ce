package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler for the third slot. It opens thirdClickUrl and is a no-op while that URL is null
 * or empty.
 */
public final class AdLayouts$6 implements View.OnClickListener {
    final AdLayouts layouts;
    final Context context;

    public AdLayouts$6(AdLayouts layouts, Context context) {
        this.layouts = layouts;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {

        if (layouts.thirdClickUrl != null && !layouts.thirdClickUrl.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(layouts.thirdClickUrl));
            // NEW_TASK lets startActivity work when this context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
