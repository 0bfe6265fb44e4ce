/*
 * Receives the campaign request's result. It hands the raw response as text to AdRequester, and
 * AdRequester's answer fills CampaignManager's shared imageUrl and clickUrl. A failed request is
 * only printed.
 */
package app.campaign;

import android.app.Activity;

import app.model.AdRequester;
import app.request.AdLoadCallback;

/**
 * Stores the fetched campaign's image and link in CampaignManager.
 */
public final class CampaignCallback implements AdLoadCallback {

    final Activity activity;

    public CampaignCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response, int type, boolean isLarge) {
        new AdRequester().request(response.toString(), new AdRequester.AdResponseListener() {
            @Override
            public void onResponse(String imageUrl, String url) {
                // Until this runs, readers of the singleton see whatever was there before, which
                // is null after resetResponse.
                CampaignManager.getInstance().imageUrl = imageUrl;
                CampaignManager.getInstance().clickUrl = url;
            }
        });
    }

    @Override
    public void onError(String error, int type) {
        System.out.println("campaign request failed " + error);
    }
}
