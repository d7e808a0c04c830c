/*
 * Robolectric tests of start-up. The manifest's application activates AppMetrica. The launcher
 * screen, ConsentActivity, runs a consent update through the UMP stub, stores a flag in shared
 * preferences, opens MainActivity and finishes. Tests set the stub's static fields before
 * launching.
 */
package com.quadanix.SuperPortalMods;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import io.appmetrica.analytics.ModulesFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Analytics at start, and the consent gate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The stub's fields are static, so they go back to their defaults after every test; otherwise
     * a later test would inherit them.
     */
    @After
    public void resetConsent() {
        ConsentInformation.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        ConsentInformation.canRequestAds = true;
    }

    /**
     * Fails if the flag was never written, so a missing write cannot pass as false.
     */
    private static boolean storedFlag() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("lxe17uecbgyp", Context.MODE_PRIVATE);
        assertTrue(prefs.contains("disabled_lxe17uecbgyp"));
        return prefs.getBoolean("disabled_lxe17uecbgyp", false);
    }

    @Test
    public void manifestApplicationActivatesAppMetrica() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MetricsApplication);
        assertTrue(ModulesFacade.isActivatedForApp());
    }

    @Test
    public void requiredPrivacyOptionsKeepMenuItemAndOpenHome() {
        Activity consent = Screens.launch();
        assertTrue(consent instanceof ConsentActivity);
        assertTrue(Screens.next(consent) instanceof MainActivity);
        assertFalse(storedFlag());
        assertTrue(consent.isFinishing());
    }

    @Test
    public void privacyOptionsNotRequiredWithoutAdsStoresFlag() {
        // Not required plus no ads is the case that stores true, and a stored true hides the
        // privacy menu item.
        ConsentInformation.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        ConsentInformation.canRequestAds = false;
        assertTrue(Screens.next(Screens.launch()) instanceof MainActivity);
        assertTrue(storedFlag());
    }

    @Test
    public void failedUpdateDecidesFromStoredStateAndStillOpensHome() {
        // The update fails, yet the flag is still written: false here, with the default REQUIRED
        // status.
        ConsentInformation.nextUpdateError = new FormError(2, "offline");
        assertTrue(Screens.next(Screens.launch()) instanceof MainActivity);
        assertFalse(storedFlag());
    }
}
