/*
 * Base for the app's activities: it wraps each activity's context with Calligraphy, fetches the
 * database helpers for images, videos, audio and documents plus a temp helper for each in
 * onCreate, hands out banner and native ad views from one shared helper, and keeps one progress
 * dialog per activity. Subclasses must call super.onCreate before touching the store fields, which
 * are null until then. showProgress, hideProgress and onDestroy all work on the same
 * progressDialog field.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import app.ads.DeviceUtils;
import app.cyvabex.UpdateHandler;
import app.cyvabex.CyvaBex;

import com.q4u.duplicatefilecleanercombined.database.AudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.DocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.ImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempAudioDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempDocDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempImageDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.TempVideoDatabaseHelper;
import com.q4u.duplicatefilecleanercombined.database.VideoDatabaseHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The eight store fields stay null until onCreate runs; each one comes from its helper class's
     * getInstance with this activity as context.
     */
    ImageDatabaseHelper imageStore;
    TempImageDatabaseHelper tempImageStore;
    VideoDatabaseHelper videoStore;
    TempVideoDatabaseHelper tempVideoStore;
    AudioDatabaseHelper audioStore;
    TempAudioDatabaseHelper tempAudioStore;
    DocDatabaseHelper docStore;
    TempDocDatabaseHelper tempDocStore;
    public ProgressDialog progressDialog = null;
    /**
     * These helpers are created along with the activity object, before attachBaseContext and
     * onCreate run.
     */
    CyvaBex adsHelper = new CyvaBex();
    UpdateHandler updateHandler = new UpdateHandler();
    private DeviceUtils legalHelper = new DeviceUtils();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens before the context is attached, so every view inflated later sees the
        // wrapped context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        imageStore = ImageDatabaseHelper.getInstance(this);
        tempImageStore = TempImageDatabaseHelper.getInstance(this);
        videoStore = VideoDatabaseHelper.getInstance(this);
        tempVideoStore = TempVideoDatabaseHelper.getInstance(this);
        audioStore = AudioDatabaseHelper.getInstance(this);
        tempAudioStore = TempAudioDatabaseHelper.getInstance(this);
        docStore = DocDatabaseHelper.getInstance(this);
        tempDocStore = TempDocDatabaseHelper.getInstance(this);
    }
    
    public final View getBannerAd() {
        // Each call passes this activity to the shared helper and returns whatever view it builds;
        // the caller places that view in a layout.
        return adsHelper.getBannerAd(this);
    }

    public final View getNativeAd() {
        return adsHelper.getNativeAd(this);
    }
    

    public final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        // A showing dialog keeps repeated calls from stacking dialogs; only one is shown at a time.
        if (progressDialog == null || !progressDialog.isShowing()) {
            // ProgressDialog.show already displays the dialog; the later show call acts on the
            // same dialog after its settings change.
            progressDialog = ProgressDialog.show(this, null, "Please Wait...");
            // Back can cancel the dialog but a touch outside cannot. A cancelled dialog stays
            // referenced, and the next showProgress call replaces it.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }
    }

    public void hideProgress() {
        // The reference is cleared only when the dialog was showing; a dialog dismissed any other
        // way stays referenced until showProgress replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses even a dialog that hideProgress left referenced; the field keeps its value.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
