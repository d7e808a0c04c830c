/*
 * Runs a loading screen that shows a portal picture and subtitle taken from the launching intent's
 * extras. Pressing start runs a fake percentage count on a background thread, which posts each
 * step to the main thread and ends by showing a continue button. Continue shows a preloaded
 * interstitial ad if one is held and then opens LoadingActivity2 with the same three extras;
 * closing the screen also goes through the ad first. Each interstitial load result, success or
 * failure, also triggers a banner load, and the banner is hidden whenever the window loses focus.
 * The options menu opens a link or the privacy options form, and a stored flag can hide the
 * privacy item.
 */
package com.quadanix.SuperPortalMods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * The title is never shown on this screen; the three extras are kept only so proceedToNext can
     * forward them unchanged.
     */
    String portalTitle;
    String portalSubtitle;
    String portalIndex;
    public static final String PREFS_NAME = "lxe17uecbgyp";
    private static final String DISABLED_KEY = "disabled_" + PREFS_NAME;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private Button continueButton, startButton;
    /**
     * Written by the counting thread and by the main thread (reset in the final post and in the
     * continue click); posted updates read it when they run, not when they are posted.
     */
    private int progressCounter = 0;
    /**
     * Built while the activity is constructed, so it binds to that thread's looper, the main
     * thread, which lets posted runnables touch views.
     */
    private final Handler uiHandler = new Handler();
    private AdManagerInterstitialAd interstitialAd;
    /**
     * Chooses what proceedToNext does once an ad is gone: true, set by continue, opens the next
     * screen; false, set by finish, closes this one.
     */
    private boolean proceedAfterAd;
    private AdManagerAdView bannerAdView;
    /**
     * Holds the latest counting thread so onDestroy can interrupt it.
     */
    private Thread progressThread;

    private void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(LoadingActivity.this, e -> {
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Shows the banner again on regaining focus even if no banner has loaded yet.
        if (hasFocus) {
            bannerAdView.setVisibility(View.VISIBLE);
        } else {
            bannerAdView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadBannerAd() {
        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        bannerAdView.loadAd(request);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError e) {}
        });
    }
    private void showInterstitialAd() {
        // With no ad held, the flow goes on at once, so a pending or failed load never blocks the
        // user.
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            proceedToNext();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Dismissed or failed ads are cleared to null, so coming back to this screen fetches a
        // fresh one.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }
    /**
     * Stops a running count, so its thread no longer posts to this closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressThread != null) {
            // SystemClock.sleep defers the interrupt until its delay ends, so the thread stops at
            // the loop's next check, after at most one more delay and without posting again.
            progressThread.interrupt();
        }
    }
    private void loadInterstitialAd() {
        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, getString(R.string.kfnaqkw), request,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                        // Both dismissal and a failed show clear the held ad before proceedToNext,
                        // so a following finish() takes the super.finish branch instead of showing
                        // the same ad again.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                proceedToNext();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceedToNext();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }
    @Override
    public void finish() {
        // Closing is routed through the ad: dismissing it calls proceedToNext, which with the flag
        // false calls finish again, now with no ad held, so the activity really closes and never
        // opens LoadingActivity2.
        proceedAfterAd = false;
        if (interstitialAd != null) {
            interstitialAd.show(LoadingActivity.this);
        } else {
            super.finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accl0tzs3lk6b3, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.zqrbc956qy9wyby5) {
            Uri uri = Uri.parse(getString(R.string.jc4vxqylxwppmrwo9));
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Errors are swallowed, for example when no installed app can view the link.
                startActivity(i);
            } catch (Exception ignored) {
            }
            return true;
        } else if (itemId == R.id.vjfwqbveidppvx) {
            try {
                showPrivacyOptions();
            } catch (Exception ignored) {
            }
            return true;
        }
        // Unknown items are also reported as handled, so they never reach the superclass.
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem privacyItem = menu.findItem(R.id.vjfwqbveidppvx);
        SharedPreferences preferences = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, so the privacy item stays visible unless the flag has been
        // stored as true.
        boolean isDisabled = preferences.getBoolean(DISABLED_KEY, false);
        if (isDisabled) {
            privacyItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hqvzdzblrrsr9c);
        bannerAdView = findViewById(R.id.bannerAdView);
        // These keys must match those written in proceedToNext.
        portalTitle = getIntent().getStringExtra("ujy7teln");
        portalSubtitle = getIntent().getStringExtra("pgii4lad");
        portalIndex = getIntent().getStringExtra("Kfqiwme3");

        ImageView image = findViewById(R.id.loebixcekd8aoi);
        // The drawable name is the prefix, the index extra and "two". A missing index gives
        // the text "null", and an unknown name gives id 0.
        int resId = getResources().getIdentifier("x9enh4ii6yh" + portalIndex + "two", "drawable", getPackageName());
        image.setImageResource(resId);

        ((TextView) findViewById(R.id.ofo37fodiobj)).setText(portalSubtitle);
        progressBar = findViewById(R.id.Hsxuhnrkky98qac0);
        percentText = findViewById(R.id.hrpksj7n1a1kt6b);
        statusText = findViewById(R.id.M0lwn5ii);
        continueButton = findViewById(R.id.sdcgzcadqi3adrgl);
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.fqi5in2oov);

        // Counts up to 100% with random delays, then shows the continue button.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1631);
                // The loop runs exactly 100 times from a counter of 0, so each start posts 100
                // updates and then the final one.
                while (progressCounter < 100) {
                    Random random = new Random();
                    progressCounter++;
                    // nextInt(521) gives 0 to 520, so each step waits 9 to 529 ms; 100 steps
                    // average about 27 s, plus the 1.631 s opening pause.
                    SystemClock.sleep(9 + random.nextInt(521));
                    // Checked after the sleep, so an interrupt during onDestroy stops the thread
                    // before it posts to destroyed views.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(progressCounter + "%");
                        }
                    });
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // The counter is reset only after the loop ends. A second run can start
                        // only after the continue button re-enables the start button.
                        progressCounter = 0;
                        statusText.setText(getString(R.string.ifjy0fm64svn));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the screen to its idle state so a later start runs a fresh count from 0.
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progressCounter = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                // Set before showInterstitialAd, because proceedToNext may run at once when no ad
                // is held or later from the ad callback.
                proceedAfterAd = true;
                showInterstitialAd();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until continue re-enables it, so only one counting thread runs at a
                // time.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.Fgezzzvvdyt0jh));
                progressThread = new Thread(progressRunnable);
                progressThread.start();
            }
        });
    }

    /**
     * Shared end point for ad dismissal, a failed show, or no ad being loaded. The extra keys must
     * match the ones read in onCreate so the next screen gets the same title, subtitle and index.
     */
    private void proceedToNext() {
        // This screen is not finished here, so going back returns to it, where onResume loads a
        // new ad and closing shows it.
        if (proceedAfterAd) {
            Intent intent = new Intent(this, LoadingActivity2.class);
            intent.putExtra("ujy7teln", portalTitle);
            intent.putExtra("pgii4lad", portalSubtitle);
            intent.putExtra("Kfqiwme3", portalIndex);
            startActivity(intent);
        } else {
            finish();
        }
    }
}
