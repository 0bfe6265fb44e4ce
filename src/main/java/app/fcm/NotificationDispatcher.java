/*
 * Picks a renderer from the payload's type and passes it the context and payload, all inside the
 * constructor, so creating the object is what shows the notification. Type matching ignores case,
 * so "TYPE2" also works. A null payload, or a type other than type1 to type4, shows nothing, and a
 * null type throws.
 */
package app.fcm;

import android.content.Context;

import app.fcm.render.Placeholder;
import app.fcm.render.Renderer;
import app.fcm.render.TypeFourRenderer;
import app.fcm.render.TypeOneRenderer;
import app.fcm.render.TypeThreeRenderer;
import app.fcm.render.TypeTwoRenderer;

public final class NotificationDispatcher {
    public NotificationDispatcher(Context context, NotificationPayload payload) {
        new Placeholder();
        Renderer renderer = null;
        if(payload != null) {
            if(payload.type.equalsIgnoreCase("type1")) {
                renderer = new TypeOneRenderer();
            } else if(payload.type.equalsIgnoreCase("type2")) {
                renderer = new TypeTwoRenderer();
            } else if(payload.type.equalsIgnoreCase("type3")) {
                renderer = new TypeThreeRenderer();
            } else if(payload.type.equalsIgnoreCase("type4")) {
                renderer = new TypeFourRenderer();
            }
        }

        if(renderer != null) {
            renderer.show(context, payload);
        }
    }
}
