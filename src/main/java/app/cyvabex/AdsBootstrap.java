/*
 * Starts the ad setup flow. When requests are allowed, it sends a version check whose answer goes
 * to VersionResponseListener, and it also sends a referral registration while the preference flag
 * is unset; otherwise it replays stored data straight into the parser. The listeners receive this
 * object and read its context, gcm, prefs, defaults and parser fields, so all of them are built in
 * the constructor before startAdsFlow can run.
 */
package app.cyvabex;

import android.content.Context;

import app.model.AdRequester;
import app.model.AppConstants;
import app.model.PrefsHelper;
import app.data.request.RequestParams;
import app.fcm.GcmManager;
import app.request.AdRequest;

public final class AdsBootstrap {

    public Context context;
    public GcmManager gcm;
    AppConstants defaults;
    PrefsHelper prefs;
    AdRequester parser;


    public AdsBootstrap(Context context){
        prefs = new PrefsHelper(context);
        parser = new AdRequester();
        defaults = new AppConstants(context);
        this.gcm = new GcmManager(context);
        this.context = context;
    }

    public final void startAdsFlow(boolean canRequest){

        if(canRequest) {
            RequestParams params = new RequestParams();
            AdRequest adsRequest = new AdRequest(context, new VersionResponseListener(this), 4, (byte) 0);
            // The send goes through the request's own client and handler, so the answer reaches
            // VersionResponseListener; if canRequest is false, nothing is sent and no data is
            // applied on this path.
            if(adsRequest.canRequest()) adsRequest.client.sendRequest(adsRequest.versionUrl, params, adsRequest.responseHandler);

            // Register the referral only once and only when a registration id is known
            if (!gcm.prefs.getBoolean("_referal_register_3", false) && !gcm.getRegId().equalsIgnoreCase("NA")) {
                RequestParams rParams = new RequestParams();
                AdRequest refRequest = new AdRequest(context, new ReferralResponseListener( this ) , 5, (byte) 0);
                refRequest.execute(rParams);
            }
        }else {
            System.out.println("get pref data " + new PrefsHelper(context).getStoredData());
            // Stored data is applied as is, without the empty-marker check and defaults fallback
            // that the listeners use.
            new AdRequester().applyData(context, new PrefsHelper(context).getStoredData());
        }
    }
}
