package com.ixrelin.sharebar.dynamic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.DynamicDetailsActivity;
import com.ixrelin.sharebar.activity.HuDongActivity;
import com.ixrelin.sharebar.activity.LatelyBrowseActivity;
import com.ixrelin.sharebar.activity.MyPublishActivity;
import com.ixrelin.sharebar.model.DynamicInfo;
import com.ixrelin.sharebar.model.LatelyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFeedsTest extends FeedTestSupport {

    static int first(PullToRefreshListView list) {
        Object item = list.getRefreshableView().getItemAtPosition(1);
        return item instanceof LatelyInfo ? ((LatelyInfo) item).getDid() : ((DynamicInfo) item).getDid();
    }

    static void opensDetailsOf(android.app.Activity screen, PullToRefreshListView list, int did) {
        clickRow(list, 0);
        Intent details = nextStarted(screen);
        assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(did, details.getIntExtra("did", -1));
    }

    static void mark(String type, int did, int uid) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("did", did);
        row.addProperty("uid", uid);
        row.addProperty("time", System.currentTimeMillis() / 1000);
        StubServer.db.insert("dynamic_marks", row);
    }

    @Test
    public void myPostsAreListedNewestFirstAndALongPressDeletesOne() {
        loginAs(2, "lisi");
        int did = newPost(2, "", "3", "出门旅行前的清单");
        MyPublishActivity screen = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_mine_dynamic);
        settle(() -> rows(list) > 0);
        assertEquals(Math.min(10, posts(p -> p.get("uid").getAsInt() == 2).size()), rows(list));
        assertEquals("出门旅行前的清单", text(row(list, 0), R.id.tv_content));
        opensDetailsOf(screen, list, did);
        longClickRow(list, 0);
        confirm();
        settle(() -> post(did) == null && first(list) != did);
    }

    @Test
    public void aViewedPostLeadsTheRecentListUntilItsRecordIsDeleted() {
        loginAs(1, "zhangsan");
        int did = newPost(2, "", "2", "楼下新开了一家面包店");
        Robolectric.buildActivity(DynamicDetailsActivity.class, new Intent().putExtra("did", did).putExtra("flag", 1)).setup();
        waitUntil(() -> marked("track", did, 1));
        LatelyBrowseActivity screen = Robolectric.buildActivity(LatelyBrowseActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_my_lately);
        settle(() -> rows(list) > 0);
        assertEquals(did, first(list));
        assertEquals("楼下新开了一家面包店", text(row(list, 0), R.id.tv_lately_content));
        assertEquals(((LatelyInfo) list.getRefreshableView().getItemAtPosition(1)).getDay(), text(row(list, 0), R.id.tv_lately_day));
        opensDetailsOf(screen, list, did);
        longClickRow(list, 0);
        confirm();
        settle(() -> !marked("track", did, 1) && first(list) != did);
    }

    @Test
    public void interactionsListCollectedCommentedAndLikedPostsAndUndoCollectAndLike() {
        loginAs(2, "lisi");
        int did = newPost(1, "", "2", "自制的桂花糕");
        mark("collect", did, 2);
        mark("favour", did, 2);
        JsonObject comment = new JsonObject();
        comment.addProperty("rid", StubServer.db.nextId("dynamic_reverts", "rid"));
        comment.addProperty("did", did);
        comment.addProperty("uid", 2);
        comment.addProperty("content", "看起来很好吃");
        comment.addProperty("time", System.currentTimeMillis() / 1000);
        StubServer.db.insert("dynamic_reverts", comment);

        HuDongActivity screen = Robolectric.buildActivity(HuDongActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.stl);
        PullToRefreshListView collected = tab(screen, 0, R.id.lv_my_collect);
        PullToRefreshListView commented = tab(screen, 1, R.id.lv_my_comment);
        assertEquals(did, first(collected));
        assertEquals(did, first(commented));
        opensDetailsOf(screen, commented, did);
        tabs.getChildAt(2).performClick();
        PullToRefreshListView liked = tab(screen, 2, R.id.lv_my_favour);
        assertEquals(did, first(liked));

        longClickRow(liked, 0);
        confirm();
        settle(() -> !marked("favour", did, 2) && (rows(liked) == 0 || first(liked) != did));
        tabs.getChildAt(0).performClick();
        longClickRow(collected, 0);
        confirm();
        settle(() -> !marked("collect", did, 2) && (rows(collected) == 0 || first(collected) != did));
    }

    static PullToRefreshListView tab(FragmentActivity screen, int index, int listId) {
        PullToRefreshListView[] list = new PullToRefreshListView[1];
        settle(() -> {
            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
            list[0] = page == null || page.getView() == null ? null : (PullToRefreshListView) page.getView().findViewById(listId);
            return list[0] != null && rows(list[0]) > 0;
        });
        return list[0];
    }
}
