/*
 * Exercises the message centre and the system-notice list against the stub server. It covers
 * category rows and their unread badges, the badge dropping once a notice is read, paging of
 * system notices ten at a time, and the loading dialog when the category request fails. Tests
 * insert their own rows into stub tables or swap route handlers through the support class, whose
 * @After hook restores the handlers. badge turns a category row into a number, so unread counts
 * can be compared before and after.
 */
package com.ixrelin.sharebar.messages;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.JiTuanGongGao1Activity;
import com.ixrelin.sharebar.activity.JiTuanGongGaoActivity;
import com.ixrelin.sharebar.activity.MessageActivity;
import com.ixrelin.sharebar.activity.SystemMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest extends MessagesTestSupport {

    /** The unread badge of a category row ("0" when hidden). */
    static int badge(ListView list, String name) {
        View row = row(list, position(list, R.id.tv_message_name, name));
        // A hidden badge reads as 0 without touching the number view. A visible one must hold a
        // plain integer, or parseInt throws.
        return row.findViewById(R.id.rl_unread).getVisibility() == View.VISIBLE ? Integer.parseInt(text(row, R.id.tv_unread_num)) : 0;
    }

    @Test
    public void categoriesCountUnreadNoticesAndOpenTheirScreens() {
        loginAs(1, "zhangsan");
        // A new type-1 notice with an empty readby array is unread for everyone. Its title is
        // expected as the content of the 集团公告 row.
        JsonObject notice = new JsonObject();
        int myid = StubServer.db.nextId("notices", "myid");
        notice.addProperty("myid", myid);
        notice.addProperty("type", 1);
        notice.addProperty("title", "New Notice " + myid);
        notice.addProperty("issuetime", "2024-06-01 09:00:00");
        notice.addProperty("url", "notice/new.jpg");
        notice.addProperty("description", "<p>新</p>");
        notice.addProperty("content", "<p>新公告正文</p>");
        notice.add("readby", new JsonArray());
        StubServer.db.insert("notices", notice);

        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        ListView list = list(activity, R.id.lv_my_message);
        // Finding 系统通知 past position 0 also shows the categories have loaded.
        waitUntil(() -> position(list, R.id.tv_message_name, "系统通知") > 0);
        int gonggao = position(list, R.id.tv_message_name, "集团公告");
        assertEquals("New Notice " + myid, text(row(list, gonggao), R.id.tv_message_content));
        // Other seeded notices may be unread too, so only at least one is required.
        int unread = badge(list, "集团公告");
        assertTrue(unread >= 1);

        // once the notice is read, the count is one less when the screen comes back
        View detail = Robolectric.buildActivity(JiTuanGongGao1Activity.class, new Intent().putExtra("myid", myid)).setup().get().getWindow().getDecorView();
        waitUntil(() -> text(detail, R.id.tv_jituan_title1).equals("【New Notice " + myid + "】"));
        // Pausing and resuming loads the categories again, and the badge must then show one fewer.
        controller.pause().resume();
        waitUntil(() -> badge(list, "集团公告") == unread - 1);

        list.performItemClick(null, gonggao, 0);
        assertEquals(JiTuanGongGaoActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        list.performItemClick(null, position(list, R.id.tv_message_name, "系统通知"), 0);
        assertEquals(SystemMessageActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void systemNoticesComeInPagesOfTen() throws Exception {
        loginAs(1, "zhangsan");
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView list = list(activity, R.id.lv_system_message);
        // The first page holds ten data rows.
        waitUntil(() -> items(list) == 10);
        // Adapter position 1 is the first notice, since the pull list's header takes position 0.
        assertEquals("您有一张新的优惠券", text(row(list, 1), R.id.tv_system_message_content));

        pullUp(activity, R.id.lv_system_message);
        // A pull-up appends the next page, which brings the list to 12, so the stub data holds two
        // more.
        waitUntil(() -> items(list) == 12);
        // Position 12 is the last of the twelve data rows once the header offset is counted.
        assertEquals("欢迎使用共享吧", text(row(list, 12), R.id.tv_system_message_content));
    }

    @Test
    public void loadingDialogGoesWhenTheCategoriesDoNotCome() {
        loginAs(1, "zhangsan");
        MyApplication.isMessage = 0; // opened from the home tab
        // Called only so the @After hook restores the server's own handler; the returned handler
        // is not used here.
        real("news/GetMessage");
        // The server answers with an error message, and the loading dialog must still close.
        StubServer.route("news/GetMessage", call -> StubServer.fail("系统繁忙"));
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A thrown IOException, which the stub turns into a 500 network failure.
        StubServer.route("news/GetMessage", call -> {
            throw new IOException("网络断了");
        });
        // Resuming asks for the categories again and shows the dialog at once, before the failure
        // closes it.
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void systemNoticesComeAfterFailedPages() throws Exception {
        loginAs(1, "zhangsan");
        // Pages 1 and 2 each fail once. asked records the pageno of every request in order.
        List<Integer> asked = failPages("System.getMessagesystemlist", "pageno", 1, 2);
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        // The failed first page must not leave the dialog up.
        waitUntil(() -> asked.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        pullUp(activity, R.id.lv_system_message);
        waitUntil(() -> asked.size() == 2 && !ShadowDialog.getLatestDialog().isShowing());

        pullUp(activity, R.id.lv_system_message); // page 2 again, now answered
        ListView list = list(activity, R.id.lv_system_message);
        // Only page 2's rows are listed, two of them, because page 1 failed and is never asked
        // again.
        waitUntil(() -> items(list) == 2);
        // Page 1 is asked once and page 2 twice.
        assertEquals(Arrays.asList(1, 2, 2), asked);
        assertEquals("欢迎使用共享吧", text(row(list, 2), R.id.tv_system_message_content));
    }
}
