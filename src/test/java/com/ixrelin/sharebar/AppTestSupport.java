/*
 * Base class for the Robolectric tests. The StubServer is started once per test class, and after
 * every test the app's OkHttp calls are drained so that no late answer reaches the next test. The
 * app's answers arrive from other threads, so the helpers wait by idling the main looper in a loop
 * until a condition holds. The other helpers swap a server route for a failing one, put a user
 * into MyApplication, read the next started activity and collect the texts a view tree shows.
 */
package com.ixrelin.sharebar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.model.User;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the Robolectric tests share: the server replacement, waiting for its answers, a logged-in user. */
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, which the server replacement in this JVM also uses
public abstract class AppTestSupport {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Lets the calls a test started finish here, so that no late answer reaches the next test. */
    @After
    public void finishCalls() {
        // The client is read from a private static field named client by reflection, so renaming
        // that field breaks every test's teardown.
        Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpClientManager.class, "client")).getDispatcher();
        // The looper is idled only once no call is running, and the count is then checked again,
        // because handling one answer can start another call.
        waitUntil(() -> {
            if (calls.getRunningCallCount() > 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return calls.getRunningCallCount() == 0;
        });
    }

    /** Runs the step while the server fails the call (the app gets no answer), lets the app handle that, then serves the call again. */
    public void failing(String call, Runnable step) {
        // The routes map is keyed by lower-cased call names, so the current handler is looked up
        // that way and put back in finally.
        Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
        StubServer.Api served = routes.get(call.toLowerCase(Locale.ROOT));
        // Every request to this route throws, so the app receives no answer.
        StubServer.route(call, c -> {
            throw new IOException("no connection");
        });
        try {
            step.run();
            // The failed call is finished while the failing route is still in place, so its error
            // handling runs before the real handler returns.
            finishCalls();
        } finally {
            StubServer.route(call, served);
        }
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // Ten-second limit; fail throws an AssertionError, which is the only way out of the loop
        // besides the condition holding.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // A 20 ms pause between rounds gives the threads serving HTTP calls time to
                // deliver answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs a seeded user in as LoginActivity does. */
    public static MyApplication loginAs(int uid, String username) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The User is built from a JSON string containing only uid and username, so a username
        // with a quote or a backslash would break the parsing.
        app.setUser(new Gson().fromJson("{\"uid\":" + uid + ",\"username\":\"" + username + "\"}", User.class));
        app.setIsLogin(true);
        return app;
    }

    /** Pulls a list up, as the user does to load the next page. */
    @SuppressWarnings("unchecked")
    public static void pullUp(PullToRefreshListView list) {
        ((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullUpToRefresh(list);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text a view tree shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown, non-empty TextViews count. Buttons and EditTexts are TextViews too, so their
        // texts are included, and the order is depth-first with each parent before its children.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
