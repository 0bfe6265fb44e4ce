/*
 * Shows the duplicate videos in a one-page MaterialViewPager whose page is a
 * VideoRecyclerViewFragment. The delete button asks for confirmation, then calls deleteSelected()
 * on that fragment. The header's refresh icon asks too, then resets the stored video scan state
 * and reopens ScanPromptActivity for videos. As SelectionListener it receives selection updates
 * and writes the count and size onto the delete button.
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
import com.q4u.duplicatefilecleanercombined.fragment.VideoRecyclerViewFragment;

public class ScanVideoActivity extends DrawerActivity implements SelectionListener {
    /**
     * Last fragment handed out by the adapter; the delete dialog acts on it, so it has to be set
     * before the button is used.
     */
    VideoRecyclerViewFragment videoFragment;
    /**
     * Filled by ButterKnife.bind in onCreate through ScanVideoActivity_ViewBinder, and not usable
     * before that call.
     */
    @BindView(R.id.materialViewPager)
    MaterialViewPager mViewPager;
    private AppPreferences prefs;
    private RelativeLayout footerLayout;
    private Button deleteButton;
    private Toolbar toolbar;
    private TextView headerText;
    private ImageView refreshImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_video);
        setTitle("");
        // Must follow setContentView, since binding looks up R.id.materialViewPager in the
        // inflated layout, and must come before the getToolbar call below.
        ButterKnife.bind(this);
        this.prefs = new AppPreferences(this);
        this.toolbar = this.mViewPager.getToolbar();
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        this.toolbar.setTitle("Duplicate Videos");
        this.headerText = this.mViewPager.getHeaderText();
        this.headerText.setText("Duplicate Videos");
        this.toolbar.setNavigationIcon(R.drawable.back_40x40);
        this.deleteButton = (Button) findViewById(R.id.btn_delete);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanVideoActivity.this, R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure to delete?").setTitle("Delete").create();
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // After the deletion an interstitial is shown with the flag true, while
                        // the refresh path passes false.
                        ScanVideoActivity.this.videoFragment.deleteSelected();
                        CyvaBex.showInterstitial(ScanVideoActivity.this, true);
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                System.out.println("ScanVideoActivity.onClick back pressed");
                ScanVideoActivity.this.onBackPressed();
            }
        });
        this.refreshImage = this.mViewPager.getRefreshImage();
        this.refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanVideoActivity.this, R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure want to rescan the all video? It will take some time to complete this process..").setTitle("Rescan").create();
                builder.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The screen closes first. The video check-time is then set to 0, which
                        // scanVideos in ScanPromptForAllActivity tests before rescanning, and the
                        // video rescan state is cleared. setRescanFileType records videos as the
                        // type to rescan, and ScanPromptActivity gets MIME_TYPE_VID as FILE_TYPE.
                        ScanVideoActivity.this.finish();
                        ScanVideoActivity.this.prefs.setDbCheckTimeVideo(0);
                        ScanVideoActivity.this.prefs.clearRescanVid();
                        ScanVideoActivity.this.prefs.setRescanFileType(ScanVideoActivity.this.getResources().getString(R.string.rescan_for_video));
                        Intent i = new Intent(ScanVideoActivity.this, ScanPromptActivity.class);
                        i.putExtra(ScanVideoActivity.this.getResources().getString(R.string.FILE_TYPE), ScanVideoActivity.this.getResources().getString(R.string.MIME_TYPE_VID));
                        ScanVideoActivity.this.startActivity(i);
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
                // builder.show() does not block, so the interstitial is requested as soon as the
                // dialog appears, whatever the user answers.
                CyvaBex.showInterstitial(ScanVideoActivity.this, false);
            }
        });
        this.mViewPager.setImageHeaderDarkLayerAlpha();
        this.mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public final Fragment getItem(int position) {
                // Each call reassigns videoFragment; the switch on position % 4 has only a default
                // branch, so every position gets the same fragment type.
                ScanVideoActivity.this.videoFragment = VideoRecyclerViewFragment.getInstance();
                switch (position % 4) {
                    default:
                        return ScanVideoActivity.this.videoFragment;
                }
            }

            @Override
            public final Object instantiateItem(ViewGroup container, int position) {
                // A page restored with a recreated screen comes back from here without getItem.
                ScanVideoActivity.this.videoFragment = (VideoRecyclerViewFragment) super.instantiateItem(container, position);
                return ScanVideoActivity.this.videoFragment;
            }

            @Override
            public final int getCount() {
                // One page only, so the pager's current item is always 0.
                return 1;
            }

            @Override
            public final CharSequence getPageTitle(int position) {
                return "";
            }
        });
        ((LinearLayout) findViewById(R.id.adsbanner)).addView(getBannerAd());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onSelectionCleared() {
        // The footer is looked up on each call and made visible.
        this.footerLayout = (RelativeLayout) findViewById(R.id.footer);
        this.footerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSelectionChanged(int page, int selectedCount, String size) {
        // The text changes when the reporting page is current or the pager is on page 0, which
        // with one page is every call; selectedCount 3 and size 12 MB give Delete 3 (12 MB).
        if (this.mViewPager.getViewPager().getCurrentItem() == page || this.mViewPager.getViewPager().getCurrentItem() == 0) {
            this.deleteButton.setText("Delete " + selectedCount + " (" + size + ")");
        }
    }
}
