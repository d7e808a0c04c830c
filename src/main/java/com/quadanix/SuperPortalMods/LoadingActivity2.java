/*
 * Shows a portal's picture and subtitle, runs a simulated loading count, then shows an
 * interstitial ad before opening PortalAdActivity with the same portal extras. onCreate reads
 * three string extras and may show a one-time rating dialog after a time threshold. It also wires
 * two buttons. Start launches a worker thread that counts from 1 to 100 with random delays and
 * posts each value to the UI through uiHandler. Continue appears only when the count ends; it
 * resets the screen and calls showInterstitial. An interstitial is loaded on each resume while
 * none is cached, and every load result also triggers a banner load.
 */
package com.quadanix.SuperPortalMods;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

public class LoadingActivity2 extends AppCompatActivity {

    /**
     * Stored in PREFS_NAME once the rating dialog has been offered, so it appears at most once
     * while app data is kept.
     */
    private static final String RATING_SHOWN_KEY = "hw0q2k0dqlwuc0vqp";
    /**
     * Must match ConsentActivity's key and file name, since the privacy flag is written there and
     * read here.
     */
    private static final String PRIVACY_DISABLED_KEY = "disabled_lxe17uecbgyp";
    public static final String PREFS_NAME = "rapehnav6zoxtx7me";
    public static final String ADS_PREFS_NAME = "lxe17uecbgyp";

    /**
     * Holds a loaded ad not yet shown; null means none is ready, which makes showInterstitial go
     * straight on and makes onResume load another.
     */
    private AdManagerInterstitialAd interstitialAd;
    private boolean loadFlag;
    private Button startButton, continueButton;
    /**
     * Shared by the worker thread, which increments it, and UI-thread code, which reads it for the
     * label and resets it to 0.
     */
    private int progress = 0;
    private ProgressBar loadingBar;
    private TextView percentText, statusText;
    String portalTitle, portalSubtitle, portalIndex;
    private AdManagerAdView bannerAdView;
    private Thread progressThread;

    /**
     * Created during field initialization on the activity's main thread, so posted runnables run
     * on the UI thread.
     */
    private final Handler uiHandler = new Handler();

