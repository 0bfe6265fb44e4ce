/*
 * Shows the duplicate document results on a one-page MaterialViewPager whose only page is a
 * DocRecyclerViewFragment, and wires up the footer delete button, the toolbar back arrow and the
 * header refresh icon. The pager adapter keeps its page in docFragment. The delete handler reads
 * the selection count from that fragment's adapter and asks the fragment to delete. The fragment's
 * selection changes arrive through the SelectionListener methods, which relabel the delete button
 * and show the footer. A confirmed rescan resets the document scan preferences, closes this screen
 * and opens ScanPromptActivity with the document MIME type.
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
import com.q4u.duplicatefilecleanercombined.fragment.DocRecyclerViewFragment;

/**
 * The listeners below rely on deleteButton, prefs and the pager that onCreate sets up first.
 */
public class ScanDocActivity extends DrawerActivity implements SelectionListener {

    /**
     * Filled in from the materialViewPager view by the view binder; null before binding and after
     * unbind.
     */
    @BindView(R.id.materialViewPager)
    public MaterialViewPager mViewPager;
    /**
     * Package-visible, unlike the other fields; the pager adapter sets it whenever it builds or
     * restores its single page, and it is null before that.
     */
    DocRecyclerViewFragment docFragment;
    private ImageView refreshImage;
    private TextView headerText;
    private Button deleteButton;
    /**
     * Only the rescan confirmation uses these preferences.
     */
    private AppPreferences prefs;
    private Toolbar toolbar;
    /**
     * Only written by onSelectionCleared, which looks the footer up on every call.
     */
    private RelativeLayout footer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before ButterKnife.bind and findViewById, which both look up
        // views in this layout.
        setContentView(R.layout.activity_scan_doc);
        // The activity title is cleared; the pager toolbar shows the screen title instead.
        setTitle("");
        ButterKnife.bind(this);
        prefs = new AppPreferences(ScanDocActivity.this);
        // header details
        toolbar = mViewPager.getToolbar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        toolbar.setTitle("Duplicate Docs");
        headerText = mViewPager.getHeaderText();
        headerText.setText("Duplicate Docs");
        toolbar.setNavigationIcon(R.drawable.back_40x40);
        // footer delete button
        deleteButton = (Button) findViewById(R.id.btn_delete);
        // With no selected files the press ends in a toast; otherwise a confirmation dialog
        // decides whether to delete.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // docFragment is the pager's page, built by getItem or given back after the screen
                // was recreated, so this click relies on that page existing.
                if (docFragment.adapter.selectedCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScanDocActivity.this, R.style.MyAlertDialogStyle);
                    builder.setMessage("Are you sure to delete?")
                            .setTitle("Delete").create();
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The fragment deletes the checked files; this activity removes none itself.
                            docFragment.deleteSelected();
                            CyvaBex.showInterstitial(ScanDocActivity.this, false);
                        }
                    }).setNegativeButton("Cancel", null);
                    // Cancel has no listener and only dismisses the dialog.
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
                // Unlike the audio screen, onBackPressed here does nothing beyond the default.
                onBackPressed();
            }
        });

        refreshImage = mViewPager.getRefreshImage();
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ScanDocActivity.this, R.style.MyAlertDialogStyle);
                builder.setMessage("Are you sure want to rescan all the docs? It will take some time to complete this process..")
                        .setTitle("Rescan").create();
                builder.setPositiveButton("Rescan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // finish() only schedules the close, so the lines after it still reset the
                        // preferences and start the next screen.
                        finish();
                        prefs.setDbCheckTimeDoc(0);
                        prefs.clearRescanDoc();
                        prefs.setRescanFileType(getResources().getString(R.string.rescan_for_doc));
                        Intent i = new Intent(ScanDocActivity.this, ScanPromptActivity.class);
                        // ScanPromptActivity receives the document MIME type string under the
                        // FILE_TYPE key.
                        i.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_DOC));
                        startActivity(i);
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
                // Runs as soon as the rescan dialog is shown, before the user picks either button.
                CyvaBex.showInterstitial(ScanDocActivity.this, false);
            }
        });

        mViewPager.setImageHeaderDarkLayerAlpha();
        // getItem is only called by FragmentStatePagerAdapter when no saved fragment exists for
        // the position.
        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                docFragment = DocRecyclerViewFragment.getInstance();
                // Either branch returns the same docFragment, so the result does not depend on
                // position.
                switch (position % 4) {
                    case 0:
                        return docFragment;
                    default:
                        return docFragment;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page restored with a recreated screen comes back from here without getItem.
                docFragment = (DocRecyclerViewFragment) super.instantiateItem(container, position);
                return docFragment;
            }

            @Override
            public int getCount() {
                // A single page, so positions passed to this adapter are always 0.
                return 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The empty title leaves the screen name to the header text.
                return "";
            }
        });

        LinearLayout linear = (LinearLayout)findViewById(R.id.adsbanner);
        // The view from getBannerAd is added to the adsbanner container.
        linear.addView(getBannerAd());

    }

    @Override
    public void onBackPressed() {
        // Only calls the default back handling; no playback is stopped here.
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // onPause and onResume add nothing beyond the superclass.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSelectionCleared() {
        footer = (RelativeLayout) findViewById(R.id.footer);
        // This only shows the footer; the delete label is left with its last text.
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionChanged(int page, int selectedCount, String size) {
        // size goes into the label unchanged, so null would appear as "null".
        int current = mViewPager.getViewPager().getCurrentItem();

        // Because current is always 0 the label always updates. Example: 5 selected and "1 MB"
        // gives "Delete 5 (1 MB)".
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
