/*
 * Callback for a registration request. A response body is passed to the parser's applyGcm with the
 * bootstrap's context, and an error marks the GCM manager as not registered.
 */
package app.cyvabex;

import app.request.AdLoadCallback;

public final class GcmResponseListener implements AdLoadCallback {
    final AdsBootstrap bootstrap;

    public GcmResponseListener(AdsBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }

    @Override
    public final void onResponse(Object response, int type, boolean isLarge) {
        bootstrap.parser.applyGcm(bootstrap.context, response.toString());
    }

    @Override
    public final void onError(String error, int type) {
        System.out.println("response GCM Failed receiver " + error);
        bootstrap.gcm.setRegistered(Boolean.FALSE);
    }
}
