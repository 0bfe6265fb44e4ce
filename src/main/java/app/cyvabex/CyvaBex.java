package app.cyvabex;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The app's ad entry point. Placeholder until the ads work fills it in: empty ad containers and
 * no interstitial.
 */
public class CyvaBex {

    public View getBannerAd(Activity activity) {
        return new LinearLayout(activity);
    }

    public View getNativeAd(Activity activity) {
        return new LinearLayout(activity);
    }

    public static void showInterstitial(Activity activity, boolean force) {
    }
}
