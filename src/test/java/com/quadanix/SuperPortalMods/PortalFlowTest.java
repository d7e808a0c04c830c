/*
 * Robolectric tests that walk portal 2, Green Portal, through detail, download, loading, the
 * second loading step and the game screen. detail() starts from the launcher. download() and
 * loading2() chain on it, so each test replays the flow from the start. runCount clicks a screen's
 * count button and polls with Screens.await until the leads-on button appears, since the count
 * runs off the main thread and posts to it. proceed checks that the held interstitial delays the
 * next screen and that the title, subtitle and number extras travel along.
 */
package com.quadanix.SuperPortalMods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** From a portal's detail screen through download and loading to the game. */
@RunWith(RobolectricTestRunner.class)
public class PortalFlowTest {
    /** The home screen's second portal, opened by its button. */
    private static Activity detail() {
        Activity home = Screens.next(Screens.launch());
        // kawzrwkv2v is the button of the second pair, so it opens portal 2.
        home.findViewById(R.id.kawzrwkv2v).performClick();
        return Screens.next(home);
    }

    /** Clicks the button that starts the count and waits for the button that it reveals. */
    private static void runCount(Activity screen, int countButton) throws InterruptedException {
        // sdcgzcadqi3adrgl is the leads-on button on all three counting screens; it must stay
        // invisible until the count ends.
        View next = screen.findViewById(R.id.sdcgzcadqi3adrgl);
        assertEquals(View.INVISIBLE, next.getVisibility());
        screen.findViewById(countButton).performClick();
        // The count posts its updates to the main looper, so await must keep idling it for them to
        // land.
        Screens.await(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("100%", text(screen, R.id.hrpksj7n1a1kt6b));
    }

    /** Clicks the button that leads on; the held interstitial plays first. */
    private static Activity proceed(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // No start yet: the click shows the interstitial, and the stub only posts its dismissal,
        // which Screens.next then runs before it takes the started screen.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        Activity next = Screens.next(screen);
        // Every screen passes the three extras on, so they still match portal 2 after each step.
        assertEquals("Green Portal", next.getIntent().getStringExtra("ujy7teln"));
        assertEquals("A portal to the deep forest", next.getIntent().getStringExtra("pgii4lad"));
        assertEquals("2", next.getIntent().getStringExtra("Kfqiwme3"));
        return next;
    }

    private static Activity download() throws InterruptedException {
        Activity detail = detail();
        detail.findViewById(R.id.ejpv28c3klvu91).performClick();
        Activity download = Screens.next(detail);
        runCount(download, R.id.vgco9fznrsqtww1);
        return download;
    }

    /**
     * Loading and its second step share the leads-on id but have different count buttons.
     */
    private static Activity loading2() throws InterruptedException {
        Activity loading = proceed(download(), R.id.sdcgzcadqi3adrgl);
        runCount(loading, R.id.fqi5in2oov);
        return proceed(loading, R.id.sdcgzcadqi3adrgl);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void assertImage(Activity screen, String name) {
        // Resolves the drawable name to its id and compares it with the id that Robolectric
        // recorded when the ImageView's drawable was loaded.
        int expected = screen.getResources().getIdentifier(name, "drawable", screen.getPackageName());
        ImageView image = screen.findViewById(R.id.loebixcekd8aoi);
        assertEquals(expected, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void detailShowsPortalAndOpensDownload() {
        Activity detail = detail();
        assertImage(detail, "x9enh4ii6yh2one");
        assertEquals("A portal to the deep forest", text(detail, R.id.ofo37fodiobj));
        detail.findViewById(R.id.ejpv28c3klvu91).performClick();
        Activity download = Screens.next(detail);
        assertTrue(download instanceof DownloadActivity);
        assertEquals("Green Portal", download.getIntent().getStringExtra("ujy7teln"));
        assertEquals("2", download.getIntent().getStringExtra("Kfqiwme3"));
    }

    @Test
    public void downloadCopiesPackageUnderTitleThenStartOpensLoading() throws Exception {
        Activity download = download();
        assertImage(download, "x9enh4ii6yh2one");
        assertEquals("A portal to the deep forest", text(download, R.id.ofo37fodiobj));
        assertEquals(download.getString(R.string.Zb4mw1yqj8), text(download, R.id.M0lwn5ii));
        File copied = new File(download.getFilesDir(), "Green Portal");
        // The package is copied into the app's files directory under the title extra as its file
        // name.
        assertEquals("Portal 2 package\n", new String(Files.readAllBytes(copied.toPath())));
        assertTrue(proceed(download, R.id.sdcgzcadqi3adrgl) instanceof LoadingActivity);
    }

    @Test
    public void downloadWithoutPackageStillCountsToStart() throws Exception {
        // Started directly with the title "Missing" and number "9", for which there is no package:
        // the count must still reach 100% and reveal the button, and no file is created.
        Activity download = Screens.start(new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra("ujy7teln", "Missing").putExtra("Kfqiwme3", "9"));
        runCount(download, R.id.vgco9fznrsqtww1);
        assertFalse(new File(download.getFilesDir(), "Missing").exists());
    }

    @Test
    public void loadingCountsThenOpensSecondStep() throws Exception {
        Activity loading = proceed(download(), R.id.sdcgzcadqi3adrgl);
        assertImage(loading, "x9enh4ii6yh2two");
        runCount(loading, R.id.fqi5in2oov);
        assertEquals(loading.getString(R.string.ifjy0fm64svn), text(loading, R.id.M0lwn5ii));
        assertTrue(proceed(loading, R.id.sdcgzcadqi3adrgl) instanceof LoadingActivity2);
    }

    @Test
    public void secondStepCountsThenOpensGameScreen() throws Exception {
        Activity loading2 = loading2();
        assertImage(loading2, "x9enh4ii6yh2one");
        runCount(loading2, R.id.pkt2ghe4t95);
        assertEquals(loading2.getString(R.string.Scj5whlfzz3xe5m), text(loading2, R.id.M0lwn5ii));
        assertTrue(proceed(loading2, R.id.sdcgzcadqi3adrgl) instanceof PortalAdActivity);
    }

    /** Closing a counting screen stops its count, so nothing more reaches the closed screen. */
    @Test
    public void closingScreenStopsItsCount() throws Exception {
        // The three counting screens, each paired with the button that starts its count at the
        // same index.
        Class<?>[] screens = {DownloadActivity.class, LoadingActivity.class, LoadingActivity2.class};
        int[] countButtons = {R.id.vgco9fznrsqtww1, R.id.fqi5in2oov, R.id.pkt2ghe4t95};
        for (int i = 0; i < screens.length; i++) {
            // setup runs create through resume, so the screen can take the click.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    screens[i].asSubclass(Activity.class), new Intent().putExtra("ujy7teln", "Green Portal")
                            .putExtra("Kfqiwme3", "2")).setup();
            Activity screen = controller.get();
            // Posting takes the main queue's lock, so the count waits at its first post until the
            // screen is closed.
            synchronized (Looper.getMainLooper().getQueue()) {
                screen.findViewById(countButtons[i]).performClick();
                controller.pause().stop().destroy();
            }
            // After the lock is released the worker can post; the sleep lets it do so, and the
            // idle then runs whatever it posted, which must leave the leads-on button invisible.
            Thread.sleep(500);
            Screens.idle();
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.sdcgzcadqi3adrgl).getVisibility());
        }
    }

    /** The rating dialog shows once ever: below four stars a toast, from four the store page. */
    @Test
    public void ratingDialogShowsOnceAndSendsHighRatingsToStore() throws Exception {
        // Reaching the second step shows the rating dialog by itself, with no click.
        Activity loading2 = loading2();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.Lxryexp)).setRating(3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(loading2.getString(R.string.Spoqwox5epf), ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.Lxryexp)).setRating(4);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent store = shadowOf(loading2).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.quadanix.SuperPortalMods"), store.getData());

