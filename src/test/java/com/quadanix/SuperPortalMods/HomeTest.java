/*
 * Robolectric tests of MainActivity. Its loading panel gives way to the content panel once the
 * interstitial load ends. Each of its twelve clickable views opens PortalDetailActivity with the
 * title, subtitle and number extras of one of six portals. When an interstitial is held, the click
 * shows it first, and the detail screen starts only after the stub posts the dismissal.
 */
package com.quadanix.SuperPortalMods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's panels and its six portals. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void loadingPanelShowsUntilInterstitialLoadEnds() {
        // Built without Screens, so nothing queued has run yet: the stub's interstitial load
        // result is still waiting on the main looper and the loading panel shows.
        Activity home = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.Zxpzwnown1s).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.Yqyxgosvi3afp).getVisibility());
        // Running the queued load result, success or failure, is what swaps the two panels.
        Screens.idle();
        assertEquals(View.GONE, home.findViewById(R.id.Zxpzwnown1s).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.Yqyxgosvi3afp).getVisibility());
    }

    @Test
    public void portalTapWithHeldAdOpensDetailOnlyAfterDismissal() {
        Activity home = Screens.next(Screens.launch());
        // The stub loaded an ad, so the click shows it, and the stub only posts the dismissal;
        // nothing has started yet.
        home.findViewById(R.id.mr3ssam2cucmvd4q).performClick();
        assertNull(shadowOf(home).peekNextStartedActivity());
        // Screens.next idles the looper, which runs the posted dismissal, and then the detail
        // screen starts.
        Activity detail = Screens.next(home);
        assertTrue(detail instanceof PortalDetailActivity);
        Intent intent = detail.getIntent();
        assertEquals("Red Portal", intent.getStringExtra("ujy7teln"));
        assertEquals("A portal to the fire lands", intent.getStringExtra("pgii4lad"));
        assertEquals("3", intent.getStringExtra("Kfqiwme3"));
    }

    /** Without a held ad, each card and its button open their own portal at once. */
    @Test
    public void everyCardAndButtonOpensItsPortal() {
        // The stub's load fails, so no ad is held and every click starts the detail screen at
        // once, with no looper run needed.
        AdManagerInterstitialAd.nextLoadError = new LoadAdError(3, "no fill");
        Activity home = Screens.next(Screens.launch());
        assertEquals(View.VISIBLE, home.findViewById(R.id.Yqyxgosvi3afp).getVisibility());
        // Twelve views in six pairs, one pair per portal. Index i maps to portal i / 2 + 1; for
        // example, i = 4 and i = 5 both give titles[2], subtitles[2] and number "3".
        int[] views = {R.id.Z7fqszam2u2din8x, R.id.Xo3mvp7vhzxzr8, R.id.Wqxhwnq2zxxiz, R.id.kawzrwkv2v,
                R.id.mr3ssam2cucmvd4q, R.id.M7nrcovfl7sizyaep, R.id.Zdybrr6c, R.id.H747rhveujnowxd,
                R.id.uwd57jd, R.id.kmes0q4vfi, R.id.xkcqt8ltds, R.id.li9r3wp};
        int[] titles = {R.string.ampgqvszs, R.string.Tcpedhb, R.string.tnnv9xbfkak4ny,
                R.string.Hqcsvmomd5, R.string.wnt55i1k5hlwfs, R.string.gtbvnlu5sr9ulnqp8};
        int[] subtitles = {R.string.Dmsfisxk1dupiiu, R.string.Utzfryx7, R.string.yosl9z5,
                R.string.qedx7hcftd, R.string.k1hpxyxamyivkod0, R.string.Upjqlvrws8tn0};
        for (int i = 0; i < views.length; i++) {
            home.findViewById(views[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against only its own start.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(PortalDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(home.getString(titles[i / 2]), intent.getStringExtra("ujy7teln"));
            assertEquals(home.getString(subtitles[i / 2]), intent.getStringExtra("pgii4lad"));
            assertEquals(String.valueOf(i / 2 + 1), intent.getStringExtra("Kfqiwme3"));
        }
    }
}
