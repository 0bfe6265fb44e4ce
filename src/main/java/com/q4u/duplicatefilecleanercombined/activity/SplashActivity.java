/*
 * Shows the launch screen, bumps the stored launch count, starts ad and campaign setup, then opens
 * MainActivity and finishes. A tap on the start layout, the ad helper's failed or closed callback,
 * or a six-second timer can trigger that launch; the launched flag lets only the first through,
 * and each path forwards one of five notification keys from the intent's value extra. The splash
 * setting from GcmManager picks the screen: when on, the image fades in and the start button
 * appears after the animation; when off, the logo fades in, the button hides, and the timer and ad
 * callbacks launch instead.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.DeviceUtils;
import app.ads.PrivacyClickListener;
import app.ads.TermsClickListener;
import app.cyvabex.AdsBootstrap;
import app.cyvabex.CyvaBex;
import app.campaign.CampaignCallback;
import app.campaign.CampaignManager;
import app.model.AppConstants;
import app.model.PrefsHelper;
import app.fcm.GcmManager;
import app.fcm.NotificationKeys;
import app.common.res.AppResources;

import com.q4u.duplicatefilecleanercombined.R;

public class SplashActivity extends BaseActivity {
    private Animation fadeAnimation;
    /**
     * Read by the layout choice, the animation listener and the ad callbacks; it is assigned in
     * onCreate after the ad callback has been handed to initAds.
     */
    private GcmManager splashPrefs;
    RelativeLayout startLayout;
    private ImageView splashImage;
    /**
     * Shared guard for every launch path: the first path to see false sets it true, starts
     * MainActivity and finishes, and later paths only log.
     */
    private boolean launched = false;
    /**
     * Created only when the splash setting is off, so onDestroy and onAdClosed check it for null
     * before removing the timer.
     */
    private Handler handler;
    /**
     * Timed launch posted six seconds after onCreate when the splash setting is off; it runs the
     * same key-forwarding launch as the other paths.
     */
    private Runnable delayedLaunch = new Runnable() {
        @Override
        public void run() {
            System.out.println("1241 app launch logs " + launched);
            if (!launched) {
                launched = true;
                // A notification may carry a key that is passed on to MainActivity; a value
                // matching none of the five keys opens MainActivity as a plain launch does. The
                // duplicate notification's splash-launch value is dropped in onCreate as well.
                String value = getIntent().getStringExtra(NotificationKeys.valueKey);
                try {
                    // Example: a value equal to the rate-app key in any letter case reaches the
                    // third branch, and MainActivity receives the key as NotificationKeys defines
                    // it, not the intent's casing.
                    if (value != null) {
                        if (value.equalsIgnoreCase(NotificationKeys.forceAppUpdateKey)) {
                            startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                    NotificationKeys.forceAppUpdateKey);
                        } else if (value.equalsIgnoreCase(NotificationKeys.feedbackKey)) {
                            startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                    NotificationKeys.feedbackKey);
                        } else if (value.equalsIgnoreCase(NotificationKeys.rateAppKey)) {
                            startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                    NotificationKeys.rateAppKey);
                        } else if (value.equalsIgnoreCase(NotificationKeys.shareAppKey)) {
                            startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                    NotificationKeys.shareAppKey);
                        } else if (value.equalsIgnoreCase(NotificationKeys.removeAdsKey)) {
                            startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                    NotificationKeys.removeAdsKey);
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                    } else {
                        startActivity(new Intent(
                                SplashActivity.this,
                                MainActivity.class));
                    }
                } catch (Exception exception) {
                    startActivity(new Intent(
                            SplashActivity.this,
                            MainActivity.class));
                }
                // finish closes the splash, so Back from MainActivity does not return to it.
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Uses case-sensitive equals, unlike the launch paths; once the extra is removed,
        // getStringExtra returns null there and they take the plain launch.
        if (NotificationKeys.splashLaunchKey.equals(getIntent().getStringExtra(NotificationKeys.valueKey))) {
            getIntent().removeExtra(NotificationKeys.valueKey);
        }
        // Reset on each creation, so a recreated splash can launch again.
        launched = false;
        splashImage = (ImageView) findViewById(R.id.imageView);
        new CyvaBex();
        // Callbacks handed to initAds; both act only when the splash setting is off, which leaves
        // the start button as the only launch path when it is on.
        CyvaBex.AdCallback callback = new CyvaBex.AdCallback() {
            @Override
            public void onAdFailed() {
                // With the setting off, an ad failure launches straight away instead of waiting
                // for the timer.
                if (!splashPrefs.isSplashEnabled()) {
                    System.out.println("1241 app launch logs " + launched);
                    if (!launched) {
                        launched = true;
                        String value = getIntent().getStringExtra(NotificationKeys.valueKey);
                        try {
                            if (value != null) {
                                if (value.equalsIgnoreCase(NotificationKeys.forceAppUpdateKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.forceAppUpdateKey);
                                } else if (value.equalsIgnoreCase(NotificationKeys.feedbackKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.feedbackKey);
                                } else if (value.equalsIgnoreCase(NotificationKeys.rateAppKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.rateAppKey);
                                } else if (value.equalsIgnoreCase(NotificationKeys.shareAppKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.shareAppKey);
                                } else if (value.equalsIgnoreCase(NotificationKeys.removeAdsKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.removeAdsKey);
                                } else {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                }
                            } else {
                                startActivity(new Intent(
                                        SplashActivity.this,
                                        MainActivity.class));
                            }
                        } catch (Exception exception) {
                            startActivity(new Intent(
                                    SplashActivity.this,
                                    MainActivity.class));
                        }
                        finish();
                    }
                }
            }

            @Override
            public void onAdClosed() {
                // Same launch as onAdFailed, and it also removes the pending timed launch.
                if (!splashPrefs.isSplashEnabled()) {
                    System.out.println("1241 app launch logs " + launched);
                    if (!launched) {
                        launched = true;
                        String value = getIntent().getStringExtra(NotificationKeys.valueKey);
                        try {
                            if (value != null) {
                                if (value.equalsIgnoreCase(NotificationKeys.forceAppUpdateKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.forceAppUpdateKey);
                                } else if (value.equalsIgnoreCase(NotificationKeys.feedbackKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.feedbackKey);
                                } else if (value.equalsIgnoreCase(NotificationKeys.rateAppKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.rateAppKey);
                                } else if (value.equalsIgnoreCase(NotificationKeys.shareAppKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.shareAppKey);
                                } else if (value.equalsIgnoreCase(NotificationKeys.removeAdsKey)) {
                                    startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                            NotificationKeys.removeAdsKey);
                                } else {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                }
                            } else {
                                startActivity(new Intent(
                                        SplashActivity.this,
                                        MainActivity.class));
                            }
                        } catch (Exception exception) {
                            startActivity(new Intent(
                                    SplashActivity.this,
                                    MainActivity.class));
                        }
                        finish();
                    }
                    // Runs whether or not this callback did the launch, cancelling the six-second
                    // timer; the null check covers a callback that arrives before the timer is
                    // created.
                    try {
                        if (handler != null) {
                            handler.removeCallbacks(delayedLaunch);
                        }
                    } catch (Exception e) {
                        // A failure while removing the timer is only printed; any launch above has
                        // already happened.
                        System.out.println("exception  splash 1 " + e);
                    }
                }
            }
        };

        // The launch count is stored as text: the saved value becomes one more than the stored
        // one, while AppConstants gets the value from before this launch. Example: stored "3"
        // saves "4" and sets appLaunchCount to 3. A stored value that is not a decimal integer
        // makes parseInt throw, and onCreate fails.
        PrefsHelper prefs = new PrefsHelper(this);
        prefs.setAppName(CyvaBex.getAppName(this));
        String launchCount = prefs.getLaunchCount();
        prefs.setLaunchCount(String.valueOf(Integer.parseInt(launchCount) + 1));
        AppConstants.appLaunchCount = Integer.parseInt(launchCount);
        AdsBootstrap bootstrap = new AdsBootstrap(this);
        // The bootstrap runs twice, with false before initAds receives the callback and with true
        // after it.
        bootstrap.startAdsFlow(false);
        CyvaBex.initAds(this, callback);

        bootstrap.startAdsFlow(true);


        // Campaign setup clears the previous response, then sets the callback and the activity
        // before start, each call returning the manager for the next.
        CampaignManager
                .getInstance()
                .resetResponse()
                .setCallback(new CampaignCallback(this))
                .setActivity(this)
                .start();
        splashPrefs = new GcmManager(this);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);

        startLayout = (RelativeLayout) findViewById(R.id.layoutStart);
        // The start button is revealed only once the fade ends, and only when the splash setting
        // is on.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (splashPrefs.isSplashEnabled()) {
                    startLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping start launches on first use and always turns the splash setting off, even when
        // another path has already launched.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("1241 app launch logs " + launched);
                if (!launched) {
                    launched = true;
                    String value = getIntent().getStringExtra(NotificationKeys.valueKey);
                    try {
                        if (value != null) {
                            if (value.equalsIgnoreCase(NotificationKeys.forceAppUpdateKey)) {
                                startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                        NotificationKeys.forceAppUpdateKey);
                            } else if (value.equalsIgnoreCase(NotificationKeys.feedbackKey)) {
                                startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                        NotificationKeys.feedbackKey);
                            } else if (value.equalsIgnoreCase(NotificationKeys.rateAppKey)) {
                                startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                        NotificationKeys.rateAppKey);
                            } else if (value.equalsIgnoreCase(NotificationKeys.shareAppKey)) {
                                startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                        NotificationKeys.shareAppKey);
                            } else if (value.equalsIgnoreCase(NotificationKeys.removeAdsKey)) {
                                startActivityWithExtra(MainActivity.class, NotificationKeys.valueKey,
                                        NotificationKeys.removeAdsKey);
                            } else {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            }
                        } else {
                            startActivity(new Intent(
                                    SplashActivity.this,
                                    MainActivity.class));
                        }
                    } catch (Exception exception) {
                        startActivity(new Intent(
                                SplashActivity.this,
                                MainActivity.class));
                    }
                    finish();
                }
                splashPrefs.setSplashEnabled(false);
            }
        });
        // Setting on: the splash image fades and the start button waits for the animation to end.
        // Setting off: the image hides, the logo fades in, the start layout is gone and the timed
        // launch is posted.
        if (splashPrefs.isSplashEnabled()) {
            splashImage.setAnimation(fadeAnimation);
        } else {
            findViewById(R.id.imageView).setVisibility(View.GONE);
            ImageView image = (ImageView) findViewById(R.id.Logo);
            image.setVisibility(View.VISIBLE);
            image.setAnimation(fadeAnimation);
            startLayout.setVisibility(View.GONE);
            handler = new Handler();
            // 6000 ms is six seconds; the ad callbacks can launch first, and onAdClosed or
            // onDestroy remove the pending launch.
            handler.postDelayed(delayedLaunch, 6000);
        }
        View termsLayout = (LinearLayout) findViewById(R.id.layout_tnc);

        DeviceUtils legalHelper = new DeviceUtils();
        // Read once here, so the terms row shows only when the splash setting was on at creation;
        // later changes to the setting do not hide it.
        boolean state = splashPrefs.isSplashEnabled();
        // The bottom row and both labels are looked up inside the terms layout by ids from
        // AppResources.
        LinearLayout bottom = (LinearLayout) termsLayout.findViewById(AppResources.ViewIds.bottom);
        TextView terms = (TextView) termsLayout.findViewById(AppResources.ViewIds.tvTerms);
        TextView privacy = (TextView) termsLayout.findViewById(AppResources.ViewIds.tvPrivacy);
        // Html.fromHtml turns the u tags into underlined text.
        terms.setText(Html.fromHtml("<u>Terms of Service</u>"));
        privacy.setText(Html.fromHtml("<u>Privacy Policy</u>"));

        if (!state) {
            bottom.setVisibility(View.GONE);
        } else {
            bottom.setVisibility(View.VISIBLE);
        }

        // Each label gets a link movement method plus its own listener built on the shared
        // DeviceUtils and this activity.
        terms.setClickable(true);
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setOnClickListener(new TermsClickListener(legalHelper, this));
        privacy.setClickable(true);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setOnClickListener(new PrivacyClickListener(legalHelper, this));

        // The banner comes from a separate CyvaBex instance and is appended to the adsbanner
        // container.
        LinearLayout adsBanner = (LinearLayout) findViewById(R.id.adsbanner);
        CyvaBex cyvaBex = new CyvaBex();
        View adsBannerView = cyvaBex.getBannerAd(this);
        adsBanner.addView(adsBannerView);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the splash drops the pending timed launch, so MainActivity does not open later.
        if (handler != null) {
            handler.removeCallbacks(delayedLaunch);
        }
    }

    /**
     * Builds an explicit intent from this activity to classTo with one string extra; every
     * key-forwarding branch goes through it.
     */
    private void startActivityWithExtra(Class<?> classTo, String key, String value) {
        startActivity(new Intent(SplashActivity.this, classTo).putExtra(key, value));
    }

}
