package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.request.AdLoadCallback;
import app.common.res.AppResources;
import app.model.AdRequester;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;

/**
 * Load callback for the first slot: it sends the response text to AdRequester and fills the layout
 * and firstClickUrl from the result.
 */
public final class AdLayouts$1 implements AdLoadCallback {
    final AdLayouts layouts;
    final Context context;
    final LinearLayout layout;
    final  ImageView imageView;

    public AdLayouts$1(AdLayouts layouts, Context context, ImageView imageView, LinearLayout layout) {
        this.layouts = layouts;
        this.context = context;
        this.imageView = imageView;
        this.layout = layout;
    }

    @Override
    public final void onResponse(Object response, int type, boolean fromDownloader) {
        // response.toString() below throws a NullPointerException if response is null.
        System.out.println("here is the response of INHOUSE " + response);
        (new AdRequester()).request(response.toString(),new AdRequester.AdResponseListener() {
            @Override
            public final void onResponse(String imageUrl, String url) {
                // An empty or missing image URL leaves the image view and the layout background as
                // they were.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    // The target size uses the display width and the image view's current height,
                    // so this needs layouts.display to be set before the response arrives.
                    Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(layouts.display.getWidth(), imageView.getHeight()).placeholder(AppResources.DrawableIds.blank).into(imageView, new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            Drawable images = imageView.getDrawable();
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            layout.setBackground(images);
                        }
                    });
                }

                // Only a non-empty URL replaces firstClickUrl, so an earlier URL stays in place
                // when the response has none.
                if (url != null && !url.isEmpty()) {
                    layouts.firstClickUrl = url;
                }

            }
        });
    }

    @Override
    public final void onError(String error, int type) {
        // On failure this slot only logs and leaves the layout as it is.
        System.out.println("here is the error INHOUSE " + error);
    }

}
