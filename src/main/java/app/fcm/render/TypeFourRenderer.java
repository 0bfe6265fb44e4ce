/*
 * Shows a type 4 notification by starting the NotificationTypeFour activity instead of posting a
 * system notification. It passes the banner source, click type and click value as extras named
 * imgsrc, clicktype and clickvalue.
 */
package app.fcm.render;

import android.content.Context;
import android.content.Intent;

import app.fcm.NotificationPayload;
import app.fcm.NotificationTypeFour;

public final class TypeFourRenderer implements Renderer {
    @Override
    public void show(Context context, NotificationPayload notificationPayload) {
        try {
            Intent intent = new Intent(context, NotificationTypeFour.class);
            // NEW_TASK is needed because the context may not be an activity, and starting an
            // activity from a non-activity context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("imgsrc", notificationPayload.bannerSrc);
            intent.putExtra("clicktype", notificationPayload.clickType);
            intent.putExtra("clickvalue", notificationPayload.clickValue);
            context.startActivity(intent);
        } catch (Exception e) {
            System.out.println("getNotificationValue.onPostExecute Exception" + e);
        }
    }
}
