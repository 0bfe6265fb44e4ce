package app.fcm.render;

import android.content.Context;

import app.fcm.NotificationPayload;

/**
 * One form of push notification; NotificationDispatcher picks one by the payload's type.
 */
public interface Renderer {
    void show(Context context, NotificationPayload payload);
}
