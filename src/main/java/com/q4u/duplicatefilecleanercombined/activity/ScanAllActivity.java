/*
 * Hosts the duplicate-file results as five swipeable tabs (All, Video, Audio, Image, Docs) in a
 * MaterialViewPager. The footer's delete button, the header's refresh image and the back key all
 * act on whichever tab is showing. Each tab's fragment is held in a field that instantiateItem
 * points at the page the pager really shows, and every handler reaches that fragment's adapter
 * through these fields. Fragments report selection changes back through SelectionListener, which
 * relabels the delete button. Rescanning closes this screen, resets the stored check state for one
 * type or all four, and opens a scan prompt screen.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.SelectionListener;
import com.q4u.duplicatefilecleanercombined.prefs.AppPreferences;
import com.q4u.duplicatefilecleanercombined.fragment.AllRecyclerViewFragment;
import com.q4u.duplicatefilecleanercombined.fragment.AudioRecyclerViewFragment;
import com.q4u.duplicatefilecleanercombined.fragment.DocRecyclerViewFragment;
import com.q4u.duplicatefilecleanercombined.fragment.ImageRecyclerViewFragment;
import com.q4u.duplicatefilecleanercombined.fragment.VideoRecyclerViewFragment;
import app.cyvabex.CyvaBex;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScanAllActivity extends DrawerActivity implements SelectionListener {
    /**
     * Filled by ScanAllActivity_ViewBinder during ButterKnife.bind in onCreate, so nothing may
     * read it before that call; unbind sets it back to null.
     */
    @BindView(R.id.materialViewPager)
    public MaterialViewPager mViewPager;
    /**
     * The five tab fragments start as the getInstance results from onCreate and may be swapped for
     * restored pages in instantiateItem; the page, delete and refresh handlers and onDestroy all
     * read them through these fields.
     */
    AudioRecyclerViewFragment audioFragment;
    VideoRecyclerViewFragment videoFragment;
    ImageRecyclerViewFragment imageFragment;
    DocRecyclerViewFragment docFragment;
    AllRecyclerViewFragment allFragment;
    private Button deleteButton;
    private ImageView refreshButton;
    private TextView headerText;
    private AppPreferences prefs;
    private Toolbar toolbar;
    /**
     * Footer row, hidden in onPageSelected on tabs whose adapter is still null and made visible
     * again by onSelectionCleared.
     */
    private RelativeLayout footerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_all);
        setTitle("");
        // Must run after setContentView so the binder can find the materialViewPager view; every
        // mViewPager use below depends on it.
        ButterKnife.bind(this);
        prefs = new AppPreferences(this);

        // Fresh instances for each tab; after the screen is recreated the pager may keep its
        // restored pages instead, which is why instantiateItem overwrites these fields.
        allFragment = AllRecyclerViewFragment.getInstance();
        docFragment = DocRecyclerViewFragment.getInstance();
        imageFragment = ImageRecyclerViewFragment.getInstance();
        audioFragment = AudioRecyclerViewFragment.getInstance();
        videoFragment = VideoRecyclerViewFragment.getInstance();

        toolbar = mViewPager.getToolbar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        toolbar.setTitle("All Duplicates");
        headerText = mViewPager.getHeaderText();
        headerText.setText("All Duplicates");

        toolbar.setNavigationIcon(R.drawable.back_40x40);
        // The toolbar arrow goes through onBackPressed, so it steps back one tab like the back key
        // rather than always closing the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        footerLayout = (RelativeLayout) findViewById(R.id.footer);

        mViewPager.setImageHeaderDarkLayerAlpha();
        mViewPager.getPagerTitleStrip().setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // Fixed five-page adapter; getItem, instantiateItem and getPageTitle must keep the same
        // position order so a tab's title and cast match its fragment.
        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount is 5, so positions are already 0 to 4 and the modulo leaves them
                // unchanged; the trailing return is reached only for values outside that range,
                // e.g. -1 % 5 is -1 in Java.
                switch (position % 5) {
                    case 0:
                        return allFragment;
                    case 1:
                        return videoFragment;
                    case 2:
                        return audioFragment;
                    case 3:
                        return imageFragment;
                    case 4:
                        return docFragment;
                }
                return allFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages restored with a recreated screen come back from here without getItem, so
                // the fields are pointed at them instead of at the new fragments made above.
                Object page = super.instantiateItem(container, position);
                // The casts rely on getItem's order; if a tab is added or moved in one switch but
                // not the other, the cast here throws ClassCastException.
                switch (position) {
                    case 0:
                        allFragment = (AllRecyclerViewFragment) page;
                        break;
                    case 1:
                        videoFragment = (VideoRecyclerViewFragment) page;
                        break;
                    case 2:
                        audioFragment = (AudioRecyclerViewFragment) page;
                        break;
                    case 3:
                        imageFragment = (ImageRecyclerViewFragment) page;
                        break;
                    case 4:
                        docFragment = (DocRecyclerViewFragment) page;
                        break;
                }
                return page;
            }

            @Override
            public int getCount() {
                // Raising this needs new cases in getItem, instantiateItem, getPageTitle and every
                // tab switch in this class, or the new page falls back to the All fragment.
                return 5;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position % 5) {
                    case 0:
                        return "All";
                    case 1:
                        return "Video";
                    case 2:
                        return "Audio";
                    case 3:
                        return "Image";
                    case 4:
                        return "Docs";
                }
                return "All";
            }
        });

        // An offscreen limit equal to the page count (5) keeps up to four neighbouring pages
        // attached, so switching tabs doesn't tear down the fragments the handlers read.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());
        mViewPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                System.out.println("here is the position of viewpager" + position);
                // On each tab change the footer is shown only when that tab's adapter exists. The
                // All tab refreshes through notifySelection and the others through updateSummary,
                // so the footer reflects the newly visible tab.
                switch (position) {
                    case 0:
                        if (allFragment.adapter != null) {
                            footerLayout.setVisibility(View.VISIBLE);
                            allFragment.adapter.notifySelection();
                        } else {
                            footerLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (videoFragment.adapter != null) {
                            footerLayout.setVisibility(View.VISIBLE);
                            videoFragment.adapter.updateSummary();
                        } else {
                            footerLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (audioFragment.adapter != null) {
                            footerLayout.setVisibility(View.VISIBLE);
                            audioFragment.adapter.updateSummary();
                        } else {
                            footerLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (imageFragment.adapter != null) {
                            footerLayout.setVisibility(View.VISIBLE);
                            imageFragment.adapter.updateSummary();
                        } else {
                            footerLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        if (docFragment.adapter != null) {
                            footerLayout.setVisibility(View.VISIBLE);
                            docFragment.adapter.updateSummary();
                        } else {
                            footerLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly during any drag that starts from the Audio tab, so a playing
                // preview is stopped as soon as the user leaves that page. isPlaying() is called
                // on the player each time, so a released one is replaced, as the adapter does.
                if (position == 2) {
                    if (audioFragment.adapter != null) {
                        // A paused or idle player is left untouched; only a playing one is stopped
                        // and replaced.
                        if (audioFragment.adapter.player.isPlaying()) {
                            audioFragment.adapter.player.stop();
                            audioFragment.adapter.player.release();
                            audioFragment.adapter.player = new MediaPlayer();
                        }
                    }
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adsbanner);
        // The banner from getBannerAd is added to the adsbanner layout once per creation of this
        // screen.
        adLayout.addView(getBannerAd());

        // Its label is rewritten by onSelectionChanged to show the selected count.
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The action follows the tab that is showing; each branch first needs at least one
                // selected item in that tab's adapter, otherwise it only shows a toast.
                switch (mViewPager.getViewPager().getCurrentItem()) {
                    case 0:
                        if (allFragment.adapter.selectedCount > 0) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScanAllActivity.this, R.style.MyAlertDialogStyle);
                            // The dialog created here is discarded; builder.show() below builds a
                            // new one, which is why buttons added after this call still appear.
                            builder.setMessage("Are you sure to delete?")
                                    .setTitle("Delete")
                                    .create();
                            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    AllRecyclerViewFragment fragment = allFragment;
                                    // Only the All tab deletes through a DeleteTask and then calls
                                    // onBackPressed, which on tab 0 reaches super and closes the
                                    // screen while the task runs.
                                    new AllRecyclerViewFragment.DeleteTask(fragment).execute();
                                    ScanAllActivity.this.onBackPressed();
                                }
                            }).setNegativeButton("Cancel", null);
                            builder.show();
                            // The interstitial is requested right after the dialog is shown,
                            // before the user answers, so it is requested whether they delete or
                            // cancel.
                            CyvaBex.showInterstitial(ScanAllActivity.this, false);
                        } else {
                            showToast("Please select one.");
                        }
                        break;
                    case 1:
                        if (videoFragment.adapter.selectedCount > 0) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScanAllActivity.this, R.style.MyAlertDialogStyle);
                            builder.setMessage("Are you sure to delete?")
                                    .setTitle("Delete")
                                    .create();
                            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    // The other tabs delete in place through their fragment and
                                    // keep this screen open.
                                    videoFragment.deleteSelected();
                                }
                            }).setNegativeButton("Cancel", null);
                            builder.show();
                            CyvaBex.showInterstitial(ScanAllActivity.this, false);
                        } else {
                            showToast("Please select one.");
                        }
                        break;
                    case 2:
                        if (audioFragment.adapter.selectedCount > 0) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScanAllActivity.this, R.style.MyAlertDialogStyle);
                            builder.setMessage("Are you sure to delete?")
                                    .setTitle("Delete")
                                    .create();
                            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    audioFragment.deleteSelected();
                                }
                            }).setNegativeButton("Cancel", null);
                            builder.show();
                            CyvaBex.showInterstitial(ScanAllActivity.this, false);
                        } else {
                            showToast("Please select one.");
                        }
                        break;
                    case 3:
                        if (imageFragment.adapter.selectedCount > 0) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScanAllActivity.this, R.style.MyAlertDialogStyle);
                            builder.setMessage("Are you sure to delete?")
                                    .setTitle("Delete")
                                    .create();
                            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    imageFragment.deleteSelected();
                                }
                            }).setNegativeButton("Cancel", null);
                            builder.show();
                            CyvaBex.showInterstitial(ScanAllActivity.this, false);
                        } else {
                            showToast("Please select one.");
                        }
                        break;
                    case 4:
                        if (docFragment.adapter.selectedCount > 0) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScanAllActivity.this, R.style.MyAlertDialogStyle);
                            builder.setMessage("Are you sure to delete?")
                                    .setTitle("Delete")
                                    .create();
                            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    docFragment.deleteSelected();
                                }
                            }).setNegativeButton("Cancel", null);
                            builder.show();
                            CyvaBex.showInterstitial(ScanAllActivity.this, false);

                        } else {
                            showToast("Please select one.");
                        }
                        break;
                }
            }
        });

        // The refresh image comes from the pager's header, so this handler works the same on every
        // tab.
        refreshButton = mViewPager.getRefreshImage();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lastScanTime;
                // Picks the current tab's last scan time for the prompt: the All tab reads
                // getLastFullScanTime, the others read their own keys with 0 as the default when
                // nothing was stored.
                switch (mViewPager.getViewPager().getCurrentItem()) {
                    case 0: {
                        // The pattern uses hh, a 12-hour clock with the AM/PM marker, so 14:05
                        // prints as 02:05 PM. A stored time of 0 (never scanned) prints the epoch
                        // in local time, not an empty value.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(prefs.getLastFullScanTime());
                        lastScanTime = simpleDateFormat.format(calendar.getTime());
                        break;
                    }
                    case 1: {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(prefs.preferences.getLong("last_video_scan_time", 0L));
                        lastScanTime = simpleDateFormat.format(calendar.getTime());
                        break;
                    }
                    case 2: {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(prefs.preferences.getLong("last_audio_scan_time", 0L));
                        lastScanTime = simpleDateFormat.format(calendar.getTime());
                        break;
                    }
                    case 3: {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(prefs.preferences.getLong("last_image_scan_time", 0L));
                        lastScanTime = simpleDateFormat.format(calendar.getTime());
                        break;
                    }
                    case 4: {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(prefs.preferences.getLong("last_doc_scan_time", 0L));
                        lastScanTime = simpleDateFormat.format(calendar.getTime());
                        break;
                    }
                    default: {
                        // Never reached with five tabs; it keeps lastScanTime definitely assigned
                        // so the message line below compiles.
                        lastScanTime = "";
                    }
                }
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ScanAllActivity.this, R.style.MyAlertDialogStyle);
                builder.setMessage("Your files are last scanned at " + lastScanTime + ". It will take some time to rescan. Do you want to continue?").setTitle("Rescan").create();
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // finish() only marks the screen to close once this callback returns, so
                        // the preference writes and startActivity below still run.
                        finish();
                        // The rescan type is set to the all-files value on every tab, not only on
                        // the All tab.
                        prefs.setRescanFileType(getResources().getString(R.string.rescan_for_all));
                        switch (mViewPager.getViewPager().getCurrentItem()) {
                            case 0:
                                // Each store's size is read before any check time is reset, and
                                // the eight sizes go to the prompt as DB_LENGTH.
                                int docCount = docStore.getAllFiles().size();
                                int tempDocCount = tempDocStore.getAllFiles().size();
                                int imageCount = imageStore.getAllFiles().size();
                                int tempImageCount = tempDocStore.getAllFiles().size();
                                int audioCount = audioStore.getAllFiles().size();
                                int tempAudioCount = tempAudioStore.getAllFiles().size();
                                int videoCount = videoStore.getAllFiles().size();
                                int tempVideoCount = tempVideoStore.getAllFiles().size();
                                // The order in this array is audio, video, image, doc, each as a
                                // count followed by a second store's count. The receiving screen
                                // reads it by position, so the order must not change. The image
                                // pair and the doc pair both take tempDocStore's size as their
                                // second value.
                                int[] dbSize = {audioCount, tempAudioCount, videoCount, tempVideoCount, imageCount, tempImageCount, docCount, tempDocCount};
                                // Resets the check time to 0 and clears the rescan state for all
                                // four types, the same pairs that each single-type branch below
                                // uses for its own type.
                                prefs.setDbCheckTimeImage(0);
                                prefs.clearRescan();
                                prefs.setDbCheckTimeVideo(0);
                                prefs.clearRescanVid();
                                prefs.setDbCheckTimeAudio(0);
                                prefs.clearRescanAud();
                                prefs.setDbCheckTimeDoc(0);
                                prefs.clearRescanDoc();
                                // The all-types prompt gets the ALL mime type, the eight counts
                                // and IS_ALL_SCAN true; the single-type branches send only their
                                // mime type and IS_ALL_SCAN false.
                                Intent intent = new Intent(ScanAllActivity.this, ScanPromptForAllActivity.class);
                                intent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_ALL));
                                intent.putExtra(getResources().getString(R.string.DB_LENGTH), dbSize);
                                intent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), true);
                                startActivity(intent);
                                break;
                            case 1:
                                // Only this tab's type is reset, so the other types keep their
                                // stored check times.
                                prefs.setDbCheckTimeVideo(0);
                                prefs.clearRescanVid();
                                Intent videoIntent = new Intent(ScanAllActivity.this, ScanPromptActivity.class);
                                videoIntent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_VID));
                                videoIntent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), false);
                                startActivity(videoIntent);
                                break;
                            case 2:
                                prefs.setDbCheckTimeAudio(0);
                                prefs.clearRescanAud();
                                Intent audioIntent = new Intent(ScanAllActivity.this, ScanPromptActivity.class);
                                audioIntent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_AUD));
                                audioIntent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), false);
                                startActivity(audioIntent);
                                break;
                            case 3:
                                prefs.setDbCheckTimeImage(0);
                                prefs.clearRescan();
                                Intent imgIntent = new Intent(ScanAllActivity.this, ScanPromptActivity.class);
                                imgIntent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_IMAGE));
                                imgIntent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), false);
                                startActivity(imgIntent);
                                break;
                            case 4:
                                prefs.setDbCheckTimeDoc(0);
                                prefs.clearRescanDoc();
                                Intent docIntent = new Intent(ScanAllActivity.this, ScanPromptActivity.class);
                                docIntent.putExtra(getResources().getString(R.string.FILE_TYPE), getResources().getString(R.string.MIME_TYPE_DOC));
                                docIntent.putExtra(getResources().getString(R.string.IS_ALL_SCAN), false);
                                startActivity(docIntent);
                                break;
                        }
                    }
                }).setNegativeButton("Cancel", null);
                builder.show();
                // As with delete, the interstitial is requested as soon as the rescan prompt is
                // shown, whatever the user then picks.
                CyvaBex.showInterstitial(ScanAllActivity.this, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onSelectionChanged(int position, int count, String btnText) {
        if (mViewPager.getViewPager().getCurrentItem() == position) {

            String deleteTxt = "Delete " + count + " (" + btnText + ")";
            deleteButton.setText(deleteTxt);
        }
    }

    @Override
    public final void onSelectionCleared() {
        footerLayout = (RelativeLayout) findViewById(R.id.footer);
        footerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        System.out.println("onCancelled all activity");
        switch (mViewPager.getViewPager().getCurrentItem()) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                mViewPager.getViewPager().setCurrentItem(0);
                break;
            case 2:
                mViewPager.getViewPager().setCurrentItem(1);
                break;
            case 3:
                mViewPager.getViewPager().setCurrentItem(2);
                break;
            case 4:
                mViewPager.getViewPager().setCurrentItem(3);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        allFragment.dismissProgress();
    }
}
