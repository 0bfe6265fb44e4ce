/*
 * Handles a refreshed Firebase instance token by saving it locally and reporting it to the server.
 * onTokenRefresh saves the new token through GcmManager, then sends it in an AdRequest of type 2.
 * A successful reply is passed to AdRequester.applyGcm, and a failure marks the token as not
 * registered.
 */
package com.q4u.duplicatefilecleanercombined.firebase;

import app.data.request.RequestParams;
import app.model.AdRequester;
import app.fcm.GcmManager;
import app.request.AdLoadCallback;
import app.request.AdRequest;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    GcmManager gcmManager;
    AdRequester adRequester;

    @Override
    public void onTokenRefresh() {
        // Both helpers are created again on every refresh, so no state carries over between
        // refreshes except what GcmManager stores.
        gcmManager = new GcmManager(this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        System.out.println("EngineHandler.doGCMRequest my token refreshed");
        gcmManager.saveToken(refreshedToken);

        adRequester = new AdRequester();
        RequestParams requestParams = new RequestParams();
        AdRequest adRequest = new AdRequest(getApplicationContext(), new AdLoadCallback() {
            @Override
            public final void onResponse(Object response, int i, boolean b) {
                // The reply is handed on as text, using response.toString().
                adRequester.applyGcm(getApplicationContext(), response.toString());
            }

            @Override
            public final void onError(String msg, int i) {
                System.out.println("response GCM Failed receiver " + msg);
                // A failed upload marks the token unregistered, while the saved token itself stays
                // in place.
                gcmManager.setRegistered(Boolean.FALSE);
            }
        }, 2, (byte) 0);
        // The token goes in as the request body before execute sends it with empty parameters.
        adRequest.setData(refreshedToken);
        adRequest.execute(requestParams);
    }
}
