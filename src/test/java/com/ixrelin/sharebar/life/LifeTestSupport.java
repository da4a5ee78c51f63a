/*
 * Gives the life-service tests shared helpers on top of AppTestSupport. These cover date
 * arithmetic for the yoga week, queries on StubServer tables, reading the rows of pull-to-refresh
 * lists, and pull-up scenarios that change a server route or add rows for the length of one call
 * only. Each change or insertion is undone in a finally block, so a failed assertion does not
 * carry it into later tests.
 */
package com.ixrelin.sharebar.life;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.AppTestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.LifeApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** What the life-service tests share: the yoga week as the server keeps it, list rows, the pull-up gesture. */
abstract class LifeTestSupport extends AppTestSupport {

    /** The week label ("周二") of the day zt days from today, as the yoga screens show it. */
    static String weekOf(int zt) {
        // getValue runs from 1 for Monday to 7 for Sunday, so subtracting 1 indexes the
        // seven-character string. A Sunday gives index 6, and so 周日.
        return "周" + "一二三四五六日".charAt(LocalDate.now().plusDays(zt).getDayOfWeek().getValue() - 1);
    }

    static List<JsonObject> courses(int gym, String week) {
        // Returns the course rows of one gym whose stored week label equals the given one, in
        // table order.
        return StubServer.db.rows("yogacourses", row -> row.get("yjgid").getAsInt() == gym && row.get("week").getAsString().equals(week));
    }

    static List<String> names(List<JsonObject> rows, String field) {
        List<String> names = new ArrayList<>();
        rows.forEach(row -> names.add(row.get(field).getAsString()));
        return names;
    }

    /** A day of the coming week (zt 1..6) that is not a Monday (the gyms hold no courses on Mondays). */
    static int courseDay(int preferred) {
        // Steps one day back when the preferred day is a Monday. On a Tuesday, zt 6 lands on a
        // Monday, so courseDay(6) returns 5, a Sunday. The day before a Monday is never a Monday,
        // so one step is enough.
        return weekOf(preferred).equals("周一") ? preferred - 1 : preferred;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type, or null while none is attached. Callers
        // allow for the null in their waits.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The rows a pull-to-refresh list's own adapter holds (without the library's header and footer). */
    static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // Yields null before the list has an adapter, which is why callers check rows(list) !=
        // null first.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Every text of one row, as its adapter draws it. */
    static List<String> rowTexts(PullToRefreshListView list, int position) {
        List<String> texts = new ArrayList<>();
        // Builds a fresh row view without a recycled one, so the texts are those the adapter draws
        // for that position now.
        collect(rows(list).getView(position, null, list.getRefreshableView()), texts);
        return texts;
    }

    /**
     * Walks depth first, visiting a parent before its children, so the texts come in layout order.
     * Buttons and edit fields are TextViews too, so their texts are included.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Pulls a list up once more while the server answers the page with success but no data list. */
    static void pullUpPastTheLastPage(PullToRefreshListView list) {
        // A success with no data list stands for a page past the end. Waiting for the progress
        // dialog to close marks that the answer has been handled.
        StubServer.route("goucf/Getgcflist", call -> StubServer.ok(null));
        try {
            pullUp(list);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            LifeApi.register();
        }
    }

    /** Pulls a list up while the server fails the call (the app gets no answer), then again once it answers. */
    void pullUpAfterAFailedPullUp(PullToRefreshListView list, int all) {
        // The failed pull-up must leave the shown count unchanged. The retry must then bring the
        // list to all rows, so a failure that skipped a page would leave the count short.
        int shown = rows(list).getCount();
        failing("goucf/Getgcflist", () -> pullUp(list));
        assertEquals(shown, rows(list).getCount());
        pullUp(list);
        waitUntil(() -> rows(list).getCount() == all);
    }

    /** Runs a test with copies of a list table's first row added (more than one page), and takes them away again. */
    static void withCopies(String table, int copies, Runnable test) {
        // New ids start at the table's next free id, so the cleanup removes exactly the copies by
        // matching id >= first, as long as nothing else is inserted meanwhile.
        int first = StubServer.db.nextId(table, "id");
        for (int i = 0; i < copies; i++) {
            // deepCopy keeps the stored first row from being changed when the copy gets its new
            // id.
            JsonObject row = StubServer.db.rows(table, r -> true).get(0).deepCopy();
            row.addProperty("id", first + i);
            StubServer.db.insert(table, row);
        }
        try {
            test.run();
        } finally {
            StubServer.db.remove(table, row -> row.get("id").getAsInt() >= first);
        }
    }

    /** Lets the answers to requests already sent arrive (a screen may send the same request more than once). */
    static void settle() throws InterruptedException {
        // A fixed 300 ms lets answers already in flight come back. The wait that already holds
        // then lets them be handled before the caller goes on.
        Thread.sleep(300);
        waitUntil(() -> true);
    }
}
