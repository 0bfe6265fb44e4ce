/*
 * Re-exports the app's generated R ids as constants grouped by kind: drawables, layouts, strings,
 * view ids, dimensions and colors. Ad, promo and push code refers to these names instead of R.
 * Each constant just equals its R field, so a renamed or removed resource breaks compilation here.
 */
package app.common.res;

import com.q4u.duplicatefilecleanercombined.R;

/**
 * The app's resource ids under the names the ad and promo code uses.
 */
public final class AppResources {

    /**
     * status_app_icon is the small icon TypeThreeRenderer puts on its notifications.
     */
    public static final class DrawableIds {
        public static final int blank = R.drawable.blank;
        public static final int app_icon = R.drawable.app_icon;
        public static final int iconmain = R.drawable.iconmain;
        public static final int status_app_icon = R.drawable.status_app_icon;
    }

    /**
     * notification_type4 is the content view NotificationTypeFour sets in onCreate.
     */
    public static final class LayoutIds {
        public static final int fullpageprompt = R.layout.fullpageprompt;
        public static final int notification_type1 = R.layout.notification_type1;
        public static final int notification_type1_big = R.layout.notification_type1_big;
        public static final int notification_type2 = R.layout.notification_type2;
        public static final int notification_type2_big = R.layout.notification_type2_big;
        public static final int notification_type4 = R.layout.notification_type4;
    }

    /**
     * fcm_defaultSenderId doubles as the notification channel id that TypeThreeRenderer creates
     * and Renderer.withChannel assigns.
     */
    public static final class StringIds {
        public static final int app_name = R.string.app_name;
        public static final int admob_app_id = R.string.admob_app_id;
        public static final int unity_ads_id = R.string.unity_ads_id;
        public static final int fcm_defaultSenderId = R.string.fcm_defaultSenderId;
    }

    /**
     * NotificationTypeFour looks up type4_banner and type4_close; type4_banner must be an
     * ImageView because showNotification casts it.
     */
    public static final class ViewIds {
        public static final int adsimage = R.id.adsimage;
        public static final int exit = R.id.exit;
        public static final int bottom = R.id.bottom;
        public static final int tvTerms = R.id.tvTerms;
        public static final int tvPrivacy = R.id.tvPrivacy;
        public static final int button = R.id.button;
        public static final int contentTitle = R.id.contentTitle;
        public static final int expandbigtext = R.id.expandbigtext;
        public static final int icon = R.id.icon;
        public static final int image = R.id.image;
        public static final int imageView = R.id.imageView;
        public static final int title = R.id.title;
        public static final int type4_banner = R.id.type4_banner;
        public static final int type4_close = R.id.type4_close;
    }

    /**
     * A dimension resource id, not a pixel value; resolve it through Resources before use.
     */
    public static final class Dimens {
        public static final int fb_banner_ads_height = R.dimen.fb_banner_ads_height;
    }

    /**
     * A color resource id, not an ARGB value; resolve it through Resources before use.
     */
    public static final class Colors {
        public static final int banner_ads_bg = R.color.banner_ads_bg;
    }
}
