/*
 * Full-screen activity for the type 4 push. It reads the image URL and click settings from its
 * launch intent, wires the banner and close views, and then starts an ImageLoader whose callback
 * sets the downloaded bitmap on the banner. A banner tap opens a link for clicktype "url" and
 * otherwise relaunches the app through its launch action. It then finishes.
 */
package app.fcm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import app.common.res.AppResources.LayoutIds;
import app.common.res.AppResources.ViewIds;
import app.fcm.image.ImageLoadListener;
import app.fcm.image.ImageLoader;
import app.model.AppConstants;

/**
 * The type 4 push: a full-screen banner ("imgsrc"); tapping it opens what "clicktype"/"clickvalue"
 * say (as the notification renderers do), the close button just leaves.
 */
public class NotificationTypeFour extends Activity implements ImageLoadListener {
    private String imgSrc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.notification_type4);
        imgSrc = getIntent().getStringExtra("imgsrc");
        final String clickType = getIntent().getStringExtra("clicktype");
        final String clickValue = getIntent().getStringExtra("clickvalue");
        findViewById(ViewIds.type4_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The constant is the receiver, so a missing clicktype falls through to a plain
                // launch.
                if("url".equalsIgnoreCase(clickType)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickValue));
                } else {
                    intent = new Intent(AppConstants.launchAction);
                    // With the package name as category, the launch action resolves to an activity
                    // that declares this package name in its intent filter.
                    intent.addCategory(getPackageName());
                    if("deeplink".equalsIgnoreCase(clickType)) {
                        intent.putExtra(NotificationKeys.valueKey, clickValue);
                    }
                }
                startActivity(intent);
                // Finishing right after starting the target keeps this screen out of the back
                // stack.
                finish();
            }
        });
        findViewById(ViewIds.type4_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after both listeners are set, so the banner is tappable while the image is still
        // loading.
        new ImageLoader(this, imgSrc, this).load();
    }

    /**
     * Called on the main thread; map.get gives null when the download failed, and
     * setImageBitmap(null) leaves the banner empty.
     */
    @Override
    public void showNotification(Map<String, Bitmap> map) {
        ((ImageView) findViewById(ViewIds.type4_banner)).setImageBitmap(map.get(imgSrc));
    }
}
