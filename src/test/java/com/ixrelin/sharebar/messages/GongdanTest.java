/*
 * Drives the work-order screens through Robolectric against the stub server's advices table. Each
 * test logs in as a stub user and works the commit tab or the list tab of GongDanActivity, or the
 * LookGongdanActivity detail screen. It then checks either the rows the server stored or what the
 * screens show. The static helpers chain together: commitTab opens the form, submit taps commit
 * and polls the table for the new row of uid 1, and look opens a stored order by its field and
 * advicecode extras. The requests are answered after the tap returns, so every assertion on their
 * outcome follows a waitUntil poll.
 */
package com.ixrelin.sharebar.messages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.GongDanActivity;
import com.ixrelin.sharebar.activity.LookGongdanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GongdanTest extends MessagesTestSupport {

    /**
     * Reads the stored orders straight from the stub database, filtered by uid. Counts therefore
     * reflect what the app sent, not what a screen shows.
     */
    static List<JsonObject> orders(int uid) {
        return StubServer.db.rows("advices", row -> row.get("uid").getAsInt() == uid);
    }

    /** The work-order screen on its 提交工单 tab. */
    static GongDanActivity commitTab() {
        GongDanActivity activity = Robolectric.buildActivity(GongDanActivity.class).setup().get();
        // btn_commit is polled because the commit form only exists in the view tree after the tab
        // switch.
        activity.findViewById(R.id.rl_commit_gongdan).performClick();
        waitUntil(() -> activity.findViewById(R.id.btn_commit) != null);
        return activity;
    }

    static int thumbnails(GongDanActivity activity) {
        // Counts through the adapter rather than laid-out children, so the number holds before the
        // RecyclerView has drawn.
        return ((RecyclerView) activity.findViewById(R.id.rv_commit_gongdan_photo)).getAdapter().getItemCount();
    }

    /** Submits the form and waits for the new order of uid 1; returns it. */
    static JsonObject submit(GongDanActivity activity) {
        // Taken before the tap so the wait ends only once exactly one row has been added. It
        // counts uid 1 only, so submit works only while uid 1 is logged in.
        int before = orders(1).size();
        activity.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> orders(1).size() == before + 1);
        // The newest order is the row whose field is one below the table's next id: with a next id
        // of 7 this fetches field 6.
        return StubServer.db.find("advices", "field", StubServer.db.nextId("advices", "field") - 1);
    }

    /** The detail screen of one order, opened as the 查看 button of my orders does, once loaded. */
    static LookGongdanActivity look(JsonObject order) {
        // These are the same extras the 查看 button sends, as checked in
        // myOrdersListOnlyTheUsersOwnAndOpenThem: an int field and a string advicecode.
        Intent intent = new Intent().putExtra("field", order.get("field").getAsInt()).putExtra("advicecode", order.get("advicecode").getAsString());
        LookGongdanActivity activity = Robolectric.buildActivity(LookGongdanActivity.class, intent).setup().get();
        // Loading counts as done once the code view shows the order's advicecode, so callers can
        // read the other detail views straight away.
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_advicecode).equals(order.get("advicecode").getAsString()));
        return activity;
    }

    @Test
    public void myOrdersListOnlyTheUsersOwnAndOpenThem() {
        // Logged in as uid 2, the list must hold exactly that user's rows in the table, not
        // everyone's.
        loginAs(2, "lisi");
        GongDanActivity activity = Robolectric.buildActivity(GongDanActivity.class).setup().get();
        // Both the list view and its rows appear later, so the view's existence and the row are
        // polled together before the list is read.
        waitUntil(() -> activity.findViewById(R.id.lv_gongdan) != null && position(list(activity, R.id.lv_gongdan), R.id.tv_bianhao, "GD202405090003") >= 0);
        ListView list = list(activity, R.id.lv_gongdan);
        assertEquals(orders(2).size(), items(list));
        View row = row(list, position(list, R.id.tv_bianhao, "GD202405090003"));
        assertEquals("未处理", text(row, R.id.tv_zhuangtai));

        row.findViewById(R.id.tv_gongdan_look).performClick();
        // The tap launches the detail screen; the assertions read the intent it started.
        Intent next = nextStarted(activity);
        assertEquals(LookGongdanActivity.class.getName(), next.getComponent().getClassName());
        // Order GD202405090003 is stored with field 3 in the stub data.
        assertEquals(3, next.getIntExtra("field", -1));
        assertEquals("GD202405090003", next.getStringExtra("advicecode"));
    }

    @Test
    public void committedOrderWithEmojiAndPictureIsListed() throws Exception {
        loginAs(1, "zhangsan");
        GongDanActivity activity = commitTab();
        ((CheckBox) activity.findViewById(R.id.cb1)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_your_problem)).setText("开不了发票");
        // The emoji button opens the add_tool1 panel. Clicking the first item of its grid appends
        // an emoji, which arrives stored as the surrogate pair checked below.
        activity.findViewById(R.id.iv_emoji1).performClick();
        ((GridView) ((ViewGroup) activity.findViewById(R.id.add_tool1)).getChildAt(0)).performItemClick(null, 0, 0);
        File picture = picture();
        // The original bytes are read before picking, so the later check can show that the user's
        // file is unchanged while a smaller copy was uploaded.
        byte[] taken = Files.readAllBytes(picture.toPath());
        activity.findViewById(R.id.iv_gongdan_add_photo).performClick();
        pick(activity, picture);
        assertEquals(1, thumbnails(activity));

        JsonObject order = submit(activity);
        // With only cb1 checked, the type is 售后_. Each checked type contributes its label plus an
        // underscore, as the two-box case in secondOrderFromTheSameScreenSendsOnlyItsOwnTypes
        // shows.
        assertEquals("售后_", order.get("advicetype").getAsString());
        assertEquals("开不了发票\uD83D\uDE00", order.get("advicedesc").getAsString());
        JsonArray photos = order.getAsJsonArray("photos");
        assertEquals(1, photos.size());
        // The stored photo name is joined to the upload path to fetch back the bytes the app sent.
        try (InputStream served = new URL("https://www.api-host.example/data/upload/" + photos.get(0).getAsString()).openStream()) {
            byte[] sent = served.readAllBytes();
            assertTrue(sent.length > 0 && sent.length < taken.length); // a smaller copy is sent ...
        }
        assertArrayEquals(taken, Files.readAllBytes(picture.toPath())); // ... and the user's picture stays as it was
        // back on 我的工单, which lists the new order
        waitUntil(() -> activity.findViewById(R.id.lv_gongdan) != null
                && position(list(activity, R.id.lv_gongdan), R.id.tv_bianhao, order.get("advicecode").getAsString()) >= 0);
    }

    @Test
    public void uploadedPicturesFollowThePickerAndDeletions() throws Exception {
        loginAs(1, "zhangsan");
        GongDanActivity activity = commitTab();
        ((CheckBox) activity.findViewById(R.id.cb6)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_your_problem)).setText("图片");
        activity.findViewById(R.id.iv_gongdan_add_photo).performClick();
        // Two fresh files picked in one round give two thumbnails.
        pick(activity, picture(), picture());
        assertEquals(2, thumbnails(activity));
        // a cancelled picker keeps what was picked
        activity.findViewById(R.id.iv_gongdan_add_photo).performClick();
        pick(activity);
        assertEquals(2, thumbnails(activity));
        // a deleted thumbnail is not uploaded
        RecyclerView photos = activity.findViewById(R.id.rv_commit_gongdan_photo);
        // A view holder exists only after layout, so it is polled before the tap.
        waitUntil(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // Tapping a thumbnail brings up a confirm dialog; its positive button removes that
        // picture.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is awaited before submitting, so the upload sees only the remaining picture.
        waitUntil(() -> thumbnails(activity) == 1);

        assertEquals(1, submit(activity).getAsJsonArray("photos").size());
    }

    @Test
    public void orderIsSentWhenTheUserLeavesBeforeTheReply() {
        loginAs(1, "zhangsan");
        // The controller is kept so the activity can be driven to destruction while the commit
        // request is still pending.
        ActivityController<GongDanActivity> controller = Robolectric.buildActivity(GongDanActivity.class).setup();
        GongDanActivity activity = controller.get();
        activity.findViewById(R.id.rl_commit_gongdan).performClick();
        waitUntil(() -> activity.findViewById(R.id.btn_commit) != null);
        ((CheckBox) activity.findViewById(R.id.cb2)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_your_problem)).setText("走开了");
        int before = orders(1).size();
        // The server's own handler is saved first. It answers the delayed request, and
        // restoreRoutes puts it back after the test.
        StubServer.Api commit = real("Person/PostMyAdvice");
        CountDownLatch left = new CountDownLatch(1);
        // The replacement holds the request until the latch opens, for at most 10 seconds, then
        // answers as the server would.
        StubServer.route("Person/PostMyAdvice", call -> {
            left.await(10, TimeUnit.SECONDS); // the reply comes once the screen is gone
            return commit.handle(call);
        });

        activity.findViewById(R.id.btn_commit).performClick();
        // Destroyed before countDown, so the reply lands after the screen is gone. The toast and
        // the new row show the commit still completes.
        controller.pause().stop().destroy();
        left.countDown();
        waitUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, orders(1).size());
    }

    @Test
    public void secondOrderFromTheSameScreenSendsOnlyItsOwnTypes() {
        loginAs(1, "zhangsan");
        GongDanActivity activity = commitTab();
        ((CheckBox) activity.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.cb6)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_your_problem)).setText("第一单");
        // cb1 and cb6 together give 售后_反馈意见_, the labels joined in that order.
        assertEquals("售后_反馈意见_", submit(activity).get("advicetype").getAsString());
        waitUntil(() -> activity.findViewById(R.id.lv_gongdan) != null);

        // After a commit the screen is back on the list. Tapping the commit tab again shows the
        // same form views.
        activity.findViewById(R.id.rl_commit_gongdan).performClick();
        waitUntil(() -> activity.findViewById(R.id.btn_commit) != null);
        ((CheckBox) activity.findViewById(R.id.cb1)).setChecked(false); // the view comes back as it was left
        ((CheckBox) activity.findViewById(R.id.cb6)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.cb3)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_your_problem)).setText("第二单");
        // Only cb3 is checked now, so the type must be 充值_ alone. Types left over from the first
        // order would show up here.
        assertEquals("充值_", submit(activity).get("advicetype").getAsString());
    }

    @Test
    public void incompleteOrderIsNotSent() {
        loginAs(1, "zhangsan");
        GongDanActivity activity = commitTab();
        int before = orders(1).size();
        ((CheckBox) activity.findViewById(R.id.cb2)).setChecked(true);
        // A checked type with empty problem text is refused with a toast.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb2)).setChecked(false);
        ((EditText) activity.findViewById(R.id.et_your_problem)).setText("没选类型");
        // Problem text with no type checked is refused with a different toast.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择问题类型！", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        // The unchanged count shows that neither refused tap stored an order.
        assertEquals(before, orders(1).size());
    }

    @Test
    public void orderShowsItsRepliesAndTakesTheUsersReply() {
        loginAs(1, "zhangsan");
        // The stub data seeds order field 1 with a handler, a photo and a reply, which the
        // assertions below rely on.
        JsonObject order = StubServer.db.find("advices", "field", 1);
        LookGongdanActivity activity = look(order);
        View screen = activity.getWindow().getDecorView();
        assertEquals("红包_", text(screen, R.id.tv_advicetype));
        assertTrue(text(screen, R.id.tv_advicedesc).startsWith("红包提现一直没到账"));
        assertEquals("王经理", text(screen, R.id.tv_look_gongdan_manage_people));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_look_gongdan_photo).getVisibility());
        ListView replies = list(activity, R.id.clv_gongdan_revert);
        assertEquals("已为您重新发起提现，请留意到账。", text(row(replies, 0), R.id.tv_gongdan_content));
        // The count before replying lets the wait spot exactly one new reply. That reply is then
        // read at index before, since rows are 0-based.
        int before = items(replies);

        ((EditText) activity.findViewById(R.id.et_content1)).setText("收到了，谢谢");
        activity.findViewById(R.id.btn_commit_content).performClick();
        waitUntil(() -> items(replies) == before + 1);
        View mine = row(replies, before);
        // The user's own reply fills the second set of row views, those ending in 1, and names 我
        // as its author.
        assertEquals("我", text(mine, R.id.tv_gongdan_name1));
        assertEquals("收到了，谢谢", text(mine, R.id.tv_gongdan_content1));
    }

    @Test
    public void anOrderIsShownAsWrittenAndARevokedOneIsMarkedRevoked() {
        loginAs(1, "zhangsan");
        JsonObject order = new JsonObject();
        // Field and code come from nextId, so they cannot clash with seeded orders: a next id of 9
        // gives field 9 and code GDTEST9.
        int field = StubServer.db.nextId("advices", "field");
        order.addProperty("field", field);
        order.addProperty("uid", 1);
        order.addProperty("advicecode", "GDTEST" + field);
        order.addProperty("advicetype", "充值_");
        order.addProperty("advicedesc", "充错了 VIP Card");
        order.addProperty("advicetime", "2024-06-02 10:00:00");
        // A state of "0" leaves the order open for revoking.
        order.addProperty("advicestate", "0");
        order.addProperty("dealperson", "");
        order.add("photos", new JsonArray());
        order.add("replies", new JsonArray());
        StubServer.db.insert("advices", order);

        LookGongdanActivity activity = look(order);
        assertEquals("充错了 VIP Card", text(activity.getWindow().getDecorView(), R.id.tv_advicedesc));
        activity.findViewById(R.id.tv_revocation_gong_dan).performClick();
        // Revoking finishes the detail screen, after which the order's state reads "2".
        waitUntil(activity::isFinishing);
        assertEquals("2", order.get("advicestate").getAsString());

        LookGongdanActivity again = look(order);
        // Revoking an order whose state is already "2" is refused with a toast.
        again.findViewById(R.id.tv_revocation_gong_dan).performClick();
        assertEquals("当前工单已被撤销！", ShadowToast.getTextOfLatestToast());
    }
}
