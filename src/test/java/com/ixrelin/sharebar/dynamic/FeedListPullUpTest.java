/*
 * Checks that each feed list keeps its rows when a pull-up's list call fails, and that the next
 * pull-up still loads the following page. The private helper notes the row count and runs one
 * pull-up with the call failing. It asserts the count did not change, then pulls up again and
 * waits for the expected total. The shared scenario runs that helper on the main screen's treasure
 * tab, then on the life screen's 精华 tab and first category tab. Both public tests run the
 * scenario, one as a guest and one after logging in.
 */
package com.ixrelin.sharebar.dynamic;

import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.my.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The feed lists (财富圈 tab, 精华 and category tabs of the life screen) after a pull-up that got no answer. */
@RunWith(RobolectricTestRunner.class)
public class FeedListPullUpTest extends FeedTestSupport {

    /** Pulls a list up while the server fails the call (the app gets no answer), then again once it answers. */
    private void pullUpAfterAFailedPullUp(PullToRefreshListView list, int all) {
        // The count is taken before the failing pull-up, so the assertion after it shows that the
        // failure neither added nor dropped rows.
        int shown = rows(list);
        failing("Dynamic.getDynamiclist", () -> pullUp(list));
        assertEquals(shown, rows(list));
        pullUp(list);
        // The total comes from the caller: a page holds 10 rows, so 12 matching posts end at 12,
        // and callers cap larger counts at 20 (two pages).
        settle(() -> rows(list) == all);
    }

    /** Each feed list, the treasure tab's and the life screen's, pages on after a failed pull-up. */
    private void feedListsLoadTheNextPageAfterAFailedPullUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_treasure).performClick();
        settle(() -> TreasureTabTest.page(main, 0) != null && rows(TreasureTabTest.page(main, 0)) == 10);
        // The expected total is the first cfq category's post count capped at two pages, e.g. 14
        // posts give 14 and 35 give 20.
        pullUpAfterAFailedPullUp(TreasureTabTest.page(main, 0), Math.min(TreasureTabTest.cfqCount(category("cfqcategories", 0, "catid")), 20));

        // enough 精华 posts for a second page, taken away again at the end
        List<Integer> added = new ArrayList<>();
        // Adds recommended non-cfq posts until there are 12, so the 精华 tab has a full first page
        // of 10 and 2 rows on the second; when 12 already exist nothing is added.
        while (posts(p -> p.get("isrecommend").getAsInt() == 1 && !p.get("types").getAsString().equals("cfq")).size() < 12) {
            int did = newPost(1, "", category("categories", 1, "cid"), "精华帖");
            // newPost always writes isrecommend 0, so the flag is set afterwards directly on the
            // stored row.
            post(did).addProperty("isrecommend", 1);
            added.add(did);
        }
        try {
            LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
            settle(() -> LiveScreenTest.page(live, 0) != null && rows(LiveScreenTest.page(live, 0)) == 10);
            pullUpAfterAFailedPullUp(LiveScreenTest.page(live, 0), 12);
            ((ViewPager) live.findViewById(R.id.vp_fragment)).setCurrentItem(1);
            // The pager creates page 1's fragment view only in a layout pass, so settle keeps
            // idling the looper until the view exists and its first page is in.
            settle(() -> LiveScreenTest.page(live, 1) != null && rows(LiveScreenTest.page(live, 1)) == 10);
            String cid = category("categories", 0, "cid");
            pullUpAfterAFailedPullUp(LiveScreenTest.page(live, 1), Math.min(posts(p -> p.get("categoryid").getAsString().equals(cid)
                    && !p.get("types").getAsString().equals("cfq")).size(), 20));
        } finally {
            // Removes only the dids this run added, in a finally block so a failed assertion still
            // leaves the table as it was.
            StubServer.db.remove("dynamics", p -> added.contains(p.get("did").getAsInt()));
        }
    }

    @Test
    public void guestFeedListsLoadTheNextPageAfterAFailedPullUp() {
        feedListsLoadTheNextPageAfterAFailedPullUp();
    }

    @Test
    public void memberFeedListsLoadTheNextPageAfterAFailedPullUp() {
        // Same scenario as a logged-in user, to cover the member request path as well.
        loginAs(1, "zhangsan");
        feedListsLoadTheNextPageAfterAFailedPullUp();
    }
}
