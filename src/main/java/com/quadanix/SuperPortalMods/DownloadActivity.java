/*
 * Takes a portal's title, subtitle and index from the launching intent and shows its image and
 * subtitle. The load button copies a bundled asset into app-private storage while a background
 * thread counts a percentage from 0 to 100 on a random timer. When the count ends the start button
 * appears, and pressing it sets shouldProceed and shows the interstitial ad. The ad's dismissal or
 * failure callback calls openNextScreen, which either starts LoadingActivity with the same three
 * extras or finishes the screen. finish() is also routed through the ad, with shouldProceed
 * cleared, so the same callback ends the screen instead.
 */
package com.quadanix.SuperPortalMods;

import android.annotation.SuppressLint;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Download step for one portal. The load button copies an asset into private storage while a
 * timed progress display runs. Then the start button goes on to LoadingActivity through one
 * interstitial ad.
 */
public class DownloadActivity extends AppCompatActivity {

    /**
     * Chooses where openNextScreen goes once the ad closes: true after the start button, false
     * after finish(), so one callback serves both exits.
     */
    private boolean shouldProceed;
    String portalIndex, portalTitle, portalSubtitle;
    private ProgressBar progressBar;
    private TextView percentText, statusText;
    private Button startButton, loadButton;
    /**
     * Percentage shared by the counting thread, which increments it, and the main-thread posts
     * that display it; reset to 0 at the end of a count and again on start.
     */
    private int progress = 0;
    /**
     * Created with the activity on the main thread, so the counter thread's posts run there, where
     * views may be changed.
     */
    private final Handler handler = new Handler();
    private AdManagerInterstitialAd interstitialAd;
    private AdManagerAdView bannerAdView;
    private Thread progressThread;
    /**
     * Same file name and key values as in PortalAdActivity, so both screens read one stored flag
     * that hides the privacy menu item.
     */
    public static final String SHARED_PREFS_NAME = "lxe17uecbgyp";
    private static final String SHARED_PREFS_DISABLED_KEY = "disabled_lxe17uecbgyp";

