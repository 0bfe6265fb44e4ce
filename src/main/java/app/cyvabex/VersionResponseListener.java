/*
 * Decides where ad data comes from after the version check. The response JSON carries an encrypted
 * data string, which is decrypted with the parser's cipher and read as a StatusResponse. When the
 * status message is the OK marker and appStatus equals the cached data hub version, stored data is
 * applied if present; otherwise MasterRequestCallback fetches fresh data. Every other path applies
 * stored data, or defaults when nothing is stored, and the catch blocks apply stored data without
 * that check.
 */
package app.cyvabex;

import android.content.Context;

import app.model.AdRequester;
import app.model.AppConstants;
import app.model.PrefsHelper;
import app.model.StatusResponse;
import app.response.DataItem;
import app.request.AdLoadCallback;

final class VersionResponseListener implements AdLoadCallback {
    final AdsBootstrap bootstrap;

    VersionResponseListener(AdsBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }

    @Override
    public final void onResponse(Object response, int type, boolean isLarge) {
        System.out.println("response version OK " + response);
        final Context context = bootstrap.context;
        AdRequester adParser = bootstrap.parser;
        String data = response.toString();
        // The callback is built up front but used only on the OK-message paths, when the cached
        // version differs or nothing is stored.
        final AdRequester.MasterCallback masterCallback = new MasterRequestCallback(this);
        if (data != null) {
            DataItem responseData = adParser.gson.fromJson(data, DataItem.class);
            System.out.println("parsing Version data encrypt " + responseData.data);
            String finalout;
            try {
                // If decryption throws, control jumps to the outer catch, which applies stored
                // data directly.
                finalout = new String(adParser.cipher.decrypt(responseData.data));
                System.out.println("parsing Version data decrypt value " + finalout);

                final AppConstants defaults = new AppConstants(context);
                final PrefsHelper prefs = new PrefsHelper(context);
                try {
                    // A decrypted empty-value marker carries no status and takes the no-status
                    // branch below.
                    StatusResponse status = finalout.equalsIgnoreCase(AppConstants.EMPTY_VALUE) ? null : adParser.gson.fromJson(finalout, StatusResponse.class);
                    if (status != null) {
                        if (status.message.equalsIgnoreCase(AppConstants.OK_MESSAGE)) {
                            // Stored data is reused only when the cached data hub version matches
                            String ver = prefs.prefs.getString("_data_hub_version_3", AppConstants.EMPTY_VALUE);
                            // The comparison ignores case. For example, a cached version 5 and an
                            // appStatus of 5 reuse stored data, while a cached 5 against 6, or no
                            // cache yet (the empty marker) against a real version, trigger the
                            // master request.
                            if (ver.equalsIgnoreCase(status.appStatus)) {
                                if (!prefs.getStoredData().equalsIgnoreCase(AppConstants.EMPTY_VALUE)) {
                                    adParser.applyData(context, prefs.getStoredData());
                                } else
                                    masterCallback.onMasterRequest();
                            } else
                                masterCallback.onMasterRequest();

                        } else {
                            // A non-OK message makes no network call and still applies data,
                            // preferring stored data over defaults.
                            if (!prefs.getStoredData().equalsIgnoreCase(AppConstants.EMPTY_VALUE))
                                adParser.applyData(context, prefs.getStoredData());
                            else
                                adParser.applyData(context, defaults.getDefaultData());
                        }
                    } else {
                        if (!prefs.getStoredData().equalsIgnoreCase(AppConstants.EMPTY_VALUE))
                            adParser.applyData(context, prefs.getStoredData());
                        else
                            adParser.applyData(context, defaults.getDefaultData());
                    }

                } catch (Exception e) {
                    // JSON parse errors and a null message in the status end up here and reuse
                    // stored data.
                    System.out.println("Exception version parsing decrypt " + e);
                    adParser.applyData(context, prefs.getStoredData());
                }
            } catch (Exception e) {
                System.out.println("exception version response " + e);
                adParser.applyData(context, new PrefsHelper(context).getStoredData());
            }
        } else
            adParser.applyData(context, new PrefsHelper(context).getStoredData());
    }

    @Override
    public final void onError(String error, int type) {
        // A failed version request uses the same stored-else-defaults fallback as the master
        // listener.
        System.out.println("response version ERROR " + error);
        if (!bootstrap.prefs.getStoredData().equalsIgnoreCase(AppConstants.EMPTY_VALUE))
            bootstrap.parser.applyData(bootstrap.context, bootstrap.prefs.getStoredData());
        else
            bootstrap.parser.applyData(bootstrap.context, bootstrap.defaults.getDefaultData());
    }
}
