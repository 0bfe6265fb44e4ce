/*
 * Posts a custom-layout notification in two steps. show stores the context and payload and starts
 * an ImageLoader for the icon URL; showNotification, the ImageLoadListener callback, then builds
 * and posts the notification from the bitmap map. showNotification reads the fields that show set,
 * so show must run first on the same instance. The notification gets a collapsed and an expanded
 * layout filled with the header, footer and button text and colors, a click intent chosen from
 * clickType, and flags and defaults taken from the cancelable, sound and vibration strings.
 */
package app.fcm.render;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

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

public final class TypeOneRenderer implements Renderer, ImageLoadListener {
    /**
     * Name and description shown to the user for the channel created in showNotification.
     */
    private String channelName = "ExampleApp";
    private String channelDescription = "ExampleApp Notification";
    /**
     * Set by show and read by showNotification; both stay null until show receives a non-null
     * payload.
     */
    private Context context;
    private NotificationPayload payload;

    public TypeOneRenderer() {
    }

    @Override
    public void show(Context context, NotificationPayload payload) {
        if(payload != null) {
            this.payload = payload;
            this.context = context;
            // Only an icon URL that is neither "NA" nor empty (ignoring case) starts a load;
            // otherwise no notification is posted at all. A null iconSrc throws here.
            if(!payload.iconSrc.equalsIgnoreCase("NA") && !payload.iconSrc.equalsIgnoreCase("")) {
                (new ImageLoader(context, payload.iconSrc, this)).load();
            }
        }

    }

    @Override
    public void showNotification(Map<String, Bitmap> map) {
        // The bitmap is looked up with the same iconSrc string that was given to the loader.
        Bitmap bitmap = map.get(this.payload.iconSrc);
        NotificationPayload payload = this.payload;
        Random random = new Random();
        // nextInt(90) returns 0 to 89, so the id is 10 to 99; for example 57 becomes 67. A new
        // notification whose id is already showing replaces that one.
        int notiId = random.nextInt(90) + 10;
        System.out.println("Before lunch logs 03");
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        // clickType is matched ignoring case. "url" opens clickValue as a URI with ACTION_VIEW.
        // "deeplink" sends the app's launch action with clickValue in the value extra. Any other
        // value sends the launch action alone, and a null clickType throws.
        if(payload.clickType.equalsIgnoreCase("url")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payload.clickValue));
        } else if(payload.clickType.equalsIgnoreCase("deeplink")) {
            intent = new Intent(AppConstants.launchAction);
            // With the package name added as a category, only activities whose filters declare
            // that category match the launch action.
            intent.addCategory(this.context.getPackageName());
            intent.putExtra(NotificationKeys.valueKey, payload.clickValue);
        } else {
            intent = new Intent(AppConstants.launchAction);
            intent.addCategory(this.context.getPackageName());
        }

        // The random id is also the request code, so notifications with different ids keep
        // separate pending intents; FLAG_UPDATE_CURRENT makes a repeated id update the existing
        // intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Collapsed layout: header as title, footer as content title, the button label, each in
        // its own color, and the icon bitmap.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), LayoutIds.notification_type1);
        remoteViews.setTextViewText(ViewIds.title, payload.headerText);
        // Color.parseColor throws for a string it cannot parse, null included, so every color
        // field must hold a value such as "#FF0000" or nothing gets posted.
        remoteViews.setTextColor(ViewIds.title, Color.parseColor(payload.headerTextColor));
        remoteViews.setTextViewText(ViewIds.contentTitle, payload.footerText);
        remoteViews.setTextColor(ViewIds.contentTitle, Color.parseColor(payload.footerTextColor));
        remoteViews.setTextViewText(ViewIds.button, payload.buttonText);
        remoteViews.setTextColor(ViewIds.button, Color.parseColor(payload.buttonTextColor));
        remoteViews.setImageViewBitmap(ViewIds.imageView, bitmap);
        // The expanded layout repeats every collapsed field and shows the footer a second time in
        // the expandbigtext view.
        RemoteViews bigremoteViews = new RemoteViews(this.context.getPackageName(), LayoutIds.notification_type1_big);
        bigremoteViews.setTextViewText(ViewIds.title, payload.headerText);
        bigremoteViews.setTextColor(ViewIds.title, Color.parseColor(payload.headerTextColor));
        bigremoteViews.setTextViewText(ViewIds.contentTitle, payload.footerText);
        bigremoteViews.setTextColor(ViewIds.contentTitle, Color.parseColor(payload.footerTextColor));
        bigremoteViews.setTextViewText(ViewIds.button, payload.buttonText);
        bigremoteViews.setTextColor(ViewIds.button, Color.parseColor(payload.buttonTextColor));
        bigremoteViews.setImageViewBitmap(ViewIds.imageView, bitmap);
        bigremoteViews.setTextViewText(ViewIds.expandbigtext, payload.footerText);
        bigremoteViews.setTextColor(ViewIds.expandbigtext, Color.parseColor(payload.footerTextColor));
        NotificationChannel notificationChannel;
        // Channels exist only from Android O; the channel id comes from the fcm_defaultSenderId
        // string, which Renderer.withChannel also sets on the notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(context.getResources().getString(StringIds.fcm_defaultSenderId), this.channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(this.channelDescription);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // NotificationCompat 25.3.1's builder takes no channel id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.context).setContentTitle(payload.headerText);
        notificationBuilder.setCustomContentView(remoteViews);
        notificationBuilder.setCustomBigContentView(bigremoteViews);
        notificationBuilder.setContentIntent(pendingIntent);
        // Lollipop and later use status_app_icon; earlier versions use app_icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(DrawableIds.status_app_icon);
        } else {
            notificationBuilder.setSmallIcon(DrawableIds.app_icon);
        }

        // The content intent is set again on the object that withChannel returns.
        Notification notification = Renderer.withChannel(context, notificationBuilder.build());
        notification.contentIntent = pendingIntent;
        // For cancelable "yes", FLAG_NO_CLEAR is added alongside FLAG_AUTO_CANCEL, so clear-all
        // keeps the notification but a tap still dismisses it. Any other value sets auto-cancel
        // only, and null throws.
        if(payload.cancelable.equalsIgnoreCase("yes")) {
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        } else {
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        }

        // Sound and vibration are added to the defaults only for "yes", ignoring case; a null
        // value throws before notify runs.
        if(payload.sound.equalsIgnoreCase("yes")) {
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
        }

        if(payload.vibration.equalsIgnoreCase("yes")) {
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
        }

        // Posts under the same id that served as the pending intent's request code.
        notificationManager.notify(notiId, notification);
    }
}