    private void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
            // Handle the callback after the privacy options form is shown (if needed).
        });
    }

    /**
     * Hides the banner while another window holds focus and shows it again on return; this relies
     * on bannerAdView having been set in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            bannerAdView.setVisibility(View.VISIBLE);
        } else {
            bannerAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called from both interstitial load outcomes, so every interstitial request is followed by
     * one banner request; the banner is made visible only when it loads, and a failure leaves it
     * as it was.
     */
    private void loadBannerAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            }
        });
    }

    /**
     * With no ad held this goes straight to openNextScreen; otherwise the ad's dismiss or fail
     * callback calls it later.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(DownloadActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Requests a new interstitial whenever none is held, including on return from LoadingActivity
     * after the previous one was shown and cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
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
            progressThread.interrupt();
        }
    }

    /**
     * On load this keeps the ad and installs callbacks that clear the field before calling
     * openNextScreen, so each ad is shown at most once and a later finish() reaches
     * super.finish().
     */
    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(this, getString(R.string.kfnaqkw), adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        openNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Example: with an ad loaded, a back press calls finish(), which clears shouldProceed and
     * shows the ad; on dismissal the callback nulls the ad and calls openNextScreen, which calls
     * finish() again, and this time the null field leads to super.finish().
     */
    @Override
    public void finish() {
        shouldProceed = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.vjfwqbveidppvx) {
            try {
                showPrivacyOptions();
            } catch (Exception ignored) {
            }
        } else if (id == R.id.zqrbc956qy9wyby5) {
            Uri uri = Uri.parse(getString(R.string.jc4vxqylxwppmrwo9));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * Only hides the privacy item when the stored flag is true; a missing flag reads as false and
     * leaves the item visible.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.vjfwqbveidppvx);
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);

        boolean isDisabled = prefs.getBoolean(SHARED_PREFS_DISABLED_KEY, false);

        if (isDisabled) {
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dw3g2ex5dr3ryrx);
        bannerAdView = findViewById(R.id.bannerAdView);
        portalTitle = getIntent().getStringExtra("ujy7teln");
        portalSubtitle = getIntent().getStringExtra("pgii4lad");
        portalIndex = getIntent().getStringExtra("Kfqiwme3");
        ImageView imageView = findViewById(R.id.loebixcekd8aoi);
        //noinspection resource
        @SuppressLint("DiscouragedApi") int imgRef = getResources().getIdentifier("x9enh4ii6yh" + portalIndex + "one", "drawable", getPackageName());
        // The drawable name is the fixed prefix, the portal index and "one", while
        // PortalAdActivity uses "two" for the same portal; getIdentifier returns 0 when no such
        // drawable exists.
        imageView.setImageResource(imgRef);
        TextView subtitleText = findViewById(R.id.ofo37fodiobj);
        subtitleText.setText(portalSubtitle);
        progressBar = findViewById(R.id.Hsxuhnrkky98qac0);
        percentText = findViewById(R.id.hrpksj7n1a1kt6b);
        statusText = findViewById(R.id.M0lwn5ii);
        startButton = findViewById(R.id.sdcgzcadqi3adrgl);
        // Stays hidden until a count finishes.
        startButton.setVisibility(View.INVISIBLE);
        loadButton = findViewById(R.id.vgco9fznrsqtww1);
        // Times the display apart from the copy: after a 1725 ms pause it adds 1 per step and
        // sleeps 9 to 571 ms (nextInt(563) gives 0 to 562, plus 9), so 100 steps take from 0.9 s
        // to about 57 s, near 29 s on average.
        Runnable fakeProgressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1725);
                while (progress < 100) {
                    Random random = new Random();
                    progress += 1;
                    SystemClock.sleep(random.nextInt(563) + 9);
                    // SystemClock.sleep does not throw when interrupted but keeps the flag set, so
                    // onDestroy's interrupt is seen here after the current sleep and the thread
                    // exits without posting.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(progress + "%");
                        }
                    });
                }
                // Runs once the count reaches 100: resets progress so a later load starts from 0,
                // and swaps the progress bar for the start button.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        progress = 0;
                        statusText.setText(getString(R.string.Zb4mw1yqj8));
                        progressBar.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        // Returns the screen to its pre-load state and re-enables load, which stays disabled
        // through a count, so each count and its start button come one at a time before leaving
        // through the ad.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                loadButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                shouldProceed = true;
                showInterstitialAd();
            }
        });
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling load keeps a second counter thread from starting while one runs;
                // progressThread is overwritten on each load, so only the latest thread is
                // interrupted.
                loadButton.setEnabled(false);
                startButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.kxszwiax00h));
                // The counter runs on its own thread while the copy below runs within this click
                // handler, so the shown percentage does not follow the copy.
                progressThread = new Thread(fakeProgressRunnable);
                progressThread.start();
                // Copy the asset to internal storage with a new name
                final String packageSuffix = getString(R.string.beaelckfwktx);
                // The source is "packages/" plus the index plus a filename resource. The target is
                // named by the title in app-private storage, and MODE_PRIVATE replaces any existing
                // file.
                try (InputStream inputStream = getAssets().open("packages/" + portalIndex + packageSuffix);
                     FileOutputStream outputStream = openFileOutput(portalTitle, Context.MODE_PRIVATE)) {
                    // read returns -1 at end of stream, which ends the loop; an IOException is
                    // only logged, so the count and start button go ahead even if nothing was
                    // copied.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does not finish this screen when starting LoadingActivity, so back returns here, and it
     * passes the same three extras under the keys it read. With shouldProceed false it calls
     * finish(), which by then has a null ad and ends the screen.
     */
    private void openNextScreen() {
        if (shouldProceed) {
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.putExtra("ujy7teln", portalTitle);
            intent.putExtra("pgii4lad", portalSubtitle);
            intent.putExtra("Kfqiwme3", portalIndex);
            startActivity(intent);
        } else {
            finish();
        }
    }

}
