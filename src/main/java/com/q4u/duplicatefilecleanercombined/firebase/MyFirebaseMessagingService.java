/*
 * Turns each data entry of an incoming push into one server request and shows a notification from
 * the reply. Each value is sent on its own. The reply JSON is read as a DataItem, and its data
 * field is decrypted with the AdRequester cipher. The plain text is then passed to a
 * DecryptCallback, which parses it with Gson as a NotificationPayload. Logging aside, the only
 * visible effect is constructing a NotificationDispatcher.
 */
package com.q4u.duplicatefilecleanercombined.firebase;

import app.data.request.RequestParams;
import app.response.DataItem;
import app.model.AdRequester;
import app.fcm.NotificationDispatcher;
import app.fcm.NotificationPayload;
import app.request.AdLoadCallback;
import app.request.AdRequest;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

/**
 * Each data entry of an incoming push is posted to the server. The encrypted reply is decrypted,
 * and a notification is built only for payload status "0".
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        System.out.println("152 get message");
        try {
            // A message with no data map produces no requests.
            if (remoteMessage.getData() != null) {
                for (String k : remoteMessage.getData().keySet()) {
                    String svalue = remoteMessage.getData().get(k);
                    {
                        // Each key gets its own request and callback, so a push with three entries
                        // sends three requests, each handled on its own.
                        RequestParams requestParams = new RequestParams();
                        AdRequest adRequest = new AdRequest(getApplicationContext(), new AdLoadCallback() {
                            @Override
                            public final void onResponse(Object response, int i, boolean b) {
                                // A new AdRequester is made for each reply only to reach its Gson
                                // instance and cipher.
                                final AdRequester adRequester = new AdRequester();
                                String json = response.toString();
                                AdRequester.DecryptCallback callback = new AdRequester.DecryptCallback() {
                                    @Override
                                    public void onDecrypted(String s) {
                                        System.out.println("json on push notification received " + s);
                                        NotificationPayload payload = new Gson().fromJson(s.toString(), NotificationPayload.class);
                                        // The comparison ignores case. A payload without a status
                                        // field would throw here, and the surrounding catch
                                        // swallows it.
                                        if (payload.status.equalsIgnoreCase("0")) {
                                            // The dispatcher is only constructed and is not kept.
                                            NotificationDispatcher notificationDispatcher = new NotificationDispatcher(getApplicationContext(), payload);
                                        }
                                    }
                                };
                                // A null reply ends handling without any notification.
                                if (json != null) {
                                    DataItem wrapper = adRequester.gson.fromJson(json, DataItem.class);
                                    System.out.println("parsing Notification data encrypt " + wrapper.data);
                                    try {
                                        // new String(byte[]) uses the platform's default charset
                                        // to turn the decrypted bytes into text.
                                        String decrypted = new String(adRequester.cipher.decrypt(wrapper.data));
                                        System.out.println("parsing Notification data decrypt value " + decrypted);
                                        // The callback runs at once on the same thread, inside the
                                        // try block that guards decryption.
                                        callback.onDecrypted(decrypted);
                                    } catch (Exception e) {
                                        // Payloads that cannot be decrypted are ignored.
                                    }
                                }
                            }

                            @Override
                            public final void onError(String msg, int i) {
                                // A failed request is only logged, and nothing is retried.
                                System.out.println("response on notification ERROR " + msg);
                            }
                        }, 3, (byte) 0);
                        // The entry value is set straight on the request's client as its data.
                        adRequest.client.data = svalue;
                        // The request is sent through the client only when canRequest allows it,
                        // using the request's own URL and response handler. Otherwise the entry is
                        // skipped.
                        if (adRequest.canRequest()) {
                            adRequest.client.sendRequest(adRequest.requestUrl, requestParams, adRequest.responseHandler);
                        }
                    }
                }
            }

        } catch (Exception exception) {
            System.out.println("exception 152 get here is the notification exception " + exception);
        }
    }
}
