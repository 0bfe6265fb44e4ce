/*
 * Builds and posts the button-style push in two steps. show stores the context and payload and
 * starts an ImageLoader for the icon; showNotification, called back with the loaded map, builds
 * the notification. That step registers the channel on API 26+, sets the title, big text and icon,
 * and adds up to two actions, each with its own PendingIntent. It then sets flags and defaults
 * from the payload's yes/no strings and posts under a random id. The fields are overwritten on
 * each show call, so one instance serves one pending show at a time.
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
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.Map;
import java.util.Random;

import app.common.res.AppResources.DrawableIds;
import app.common.res.AppResources.StringIds;
import app.model.AppConstants;
import app.fcm.NotificationKeys;
import app.fcm.NotificationPayload;
import app.fcm.image.ImageLoadListener;
import app.fcm.image.ImageLoader;

/**
 * The button form: header, footer and icon in a standard notification, plus payload.button1 and
 * payload.button2 as actions (each shown when its status is "0", like the payload's own status),
 * each opening its own click_type/click_value.
 */
public final class TypeThreeRenderer implements Renderer, ImageLoadListener {
    /**
     * Channel name and description shown in system settings on API 26+.
     */
    private String channelName = "ExampleApp";
    private String channelDescription = "ExampleApp Notification";
    private Context context;
    private NotificationPayload payload;

    @Override
    public void show(Context context, NotificationPayload payload) {
        // A null payload, or an iconSrc of "NA" or empty, posts nothing, because the notification
        // is only built in the loader callback.
        if(payload != null) {
            this.payload = payload;
            this.context = context;
            // As in TypeOneRenderer, the notification is built only once the icon has loaded.
            if(!payload.iconSrc.equalsIgnoreCase("NA") && !payload.iconSrc.equalsIgnoreCase("")) {
                (new ImageLoader(context, payload.iconSrc, this)).load();
            }
        }
    }

    @Override
    public void showNotification(Map<String, Bitmap> map) {
        NotificationPayload payload = this.payload;
        // nextInt(90) gives 0 to 89, so ids run from 10 to 99; a repeated id replaces the earlier
        // notification.
        int notiId = new Random().nextInt(90) + 10;
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists only updates its name and description, so
        // repeating this on every push is harmless.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(context.getResources().getString(StringIds.fcm_defaultSenderId), this.channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(this.channelDescription);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // map.get gives null when the icon failed to load, which leaves the notification without a
        // large icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context)
                .setContentTitle(payload.headerText)
                .setContentText(payload.footerText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.footerText))
                .setLargeIcon(map.get(payload.iconSrc))
                .setSmallIcon(DrawableIds.status_app_icon)
                .setContentIntent(clickIntent(notiId, payload.clickType, payload.clickValue));
        // Request codes notiId, notiId+100 and notiId+200 keep the three PendingIntents apart;
        // with equal codes, two launch intents differing only in extras would match, and
        // FLAG_UPDATE_CURRENT would overwrite one with the other.
        if("0".equals(payload.button1.status)) {
            builder.addAction(0, buttonLabel(payload.button1.buttonText, payload.button1.buttonTextColor),
                    clickIntent(notiId + 100, payload.button1.clickType, payload.button1.clickValue));
        }
        if("0".equals(payload.button2.status)) {
            builder.addAction(0, buttonLabel(payload.button2.buttonText, payload.button2.buttonTextColor),
                    clickIntent(notiId + 200, payload.button2.clickType, payload.button2.clickValue));
        }

        // Flags and defaults are set on the finished Notification, after withChannel has rebuilt
        // it, so the rebuild cannot drop them.
        Notification notification = Renderer.withChannel(context, builder.build());
        // "yes" adds both flags, so a tap removes the notification but clear-all does not; any
        // other value gives auto-cancel only.
        if(payload.cancelable.equalsIgnoreCase("yes")) {
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        } else {
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        }

        // On API 26+ the channel's settings decide sound and vibration, so these defaults matter
        // only on older versions.
        if(payload.sound.equalsIgnoreCase("yes")) {
            notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
        }

        if(payload.vibration.equalsIgnoreCase("yes")) {
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
        }

        notificationManager.notify(notiId, notification);
    }

    private CharSequence buttonLabel(String text, String color) {
        SpannableString label = new SpannableString(text);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise, which ends showNotification before notify.
        label.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, label.length(), 0);
        return label;
    }

    /** "url" opens the link, "deeplink" launches the app with the value, anything else just launches it. */
    private PendingIntent clickIntent(int requestCode, String clickType, String clickValue) {
        Intent intent;
        // clickType is dereferenced here, so it must be non-null.
        if(clickType.equalsIgnoreCase("url")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickValue));
        } else {
            intent = new Intent(AppConstants.launchAction);
            intent.addCategory(this.context.getPackageName());
            if(clickType.equalsIgnoreCase("deeplink")) {
                intent.putExtra(NotificationKeys.valueKey, clickValue);
            }
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
        // intent's.
        return PendingIntent.getActivity(this.context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