    private void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
            // Ignore the error.
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Hides the banner while another window, such as the rating dialog or a menu, has focus,
        // and shows it again when focus returns.
        if(hasFocus) {
            bannerAdView.setVisibility(View.VISIBLE);
        } else {
            bannerAdView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadBannerAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Called once per interstitial load result, so each load attempt from onResume also
        // requests a fresh banner.
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // If the ad is loaded successfully, show it
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            }
        });
    }

    private void showInterstitial() {

        // With no cached ad, whether still loading or failed, the user proceeds at once instead of
        // waiting.
        if(interstitialAd!=null) {
            interstitialAd.show(this);
        } else {
            openNextActivity();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when nothing is cached, so returning here after the ad was used fetches a new
        // one, while a ready ad is kept.
        if(interstitialAd==null) {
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
            // SystemClock.sleep keeps the interrupt flag set, so the loop sees it after its
            // current sleep and returns without posting again.
            progressThread.interrupt();
        }
    }

    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, getString(R.string.kfnaqkw), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
        public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
            interstitialAd = ad;
            // Set a FullScreenContentCallback to listen for events
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Handle what happens when the ad is closed
                    interstitialAd = null;
                    // Clearing the field makes each ad single-use, and navigation waits until the
                    // ad is closed.
                    openNextActivity();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // A failed show is handled like a dismissal: drop the ad and continue, so the
                    // user is not left on this screen.
                    interstitialAd = null;

                    openNextActivity();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Code to execute when the ad is successfully shown
                }
            });
            loadBannerAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Null keeps showInterstitial on its no-ad path and lets the next onResume retry.
            interstitialAd = null;

            // The banner is still requested when the interstitial fails.
            loadBannerAd();
        }
    });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accl0tzs3lk6b3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.zqrbc956qy9wyby5) {
                // Opens a URI from a string resource; any exception, such as no app to handle it,
                // is caught and nothing happens.
                Uri uri = Uri.parse(getString(R.string.jc4vxqylxwppmrwo9));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {

                }
            }
        else if (id == R.id.vjfwqbveidppvx) {
            try {
                showPrivacyOptions();
            } catch (Exception e) {

            }

        }

        // Returns true for every item, including ones not matched above, marking the selection as
        // handled.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Get the menu item you want to show/hide
        MenuItem item = menu.findItem(R.id.vjfwqbveidppvx);

        // Get the SharedPreferences instance
        SharedPreferences preferences = getSharedPreferences(ADS_PREFS_NAME, MODE_PRIVATE);

        // Whether the privacy options item is disabled
        boolean privacyOptionsDisabled = preferences.getBoolean(PRIVACY_DISABLED_KEY, false);

        // Hide the menu item when it is disabled
        if (privacyOptionsDisabled) {
            // The preference defaults to false, so the item stays visible unless ConsentActivity
            // saved true.
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vomzh6q4z9ziwex8);

        bannerAdView = findViewById(R.id.bannerAdView);

        Intent i = getIntent();
        // getStringExtra gives null for a missing extra; all three values are forwarded unchanged
        // in openNextActivity.
        portalTitle = i.getStringExtra("ujy7teln");
        portalSubtitle = i.getStringExtra("pgii4lad");
        portalIndex = i.getStringExtra("Kfqiwme3");

        ImageView imageView = findViewById(R.id.loebixcekd8aoi);
        // The drawable name is the fixed prefix, the index extra and the suffix "one";
        // getIdentifier returns 0 when no drawable has that name.
        String resName = "x9enh4ii6yh" + portalIndex + "one";
        // If portalIndex is null, concatenation inserts the text "null" into the name, and the
        // lookup uses that name.
        int resID = getResources().getIdentifier(resName, "drawable", getPackageName());
        imageView.setImageResource(resID);

        TextView subtitleText = findViewById(R.id.ofo37fodiobj);
        subtitleText.setText(portalSubtitle);

        // Whole seconds since the Unix epoch, compared below with a number parsed from a string
        // resource; that resource must hold plain decimal digits or parseLong throws and onCreate
        // fails.
        long timeInSeconds = System.currentTimeMillis() / 1000L;

        // get handle to progress bar in main view
        loadingBar = findViewById(R.id.Hsxuhnrkky98qac0);
        percentText = findViewById(R.id.hrpksj7n1a1kt6b);
        statusText = findViewById(R.id.M0lwn5ii);

        continueButton = findViewById(R.id.sdcgzcadqi3adrgl);
        continueButton.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.pkt2ghe4t95);

        // Creating the Rating Dialog
            if(timeInSeconds > Long.parseLong(getString(R.string.snmpkkjf3shlwzmmn))) {
                SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                boolean rateShown = preferences.getBoolean(RATING_SHOWN_KEY, false);
                // The shown flag is saved right after this block, before the user answers and even
                // if building the dialog threw, so the dialog is offered only once.
                if (!rateShown) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                LoadingActivity2.this);
                        LayoutInflater inflater = (LayoutInflater) LoadingActivity2.this
                                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.g2i4cmwfu, null);

                        final RatingBar ratingBar = view.findViewById(R.id.Lxryexp);
                        // Not cancelable, so the dialog closes only through its positive button.
                        builder.setCancelable(false);

                        builder.setTitle(getString(R.string.L2fe4yagqxt));
                        builder.setMessage(getString(R.string.Potpkesiueazmw));
                        builder.setPositiveButton(getString(R.string.Eri2zt2fs),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // A rating below 4, for example 3.5, only shows a toast; 4
                                        // or more opens the store listing.
                                        if (ratingBar.getRating() < 4) {
                                            Toast.makeText(
                                                    LoadingActivity2.this,
                                                    getString(R.string.Spoqwox5epf),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            try {
                                                // Tries the market: scheme first; if no app handles
                                                // it, falls back to the web listing.
                                                startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id="
                                                                + getApplicationContext()
                                                                .getPackageName())));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                                + getApplicationContext()
                                                                .getPackageName())));
                                            }
                                        }
                                    }

                                });
                        builder.setView(view);
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Save that the rate dialog has been shown
                    preferences.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
                }
            }

        // Runs on the worker thread started by Start; it never touches views directly and posts
        // every UI change through uiHandler.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {

                // short delay before the progress starts
                SystemClock.sleep(1524);
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    // nextInt(470) gives 0 to 469, plus 10 gives 10 to 479 ms per step; at about
                    // 245 ms on average, 100 steps plus the initial 1524 ms take roughly 26
                    // seconds.
                    SystemClock.sleep(rand.nextInt(480 - 10) + 10);
                    // Checked after each sleep, so an interrupt from onDestroy ends the thread
                    // within one step and skips the final post.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    // update the progress bar and display the current value in text view
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the shared counter when this runs, not when it was posted, so
                            // the label can skip a value or repeat one.
                            percentText.setText(progress + "%");

                        }
                    });
                    // Called by worker thread but sets label in main thread
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // Resetting here lets Start, once Continue re-enables it, run a fresh
                        // count from 1.
                        progress = 0;
                        statusText.setText(getString(R.string.Scj5whlfzz3xe5m));
                        loadingBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the loading UI and re-enables Start before the ad, so a user who comes
                // back from the next screen can run the count again.
                continueButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);

                showInterstitial();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled so a second click cannot start another thread incrementing the same
                // counter.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.r7w3cf8bo880));

                // The field keeps only the latest thread, and that is the one onDestroy
                // interrupts.
                progressThread = new Thread(progressRunnable);
                progressThread.start();

            }
        });

    }

    private void openNextActivity() {
        // This activity is not finished, so back navigation returns here, where onResume loads a
        // new interstitial.
        Intent intent = new Intent(this, PortalAdActivity.class);
        intent.putExtra("ujy7teln", portalTitle);
        intent.putExtra("pgii4lad", portalSubtitle);
        intent.putExtra("Kfqiwme3", portalIndex);
        startActivity(intent);
    }

}
