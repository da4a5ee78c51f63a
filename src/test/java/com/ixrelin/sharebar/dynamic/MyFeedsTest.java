/*
 * Tests the personal feed screens: the user's own posts, the recently viewed list, and the
 * interactions screen with its collected, commented and liked tabs. Each test seeds posts plus
 * marks or comments in the stub server and opens the screen. It checks the first row and that it
 * opens details, then deletes it by long-press and confirm and waits for both the server row and
 * the list to change. The paging tests seed 11 or 12 rows for a new user so the counts are exact,
 * and make the first load and one pull-up fail. They check that later pull-ups and a resume still
 * bring every page, and that a delete whose call fails leaves the row and the stored data in
 * place.
 */
package com.ixrelin.sharebar.dynamic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFeedsTest extends FeedTestSupport {

    static int first(PullToRefreshListView list) {
        // Position 1 is the first item after the header; recent-list items are LatelyInfo and the
        // other lists' are DynamicInfo, and both give the post's did.
        Object item = list.getRefreshableView().getItemAtPosition(1);
        return item instanceof LatelyInfo ? ((LatelyInfo) item).getDid() : ((DynamicInfo) item).getDid();
    }

    static void opensDetailsOf(android.app.Activity screen, PullToRefreshListView list, int did) {
        clickRow(list, 0);
        Intent details = nextStarted(screen);
        assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The default of -1 makes a missing "did" extra fail the assertion instead of matching.
        assertEquals(did, details.getIntExtra("did", -1));
    }

    static void mark(String type, int did, int uid) {
        // Writes the same fields marked() filters on (type, did, uid), with time in seconds.
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("did", did);
        row.addProperty("uid", uid);
        row.addProperty("time", System.currentTimeMillis() / 1000);
        StubServer.db.insert("dynamic_marks", row);
    }

    static void revert(int did, int uid, String content) {
        JsonObject comment = new JsonObject();
        comment.addProperty("rid", StubServer.db.nextId("dynamic_reverts", "rid"));
        comment.addProperty("did", did);
        comment.addProperty("uid", uid);
        comment.addProperty("content", content);
        comment.addProperty("time", System.currentTimeMillis() / 1000);
        StubServer.db.insert("dynamic_reverts", comment);
    }

    @Test
    public void myPostsAreListedNewestFirstAndALongPressDeletesOne() {
        loginAs(2, "lisi");
        // The newest post by this user, so it must be row 0.
        int did = newPost(2, "", "3", "出门旅行前的清单");
        MyPublishActivity screen = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_mine_dynamic);
        settle(() -> rows(list) > 0);
        // The first page holds at most 10 of the user's posts.
        assertEquals(Math.min(10, posts(p -> p.get("uid").getAsInt() == 2).size()), rows(list));
        assertEquals("出门旅行前的清单", text(row(list, 0), R.id.tv_content));
        opensDetailsOf(screen, list, did);
        longClickRow(list, 0);
        confirm();
        // Waits for both the server row to go and the list to reload without it at the top.
        settle(() -> post(did) == null && first(list) != did);
    }

    @Test
    public void aViewedPostLeadsTheRecentListUntilItsRecordIsDeleted() {
        loginAs(1, "zhangsan");
        int did = newPost(2, "", "2", "楼下新开了一家面包店");
        Robolectric.buildActivity(DynamicDetailsActivity.class, new Intent().putExtra("did", did).putExtra("flag", 1)).setup();
        // Opening the details screen records a track mark for the viewer, and the recent list is
        // opened only after it is stored.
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
        // One collect, one favour and one comment put the same post in all three tabs.
        revert(did, 2, "看起来很好吃");

        HuDongActivity screen = Robolectric.buildActivity(HuDongActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.stl);
        PullToRefreshListView collected = tab(screen, 0, R.id.lv_my_collect);
        PullToRefreshListView commented = tab(screen, 1, R.id.lv_my_comment);
        assertEquals(did, first(collected));
        assertEquals(did, first(commented));
        opensDetailsOf(screen, commented, did);
        // The pager only builds the pages next to the current one, so the liked tab is selected
        // before its list is looked up.
        tabs.getChildAt(2).performClick();
        PullToRefreshListView liked = tab(screen, 2, R.id.lv_my_favour);
        assertEquals(did, first(liked));

        longClickRow(liked, 0);
        confirm();
        // Deleting may empty the liked list, so either no rows or a different first row is
        // accepted.
        settle(() -> !marked("favour", did, 2) && (rows(liked) == 0 || first(liked) != did));
        tabs.getChildAt(0).performClick();
        longClickRow(collected, 0);
        confirm();
        // the last collection gone, the list gives way to the no-data view
        settle(() -> !marked("collect", did, 2) && (collected.getVisibility() == View.GONE || rows(collected) == 0 || first(collected) != did));
    }

    /**
     * Opens a list screen of 11 rows whose first load fails: a pull-up then brings page 1 (the first row), coming
     * back shows 10 rows, and after a failed pull-up the next one brings the 11th. Returns the list.
     */
    private PullToRefreshListView pagedOnAfterFailedLoads(ActivityController<?> screen, int listId, int contentId, String firstText) {
        // With the list call failing during setup, the first load brings nothing and the list
        // starts empty.
        failing("Dynamic.getDynamiclist", screen::setup);
        PullToRefreshListView list = (PullToRefreshListView) screen.get().findViewById(listId);
        pullUp(list);
        settle(() -> rows(list) == 1);
        // Lists run newest first, so the second page of 11 rows holds only the oldest, whose text
        // is firstText.
        assertEquals(firstText, text(row(list, 0), contentId));
        // Pausing and resuming reloads from the first page, which gives 10 of the 11 rows.
        screen.pause().resume();
        settle(() -> rows(list) == 10);
        failing("Dynamic.getDynamiclist", () -> pullUp(list));
        pullUp(list);
        // After the failed pull-up, the next one must still fetch the second page, so the total
        // reaches exactly 11.
        settle(() -> rows(list) == 11);
        return list;
    }

    /** Long-presses the first row and confirms its delete while the server fails the call: the row stays. Returns its did. */
    private int deleteFails(PullToRefreshListView list, String call) {
        // The did is read before the failing delete, so the check afterwards can tell the same row
        // is still first.
        int did = first(list);
        failing(call, () -> {
            longClickRow(list, 0);
            confirm();
        });
        assertEquals(11, rows(list));
        assertEquals(did, first(list));
        return did;
    }

    @Test
    public void myPostsPageOnAfterFailedLoadsAndAPostWhoseDeleteFailedStays() {
        // A new user has no earlier posts or marks, so the seeded rows are the only ones counted.
        int uid = newUser("publisher", 0);
        loginAs(uid, "publisher");
        // Eleven posts make one full page of 10 and a second page of one.
        for (int i = 1; i <= 11; i++) {
            newPost(uid, "", "2", "我的第" + i + "条动态");
        }
        PullToRefreshListView list = pagedOnAfterFailedLoads(Robolectric.buildActivity(MyPublishActivity.class),
                R.id.lv_mine_dynamic, R.id.tv_content, "我的第1条动态");
        // The post must still be stored after the failed delete.
        assertNotNull(post(deleteFails(list, "Dynamic.postdeleteDynamic")));
    }

    @Test
    public void recentListPagesOnAfterFailedLoadsShowsTextAsWrittenAndARecordWhoseDeleteFailedStays() {
        int uid = newUser("reader", 0);
        loginAs(uid, "reader");
        for (int i = 1; i <= 11; i++) {
            // Eleven track marks for the new reader, on posts by user 2.
            mark("track", newPost(2, "", "2", "Post " + i + " from Berlin"), uid);
        }
        PullToRefreshListView list = pagedOnAfterFailedLoads(Robolectric.buildActivity(LatelyBrowseActivity.class),
                R.id.lv_my_lately, R.id.tv_lately_content, "Post 1 from Berlin");
        assertTrue(marked("track", deleteFails(list, "Dynamic.postdeleteFavourcollecttrack"), uid));
    }

    @Test
    public void collectedAndCommentedListsPageOnAfterFailedLoadsAndDeletes() {
        int uid = newUser("collector", 0);
        loginAs(uid, "collector");
        // Twelve posts, each collected and commented on by the user, so both tabs page as 10 plus
        // 2.
        for (int i = 1; i <= 12; i++) {
            int did = newPost(1, "", "2", "收藏的第" + i + "条");
            mark("collect", did, uid);
            revert(did, uid, "评论" + i);
        }
        ActivityController<HuDongActivity> screen = Robolectric.buildActivity(HuDongActivity.class);
        PullToRefreshListView[] lists = new PullToRefreshListView[2];
        // Setup runs while the list call fails, so both tabs' first loads come back empty.
        failing("Dynamic.getDynamiclist", () -> {
            screen.setup();
            // Pages 0 and 1 are both built after setup because the pager creates the page next to
            // the current one; the array lets the lambda hand the lists out.
            settle(() -> (lists[0] = shown(screen.get(), 0, R.id.lv_my_collect)) != null
                    && (lists[1] = shown(screen.get(), 1, R.id.lv_my_comment)) != null);
        });
        for (PullToRefreshListView list : lists) {
            pullUp(list);
            // With 12 rows, the pull-up after the failed first load brings the second page, which
            // holds the last 2.
            settle(() -> rows(list) == 2);
        }
        screen.pause().resume();
        for (PullToRefreshListView list : lists) {
            // Resuming reloads each list from its first page, so each shows 10.
            settle(() -> rows(list) == 10);
            failing("Dynamic.getDynamiclist", () -> pullUp(list));
            pullUp(list);
            settle(() -> rows(list) == 12);
        }

        PullToRefreshListView collected = lists[0];
        int did = first(collected);
        failing("Dynamic.postdeleteFavourcollecttrack", () -> {
            longClickRow(collected, 0);
            confirm();
        });
        assertEquals(12, rows(collected));
        assertEquals(did, first(collected));
        assertTrue(marked("collect", did, uid));
        longClickRow(collected, 0);
        confirm();
        // After a real delete the list reloads its first page: 11 collections remain and 10 of
        // them are shown.
        settle(() -> !marked("collect", did, uid) && rows(collected) == 10);
        pullUp(collected);
        // The next pull-up brings the one collection left on the second page.
        settle(() -> rows(collected) == 11);
    }

    @Test
    public void likedListPagesOnAfterFailedLoadsAndALikeWhoseUndoFailedStays() {
        int uid = newUser("liker", 0);
        loginAs(uid, "liker");
        for (int i = 1; i <= 11; i++) {
            mark("favour", newPost(1, "", "2", "赞过的第" + i + "条"), uid);
        }
        ActivityController<HuDongActivity> screen = Robolectric.buildActivity(HuDongActivity.class).setup();
        PullToRefreshListView[] liked = new PullToRefreshListView[1];
        failing("Dynamic.getDynamiclist", () -> {
            ((ViewGroup) screen.get().findViewById(R.id.stl)).getChildAt(2).performClick();
            // The liked tab is opened while the list call fails, so its first load is empty.
            settle(() -> (liked[0] = shown(screen.get(), 2, R.id.lv_my_favour)) != null);
        });
        PullToRefreshListView list = liked[0];
        pullUp(list);
        // Eleven likes leave one row on the second page, which this pull-up brings.
        settle(() -> rows(list) == 1);
        screen.pause().resume();
        settle(() -> rows(list) == 10);
        failing("Dynamic.getDynamiclist", () -> pullUp(list));
        pullUp(list);
        settle(() -> rows(list) == 11);

        int did = first(list);
        failing("Dynamic.postdeleteFavourcollecttrack", () -> {
            longClickRow(list, 0);
            confirm();
        });
        assertEquals(11, rows(list));
        assertEquals(did, first(list));
        assertTrue(marked("favour", did, uid));
    }

    static PullToRefreshListView tab(FragmentActivity screen, int index, int listId) {
        PullToRefreshListView[] list = new PullToRefreshListView[1];
        // Waits until the page has a view and its list has at least one row.
        settle(() -> (list[0] = shown(screen, index, listId)) != null && rows(list[0]) > 0);
        return list[0];
    }

    /** The list of the view pager's page, or null while that page has no view. */
    static PullToRefreshListView shown(FragmentActivity screen, int index, int listId) {
        // Same FragmentPagerAdapter tag scheme as the life screen, here for the pager with id
        // viewPager.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        return page == null || page.getView() == null ? null : (PullToRefreshListView) page.getView().findViewById(listId);
    }
}
