/*
 * Drives the account query screen against the stub server: it seeds red packet rows, reads them
 * back through the pull-to-refresh lists, and checks paging, the history total and the red packet
 * and system operation tabs opened by clicking their headers. Each test logs in first, then uses
 * the MoneyTestSupport helpers to open screens, wait on rows and make chosen routes fail.
 */
package com.ixrelin.sharebar.money;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.AccountQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountQueryTest extends MoneyTestSupport {

    @Test
    public void billQuerySumsDailyIncomeAndPagesAgainFromOneAfterSwitchingToHistory() {
        loginAs(603, "bill");
        // The current year and month as yyyy-MM, so the twelve seeded incomes land in this month
        // on days 1 to 12.
        String month = String.format("%tY-%<tm", new Date());
        for (int day = 1; day <= 12; day++) {
            JsonObject row = new JsonObject();
            row.addProperty("bagid", StubServer.db.nextId("redbags", "bagid"));
            row.addProperty("uid", 603);
            row.addProperty("username", "");
            row.addProperty("operate", "业务红包");
            // Each income equals its day number, so the 12 rows sum to 1+2+…+12 = 78, the total
            // checked after switching to history.
            row.addProperty("money", (double) day);
            row.addProperty("time", String.format("%s-%02d 10:00:00", month, day));
            row.addProperty("bagtype", 1);
            StubServer.db.insert("redbags", row);
        }
        AccountQueryActivity activity = Robolectric.buildActivity(AccountQueryActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.lv_bill_query);
        // A page holds 10 rows, so the first load stops at 10 of the 12 days.
        waitUntil(() -> rows(list).size() == 10);
        // The newest day comes first: day 12 shows its 12.0 income in the first amount column and
        // again as the closing total, with the other columns zero.
        assertEquals(month + "-12 12.0 0.0 0.0 0.0 0.0 0.0 12.0", rows(list).get(0));
        pullUp(list);
        waitUntil(() -> rows(list).size() == 12);

        // Switching to history must reset paging. The list drops back to one 10-row page, and the
        // pull-up below reaching 12 shows it asked for page 2 again rather than page 3.
        activity.findViewById(R.id.tv_historical_data).performClick();
        TextView total = activity.findViewById(R.id.tv_allmoney);
        waitUntil(() -> rows(list).size() == 10 && total.getText().toString().equals("78.0"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_zonge).getVisibility());
        pullUp(list);
        waitUntil(() -> rows(list).size() == 12);
    }

    @Test
    public void tabsShowTheRedPacketLedgerAndTheSystemOperations() {
        loginAs(1, "zhangsan");
        AccountQueryActivity activity = Robolectric.buildActivity(AccountQueryActivity.class).setup().get();
        activity.findViewById(R.id.rl_hong_bao_detail).performClick();
        // The detail list may be null until the tab shows it, so it is looked up again on every
        // poll.
        waitUntil(() -> activity.findViewById(R.id.civ_hongbao_detail) != null
                && rows(activity.findViewById(R.id.civ_hongbao_detail)).size() == 10);
        // The ledger lists the newest row first, and serverRows keeps the newest last, so last()
        // gives the row expected at the top.
        assertTrue(rows(activity.findViewById(R.id.civ_hongbao_detail)).get(0)
                .contains(last("redbags", 1).get("operate").getAsString()));

        activity.findViewById(R.id.rl_system_operation).performClick();
        waitUntil(() -> activity.findViewById(R.id.lv_system_operation) != null
                && rows(activity.findViewById(R.id.lv_system_operation)).size() == 2);
        PullToRefreshListView operations = activity.findViewById(R.id.lv_system_operation);
        assertTrue(rows(operations).get(0), rows(operations).get(0).contains("系统充值订金"));
        activity.findViewById(R.id.tv_gouwu).performClick();
        // The filter narrows the same list to one kind of operation, leaving a single row.
        waitUntil(() -> rows(operations).size() == 1);
        assertTrue(rows(operations).get(0), rows(operations).get(0).contains("购物返福利币"));
    }

    /** Logs in a new user with 11 ledger incomes, one on each of the first 11 days of this month. */
    static void loginWithElevenDays() {
        // Copies a row with positive money so every copy counts as income; eleven rows make one
        // full page of 10 plus one.
        int uid = loginWithRows("redbags", "bagid", row -> row.get("money").getAsDouble() > 0, 11);
        String month = String.format("%tY-%<tm", new Date());
        for (int day = 1; day <= 11; day++) {
            // Index day - 1 walks the copies in insertion order; putting each on its own day keeps
            // the daily sums apart, so the bill list shows 11 rows rather than one.
            serverRows("redbags", uid).get(day - 1).addProperty("time", String.format("%s-%02d 10:00:00", month, day));
        }
    }

    @Test
    public void billQueryShowsTheSecondPageWhenTheFirstWasRefused() {
        loginWithElevenDays();
        // Only the 11th row comes back: after the refused first page, the pull-up asks for page 2,
        // which holds one row.
        assertEquals(1, pulledUpAfterARefusal("Person/GetAccountDetails", AccountQueryActivity.class, R.id.lv_bill_query).size());
    }

    @Test
    public void redPacketTabShowsTheSecondPageWhenTheFirstWasRefused() {
        loginWithElevenDays();
        AccountQueryActivity activity = Robolectric.buildActivity(AccountQueryActivity.class).setup().get();
        // Waits for the bill list first, so its request is finished before the red packet route is
        // made to fail.
        waitUntil(() -> rows(activity.findViewById(R.id.lv_bill_query)).size() == 10);
        refused("Person/GetMyRedBagDetail", () -> activity.findViewById(R.id.rl_hong_bao_detail).performClick());
        PullToRefreshListView list = activity.findViewById(R.id.civ_hongbao_detail);
        pullUp(list);
        waitUntil(() -> rows(list).size() == 1);
    }

    @Test
    public void billAndRedPacketTabsLoadTheNextPageAfterAFailedPullUp() {
        loginWithElevenDays();
        AccountQueryActivity activity = Robolectric.buildActivity(AccountQueryActivity.class).setup().get();
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/GetAccountDetails", (PullToRefreshListView) activity.findViewById(R.id.lv_bill_query)).size());
        activity.findViewById(R.id.rl_hong_bao_detail).performClick();
        waitUntil(() -> activity.findViewById(R.id.civ_hongbao_detail) != null);
        // 11 means the failed pull-up did not advance the page, and the retry still fetched page
        // 2.
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/GetMyRedBagDetail", (PullToRefreshListView) activity.findViewById(R.id.civ_hongbao_detail)).size());
    }
}
