/*
 * Tests the life screen (LiveActivity) and LiveFragment. It covers opening on a chosen category
 * tab and the ad banner that turns on a timer and stops with its screen or view. It also covers
 * the paged 精华 and category lists with collect, like, search, publish and back. Pages are looked
 * up by the tag FragmentPagerAdapter gives them, and the lookup returns null until a page has a
 * view, so settle can poll it. Two tests remove the screen or fragment before answers arrive, then
 * advance the clock by whole banner intervals to show the banner never starts.
 */
package com.ixrelin.sharebar.dynamic;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.BaseActivity;
import com.ixrelin.sharebar.activity.ReleaseDynamicActivity;
import com.ixrelin.sharebar.activity.SearchActivity;
import com.ixrelin.sharebar.activity.my.LiveActivity;
import com.ixrelin.sharebar.fragment.home.LiveFragment;
import com.ixrelin.sharebar.model.DynamicInfo;
import com.ixrelin.sharebar.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest extends FeedTestSupport {

    static PullToRefreshListView page(LiveActivity live, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus ":" plus
        // the position.
        Fragment page = live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":" + tab);
        // Null both while the fragment does not exist and before its view has been created.
        return page == null || page.getView() == null ? null : (PullToRefreshListView) page.getView().findViewById(R.id.lv_dynamic_list);
    }

    /** Lets the banner's timer run for the given number of turns. */
    static void turns(int n) {
        // The product is computed as a long, so large turn counts cannot overflow int; e.g. n = 3
        // idles three banner intervals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * (long) Contants.PIC_SWITCH_TIME));
    }

    static LiveFragment hostLifeFragment() {
        // A bare BaseActivity hosts the fragment so it can be tested outside the life screen;
        // commitNow attaches it at once, so getView is set when this returns.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LiveFragment life = new LiveFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, life).commitNow();
        return life;
    }

    @Test
    public void openedForACategoryShowsItsTab() {
        // Opens for category index 1, which is expected on pager position 2 because position 0 is
        // the 精华 tab and category i sits at i + 1.
        MyApplication.setCid(Integer.parseInt(category("categories", 1, "cid")));
        MyApplication.setIsOne(true);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ViewPager tabs = (ViewPager) live.findViewById(R.id.vp_fragment);
        settle(() -> tabs.getAdapter() != null);
        assertEquals(2, tabs.getCurrentItem());
        // The screen clears the flag once used, so later screens open on the default tab.
        assertFalse(MyApplication.isOne());
    }

    @Test
    public void bannerTurnsWhileShownAndStopsWhenTheScreenIsLeft() {
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class).setup();
        ViewPager banner = (ViewPager) screen.get().findViewById(R.id.index_vp);
        // The dots in ll_point appear once the ads have arrived, which is the sign that the banner
        // has pages to turn.
        settle(() -> ((LinearLayout) screen.get().findViewById(R.id.ll_point)).getChildCount() > 0);
        int shown = banner.getCurrentItem();
        turns(1);
        assertNotEquals(shown, banner.getCurrentItem());
        // After the screen is destroyed, three more intervals must leave the item unchanged, which
        // shows the timer is stopped.
        screen.pause().stop().destroy();
        int left = banner.getCurrentItem();
        turns(3);
        assertEquals(left, banner.getCurrentItem());
    }

    @Test
    public void bannerNeverStartsOnAScreenLeftBeforeItArrives() {
        // Keeps the original ads handler, found under the lowercased call name, so it can be
        // wrapped and put back.
        Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
        StubServer.Api ads = routes.get("system.getad");
        // The 300 ms delay makes the ads answer come only after the screen is destroyed.
        StubServer.route("System.getAd", call -> {
            Thread.sleep(300);
            return ads.handle(call);
        });
        ViewPager banner;
        try {
            ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class).setup();
            banner = (ViewPager) screen.get().findViewById(R.id.index_vp);
            screen.pause().stop().destroy();
            // The delayed answer is delivered only here, after the screen is gone.
            finishCalls();
        } finally {
            // Restores the real handler even if setup throws, so later tests get normal ads.
            StubServer.route("System.getAd", ads);
        }
        turns(3);
        // Still item 0 after three intervals means the late answer did not start the banner.
        assertEquals(0, banner.getCurrentItem());
    }

    @Test
    public void lifeFragmentBannerStopsWithItsView() {
        LiveFragment life = hostLifeFragment();
        ViewPager banner = life.getView().findViewById(R.id.index_vp);
        settle(() -> ((LinearLayout) life.getView().findViewById(R.id.ll_point)).getChildCount() > 0);
        // Removing the fragment destroys its view, and the banner timer must stop with it.
        life.getFragmentManager().beginTransaction().remove(life).commitNow();
        int left = banner.getCurrentItem();
        turns(3);
        assertEquals(left, banner.getCurrentItem());
    }

    @Test
    public void lifeFragmentLeftBeforeItsAnswersArrive() {
        LiveFragment life = hostLifeFragment();
        ViewPager banner = life.getView().findViewById(R.id.index_vp);
        life.getFragmentManager().beginTransaction().remove(life).commitNow();
        finishCalls();
        turns(3);
        assertEquals(0, banner.getCurrentItem());
        // The late answers must not bring the fragment back.
        assertFalse(life.isAdded());
    }

    @Test
    public void lifeScreenShowsBestAndCategoryPostsPagedAndCollectsLikesSearchesPublishes() throws Exception {
        loginAs(1, "zhangsan");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        settle(() -> page(live, 0) != null && rows(page(live, 0)) > 0);
        // The 精华 tab lists every recommended non-cfq post, so this expects them all to fit in its
        // first load.
        assertEquals(posts(p -> p.get("isrecommend").getAsInt() == 1 && !p.get("types").getAsString().equals("cfq")).size(), rows(page(live, 0)));
        ViewPager tabs = (ViewPager) live.findViewById(R.id.vp_fragment);
        assertEquals("精华", tabs.getAdapter().getPageTitle(0));
        // Tab 1 carries the first category's name, one position after 精华.
        assertEquals(category("categories", 0, "name"), tabs.getAdapter().getPageTitle(1));
        tabs.setCurrentItem(1);
        settle(() -> page(live, 1) != null && rows(page(live, 1)) > 0);
        PullToRefreshListView list = page(live, 1);
        assertEquals(10, rows(list));
        pullUp(list);
        settle(() -> rows(list) > 10);
        int inCategory = posts(p -> p.get("categoryid").getAsString().equals(category("categories", 0, "cid")) && !p.get("types").getAsString().equals("cfq")).size();
        // After one pull-up the list shows the category's posts, up to two pages of 10.
        assertEquals(Math.min(inCategory, 20), rows(list));
        // The dot count matches ads(), e.g. one apid-1 ad gives 2 dots.
        assertEquals(ads(), ((android.widget.LinearLayout) live.findViewById(R.id.ll_point)).getChildCount());

        // Position 1 skips the pull-to-refresh header, so this is item 0, the same post row(list,
        // 0) binds.
        DynamicInfo first = (DynamicInfo) list.getRefreshableView().getItemAtPosition(1);
        // The states are read before the taps, and each tap only has to flip them, so the test
        // works whether or not the user had already marked the post.
        boolean collected = marked("collect", first.getDid(), 1);
        boolean liked = marked("favour", first.getDid(), 1);
        row(list, 0).findViewById(R.id.iv_collect).performClick();
        settle(() -> marked("collect", first.getDid(), 1) != collected);
        // row() inflates a fresh view each time, so the label is read again after every change.
        String shown = text(row(list, 0), R.id.tv_num_zan);
        row(list, 0).findViewById(R.id.ll_zan).performClick();
        settle(() -> !text(row(list, 0), R.id.tv_num_zan).equals(shown));
        assertNotEquals(liked, marked("favour", first.getDid(), 1));
        // Counts favour marks from all users, since the like label shows the post's total.
        int likes = stubserver.StubServer.db.rows("dynamic_marks", m -> m.get("type").getAsString().equals("favour") && m.get("did").getAsInt() == first.getDid()).size();
        assertEquals(likes + "", text(row(list, 0), R.id.tv_num_zan));

        live.findViewById(R.id.et_dynamic_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(live).getComponent().getClassName());
        live.findViewById(R.id.iv_index_fabu).performClick();
        // The publish button opens a chooser dialog, and its ll_dynamic entry starts the post
        // editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dynamic).performClick();
        assertEquals(ReleaseDynamicActivity.class.getName(), nextStarted(live).getComponent().getClassName());
        live.findViewById(R.id.iv_back).performClick();
        assertTrue(live.isFinishing());
    }
}
