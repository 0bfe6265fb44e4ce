/*
 * Sends the master data request when VersionResponseListener finds that stored data cannot be
 * reused. It takes that listener's bootstrap for the context and routes the answer to
 * MasterResponseListener; when canRequest is false, no request is made and no data is applied.
 */
package app.cyvabex;

import app.model.AdRequester;
import app.data.request.RequestParams;
import app.request.AdRequest;

final class MasterRequestCallback implements AdRequester.MasterCallback {
    final VersionResponseListener versionListener;

    MasterRequestCallback(VersionResponseListener versionListener) {
        this.versionListener = versionListener;
    }

    @Override
    public final void onMasterRequest() {
        System.out.println("checking version flow domasterRequest");
        AdsBootstrap bootstrap = this.versionListener.bootstrap;
        RequestParams params = new RequestParams();
        AdRequest adsRequest = new AdRequest(bootstrap.context, new MasterResponseListener(bootstrap), 1, (byte) 0);
        if(adsRequest.canRequest()) adsRequest.client.sendRequest(adsRequest.masterUrl, params, adsRequest.responseHandler);
    }
}
