/*
 * Shows the second image and subtitle of the portal named by the intent's extras and offers three
 * buttons. One launches another installed app by package name, or explains in a dialog that it is
 * missing; one reopens the privacy options form; one leads to MainActivity through the
 * interstitial ad. Leaving works as in DownloadActivity: shouldProceed records whether the exit
 * came from that button or from finish(), and the ad's dismissal or failure callback calls
 * openNextScreen, which starts MainActivity or ends the screen. Each interstitial load, successful
 * or not, is followed by a banner request, and the banner hides while the window lacks focus.
 */
package com.quadanix.SuperPortalMods;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Screen shown for one portal. Every exit, whether by button or by finish(), goes through one
 * interstitial ad if one is loaded.
 */
public class PortalAdActivity extends AppCompatActivity {

    private AdManagerInterstitialAd interstitialAd;
    String portalIndex, portalSubtitle, portalTitle;
    /**
     * True only after buttonPrevious is pressed; finish() sets it false, so openNextScreen knows
     * which exit led to the ad.
     */
    private boolean shouldProceed;
    private AdManagerAdView bannerAdView;
    /**
     * Same values as in DownloadActivity, so the flag read in onPrepareOptionsMenu is shared
     * between both screens.
     */
    public static final String SHARED_PREFS_NAME = "lxe17uecbgyp";
    private static final String SHARED_PREFS_DISABLED_KEY = "disabled_lxe17uecbgyp";
    private int progress = 0;

    private void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
            // Handle the callback after the privacy options form is shown (if needed).
        });
    }

    /**
     * Needs bannerAdView from onCreate; the banner hides while another window holds focus.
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
     * The banner becomes visible only after it loads; a failure leaves the view unchanged.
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
     * Without a loaded ad the move happens at once; with one, the ad callbacks call openNextScreen
     * after it closes or fails.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(PortalAdActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Loads a fresh interstitial on every resume without one, such as after coming back from
     * MainActivity once the previous ad was shown and cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    /**
     * Both full-screen callbacks clear the field before calling openNextScreen, so a finish()
     * reached from there sees no ad and calls super.finish() instead of showing it again.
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
     * Example: a back press with an ad loaded shows the ad; after dismissal openNextScreen sees
     * shouldProceed false and calls finish() again, which now ends the screen.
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
     * A stored true hides the privacy item; an absent flag defaults to false and the item stays.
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
        setContentView(R.layout.juonilzwh4q);
        bannerAdView = findViewById(R.id.bannerAdView);
        portalTitle = getIntent().getStringExtra("ujy7teln");
        portalSubtitle = getIntent().getStringExtra("pgii4lad");
        portalIndex = getIntent().getStringExtra("Kfqiwme3");
        ImageView imageView = findViewById(R.id.loebixcekd8aoi);
        //noinspection resource
        @SuppressLint("DiscouragedApi") int imgRef = getResources().getIdentifier("x9enh4ii6yh" + portalIndex + "two", "drawable", getPackageName());
        // The name is the fixed prefix, the index and "two"; getIdentifier yields 0 when none
        // matches.
        imageView.setImageResource(imgRef);
        TextView subtitleText = findViewById(R.id.ofo37fodiobj);
        subtitleText.setText(portalSubtitle);
        Button buttonNext = findViewById(R.id.nlegm5qc);
        Button buttonPrevious = findViewById(R.id.Nn42f0u34zbdrwu);
        Button buttonPrivacyOptions = findViewById(R.id.Nnfe4ilfjq1asp6md);
        // Leads to MainActivity, not back, and only after the ad closes or fails, or at once when
        // none is loaded.
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouldProceed = true;
                showInterstitialAd();
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null when the package named by the string
                    // resource is not installed or has no launch activity, and then a one-button
                    // dialog tells the user. NEW_TASK starts the other app in its own task. Any
                    // exception is dropped, leaving the screen as it is.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.ozphnnekis5cogr));
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PortalAdActivity.this);
                        builder.setTitle(getString(R.string.tz1wrnatqs))
                                .setMessage(getString(R.string.Jfzg1pfzhsh))
                                .setPositiveButton(getString(R.string.Yhvj6xggjfwb4jmv), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancelling only closes the dialog; nothing else happens.
                                        dialog.cancel();
                                    }
                                });
                        builder.create();
                        builder.show();
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // Opens the same form as the menu item, but this button is not hidden by the stored flag.
        buttonPrivacyOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showPrivacyOptions();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * MainActivity is started without extras and this screen is not finished, so back returns
     * here; with shouldProceed false the call ends in finish().
     */
    private void openNextScreen() {
        if (shouldProceed) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

}
