/*
 * Checks behaviour shared by the screens after consent, looping over each class and naming it in
 * failures. The privacy menu item follows the flag in shared preferences, and the store item opens
 * the link from resources. The banner appears only after the looper runs the stub loads, and it
 * hides on focus loss. finish waits until the held interstitial is dismissed.
 */
package com.quadanix.SuperPortalMods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;
import java.util.List;

/** The options menu and the ads, which every screen after the consent one repeats. */
@RunWith(RobolectricTestRunner.class)
public class ScreensCommonTest {
    /**
     * Screens with the options menu; the consent screen is not among them.
     */
    private static final List<Class<? extends Activity>> MENU_SCREENS = Arrays.asList(MainActivity.class,
            PortalDetailActivity.class, DownloadActivity.class, LoadingActivity.class,
            LoadingActivity2.class, PortalAdActivity.class);

    /**
     * Creates and prepares a fresh menu each time, so item visibility reflects the flag as stored
     * at this moment.
     */
    private static RoboMenu preparedMenu(Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void privacyItemFollowsStoredFlagAndStoreItemOpensLink() {
        for (Class<? extends Activity> type : MENU_SCREENS) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // commit writes synchronously, so the prepare that follows sees the new value.
            screen.getSharedPreferences("lxe17uecbgyp", Context.MODE_PRIVATE).edit()
                    .putBoolean("disabled_lxe17uecbgyp", false).commit();
            assertTrue(type.getSimpleName(), preparedMenu(screen).findItem(R.id.vjfwqbveidppvx).isVisible());
            screen.getSharedPreferences("lxe17uecbgyp", Context.MODE_PRIVATE).edit()
                    .putBoolean("disabled_lxe17uecbgyp", true).commit();
            RoboMenu menu = preparedMenu(screen);
            assertFalse(type.getSimpleName(), menu.findItem(R.id.vjfwqbveidppvx).isVisible());

            assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.zqrbc956qy9wyby5)));
            Intent store = shadowOf(screen).getNextStartedActivity();
            assertEquals(type.getSimpleName(), Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse(screen.getString(R.string.jc4vxqylxwppmrwo9)), store.getData());
        }
    }

    /** The banner is requested after the interstitial load, shown once loaded, hidden without focus. */
    @Test
    public void bannerShowsOnceLoadedAndHidesWithoutFocus() {
        for (Class<? extends Activity> type : MENU_SCREENS) {
            if (type == PortalDetailActivity.class) continue;
            // Built without idling, so the interstitial load result and the banner load are both
            // still pending.
            Activity screen = Robolectric.buildActivity(type).create().start().resume().get();
            View banner = screen.findViewById(R.id.bannerAdView);
            assertNotEquals(type.getSimpleName(), View.VISIBLE, banner.getVisibility());
            // One idle delivers the interstitial result and then the banner's posted load result,
            // because idle runs tasks posted during it.
            Screens.idle();
            assertEquals(type.getSimpleName(), View.VISIBLE, banner.getVisibility());
            // Losing focus sets INVISIBLE rather than GONE, so the banner keeps its space in the
            // layout.
            screen.onWindowFocusChanged(false);
            assertEquals(View.INVISIBLE, banner.getVisibility());
        }
    }

    /** Leaving shows the held interstitial once; the screen closes when it is dismissed. */
    @Test
    public void finishShowsHeldInterstitialThenCloses() {
        for (Class<? extends Activity> type : Arrays.asList(DownloadActivity.class, LoadingActivity.class,
                PortalAdActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            // Delivers the interstitial load, so the screen holds an ad before finish.
            Screens.idle();
            // finish shows the held ad first, and the stub only posts its dismissal, so the screen
            // is not finishing yet.
            controller.get().finish();
            assertFalse(type.getSimpleName(), controller.get().isFinishing());
            // The posted dismissal runs, and only then does the screen really finish, starting no
            // other screen.
            Screens.idle();
            assertTrue(type.getSimpleName(), controller.get().isFinishing());
            assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        }
    }
}
