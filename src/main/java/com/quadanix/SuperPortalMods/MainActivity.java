/*
 * Home screen that offers six portal entries and shows an interstitial ad before opening the
 * detail screen for the chosen one, alongside a banner ad and an options menu. onCreate finds the
 * views and gives each portal's card and button one handler, which records the portal's title,
 * subtitle and index in shared fields and then calls showAdThenOpenDetail. onResume starts an
 * interstitial load whenever none is held, keeping the content behind a loading panel until the
 * load succeeds or fails. Either outcome also starts the banner load. openDetailScreen reads the
 * recorded fields, so they are set before the ad is shown and read only after it closes.
 */
package com.quadanix.SuperPortalMods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.ump.UserMessagingPlatform;

public class MainActivity extends AppCompatActivity {
    /**
     * Preference key read in onPrepareOptionsMenu; when it holds true the privacy item is hidden.
     * PortalDetailActivity uses the same key and file name, so both screens read one flag.
     */
    private static final String PREFS_DISABLED_KEY = "disabled_lxe17uecbgyp";
    /**
     * Name of the private SharedPreferences file that holds that flag.
     */
    public static final String PREFS_NAME = "lxe17uecbgyp";
    /**
     * Interstitial held from a successful load until it is dismissed or fails to show; null means
     * none is ready, which onResume and showAdThenOpenDetail both test.
     */
    private AdManagerInterstitialAd interstitialAd;
    /**
     * The two panels are swapped by visibility: loadingPanel shows while an interstitial load is
     * pending, and contentPanel shows once it settles.
     */
    private LinearLayout loadingPanel;
    private LinearLayout contentPanel;
    /**
     * Selection from the last tapped portal, written by the click handlers in onCreate and read by
     * openDetailScreen, possibly after an ad has been shown in between.
     */
    String portalIndex, portalTitle, portalSubtitle;
    private AdManagerAdView bannerAdView;

