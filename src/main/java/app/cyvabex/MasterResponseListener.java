/*
 * Applies the result of the master request by passing the whole response to the parser's
 * applyData. On error it falls back to stored data if there is any, else to the built-in defaults,
 * so applyData runs once in either case.
 */
package app.cyvabex;

import app.model.AppConstants;
import app.request.AdLoadCallback;

final class MasterResponseListener implements AdLoadCallback {
    final AdsBootstrap bootstrap;

    MasterResponseListener(AdsBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }

    @Override
    public final void onResponse(Object response, int type, boolean isLarge) {
        System.out.println("response master OK " + response.toString() + " :" + type);
        this.bootstrap.parser.applyData(this.bootstrap.context, response.toString());
    }

    @Override
    public final void onError(String error, int type) {
        System.out.println("response master Failed " + error + " :type " + type);
        // The empty-value marker means nothing is stored, which selects the defaults branch.
        if (!this.bootstrap.prefs.getStoredData().equalsIgnoreCase(AppConstants.EMPTY_VALUE))
            this.bootstrap.parser.applyData(this.bootstrap.context, this.bootstrap.prefs.getStoredData());
        else
            this.bootstrap.parser.applyData(this.bootstrap.context, this.bootstrap.defaults.getDefaultData());
    }
}
