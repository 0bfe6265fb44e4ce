/*
 * Posts a notification that adds a banner image to the icon, header and footer text of its
 * expanded layout. show stores the context and payload, then passes the icon URL, plus the banner
 * URL for type2 payloads, to a single ImageLoader. showNotification, the ImageLoadListener
 * callback, reads those stored fields, so show must come first. Below Jelly Bean it hands the
 * stored payload to a new TypeOneRenderer instead. Click routing, ids, channel, flags and sound
 * and vibration defaults follow the same rules as the type 1 renderer.
 */
package app.fcm.render;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import app.common.res.AppResources.DrawableIds;
import app.common.res.AppResources.LayoutIds;
import app.common.res.AppResources.StringIds;
import app.common.res.AppResources.ViewIds;
import app.model.AppConstants;
import app.fcm.NotificationKeys;
import app.fcm.NotificationPayload;
import app.fcm.image.ImageLoadListener;
import app.fcm.image.ImageLoader;

public final class TypeTwoRenderer implements Renderer, ImageLoadListener {
    /**
     * Channel name and description, with the same values the type 1 renderer uses.
     */
    private String channelName = "ExampleApp";
    private String channelDescription = "ExampleApp Notification";
    /**
     * Set by show, then read by showNotification and passed on in the older-platform branch.
     */
    private Context context;
    private NotificationPayload payload;

    public TypeTwoRenderer() {
    }

    @Override
    public void show(Context context, NotificationPayload notificationPayload) {
        if(notificationPayload != null) {
            this.payload = notificationPayload;
            this.context = context;
            // An icon that is "NA" or empty (ignoring case) stops everything here, even when a
            // banner URL is present; a null iconSrc throws.
            if(!notificationPayload.iconSrc.equalsIgnoreCase("NA") && !notificationPayload.iconSrc.equalsIgnoreCase("")) {
                // Icon and banner URLs go into one list so that a single loader fetches both.
                ArrayList<String> bitmapUrls = new ArrayList<>();
                if(!notificationPayload.iconSrc.equalsIgnoreCase("NA") || !notificationPayload.iconSrc.equalsIgnoreCase("")) {
                    bitmapUrls.add(notificationPayload.iconSrc);
                }

                // Only type2 payloads queue a banner, matched ignoring case; the dispatcher gives
                // this renderer only payloads whose type matches type2.
                if(notificationPayload.type.equalsIgnoreCase("type2")) {
                    // A "NA" or empty banner URL is not loaded; a null bannerSrc throws.
                    if(!notificationPayload.bannerSrc.equalsIgnoreCase("NA") && !notificationPayload.bannerSrc.equalsIgnoreCase("")) {
                        bitmapUrls.add(notificationPayload.bannerSrc);
                    }
                }

                (new ImageLoader(context, bitmapUrls, this)).load();
            }
        }
    }

    @Override
    public void showNotification(Map<String, Bitmap> map) {
        NotificationPayload payload = this.payload;
        // Expanded notifications started with Jelly Bean; older platforms take the else branch at
        // the end and get the type 1 notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Random random = new Random();
            // The id falls between 10 and 99 and is also the pending intent's request code, as in
            // the type 1 renderer.
            int notiId = random.nextInt(90) + 10;
            NotificationManager notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent;
            // Click routing matches type 1: "url" opens clickValue, "deeplink" adds it as the
            // value extra, and anything else only launches the app.
            if(payload.clickType.equalsIgnoreCase("url")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.clickValue));
            } else if(payload.clickType.equalsIgnoreCase("deeplink")) {
                intent = new Intent(AppConstants.launchAction);
                intent.addCategory(this.context.getPackageName());
                intent.putExtra(NotificationKeys.valueKey, payload.clickValue);
            } else {
                intent = new Intent(AppConstants.launchAction);
                intent.addCategory(this.context.getPackageName());
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The collapsed layout holds the header, footer and icon; unlike type 1, it has no
            // button text.
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), LayoutIds.notification_type2);
            remoteViews.setTextViewText(ViewIds.title, payload.headerText);
            remoteViews.setTextColor(ViewIds.title, Color.parseColor(payload.headerTextColor));
            remoteViews.setTextViewText(ViewIds.contentTitle, payload.footerText);
            remoteViews.setTextColor(ViewIds.contentTitle, Color.parseColor(payload.footerTextColor));
            // Bitmaps are looked up with the same URL strings that show queued.
            remoteViews.setImageViewBitmap(ViewIds.icon, map.get(payload.iconSrc));
            RemoteViews bigremoteViews = new RemoteViews(this.context.getPackageName(), LayoutIds.notification_type2_big);
            bigremoteViews.setTextViewText(ViewIds.title, payload.headerText);
            bigremoteViews.setTextColor(ViewIds.title, Color.parseColor(payload.headerTextColor));
            bigremoteViews.setTextViewText(ViewIds.contentTitle, payload.footerText);
            bigremoteViews.setTextColor(ViewIds.contentTitle, Color.parseColor(payload.footerTextColor));
            bigremoteViews.setImageViewBitmap(ViewIds.icon, map.get(payload.iconSrc));
            // Only the expanded layout shows the banner, looked up by bannerSrc.
            bigremoteViews.setImageViewBitmap(ViewIds.image, map.get(payload.bannerSrc));
            NotificationChannel notificationChannel;
            // On Android O and later, the channel is created with the id from the
            // fcm_defaultSenderId string, as in type 1.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(context.getResources().getString(StringIds.fcm_defaultSenderId), this.channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(this.channelDescription);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // No content intent goes on the builder here; it is assigned to the built notification
            // below.
            NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this.context).setContentTitle(payload.headerText);
            mBuilder1.setCustomContentView(remoteViews);
            mBuilder1.setCustomBigContentView(bigremoteViews);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder1.setSmallIcon(DrawableIds.status_app_icon);
            } else {
                mBuilder1.setSmallIcon(DrawableIds.app_icon);
            }

            // withChannel runs on the built notification, as in type 1.
            Notification notification = Renderer.withChannel(context, mBuilder1.build());
            notification.contentIntent = pendingIntent;
            // A cancelable "yes" adds FLAG_NO_CLEAR on top of auto-cancel; any other value gives
            // auto-cancel alone.
            if(payload.cancelable.equalsIgnoreCase("yes")) {
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
            } else {
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            }

            // Sound and vibration defaults are added only for "yes", ignoring case.
            if(payload.sound.equalsIgnoreCase("yes")) {
                notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
            }

            if(payload.vibration.equalsIgnoreCase("yes")) {
                notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
            }

            notificationManager.notify(notiId, notification);
        } else {
            // Older platforms fall back to the type 1 layout
            (new TypeOneRenderer()).show(this.context, this.payload);
        }

    }
}
