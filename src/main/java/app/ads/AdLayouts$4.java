package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click handler for the second slot. It opens secondClickUrl and is a no-op while that URL is null
 * or empty.
 */
public final class AdLayouts$4 implements View.OnClickListener {
    final AdLayouts layouts;
    final Context context;

    public AdLayouts$4(AdLayouts layouts, Context context) {
        this.layouts = layouts;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {

        if (layouts.secondClickUrl != null && !layouts.secondClickUrl.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(layouts.secondClickUrl));
            // NEW_TASK lets startActivity work when this context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
