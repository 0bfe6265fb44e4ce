package app.campaign;

import android.app.Activity;

import app.data.request.RequestParams;
import app.request.AdRequest;

/**
 * Fetches the current in-house campaign (request code 6, ad type "campaign") once per start and
 * keeps its image and link for the screens that show it.
 */
public final class CampaignManager {

    private static CampaignManager instance;

    CampaignCallback callback;
    Activity activity;
    public String imageUrl;
    public String clickUrl;

    /**
     * Created lazily; synchronized so two first callers get the same instance.
     */
    public static synchronized CampaignManager getInstance() {
        if (instance == null) instance = new CampaignManager();
        return instance;
    }

    /**
     * Until the next response arrives, both fields then read null.
     */
    public CampaignManager resetResponse() {
        imageUrl = null;
        clickUrl = null;
        return this;
    }

    public CampaignManager setCallback(CampaignCallback callback) {
        this.callback = callback;
        return this;
    }

    public CampaignManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * setActivity and setCallback have to come first, because the request is built from whatever
     * they hold at this moment.
     */
    public void start() {
        AdRequest request = new AdRequest(activity, callback, 6, (byte) 0);
        request.setAdType("campaign");
        request.execute(new RequestParams());
    }
}
