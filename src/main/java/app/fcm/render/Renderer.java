package app.fcm.render;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.q4u.duplicatefilecleanercombined.R;

import app.fcm.NotificationPayload;

/**
 * One form of push notification; NotificationDispatcher picks one by the payload's type.
 */
public interface Renderer {
    /**
     * A call can return before anything is posted; TypeThreeRenderer posts only after its icon
     * download completes.
     */
    void show(Context context, NotificationPayload payload);

    /**
     * Support 25.3.1's builder takes no channel id: on API 26+ the built notification is given the
     * channel the app creates (id fcm_defaultSenderId), without which the system drops it.
     */
    static Notification withChannel(Context context, Notification notification) {
        // recoverBuilder copies the built notification into a framework builder, because
        // setChannelId exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Notification.Builder.recoverBuilder(context, notification).setChannelId(context.getResources().getString(R.string.fcm_defaultSenderId)).build();
        }
        return notification;
    }
}
