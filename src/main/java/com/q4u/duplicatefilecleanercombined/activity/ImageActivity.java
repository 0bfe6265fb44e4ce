/*
 * Reads the image path from the intent and sets up a toolbar whose navigation icon acts as back.
 * It then loads the file into a full-size ImageView with Glide and appends a banner view under it.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.cyvabex.CyvaBex;

import com.bumptech.glide.Glide;
import com.q4u.duplicatefilecleanercombined.R;

import java.io.File;

/**
 * Shows the image whose path comes in the "image" extra full screen; the image counterpart of
 * VideoActivity.
 */
public class ImageActivity extends AppCompatActivity {

    ImageView imageView;
    private String imagePath;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The image extra is required: a null path makes new File throw later in onCreate.
        imagePath = getIntent().getStringExtra("image");

        setContentView(R.layout.image_layout_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_image);
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        toolbar.setTitle("Preview");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        // The custom icon replaces the default up arrow, and this listener makes a tap behave
        // exactly like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imageView = (ImageView) findViewById(R.id.image_full);
        // Glide loads asynchronously and ties the load to this activity's lifecycle.
        Glide.with(this).load(Uri.fromFile(new File(imagePath))).into(imageView);

        ((LinearLayout) findViewById(R.id.image_banner_ads)).addView(new CyvaBex().getBannerAd(this));
    }
}
