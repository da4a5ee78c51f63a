/*
 * Checks the notice lists (group announcements, the reporter station and study articles) against
 * the stub server. It covers which titles each list shows, what the detail screen opened from a
 * row displays, and that a failed page is asked for again on the next pull-up. open is the shared
 * path: it waits for a titled row, taps it, builds whatever activity the tap launched with that
 * intent, and returns it once its content text is filled.
 */
package com.ixrelin.sharebar.messages;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BuFanJiZheActivity;
import com.ixrelin.sharebar.activity.JiTuanGongGao1Activity;
import com.ixrelin.sharebar.activity.JiTuanGongGaoActivity;
import com.ixrelin.sharebar.activity.StudyDetailsActivity;
import com.ixrelin.sharebar.activity.StudyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends MessagesTestSupport {

    /** Taps the row titled `title` in the list and opens the screen it starts; returns that screen once its text is in. */
    static Activity open(Activity listScreen, int listId, String title) throws Exception {
        ListView list = list(listScreen, listId);
        // The position must be above 0 because the pull list's header takes position 0.
        waitUntil(() -> position(list, R.id.tv_jituan_title, title) > 0);
        list.performItemClick(null, position(list, R.id.tv_jituan_title, title), 0);
        Intent next = nextStarted(listScreen);
        // The class comes from the launched intent, so callers check afterwards which screen it
        // was.
        Activity detail = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitUntil(() -> !text(detail.getWindow().getDecorView(), R.id.tv_jituan_content1).isEmpty());
        return detail;
    }

    @Test
    public void announcementOpensItsContent() throws Exception {
        loginAs(1, "zhangsan");
        Activity screen = Robolectric.buildActivity(JiTuanGongGaoActivity.class).setup().get();
        Activity detail = open(screen, R.id.lv_jituan_gonggao, "【春节放假通知】");
        assertTrue(detail instanceof JiTuanGongGao1Activity);
        // The announcement row passes its myid, 1 here, to the detail screen.
        assertEquals(1, detail.getIntent().getIntExtra("myid", -1));
        assertEquals("【春节放假通知】", text(detail.getWindow().getDecorView(), R.id.tv_jituan_title1));
        assertEquals("2024-01-20 09:00:00", text(detail.getWindow().getDecorView(), R.id.tv_jituan_time1));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_jituan_content1).contains("客服照常值班"));
        // Reporter-station notices must not appear in the announcement list.
        assertEquals(-1, position(list(screen, R.id.lv_jituan_gonggao), R.id.tv_jituan_title, "【记者走进加盟店】"));
    }

    @Test
    public void reporterStationListsItsOwnNotices() {
        loginAs(1, "zhangsan");
        Activity screen = Robolectric.buildActivity(BuFanJiZheActivity.class).setup().get();
        ListView list = list(screen, R.id.lv_bufan_jizhe);
        waitUntil(() -> position(list, R.id.tv_jituan_title, "【记者走进加盟店】") > 0);
        assertTrue(position(list, R.id.tv_jituan_title, "【如何做好售后服务】") > 0);
        // Announcements must not appear in the reporter-station list.
        assertEquals(-1, position(list, R.id.tv_jituan_title, "【春节放假通知】"));
    }

    @Test
    public void studyArticleOpensItsContent() throws Exception {
        loginAs(1, "zhangsan");
        Activity screen = Robolectric.buildActivity(StudyListActivity.class).setup().get();
        Activity detail = open(screen, R.id.lv_jituan_gonggao, "【如何做好售后服务】");
        assertTrue(detail instanceof StudyDetailsActivity);
        assertEquals("学习圈", text(detail.getWindow().getDecorView(), R.id.tv_bar_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_jituan_content1).contains("售后服务五要点"));
    }

    @Test
    public void listsAskAgainForAFailedPage() throws Exception {
        loginAs(1, "zhangsan");
        // Both screens use the same route. failPages is set up afresh for each, and real returns
        // the server's own handler saved in the first round, so the second wrapper never wraps the
        // first.
        for (Class<? extends Activity> type : Arrays.asList(JiTuanGongGaoActivity.class, StudyListActivity.class)) {
            List<Integer> asked = failPages("News/GetlistOfAnnounceOrReporter", "pagenum", 1, 2);
            Activity screen = Robolectric.buildActivity(type).setup().get();
            waitUntil(() -> asked.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
            pullUp(screen, R.id.lv_jituan_gonggao);
            waitUntil(() -> asked.size() == 2 && !ShadowDialog.getLatestDialog().isShowing());

            pullUp(screen, R.id.lv_jituan_gonggao); // page 2 again, now answered (with no more notices)
            waitUntil(() -> asked.size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(Arrays.asList(1, 2, 2), asked);
            // Page 2 has no more notices, so only that an adapter was set is checked.
            assertTrue(list(screen, R.id.lv_jituan_gonggao).getAdapter() != null);
        }
    }
}
