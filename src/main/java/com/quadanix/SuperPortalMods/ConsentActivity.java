/*
 * Runs the ad-consent check at startup and then hands off to MainActivity. onCreate asks the User
 * Messaging Platform for fresh consent information. On success it shows a consent form if one is
 * required; on failure it skips the form. Both paths then record whether a privacy-options entry
 * is needed and either start the Mobile Ads SDK or go straight on. The privacy flag is saved to
 * shared preferences before MainActivity opens, so later screens can read it.
 */
package com.quadanix.SuperPortalMods;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConsentActivity extends AppCompatActivity {
    /**
     * openMainActivity writes privacyOptionsDisabled under this key, and LoadingActivity2 reads
     * the same key from the same preferences file, so both strings must stay equal in the two
     * classes.
     */
    private static final String PRIVACY_DISABLED_KEY = "disabled_lxe17uecbgyp";
    public static final String ADS_PREFS_NAME = "lxe17uecbgyp";
    private ConsentInformation consentInfo;

    // Guards against initializing the ads SDK more than once
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);

    /**
     * Starts true and is cleared only when the SDK reports privacy options as REQUIRED, so any
     * path that never sees that status saves true.
     */
    boolean privacyOptionsDisabled = true;

    private void initializeAds() {
        // getAndSet flips the flag atomically, so if this is reached more than once, only the
        // first call starts initialization and later opens MainActivity.
        if (adsInitStarted.getAndSet(true)) return;       // already started
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Navigation waits for initialization to complete, so the next screen starts with
                // the ads SDK ready.
                openMainActivity();
            }
        });
    }
    private void requestConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // Show the form if required
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            formError -> {
                                if (formError != null) {
                                    Log.w("FadeMove", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                }
                                if (consentInfo.getPrivacyOptionsRequirementStatus()
                                        == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                                    // Privacy options are required -> keep the menu option available
                                    privacyOptionsDisabled = false;
                                }

                                if (consentInfo.canRequestAds()) {
                                    initializeAds();
                                } else {
                                    // No consent -> proceed without ads
                                    openMainActivity();
                                }
                            }
                    );
                },
                (FormError formError) -> {
                    // The consent update itself failed, so no form is shown, but the consent state
                    // the SDK already holds still decides whether ads may be requested.
                    Log.w("FadeMove", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    if (consentInfo.getPrivacyOptionsRequirementStatus()
                            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                        // Privacy options are required -> keep the menu option available
                        privacyOptionsDisabled = false;
                    }

                    if (consentInfo.canRequestAds()) {
                        initializeAds();
                    } else {
                        // No consent -> proceed without ads
                        openMainActivity();
                    }
                }
        );
    }

    private void openMainActivity() {
        SharedPreferences preferences = getSharedPreferences(ADS_PREFS_NAME, MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the next activity can read it.
        preferences.edit().putBoolean(PRIVACY_DISABLED_KEY, privacyOptionsDisabled).commit();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the consent screen from the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kncmrdwdbotizfgn);
        requestConsent();
    }
}
