/*
 * Shows the duplicate image results on a one-page MaterialViewPager holding one
 * ImageRecyclerViewFragment, and wires up the footer delete button, the back arrow and the header
 * refresh icon. The pager adapter records its page in imageFragment. The delete handler checks
 * that fragment's adapter for a selection and hands deletion to the fragment. Selection changes
 * come back through the SelectionListener methods, which update the delete label and show the
 * footer. Confirming a rescan resets the image scan preferences, closes this screen and opens
 * ScanPromptActivity for the image MIME type.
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
import com.q4u.duplicatefilecleanercombined.fragment.ImageRecyclerViewFragment;

/**
 * All listeners set up in onCreate use the pager, prefs and deleteButton assigned there.
 */
public class ScanImageActivity extends DrawerActivity implements SelectionListener {

    /**
     * Assigned from the materialViewPager view by the view binder; null before binding and once
     * unbind has run.
     */
    @BindView(R.id.materialViewPager)
    public MaterialViewPager mViewPager;
    /**
     * The pager's single page, replaced whenever getItem or instantiateItem runs; null until the
     * adapter supplies the page.
     */
    private ImageRecyclerViewFragment imageFragment;
    private ImageView refreshImage;
    private TextView headerText;
    private Toolbar toolbar;

    private Button deleteButton;
    /**
     * Written only by the rescan confirmation.
     */
    private AppPreferences prefs;
    /**
     * Set by onSelectionCleared each time it runs and read nowhere else.
     */
    private RelativeLayout footer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before ButterKnife.bind and findViewById can find views in
        // it.
        setContentView(R.layout.activity_scan_image);
        // The activity title is blanked; the pager toolbar carries the visible title.
        setTitle("");
        ButterKnife.bind(this);
        prefs = new AppPreferences(ScanImageActivity.this);
        // header details
        toolbar = mViewPager.getToolbar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        toolbar.setTitle("Duplicate Images");
        headerText = mViewPager.getHeaderText();
        headerText.setText("Duplicate Images");
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        // footer delete button
        deleteButton = (Button) findViewById(R.id.btn_delete);
        // With zero selected files only a toast appears; otherwise the user must confirm before
        // anything is deleted.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // imageFragment exists only after the pager adapter has built or restored its page.
                if (imageFragment.adapter.selectedCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScanImageActivity.this, R.style.MyAlertDialogStyle);
                    builder.setMessage("Are you sure to delete?")
                            .setTitle("Delete").create();
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The fragment deletes the checked files; this activity removes none itself.
                            imageFragment.deleteSelected();
                            CyvaBex.showInterstitial(ScanImageActivity.this, false);
                        }
                    }).setNegativeButton("Cancel", null);
                    // Cancel has no listener, so it just dismisses the dialog.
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
                // The back arrow uses the same path as the system back key, which here only does
                // the default handling.
                onBackPressed();
            }
        });

        refreshImage = mViewPager.getRefreshImage();
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanImageActivity.this, R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure want to rescan scan_all the images? It will take some time to complete this process..")
                        .setTitle("Rescan").create();
                builder.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // finish() does not stop this handler, so the preference resets and the
                        // new screen still follow.
                        finish();
                        prefs.setDbCheckTimeImage(0);
                        // Unlike the audio and doc screens, the image rescan calls clearRescan,
                        // with no type suffix.
                        prefs.clearRescan();
                        prefs.setRescanFileType(getResources().getString(R.string.rescan_for_image));
                        Intent i = new Intent(ScanImageActivity.this, ScanPromptActivity.class);
                        // The image MIME type string goes to ScanPromptActivity under the
                        // FILE_TYPE key.
                        i.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_IMAGE));
                        startActivity(i);
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
                // Called when the dialog opens, regardless of which button is later pressed.
                CyvaBex.showInterstitial(ScanImageActivity.this, false);
            }
        });

        mViewPager.setImageHeaderDarkLayerAlpha();
        // FragmentStatePagerAdapter calls getItem only for a position that has no saved fragment.
        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                imageFragment = ImageRecyclerViewFragment.getInstance();
                // Both cases return imageFragment, so every position gets the getInstance result.
                switch (position % 4) {
                    case 0:
                        return imageFragment;
                    default:
                        return imageFragment;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page restored with a recreated screen comes back from here without getItem.
                imageFragment = (ImageRecyclerViewFragment) super.instantiateItem(container, position);
                return imageFragment;
            }

            @Override
            public int getCount() {
                // One page, so the adapter is only ever asked about position 0.
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // No page title is shown; the header text identifies the screen.
                return "";
            }
        });

        LinearLayout linear = (LinearLayout)findViewById(R.id.adsbanner);
        // The banner is whatever view getBannerAd returns, placed in the adsbanner container.
        linear.addView(getBannerAd());

    }

    @Override
    public void onBackPressed() {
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
    public void onSelectionCleared() {
        footer = (RelativeLayout) findViewById(R.id.footer);
        // Only the footer's visibility changes; the delete label keeps the text last set.
        footer.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSelectionChanged(int page, int selectedCount, String size) {
        // size is appended unchanged, so a null size appears as "null" in the label.
        int current = mViewPager.getViewPager().getCurrentItem();
        // With a single page this always runs. Example: 4 selected with "2 MB" shows
        // "Delete 4 (2 MB)".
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
}