    /**
     * Opens the User Messaging Platform privacy-options form; any form error passed to the
     * callback is ignored.
     */
    private void showPrivacyOptions() {
        UserMessagingPlatform.showPrivacyOptionsForm(
                MainActivity.this,
                formError -> {
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Show the banner only while the window has focus.
        if (hasFocus)
            bannerAdView.setVisibility(View.VISIBLE);
        else
            bannerAdView.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests a banner for bannerAdView; it is called from both the success and the failure
     * callback of each interstitial load.
     */
    private void loadBannerAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        // The listener makes the banner visible when it arrives; a failed banner load leaves the
        // view's visibility unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        });
    }
    
    /**
     * Every portal tap ends here. When an ad is held, the detail screen is opened later from the
     * ad's full-screen callback rather than from this method.
     */
    private void showAdThenOpenDetail() {
        if (interstitialAd != null) {
            // Show the ad. The callback registered in loadInterstitialAd()
            // listens for onAdDismissedFullScreenContent and then opens
            // the detail screen.
            interstitialAd.show(this);
        } else {
            // No ad loaded: open the detail screen directly.
            openDetailScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No ad is loaded (first entry or the last one was used up):
        // show the loading panel and load a new one.
        if (interstitialAd == null) {
            loadingPanel.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.GONE);
            // onCreate has already assigned the panels, because it runs before onResume. After an
            // ad is dismissed the field is null again, so returning from the detail screen
            // triggers a fresh load.
            loadInterstitialAd();
        }
    }

    /**
     * Loads an interstitial for the ad unit named by the string resource. Both outcomes settle the
     * screen the same way: contentPanel shown, loadingPanel hidden, banner requested.
     */
    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(this, MainActivity.this.getString
                        (R.string.kfnaqkw),
                adRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        // Reveal the full layout once the ad is ready.
                        // If the ad fails, onAdFailedToLoad below reveals it too.
                        contentPanel.setVisibility(View.VISIBLE);
                        loadingPanel.setVisibility(View.GONE);
                        // The dismiss and the failed-show callbacks both clear the field before
                        // opening the detail screen, so a used ad is not shown twice and the next
                        // onResume loads a replacement.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Ad was closed — now open the detail screen.
                                        interstitialAd = null;
                                        openDetailScreen();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Ad failed to display — open detail screen anyway.
                                        interstitialAd = null;
                                        openDetailScreen();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when the ad is shown.

                                    }
                                });
                        // Banner loading waits until the interstitial load has settled; the
                        // failure branch below does the same.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No interstitial available. showAdThenOpenDetail()
                        // will open the detail screen directly.
                        interstitialAd = null;
                        contentPanel.setVisibility(View.VISIBLE);
                        loadingPanel.setVisibility(View.GONE);
                        loadBannerAd();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accl0tzs3lk6b3, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Two item ids are handled; any other id falls through and still returns true, marking the
        // selection as consumed.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.vjfwqbveidppvx) {
            // Exceptions from showing the form are caught and ignored, so the menu tap has no
            // further effect.
            try {
                showPrivacyOptions();
            }
            catch (Exception e){

            }
       }
        else if (id == R.id.zqrbc956qy9wyby5){
            // The target URI comes from a string resource. startActivity throws
            // ActivityNotFoundException when no app handles ACTION_VIEW for it, and the catch
            // below absorbs that.
            Uri marketUri = Uri.parse(MainActivity.this.getString(R.string.jc4vxqylxwppmrwo9));
            try {
                Intent detailsIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(detailsIntent);
            }
            catch (Exception e){

            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown. The privacy item is hidden only when the stored flag is
        // true; if the flag was never written it defaults to false and the item stays visible.
        MenuItem privacyMenuItem = menu.findItem(R.id.vjfwqbveidppvx);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean disabled = prefs.getBoolean(PREFS_DISABLED_KEY, false);
        if(disabled) {
            privacyMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.Theme_fqftax1);
        setContentView(R.layout.activity_main);

        // These lookups must happen here, because onResume, the ad callbacks and
        // onWindowFocusChanged use the fields without null checks.
        bannerAdView = findViewById(R.id.bannerAdView);

        contentPanel = findViewById(R.id.Yqyxgosvi3afp);
        loadingPanel = findViewById(R.id.Zxpzwnown1s);

        // Each portal has a card and a button with identical handlers, so tapping either one
        // records the same selection; for this pair that is index "1".
        ConstraintLayout portal1Card =  findViewById(R.id.Z7fqszam2u2din8x);
        Button portal1Button =  findViewById(R.id.Xo3mvp7vhzxzr8);
        portal1Card.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                portalTitle = MainActivity.this.getString(R.string.ampgqvszs);
                portalSubtitle = MainActivity.this.getString(R.string.Dmsfisxk1dupiiu);
                portalIndex = "1";
                showAdThenOpenDetail();
            }
        });
        portal1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                portalTitle = MainActivity.this.getString(R.string.ampgqvszs);
                portalSubtitle = MainActivity.this.getString(R.string.Dmsfisxk1dupiiu);
                portalIndex = "1";
                showAdThenOpenDetail();
            }
        });

        // Portal 2 repeats the pattern with its own title and subtitle strings and index "2".
        ConstraintLayout portal2Card =  findViewById(R.id.Wqxhwnq2zxxiz);
        Button portal2Button =  findViewById(R.id.kawzrwkv2v);
        portal2Card.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                portalTitle = MainActivity.this.getString(R.string.Tcpedhb);
                portalSubtitle = MainActivity.this.getString(R.string.Utzfryx7);
                portalIndex = "2";
                showAdThenOpenDetail();
            }
        });
        portal2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                portalTitle = MainActivity.this.getString(R.string.Tcpedhb);
                portalSubtitle = MainActivity.this.getString(R.string.Utzfryx7);
                portalIndex = "2";
                showAdThenOpenDetail();
            }
        });

        ConstraintLayout portal3Card =  findViewById(R.id.mr3ssam2cucmvd4q);
        Button portal3Button =  findViewById(R.id.M7nrcovfl7sizyaep);
        portal3Card.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                portalTitle = MainActivity.this.getString(R.string.tnnv9xbfkak4ny);
                portalSubtitle = MainActivity.this.getString(R.string.yosl9z5);
                portalIndex = "3";
                showAdThenOpenDetail();
            }
        });
        portal3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                portalTitle = MainActivity.this.getString(R.string.tnnv9xbfkak4ny);
                portalSubtitle = MainActivity.this.getString(R.string.yosl9z5);
                portalIndex = "3";
                showAdThenOpenDetail();
            }
        });

        ConstraintLayout portal4Card =  findViewById(R.id.Zdybrr6c);
        Button portal4Button =  findViewById(R.id.H747rhveujnowxd);
        portal4Card.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                portalTitle = MainActivity.this.getString(R.string.Hqcsvmomd5);
                portalSubtitle = MainActivity.this.getString(R.string.qedx7hcftd);
                portalIndex = "4";
                showAdThenOpenDetail();
            }
        });
        portal4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                portalTitle = MainActivity.this.getString(R.string.Hqcsvmomd5);
                portalSubtitle = MainActivity.this.getString(R.string.qedx7hcftd);
                portalIndex = "4";
                showAdThenOpenDetail();
            }
        });

        ConstraintLayout portal5Card =  findViewById(R.id.uwd57jd);
        Button portal5Button =  findViewById(R.id.kmes0q4vfi);
        portal5Card.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                portalTitle = MainActivity.this.getString(R.string.wnt55i1k5hlwfs);
                portalSubtitle = MainActivity.this.getString(R.string.k1hpxyxamyivkod0);
                portalIndex = "5";
                showAdThenOpenDetail();
            }
        });
        portal5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                portalTitle = MainActivity.this.getString(R.string.wnt55i1k5hlwfs);
                portalSubtitle = MainActivity.this.getString(R.string.k1hpxyxamyivkod0);
                portalIndex = "5";
                showAdThenOpenDetail();
            }
        });

        // The last portal uses index "6". PortalDetailActivity builds a drawable name from the
        // index, so every index used here needs a matching drawable.
        ConstraintLayout portal6Card =  findViewById(R.id.xkcqt8ltds);
        Button portal6Button =  findViewById(R.id.li9r3wp);
        portal6Card.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                portalTitle = MainActivity.this.getString(R.string.gtbvnlu5sr9ulnqp8);
                portalSubtitle = MainActivity.this.getString(R.string.Upjqlvrws8tn0);
                portalIndex = "6";
                showAdThenOpenDetail();
            }
        });
        portal6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                portalTitle = MainActivity.this.getString(R.string.gtbvnlu5sr9ulnqp8);
                portalSubtitle = MainActivity.this.getString(R.string.Upjqlvrws8tn0);
                portalIndex = "6";
                showAdThenOpenDetail();
            }
        });
    }

    /**
     * Passes the recorded selection under three extra keys that PortalDetailActivity reads back by
     * the same strings; a key changed here must also change there.
     */
    private void openDetailScreen() {
        Intent intent = new Intent(MainActivity.this, PortalDetailActivity.class);
        intent.putExtra("ujy7teln",portalTitle);
        intent.putExtra("pgii4lad",portalSubtitle);
        intent.putExtra("Kfqiwme3",portalIndex);
        startActivity(intent);
    }
}
