/*
 * Shared helpers for the money tests read every row a pull-to-refresh list's adapter holds, as one
 * space-joined string of its visible texts. They also read the stub server's tables, seed a fresh
 * user with copied rows, and drive failing routes. The refusal helper swaps one route for a
 * failing handler and always restores the money routes afterwards, so later steps see a normal
 * server. The failed-pull-up helpers need the list to fill exactly one 10-row page before they
 * pull up.
 */
package com.ixrelin.sharebar.money;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import stubserver.MoneyApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** What the money tests share: the rows a pull-to-refresh list holds, pulling it up, the last toast, server rows. */
abstract class MoneyTestSupport extends AppTestSupport {

    /** The texts of each row of the list's own adapter (all rows, not only those laid out). */
    static List<String> rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        List<String> rows = new ArrayList<>();
        // No adapter means the screen has not loaded yet; an empty list lets a waiting caller keep
        // polling instead of throwing.
        if (list.getAdapter() == null) {
            return rows;
        }
        // The ListView wraps the adapter to add the pull-to-refresh header and footer; unwrapping
        // it counts only data rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view builds a fresh row view for each position, so rows are read
            // whether or not they are laid out; a row with texts "a" and "12.0" becomes "a 12.0".
            rows.add(String.join(" ", allTexts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    static List<String> allTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Visibility is tested on each TextView itself, so a label drops out when it is hidden or
        // empty; EditText and Button are TextViews and count too.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth-first in child order, so the joined text follows the layout's
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static JsonObject user(int uid) {
        return StubServer.db.find("users", "uid", uid);
    }

    static double redbag(int uid) {
        return user(uid).get("redbag").getAsDouble();
    }

    static double deposit(int uid) {
        JsonObject row = StubServer.db.find("deposits", "uid", uid);
        // A user with no deposit row reads as 0.
        return row == null ? 0 : row.get("money").getAsDouble();
    }

    /** The user's rows of a server table, the newest last. */
    static List<JsonObject> serverRows(String table, int uid) {
        return StubServer.db.rows(table, row -> row.get("uid").getAsInt() == uid);
    }

    static JsonObject last(String table, int uid) {
        List<JsonObject> rows = serverRows(table, uid);
        // Throws IndexOutOfBoundsException when the user has no rows in the table.
        return rows.get(rows.size() - 1);
    }

    /** Logs in a new user who has n copies of the table's first row that passes the template test, each with its own id. */
    static int loginWithRows(String table, String id, Predicate<JsonObject> template, int n) {
        // User 1 is the template for the new user; the fresh uid and the "rows"+uid name keep it
        // apart from seeded users and from earlier calls.
        JsonObject user = user(1).deepCopy();
        int uid = StubServer.db.nextId("users", "uid");
        user.addProperty("uid", uid);
        user.addProperty("username", "rows" + uid);
        StubServer.db.insert("users", user);
        // Throws if no row passes the template test.
        JsonObject first = StubServer.db.rows(table, template).get(0);
        for (int i = 0; i < n; i++) {
            JsonObject row = first.deepCopy();
            // Each copy takes the next free id, so the copies are distinct rows on the server.
            row.addProperty(id, StubServer.db.nextId(table, id));
            row.addProperty("uid", uid);
            StubServer.db.insert(table, row);
        }
        loginAs(uid, "rows" + uid);
        return uid;
    }

    /** Opens a screen while the server refuses the route's call, waits until the refusal is handled, then serves the route again. */
    static <T> T refused(String route, Supplier<T> opens) {
        StubServer.route(route, call -> StubServer.fail("暂不可用"));
        try {
            // Holds the dialog shown before opening, so the wait below accepts only a new dialog
            // that has also been dismissed, meaning the refused call was handled.
            Dialog before = ShadowDialog.getLatestDialog();
            T screen = opens.get();
            waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
            return screen;
        } finally {
            // Re-registers all money routes in finally, so the failing handler never outlives this
            // call, even when opening or waiting throws.
            MoneyApi.register();
        }
    }

    /** Opens a list screen while the server refuses its first page, pulls the list up once and returns the rows then shown. */
    static List<String> pulledUpAfterARefusal(String route, Class<? extends Activity> screen, int list) {
        PullToRefreshListView view = refused(route, () -> Robolectric.buildActivity(screen).setup().get()).findViewById(list);
        pullUp(view);
        // Waits for the first non-empty list; with 11 server rows and the first page refused, that
        // is page 2's single row.
        waitUntil(() -> !rows(view).isEmpty());
        return rows(view);
    }

    /** Opens a list screen and pulls its list up once while the server cannot be reached for the route, then once when it can. */
    List<String> pulledUpAfterAFailedPullUp(String route, Class<? extends Activity> screen, int list) {
        return pulledUpAfterAFailedPullUp(route, (PullToRefreshListView) Robolectric.buildActivity(screen).setup().get().findViewById(list));
    }

    /** Waits for a list's first 10 rows, pulls it up while the server cannot be reached for the route (it answers 500),
     *  then again when it can, and returns the rows then shown. */
    List<String> pulledUpAfterAFailedPullUp(String route, PullToRefreshListView view) {
        waitUntil(() -> rows(view).size() == 10);
        // While failing holds, the route answers 500 and the list must keep its 10 rows.
        failing(route, () -> pullUp(view));
        assertEquals(10, rows(view).size());
        pullUp(view);
        // Lets pending calls finish before reading rows, so the result reflects the retried page.
        finishCalls();
        return rows(view);
    }
}
