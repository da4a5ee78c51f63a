/*
 * Starts the app at SplashActivity under Robolectric against the server replacement, then
 * repeatedly builds whatever activity the current screen started. It stops once three seconds pass
 * with no new start, and prints that last screen's class and its visible texts.
 */
package com.ixrelin.sharebar;

import android.app.Activity;
import android.content.Intent;

import com.ixrelin.sharebar.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the launcher activity against the server replacement, follows the
 * screens it starts until none comes, and prints the screen it reached with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The deadline is pushed back at every new screen, so the loop ends only after three quiet
        // seconds.
        long quiet = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < quiet) {
            // An always-true condition makes waitUntil idle the main looper exactly once, running
            // whatever the app has queued.
            waitUntil(() -> true);
            Intent next = nextStarted(screen);
            if (next != null && next.getComponent() != null) {
                // Only intents that name a component are followed; an intent without one is passed
                // over.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                quiet = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(50);
        }
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
