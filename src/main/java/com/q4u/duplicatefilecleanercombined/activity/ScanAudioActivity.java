/*
 * Shows the duplicate audio results on a one-page MaterialViewPager whose single page is an
 * AudioRecyclerViewFragment, and wires up the footer delete button, the toolbar back arrow and the
 * header refresh icon. The pager adapter stores the page it builds or restores in audioFragment.
 * The click handlers read the selection count from that fragment's adapter and hand deletion to
 * the fragment. Selection updates come back through the SelectionListener methods, which rewrite
 * the delete label and show the footer. A confirmed rescan resets the audio scan preferences,
 * closes this screen and opens ScanPromptActivity for the audio MIME type.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.cyvabex.CyvaBex;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.SelectionListener;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;
import com.q4u.duplicatefilecleanercombined.fragment.AudioRecyclerViewFragment;

/**
 * The click handlers below use deleteButton, prefs and the pager set up in onCreate, so they only
 * work once onCreate has finished.
 */
public class ScanAudioActivity extends DrawerActivity implements SelectionListener {

    /**
     * Set from the layout's materialViewPager view when the view binder runs; it is null before
     * that and again after unbind.
     */
    @BindView(R.id.materialViewPager)
    public MaterialViewPager mViewPager;
    /**
     * The pager's only page; it is reassigned each time getItem or instantiateItem runs, and stays
     * null until the adapter first supplies the page.
     */
    private AudioRecyclerViewFragment audioFragment;
    private Toolbar toolbar;
    private ImageView refreshImage;
    private TextView headerText;
    private Button deleteButton;
    /**
     * Created in onCreate; only the rescan confirmation writes to it.
     */
    private AppPreferences prefs;
    /**
     * Holds the footer view last looked up by onSelectionCleared; nothing else in this class reads
     * it.
     */
    private RelativeLayout footer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ButterKnife.bind and the findViewById calls, because
        // both search this content view.
        setContentView(R.layout.activity_scan_audio);
        // Clears the activity title; the visible title is set on the pager's own toolbar below.
        setTitle("");
        ButterKnife.bind(this);
        prefs = new AppPreferences(ScanAudioActivity.this);
        // header details
        toolbar = mViewPager.getToolbar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        toolbar.setTitle("Duplicate Audio");
        headerText = mViewPager.getHeaderText();
        headerText.setText("Duplicate Audio");
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        // footer delete button
        deleteButton = (Button) findViewById(R.id.btn_delete);
        // A press with nothing selected only shows a toast; with one or more files selected it
        // asks for confirmation first.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // audioFragment is the pager's page, built by getItem or given back after the
                // screen was recreated, so this click relies on that page existing.
                if (audioFragment.adapter.selectedCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScanAudioActivity.this, R.style.MyAlertDialogStyle);
                    builder.setMessage("Are you sure to delete?")
                            .setTitle("Delete").create();
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The fragment deletes the checked files; this activity removes none itself.
                            audioFragment.deleteSelected();
                            CyvaBex.showInterstitial(ScanAudioActivity.this, false);
                        }
                    }).setNegativeButton("Cancel", null);
                    // Cancel has no listener, so it only closes the dialog.
                    builder.show();
                } else {
                    showToast("Please select one.");
                }

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("ScanImageActivity.onClick back pressed");
                // Routing the arrow through onBackPressed makes the player shutdown there apply to
                // it as well.
                onBackPressed();
            }
        });

        refreshImage = mViewPager.getRefreshImage();
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanAudioActivity.this, R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure want to rescan all the audios? It will take some time to complete this process..")
                        .setTitle("Rescan").create();
                builder.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // finish() only marks the screen to close, so the preference writes and
                        // startActivity after it still run in this handler.
                        finish();
                        prefs.setDbCheckTimeAudio(0);
                        prefs.clearRescanAud();
                        prefs.setRescanFileType(getResources().getString(R.string.rescan_for_audio));
                        Intent i = new Intent(ScanAudioActivity.this, ScanPromptActivity.class);
                        // The FILE_TYPE extra carries the audio MIME type string to
                        // ScanPromptActivity.
                        i.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_AUD));
                        startActivity(i);
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
                // This runs as soon as the dialog appears, whether or not the user then confirms.
                CyvaBex.showInterstitial(ScanAudioActivity.this, false);
            }
        });

        mViewPager.setImageHeaderDarkLayerAlpha();
        // FragmentStatePagerAdapter calls getItem only when it has no saved fragment for a
        // position.
        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                audioFragment = AudioRecyclerViewFragment.getInstance();
                // Both branches return the same object, so every position gets whatever
                // getInstance returned.
                switch (position % 4) {
                    case 0:
                        return audioFragment;
                    default:
                        return audioFragment;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page restored with a recreated screen comes back from here without getItem.
                audioFragment = (AudioRecyclerViewFragment) super.instantiateItem(container, position);
                return audioFragment;
            }

            @Override
            public int getCount() {
                // With one page, getItem and instantiateItem only ever see position 0.
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The page title stays empty; the header text set above names the screen instead.
                return "";
            }
        });

        LinearLayout linear = (LinearLayout)findViewById(R.id.adsbanner);
        // Adds whatever view getBannerAd returns to the adsbanner container.
        linear.addView(getBannerAd());

    }

    @Override
    public void onBackPressed() {
        // The adapter may still be null if the fragment has not created it, so playback is only
        // checked once it exists.
        if (audioFragment.adapter != null) {
            if (audioFragment.adapter.player.isPlaying()) {
                // Stopping and releasing here ends playback before the screen closes; a player
                // that is not playing is left as it is.
                audioFragment.adapter.player.stop();
                audioFragment.adapter.player.release();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // onPause and onResume only forward to the superclass.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSelectionChanged(int page, int selectedCount, String size) {
        // size is appended as given, so a null size shows as the text "null".
        int current = mViewPager.getViewPager().getCurrentItem();
        // With one page current is 0, so the label is always updated. Example: 3 selected with
        // size text "2 MB" gives "Delete 3 (2 MB)".
        if (current == page || current == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("Delete ");
            sb.append(selectedCount);
            sb.append(" (");
            sb.append(size);
            sb.append(")");
            deleteButton.setText(sb.toString());
        }
    }

    @Override
    public void onSelectionCleared() {
        // The footer is looked up again on each call and only made visible; the delete label keeps
        // its last text.
        footer = (RelativeLayout) findViewById(R.id.footer);
        footer.setVisibility(View.VISIBLE);
    }
}
