/*
 * Handles the referral registration that AdsBootstrap sends while its flag is unset. A response
 * goes to the parser's applyReferral, and an error marks the GCM manager as not registered; this
 * class makes no retry.
 */
package app.cyvabex;

import app.request.AdLoadCallback;

final class ReferralResponseListener implements AdLoadCallback {
    final AdsBootstrap bootstrap;

    ReferralResponseListener(AdsBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }

    @Override
    public final void onResponse(Object response, int type, boolean isLarge) {
        System.out.println("response referal success ");
        bootstrap.parser.applyReferral(bootstrap.context, response.toString());
    }

    @Override
    public final void onError(String error, int type) {
        System.out.println("response referal Failed app launch 1 " + error);
        bootstrap.gcm.setRegistered(Boolean.FALSE);
    }
}
