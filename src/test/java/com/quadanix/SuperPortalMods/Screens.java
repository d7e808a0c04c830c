/*
 * Starts the app's activities the way the launcher and the screens themselves would. launch
 * resolves the launcher intent. next idles the main looper so that posted ad and consent callbacks
 * run, then takes the last intent the screen started and builds that activity. start runs setup
 * (create to resume) followed by an idle, so callbacks posted during start-up have run by the time
 * it returns. await polls a condition for work that runs off the main thread.
 */
package com.quadanix.SuperPortalMods;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helper: starts the app's screens as the launcher and the screens themselves start them. */
final class Screens {
    /** Starts the activity that the package manager resolves as the app's launcher entry. */
    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Lets the main looper run, then starts the screen that the given one asked for last. */
    static Activity next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the screen's name when the screen started nothing.
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        return start(intent);
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // With Robolectric's paused looper, idle also runs tasks posted while it runs, so chained
        // posts complete in one call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while worker threads go on. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms for up to 20 seconds; the sleep lets worker threads post before the
        // next idle.
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; Thread.sleep(5)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        fail("condition not reached in 20 s");
    }
}
