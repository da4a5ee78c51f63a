/*
 * Starts SplashActivity against StubServer and checks where it goes. Without a saved login it
 * shows one boot page per bootimages row and starts MainActivity. A skip on the last page followed
 * by destroying the splash must leave no later start behind. With a saved login it logs the user
 * in again before MainActivity, and with a saved password the server refuses it starts
 * LoginActivity.
 */
package com.ixrelin.sharebar;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.SplashActivity;
import com.ixrelin.sharebar.model.User;
import com.ixrelin.sharebar.utils.SPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: SplashActivity shows the boot images and goes on to MainActivity, logging a saved user in again. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void withoutSavedLoginShowsBootImagesAndReachesMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash);
        // The pager gets its adapter only after the boot images arrive.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(StubServer.db.rows("bootimages", row -> true).size(), pager.getAdapter().getCount());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // With nothing saved, the start goes on without logging anyone in.
        assertFalse(((MyApplication) RuntimeEnvironment.getApplication()).getisLogin());
    }

    @Test
    public void skipOnTheLastBootImageStartsMainOnlyOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash);
        waitUntil(() -> pager.getAdapter() != null);
        // Jumps to the last boot page, where the skip view is then clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        splash.findViewById(R.id.tv_tg).performClick();
        controller.pause().stop().destroy();
        // getNextStartedActivity removes each start it returns, so this empty loop drains every
        // start recorded so far.
        while (nextStarted(splash) != null) {
            // the start's and the skip's MainActivity
        }
        // Running four seconds of delayed main-looper tasks would fire any timed start still
        // pending after destroy; none may be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(nextStarted(splash));
    }

    @Test
    public void savedLoginLogsInAgainOrFallsBackToLogin() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SPrefUtil.setBoolean(app, "isLogin", true);
        SPrefUtil.setString(app, "username", "lisi");
        SPrefUtil.setString(app, "password", "654321");
        // These preference keys are the ones a login writes, so the splash sees an ordinary saved
        // login for uid 2.
        SPrefUtil.saveObject(app, "User", new Gson().fromJson("{\"uid\":2,\"username\":\"lisi\"}", User.class));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // isLogin becomes true only after the login request has been answered.
        waitUntil(app::getisLogin);
        assertEquals(2, app.getLoginUser().getUid());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // the password was changed elsewhere: the saved one is refused and the user must log in
        SPrefUtil.setString(app, "password", "000000");
        // A second splash reads the changed password from the same preferences.
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // isLogin is still true from the first run, so waiting for false shows that the refusal
        // was handled.
        waitUntil(() -> !app.getisLogin());
        assertEquals(LoginActivity.class.getName(), nextStarted(refused).getComponent().getClassName());
    }
}
