/*
 * Exercises the order list's two tabs, paging on pull-up, and the screens opened from a row, all
 * for user 55. The undelivered tab shows five orders on the first page and seven after one
 * pull-up, and the delivered tab shows one. Some tests override the order endpoint through
 * StubServer.route. They restore the normal routes with ShopApi.register in finally, so later
 * tests see the standard server.
 */
package com.ixrelin.sharebar.shop;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.MyDelieverProgressActivity;
import com.ixrelin.sharebar.activity.MyOrderActivity;
import com.ixrelin.sharebar.activity.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopTestBase {

    @Test
    public void ordersOfBothTabsArePagedAndOpenTheDetailAndTheTracking() throws Exception {
        loginAs(55, "shopper55");
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.lv_myorder);
        ListView rows = list.getRefreshableView();
        waitUntil(() -> count(rows) == 5);
        StringBuilder shown = new StringBuilder();
        // Reads eight labels of the first row in one pass. They are joined with '|' so a single
        // assertion shows which field differs.
        for (int id : new int[]{R.id.tv_myorder_num, R.id.tv_waybill_number, R.id.tv_myorder_fee, R.id.tv_myorder_deliever_fee,
                R.id.tv_myorder_subtime, R.id.tv_myorder_deliever_style, R.id.money, R.id.tv_myorder_deliever_state}) {
            shown.append(((TextView) row(rows, 0).findViewById(id)).getText()).append('|');
        }
        // The ¥319.0 total is the ¥299.0 fee plus the ¥20.0 delivery fee. 暂无 is what a row shows
        // when it has no waybill number.
        assertEquals("SB20240107001|暂无|¥299.0|¥20.0|2024-01-07 10:00:00|德邦快递|¥319.0|(未发货)|", shown.toString());
        pullUp(list);
        waitUntil(() -> count(rows) == 7);
        // Row 6 is the last of the seven rows, appended at the bottom by the second page.
        assertEquals("SB20240101001", ((TextView) row(rows, 6).findViewById(R.id.tv_myorder_num)).getText().toString());
        // after a tab switch, pulling up loads page 2 again
        screen.findViewById(R.id.rl_delievered).performClick();
        // The tab switch replaces the list instead of appending to it, so the count drops to the
        // delivered tab's single order.
        waitUntil(() -> count(rows) == 1);
        screen.findViewById(R.id.rl_undeliever).performClick();
        waitUntil(() -> count(rows) == 5);
        pullUp(list);
        // Reaching seven again shows that the second page is fetched again after the switch, not
        // skipped.
        waitUntil(() -> count(rows) == 7);
        row(rows, 0).findViewById(R.id.btn_look_order).performClick();
        Intent detail = nextStarted(screen);
        // The first undelivered row opens the detail screen with orderid "7" as a string extra.
        assertEquals(OrderDetailActivity.class.getName() + " 7", detail.getComponent().getClassName() + " " + detail.getStringExtra("orderid"));

        screen.findViewById(R.id.rl_delievered).performClick();
        waitUntil(() -> count(rows) == 1);
        row(rows, 0).findViewById(R.id.btn_check_deliever).performClick();
        Intent tracking = nextStarted(screen);
        assertEquals(MyDelieverProgressActivity.class.getName(), tracking.getComponent().getClassName());
        // The tracking intent is replayed into the tracking screen. That screen loads a web page
        // built from the courier name and the waybill number.
        MyDelieverProgressActivity progress = Robolectric.buildActivity(MyDelieverProgressActivity.class, tracking).setup().get();
        assertEquals("http://m.kuaidi100.com/index_all.html?type=顺丰快递&postid=SF1234567890",
                shadowOf((WebView) progress.findViewById(R.id.webview_deliever)).getLastLoadedUrl());

        // opened again later: the 未发货 tab is shown with its own labels
        MyOrderActivity again = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // A freshly built list screen must open on the undelivered tab, whichever tab the earlier
        // instance ended on.
        ListView againRows = ((PullToRefreshListView) again.findViewById(R.id.lv_myorder)).getRefreshableView();
        waitUntil(() -> count(againRows) == 5);
        assertEquals("(未发货)", ((TextView) row(againRows, 0).findViewById(R.id.tv_myorder_deliever_state)).getText().toString());
    }

    @Test
    public void aLaterPageWithoutDataKeepsTheList() {
        loginAs(55, "shopper55");
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.lv_myorder);
        ListView rows = list.getRefreshableView();
        waitUntil(() -> count(rows) == 5);
        // The page request now answers with null data. The list must keep its five rows instead of
        // clearing or failing.
        StubServer.route("Person/GetMyOrderAccount", call -> StubServer.ok(null));
        try {
            pullUp(list);
            // The expected outcome is that nothing changes, which polling cannot wait for. So the
            // pending call is run to completion first.
            finishCalls();
            assertEquals(5, count(rows));
        } finally {
            // Restores the normal routes even when an assertion fails, so the override does not
            // leak into other tests.
            ShopApi.register();
        }
    }

    @Test
    public void ordersLoadTheNextPageAfterAFailedPullUp() {
        loginAs(55, "shopper55");
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.lv_myorder);
        waitUntil(() -> count(list.getRefreshableView()) == 5);
        // The shared helper takes the endpoint to fail and the row count expected once the retried
        // pull-up succeeds: five plus the two rows of page 2.
        pullUpAfterAFailedPullUp(list, "Person/GetMyOrderAccount", 7);
    }

    @Test
    public void orderDetailShowsTheOrderItsGoodsAndPresents() {
        loginAs(55, "shopper55");
        // orderid is passed as a string, the same way the order list sends it.
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderid", "1")).setup().get();
        TextView number = screen.findViewById(R.id.tv_detail_ordernum);
        waitUntil(() -> "SB20240101001".equals(number.getText().toString()));
        int[] ids = {R.id.tv_waybill_number, R.id.tv_detail_allmoney, R.id.tv_detail_delievername, R.id.tv_detail_name,
                R.id.tv_detail_alladdress, R.id.tv_detail_state, R.id.tv_detail_desc};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(((TextView) screen.findViewById(id)).getText()).append('|');
        }
        // 暂无 again stands for a missing waybill number, and the fields are joined with '|' as in
        // the list test.
        assertEquals("暂无|114.0 元|顺丰快递|钱九|广东省广州市天河区体育西路9号|未发货|请尽快发货|", shown.toString());
        ListView goods = screen.findViewById(R.id.clv_shop_list);
        // The four rows mix kinds: a bought item, a [送] free item, a [赠] present at 0.00, and a
        // closing 合计 total row.
        assertEquals(4, count(goods));
        assertEquals("[入门套装A, ×1, 99.00, *1, =99.0]", rowTexts(row(goods, 0)).toString());
        assertEquals("[ [送], 套装烟油-薄荷, ×1, 0, *1, =0]", rowTexts(row(goods, 1)).toString());
        assertEquals("[ [赠], 便携烟盒, 0.00]", rowTexts(row(goods, 2)).toString());
        assertEquals("[合计, 99.0 元]", rowTexts(row(goods, 3)).toString());
    }
}
