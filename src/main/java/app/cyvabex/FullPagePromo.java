/*
 * Activity that shows a full-screen in-house promo. It reads the ad type from the launching intent
 * and builds an ad request whose callback hands the raw response to AdRequester, which answers
 * through onResponse with an image url and a redirect url. The image is loaded into the view with
 * Picasso, and the redirect is kept in promoUrl. Clicking the image opens that url with a view
 * intent, if one is set, and then closes the activity. The exit button only closes it.
 */
package app.cyvabex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.model.AdRequester;
import app.common.res.AppResources;
import app.data.request.RequestParams;
import app.request.AdLoadCallback;
import app.request.AdRequest;

import com.squareup.picasso.Picasso;

public class FullPagePromo extends Activity implements AdRequester.AdResponseListener {

    ImageView adsImage;
    Button exitButton;
    private String type;
    private String promoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.fullpageprompt);

        adsImage = findViewById(AppResources.ViewIds.adsimage);
        exitButton = findViewById(AppResources.ViewIds.exit);
        System.out.println("here is the type type 0 ");
        try {
            Intent i = getIntent();
            if (i != null) {
                this.type = i.getStringExtra("type");
                System.out.println("here is the type type 1 "+this.type);
            }
        }catch(Exception e){
            System.out.println("here is the type type 2 "+this.type);
            this.type = "full_ads";
        }

        // A missing extra and a failed read both end with full_ads as the ad type.
        if(this.type == null) {
            this.type = "full_ads";
        }



        RequestParams params  = new RequestParams();
        // Request code 6 selects the in-house ad path; the response is handed to the parser, which
        // reports back through onResponse.
        AdRequest adsRequest = new AdRequest(this, new AdLoadCallback() {
            @Override
            public void onResponse(Object response, int type, boolean isLarge) {
                System.out.println("here is the response of INHOUSE "+response);
                AdRequester adParser = new AdRequester();
                // The parser reports back to this activity, so onResponse below runs with the
                // extracted urls.
                adParser.request( response.toString(), FullPagePromo.this );
            }
            @Override
            public void onError(String error, int type) {
                System.out.println("here is the onerr "+error);
            }
        }, 6, (byte) 0);

        System.out.println("here is the type type 3 "+this.type);
        // The string type read from the intent is set on the request after the callback is built,
        // together with empty params.
        adsRequest.setAdType(this.type);
        adsRequest.setParams(params);

        exitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                FullPagePromo.this.finish();
            }
        });

        adsImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // A click before any redirect url has arrived, or after a response without one,
                // only closes the activity.
                if(promoUrl!=null && !promoUrl.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(promoUrl));
                    startActivity(intent);
                }
                FullPagePromo.this.finish();
            }
        });
    }

    @Override
    public void onResponse(String imageUrl, String redirectUrl) {
        System.out.println("here is the onInhouseDownload "+imageUrl+" "+redirectUrl);
        // Each url is used only when it is non-empty, so a response with an image but no redirect
        // still shows the image, and a click then just closes.
        if(imageUrl!=null && !imageUrl.isEmpty())
            Picasso.get().load(imageUrl).into(adsImage, null);
        if(redirectUrl!=null && !redirectUrl.isEmpty())
            promoUrl = redirectUrl;
    }
}
