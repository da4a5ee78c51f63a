/*
 * Helpers shared by the shop tests, on top of AppTestSupport: queries of the stub server's tables,
 * reading list adapters past PullToRefresh's header wrapper, binding and reading rows without
 * attaching them, and a pull-up retried after a failed call. count, row and rowTexts work as a
 * chain: adapter unwraps, row asks it for a newly bound view, and rowTexts collects that view's
 * visible texts.
 */
package com.ixrelin.sharebar.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.AppTestSupport;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** What the shop tests share: rows of the server's data, list rows, the pull-up of a PullToRefreshListView. */
abstract class ShopTestBase extends AppTestSupport {

    static List<JsonObject> rows(String table, String field, Object value) {
        // Both sides are compared as strings, so the value 51 matches a field stored as 51 or as
        // "51"; rows lacking the field are skipped.
        return StubServer.db.rows(table, row -> row.has(field) && row.get(field).getAsString().equals(String.valueOf(value)));
    }

    /** Units of a goods in a user's cart. */
    static int inCart(int uid, int pid) {
        // Sums num over every row of the pid, as one goods may fill several rows; no row gives 0.
        return rows("carts", "uid", uid).stream().filter(row -> row.get("pid").getAsInt() == pid).mapToInt(row -> row.get("num").getAsInt()).sum();
    }

    static double deposit(int uid) {
        List<JsonObject> rows = rows("deposits", "uid", uid);
        // Only the first deposit row counts; a user with none has 0.
        return rows.isEmpty() ? 0 : rows.get(0).get("money").getAsDouble();
    }

    /** The app's own adapter of a list (without the header wrapper PullToRefresh adds). */
    static Adapter adapter(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // Under PullToRefresh the list's adapter is a HeaderViewListAdapter whose positions
        // include the header; unwrapping makes position 0 the first goods.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int count(AdapterView<?> list) {
        // A list with no adapter yet counts 0, so waitUntil can poll before the first answer
        // arrives.
        return adapter(list) == null ? 0 : adapter(list).getCount();
    }

    /** Row view of a list, bound by its adapter as the list would. */
    static View row(AdapterView<?> list, int position) {
        // A null convert view makes the adapter inflate and bind a new row on every call, so it
        // always shows current data; the view is never attached to the list.
        return adapter(list).getView(position, null, list);
    }

    /** Texts of a (row) view tree that are visible within it, attached or not. */
    static List<String> rowTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view is dropped with all its children, so only text a user could see is
        // compared.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The ViewGroup test in the condition ends the recursion at leaves; texts come
        // depth-first, a parent's before its children's.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Pulls a list up while the server fails the call (the app gets no answer), then again once it answers. */
    void pullUpAfterAFailedPullUp(PullToRefreshListView list, String call, int all) {
        int shown = count(list.getRefreshableView());
        // While failing is active the server refuses call; the unchanged count shows the failed
        // pull-up added or cleared nothing, and the second pull-up must still reach all, so no
        // page may be skipped after the failure.
        failing(call, () -> pullUp(list));
        assertEquals(shown, count(list.getRefreshableView()));
        pullUp(list);
        waitUntil(() -> count(list.getRefreshableView()) == all);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
