/*
 * Tests MainActivity's tabs with the seeded user zhangsan logged in, reading the fragment held in
 * R.id.fl_main to see which tab is shown. MyApplication's static flag, isOne and cid decide which
 * tab and which 财富圈 page a resume shows. They outlive activities, so they are reset before every
 * test. Expected counts and pages are computed from StubServer.db, so they follow the seeded data.
 * Tests that delete rows or replace routes restore them in finally, so that later tests in the
 * class see the full data.
 */
package com.ixrelin.sharebar;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrelin.sharebar.fragment.ShopFragment;
import com.ixrelin.sharebar.fragment.home.IndexFragment;
import com.ixrelin.sharebar.fragment.home.MineFragment;
import com.ixrelin.sharebar.fragment.home.TreasureFragment;
import com.ixrelin.sharebar.utils.Contants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's four tabs: the home tab's data, switching tabs, and the jumps to a tab or a 财富圈 category. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTestSupport {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMain() {
        // Without these resets, a value left by an earlier test would choose the tab MainActivity
        // shows.
        MyApplication.setFlag("index");
        MyApplication.setIsOne(false);
        MyApplication.setCid(0);
        loginAs(1, "zhangsan");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    /**
     * The predicate accepts every row, so this is the table's row count.
     */
    private static int rows(String table) {
        return StubServer.db.rows(table, row -> true).size();
    }

    /** The 财富圈 sub-page the app should show for a category cid (the last category with that cid). */
    private static int categoryPage(int cid) {
        List<JsonObject> categories = StubServer.db.rows("cfqcategories", row -> true);
        int page = -1;
        for (int i = 0; i < categories.size(); i++) {
            // page is overwritten at each match, so for cids [1, 2, 2] and cid 2 the result is 2.
            // If no category matches, the result stays -1, which no pager item can equal, so the
            // wait then times out.
            page = categories.get(i).get("cid").getAsInt() == cid ? i : page;
        }
        return page;
    }

    private void tapMenu(int position) {
        RecyclerView menu = (RecyclerView) shown().getView().findViewById(R.id.rv_menu);
        // The menu rows are bound only after the menu data arrives, so the view holder is null at
        // first.
        waitUntil(() -> menu.findViewHolderForAdapterPosition(position) != null);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void waitForTreasurePage(int page) {
        waitUntil(() -> {
            // The type is checked on each poll because the tab switch replaces the fragment. The
            // adapter must exist before the current item means anything.
            ViewPager pager = shown() instanceof TreasureFragment ? (ViewPager) shown().getView().findViewById(R.id.vp_fragment) : null;
            return pager != null && pager.getAdapter() != null && pager.getCurrentItem() == page;
        });
        // Once the jump has been handled, isOne is expected to be false again.
        assertFalse(MyApplication.isOne());
    }

    @Test
    public void tabsShowTheirDataAndSwitch() {
        assertTrue(shown() instanceof IndexFragment);
        RecyclerView recommend = (RecyclerView) shown().getView().findViewById(R.id.rv_recommend);
        // The home list is expected to hold one item per row of the four recommendation tables
        // combined.
        int all = rows("goods") + rows("cars") + rows("houses") + rows("welfare");
        waitUntil(() -> recommend.getAdapter().getItemCount() == all);

        main.findViewById(R.id.tv_tab_mine).performClick();
        assertTrue(shown() instanceof MineFragment);
        TextView name = (TextView) shown().getView().findViewById(R.id.tv_mine_username);
        waitUntil(() -> "zhangsan".equals(name.getText().toString()));

        main.findViewById(R.id.tv_tab_shop).performClick();
        assertTrue(shown() instanceof ShopFragment);
        main.findViewById(R.id.tv_tab_treasure).performClick();
        assertTrue(shown() instanceof TreasureFragment);
    }

    @Test
    public void homeTabWithoutAdsShowsNoAdPages() {
        List<JsonObject> ads = StubServer.db.rows("ads", row -> true);
        // The ads are deleted before a second MainActivity is built, so its ad pager is made from
        // an empty table; the old rows are kept for re-insertion.
        StubServer.db.remove("ads", row -> true);
        try {
            MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = (ViewPager) empty.findViewById(R.id.index_vp);
            waitUntil(() -> pager.getAdapter() != null);
            assertEquals(0, pager.getAdapter().getCount());
        } finally {
            // Puts the saved ads back so that later tests see them.
            ads.forEach(ad -> StubServer.db.insert("ads", ad));
        }
    }

    @Test
    public void homeMenuOpensTreasureCategory() {
        tapMenu(4); // 高档红酒: switchTreasureTab(2, ...), the 财富圈 tab opened for the first time
        // The expected page is looked up by cid in the categories table rather than being
        // hard-coded.
        waitForTreasurePage(categoryPage(2));

        main.findViewById(R.id.tv_tab_index).performClick();
        tapMenu(5); // 戒烟大师: switchTreasureTab(3, ...), the 财富圈 tab opened before
        waitForTreasurePage(categoryPage(3));
    }

    @Test
    public void flagNamesTheTabShownWhenMainComesToFront() {
        MyApplication.setFlag("shop"); // as ResultCenterActivity does before it starts MainActivity
        MyApplication.setIsOne(true);
        // Pausing and resuming makes MainActivity read the flag again, as it does when another
        // screen brings it to the front.
        controller.pause().resume();
        assertTrue(shown() instanceof ShopFragment);
        assertFalse(MyApplication.isOne());

        MyApplication.setFlag("message"); // as PayActivity does: back to 财富圈, category 1
        MyApplication.setCid(1);
        MyApplication.setIsOne(true);
        controller.pause().resume();
        waitForTreasurePage(categoryPage(1));
    }

    @Test
    public void homeTabShowsTheRecommendationsThatCameWhenSomeFail() {
        RecyclerView recommend = (RecyclerView) shown().getView().findViewById(R.id.rv_recommend);
        // Lets the first load finish with the real routes before any of them is replaced.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
        // The original handlers are fetched under their lower-case keys so they can be restored in
        // finally.
        StubServer.Api goods = routes.get("goucf/getgoodstj");
        StubServer.Api houses = routes.get("goucf/getgoufangtj");
        // Both recommendation calls now answer with a failure, leaving the cars and welfare
        // sources as the only ones that succeed.
        StubServer.route("goucf/GetGoodstj", call -> StubServer.fail("暂无推荐"));
        StubServer.route("goucf/GetGoufangtj", call -> StubServer.fail("暂无推荐"));
        try {
            main.findViewById(R.id.tv_tab_mine).performClick();
            TextView name = (TextView) shown().getView().findViewById(R.id.tv_mine_username);
            waitUntil(() -> "zhangsan".equals(name.getText().toString()) && !ShadowDialog.getLatestDialog().isShowing());
            // Switching away and back makes the home tab build its view again and load again.
            main.findViewById(R.id.tv_tab_index).performClick(); // the home tab's view is made again and loads again
            RecyclerView again = (RecyclerView) shown().getView().findViewById(R.id.rv_recommend);
            // A different RecyclerView and a showing dialog prove that the home tab is reloading
            // and has not reused its old view.
            assertTrue(again != recommend && ShadowDialog.getLatestDialog().isShowing());
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Failed sources add nothing and do not block the others: the list holds exactly the
            // cars rows plus the welfare rows.
            assertEquals(rows("cars") + rows("welfare"), again.getAdapter().getItemCount());
        } finally {
            StubServer.route("goucf/GetGoodstj", goods);
            StubServer.route("goucf/GetGoufangtj", houses);
        }
    }

    /** One period of the ad carousel: it moves by one page (one timer, not several). */
    private static void carouselMovesOnePage(Class<?> tab) {
        // currentItem is a static field on the fragment class, read by reflection.
        int page = ReflectionHelpers.getStaticField(tab, "currentItem");
        // Advancing the clock by exactly one switch period must move the carousel one page; two
        // queued timers would move it by two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Contants.PIC_SWITCH_TIME));
        assertEquals(page + 1, (int) ReflectionHelpers.getStaticField(tab, "currentItem"));
    }

    @Test
    public void adCarouselsStopWithTheirTabAndStartAgainWithIt() {
        Runnable index = ReflectionHelpers.getField(shown(), "switchImageThread");
        // The fragment's Runnable is posted on a static handler, and its presence in the queue
        // shows that the carousel is running.
        waitUntil(() -> IndexFragment.handler.hasCallbacks(index));

        main.findViewById(R.id.tv_tab_treasure).performClick();
        Runnable treasure = ReflectionHelpers.getField(shown(), "switchImageThread");
        // Leaving the home tab must remove its timer at once, with no waiting.
        assertFalse(IndexFragment.handler.hasCallbacks(index));
        waitUntil(() -> TreasureFragment.handler.hasCallbacks(treasure));
        main.findViewById(R.id.tv_tab_index).performClick();
        assertFalse(TreasureFragment.handler.hasCallbacks(treasure));
        waitUntil(() -> IndexFragment.handler.hasCallbacks(index));
        carouselMovesOnePage(IndexFragment.class);

        main.findViewById(R.id.tv_tab_treasure).performClick();
        waitUntil(() -> TreasureFragment.handler.hasCallbacks(treasure));
        carouselMovesOnePage(TreasureFragment.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        // With the mine tab shown, neither carousel may still be queued.
        assertFalse(IndexFragment.handler.hasCallbacks(index) || TreasureFragment.handler.hasCallbacks(treasure));
    }
}
