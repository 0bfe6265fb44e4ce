/*
 * Plays a video passed as the "video" extra in a FullscreenVideoLayout under a toolbar and banner
 * ad, and closes itself when playback completes. onCreate reads flags from the extras, makes sure
 * a "WhatsApp Video Story" folder exists on external storage, asks the media scanner to scan its
 * Stories path, and then starts autoplay. onNewIntent stores the new intent and recreates the
 * activity so onCreate reads the new extras; onPause pauses a playing video.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.cyvabex.CyvaBex;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.q4u.duplicatefilecleanercombined.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class VideoActivity extends AppCompatActivity {

    FullscreenVideoLayout videoLayout;
    boolean isFromGallery = false, isAuto = false, isNotification = false;
    private File storiesDir;
    private String videoPath;
    private Uri videoUri;
    private String timestamp;
    private String storiesPath;
    private FullscreenVideoLayout fullscreenLayout;
    private TextView elapsedTimeText;
    private TextView totalTimeText;
    private ImageButton playButton;
    private ImageButton fullscreenButton;
    private SeekBar seekBar;
    private LinearLayout bannerContainer;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        setIntent(intent);//must store the new intent unless getIntent() will return the old one
        // recreate destroys and rebuilds the activity, so the player restarts with the new video
        // instead of keeping the old one.
        recreate();
    }

    @Override
    public void onCreate (Bundle savedState) {
        super.onCreate(savedState);
        // The intent must carry extras and a non-null "video" string, because Uri.parse and
        // getExtras().getBoolean throw otherwise; boolean keys that are missing read as false.
        videoUri = Uri.parse(getIntent().getStringExtra("video"));
        isFromGallery = getIntent().getExtras().getBoolean("boolean_videogallery");

        isAuto = getIntent().getExtras().getBoolean("boolean_auto");

        timestamp = getIntent().getStringExtra("timedate");

        try {
            isNotification = getIntent().getExtras().getBoolean("isVideoNotificaton");
        } catch (Exception e){
            //do nothing
        }

        // A "0" video value closes the screen and skips the rest of the setup.
        if (String.valueOf(videoUri).equalsIgnoreCase("0")){
            finish();
            return;
        }

        setContentView(R.layout.video_layout_new);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_video);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        // Both the back arrow and the navigation click go to onBackPressed, which keeps the
        // default behaviour of finishing the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Posted to run after the toolbar's pending work, so the deep white colour and the Preview
        // title replace the white set above.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
                toolbar.setTitle("Preview");
            }
        });


        videoLayout = (FullscreenVideoLayout) findViewById(R.id.videoview);
        fullscreenLayout = new FullscreenVideoLayout(this);
        seekBar = (SeekBar) findViewById(R.id.vcv_seekbar);
        bannerContainer = (LinearLayout) findViewById(R.id.video_banner_ads);
        fullscreenButton = (ImageButton) findViewById(R.id.vcv_img_fullscreen);
        playButton = (ImageButton) findViewById(R.id.vcv_img_play);
        totalTimeText = (TextView) findViewById(R.id.vcv_txt_total);
        elapsedTimeText = (TextView) findViewById(R.id.vcv_txt_elapsed);

        CyvaBex adsHelper = new CyvaBex();
        // The banner from a fresh CyvaBex instance is added before the video is set up.
        bannerContainer.addView(adsHelper.getBannerAd(this));

        videoLayout.setActivity(this);

        // Both branches point storiesDir at Stories inside this folder and scan that path; they
        // differ only in which directory they try to create.
        File localFile = new File(Environment.getExternalStorageDirectory(), "/WhatsApp Video Story/");
        if (localFile.exists()) {
            //exists
            //Forming the new file
            storiesDir = new File(localFile, "Stories/");
            //Getting the file path of the new file
            storiesPath = storiesDir.getAbsolutePath();
            //Create folder if we don't have it
            storiesDir.getParentFile().mkdirs();

            //scan  the file
            scanStoriesFile();

        } else {
            // this Folder is NOT Present on the SDCARD, We must Create it
            //Creating the folder
            localFile.mkdir();
            //Forming the new file
            storiesDir = new File(localFile, "Stories/");
            //Getting the file path of the new file
            storiesPath = storiesDir.getAbsolutePath();
            System.out.println("my file saved path " + storiesPath);

            //scan the file
            scanStoriesFile();

        }

        // videoPath holds the Stories path, not the video being played, which comes from videoUri.
        videoPath = storiesPath;



        // If setVideoURI throws, the error is logged and autoplay is not turned on, because both
        // calls share the try.
        try {
            videoLayout.setVideoURI(videoUri);
            videoLayout.setShouldAutoplay(true);
        } catch (IOException e) {
            Log.d("VideoActivity", "Hello onCreate catch " + e.getMessage());
            e.printStackTrace();
        }

        // Completion closes the screen in every case; the notification flag only adds a log line.
        videoLayout.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("on completion done");
                if (isNotification){
                    System.out.println("on completion done noti");
                }
                VideoActivity.this.finish();
            }
        });


    }



    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }





    @Override
    public void onPause() {
        super.onPause();

        // Pauses playback when the activity goes to the background, but only while it is playing.
        if (videoLayout.isPlaying() ) {
            videoLayout.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("on resume video player");
    }




    //Function to scan for the file previously created.
    private void scanStoriesFile() {
        // Scans the Stories path as video/mp4, then rebroadcasts ACTION_MEDIA_SCANNER_SCAN_FILE
        // with the uri the scanner returns, which is null when the scan fails.
        MediaScannerConnection.scanFile(this, new String[]{storiesPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("completed");
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScannerIntent.setData(uri);
                sendBroadcast(mediaScannerIntent);
            }
        });
    }
}
