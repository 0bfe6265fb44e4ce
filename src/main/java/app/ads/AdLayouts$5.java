package app.ads;

import android.app.Activity;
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
 * Load callback for the third slot. A successful response fills the layout and sets thirdClickUrl,
 * which AdLayouts$6 reads.
 */
public final class AdLayouts$5 implements AdLoadCallback {
    final AdLayouts layouts;
    final Context context;
    final LinearLayout layout;
    final  ImageView imageView;

    public AdLayouts$5(AdLayouts layouts, Context context, ImageView imageView, LinearLayout layout) {
        this.layouts = layouts;
        this.context = context;
        this.imageView = imageView;
        this.layout = layout;
    }

    @Override
    public final void onResponse(Object response, int type, boolean fromDownloader) {
        System.out.println("here is the response of INHOUSE " + response);
        (new AdRequester()).request(response.toString(),new AdRequester.AdResponseListener() {
            @Override
            public final void onResponse(String imageUrl, String url) {
                // An empty or missing image URL leaves the image view and the background
                // unchanged.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(layouts.display.getWidth(), imageView.getHeight()).placeholder(AppResources.DrawableIds.blank).into(imageView, new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            Drawable images = imageView.getDrawable();
                            layout.setOrientation(LinearLayout.HORIZONTAL);
                            layout.setBackground(images);
                        }
                    });
                }

                // An empty URL keeps the previous thirdClickUrl.
                if (url != null && !url.isEmpty()) {
                    layouts.thirdClickUrl = url;
                }

            }
        });
    }

    @Override
    public final void onError(String error, int type) {
        System.out.println("here is the error INHOUSE " + error);
        // Falls back to a medium native view that replaces the layout's children. The cast throws
        // ClassCastException unless context is an Activity.
        AdLayouts.addNativeBanner(false,(Activity)context,layout);
    }

}
