/*
 * Helpers the feed tests share for driving PullToRefreshListView lists, pressing dialogs, pasting,
 * and reading or seeding the stub server's tables. Row helpers take a 0-based item index and add
 * the list's header count before calling the ListView, so callers never count the pull-to-refresh
 * header. Seeding helpers write straight into StubServer.db with ids from nextId. The query
 * helpers filter the same tables, so tests compare what a screen shows with the stored rows.
 */
package com.ixrelin.sharebar.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.AppTestSupport;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.view.MyEditText;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the feed tests share: list gestures, dialogs and the server's feed rows. */
abstract class FeedTestSupport extends AppTestSupport {

    /** Lets layout passes run (view pagers create their pages there), then waits for the condition. */
    static void settle(java.util.function.BooleanSupplier condition) {
        // Each poll idles the main looper for 20 ms before testing the condition, so posted
        // callbacks and layout passes get to run; waitUntil decides how the polling repeats.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * Counts only data rows, because the wrapped adapter's count includes header and footer views,
     * e.g. 12 minus 1 header and 1 footer gives 10. With no adapter yet the result is 0, so settle
     * conditions can poll before the first load.
     */
    static int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getRefreshableView().getHeaderViewsCount()
                - list.getRefreshableView().getFooterViewsCount();
    }

    /** Row i of a list (0 = first item) bound by the screen's adapter, with its click handlers. */
    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // A null convert view makes the adapter inflate a fresh row, so the returned view is
        // separate from what the ListView itself shows.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Row i bound again into a row view the list recycles (convert), as scrolling does. */
    static View row(PullToRefreshListView list, int i, View convert) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), convert, lv);
    }

    /**
     * Unfolds row 1 (a long post), then binds row 0 (a short one) into the same recycled view, which must
     * show its own text folded; returns that view.
     */
    static View recycledRowShows(PullToRefreshListView list, int content, int fullContent, String shortText) {
        View view = row(list, 1);
        assertEquals(View.VISIBLE, view.findViewById(content).getVisibility());
        view.findViewById(R.id.ll_all_dynamic).performClick();
        assertEquals(View.VISIBLE, view.findViewById(fullContent).getVisibility());
        // Rebinding into the unfolded view checks that the adapter resets the fold state instead
        // of keeping row 1's expanded layout.
        row(list, 0, view);
        assertEquals(shortText, text(view, content));
        assertEquals(View.VISIBLE, view.findViewById(content).getVisibility());
        assertEquals(View.GONE, view.findViewById(fullContent).getVisibility());
        return view;
    }

    /** A post text above the 150 characters the feed rows fold. */
    static String longText(String start) {
        // Forty copies of a seven-character phrase add 280 characters, so any start text ends up
        // past the 150-character fold.
        return start + String.join("", java.util.Collections.nCopies(40, "，内容很长很长"));
    }

    static void clickRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // The position includes the headers, while the id passed is the plain item index i; the
        // clicked view is null.
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
    }

    static void longClickRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Calls the long-click listener directly, so the list must already have one set or this
        // throws a NullPointerException.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i + lv.getHeaderViewsCount(), i);
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the framework and the support-library AlertDialog; any other dialog type
        // fails the cast.
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        // Idling runs whatever the button's handler posted before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JsonObject post(int did) {
        // Null when no post has that did; the delete tests wait for this.
        return StubServer.db.find("dynamics", "did", did);
    }

    static List<JsonObject> posts(java.util.function.Predicate<JsonObject> filter) {
        return StubServer.db.rows("dynamics", filter);
    }

    /** A new post on the server (types "" or "cfq"), made by the test that works on it; returns its did. */
    static int newPost(int uid, String types, String category, String content) {
        JsonObject row = new JsonObject();
        // The did comes from nextId so each new post gets a fresh id before the row is built.
        int did = StubServer.db.nextId("dynamics", "did");
        row.addProperty("did", did);
        row.addProperty("uid", uid);
        row.addProperty("types", types);
        row.addProperty("categoryid", category);
        // New posts start out not recommended; callers that need a 精华 post set the flag
        // afterwards.
        row.addProperty("isrecommend", 0);
        row.addProperty("content", content);
        // Time is stored in seconds, not milliseconds.
        row.addProperty("time", System.currentTimeMillis() / 1000);
        row.add("pictures", new com.google.gson.JsonArray());
        row.addProperty("uname", "测试");
        row.addProperty("utel", "13911112222");
        row.addProperty("umoney", 5);
        StubServer.db.insert("dynamics", row);
        return did;
    }

    /** A new user with the given deposit (订金), made by the test that spends it; returns its uid. */
    static int newUser(String name, double deposit) {
        // Copies user 2's row so the new user has every field a stored user has, then overwrites
        // uid, username and mobile; the table must hold uid 2.
        JsonObject user = StubServer.db.find("users", "uid", 2).deepCopy();
        int uid = StubServer.db.nextId("users", "uid");
        user.addProperty("uid", uid);
        user.addProperty("username", name);
        // The mobile number follows from the uid, e.g. uid 7 gives 13700001007, so each new user
        // gets its own number.
        user.addProperty("mobile", "1370000" + (1000 + uid));
        StubServer.db.insert("users", user);
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        // The deposit is kept as a separate deposits row keyed by the same uid.
        account.addProperty("money", deposit);
        StubServer.db.insert("deposits", account);
        return uid;
    }

    /** Row i of a core table (categories, cfqcategories), field as text. */
    static String category(String table, int i, String field) {
        // Rows are taken in stored order, so index 0 is the first stored category; an index past
        // the end throws.
        return StubServer.db.rows(table, c -> true).get(i).get(field).getAsString();
    }

    /** How many carousel ads the feed pages show (one ad is shown twice). */
    static int ads() {
        // Counts the apid-1 ads but never returns fewer than 2: one ad gives 2 because it is shown
        // twice, and three ads give 3.
        return Math.max(2, StubServer.db.rows("ads", a -> a.get("apid").getAsInt() == 1).size());
    }

    static boolean marked(String type, int did, int uid) {
        // True when at least one dynamic_marks row matches all three of type, did and uid; the
        // tests use the types collect, favour and track.
        return !StubServer.db.rows("dynamic_marks", m -> m.get("type").getAsString().equals(type)
                && m.get("did").getAsInt() == did && m.get("uid").getAsInt() == uid).isEmpty();
    }

    /** Puts the text on the clipboard and pastes it into the field, as its long-press menu does. */
    static void paste(MyEditText field, String text) {
        ClipboardManager clipboard = (ClipboardManager) field.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip that has an empty label.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        field.onTextContextMenuItem(android.R.id.paste);
    }

    static String text(View root, int id) {
        // Throws if the id is missing under root or is not a TextView.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
