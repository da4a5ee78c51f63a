/*
 * Tests for the reward-entry tab of the main screen, run in Robolectric against the stub server. A
 * helper finds the list of one category page inside the tab's nested pager, because pages are
 * created lazily. The tests cover paging and a failed first request for a guest, and reuse of list
 * rows. They also follow paying for a locked entry from the deposit, through the pay screen and
 * back to the unlocked row, and the refusal when the deposit is too small.
 */
package com.ixrelin.sharebar.dynamic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.PayActivity;
import com.ixrelin.sharebar.activity.SearchActivity;
import com.ixrelin.sharebar.model.TreasureCircleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DynamicApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TreasureTabTest extends FeedTestSupport {

    static PullToRefreshListView page(MainActivity main, int tab) {
        // The tab fragment is found by the tag "message". Its pages use the FragmentPagerAdapter
        // tag "android:switcher:<pager id>:<position>". The helper returns null until the page and
        // its view exist, which is why callers test it inside their wait conditions.
        Fragment treasure = main.getSupportFragmentManager().findFragmentByTag("message");
        Fragment page = treasure.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_fragment + ":" + tab);
        return page == null || page.getView() == null ? null : (PullToRefreshListView) page.getView().findViewById(R.id.lv_dynamic_list);
    }

    static int cfqCount(String catid) {
        return posts(p -> p.get("types").getAsString().equals("cfq") && p.get("categoryid").getAsString().equals(catid)).size();
    }

    @Test
    public void guestSeesEachCategoryPagedWithAdsAndTheSearchMessagePublishEntries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_treasure).performClick();
        settle(() -> page(main, 0) != null && rows(page(main, 0)) > 0);
        PullToRefreshListView list = page(main, 0);
        // The first load shows ten rows. One pull-up loads the next page, so the expected total
        // after it is the category's entry count capped at 20.
        assertEquals(10, rows(list));
        pullUp(list);
        settle(() -> rows(list) > 10);
        assertEquals(Math.min(cfqCount(category("cfqcategories", 0, "catid")), 20), rows(list));
        ViewPager tabs = (ViewPager) main.findViewById(R.id.vp_fragment);
        assertEquals(category("cfqcategories", 1, "name"), tabs.getAdapter().getPageTitle(1));
        tabs.setCurrentItem(1);
        settle(() -> page(main, 1) != null && rows(page(main, 1)) > 0);
        assertEquals(cfqCount(category("cfqcategories", 1, "catid")), rows(page(main, 1)));
        // The ad indicator gets one dot for each ad.
        assertEquals(ads(), ((LinearLayout) main.findViewById(R.id.ll_point)).getChildCount());

        // A guest may open search. Both the message entry and the reward publish choice in the
        // publish dialog send the guest to login instead.
        main.findViewById(R.id.et_dynamic_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.iv_index_message).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.iv_index_fabu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_money).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theListPagesOnAfterAFailedFirstPageAndStartsOverWhenShownAgain() {
        // The expected total is computed before the list route is replaced, since the count reads
        // only the store.
        int total = Math.min(cfqCount(category("cfqcategories", 0, "catid")), 20);
        StubServer.route("Dynamic.getDynamiclist", call -> {
            throw new IllegalStateException("网络中断");
        });
        ActivityController<MainActivity> controller;
        MainActivity main;
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            main.findViewById(R.id.tv_tab_treasure).performClick();
            // The wait ends on the fragment's failure log for the guest request. Handlers are
            // restored in finally so the following pull-up reaches the server.
            settle(() -> page(main, 0) != null && org.robolectric.shadows.ShadowLog.getLogsForTag("TAG--DongTaiListFragment").stream()
                    .anyMatch(l -> l.msg.contains("得到未登录时的财富圈数据-请求失败")));
        } finally {
            DynamicApi.register();
        }
        PullToRefreshListView list = page(main, 0);
        pullUp(list);
        settle(() -> rows(list) > 0);
        // The failed first request still moves the page on, so the pull-up loads the second page
        // alone. For example, 15 entries give 15 - 10 = 5 rows.
        assertEquals(total - 10, rows(list));

        // Stopping and restarting the activity stands for leaving and showing the tab again. The
        // list must start over at page one with ten rows, and the next pull-up then reaches the
        // full total.
        controller.pause().stop().restart().start().resume();
        settle(() -> rows(list) == 10);
        pullUp(list);
        settle(() -> rows(list) > 10);
        assertEquals(total, rows(list));
    }

    @Test
    public void aRecycledRowShowsItsOwnEntryAsWrittenFoldedOrNot() {
        String catid = category("cfqcategories", 2, "catid");
        newPost(1, "cfq", catid, longText("长的财富信息"));
        newPost(1, "cfq", catid, "短的财富信息 Fine Wine");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_treasure).performClick();
        settle(() -> page(main, 0) != null);
        ((ViewPager) main.findViewById(R.id.vp_fragment)).setCurrentItem(2);
        // The wait needs the page's row count to equal all entries of that category, including the
        // two added, before rows are reused.
        settle(() -> page(main, 2) != null && rows(page(main, 2)) == cfqCount(catid));
        PullToRefreshListView list = page(main, 2);
        recycledRowShows(list, R.id.tv_money_content, R.id.tv_money_content1, "短的财富信息 Fine Wine");
    }

    @Test
    public void payingTheRewardFromTheDepositUnlocksTheRowAndReturnsToIt() throws Exception {
        int uid = newUser("wangwu", 20.0);
        loginAs(uid, "wangwu");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tv_tab_treasure).performClick();
        settle(() -> page(main, 0) != null && rows(page(main, 0)) > 0);
        ListView rows = page(main, 0).getRefreshableView();
        int locked = 0;
        // The loop moves on while flag is not 0, so it stops at the first entry with flag 0, whose
        // phone is hidden. If no row has flag 0, the lookup runs past the end.
        while (((TreasureCircleInfo) rows.getItemAtPosition(locked + 1)).getFlag() != 0) {
            locked++;
        }
        TreasureCircleInfo entry = (TreasureCircleInfo) rows.getItemAtPosition(locked + 1);
        assertEquals("", entry.getUtel());
        // Row indexes lag list positions by one, so row locked is list position locked + 1.
        // Tapping its look control and confirming opens the pay screen.
        row(page(main, 0), locked).findViewById(R.id.ll_look_dynamic).performClick();
        confirm();
        Intent pay = nextStarted(main);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The pay screen shows the entry's umoney as plain text.
        assertEquals("" + entry.getUmoney(), text(payScreen.getWindow().getDecorView(), R.id.tv_money));
        payScreen.findViewById(R.id.btn_pay).performClick();
        Intent[] back = new Intent[1];
        // A one-element array holds the started intent, because the lambda cannot assign a local
        // variable.
        waitUntil(() -> (back[0] = nextStarted(payScreen)) != null);
        assertEquals(MainActivity.class.getName(), back[0].getComponent().getClassName());
        // The deposit drops by exactly the reward. For example, a reward of 8 leaves 20.0 - 8 =
        // 12.0.
        assertEquals(20.0 - entry.getUmoney(), StubServer.db.find("deposits", "uid", uid).get("money").getAsDouble(), 0.001);

        // The returned intent is delivered to the running main screen with newIntent. That row
        // must then have flag 1, show the stored phone and be the row selected.
        controller.pause().newIntent(back[0]).resume();
        // at is a copy that is never reassigned, so the lambda below can capture it.
        int at = locked;
        settle(() -> page(main, 0) != null && ((TreasureCircleInfo) page(main, 0).getRefreshableView().getItemAtPosition(at + 1)).getFlag() == 1);
        ListView shown = page(main, 0).getRefreshableView();
        assertEquals(post(entry.getDid()).get("utel").getAsString(), ((TreasureCircleInfo) shown.getItemAtPosition(at + 1)).getUtel());
        assertEquals(at + 1, selectedRow(shown));
    }

    /** The row ListView.setSelection asked for (applied at the next layout). */
    static int selectedRow(ListView list) throws Exception {
        // A fixed 480 by 800 measure and layout makes the list apply a pending setSelection, so
        // the first visible position then equals the requested row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getFirstVisiblePosition();
    }

    @Test
    public void payingIsRefusedWhenTheDepositIsShort() {
        int uid = newUser("zhaoliu", 3.0);
        loginAs(uid, "zhaoliu");
        int did = newPost(1, "cfq", "3", "出售二手钢琴一台");
        // The pay screen is started directly with did, money and position extras, just as the tab
        // would pass them.
        Intent intent = new Intent().putExtra("did", did).putExtra("money", 5).putExtra("position", 1);
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        payScreen.findViewById(R.id.btn_pay).performClick();
        // With 3.0 in the deposit and a price of 5, payment must be refused with a toast. No
        // activity may start, the balance must stay unchanged and no purchase row may be written.
        waitUntil(() -> "订金余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(payScreen));
        assertEquals(3.0, StubServer.db.find("deposits", "uid", uid).get("money").getAsDouble(), 0.001);
        assertEquals(0, StubServer.db.rows("cfq_buys", b -> b.get("did").getAsInt() == did).size());
    }
}