        // reset clears the latest dialog, so a dialog from starting the screen again would be
        // seen; none appears, because the screen remembers it already showed one.
        ShadowDialog.reset();
        Screens.start(loading2.getIntent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gameScreenLaunchesInstalledGameOrExplains() throws Exception {
        // Started directly, with no title extra: only the subtitle and the number.
        Activity game = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PortalAdActivity.class)
                .putExtra("pgii4lad", "A portal to the deep forest").putExtra("Kfqiwme3", "2"));
        assertImage(game, "x9enh4ii6yh2two");
        assertEquals("A portal to the deep forest", text(game, R.id.ofo37fodiobj));
        Button play = game.findViewById(R.id.nlegm5qc);
        // No launcher activity of the game package is registered yet, so the click shows a dialog
        // and starts nothing.
        play.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Registers a launcher activity for the game package named in resources, so the next click
        // can resolve a launch intent for it.
        String gamePackage = game.getString(R.string.ozphnnekis5cogr);
        ComponentName gameActivity = new ComponentName(gamePackage, gamePackage + ".Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(gameActivity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(gameActivity, filter);
        play.performClick();
        Intent launch = shadowOf(game).getNextStartedActivity();
        assertEquals(gamePackage, launch.getComponent().getPackageName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // This button leads back to MainActivity.
        game.findViewById(R.id.Nn42f0u34zbdrwu).performClick();
        assertTrue(Screens.next(game) instanceof MainActivity);
    }
}
