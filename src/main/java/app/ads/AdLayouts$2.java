package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler for the first slot. It opens firstClickUrl in an external viewer and does nothing
 * until a URL has been stored.
 */
public final class AdLayouts$2 implements View.OnClickListener {
    final AdLayouts layouts;
    final Context context;

    public AdLayouts$2(AdLayouts layouts, Context context) {
        this.layouts = layouts;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {

        if (layouts.firstClickUrl != null && !layouts.firstClickUrl.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(layouts.firstClickUrl));
            // NEW_TASK lets startActivity work when this context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
